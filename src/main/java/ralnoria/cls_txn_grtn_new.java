package ralnoria;

import android.database.Cursor;

import app.EchoPlusApp;

import java.util.ArrayList;

import torsarel.ObjectClass;

/**
 * Lookups of the goods return screens (2003): who collects the goods, the reasons of one kind,
 * the customer's invoices, the product's units and the product of a scanned barcode.
 */
public class cls_txn_grtn_new {

    /**
     * Collectors from TBL_MST_COLL_BY, each as ObjectClass(coll_name, coll_code).
     */
    public static ArrayList<ObjectClass> retrieveCollBy() {
        return objectList("SELECT coll_code, coll_name FROM TBL_MST_COLL_BY ORDER BY coll_name", new String[] {});
    }

    /**
     * Reasons of one reason_ind from TBL_MST_REASON, each as ObjectClass(reason_name,
     * reason_code): "H" header reason, "W" storage, "Y" line type, "R" line reason.
     */
    public static ArrayList<ObjectClass> retrieveReason(String strReasonInd) {
        return objectList("SELECT reason_code, reason_name FROM TBL_MST_REASON WHERE reason_ind = ? ORDER BY reason_name",
                new String[] { strReasonInd });
    }

    /**
     * Column 0 is the code (value), column 1 the name (text).
     */
    private static ArrayList<ObjectClass> objectList(String strSQL, String[] strArgs) {
        ArrayList<ObjectClass> list = new ArrayList<ObjectClass>();
        Cursor csr = EchoPlusApp.getDBInstance().query(strSQL, strArgs);
        while (csr.moveToNext()) {
            list.add(new ObjectClass(csr.getString(1), csr.getString(0)));
        }
        csr.close();
        return list;
    }

    /**
     * The invoice numbers of the customer (TBL_MST_INV_HIST_HDR), the latest first, for the SAP
     * billing box of the return.
     */
    public ArrayList<String> getSapInvList(String strCustCode) {
        ArrayList<String> list = new ArrayList<String>();
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT DISTINCT txn_no FROM TBL_MST_INV_HIST_HDR WHERE cust_code = ? " +
                "AND ifnull(txn_no,'') <> '' ORDER BY txn_date DESC, txn_no DESC", new String[] { strCustCode });
        while (csr.moveToNext()) {
            list.add(csr.getString(0));
        }
        csr.close();
        return list;
    }

    /**
     * The product's units with their lowest_price, the base unit first.
     */
    public Cursor RetrievePrdUom(String strPrdCode) {
        return EchoPlusApp.getDBInstance().query("SELECT DISTINCT uom_code, lowest_price, convertion_factor, uom_ind, " +
                "BASED_UOM AS based_uom FROM TBL_MST_PRD_UOM WHERE prd_code = ? ORDER BY based_uom DESC", new String[] { strPrdCode });
    }

    /**
     * Products whose EAN is strBarcode. strExcInd, when not empty, keeps only the products of that
     * exc_ind.
     */
    public Cursor RetrievePrdByBarcode(String strBarcode, String strExcInd) {
        return EchoPlusApp.getDBInstance().query("SELECT DISTINCT B.prd_code, B.prd_name, B.prd_grp_code, B.list_price, " +
                "B.stk_level, B.exc_ind FROM TBL_MST_PRD B INNER JOIN TBL_MST_PRD_EAN D ON D.prd_code = B.prd_code " +
                "WHERE D.ean_no = ? AND (? = '' OR B.exc_ind = ?)", new String[] { strBarcode, strExcInd, strExcInd });
    }
}

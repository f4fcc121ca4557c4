package cyroza;

import android.database.Cursor;

import beldetix.cls_variable;
import dramerio.cls_db;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Wrap txn records as xml and zip files.
 */


public class cls_wraptoxml {

    //region common class variables/objects
    protected static Cursor CRS = null;
    protected static String[] txn_no_smfs_hdr = null;

    /**
     * Opens a fresh cls_db on every call and keeps only the latest one in DBconn, so closing
     * DBconn later closes only the last connection opened.
     */
    public static class DBconnection
    {
        static cls_db DBconn;

        /**
         * The cursor is both returned and stored in the shared CRS field, so each new query
         * replaces whatever CRS held before.
         */
        public static Cursor DBconn(String Query)
        {
            DBconn = new cls_db();
            DBconn.open();
            CRS = DBconn.query(Query);
            return CRS;
        }

        /**
         * Uses the same shared DBconn slot as DBconn(), so running it replaces the connection that
         * a read opened earlier.
         */
        private static void exec(String Query)
        {
            DBconn = new cls_db();
            DBconn.open();
            DBconn.execSQL(Query);
        }

    }

    //endregion




    //region smpl txn xml

    protected static String[] txn_no_smpl_hdr = null;
    protected static String[] txn_status_smpl_hdr = null;
    protected static String[] cust_code_smpl_hdr = null;
    protected static String[] cont_code_smpl_hdr = null;
    protected static String[] sales_area_code_smpl_hdr = null;
    protected static String[] salesrep_code_smpl_hdr = null;
    protected static String[] visit_id_smpl_hdr = null;
    protected static String[] del_code_smpl_hdr = null;
    protected static String[] del_date_smpl_hdr = null;
    protected static String[] txn_date_in_smpl_hdr = null;
    protected static String[] txn_date_out_smpl_hdr = null;
    protected static String[] po_no_smpl_hdr = null;
    protected static String[] remarks_smpl_hdr = null;
    protected static String[] urgent_flag_smpl_hdr = null;
    protected static String[] disp_no_smpl_hdr = null;
    protected static String[] disp_date_smpl_hdr = null;
    protected static String[] reason_code_smpl_hdr = null;
    protected static String[] print_count_smpl_hdr = null;
    protected static String[] txn_timestamp_smpl_hdr = null;
    protected static String[] signature_smpl_hdr = null;


    protected static String[] txn_no_smpl_dtl = null;
    protected static String[] line_no_smpl_dtl = null;
    protected static String[] prd_code_smpl_dtl = null;
    protected static String[] prd_type_smpl_dtl = null;
    protected static String[] qty_smpl_dtl = null;
    protected static String[] reason_code_smpl_dtl = null;
    protected static String[] ean_no_smpl_dtl = null;
    protected static String[] txn_timestamp_smpl_dtl = null;


    /**
     * Read once, when the class is first loaded. A salesman code set after that is not picked up
     * in file names.
     */
    static String Salesrep_code = cls_variable.getSalesmanCode();
    /**
     * The local SimpleDateFormat named sdf inside GenerateSMPLList hides this field there.
     */
    static java.text.Format sdf = java.text.NumberFormat.getInstance(Locale.UK);

    /**
     * Get all sample transactions with status P or C and write them as xml files.
     */
    public static void GenerateSMPLList()
    {
        // Any exception thrown in this block ends the method quietly, with no log entry and no
        // rethrow. Files already written stay in place.
        try
        {
            String TBL_TXN_SMPL_ISSUED_HDR = "TBL_TXN_SMPL_ISSUED_HDR";
            String TBL_TXN_SMPL_ISSUED_DTL = "TBL_TXN_SMPL_ISSUED_DTL";
            String strFileName;
            // UPPER lets lower-case 'p' and 'c' statuses match as well as 'P' and 'C'.
            CRS = DBconnection.DBconn("SELECT * FROM TBL_TXN_SMPL_ISSUED_HDR WHERE UPPER(txn_status) IN ('P','C')");

            // With zero matching headers nothing is written, and the static arrays keep whatever
            // they held before.
            int NoHdr = CRS.getCount();
            if (NoHdr > 0)
            {

                // All header arrays are sized to the row count and filled at the same index, so
                // index n in each array belongs to the same header row.
                txn_no_smpl_hdr = new String[NoHdr];
                txn_status_smpl_hdr = new String[NoHdr];
                cust_code_smpl_hdr = new String[NoHdr];
                cont_code_smpl_hdr = new String[NoHdr];
                sales_area_code_smpl_hdr = new String[NoHdr];
                salesrep_code_smpl_hdr = new String[NoHdr];
                visit_id_smpl_hdr = new String[NoHdr];
                del_code_smpl_hdr = new String[NoHdr];
                del_date_smpl_hdr = new String[NoHdr];
                txn_date_in_smpl_hdr = new String[NoHdr];
                txn_date_out_smpl_hdr = new String[NoHdr];
                po_no_smpl_hdr = new String[NoHdr];
                remarks_smpl_hdr = new String[NoHdr];
                urgent_flag_smpl_hdr = new String[NoHdr];
                disp_no_smpl_hdr = new String[NoHdr];
                disp_date_smpl_hdr = new String[NoHdr];
                reason_code_smpl_hdr = new String[NoHdr];
                print_count_smpl_hdr = new String[NoHdr];
                txn_timestamp_smpl_hdr = new String[NoHdr];
                signature_smpl_hdr = new String[NoHdr];

                // A new cursor sits before the first row, so it must be moved there before any
                // getString call.
                CRS.moveToFirst();
                int i = 0;
                while (!CRS.isAfterLast())
                {
                    txn_no_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_no"));
                    txn_status_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_status"));
                    cust_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("ust_code"));
                    cont_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("cont_code"));
                    sales_area_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("sales_area_code"));
                    salesrep_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("salesrep_code"));
                    visit_id_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("visit_id"));
                    del_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("del_code"));
                    del_date_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("del_date"));
                    txn_date_in_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_in"));
                    txn_date_out_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_date_out"));
                    po_no_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("po_no"));
                    remarks_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("remarks"));
                    urgent_flag_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("urgent_flag"));
                    disp_no_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("disp_no"));
                    disp_date_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("disp_date"));
                    reason_code_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("reason_code"));
                    print_count_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("print_count"));
                    txn_timestamp_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));
                    signature_smpl_hdr[i] = CRS.getString(CRS.getColumnIndex("signature"));
                    CRS.moveToNext();
                    i++;
                }
                // Sizes 20 and 8 must equal the number of names assigned below. Adding a column
                // means growing these arrays and both the name and value lists.
                String[] XMLAttributesFirstChildName = new String[20];
                String[] XMLAttributesSecondChildName = new String[8];
                String[] XMLAttributesFirstChildVal = new String[20];
                String[] XMLAttributesSecondChildVal = new String[8];


                int k = 0;
                for (int j = 0; j < NoHdr; j++)
                {
                    // Doubling single quotes keeps the transaction number inside the SQL string
                    // literal. For example, AB'1 becomes 'AB''1'.
                    CRS = DBconnection.DBconn("SELECT * FROM TBL_TXN_SMPL_ISSUED_DTL WHERE txn_no='" + String.valueOf(txn_no_smfs_hdr[k]).replace("'", "''") + "'");
                    // A header with no detail rows produces no file and does not advance k.
                    if (CRS.getCount() > 0)
                    {

                        // Only the first detail row is copied. Later rows for the same transaction
                        // are not read.
                        CRS.moveToFirst();
                        txn_no_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("txn_no"));
                        line_no_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("line_no"));
                        prd_code_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("prd_code"));
                        prd_type_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("prd_type"));
                        qty_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("qty"));
                        reason_code_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("reason_code"));
                        ean_no_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("ean_no"));
                        txn_timestamp_smpl_dtl[k] = CRS.getString(CRS.getColumnIndex("txn_timestamp"));





                        // Names and values are paired by index, so each name at index n describes
                        // the value at index n in the matching value array.
                        XMLAttributesFirstChildName[0] = "txn_no";
                        XMLAttributesFirstChildName[1] = "txn_status";
                        XMLAttributesFirstChildName[2] = "cust_code";
                        XMLAttributesFirstChildName[3] = "cont_code";
                        XMLAttributesFirstChildName[4] = "sales_area_code";
                        XMLAttributesFirstChildName[5] = "salesrep_code";
                        XMLAttributesFirstChildName[6] = "visit_id";
                        XMLAttributesFirstChildName[7] = "del_code";
                        XMLAttributesFirstChildName[8] = "del_date";
                        XMLAttributesFirstChildName[9] = "txn_date_in";
                        XMLAttributesFirstChildName[10] = "txn_date_out";
                        XMLAttributesFirstChildName[11] = "po_no";
                        XMLAttributesFirstChildName[12] = "remarks";
                        XMLAttributesFirstChildName[13] = "urgent_flag";
                        XMLAttributesFirstChildName[14] = "disp_no";
                        XMLAttributesFirstChildName[15] = "disp_date";
                        XMLAttributesFirstChildName[16] = "reason_code";
                        XMLAttributesFirstChildName[17] = "print_count";
                        XMLAttributesFirstChildName[18] = "txn_timestamp";
                        XMLAttributesFirstChildName[19] = "signature";

                        XMLAttributesFirstChildVal[0] = txn_no_smpl_hdr[i];
                        XMLAttributesFirstChildVal[1] = txn_status_smpl_hdr[i];
                        XMLAttributesFirstChildVal[2] = cust_code_smpl_hdr[i];
                        XMLAttributesFirstChildVal[3] = cont_code_smpl_hdr[i];
                        XMLAttributesFirstChildVal[4] = sales_area_code_smpl_hdr[i];
                        XMLAttributesFirstChildVal[5] = salesrep_code_smpl_hdr[i];
                        XMLAttributesFirstChildVal[6] = visit_id_smpl_hdr[i];
                        XMLAttributesFirstChildVal[7] = del_code_smpl_hdr[i];
                        XMLAttributesFirstChildVal[8] = del_date_smpl_hdr[i];
                        XMLAttributesFirstChildVal[9] = txn_date_in_smpl_hdr[i];
                        XMLAttributesFirstChildVal[10] = txn_date_out_smpl_hdr[i];
                        XMLAttributesFirstChildVal[11] = po_no_smpl_hdr[i];
                        XMLAttributesFirstChildVal[12] = remarks_smpl_hdr[i];
                        XMLAttributesFirstChildVal[13] = urgent_flag_smpl_hdr[i];
                        XMLAttributesFirstChildVal[14] = disp_no_smpl_hdr[i];
                        XMLAttributesFirstChildVal[15] = disp_date_smpl_hdr[i];
                        XMLAttributesFirstChildVal[16] = reason_code_smpl_hdr[i];
                        XMLAttributesFirstChildVal[17] = print_count_smpl_hdr[i];
                        XMLAttributesFirstChildVal[18] = txn_timestamp_smpl_hdr[i];
                        XMLAttributesFirstChildVal[19] = signature_smpl_hdr[i];

                        XMLAttributesSecondChildName[0] = "txn_no";
                        XMLAttributesSecondChildName[1] = "line_no";
                        XMLAttributesSecondChildName[2] = "prd_code";
                        XMLAttributesSecondChildName[3] = "prd_type";
                        XMLAttributesSecondChildName[4] = "qty";
                        XMLAttributesSecondChildName[5] = "reason_code";
                        XMLAttributesSecondChildName[6] = "ean_no";
                        XMLAttributesSecondChildName[7] = "txn_timestamp";

                        XMLAttributesSecondChildVal[0] = txn_no_smpl_dtl[k];
                        XMLAttributesSecondChildVal[1] = line_no_smpl_dtl[k];
                        XMLAttributesSecondChildVal[2] = prd_code_smpl_dtl[k];
                        XMLAttributesSecondChildVal[3] = prd_type_smpl_dtl[k];
                        XMLAttributesSecondChildVal[4] = qty_smpl_dtl[k];
                        XMLAttributesSecondChildVal[5] = reason_code_smpl_dtl[k];
                        XMLAttributesSecondChildVal[6] = ean_no_smpl_dtl[k];
                        XMLAttributesSecondChildVal[7] = txn_timestamp_smpl_dtl[k];

                        CRS.moveToNext();

                        java.util.Date currDate = new java.util.Date();
                        // Gives 14 digits, from year down to seconds, for use in the file name.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String CurrDate = sdf.format(currDate);
                        VariablesForLocalDB(txn_no_smpl_hdr[i], "", cust_code_smpl_hdr[i], "", "", "", salesrep_code_smpl_hdr[i], visit_id_smpl_hdr[i], txn_status_smpl_hdr[i]);
                        // The trailing _j keeps names distinct when several headers fall in the
                        // same second. For example, j = 0 and j = 1 give ..._0 and ..._1 with the
                        // same timestamp.
                        strFileName = TBL_TXN_SMPL_ISSUED_HDR + "_" + Salesrep_code + "_" + CurrDate+"_"+j;

                        // create xml and zip file, up to 5 attempts
                        for (int z = 0; z < 5; z++)
                        {
                            // Tries up to five times. Attempts are logged as 0 to 4, and if all
                            // five fail the loop moves on to the next header without a file.
                            boolean result = ConvertToXML(strFileName, "SMPL", TBL_TXN_SMPL_ISSUED_HDR, TBL_TXN_SMPL_ISSUED_DTL, XMLAttributesFirstChildName, XMLAttributesFirstChildVal, XMLAttributesSecondChildName, XMLAttributesSecondChildVal);
                            if (result)
                                break;
                            WriteToLog("\r\n" + "Attempt no:" + z + " Error constructing xml/zip file for " + strFileName);
                        }


                        // k counts only headers that had detail rows, so it can fall behind j.
                        k++;
                    }

                }



                // Runs once, after every header has been processed and before the cursor and
                // connection are closed.
                ClearVariables();
                CRS.close();
                DBconnection.DBconn.close();
            }


        }
        catch (Exception localException)
        {
        }
    }

}

package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import obvitia.cls_format;

/**
 * Sales order data access methods that query and update contracts, products, unit-of-measure prices,
 * customer attributes and product groups.
 */
public class cls_txn_so_new {

    cls_create_table  create_table;
    private cls_format format = new cls_format();
    private cls_Utils  Utils  = new cls_Utils();

    /**
     * Returns one row per history record, with the quantity scaled into the base unit by the
     * stored factor. For example, qty 3 with factor 12 gives 36. Codes are trimmed on both sides
     * of the comparison, so trailing padding in the table does not stop a match.
     */
    public Cursor rtrvAvgPurchaseQty(String strCustCode, String strPrdCode, String strUOMCode) {
        String strCommand = "SELECT (qty * factor) AS qty FROM TBL_MST_ORD_HIST WHERE RTRIM(cust_code) = " + DatabaseUtils.sqlEscapeString(strCustCode.trim()) + " " +
                            "AND RTRIM(prd_code) = " + DatabaseUtils.sqlEscapeString(strPrdCode.trim()) + " AND RTRIM(uom_code) = " + DatabaseUtils.sqlEscapeString(strUOMCode.trim());
        return EchoPlusApp.getDBInstance().query(strCommand);
    }

    public void SaveContract(Context context, String strContract, String strTargetQty, String strRemainingQty, String strPrdCode)
    {
        try {
            ContentValues cv = new ContentValues();
            cv.put("tgt_qty_sales_uom", 	    strTargetQty);
            cv.put("remain_qty", 	            strRemainingQty);

            // The contract number is matched exactly, but prd_code is trimmed in the column only.
            // A strPrdCode with surrounding spaces will therefore match no row.
            EchoPlusApp.getDBInstance().update("TBL_MST_CONTRACT", cv, "contract_no = "+ DatabaseUtils.sqlEscapeString(strContract) +" and trim(prd_code) ="+DatabaseUtils.sqlEscapeString(strPrdCode), null);
        }
        catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.SaveContract" + ex.getMessage());
        }
    }

    /**
     * Contracts are listed oldest validity first. IFNULL turns a missing number or name into "" so
     * that callers need not handle nulls.
     */
    public Cursor getContract(Context context, String strCustCode, String strPrdCode)
    {
        Cursor cursor = null;
        String strProductCode = strPrdCode.trim();
        try {
            // The customer code is compared untrimmed with ship_to_code, while the product code
            // was trimmed above.
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT IFNULL(contract_no,'') as contract_no," +
                                                       "IFNULL(contract_name,'') as contract_name " +
                                                       "FROM TBL_MST_CONTRACT WHERE ship_to_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND prd_code = " + DatabaseUtils.sqlEscapeString(strProductCode) + " " +
                                                       "order by valid_from asc");

        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.getContract" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Returns every product row of the contract, not a single sold-to record.
     */
    public Cursor getContractSoldTo(Context context, String strContractNo)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_CONTRACT WHERE contract_no = " + DatabaseUtils.sqlEscapeString(strContractNo));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.getContractSoldTo" + ex.getMessage());
        }
        return cursor;
    }

    public Cursor getContractDetail(Context context, String strContractNo,String strPrdCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_CONTRACT WHERE contract_no = " + DatabaseUtils.sqlEscapeString(strContractNo) + " AND prd_code = " + DatabaseUtils.sqlEscapeString(strPrdCode));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.getContractDetail" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * The UOM flagged with uom_ind '1' is the default. If the product has none, every UOM is
     * returned, ordered by uom_ind descending, so the caller can take the first row.
     */
    public Cursor DefaultProductUOM(Context context,String strPrdCode)
    {
        Cursor cursor = null;
        String strProductCode = strPrdCode.trim();
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = " + DatabaseUtils.sqlEscapeString(strProductCode) + " and uom_ind = '1' ORDER BY uom_ind DESC");
            // The first cursor is replaced without being closed when it has no rows.
            if (cursor.getCount() == 0)
            {
                cursor = EchoPlusApp.getDBInstance().query("SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM WHERE prd_code = " + DatabaseUtils.sqlEscapeString(strProductCode) + " ORDER BY uom_ind DESC");
            }
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.DefaultProductUOM" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * True when the customer already has a pending ('P') header dated today in local time. The
     * first ten characters of txn_date_out are taken as the date, so the column is expected to
     * begin with a yyyy-MM-dd value.
     */
    public boolean IsIFCCreated(Context context, String strCustCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_TXN_DRC_HDR WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " and DATE(substr(txn_date_out,0,11)) = DATE('NOW', 'localtime') and txn_status = 'P'");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.IsIFCCreated:" + ex.getMessage());
        }
        return cursor.getCount() > 0;
    }

    /**
     * Only reasons with reason_ind 'O' are offered.
     */
    public Cursor rtrvReason(Context context)
    {
        Cursor cursor = null;

        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT reason_code,reason_name FROM TBL_MST_REASON WHERE reason_ind = 'O'");
        }
        catch (Exception ex)
        {
            cls_dialog.Err(context, "cls_txn_so.rtrvReason:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Matches on the product matrix for the customer's type code, product and UOM.
     */
    public boolean IsProductMatrix(Context context, String strCustCode, String strPrdCode, String strUOMCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("Select distinct prd_code,prd_name,uom_code,uom_price from tbl_mst_prd_matrix where cg_code in (select distinct cust_type_code from tbl_mst_customer where cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ") and prd_code = " + DatabaseUtils.sqlEscapeString(strPrdCode) + " and uom_code = " + DatabaseUtils.sqlEscapeString(strUOMCode) + " order by prd_name");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.IsProductMatrix:" + ex.getMessage());
        }
        // Returns true only when more than one distinct row matches.
        return cursor.getCount() > 1;
    }

    /**
     * Lists the matrix products available to the customer's type code. Each row carries its
     * product group from TBL_MST_PRD.
     */
    public Cursor rtrvProductMatrix(Context context, String strCustCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("Select distinct matrix.prd_code,matrix.prd_name,matrix.uom_code,matrix.uom_price, prd.prd_grp_code, prd.prd_grp_name" +
                                                       " from tbl_mst_prd_matrix matrix inner join tbl_mst_prd prd on matrix.prd_code = prd.prd_code" +
                                                       " where cg_code in (select distinct cust_type_code from tbl_mst_customer where cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ") order by matrix.prd_name");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvProductMatrix:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Clears the proposed-order flag on every detail line of every transaction for this customer,
     * whatever its status. After this, rtrvProposeOrder finds nothing until lines are flagged 'Y'
     * again.
     */
    public void ClearProposeOrder(Context context, String strCustCode)
    {
        try {
            EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_TXN_DRC_DTL SET default_prd_ind = 'N' WHERE txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.RetrieveProposeOrder:" + ex.getMessage());
        }
    }
    
	/**
	 * Totals the proposed quantities per product, UOM and price across the customer's pending
	 * transactions. Only lines flagged 'Y' with a positive quantity are counted. The price comes
	 * from the matching UOM row, with trailing spaces ignored in the UOM codes.
	 */
	public Cursor rtrvProposeOrder(Context context, String strCustCode)
    {
        Cursor cursor = null;
        try 
        {
            cursor = EchoPlusApp.getDBInstance().query(" SELECT DISTINCT TTDD.prd_code,PRD.prd_name, TTDD.uom_code,SUM(TTDD.proposed_ord_qty) AS proposed_ord_qty,TMPU.uom_price, PRD.prd_grp_code, PRD.prd_grp_name FROM TBL_TXN_DRC_DTL TTDD" +
                    									   " INNER JOIN TBL_TXN_DRC_HDR TTDH ON TTDD.txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND txn_status = 'P')" +
                    									   " AND TTDD.proposed_ord_qty > 0 AND TTDD.txn_no = TTDH.txn_no" +
                    									   " INNER JOIN TBL_MST_PRD_UOM TMPU ON TMPU.prd_code = TTDD.prd_code AND RTRIM(TMPU.uom_code) = RTRIM(TTDD.uom_code)" +
                    									   " INNER JOIN TBL_MST_PRD PRD ON TTDD.prd_code = PRD.prd_code " +
                    									   " WHERE default_prd_ind = 'Y'" +
                    									   " GROUP BY TTDD.prd_code, TTDD.uom_code,TMPU.uom_price");
            
        } 
        catch (Exception ex) 
        {
            cls_dialog.Err(context, "cls_txn_so.RetrieveProposeOrder:" + ex.getMessage());
        }
        return cursor;
    }

    public Cursor rtrvProductExcInd(Context context, String strPrdCode)
    {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT exc_ind FROM TBL_MST_PRD WHERE prd_code = " + DatabaseUtils.sqlEscapeString(strPrdCode));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.rtrvProductExcInd:" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Customer codes are matched with LIKE '%code%', so a partial code can match several
     * customers. The loop keeps the last row's value. An empty result, or an error, returns "".
     */
    public String ChequeBlock(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strBlockInd = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT bounce_chq_ind FROM TBL_MST_CUSTOMER WHERE cust_code LIKE " + DatabaseUtils.sqlEscapeString("%" + strCustCode + "%"));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strBlockInd = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.CustomerBlock:" + ex.getMessage());
        }
        return strBlockInd;
    }

    /**
     * Same substring lookup as ChequeBlock, reading block_ind. The last matching row wins, and ""
     * is returned when nothing matches.
     */
    public String CustomerBlock(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strBlockInd = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT block_ind FROM TBL_MST_CUSTOMER WHERE cust_code LIKE " + DatabaseUtils.sqlEscapeString("%" + strCustCode + "%"));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strBlockInd = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.CustomerBlock:" + ex.getMessage());
        }
        return strBlockInd;
    }

    /**
     * Substring lookup of the customer type code. The last matching row wins, and "" is returned
     * when nothing matches.
     */
    public String CustTypeCode(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strCustTypeCode = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT cust_type_code FROM TBL_MST_CUSTOMER WHERE cust_code LIKE " + DatabaseUtils.sqlEscapeString("%" + strCustCode + "%"));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strCustTypeCode = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.MinAmount:" + ex.getMessage());
        }
        return strCustTypeCode;
    }

    /**
     * Minimum value is returned as the raw column text, with "" when the customer is not found.
     * Callers must parse it themselves.
     */
    public String  MinValue(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strMinValue = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT min_value FROM TBL_MST_CUSTOMER WHERE cust_code LIKE " + DatabaseUtils.sqlEscapeString("%" + strCustCode + "%"));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strMinValue = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.MinAmount:" + ex.getMessage());
        }
        return strMinValue;
    }

    /**
     * Substring lookup of the payment-term code. The last matching row wins, and "" is returned
     * when nothing matches.
     */
    public String  CustPayTerm(Context context, String strCustCode)
    {
        Cursor cursor = null;
        String  strCustPayTerm = "";
        try
        {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT PAY_TERM_CODE FROM TBL_MST_CUSTOMER  WHERE cust_code LIKE " + DatabaseUtils.sqlEscapeString("%" + strCustCode + "%"));
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                strCustPayTerm = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            cls_dialog.Err(context, "cls_txn_so.CustPayTerm:" + ex.getMessage());
        }
        return strCustPayTerm;
    }

    /**
     * The argument is matched as a substring of the product group code, not of the product code.
     */
    public Cursor ProductList(Context context,String strPrdCode) {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT prd_code,prd_name,list_price,stk_level FROM TBL_MST_PRD WHERE prd_grp_code LIKE "+DatabaseUtils.sqlEscapeString("%" + strPrdCode + "%"));
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_so.ProductList" + ex.getMessage());
        }
        return cursor;
    }

    /**
     * Builds a product-group list whose SQL depends on the filter name, agency and sales org.
     * strSQLFilter is set by at most one filter block; a later block that matches replaces the
     * text from an earlier one. The filter text is only appended by the branches that concatenate
     * it, so some combinations ignore it.
     */
    public Cursor ProductGroup(Context context, String strAgency, String strFilter,String strCustCode, String strContCode, String strCGCode, String strSalesOrgCode, String strDistChannel) {
        Cursor cursor = null;
        String strSQLFilter = "";
        try {
            // "Must Sell" keeps products whose must-sell param_value matches any of the customer's
            // mapping attributes (the cg codes, the customer code itself, region, price group or
            // distribution channel). Values are right-trimmed on both sides so that padded codes
            // still compare equal.
            if (strFilter.equals("Must Sell")) {
                if (strSalesOrgCode.equals("")) {
                    strSQLFilter = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype " +
                            "where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")) ";
                } else {
                    // When a sales org is given, each mapping lookup is also limited to that sales
                    // org.
                    strSQLFilter = "and a.prd_code IN (select distinct valuetype.prd_code  from " +
                            "(select distinct  param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  from tbl_mst_prd_must_sell) as valuetype " +
                            "where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping  WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(pricegroup) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + ")" +
                            " or valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code = " + DatabaseUtils.sqlEscapeString(strCustCode) + " AND sales_org_code = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) + ")) ";
                }
            }

            // The bonus-table filter is applied only when no sales org is given.
            if(strSalesOrgCode.equals("")) {
                if (strFilter.equals("Promotion") && strFilter.equals("Promotion")) {
                    strSQLFilter = " AND EXISTS (SELECT 1 FROM TBL_MST_STANDARD_BONUS G WHERE a.prd_code = G.prd_code) ";
                }
            }

            // "Historical" replaces any filter chosen above with a check against this customer's
            // order history.
            if(strFilter.equals("Historical"))
            {
                strSQLFilter = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z WHERE z.cust_code="+DatabaseUtils.sqlEscapeString(strCustCode)+" AND a.prd_code = z.prd_code)";
            }

            String strCommand = "";

            // An agency containing '%' selects every group regardless of agency_code. Here only
            // the "All" filter appends strSQLFilter; "" and any other filter return the unfiltered
            // list.
            if(strAgency.contains("%")) {
                if(strFilter.equals("All"))
                    strCommand = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '%' "+strSQLFilter+" order by prd_grp_name asc";
                else if(strFilter.equals(""))
                    strCommand = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '%' order by prd_grp_name asc";
                else
                    strCommand = "SELECT distinct prd_grp_code,prd_grp_name FROM TBL_MST_PRD_GRP a WHERE ifnull(agency_code,'') like '%' order by prd_grp_name asc";
            }
            else
            {
                // With a sales org, promotion groups come only from products mapped to that sales
                // org and distribution channel in TBL_MST_PRD_GROUPING. The "Promotion" bonus
                // filter is only set when the sales org is empty, so it is not part of this query.
                if(!strSalesOrgCode.equals("") && strFilter.equals("Promotion"))
                {
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f" +
                                 " INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code AND n.salesorg = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) +
                                 " AND n.distchannel = " + DatabaseUtils.sqlEscapeString(strDistChannel) +
                                 " WHERE ifnull(agency_code,'') like " + DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + " order by f.prd_grp_name asc";
                }
                else if(!strSalesOrgCode.equals("")  && strFilter.equals("Historical"))
                {
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f" +
                            " INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code INNER JOIN TBL_MST_PRD_GROUPING n ON a.prd_code = n.prd_code AND n.salesorg = " + DatabaseUtils.sqlEscapeString(strSalesOrgCode) +
                            " AND n.distchannel = " + DatabaseUtils.sqlEscapeString(strDistChannel) +
                            " WHERE ifnull(agency_code,'') like " + DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + " "+strSQLFilter+" order by f.prd_grp_name asc";
                }
                else if(strFilter.equals("Historical"))
                {
                    // Without a sales org, the "Historical" filter joins the order history
                    // directly instead of appending strSQLFilter, so only groups with products
                    // this customer has ordered are returned.
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code inner join TBL_MST_ORD_HIST z on a.prd_code = z.prd_code WHERE ifnull(agency_code,'') like "+ DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + "  AND z.cust_code = "+ DatabaseUtils.sqlEscapeString(strCustCode)+ "  order by f.prd_grp_name asc";
                }
                else {
                    strCommand = "SELECT distinct f.prd_grp_code,f.prd_grp_name FROM TBL_MST_PRD_GRP f INNER JOIN TBL_MST_PRD a ON f.prd_grp_code = a.prd_grp_code WHERE ifnull(agency_code,'') like " + DatabaseUtils.sqlEscapeString("%" + strAgency.replace("All", "%").toString().trim() + "%") + " "+strSQLFilter+" order by f.prd_grp_name asc";
                }
            }

            // On error this returns null, and the caller must check for it. Every cursor returned
            // by this class is owned by the caller, who must close it.
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.ProductGroup" + ex.getMessage());
        }
        return cursor;
    }

}

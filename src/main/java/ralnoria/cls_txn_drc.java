/*
 * Reads and writes the data behind a stock count for a customer: trade-return detail lines,
 * product, unit and group master data, stock-level history, stock allocations, and the header and
 * detail rows of a count transaction. Every query builds an SQL string, doubles single quotes in
 * most values through sqlText, and hands back a Cursor that the caller must close. Detail lines
 * come back from LoadDRCDtl, or from getDRCDetailByPrevTxnNo for a fresh count, with column
 * aliases such as shelf, store, propose, uom and openbal. SaveDRCNew and SaveDRCEdit later read
 * the same aliases from a cls_datatable to write the lines back.
 */
package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import java.util.Calendar;

public class cls_txn_drc{   
     cls_format format = new cls_format();
	private cls_Utils Utils = new cls_Utils();
	/**
	 * Shared database handle from the application; every query and save in this class except the
	 * product list goes through it.
	 */
	private cls_db DB ;
		
    public cls_txn_drc(Context ctx)
    {
    	// Initialize DB
        this.DB = EchoPlusApp.getDBInstance();
    }	

    /**
     * Doubles each single quote so the value stays inside its quoted SQL literal, so ab'c becomes
     * ab''c; null stays null. Percent signs and underscores are not touched, so they still act as
     * wildcards where the value feeds a LIKE.
     */
    private static String sqlText(String strValue)
    {
        return strValue == null ? null : strValue.replace("'", "''");
    }
    
    /**
     * Returns the trade-return detail lines whose txn_no equals the argument, adding product name,
     * reason name, the unit's lowest price as actual_price, and the group name. The outer joins
     * keep a line even when its product, reason, unit or group row is absent; those columns are
     * then null.
     */
    public Cursor rtrvDRCDtl(String strCustCode){
 	   String sql_command = 
 	   "SELECT DISTINCT "+
 	    "TTTRD.txn_no as txn_no,"+
 	    "TTTRD.prd_code as prd_code,"+
 	    "TMP.prd_name as prd_name,  "+
 	    "TTTRD.batch_no as batch_no,"+
 	    "TTTRD.ret_qty as ret_qty,"+
 	    "TTTRD.list_price as list_price,"+
 	    "TTTRD.reason_code as reason_code,"+    
 	    "TMR.reason_name as reason_name,  "+
 	    "TTTRD.ret_amt as ret_amt,"+
 	    "TTTRD.exp_date as exp_date,"+
 	    "TTTRD.ret_type as ret_type,"+
 	    "TTTRD.ean_no as ean_no,"+
 	    "TTTRD.uom_code as uom_code,  "+
 	    "TTTRD.mnf_date as mnf_date,"+
 	    "TTTRD.remarks as remarks, " +
 	    "TTTRD.line_no as line_no, " +
 	    "UOM.lowest_price as actual_price, " +
 	    "C.prd_grp_name  " +
 	    "FROM TBL_TXN_TRADE_RET_DTL TTTRD  "+ 
 	    "LEFT OUTER JOIN TBL_MST_PRD TMP ON " +
 	    "TMP.prd_code = TTTRD.prd_code  " +
 	    "LEFT OUTER JOIN TBL_MST_REASON TMR ON " +
 	    "TMR.reason_code = TTTRD.reason_code  "+
 	    "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON " +
 	    "TTTRD.uom_code = UOM.uom_code AND  " +
        "TTTRD.prd_code = UOM.prd_code  " +
        "LEFT OUTER JOIN TBL_MST_PRD_GRP AS C ON TMP.PRD_GRP_CODE=C.PRD_GRP_CODE  "+
 	    "WHERE TTTRD.txn_no = '"+sqlText(strCustCode)+"' ";
 	   return DB.query(sql_command);    	
    }
    
    /**
     * Builds a starting list of count lines from the stock-level rows for the customer code given.
     * Entry columns are blank or zero and cart_id is '-1', so the rows carry the same aliases as
     * LoadDRCDtl and no counted quantities.
     */
    public Cursor getDRCDetailByPrevTxnNo(String strCustCode){
        String sql_command =
                "SELECT DISTINCT " +
                        "'' AS ind," +
                        "DRC.prd_code AS prd_code," +
                        "PRD.prd_name AS prd_name," +
                        "DRC.uom_code AS uom, " +
                        "PRD.list_price AS price," +
                        "'' AS shelf," +
                        "'' AS store," +
                        "'' AS propose," +
                        "0 AS stock," +
                        "DRC.ams AS ams," +
                        "DRC.ico AS ico, " +
                        "PRD.prd_grp_code AS prd_grp," +
                        "0 AS batch," +
                        "'' AS exp_date," +
                        "DRC.open_bal_qty as openbal," +
                        "0.00 AS amt, " +
                        "'-1' AS cart_id, " +
                        "'' AS stktrf," +
                        "'' AS stktk, " +
                        "PRDGRP.prd_grp_name " +
                        "FROM TBL_MST_STK_LVL DRC " +
                        "left outer join TBL_MST_PRD PRD " +
                        "on PRD.prd_code = DRC.prd_code " +
                        "left outer join TBL_MST_PRD_GRP PRDGRP " +
                        "on PRDGRP.prd_grp_code = PRD.prd_grp_code  " +
                        "WHERE DRC.cust_code = '" + sqlText(strCustCode) + "'";

        return DB.query(sql_command);
    }
    
    /**
     * Matches the product code with LIKE, so a code with % or _ returns every product that fits
     * the pattern. Only the code narrows the result.
     */
    public Cursor getProductByCode(String strPrdCode,String strCustCode, String strExcInd){
    	String sql_command = 
 	           "SELECT DISTINCT " +
 	           "B.PRD_CODE," +
 	           "B.PRD_NAME, " +
 	           "B.PRD_GRP_CODE, " +
       	        "C.PRD_GRP_NAME, " +      	       
 	           "B.EAN_NO," +
 	           "EXC_IND FROM TBL_MST_PRD AS B " +
 	           "LEFT OUTER JOIN TBL_MST_PRD_GRP AS C " +
 	           "ON B.PRD_GRP_CODE=C.PRD_GRP_CODE " +
 	           "WHERE B.PRD_CODE LIKE '"+sqlText(strPrdCode)+"'";
    	 

        return DB.query(sql_command);    	
    }
    
    public Cursor RetrievePrdUom(String strPrdCode)
	 {
		 // Sorting on based_uom descending puts rows with the larger flag value, typically the
		 // base unit, first.
		 String sql_command = "SELECT distinct "+
	 	 		 "uom_code,lowest_price,convertion_factor,uom_ind,BASED_UOM as based_uom FROM TBL_MST_PRD_UOM WHERE prd_code = '"+sqlText(strPrdCode)+"' order by based_uom desc";
		return DB.query(sql_command);
	 }

    public Cursor RetrievePrdStkInfo(String strPrdCode, String strCustCode)
    {
        // Yields at most the distinct pairs of three-month average and last quantity stored for
        // this customer and product.
        String sql_command = "SELECT DISTINCT " +
                "avg_3_month_qty," +
                "last_qty " +
                "FROM TBL_MST_CUST_STK_INFO " +
                "WHERE CUST_CODE='" + sqlText(strCustCode) + "' " +
                "AND PRD_CODE='" + sqlText(strPrdCode) + "' ";
        return DB.query(sql_command);
    }

    public Cursor RetrieveUomInfoHist(String strProdCode , String strCustCode,String strUomCode)
    {
        // The unit code is matched as a prefix: "CS" finds rows for "CS" and also for any code
        // starting with it, such as "CSE".
        String sql_command =
                "SELECT DISTINCT " +
                        "PRD_CODE," +
                        "OPEN_BAL_QTY," +
                        "MTH_1," +
                        "MTH_2," +
                        "MTH_3," +
                        "VISIT_1," +
                        "VISIT_2," +
                        "VISIT_3," +
                        "AMS," +
                        "ICO " +
                        "FROM TBL_MST_STK_LVL " +
                        "WHERE CUST_CODE='" + sqlText(strCustCode) + "' " +
                        "AND PRD_CODE='" + sqlText(strProdCode) + "' " +
                        "AND uom_code like '" +sqlText(strUomCode)+ "%' ";
        return DB.query(sql_command);
    }

    
    public Cursor RetrievePrdGrpInfo(String strProdCode)
    {
        // UNION merges the group code and name found in the product master with those in the
        // product-level table and drops exact duplicates. A product listed in both with the same
        // group gives one row.
        String sql_command =
                "SELECT DISTINCT "+
                        "PRD_GRP_CODE, " +
                        "PRD_GRP_NAME "+
                        "from TBL_MST_PRD "+
                        "where prd_code = '"+sqlText(strProdCode)+"' "+
                        "union "+
                        "SELECT DISTINCT "+
                        "PRD_GRP_CODE, "+
                        "PRD_GRP_NAME "+
                        "from TBL_MST_PRD_LVL "+
                        "where prd_code = '"+sqlText(strProdCode)+"'";
        return DB.query(sql_command);
    }
    
    public Cursor RetrievePrdByBarcode(String strBarcode, String strExcInd){
        // An asterisk in the barcode becomes a LIKE wildcard, so "4800*" matches every EAN
        // beginning with 4800. The inner join on TBL_MST_PRD_EAN leaves out products with no
        // barcode row.
        String sql_command =
                "SELECT DISTINCT "+
                        "B.prd_code,"+
                        "B.prd_name,"+
                        "B.prd_grp_code,"+
                        "C.PRD_GRP_NAME,"+
                        "B.list_price,"+
                        "B.stk_level,"+
                        "B.disc_min_qty,"+
                        "exc_ind "+
                        "FROM TBL_MST_PRD B "+
                        "INNER JOIN TBL_MST_PRD_EAN D "+
                        "ON D.PRD_CODE=B.PRD_CODE " +
                        "LEFT OUTER JOIN TBL_MST_PRD_GRP C "+
                        "ON B.PRD_GRP_CODE=C.PRD_GRP_CODE "+
                        "WHERE D.EAN_NO LIKE "+
                        "'"+strBarcode.replace("*", "%").replace("'","''")+"'";
        return DB.query(sql_command);
    }
 
    
  /**
   * Lists products for an agency, group and warehouse, using the DBcon argument rather than the DB
   * field. The value "All" turns into the % wildcard. intSort 0 sorts by code and adds exc_ind as
   * an eighth column; intSort 1 sorts by name with seven columns; any other value runs no query
   * and returns null.
   */
  public Cursor ProductListByAgencyPrdGrpWarehouseDRC(Context context, String strAgency,String strPrdGrpCode,String strWarehouse,cls_db DBcon,int intSort, String strPrdExc)
  {	
  	Cursor c = null;
		String strSQL = null;
  	try{
  		strPrdGrpCode = cls_Utils.formatString(strPrdGrpCode);
	  	if (intSort == 0)
	  	{
				// With every warehouse, product rows are taken from TBL_MST_PRD, the same products
				// as the sort-1 list.
				if("All".equals(strWarehouse)){
					// With every warehouse selected the query reads the product master, which has
					// no warehouse column.
					strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind " +
		  					"FROM TBL_MST_PRD a " +
		  					"WHERE  a.prd_grp_code LIKE '"+strPrdGrpCode.replace("All", "%").toString()+"' " +
							" AND a.agency like '"+sqlText(strAgency.replace("All", "%").toString().trim())+"' " +
							" AND a.exc_ind LIKE '"+sqlText(strPrdExc)+"' " +
							"ORDER BY a.prd_code";
				} else {
					// A single warehouse reads TBL_MST_PRD_LVL filtered on whs_code, and DISTINCT
					// removes repeated product rows from that table.
					strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  a.list_price, a.stk_level, a.disc_min_qty, " +
							"a.disc_ind,'',exc_ind " +
							"FROM TBL_MST_PRD_LVL a " +
							"where  " +
							"a.whs_code LIKE '"+sqlText(strWarehouse)+"'  " +
							" AND a.prd_grp_code LIKE '"+strPrdGrpCode.replace("All", "%").toString()+"' " +
							" AND a.agency like '"+sqlText(strAgency.replace("All", "%").toString().trim())+"' " +
							" AND a.exc_ind LIKE '"+sqlText(strPrdExc)+"' ORDER BY a.prd_code";
				 } 	
			  c= DBcon.query(strSQL);
			}
	  	if (intSort == 1)
	  	{
				if("All".equals(strWarehouse)){
					strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,a.stk_level,a.disc_min_qty,a.disc_ind,'' " +
		  				"FROM TBL_MST_PRD a " +
		  				"WHERE  a.prd_grp_code LIKE '"+strPrdGrpCode.replace("All", "%").toString()+"'  " +
		  				"AND a.agency like '"+sqlText(strAgency.replace("All", "%").toString().trim())+"'  " +
		  				"AND a.exc_ind LIKE '"+sqlText(strPrdExc)+"' ORDER BY a.prd_name";
				} else {
					strSQL = "SELECT DISTINCT a.prd_code, a.prd_name,  " +
		  				"a.list_price, a.stk_level, a.disc_min_qty, a.disc_ind,'' " +
		  				"FROM TBL_MST_PRD_LVL a " +
		  				"WHERE a.whs_code LIKE '"+sqlText(strWarehouse)+"' " +
		  				" and a.prd_grp_code LIKE '"+strPrdGrpCode.replace("All", "%").toString()+"'  " +
		  				"AND a.agency like '"+sqlText(strAgency.replace("All", "%").toString().trim())+"'  " +
		  				"AND a.exc_ind LIKE '"+sqlText(strPrdExc)+"' ORDER BY a.prd_name";
				 } 
				 c = DBcon.query(strSQL);
	  	}
				
	  		
		}
  		catch (Exception err)
  		{
  			// Any failure is shown in a dialog instead of thrown, so the caller gets the cursor as
  			// it stood, null if the query never returned.
  			cls_dialog.Err(context, "cls_txn_so.ProductListByAgencyPrdGrpWarehouse" + err.getMessage());
  		}
  		return c;
  }
  	
    
    /**
     * True when at least one product code matches; an asterisk works as a wildcard, so "AB*" is
     * valid whenever any code starts with AB. The cursor is closed here because only its count is
     * needed.
     */
    public Boolean IsValidPrdByCode(String strPrdCode){
    	Boolean bolValid = true;
    	
    	String sql_command = 
	           "SELECT DISTINCT " +
	           "B.prd_code," +
	           "B.prd_name " +	  
	           "FROM TBL_MST_PRD B " +
	           "WHERE B.PRD_CODE LIKE "+
	           "'"+strPrdCode.replace("*", "%").replace("'","''")+"'";
	           
		Cursor cursorSkuValidity = DB.query(sql_command);    		    	
		if(cursorSkuValidity.getCount() > 0){
			bolValid = true;	
		}
		else{				
			bolValid = false;
		}
		cursorSkuValidity.close();
		return bolValid;
    }

    public Cursor CheckStockAllocation(String strPrdcode, String strUOM)
    {
        // Returns the allocated and used quantity of an allocation active today. SQLite's date()
        // gives today as YYYY-MM-DD text and the comparison is textual, so start_date and end_date
        // only order correctly when stored in that same form.
        String sql_command = "SELECT DISTINCT " +
                "TMSA.qty," +
                "TMSA.used_Qty "+
        		"FROM TBL_MST_STK_ALLC TMSA " + 
                "WHERE TMSA.prd_code = '"+
                sqlText(strPrdcode) +
                "' AND TMSA.uom_code = '"+
                sqlText(strUOM) + "' AND start_date <= date() AND end_date >= date()";

        return DB.query(sql_command);
    }

    public Cursor LoadDRCHdr(String strTxnNo){
        // Returns every header column for the transaction, at most one row when txn_no is unique.
        String sql_command=
                "SELECT * FROM TBL_TXN_DRC_HDR "+
                "WHERE txn_no='" + sqlText(strTxnNo) + "'";
 	   return DB.query(sql_command);
    }
    
    public Cursor LoadDRCDtl(String strTxnNo){
       // Loads the saved count lines in line order, in the shape the save methods read back. Stock
       // is computed as store plus shelf, e.g. 4 on the shelf and 6 in store give 10. cart_id
       // repeats line_no, cart_state is fixed at 2, and a missing stock-level row gives an opening
       // balance of '0'.
       String sql_command="" +
               "SELECT DISTINCT " +
               "'' AS ind, " +
               "PRD.prd_code AS prd_code, " +
               "PRD.prd_name AS prd_name, " +
               "DRC.line_no AS line_no," +
               "DRC.uom_code AS uom, " +
               "UOM.uom_price AS price, " +
               "DRC.shelf_qty AS shelf, " +
               "DRC.store_qty AS store, " +
               "DRC.proposed_ord_qty AS propose, " +
               "(DRC.store_qty + DRC.shelf_qty) AS stock, " +
               "DRC.ams AS ams, " +
               "DRC.ico AS ico, " +
               "PRD.prd_grp_code AS prd_grp, " +
               "DRC.batch AS batch, " +
               "DRC.exp_date, " +
               "ifnull(STK.open_bal_qty,'0') AS openbal, " +
               "0.00 AS amt, " +
               "line_no AS cart_id, " +
               "2 AS cart_state, " +
               "DRC.stk_trf_qty AS stktrf, " +
               "DRC.off_take_qty AS stktk, " +
               "PRDGRP.prd_grp_name " +
               "FROM TBL_TXN_DRC_DTL DRC " +
               "INNER JOIN TBL_TXN_DRC_HDR HDR " +
               "ON HDR.TXN_NO = DRC.TXN_NO " +
               "INNER JOIN TBL_MST_PRD PRD " +
               "ON DRC.txn_no='"+sqlText(strTxnNo)+"' " +
               "AND DRC.prd_code = PRD.prd_code " +
               "LEFT OUTER JOIN TBL_MST_STK_LVL STK " +
               "ON DRC.PRD_CODE = STK.PRD_CODE " +
               "AND HDR.CUST_CODE = STK.CUST_CODE " +
               "AND DRC.UOM_CODE = STK.UOM_CODE " +
               "LEFT OUTER JOIN TBL_MST_PRD_GRP PRDGRP " +
               "ON PRDGRP.PRD_GRP_CODE = PRD.PRD_GRP_CODE " +
               "LEFT OUTER JOIN TBL_MST_PRD_UOM UOM ON UOM.PRD_CODE = DRC.PRD_CODE " + 
               "and Ltrim(Rtrim(UOM.uom_code)) = trim(DRC.uom_code) " +
               "order by DRC.line_no asc";
    
    	// The transaction filter sits in the ON clause of the inner product join, which for an
    	// inner join limits rows just as a WHERE clause would. The unit join trims both codes so
    	// padded and unpadded codes still match.
    	return DB.query(sql_command);

    }   
    
	
   /**
    * Inserts one header from row 0 of dtHdr, then one detail row per line that has a shelf or
    * store count, all in a single transaction. A missing column, a null value or a quantity that
    * is not an integer throws. The method then returns false and the transaction ends without
    * being marked successful.
    */
   public Boolean SaveDRCNew(cls_datatable dtHdr,cls_datatable dtDtl)
   {
  	 String strTblName = "TBL_TXN_DRC_HDR"; 
 		String strDtlTblName = "TBL_TXN_DRC_DTL";
        ContentValues cv;
 		Calendar cal = Calendar.getInstance();
        DB.beginTransaction();
 		try{
 			cv= new ContentValues();
 			cv.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
 			cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
 			cv.put("cust_code", dtHdr.getRow(0).get("cust_code").toString().trim());
 			cv.put("cont_code", dtHdr.getRow(0).get("cont_code").toString().trim());
 			cv.put("cont_name", dtHdr.getRow(0).get("cont_name").toString().trim());
 			cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
 			cv.put("sales_area_code", dtHdr.getRow(0).get("sales_area_code").toString().trim());
 			cv.put("visit_id", dtHdr.getRow(0).get("visit_id").toString().trim());
 			cv.put("txn_date_in", dtHdr.getRow(0).get("txn_date_in").toString().trim());
 			cv.put("txn_date_out", dtHdr.getRow(0).get("txn_date_out").toString().trim());
 			cv.put("act_txn_date", dtHdr.getRow(0).get("act_txn_date").toString().trim());
 			// Commas are stripped from the print configuration before storing, so "1,0,1" is saved
 			// as "101".
 			cv.put("print_config", dtHdr.getRow(0).get("print_config").toString().replace(",", "").trim());
 			cv.put("ord_flag", dtHdr.getRow(0).get("ord_flag").toString().trim());
 			cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());
 			cv.put("err_date", dtHdr.getRow(0).get("err_date").toString().trim());
 			cv.put("err_flag", dtHdr.getRow(0).get("err_flag").toString().trim());
 			cv.put("err_desc", dtHdr.getRow(0).get("err_desc").toString().trim());
 			DB.insert(strTblName, cv);
 			
 			cv = new ContentValues();
 			Integer intSeq = 0;
 			
 			for(int i=0;i<=dtDtl.getRowSize()-1;i++)
 			{
 				// Only lines with a shelf or store quantity are saved
 				if (dtDtl.getRow(i).get("shelf").toString().equals("")==false ||
 					dtDtl.getRow(i).get("store").toString().equals("")==false)
 				{
 					// A non-blank quantity must parse to zero or more. Shelf "" with store "3" is
 					// saved; shelf "-1" with store "" is skipped; shelf "x" throws and fails the
 					// whole save.
 					if ((!dtDtl.getRow(i).get("shelf").toString().equals("") && Integer.parseInt(dtDtl.getRow(i).get("shelf").toString()) > -1) ||
 							(!dtDtl.getRow(i).get("store").toString().equals("") && Integer.parseInt(dtDtl.getRow(i).get("store").toString()) > -1)){
 						
 						intSeq = i + 1;
 						cv.clear();                         
 						cv.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
 						cv.put("prd_code", dtDtl.getRow(i).get("prd_code").toString().trim());
 						cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
 						cv.put("batch", dtDtl.getRow(i).get("batch").toString().trim());
                            // The line number comes from the data table rather than the loop
                            // index, so LoadDRCDtl's order follows the numbers the caller
                            // supplied.
                            cv.put("line_no", dtDtl.getRow(i).get("line_no").toString().trim());
 						cv.put("exp_date", dtDtl.getRow(i).get("exp_date").toString().trim());
 						cv.put("open_bal_qty", dtDtl.getRow(i).get("openbal").toString().trim());
 						cv.put("shelf_qty", dtDtl.getRow(i).get("shelf").toString().trim());
 						cv.put("store_qty", dtDtl.getRow(i).get("store").toString().trim());
 						// Current stock is taken as passed in and is not recomputed from shelf and
 						// store here.
 						cv.put("cur_stk_qty", dtDtl.getRow(i).get("stock").toString().trim());
 						cv.put("proposed_ord_qty", dtDtl.getRow(i).get("propose").trim());
 						// Every saved line is stored with default_prd_ind "Y" and an empty ean_no,
 						// whatever the data table holds.
 						cv.put("default_prd_ind", "Y");
 						cv.put("ean_no", "");
 						cv.put("ico", dtDtl.getRow(i).get("ico").trim());
 						cv.put("ams", dtDtl.getRow(i).get("ams").trim());
 						cv.put("off_take_qty", dtDtl.getRow(i).get("stktk").trim());
 						cv.put("stk_trf_qty", dtDtl.getRow(i).get("stktrf").trim());
 						cv.put("uom_code", dtDtl.getRow(i).get("uom").trim());
                        DB.insert(strDtlTblName, cv);
 					}
 				}

 			}
 			// Marks the work to keep; the finally block ends the transaction on both the success
 			// and the exception path.
 			DB.setTransactionSuccessful();
 		}
 		catch (Exception err)
 		{
 			return false;
 		}
 		finally
 		{
 			DB.endTransaction();
 		}
 		
 	   // Reached only when no exception occurred, so true means the header and all qualifying
 	   // lines were written.
 	   return true;
    

   }
   
   /**
    * Replaces an existing transaction's lines. Only txn_status and txn_timestamp change on the
    * header, then every detail row for that txn_no is deleted and the qualifying lines are
    * inserted again. Lines cleared by the user therefore disappear instead of keeping their old
    * values.
    */
   public Boolean SaveDRCEdit(cls_datatable dtHdr,cls_datatable dtDtl)
   {
  	 String strTblName = "TBL_TXN_DRC_HDR"; 
 		String strDtlTblName = "TBL_TXN_DRC_DTL";
		
   DB.beginTransaction();
   
 		try{
 			ContentValues cv = new ContentValues();
 			String strTxnNo = dtHdr.getRow(0).get("txn_no").toString().trim();
 			cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
 			cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());
 			// The header is matched by the trimmed txn_no; if no header has that number, the
 			// update changes nothing and the lines are still written.
 			DB.update(strTblName,cv, "txn_no = '"+sqlText(strTxnNo)+"'", null);
 			
 			// Deleting before the inserts keeps a re-saved line from appearing twice, since the
 			// inserts do not check for an existing row.
 			DB.delete(strDtlTblName, "txn_no = '"+sqlText(strTxnNo)+"'", null);
 			
 			cv = new ContentValues();
 			Integer intSeq = 0;
 			for(int i=0;i<=dtDtl.getRowSize()-1;i++)
 			{
 				// Only lines with a shelf or store quantity are saved
 				if (dtDtl.getRow(i).get("shelf").toString().equals("")==false ||
 						dtDtl.getRow(i).get("store").toString().equals("")==false)
 				{
 					// Same rule as a new save: each non-blank shelf or store value must parse to a
 					// whole number of zero or more, and one unparseable value makes the whole edit
 					// return false.
 					if ((!dtDtl.getRow(i).get("shelf").toString().equals("") && Integer.parseInt(dtDtl.getRow(i).get("shelf").toString()) > -1) ||
 						(!dtDtl.getRow(i).get("store").toString().equals("") && Integer.parseInt(dtDtl.getRow(i).get("store").toString()) > -1))
 					{
 						intSeq = i + 1;
 						cv.clear();
 						cv.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
 						cv.put("prd_code", dtDtl.getRow(i).get("prd_code").toString().trim());
 						cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
 						cv.put("batch", dtDtl.getRow(i).get("batch").toString().trim());
                            cv.put("line_no", dtDtl.getRow(i).get("line_no").toString().trim());
 						cv.put("exp_date", dtDtl.getRow(i).get("exp_date").toString().trim());
 						cv.put("open_bal_qty", dtDtl.getRow(i).get("openbal").toString().trim());
 						cv.put("shelf_qty", dtDtl.getRow(i).get("shelf").toString().trim());
 						cv.put("store_qty", dtDtl.getRow(i).get("store").toString().trim());
 						cv.put("cur_stk_qty", dtDtl.getRow(i).get("stock").toString().trim());
 						cv.put("proposed_ord_qty", dtDtl.getRow(i).get("propose").trim());
 						cv.put("default_prd_ind", "Y");
 						cv.put("ean_no", "");
 						cv.put("ico", dtDtl.getRow(i).get("ico").trim());
 						cv.put("ams", dtDtl.getRow(i).get("ams").trim());
 						cv.put("off_take_qty", dtDtl.getRow(i).get("stktk").trim());
 						cv.put("stk_trf_qty", dtDtl.getRow(i).get("stktrf").trim());
 						cv.put("uom_code", dtDtl.getRow(i).get("uom").trim());
 						
 						// Each insert reuses the cleared ContentValues, so no value from the
 						// previous line carries over.
 						DB.insert(strDtlTblName, cv);
 					}
 				}
 			}
 			// Only reached after the update, the delete and every insert succeed, so a failure
 			// part way ends the transaction without this mark.
 			DB.setTransactionSuccessful();
 		}
 		catch (Exception err)
 		{
 			return false;
 		}
 		finally
 		{
 			DB.endTransaction();
 		}
 		
 		return true;
   }
}

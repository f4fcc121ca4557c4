package ralnoria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.EchoPlusApp;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import java.util.ArrayList;
import java.util.List;

import torsarel.Warehouse;

/*
 * Query and helper methods for loading warehouses, storage locations, products, UOMs,
 * discount reasons, line types, and package products and free-of-charge items, plus
 * methods that write temporary package item and FOC rows.
 */
public class cls_txn_so_new {

	/**
	 * Each lookup returns null if the query throws, after an error dialog is shown. Callers must
	 * check for null before using the cursor.
	 */
	public Cursor Warehouse(Context context) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT DISTINCT whs_code,whs_name FROM TBL_MST_WHS ORDER BY whs_name";
			cur = EchoPlusApp.getDBInstance().query(strCommand);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.Warehouse" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Despite the name, this reads reasons with indicator 'A', sorted by code.
	 */
	public Cursor SLoc(Context context) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT A.reason_code,A.reason_name FROM TBL_MST_REASON A " +
								"WHERE reason_ind = 'A' " +
								"order by A.reason_code";
			cur = EchoPlusApp.getDBInstance().query(strCommand);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.SLoc" + e.getMessage());
		}
		return cur;
	}
	
	/*
	 * Storage locations of a product, taken from the product level table
	 */
	public Cursor DMSSLoc(Context context,String prd_code) {
		Cursor cursorProduct = null;
		try {
			// The left join keeps product locations that have no storage location record. Their
			// name and type come back NULL.
			String sqlSelectProductData = "SELECT distinct A.sloc_code, B.sloc_name, B.sloc_type " +
					"FROM TBL_MST_PRD_LVL A " +
					"LEFT JOIN TBL_MST_STORAGE_LOC B on A.sloc_code = B.sloc_code " +
					" WHERE prd_code = ? ";
			String[] selectionArgs = new String[]{prd_code};
			cursorProduct = EchoPlusApp.getDBInstance()
					.query(sqlSelectProductData,selectionArgs);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so_new.DMSSLoc" + e.getMessage());
		}
		return cursorProduct;
	}
	
	public Cursor IsValidPrdByCode(Context context, String strPrdCode) {
		Boolean isValidUOM = true;
		// Any '*' in the code becomes the SQL '%' wildcard, so "AB*" matches every code that
		// starts with "AB". Quotes are doubled so the text stays inside the literal. Unlike the
		// other lookups, this one does not catch exceptions.
		String strCommand = "SELECT DISTINCT B.prd_code,B.prd_name " +
							"FROM TBL_MST_PRD B " +
							"WHERE B.PRD_CODE LIKE '" + strPrdCode.replace("*", "%").replace("'", "''") + "'";
		Cursor cur = EchoPlusApp.getDBInstance().query(strCommand);
		return cur;
	}
	
	public Cursor ProductUOM(Context context, String strPrdCode) {
		Cursor cur = null;
		// The code is trimmed so stray spaces around it still match prd_code.
		strPrdCode = strPrdCode.trim();
		try {	
			//Query
			String strCommand = "SELECT uom_code,uom_price FROM TBL_MST_PRD_UOM " +
					"WHERE prd_code = ? ORDER BY uom_ind DESC";
			cur = EchoPlusApp.getDBInstance().query(strCommand, new String[]{strPrdCode});
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	public Cursor DiscountReason(Context context, String strInd) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT reason_code,reason_name FROM TBL_MST_REASON " +
					"WHERE reason_ind = ?"; 
			// The indicator selects which reason group is returned.
			cur = EchoPlusApp.getDBInstance().query(strCommand, new String[]{strInd});
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.DiscountReason" + e.getMessage());
		}
		return cur;
	}
	
	public Cursor LineType(Context context) {
		Cursor cur = null;
		try {	
			//Query
			String strCommand = "SELECT line_type_code,line_type_name FROM TBL_MST_LINE_TYPE WHERE ind = 'S' ORDER BY sales_ind DESC";
			cur = EchoPlusApp.getDBInstance().query(strCommand);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/*
	 * Storage locations of a product as line types,
	 * taken from the product level master table
	 */
	public Cursor LineType(Context context,String prdCode) {
		Cursor cursorProduct = null;
		try {
			// The inner join drops locations without a storage location record. Rows are ordered
			// by sales_ind first, then by location type.
			String sqlSelectProductData = "SELECT distinct B.SLOC_TYPE, B.SLOC_NAME, B.SLOC_CODE " +
					"FROM TBL_MST_PRD_LVL AS A " +
					"inner JOIN TBL_MST_STORAGE_LOC AS B ON A.SLOC_CODE = B.SLOC_CODE " +
					"WHERE A.PRD_CODE =? ORDER BY sales_ind desc, B.SLOC_TYPE ASC" ;
			String[] selectionArgs = new String[]{prdCode};
			cursorProduct = EchoPlusApp.getDBInstance()
					.query(sqlSelectProductData,selectionArgs);
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so_new.DMS_LineType " + e.getMessage());
		}
		return cursorProduct;
	}
	
	public static Cursor PackageHeader(Context context, String strPkgType, String strCustCode) {
		Cursor cur = null;
		try {	
			//Query
			//FOR GENERAL PACKAGE
			//FOR SPECIAL PACKAGE BASED ON CUSTOMER CODE
			String strQuery =  "SELECT DISTINCT package_code,package_name,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date," +
					    "package_qty,foc_cond_qty,package_type,package_amt " +                            
			        	"FROM TBL_MST_PACKAGE_HDR WHERE UPPER(TRIM(package_spec))='N' and package_type LIKE ? " +
			        	"AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) " +
			        " UNION " +
			        " SELECT DISTINCT hdr.package_code,hdr.package_name,DATE(substr(start_date,0,11)) || '  to ' || DATE(substr(end_date,0,11))  AS start_date," +
					"package_qty,foc_cond_qty,package_type,package_amt " +
			        "  FROM TBL_MST_PACKAGE_HDR hdr " +
			        "INNER JOIN TBL_MST_PACKAGE_CUST cus ON upper(hdr.package_code)=upper(cus.package_code)  WHERE " +
			        "package_spec='S' " +
			        " and package_type LIKE ? " +
			        "AND cus.cust_code=? " +
			        "AND DATE('NOW','localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11)) "; 
			//END FOR SPECIAL PACKAGE
			
			cur = EchoPlusApp.getDBInstance().query(strQuery, new String[]{strPkgType, strPkgType, strCustCode});
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Empties both temp tables so quantities from a previous package do not appear as tempQty.
	 */
	public static void ClearTMPTable() {
		EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_MST_PACKAGE_ITEM");
		EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_MST_PACKAGE_FOC");
	}
	
	public static List<Warehouse> loadProductGroup(String packageCode) { 
		List<Warehouse> wgList = new ArrayList<Warehouse>();
		Cursor csr ;
		
		// "All" is always the first entry, even when the column is missing or no groups are found.
		// The package queries map this value to a filter with no group restriction.
		wgList.add(new Warehouse("All","All"));
		
		// Groups are read only when this column exists in the database. Otherwise the list holds
		// "All" alone.
		if(cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
			csr= EchoPlusApp.getDBInstance().query("select distinct prd_grp_code, prd_grp_name from TBL_MST_PACKAGE_PRD " +
					"where package_code = ?", new String[]{packageCode} );
			
			if(csr != null) 
				if(csr.getCount() >0) {
					csr.moveToFirst();
					do {
						wgList.add(new Warehouse(csr.getString(csr.getColumnIndex("prd_grp_name")),csr.getString(csr.getColumnIndex("prd_grp_code"))));
					}while(csr.moveToNext());
				}
		}
		return wgList;
	}
	
	public static void UpdateITEMTempTable(cls_datatable db, int position, String strCode,String strText,boolean isCallingFromSelective) {
		
		try{
			//INSERT NEW DATA
			ContentValues cv=new ContentValues();
			cv.put("sync_version", "");
			
			cv.put("package_qty", db.getRow(position).get("pkg_qty"));
			
			cv.put("prd_list_price",db.getRow(position).get("prd_list_price"));
			
		    cv.put("salesrep_code", "");
		    
			cv.put("package_code", db.getRow(position).get("pkg_code"));
	 	    cv.put("prd_code", db.getRow(position).get("prd_code"));
	 	    cv.put("uom_code", db.getRow(position).get("uom_code"));
	 	    cv.put("must_ind", db.getRow(position).get("must_ind"));
		    
	 	    cv.put("sync_operation", "");
		    cv.put("sync_flag", "");
		    cv.put("prd_grp_code", strCode );
		    cv.put("prd_grp_name", strText);
		    // The selective path stores the quantity the user entered. Otherwise the package
		    // quantity is stored.
		    if(isCallingFromSelective)
		    	cv.put("qty", db.getRow(position).get("qty"));
		    else
		    	cv.put("qty", db.getRow(position).get("pkg_qty"));
		    
		    //DELETE OLD DATA
		    EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_MST_PACKAGE_ITEM where package_code = '"
		    		+ sqlLiteral(db.getRow(position).get("pkg_code")) + "' and prd_code = '"+ sqlLiteral(db.getRow(position).get("prd_code")) +"' ");
		    
			EchoPlusApp.getDBInstance().insert("TBL_TMP_MST_PACKAGE_ITEM", cv);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void UpdateFOCTempTable(cls_datatable db, int position,String strCode,String strText, boolean isCallingFromSelective) {
		
		try{
			//INSERT NEW DATA
			ContentValues cv=new ContentValues();
			cv.put("sync_version", "");
			
			cv.put("list_price", db.getRow(position).get("prd_list_price"));
			
			cv.put("salesrep_code", "");
		    
			cv.put("package_code", db.getRow(position).get("pkg_code"));
	 	    cv.put("prd_code", db.getRow(position).get("prd_code"));
	 	    cv.put("uom_code", db.getRow(position).get("uom_code"));
	 	    cv.put("must_ind", db.getRow(position).get("must_ind"));
		    
	 	    cv.put("sync_operation", "");
		    cv.put("sync_flag", "");	
		    cv.put("prd_grp_code", strCode );
		    cv.put("prd_grp_name", strText);
		    if(isCallingFromSelective)
		    	cv.put("qty", db.getRow(position).get("qty"));
		    else
		    	cv.put("qty", db.getRow(position).get("pkg_qty"));
		    
		    //DELETE OLD DATA
		   EchoPlusApp.getDBInstance().execSQL("delete from TBL_TMP_MST_PACKAGE_FOC where package_code = '"
		    		+ sqlLiteral(db.getRow(position).get("pkg_code")) + "' and prd_code = '"+ sqlLiteral(db.getRow(position).get("prd_code")) +"' ");
		    
			EchoPlusApp.getDBInstance().insert("TBL_TMP_MST_PACKAGE_FOC", cv);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static List<Warehouse> loadProductGroup_foc(String packageCode) { 
		List<Warehouse> wgList = new ArrayList<Warehouse>();
		Cursor csr ;
		
		wgList.add(new Warehouse("All","All"));
		
		// Same as loadProductGroup, but reads the FOC table.
		if(cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_FOC","prd_grp_code")) {
			csr= EchoPlusApp.getDBInstance().query("select distinct prd_grp_code, prd_grp_name from TBL_MST_PACKAGE_FOC " +
					"where package_code = ?", new String[]{packageCode} );
			
			if(csr != null) 
				if(csr.getCount() >0) {
					csr.moveToFirst();
					do {
						wgList.add(new Warehouse(csr.getString(csr.getColumnIndex("prd_grp_name")),csr.getString(csr.getColumnIndex("prd_grp_code"))));
					}while(csr.moveToNext());
				}
		}
		return wgList;
	}
	
	public static Cursor PackageProduct(Context context, String strpkgCode, String strPrdGrpCode) {
		Cursor cur = null;
		String extracommand1 = "", extracommand2 = "", extraCommand3 = "";
		try {	
			// The group filter is added only when the column exists in this database. Without the
			// column, no group filtering is applied.
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
				// "All" matches the first entry of the group list. LIKE '%' matches every non-null
				// group code and needs no bind argument.
				if( strPrdGrpCode.equalsIgnoreCase("All"))
					extraCommand3 = "and A.prd_grp_code like '%' ";
				else
					extraCommand3 = " and A.prd_grp_code = ?";
			}
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_ITEM") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_ITEM C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			} else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.package_qty,A.must_ind,A.prd_list_price " +
									 extracommand1 + "FROM TBL_MST_PACKAGE_PRD A " +
									 extracommand2 + "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
									 "WHERE A.package_code = ? " +
									 extraCommand3;
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	public static Cursor PackageProductSearch(Context context, String strpkgCode, String strSearchText, String strPrdGrpCode) {
		Cursor cur = null;
		try {	
			String extracommand1 = "", extracommand2 = "", strExtraCommand = "", extraCommand3 ="";
			
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
						if( strPrdGrpCode.equalsIgnoreCase("All"))
							extraCommand3 = " and A.prd_grp_code like '%' ";
						else
							extraCommand3 = " and A.prd_grp_code = ?";
			}
			
			//Additional parameter
			if(strSearchText.length() > 0) {
				//filter by itemname too; quotes are doubled so the text stays a literal
				String strSearch = strSearchText.replace("'", "''");
				strExtraCommand = " and (A.prd_code like '%" + strSearch + "%' or B.prd_name like '%" + strSearch + "%') ";
			}
			
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_ITEM") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_ITEM C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			}else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.package_qty,A.must_ind,A.prd_list_price " +
								 extracommand1 + " FROM TBL_MST_PACKAGE_PRD A " +
								 extracommand2 + "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
								 "WHERE A.package_code = ? " +
								 strExtraCommand + 
								 extraCommand3;
			
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	public static Cursor PackageFOC(Context context, String strpkgCode, String strPrdGrpCode) {
		Cursor cur = null;
		String extracommand1 = "", extracommand2 = "",extraCommand3 ="";
		try {	
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_FOC","prd_grp_code")) {
				if( strPrdGrpCode.equalsIgnoreCase("All"))
					extraCommand3 = "and A.prd_grp_code like '%' ";
				else
					extraCommand3 = " and A.prd_grp_code = ?";
			}
			
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_FOC") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_FOC C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			}
			else
				extracommand1 = ", 'NO' as tempQty ";
			
			// The FOC table uses qty and list_price, where the package product table uses
			// package_qty and prd_list_price.
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.qty,A.must_ind,A.list_price " +
								 extracommand1 + " FROM TBL_MST_PACKAGE_FOC A " +
								 "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
								 extracommand2 +
								 " WHERE A.package_code = ? " +
								 extraCommand3;
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	public static Cursor PackageFOCSearch(Context context, String strpkgCode, String strSearchText, String strPrdGrpCode) {
		Cursor cur = null;
		try {	
			String extracommand1 = "", extracommand2 = "", strExtraCommand = "",extraCommand3 = "";
			
			if( cls_scripter.CheckColumnExist("TBL_MST_PACKAGE_PRD","prd_grp_code")) {
						if( strPrdGrpCode.equalsIgnoreCase("All"))
							extraCommand3 = " and A.prd_grp_code like '%' ";
						else
							extraCommand3 = " and A.prd_grp_code = ?";
			}
			
			//Additional parameter
			if(strSearchText.length() > 0) {
				//filter by itemname too; quotes are doubled so the text stays a literal
				String strSearch = strSearchText.replace("'", "''");
				strExtraCommand = " and (A.prd_code like '%" + strSearch + "%' or B.prd_name like '%" + strSearch + "%') ";
			}
			
			//Query
			if(cls_scripter.CheckTableExist("TBL_TMP_MST_PACKAGE_FOC") > 0) {
				//if database is packaged with this table, get the data from it
				extracommand1 = ", c.qty as tempQty ";
				extracommand2 = " left join TBL_TMP_MST_PACKAGE_FOC C on A.package_code = C.package_code and A.prd_code = C.prd_code ";
			} else
				extracommand1 = ", 'NO' as tempQty ";
			
			String strCommand = "SELECT A.package_code,A.prd_code,B.prd_name,A.uom_code,A.qty,A.must_ind,A.list_price " +
								 extracommand1 + " FROM TBL_MST_PACKAGE_FOC A " +
								 "INNER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " +
								 extracommand2 +
								 " WHERE A.package_code = ? " +
								 strExtraCommand + 
								 extraCommand3;
			
			cur = EchoPlusApp.getDBInstance().query(strCommand, packageArgs(strpkgCode, extraCommand3, strPrdGrpCode));
		} catch(Exception e) {
			cls_dialog.Err(context, "cls_txn_so.ProductList" + e.getMessage());
		}
		return cur;
	}
	
	/**
	 * Builds the bind arguments for the package queries. The package code always fills the first
	 * '?', from "WHERE A.package_code = ?". The group code is added only when the group filter
	 * holds its own '?'. That filter is always appended last, so this order matches the
	 * placeholders. The inlined search text adds no placeholders.
	 */
	private static String[] packageArgs(String strpkgCode, String strGrpFilter, String strPrdGrpCode) {
		if (strGrpFilter.contains("?"))
			return new String[]{strpkgCode, strPrdGrpCode};
		return new String[]{strpkgCode};
	}
	
	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal. A null value becomes
	 * the text "null" through String.valueOf.
	 */
	private static String sqlLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}

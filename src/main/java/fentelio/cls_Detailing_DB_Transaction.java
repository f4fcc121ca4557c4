/*
 * Keeps a visit's detailing choices in two staging tables: TBL_TMP_DET_CHECKED_REC holds checked
 * detailing and sub-detailing rows, and TBL_TMP_DET_CHECKED_COMPLIANCE holds compliance ticks. The
 * list queries read these staged rows back, joined with the master detailing and compliance
 * tables. SaveNewDetailingRecord inserts a new tbl_txn_det_hdr row, and UpdateNewDetailingRecord
 * rewrites an existing one; each writes the header first, then moves the staged rows into
 * TBL_TXN_DET_DTL and the checked compliance rows into TBL_TXN_DET_COMPLIANCE, so staging must be
 * filled before either is called. The static DetailingActivity.strRemark is shared state:
 * getHisDetailList sets it from a stored header, and both updateCheckTempDetailingRec methods copy
 * it into the staged rows they insert. Single-row inputs arrive as cls_datatable objects whose row
 * 0 holds the column values.
 */
package fentelio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_datatable;
import dramerio.cls_db;

import java.util.ArrayList;

public class cls_Detailing_DB_Transaction {

	/**
	 * Header column layout; only SetupPrdSummHdr replaces it, with a fresh table of the header
	 * columns.
	 */
	private cls_datatable dtDtl=new cls_datatable();
	/**
	 * Database handle taken from the application in the constructor and used by every method here
	 * except the staging read in UpdateTransDetailingTempRecToTbl, which asks EchoPlusApp for the
	 * instance again.
	 */
	private cls_db DB;

	public cls_Detailing_DB_Transaction() {
		DB= EchoPlusApp.getDBInstance();
	}

	/**
	 * Turns a value into one SQL string literal with embedded single quotes doubled, so each value
	 * concatenated into the statements below stays a single literal. A null argument becomes the
	 * text "null" through String.valueOf and is quoted as 'null', so it never compares as SQL
	 * NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Loads one stored transaction into the staging table and returns the master detailing list
	 * joined with that staging data, so the screen shows the stored choices as checked.
	 */
	public Cursor getHisDetailList(String strTxnNo) {
		Cursor cur;

		// Reset first so that, when the transaction has no header row, no remark is left over from
		// an earlier call.
		DetailingActivity.strRemark="";

		// The left join still yields one row for a header with no detail rows; that row has null
		// detail columns and is staged as well. A missing seq is read as 0.
		cur = DB.query("Select A.salesrep_code, A.remarks,  B.det_code, B.det_folder_click, B.sub_det_code, B.sub_det_name, B.extra_cat_code," +
				" B.feedback, ifnull(B.seq,0) as seq from tbl_txn_det_hdr A left join tbl_txn_det_dtl B on A.txn_no = B.txn_no where A.txn_no = " + quote(strTxnNo));
		if (cur != null) {
			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						// Each staged row is written in its own transaction.
						DB.beginTransaction();
						String strTblName = "TBL_TMP_DET_CHECKED_REC";
						try {
							ContentValues cv = new ContentValues();
							cv.put("salesrep_code", cur.getString(cur.getColumnIndexOrThrow("salesrep_code")));
							cv.put("det_code", cur.getString(cur.getColumnIndexOrThrow("det_code")));
							cv.put("det_folder_click", cur.getString(cur.getColumnIndexOrThrow("det_folder_click")));
							cv.put("sub_det_code", cur.getString(cur.getColumnIndexOrThrow("sub_det_code")));
							cv.put("sub_det_name", cur.getString(cur.getColumnIndexOrThrow("sub_det_name")));
							cv.put("extra_cat_code", cur.getString(cur.getColumnIndexOrThrow("extra_cat_code")));
							// level becomes 'S' whenever sub_det_code is non-null, whether or not
							// it is empty; a null sub code leaves level out of the insert.
							if(cur.getString(cur.getColumnIndexOrThrow("sub_det_code")) != null){
								if(!cur.getString(cur.getColumnIndexOrThrow("sub_det_code")).equalsIgnoreCase("")){
									cv.put("level", "S");
								} else {
									cv.put("level", "S");
								}
							}


							// Overwritten on every row, so the value left is the one from the last
							// row; every row carries the same header remark through the join.
							DetailingActivity.strRemark = cur.getString(cur.getColumnIndexOrThrow("remarks"));
							cv.put("feedback", cur.getString(cur.getColumnIndexOrThrow("feedback")));
							cv.put("seq", cur.getString(cur.getColumnIndexOrThrow("seq")));
							DB.insert(strTblName, cv);
							DB.setTransactionSuccessful();
							DB.endTransaction();
						} catch (Exception ex) {
						}
					} while (cur.moveToNext());
					cur.close();
				}
			}
		}
		// The returned cursor comes from the staging table joined with the master list, not from
		// the history rows read above.
		return getDetailList();
	}

	/**
	 * Stores one compliance tick in staging with replace behaviour: a row for the same detailing
	 * code, sub code and compliance code is deleted before the new row is inserted, so this path
	 * keeps at most one row for each such key.
	 */
	public void insertComplianceTempTable(String detCode, String subDetCode, cls_DetailingFilter item){
		try {
			Cursor csr = DB.query("Select * from TBL_TMP_DET_CHECKED_COMPLIANCE where det_code = " + quote(detCode) + " and sub_det_code = " + quote(subDetCode) + " and comp_code = " + quote(item.getStrComplianceCode()));
			if (csr != null) {
				if (csr.getCount() > 0) {
					DB.execSQL("Delete from TBL_TMP_DET_CHECKED_COMPLIANCE where det_code = " + quote(detCode) + " and sub_det_code = " + quote(subDetCode) + " and comp_code = " + quote(item.getStrComplianceCode()));
				}
				csr.close();
			}
			ContentValues cv = new ContentValues();
			cv.put("det_code", detCode);
			cv.put("sub_det_code", subDetCode);
			cv.put("comp_code", item.getStrComplianceCode());
			cv.put("comp_name", item.getStrComplianceName());
			cv.put("isChecked", item.getIsChecked());
			DB.insert("TBL_TMP_DET_CHECKED_COMPLIANCE", cv);

		} catch (Exception e){
			// Failures are only printed; the caller is not told whether the tick was stored.
			e.printStackTrace();
		}
	}

	/* check single record in TRANSACTION data for compliance */
	public boolean getComplianceListFromTxnTable(String detCode, String subDetCode, String strAction, String strCustCode,
												 String strTxnNo) {
		boolean isCompTxnFound = false;
		// The WHERE filter on B keeps only master items that have a transaction row for this
		// customer and transaction number, and these are marked '1'. The union adds every master
		// item as '0', and the outer filter keeps only the '1' rows. The method therefore returns
		// true when at least one compliance item of this detailing and sub code was recorded for
		// the transaction.
		Cursor csr = DB.query("select distinct comp_code, comp_name, isChecked from (select distinct A.comp_code, A.comp_name, " +
				"case when B.txn_no is null then '0' else '1' end as isChecked from TBL_MST_DET_COMPLIANCE A left outer join " +
				"TBL_TXN_DET_COMPLIANCE B on A.det_code = B.det_code and A.sub_det_code = B.sub_det_code and A.comp_code = " +
				"B.comp_code where A.det_code = " + quote(detCode) + " and A.sub_det_code = " + quote(subDetCode) + " and B.cust_code = " + quote(strCustCode) + " " +
				"and txn_no = " + quote(strTxnNo) + " union select distinct A.comp_code, A.comp_name, '0' as isChecked from" +
				" TBL_MST_DET_COMPLIANCE A  where A.det_code = " + quote(detCode) + " and A.sub_det_code = " + quote(subDetCode) + ") where isChecked = '1' " +
				"group by comp_code order by comp_code asc");
		if (csr != null) {
			if (csr.getCount() > 0) {
				isCompTxnFound = true;
			}
			csr.close();
		}
		return isCompTxnFound;
	}

	/**
	 * Builds the compliance check list for one detailing and sub code. Action "2011" reads the
	 * ticks being edited in staging; any other action reads the ticks recorded for the given
	 * transaction and marks each item as coming from history.
	 */
	public ArrayList<cls_DetailingFilter> getComplianceList(String detCode, String subDetCode, String strAction, String strCustCode,
															String strTxnNo) {
		ArrayList<cls_DetailingFilter> list = new ArrayList<>();
		Cursor csr;
		boolean isFromHistory = false;
		if (strAction.equalsIgnoreCase(String.valueOf(2011))) {
			// Every master item appears once; items without a staging row default to isChecked 0.
			csr = DB.query("select A.comp_code, A.comp_name, ifnull(B.isChecked,0) as isChecked "
					+ "from TBL_MST_DET_COMPLIANCE A "
					+ "left outer join TBL_TMP_DET_CHECKED_COMPLIANCE B on A.det_code = B.det_code "
					+ "and A.sub_det_code = B.sub_det_code "
					+ "and A.comp_code = B.comp_code "
					+ "where A.det_code = " + quote(detCode) + " "
					+ "and A.sub_det_code = " + quote(subDetCode) + " "
					+ "order by A.comp_code asc");
		} else {
			// The union gives a recorded item two rows, '1' and '0', and max per comp_code keeps
			// '1'. For example, a recorded item C1 yields ('C1','1') and ('C1','0'), which group
			// to isChecked '1'; an unrecorded item yields only '0'.
			csr = DB.query("select distinct comp_code, comp_name, max(isChecked) as isChecked from (select distinct A.comp_code, A.comp_name, " +
					"case when B.txn_no is null then '0' else '1' end as isChecked from TBL_MST_DET_COMPLIANCE A left outer join " +
					"TBL_TXN_DET_COMPLIANCE B on A.det_code = B.det_code and A.sub_det_code = B.sub_det_code and A.comp_code = " +
					"B.comp_code where A.det_code = " + quote(detCode) + " and A.sub_det_code = " + quote(subDetCode) + " and B.cust_code = " + quote(strCustCode) + " " +
					"and txn_no = " + quote(strTxnNo) + " union select distinct A.comp_code, A.comp_name, '0' as isChecked from" +
					" TBL_MST_DET_COMPLIANCE A  where A.det_code = " + quote(detCode) + " and A.sub_det_code = " + quote(subDetCode) + ") " +
					"group by comp_code order by comp_code asc");
			isFromHistory = true;
		}

		// The list stays empty when the query returns no rows or a null cursor.
		if (csr != null) {
			if (csr.getCount() > 0) {
				csr.moveToFirst();
				do {
					cls_DetailingFilter item = new cls_DetailingFilter();
					item.setStrComplianceCode(csr.getString(csr.getColumnIndex("comp_code")));
					item.setStrComplianceName(csr.getString(csr.getColumnIndex("comp_name")));
					item.setIsChecked(csr.getString(csr.getColumnIndex("isChecked")));
					item.setTxnFromHistroy(isFromHistory);
					list.add(item);
				} while (csr.moveToNext());
			}
			csr.close();
		}
		return list;
	}

	/**
	 * Master detailing rows with a non-null sub code, each joined to its staging rows; level and
	 * seq are null for unchecked codes, and det_folder_click defaults to 0.
	 */
	public Cursor getDetailList() {
		return DB.query("SELECT Distinct A.det_code, A.det_name, A.det_folder, B.level, B.seq, ifnull(det_folder_click,0) as det_folder_click " +
				"FROM tbl_mst_detailing  A left outer join \ttbl_tmp_det_checked_rec B on A.det_code = B.det_code where A.sub_det_code is not null order by A.det_code");
	}


	/**
	 * Sub-detailing rows of one detailing code with their extra categories, marked level 'S' when
	 * a stored detail row exists.
	 */
	public Cursor getHisSubDetailList(String code) {

		// C is joined on sub_det_code alone, with no transaction number or detailing code, so a
		// stored detail row from any transaction with that sub code sets level to 'S'.
		return DB.query("SELECT distinct A.det_id, A.det_code, A.sub_det_code, A.sub_det_name, B.extra_det_code, B.extra_det_link, " +
				"B.extra_det_name, C.txn_no,CASE WHEN C.txn_no IS NULL THEN '' ELSE 'S' END as level " +
				" FROM tbl_mst_detailing A  " +
				"left outer join tbl_mst_detailing_extra_cat B on A.sub_det_code = B.sub_det_code AND A.det_code = B.det_code  " +
				"left join tbl_txn_det_dtl C on A.sub_det_code = C.sub_det_code where " +
				"A.sub_det_code is not null AND A.det_code = " + quote(code));
	}

	/**
	 * Clears only the checked-detailing staging table; DeleteTblTmpDetRecAll also clears the
	 * compliance staging table.
	 */
	public void refreshTmpDetTable(){
		DB.execSQL("delete from tbl_tmp_det_checked_rec");
	}

	/**
	 * Sub-detailing rows of one detailing code with their current staging state (level, feedback,
	 * extra category); only rows whose date range contains the current date are returned.
	 */
	public Cursor getSubDetailList(String code) {

		return DB.query("SELECT distinct A.det_id, A.det_code, A.sub_det_code, A.sub_det_name, B.extra_det_code, B.extra_det_link, " +
				"B.extra_det_name, C.level,C.feedback, C.extra_cat_code " +
				"FROM tbl_mst_detailing A " +
				"left outer join tbl_mst_detailing_extra_cat B on A.sub_det_code = B.sub_det_code AND A.det_code = B.det_code " +
				"left outer join tbl_tmp_det_checked_rec C on A.sub_det_code = C.sub_det_code and A.det_code = C.det_code where " +
				"date() >= A.start_date and date()<= A.end_date "+
				"and A.sub_det_code is not null AND A.det_code = " + quote(code));
	}

	/**
	 * Extra category rows for exactly one detailing code and sub code pair.
	 */
	public Cursor getSubDetailActivity(String code,String strDetCode) {

		return DB.query("SELECT sub_det_code, det_code, extra_det_code, extra_det_link, extra_det_name from tbl_mst_detailing_extra_cat where det_code = " + quote(strDetCode) + " AND sub_det_code = " + quote(code));
	}

	/**
	 * Removes staged rows for a detailing code; a sub code of "0" means every staged row of that
	 * code is removed, otherwise only the row with that sub code. It always returns true.
	 */
	public boolean uncheckTempDetailingRec(  String det_code, String level,String strSubDetCode) {

		String strSubCodeCommand = "";
		if(!strSubDetCode.equalsIgnoreCase("0")) {
			strSubCodeCommand = "and sub_det_code = " + quote(strSubDetCode);
		}

		DB.delete("TBL_TMP_DET_CHECKED_REC", "det_code=" + quote(det_code) + " "+strSubCodeCommand, null);
		return true;
	}
	/**
	 * Removes the staged row that matches detailing code, sub code and level together.
	 */
	public boolean unCheckTempDetailingRecSub(String sub_det_code, String level, String det_code){
		DB.delete("TBL_TMP_DET_CHECKED_REC","det_code=" + quote(det_code) + " and sub_det_code=" + quote(sub_det_code) + " and level=" + quote(level),null);
		return true;
	}

	/**
	 * Clears the feedback text of the matching staged row and leaves the row itself checked.
	 */
	public void updateRemarkToEmpty(String sub_det_code, String level, String det_code){
		ContentValues cv = new ContentValues();
		cv.put("feedback","");
		DB.update("TBL_TMP_DET_CHECKED_REC", cv, "det_code=" + quote(det_code) + " and sub_det_code=" + quote(sub_det_code) + " and level=" + quote(level),null);
	}

	/**
	 * Returns true when nothing is staged for the detailing code, and also when the query returns
	 * no cursor.
	 */
	public boolean getSubDetailingSingleEntry(String detcode){
		Cursor csr = DB.query("Select * from tbl_tmp_det_checked_rec where det_code = " + quote(detcode));
		if(csr != null) {
			return csr.getCount() <= 0;
		}
		return true;
	}

	/**
	 * Writes row 0 of dtHdr into staging: if rows exist for the detailing code, and for the sub
	 * code unless it is "0", all of them are overwritten with these values; otherwise one new row
	 * is inserted. The seq stored is the one in dtHdr.
	 */
	public void updateSeqNumberForAllRelatedSubDetails(cls_datatable dtHdr, String strDetCode, String strSeq, String strSubDetCode){

		try {
			String strSubCodeCommand = "";
			if (!strSubDetCode.equalsIgnoreCase("0")) {
				strSubCodeCommand = "and sub_det_code = " + quote(strSubDetCode);
			}

			ContentValues cv = new ContentValues();
			cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
			cv.put("det_code", dtHdr.getRow(0).get("det_code").toString().trim());
			cv.put("det_folder_click", dtHdr.getRow(0).get("det_folder_click").toString().trim());
			cv.put("sub_det_code", dtHdr.getRow(0).get("sub_det_code").toString().trim());
			cv.put("sub_det_name", dtHdr.getRow(0).get("sub_det_name").toString().trim());
			cv.put("extra_cat_code", dtHdr.getRow(0).get("extra_cat_code").toString().trim());
			cv.put("level", dtHdr.getRow(0).get("level").toString().trim());
			cv.put("seq", dtHdr.getRow(0).get("seq").toString().trim());

			// The existence check uses the same filter as the update, so the update touches
			// exactly the rows that were found.
			Cursor cursor = DB.query("select * from TBL_TMP_DET_CHECKED_REC where det_code =" + quote(strDetCode) + " " + strSubCodeCommand);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					DB.update("TBL_TMP_DET_CHECKED_REC", cv, "det_code =" + quote(strDetCode) + " " + strSubCodeCommand, null);
				} else {
					DB.insert("TBL_TMP_DET_CHECKED_REC", cv);
				}
			} else {
				DB.insert("TBL_TMP_DET_CHECKED_REC", cv);
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sets the same seq on every staged row of the detailing code, whatever its sub code.
	 */
	public void updateSeqNumberForAllRelatedSubDetails(String strDetCode,String strSeq, String strSubDetCode){
		ContentValues cv = new ContentValues();
		cv.put("seq",strSeq);
		DB.update("TBL_TMP_DET_CHECKED_REC", cv,"det_code =" + quote(strDetCode),null);
	}

	/**
	 * Stages one checked sub-detailing row, with feedback and the shared remark, in place of any
	 * existing row for the same detailing and sub code. Returns 1 after the insert and 0 if any
	 * step threw, for example when a column value in dtHdr is missing.
	 */
	public int updateCheckTempDetailingRec(String sub_det_code, String level,
	                                       cls_datatable dtHdr, String strDetCode) {

		String strTblName = "TBL_TMP_DET_CHECKED_REC";
		int value = 0;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
			cv.put("det_code", dtHdr.getRow(0).get("det_code").toString().trim());
			cv.put("det_folder_click", dtHdr.getRow(0).get("det_folder_click").toString().trim());
			cv.put("sub_det_code", dtHdr.getRow(0).get("sub_det_code").toString().trim());

			cv.put("sub_det_name", dtHdr.getRow(0).get("sub_det_name").toString().trim());
			// extra_cat_code alone is passed through cls_Utils.CheckNull before toString.
			cv.put("extra_cat_code", cls_Utils.CheckNull(dtHdr.getRow(0).get("extra_cat_code")).toString().trim());
			cv.put("level", dtHdr.getRow(0).get("level").toString().trim());
			cv.put("feedback", dtHdr.getRow(0).get("feedback").toString().trim());
			cv.put("remarks", DetailingActivity.strRemark);

			Cursor cursor=DB.query("select * from TBL_TMP_DET_CHECKED_REC where det_code = " + quote(strDetCode) + " AND sub_det_code = " + quote(sub_det_code) + " ");

			if(cursor != null){
				if(cursor.getCount()>0){
					DB.execSQL("delete from TBL_TMP_DET_CHECKED_REC where det_code = " + quote(strDetCode) + " AND sub_det_code = " + quote(sub_det_code) + " ");
				}
			}

			// Sub code '00' marks a staged row that stands for the detailing code without a
			// sub-detail; once a real sub-detail is checked, that placeholder row is removed.
			DB.execSQL("delete from TBL_TMP_DET_CHECKED_REC where det_code = " + quote(strDetCode) + " and sub_det_code = '00'");
			DB.insert(strTblName, cv);
			value = 1;
		} catch (Exception ex) {
			Log.e("exception", ex.toString());
		}


		return value;
	}

	/**
	 * Looks up the extra category name by either its code or its name for one detailing and sub
	 * code pair; returns "" when nothing matches.
	 */
	public String getSubCatExtraName(String strDetCode,String strSubDetCode, String subcatExtra) {
		Cursor cur;

		String extrDetName = "";
		cur = DB.query("select extra_det_name from TBL_MST_DETAILING_EXTRA_CAT where det_code = " + quote(strDetCode) + " and sub_det_code = " + quote(strSubDetCode) + " and (extra_det_code = " + quote(subcatExtra) + " or extra_det_name =" + quote(subcatExtra) + ")");

		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				// When several rows match, the loop leaves the name from the last one.
				do {
					try {
						extrDetName = cls_Utils.CheckNull(cur.getString(cur.getColumnIndexOrThrow("extra_det_name"))).toString();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} while (cur.moveToNext());
			}
		}
		cur.close();
		return extrDetName;
	}

	/**
	 * Like updateCheckTempDetailingRec but also stores seq, and it replaces only the row with the
	 * same detailing code, sub code and level; a '00' placeholder row of the detailing code is
	 * left in place.
	 */
	public int updateCheckTempDetailingRec2(String sub_det_code, String level,
	                                        cls_datatable dtHdr, String strDetCode) {

		String strTblName = "TBL_TMP_DET_CHECKED_REC";
		int value = 0;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
			cv.put("det_code", dtHdr.getRow(0).get("det_code").toString().trim());
			cv.put("det_folder_click", dtHdr.getRow(0).get("det_folder_click").toString().trim());
			cv.put("sub_det_code", dtHdr.getRow(0).get("sub_det_code").toString().trim());
			cv.put("sub_det_name", dtHdr.getRow(0).get("sub_det_name").toString().trim());
			cv.put("extra_cat_code", dtHdr.getRow(0).get("extra_cat_code").toString().trim());
			cv.put("level", dtHdr.getRow(0).get("level").toString().trim());
			cv.put("feedback", dtHdr.getRow(0).get("feedback").toString().trim());
			cv.put("seq", dtHdr.getRow(0).get("seq").toString().trim());
			cv.put("remarks", DetailingActivity.strRemark);

			DB.execSQL("delete from tbl_tmp_det_checked_rec where det_code = " + quote(strDetCode) + " AND sub_det_code = " + quote(sub_det_code) + " and level = " + quote(dtHdr.getRow(0).get("level").toString().trim()));
			DB.insert(strTblName, cv);
			value = 1;
		} catch (Exception ex) {
			Log.e("225exception", ex.toString());
		}


		return value;
	}

	/**
	 * Empties both staging tables.
	 */
	public void DeleteTblTmpDetRecAll() {

		try {
			DB.execSQL("delete from TBL_TMP_DET_CHECKED_REC");
			DB.execSQL("delete from TBL_TMP_DET_CHECKED_COMPLIANCE");
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Stages row 0 of dtHdr after removing the staged rows of its detailing code, and of the given
	 * sub code unless that is "0". No feedback or remark is stored. The delete runs before the
	 * try, so a failure there is thrown to the caller, while a failure while inserting returns
	 * false.
	 */
	public boolean checkTempDetailingRec(cls_datatable dtHdr, String strSubDetCode) {

		String strSubCodeCommand = "";
		if(!strSubDetCode.equalsIgnoreCase("0")) {
			strSubCodeCommand = "and sub_det_code = " + quote(strSubDetCode);
		}

		Cursor cursor=DB.query("select * from TBL_TMP_DET_CHECKED_REC where det_code =" + quote(dtHdr.getRow(0).get("det_code").toString()) + " "+ strSubCodeCommand );

		if(cursor != null){
			if(cursor.getCount()>0){
				DB.execSQL("delete from TBL_TMP_DET_CHECKED_REC where det_code =" + quote(dtHdr.getRow(0).get("det_code").toString()) + " "+ strSubCodeCommand);
			}
		}
		String strTblName = "TBL_TMP_DET_CHECKED_REC";
		try {
			ContentValues cv = new ContentValues();

			cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
			cv.put("det_code", dtHdr.getRow(0).get("det_code").toString().trim());
			cv.put("det_folder_click", dtHdr.getRow(0).get("det_folder_click").toString().trim());
			cv.put("sub_det_code", dtHdr.getRow(0).get("sub_det_code").toString().trim());
			cv.put("sub_det_name", dtHdr.getRow(0).get("sub_det_name").toString().trim());
			cv.put("extra_cat_code", dtHdr.getRow(0).get("extra_cat_code").toString().trim());
			cv.put("level", dtHdr.getRow(0).get("level").toString().trim());
			cv.put("seq", dtHdr.getRow(0).get("seq").toString().trim());
			DB.insert(strTblName, cv);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies det_folder_click from row 0 of dtHdr to every staged row of that sales rep and
	 * detailing code.
	 */
	public boolean UpdateFolderClick(cls_datatable dtHdr) {
		try {
			ContentValues cv = new ContentValues();

			cv.put("det_folder_click", dtHdr.getRow(0).get("det_folder_click")
					.toString().trim());
			// Only a log line; the statement that runs is the quoted one below.
			Log.e("255","update TBL_TMP_DET_CHECKED_REC set det_folder_click = '" + dtHdr.getRow(0).get("det_folder_click")
					.toString().trim()+"' where salesrep_code = '" + dtHdr.getRow(0).get("salesrep_code").toString().trim()+"' and det_code = '" + dtHdr.getRow(0).get("det_code").toString().trim()+"'");
			DB.execSQL("update TBL_TMP_DET_CHECKED_REC set det_folder_click = " + quote(dtHdr.getRow(0).get("det_folder_click")
					.toString().trim()) + " where salesrep_code = " + quote(dtHdr.getRow(0).get("salesrep_code").toString().trim()) + " and det_code = " + quote(dtHdr.getRow(0).get("det_code").toString().trim()));
			return true;
		} catch (Exception ex) {

			ex.printStackTrace();
			return false;
		}
	}


	/**
	 * Rewrites the status, dates, remarks, timestamp and error fields of an existing header, then
	 * replaces its stored detail and compliance rows with the staged ones.
	 */
	public boolean UpdateNewDetailingRecord(cls_datatable dtHdr, String strTxnNo) {
		String strTblName = "tbl_txn_det_hdr";



		try {
			// Used as the customer code for the compliance rows only when the header row cannot be
			// read back.
			String custCode = "1";

			ContentValues cv = new ContentValues();
			cv.put("txn_status", dtHdr.getRow(0).get("txn_status").trim());
			cv.put("txn_date_in", dtHdr.getRow(0).get("txn_date_in").trim());
			cv.put("txn_date_out", dtHdr.getRow(0).get("txn_date_out").trim());
			cv.put("act_txn_date", dtHdr.getRow(0).get("act_txn_date").trim());
			cv.put("remarks", dtHdr.getRow(0).get("remarks").trim());
			cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").trim());
			cv.put("err_date", dtHdr.getRow(0).get("err_date").trim());
			cv.put("err_flag", dtHdr.getRow(0).get("err_flag").trim());
			cv.put("err_desc", dtHdr.getRow(0).get("err_desc").trim());
			// The header is updated by strTxnNo, while the detail copy below uses dtHdr's txn_no,
			// so both must name the same transaction.
			DB.update(strTblName, cv, "txn_no = " + quote(strTxnNo), null);
			Cursor csr = DB.query("select cust_code from tbl_txn_det_hdr where txn_no = " + quote(strTxnNo));
			if(csr != null){
				if(csr.getCount() > 0){
					csr.moveToFirst();
					custCode = csr.getString(csr.getColumnIndex("cust_code"));
				}
				csr.close();
			}

			// Runs only after the header update and customer lookup succeed; any exception before
			// this returns false without copying staged rows.
			UpdateTransDetailingTempRecToTbl(dtHdr.getRow(0).get("txn_no").trim(), dtHdr.getRow(0).get("txn_status").trim(), dtHdr.getRow(0).get("txn_timestamp").trim(), custCode);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}


	/**
	 * Inserts a new header from row 0 of dtHdr and then copies the staged detail and compliance
	 * rows under its transaction number.
	 */
	public boolean SaveNewDetailingRecord(cls_datatable dtHdr) {
		String strTblName = "TBL_TXN_DET_HDR";
		// The header insert has its own transaction, which is ended before the detail copy, and
		// the copy opens one transaction per row.
		DB.beginTransaction();
		boolean isHdrTxnOpen = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put("txn_no", dtHdr.getRow(0).get("txn_no").toString().trim());
			cv.put("txn_status", dtHdr.getRow(0).get("txn_status").toString().trim());
			cv.put("cust_code", dtHdr.getRow(0).get("cust_code").toString().trim());
			String cust_code = dtHdr.getRow(0).get("cust_code").toString().trim();
			cv.put("cont_code", dtHdr.getRow(0).get("cont_code").toString().trim());
			cv.put("cont_name", dtHdr.getRow(0).get("cont_name").toString().trim());
			cv.put("salesrep_code", dtHdr.getRow(0).get("salesrep_code").toString().trim());
			cv.put("sales_area_code", cls_Utils.CheckNull(dtHdr.getRow(0).get("sales_area_code")).toString().trim());
			cv.put("visit_id", dtHdr.getRow(0).get("visit_id").toString().trim());
			cv.put("txn_date_in", dtHdr.getRow(0).get("txn_date_in").toString().trim());
			cv.put("txn_date_out", dtHdr.getRow(0).get("txn_date_out").toString().trim());
			cv.put("act_txn_date", dtHdr.getRow(0).get("act_txn_date").toString().trim());
			cv.put("remarks", dtHdr.getRow(0).get("remarks").toString().trim());
			cv.put("txn_timestamp", dtHdr.getRow(0).get("txn_timestamp").toString().trim());
			cv.put("err_date", dtHdr.getRow(0).get("err_date").toString().trim());
			cv.put("err_flag", dtHdr.getRow(0).get("err_flag").toString().trim());
			cv.put("err_desc", dtHdr.getRow(0).get("err_desc").toString().trim());
			DB.insert(strTblName, cv);
			DB.setTransactionSuccessful();
			DB.endTransaction();
			isHdrTxnOpen = false;
			// If the copy throws, the catch below returns false even though the header row is
			// already committed.
			TransDetailingTempRecToTbl(dtHdr.getRow(0).get("txn_no").toString().trim(), dtHdr.getRow(0).get("txn_status").toString().trim(),dtHdr.getRow(0).get("txn_timestamp").toString().trim(), cust_code);
			return true;
		} catch (Exception ex) {
			// The flag keeps endTransaction from running a second time after the header
			// transaction has already ended; ending it here without marking success leaves the
			// header insert uncommitted.
			if (isHdrTxnOpen) {
				DB.endTransaction();
			}
			return false;
		}
	}

	/**
	 * Rebuilds dtDtl with the 16 header columns that SaveNewDetailingRecord reads from its input.
	 */
	private void SetupPrdSummHdr() {
		dtDtl = new cls_datatable();
		dtDtl.addColumn("txn_no");
		dtDtl.addColumn("txn_status");
		dtDtl.addColumn("cust_code");
		dtDtl.addColumn("cont_code");

		dtDtl.addColumn("cont_name");
		dtDtl.addColumn("sales_area_code");
		dtDtl.addColumn("salesrep_code");
		dtDtl.addColumn("visit_id");

		dtDtl.addColumn("txn_date_in");
		dtDtl.addColumn("txn_date_out");
		dtDtl.addColumn("act_txn_date");
		dtDtl.addColumn("remarks");

		dtDtl.addColumn("txn_timestamp");
		dtDtl.addColumn("err_date");
		dtDtl.addColumn("err_flag");
		dtDtl.addColumn("err_desc");
	}

	/* Replaces the transaction's detail rows in tbl_txn_det_dtl with the temp records, then copies checked compliance */
	public void UpdateTransDetailingTempRecToTbl(String strTxnNo, String strTxnStatus, String strTxnTimeStamp, String custCode) {
		String strTblName = "TBL_TMP_DET_CHECKED_REC";
		Cursor cur = EchoPlusApp
				.getDBInstance()
				.query("Select * from "+ strTblName);

		if (cur != null) {
			try {
				// Existing detail rows of the transaction are removed first, so an empty staging
				// table leaves the transaction with no detail rows. Unlike
				// TransDetailingTempRecToTbl, sub codes are copied as stored, with no '00' mapping
				// and no placeholder skip.
				DB.execSQL("delete from tbl_txn_det_dtl where txn_no = " + quote(strTxnNo));
				if(cur.getCount()>0) {
					if(cur.moveToFirst()) {
						do {
							// A row that fails to insert is printed and skipped, and the loop
							// continues with the next row.
							try {

								ContentValues cv = new ContentValues();
								cv.put("txn_no", strTxnNo);
								cv.put("txn_status", strTxnStatus);
								cv.put("det_code", cur.getString(cur.getColumnIndexOrThrow("det_code")));
								cv.put("det_folder_click", cur.getString(cur.getColumnIndexOrThrow("det_folder_click")));
								cv.put("sub_det_code", cur.getString(cur.getColumnIndexOrThrow("sub_det_code")));
								cv.put("sub_det_name", cur.getString(cur.getColumnIndexOrThrow("sub_det_name")));

								cv.put("extra_cat_code", cur.getString(cur.getColumnIndexOrThrow("extra_cat_code")));
								cv.put("feedback", cur.getString(cur.getColumnIndexOrThrow("feedback")));
								cv.put("txn_timestamp", strTxnTimeStamp);
								cv.put("seq", cur.getString(cur.getColumnIndexOrThrow("seq")));

								DB.insert("TBL_TXN_DET_DTL", cv);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} while (cur.moveToNext());
					}
				}
			} catch (Exception ex){
				ex.printStackTrace();
			} finally {

				// In finally, so compliance is copied even if the delete or the row loop throws.
				updateComplianceRecFromTMPToTxnTable(custCode, strTxnNo, strTxnStatus);
			}
			cur.close();
		} else {
			// The compliance copy still runs when the staging read returns no cursor.
			updateComplianceRecFromTMPToTxnTable(custCode, strTxnNo, strTxnStatus);
		}
	}

	/**
	 * Counts compliance ticks for one detailing and sub code; returns 0 when a query throws.
	 */
	public int countCheckedComplianceTmpTable(String detCode, String subDetCode, String strAction, String txnNo, String custCode){
		int returnCount = 0;
		try {
			Cursor csr;
			if (strAction.equalsIgnoreCase(String.valueOf(2011))) {
				// With action "2011" the result is the number of staged rows that are ticked for
				// this pair, since the cursor holds one row per tick.
				csr = DB.query("Select * from TBL_TMP_DET_CHECKED_COMPLIANCE where isChecked = '1' and det_code = " + quote(detCode) + " and sub_det_code = " + quote(subDetCode));
			} else {
				csr = DB.query("select count from (Select distinct count(*) as count from TBL_TXN_DET_COMPLIANCE A " +
						"left outer join TBL_TMP_DET_CHECKED_COMPLIANCE B on A.det_code = B.det_code and A.sub_det_code = B.sub_det_code " +
						"where A.det_code = " + quote(detCode) + " and A.sub_det_code = " + quote(subDetCode) + " and A.txn_no = " + quote(txnNo) + " " +
						"and A.cust_code = " + quote(custCode) + " union " +
						"select distinct count(*) as count from TBL_TXN_DET_COMPLIANCE C where C.det_code = " + quote(detCode) + " and C.sub_det_code = " + quote(subDetCode) + " and C.txn_no = " + quote(txnNo) + " " +
						"and C.cust_code = " + quote(custCode) + " ) ");
			}
			returnCount = csr.getCount();

		} catch (Exception e){
			e.printStackTrace();
		}

		return returnCount;
	}

	public void updateComplianceRecFromTMPToTxnTable(String custCode, String txnNo, String strTxnStatus){
		try {
			// Only compliance rows with isChecked = '1' reach TBL_TXN_DET_COMPLIANCE. Unchecked
			// rows are not stored, and the history query later treats a missing row as '0'.
			// The transaction's rows for items staged in the temp table are removed first, so an
			// update replaces them instead of adding a second copy.
			DB.delete("TBL_TXN_DET_COMPLIANCE", "txn_no = ? and exists (select 1 from TBL_TMP_DET_CHECKED_COMPLIANCE T where T.det_code = TBL_TXN_DET_COMPLIANCE.det_code and T.sub_det_code = TBL_TXN_DET_COMPLIANCE.sub_det_code and T.comp_code = TBL_TXN_DET_COMPLIANCE.comp_code)", new String[] { txnNo });
			// Every ticked staging row is copied under this transaction number, customer and
			// status, whatever detailing code it belongs to, because the staging table carries no
			// transaction number of its own.
			Cursor csr = DB.query("Select * from TBL_TMP_DET_CHECKED_COMPLIANCE where isChecked = '1' ");
			if (csr != null) {
				if (csr.getCount() > 0) {
					csr.moveToFirst();
					do {
						ContentValues cv = new ContentValues();
						cv.put("det_code", csr.getString(csr.getColumnIndex("det_code")));
						cv.put("sub_det_code", csr.getString(csr.getColumnIndex("sub_det_code")));
						cv.put("comp_code", csr.getString(csr.getColumnIndex("comp_code")));
						cv.put("comp_name", csr.getString(csr.getColumnIndex("comp_name")));
						cv.put("cust_code", custCode);
						cv.put("txn_status",strTxnStatus);
						cv.put("txn_no", txnNo);

						DB.insert("TBL_TXN_DET_COMPLIANCE", cv);
					} while (csr.moveToNext());
				}
				csr.close();
			}
		} catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when more than one staged row shares the detailing code; the sub code argument
	 * plays no part in the query.
	 */
	public boolean checkDetCodeExists(String detCode, String subDetCode){
		boolean isReturnValue = false;
		Cursor csr = DB.query("Select * from TBL_TMP_DET_CHECKED_REC where det_code = " + quote(detCode) + " ");
		if(csr != null){
			// More than one row means the detailing code has at least one staged row besides its
			// own, for example ('D1','00') together with ('D1','S1') gives 2, and true.
			if(csr.getCount() > 1){
				isReturnValue = true;
			}
			csr.close();
		}
		return isReturnValue;
	}

	/**
	 * Copies every staged row into TBL_TXN_DET_DTL for a new transaction, then copies the ticked
	 * compliance rows. No existing detail rows are deleted first.
	 */
	public void TransDetailingTempRecToTbl(String strTxnNo, String strTxnStatus, String strTxnTimeStamp, String custCode) {
		String strTblName = "TBL_TMP_DET_CHECKED_REC";
		Cursor cur = DB
				.query("Select *, case when sub_det_code is '00' then '' else sub_det_code end as sub_det_code_new, sub_det_code as isonly_det_code  from "
						+ strTblName );
		if (cur != null) {
			if(cur.getCount()>0) {
				if(cur.moveToFirst()) {
					do {
						DB.beginTransaction();
						try {
							boolean isCheckingDone;
							// A '00' row is skipped when its detailing code has other staged rows.
							// For example, ('D1','00') and ('D1','S1') store only S1, while
							// ('D1','00') alone is stored with sub code ''.
							if(cur.getString(cur.getColumnIndex("isonly_det_code")).equalsIgnoreCase("00")){
								isCheckingDone = checkDetCodeExists(cur.getString(cur.getColumnIndex("det_code")), cur.getString(cur.getColumnIndex("isonly_det_code")));
							} else {
								isCheckingDone = false;
							}

							if(!isCheckingDone) {



								ContentValues cv = new ContentValues();
								cv.put("txn_no", strTxnNo);
								cv.put("txn_status", strTxnStatus);
								cv.put("det_code", cur.getString(cur.getColumnIndexOrThrow("det_code")));
								cv.put("det_folder_click", cur.getString(cur.getColumnIndexOrThrow("det_folder_click")));
								cv.put("sub_det_code", cur.getString(cur.getColumnIndexOrThrow("sub_det_code_new")));
								cv.put("sub_det_name", cur.getString(cur.getColumnIndexOrThrow("sub_det_name")));
								cv.put("extra_cat_code", cur.getString(cur.getColumnIndexOrThrow("extra_cat_code")));
								cv.put("feedback", cur.getString(cur.getColumnIndexOrThrow("feedback")));
								cv.put("txn_timestamp", strTxnTimeStamp);
								cv.put("seq", cur.getString(cur.getColumnIndexOrThrow("seq")));
								DB.insert("TBL_TXN_DET_DTL", cv);

								DB.setTransactionSuccessful();
								DB.endTransaction();
							} else {
								DB.endTransaction();
								Log.v("asd", "Sub det code is null now and no checking happen");
							}
						}catch (Exception ex) {
							// The failing row's transaction is ended without marking success, and
							// the RuntimeException stops the loop before the remaining rows and
							// the compliance copy; SaveNewDetailingRecord catches it and returns
							// false.
							DB.endTransaction();
							throw new RuntimeException(ex);
						}

					} while (cur.moveToNext());
					cur.close();
				}
			}
		}
		// Runs after all staged rows are copied, or straight away when nothing is staged or the
		// query returns no cursor.
		updateComplianceRecFromTMPToTxnTable(custCode, strTxnNo, strTxnStatus);
	}
}

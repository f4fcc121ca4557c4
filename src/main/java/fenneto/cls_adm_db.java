/*
 * Reads and writes the app's setup, password-history and transaction data in the local SQLite
 * database through one shared cls_db handle. Two lookup methods check a user ID or a sales rep
 * code and name by counting matching rows. Many update methods put a fixed set of flag or counter
 * columns into ContentValues and update with a null WHERE clause, so every row of the target table
 * gets the same values. The map-driven methods instead write each entry into setup_value on the
 * row whose setup_code matches, and updateSetupTable inserts a row when none matched. ClearHist
 * empties each transaction table that exists, deleting detail rows before their headers.
 */
package fenneto;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import beldetix.cls_variable;

import dramerio.cls_db;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class cls_adm_db {
	public String primaryKey = "_id";
	public String qty = "qty";
 public String remarks = "remarks";
 /**
  * Every method here goes through this one handle, fetched once when the object is created.
  */
 private cls_db DB = EchoPlusApp.getDBInstance();
 
 /**
  * Returns true when at least one row matches both values, so duplicate rows still give true. Only
  * the stored columns are trimmed, so an argument with leading or trailing spaces never matches.
  */
 public boolean IsCorrectSalesrep(String strSalesrepCode, String strSalesrepName) throws Exception
 {
  boolean blnRet = false;
  // String.valueOf turns a null argument into the text "null", so a null input is searched for
  // literally instead of throwing.
  try {
   // quotes are doubled so the values stay inside the SQL string literals
   String sql = "SELECT * FROM TBL_MST_SALESREP WHERE TRIM(salesrep_code) = '" + String.valueOf(strSalesrepCode).replace("'", "''") + "' AND TRIM(salesrep_name) = '"+  String.valueOf(strSalesrepName).replace("'", "''") + "'";
   Cursor cur = DB.query(sql);
   if (cur.getCount() > 0) {
    blnRet = true;
   }
   cur.close();
  } catch (Exception ex) {
   // Only the message is kept, so callers see a plain Exception without the original type or stack
   // trace.
   throw new Exception(ex.getMessage());
  }
  return blnRet; 
 }
 
 /**
  * Same row-count test as IsCorrectSalesrep, against user_id in the local setup table; true for
  * one or more matches.
  */
 public boolean IsCorrectUserID(String strUserID) throws Exception
 {
  boolean blnRet = false;
  try {
   String sql = "SELECT * FROM TBL_MST_LOCAL_SETUP WHERE TRIM(user_id) = '" + String.valueOf(strUserID).replace("'", "''") + "'";
   Cursor cur = DB.query(sql);
   if (cur.getCount() > 0) {
    blnRet = true;
   }
   cur.close();
  } catch (Exception ex) {
   throw new Exception(ex.getMessage());
  }
  return blnRet; 
 }
 
 /**
  * The caller receives the open cursor and must close it.
  */
 public Cursor getSettings(){
  
  return DB.query("select * from TBL_MST_SETUP");
 }

 /**
  * Like getSettings, this hands back an open cursor that the caller owns and must close.
  */
 public Cursor getLocalSettings(){
  
  return DB.query("select * from TBL_MST_LOCAL_SETUP");
 }
 
 /**
  * Each argument goes into the local setup column of the same position, and the null WHERE clause
  * writes them to every row of TBL_MST_LOCAL_SETUP.
  */
 public Boolean updateTxnNo(String visitId, String strIfc, String strSo, String strMss, String strColl, String strGrtn, String strFact, String strMsg, String strPurge, String strPlan, String strDn, String strSmpl, String strOOS, String strDlvy, String strCoachNo, String strDetNo ){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("visit_id", visitId); 
   cv.put("ifc_no", strIfc); 
   cv.put("so_no", strSo); 
   cv.put("mss_no", strMss); 
   cv.put("coll_no", strColl);
   cv.put("grtn_no", strGrtn); 
   cv.put("fact_no", strFact); 
   cv.put("msg_no", strMsg); 
   cv.put("purge_txn", strPurge); 
   cv.put("pre_plan_period", strPlan); 
   cv.put("dn_no", strDn); 
   cv.put("smpl_no", strSmpl); 
   cv.put("oos_no", strOOS); 
   cv.put("dlvy_date_no", strDlvy); 
   cv.put("coach_no", strCoachNo); 
   cv.put("det_no", strDetNo); 
   
    // The returned row count is ignored, so true only means no exception was thrown, not that a
    // row changed.
    DB.update("TBL_MST_LOCAL_SETUP", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 /**
  * Writes a subset of updateTxnNo's columns; msg_no, purge_txn, pre_plan_period, smpl_no, oos_no
  * and dlvy_date_no are not in the ContentValues and keep their current values.
  */
 public Boolean updateTxnNo2(String visitId, String strIfc, String strSo, String strMss, String strColl, String strGrtn, String strFact, String strDn, String strCoach, String strDetNo){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("visit_id", visitId); 
   cv.put("ifc_no", strIfc); 
   cv.put("so_no", strSo); 
   cv.put("mss_no", strMss); 
   cv.put("coll_no", strColl);
   cv.put("grtn_no", strGrtn); 
   cv.put("fact_no", strFact); 
   cv.put("dn_no", strDn); 
   cv.put("coach_no", strCoach); 
   cv.put("det_no", strDetNo); 
   
    DB.update("TBL_MST_LOCAL_SETUP", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateSetup(String strUID, String strPwd, String strSrCode, String strPrinter, int intPrtPort, String strLang){
  try{
   ContentValues cv = new ContentValues(); 
   
   // Both formatters use the same pattern, so it does not matter which one formats which date;
   // both use the device's default time zone.
   SimpleDateFormat today30 = new SimpleDateFormat("yyyy/MM/dd");
   SimpleDateFormat today120 = new SimpleDateFormat("yyyy/MM/dd");
   Date today = new Date();
   Calendar cal = new GregorianCalendar();
   cal.setTime( today );
   cal.add( Calendar.DAY_OF_MONTH, 120 );  //add 120 days
   String exp_date = today30.format( cal.getTime() );
   // The calendar has already been moved forward 120 days, so subtracting 30 leaves the alert date
   // at today plus 90 days, 30 days before expiry.
   cal.add( Calendar.DAY_OF_MONTH, -30 );  // minus 30 days
   String alrt_date = today120.format( cal.getTime() );
   
   cv.put("user_id", strUID); 
   cv.put("password", strPwd); 
   cv.put("salesrep_code", strSrCode); 
   cv.put("printer_name", strPrinter); 
   cv.put("printer_port", intPrtPort); 
   cv.put("culture", strLang); 
   cv.put("exp_date", exp_date ); 
   cv.put("alrt_date", alrt_date ); 
   
    // Credentials, printer settings, culture and the two new dates land on every row of the local
    // setup table in one call.
    DB.update("TBL_MST_LOCAL_SETUP", cv, null, null);
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 //TBL_MST_SETUP
 public Boolean updateSetupSR(String strSrCode){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("salesrep_code", strSrCode); 
   
    // With no condition, every row of TBL_MST_SETUP gets the new code, including the key/value
    // rows the map methods address by setup_code.
    DB.update("TBL_MST_SETUP", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 //TBL_MST_LOCAL_PWD_HIST
 public Boolean updateSetupSRPwdHist(String strSrCode){
  try {
   ContentValues cv = new ContentValues(); 
   cv.put("salesrep_code", strSrCode); 
   // Every history row gets is_active 0 and the given code, so a row added afterwards by
   // addSetupSRPwdHist is the only one with is_active 1.
   cv.put("is_active", "0"); 
   
    DB.update("TBL_MST_LOCAL_PWD_HIST", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 //TBL_MST_LOCAL_SETUP
 public Boolean updateLocalSetupSR(String strSrCode){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("salesrep_code", strSrCode); 
   
    // Same change as updateSetupSR, applied to every row of TBL_MST_LOCAL_SETUP.
    DB.update("TBL_MST_LOCAL_SETUP", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean addSetupSRPwdHist(String strSrCode, String strUID, String strPwd) {
  try {
   
   ContentValues cv = new ContentValues();
   
   SimpleDateFormat today30 = new SimpleDateFormat("yyyy/MM/dd");
   SimpleDateFormat today120 = new SimpleDateFormat("yyyy/MM/dd");
   Date today = new Date();
   Calendar cal = new GregorianCalendar();
   cal.setTime( today );
   cal.add( Calendar.DAY_OF_MONTH, 120 );  //add 120 days
   String exp_date = today30.format( cal.getTime() );
   // As in updateSetup, expiry is today plus 120 days and the alert is today plus 90 days, both
   // formatted as yyyy/MM/dd.
   cal.add( Calendar.DAY_OF_MONTH, -30 );  // minus 30 days
   String alrt_date = today120.format( cal.getTime() );
   
   cv.put("salesrep_code", strSrCode);
   cv.put("user_id", strUID);
   cv.put("password", strPwd);
   cv.put("is_active", "1");   //1 - active
   cv.put("exp_date", exp_date );
   cv.put("alrt_date", alrt_date );
   
   // Inserts one new history row; existing rows are left as they are here.
   DB.insert("TBL_MST_LOCAL_PWD_HIST", cv);
   
   return true;
  } catch(Exception e) {
   return false;
  }
 }
 
 public void deletefirstrow(String strUID, String strPwd) {
  // The subquery sorts inactive rows ("0") before active ones and then by earliest exp_date, and
  // takes that one password. Because the outer test matches on password, every row holding that
  // password is deleted. For example, if the oldest inactive row and an active row share the same
  // password, both are removed. An empty table deletes nothing.
  DB.delete("TBL_MST_LOCAL_PWD_HIST", "password IN(select password from TBL_MST_LOCAL_PWD_HIST ORDER BY is_active, exp_date LIMIT 1)", null);
 }
 
 public Boolean updateControlCredit(int intDisc, int intMinAmt, String strTaxLbl, int intTax ){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("crd_disc", intDisc); 
   cv.put("crd_min_amt", intMinAmt);
   cv.put("crd_tax_label", strTaxLbl); 
   cv.put("crd_tax", intTax); 
   
    // These credit settings are written to every row of tbl_mst_setup.
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateControlMss(int intMandatory  ){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("mss_mandatory", intMandatory ); 

   
    // Only mss_mandatory changes, on every row of the setup table.
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateControlPlan(int intDept, int intcont, int intPrdGrp, int intMss, int intFact, int intFreeTxt, int intAdvDays, String strDays  ){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("plan_dept_lock", intDept); 
   cv.put("plan_cont_lock", intcont);
   cv.put("plan_prdgrp_lock", intPrdGrp); 
   cv.put("plan_mss_lock", intMss); 
   cv.put("plan_fact_lock", intFact);
   cv.put("plan_freetxt_lock", intFreeTxt); 
   cv.put("plan_adv_days", intAdvDays); 
   cv.put("plan_day", strDays); 
   
    // The eight plan settings go to every row; strDays is stored as text in plan_day, and the
    // other values are stored as integers.
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateControlPrd(int intDtl, int intDisc, int intTraDeal, int intStkLvl, int intUom, int intBatch, int intEan, int intAgency ){
  String strValue = "";
  try{
   
   // Unlike the column-style updates, each key here is a setup_code whose row receives the value
   // in setup_value.
   HashMap<String, Integer> mapSetup = new HashMap<String, Integer>();
   mapSetup.put("prd_col_det", intDtl);
   mapSetup.put("prd_col_disc", intDisc);
   mapSetup.put("prd_col_trd_del", intTraDeal);
   mapSetup.put("prd_col_stk_lvl", intStkLvl);
   mapSetup.put("prd_col_uom", intUom);
   mapSetup.put("prd_col_batch", intBatch);
   mapSetup.put("prd_col_ean", intEan);
   mapSetup.put("prd_list_agency_filter", intAgency);
   
   // loop and auto set data to column;
   Iterator<String> iterator = mapSetup.keySet().iterator();  
   // HashMap iteration order is undefined, but each entry updates its own row, so the order does
   // not change the result.
   while (iterator.hasNext()) {  
    String strSetup = iterator.next().toString().trim();
    Object obj = mapSetup.get(strSetup); 
    if (obj != null) {  
     // The values are autoboxed ints and never null, so strValue always holds the current entry's
     // value.
     strValue = obj.toString();
    }   
    ContentValues updateSetup = new ContentValues(); 
    updateSetup.put("setup_value", strValue); 
    // A code with no matching row is skipped without an insert, unlike updateSetupTable.
    DB.update("tbl_mst_setup", updateSetup , "setup_code = '" +strSetup+"'" , null);
   }
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateControlTxn(int intIfcCancel, int intIfcEdit, 
              int intSoCancel, int intSoEdit, 
              int intCollCancel, int intCollEdit, 
              int intGrtnCancel, int intGrtnEdit, 
              int intMssCancel, int intMssEdit, 
              int intFactCancel, int intFactEdit,
              int intDnCancel, int intDnEdit,
              int intSmplCancel, int intSmplEdit,
              int intDisable,int intPriceOverwrite, int intLineType, int intReturnLink, int intDisc, int intOrderAdd, int intBonusChecking, int intAltShipping, int intPrdMatrix, int intPartialDlvy, int intDisableSoPrice, int intCustBlock, int intBounceCheque, int intDefaultPayterm, int intTraPriceOverwrite, int intTraLineType, int intRefusePayment  ){
  try{
   
   ContentValues cv = new ContentValues(); 
   // Parameter and column names differ: Ifc maps to drc, Grtn to ret and Fact to sfms.
   cv.put("txn_drc_cancel", intIfcCancel); 
   cv.put("txn_drc_edit", intIfcEdit); 
   
   cv.put("txn_so_cancel", intSoCancel); 
   cv.put("txn_so_edit", intSoEdit); 
   
   cv.put("txn_coll_cancel", intCollCancel); 
   cv.put("txn_coll_edit", intCollEdit); 
   
   cv.put("txn_ret_cancel", intGrtnCancel); 
   cv.put("txn_ret_edit", intGrtnEdit); 
   
   cv.put("txn_mss_cancel", intMssCancel); 
   cv.put("txn_mss_edit", intMssEdit); 
   
   cv.put("txn_sfms_cancel", intFactCancel); 
   cv.put("txn_sfms_edit", intFactEdit); 
   
   cv.put("txn_dn_cancel", intDnCancel);
   cv.put("txn_dn_edit", intDnEdit);
   
   cv.put("txn_smpl_cancel", intSmplCancel);
   cv.put("txn_smpl_edit", intSmplEdit);
   
   cv.put("disable_start_day", intDisable);
   
   cv.put("txn_so_price_ovr", intPriceOverwrite);
   cv.put("txn_so_line_type", intLineType);
   cv.put("txn_so_ret_link", intReturnLink);
   cv.put("txn_so_disc", intDisc);
   cv.put("txn_ord_add", intOrderAdd);
   cv.put("txn_so_bonuscheck", intBonusChecking);
   cv.put("txn_so_altship", intAltShipping);
   cv.put("prd_matrix", intPrdMatrix);
   cv.put("partial_dlvy", intPartialDlvy);
   
   // intDisableSoPrice is stored under txn_so_unitprice.
   cv.put("txn_so_unitprice", intDisableSoPrice);
   cv.put("cust_block_flag", intCustBlock);
   
   cv.put("cheque_bounce_flag", intBounceCheque);
   cv.put("default_payterm_flag", intDefaultPayterm);
   
   cv.put("txn_ret_pric_ovr", intTraPriceOverwrite);
   cv.put("txn_ret_line_type", intTraLineType);
   cv.put("txn_ref_paymt",  intRefusePayment );
   
    // All 33 control flags are written together to every row of tbl_mst_setup.
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateSecCust(int intGen, int intCont, int intDlvyAdd, int intOpenItem, int intMthSalesHist, int intFactHist, int intPromo, int intIfcRecord, int intOrdStatus, int intCustDisc, int intPlanHist, int intTraHist, int intPaf, int intInvHist, int intArAging, int intReminder, int intNonBuy  ){
  try{
   ContentValues cv = new ContentValues(); 
   cv.put("cust_general_lock", intGen); 
   cv.put("cust_cont_lock", intCont); 
   cv.put("cust_dlvy_lock", intDlvyAdd); 
   cv.put("cust_open_item_lock", intOpenItem); 
   // As in updateControlTxn, MthSalesHist maps to mth_ach, FactHist to sfms and IfcRecord to drc.
   cv.put("cust_mth_ach_lock", intMthSalesHist); 
   cv.put("cust_sfms_lock", intFactHist); 
   cv.put("cust_promo_lock", intPromo); 
   cv.put("cust_drc_lock", intIfcRecord);
   cv.put("cust_ord_status_lock", intOrdStatus);
   cv.put("cust_disc_lock", intCustDisc);
   cv.put("cust_plan_lock", intPlanHist);
   cv.put("cust_mth_tra_lock", intTraHist);
   cv.put("paf_lock", intPaf);
   
   cv.put("cust_invoice_lock", intInvHist);
   cv.put("cust_ar_aging_lock", intArAging);
   
   cv.put("reminder_flag", intReminder);
   cv.put("non_buying", intNonBuy);
   
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateSecTxn(int intIfc, int intSo, int intFact, int intColl, int intMss, int intVisit, int intGrtn, int intDn, int intSmpl, int intPhoneIn, int intPlan ){
  try{
   ContentValues cv = new ContentValues(); 
   // Each lock value goes to every row, with Ifc stored as drc_lock, Fact as sfms_lock and Grtn as
   // return_lock.
   cv.put("drc_lock", intIfc); 
   cv.put("so_lock", intSo); 
   cv.put("sfms_lock", intFact); 
   cv.put("coll_lock", intColl); 
   cv.put("mss_lock", intMss); 
   cv.put("visit_lock", intVisit);
   cv.put("return_lock", intGrtn);
   cv.put("dn_lock", intDn);
   cv.put("smpl_lock", intSmpl);
   cv.put("phonein_lock", intPhoneIn);
   cv.put("pre_plan_lock", intPlan);
   
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateSign(int intIfc, int intSo, int intGrtn, int intFact, int intMss, int intColl, int intVisit, int intSmpl  ){
  try{
   ContentValues cv = new ContentValues(); 
   // Signature flags follow the same renaming: Ifc to sig_drc, Grtn to sig_ret, Fact to sig_sfms.
   cv.put("sig_drc", intIfc); 
   cv.put("sig_so", intSo); 
   cv.put("sig_ret", intGrtn); 
   cv.put("sig_sfms", intFact); 
   cv.put("sig_mss", intMss); 
   cv.put("sig_coll", intColl); 
   cv.put("sig_visit", intVisit);
   cv.put("sig_smpl", intSmpl);
   
    DB.update("tbl_mst_setup", cv, null, null);
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateSetupTableInt(HashMap<String, Integer> mapSetup ) {
  String strValue = "";
  try{
   
   // loop and auto set data to column;
   Iterator<String> iterator = mapSetup.keySet().iterator();  
   while (iterator.hasNext()) {  
    String strSetup = iterator.next().toString().trim();
    Object obj = mapSetup.get(strSetup); 
    // A null value leaves strValue as it was, so that code gets the previous entry's value, or ""
    // if it comes first. For example, with {a:1, b:null}, iterating a then b writes "1" to b.
    if (obj != null) {  
     strValue = obj.toString();
    } 
    
    ContentValues updateSetup = new ContentValues(); 
    updateSetup.put("setup_value", strValue); 
    // The stored setup_code must equal the trimmed key exactly; unmatched keys are dropped without
    // an insert.
    DB.update("tbl_mst_setup", updateSetup , "setup_code = '" +strSetup+"'" , null);
   }
   
    return true;
  }
  catch(Exception e)
  {
   return false;
  }
 }
 
 public Boolean updateSetupTable(HashMap<String, String> mapSetup) {
  String strValue = "";
  try {
   
   // loop and auto set data to column;
   Iterator<String> iterator = mapSetup.keySet().iterator();  
   while (iterator.hasNext()) {  
    String strSetup = iterator.next().toString().trim();
    Object obj = mapSetup.get(strSetup); 
    // The same carry-over applies: a null value reuses the previous entry's value.
    if (obj != null) {  
     strValue = obj.toString();
    }
    
    // if not exist, insert
    ContentValues updateSetup = new ContentValues(); 
    updateSetup.put("setup_value", strValue); 
    // RTRIM lets stored codes with trailing spaces still match. An update count of 0 means no row
    // has this code, so one is inserted.
    if (DB.update("tbl_mst_setup", updateSetup, "RTRIM(setup_code) = '" +strSetup+"'" , null) == 0) {
     ContentValues cv = new ContentValues();  
     // The new row takes its sales rep, sales area and team from cls_variable at the moment of the
     // call.
     cv.put("salesrep_code", cls_variable.getSalesmanCode()); 
     cv.put("sales_area_code", cls_variable.getSalesAreaCode()); 
     cv.put("setup_code", strSetup); 
     cv.put("setup_value", strValue); 
     cv.put("team_code", cls_variable.getStrTeamCode()); 
     
     DB.insert("tbl_mst_setup", cv);
    }   
   }
   
   return true;
  } catch(Exception e) {
   return false;
  }
 }
 
 public Boolean updateLocalSetupTable(HashMap<String, String> mapSetup) {
  String strValue = "";
  try {
   
   // loop and auto set data to column;
   Iterator<String> iterator = mapSetup.keySet().iterator();  
   while (iterator.hasNext()) {  
    String strSetup = iterator.next().toString().trim();
    Object obj = mapSetup.get(strSetup); 
    if (obj != null) {  
     strValue = obj.toString();
    }  
    
    ContentValues updateSetup = new ContentValues(); 
    updateSetup.put("setup_value", strValue); 
    // Targets the local setup table, matches setup_code exactly, and inserts nothing when no row
    // matches.
    DB.update("tbl_mst_local_setup", updateSetup, "setup_code = '" +strSetup+"'" , null);
   }
   
   return true;
  } catch(Exception e) {
   return false;
  }
 }
 
 public Integer TableExists(String strTable){
  Integer intCount = 0;
  try
        {
         // The name test uses SQLite's default binary comparison, so the case must match the name
         // the table was created with.
         String strSQL = "SELECT name FROM sqlite_master WHERE type='table' and name ='" + strTable + "'";
         Cursor cur = DB.query(strSQL);
         // The count is 0 or 1 because table names in sqlite_master are unique.
         intCount = cur.getCount();
         cur.close();

        }
  catch(Exception e)
        {
   // On failure it logs and returns 0, so callers treat the table as absent.
   Log.i("CheckTableTxn", e.getMessage());
        }
  return intCount;
 }
 
 
 public void ClearHist(){
  
  
  // Each detail table is cleared before its header, because the detail condition reads txn_no from
  // the header; clearing headers first would leave detail rows that no longer match. Detail rows
  // whose txn_no has no header are kept.
  if (TableExists("TBL_TXN_DRC_DTL") > 0 )
   DB.delete("TBL_TXN_DRC_DTL", "txn_no IN (SELECT txn_no FROM TBL_TXN_DRC_HDR  )", null);
  
  if (TableExists("TBL_TXN_DRC_HDR") > 0 )
   DB.delete("TBL_TXN_DRC_HDR", "", null);
  
   
  // Both MSS detail tables key off the same header, so both run before TBL_TXN_MSS_HDR_ADV is
  // cleared.
  if (TableExists("TBL_TXN_MSS_DTLMULTI_ADV") > 0 )
   DB.delete("TBL_TXN_MSS_DTLMULTI_ADV", "txn_no IN (SELECT txn_no FROM TBL_TXN_MSS_HDR_ADV )", null);
  
  if (TableExists("TBL_TXN_MSS_DTL_ADV") > 0 )
   DB.delete("TBL_TXN_MSS_DTL_ADV", "txn_no IN (SELECT txn_no FROM TBL_TXN_MSS_HDR_ADV )", null);
  
  if (TableExists("TBL_TXN_MSS_HDR_ADV") > 0 )
   DB.delete("TBL_TXN_MSS_HDR_ADV", "", null);
  
  
  if (TableExists("TBL_TXN_ORD_DTL") > 0 )
   DB.delete("TBL_TXN_ORD_DTL", "txn_no IN (SELECT txn_no FROM TBL_TXN_ORD_HDR )", null);
  
  if (TableExists("TBL_TXN_ORD_HDR") > 0 )
   DB.delete("TBL_TXN_ORD_HDR", "", null);
  
   
  if (TableExists("TBL_TXN_TRADE_RET_DTL") > 0 )
   DB.delete("TBL_TXN_TRADE_RET_DTL", "txn_no IN (SELECT txn_no FROM TBL_TXN_TRADE_RET_HDR )", null);
  
  if (TableExists("TBL_TXN_TRADE_RET_HDR") > 0 )
   DB.delete("TBL_TXN_TRADE_RET_HDR", "", null);
   
   
  if (TableExists("TBL_TXN_SFMS_DTL") > 0 )
   DB.delete("TBL_TXN_SFMS_DTL", "txn_no IN (SELECT txn_no FROM TBL_TXN_SFMS_HDR )", null);
  
  if (TableExists("TBL_TXN_SFMS_HDR") > 0 )
   DB.delete("TBL_TXN_SFMS_HDR", "", null);
    
  // Add-on rows are matched on salesrep_code, route_date and cust_code joined together; a NULL in
  // any of them makes the joined value NULL, so that row never matches.
  if (TableExists("TBL_TXN_CUSTPLAN_ADDON") > 0 )
   DB.delete("TBL_TXN_CUSTPLAN_ADDON", "salesrep_code||route_date||cust_code IN (SELECT  salesrep_code||route_date||cust_code FROM  TBL_TXN_CUSTPLAN )", null);
  
  if (TableExists("TBL_TXN_CUSTPLAN") > 0 )
   DB.delete("TBL_TXN_CUSTPLAN", "", null);
   
  // The daily time summary has no header table, so it is cleared on its own, last.
  if (TableExists("TBL_TXN_DAILY_TIME_SUMM") > 0 )
   DB.delete("TBL_TXN_DAILY_TIME_SUMM", "", null);
  
 }

}

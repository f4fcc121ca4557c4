/*
 * Android screen that records an MSS questionnaire for one customer visit. The user picks a title,
 * its questions fill a list, and tapping a question opens cls_mss_ques. The header, detail and
 * multi-detail answers live in three in-memory tables held in static fields. Save first writes
 * those tables through cls_txn_mss, then a dialog stamps the whole transaction "P" or "K" and, for
 * a new transaction, advances the MSS running number and the daily summary count. Backing out of a
 * new transaction with no stored header can instead record an empty header with a reason and a
 * comment.
 */
package valronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_bottommenu;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_mss;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import solmevo.cls_txn_history_old;

public class cls_mss extends EPActivityBase {
	/**
	 * Static, so these tables are shared by every instance and outlive a single activity; onCreate
	 * replaces them each time. After TitleDialogOnClick runs, dtTxnHdr holds exactly one row,
	 * which saveTxn and btnOKOnClick reach through getRow(0).
	 */
	static cls_datatable dtTxnHdr;	
	static cls_datatable dtTxnDtl;
	static cls_datatable dtTxnDtlMulti;
	/**
	 * Backs the question list adapter; ans_flag is set to "Y" for each question that has a detail
	 * or multi-detail row.
	 */
	static cls_datatable dtQues;
	/**
	 * Parallel list of cls_mss_content built from q_name and ques_code, kept only so it can go
	 * into the saved-state bundle.
	 */
	static ArrayList<cls_mss_content> aryQues;
	/**
	 * Static, so onCreate nulls it before reading extras; otherwise a number left by an earlier
	 * instance would make a new visit look like an existing one.
	 */
	static String strTxnNo;
	private ListView lvQues;
	private QuesAdapter adpQues;
	
	private cls_datagrid dgQues;
	private cls_bottommenu BottomMenu;
	private cls_topmenu TopMenu;
	private cls_menu.cls_menu_item mnuSave;
	private cls_menu.cls_menu_item mnuView;
	private cls_menu.cls_menu_item mnuSumm;
	private cls_menu.cls_menu_item mnuReset;
	private AlertDialog TxnSaveDialog;
	private AlertDialog ExitDialog;
	private AlertDialog TitleDialog;
	private AlertDialog ActionDialog;
	private CharSequence[] ActionList;
	private EditText etMssNo;
	private EditText etCust;
	private EditText etTitle;
	private cls_txn_mss mssDB = new cls_txn_mss();
	/**
	 * True only when no txn_no extra arrives; it decides whether saving and exiting bump the
	 * running number and daily summary.
	 */
	private boolean isNewTxn = false;
	private String strContCode;
	private String strContName;
	private String strCustCode;
	private String strCustName;
	private String strVisitId;
	private String strTxnStatus;
	private String strTitleCode;
	/**
	 * Treated as set only when its length is over 1; the extras default it to "".
	 */
	private String strBackdate;
	private boolean isMandatory = false;
	private int scale;
	/**
	 * Request code for the summary screen; onActivityResult has no case for it, so returning from
	 * the summary changes nothing.
	 */
	private final int MSSSummary = 4;
	
	//For Comment
	private Dialog CommentDialog;
	private Calendar cal;
	private Spinner spnReason;
	private EditText txtComment;
	private Button btnOK;
	private Button btnCancel;

	private List<String> lstTitleName;
	private List<String> lstTitleCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try
		{
			// At density 1.0 the scale is 1. Any other density is multiplied by 1.5 and truncated,
			// e.g. 2.0 gives 3 and 0.75 gives (int)1.125 = 1.
			if (this.getResources().getDisplayMetrics().density != 1.0f) {
				scale = (int) (1.5f * this.getResources().getDisplayMetrics().density);
			}
			else {
				scale = (int) this.getResources().getDisplayMetrics().density;
			}
			
			setContentView(R.layout.frm_txn_mss);
			strTxnNo = null;
			
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();

			if (myBundle != null)
			{
				strCustCode = myBundle.getString("cust_code");
				strCustName = myBundle.getString("cust_name");
				strContCode = myBundle.getString("cont_code");
				strContName = myBundle.getString("cont_name");
				strTxnNo = myBundle.getString("txn_no");
				strVisitId = myBundle.getString("visit_id");
				strTxnStatus = myBundle.getString("txn_status");
				strBackdate = myBundle.getString("back_date", "");
			}
						
			// New transaction: the last six characters of the generated number are compared with
			// the latest stored number, and the generator is advanced once per step until it
			// passes it. Example: generated suffix 5 with latest 7 calls UpdateTxnNo three times,
			// for 5, 6 and 7, and then generates again. Non-numeric values throw and land in the
			// catch below.
			if (strTxnNo == null) {
				isNewTxn = true;
				// Every new transaction starts in status "K", which keeps Save and Reset enabled.
				strTxnStatus = "K";
				int intNullNo = Integer.parseInt(cls_gen_txn_no.GenTxnNo("MSS").substring(cls_gen_txn_no.GenTxnNo("MSS").length()-6));
				int intTxnHistNo;
				if(cls_format.formatString(cls_txn_mss.getLatestTxnNo()).equals("")) {
					intTxnHistNo = 0;
				} else {
					intTxnHistNo = Integer.parseInt(cls_txn_mss.getLatestTxnNo());
				}
				while(intNullNo <= intTxnHistNo) {
					cls_gen_txn_no.UpdateTxnNo("MSS");
					intNullNo++;
				}
				strTxnNo = cls_gen_txn_no.GenTxnNo("MSS");
			}
				
			aryQues = new ArrayList<cls_mss_content>();
			dtQues = new cls_datatable();
			
			dtTxnHdr = new cls_datatable();
			dtTxnDtl = new cls_datatable();
			dtTxnDtlMulti = new cls_datatable();
			
			dtTxnHdr.addAllColumns(new String[] {"txn_no", "txn_status", "cust_code", "cont_code",
					"cont_name", "sales_area_code", "salesrep_code", 
					"visit_id", "txn_date_in", "txn_date_out", "act_txn_date", "title_code", "gen_comment", "cancel_reason", "reason_code", "txn_timestamp"});
			dtTxnDtl.addAllColumns(new String[] {"txn_no", "txn_status", "title_code","ques_code", "sub_ques_code", "criteria_code","expec", "date_val", "opt_val", "txn_timestamp"});
			dtTxnDtlMulti.addAllColumns(new String[] {"txn_no", "txn_status", "title_code","ques_code", "sub_ques_code", "criteria_code","expec", "ind", "txn_timestamp"});
			
			etMssNo = (EditText)findViewById(R.id.txt_txn_no_txn_mss);
			
			etCust = (EditText)findViewById(R.id.txt_cust_txn_mss);
			etTitle = (EditText)findViewById(R.id.txt_title_txn_mss);
			
			//Set Header
			etCust.setText(strCustName);			
			// The setting value "1" makes answers mandatory; the flag is only forwarded to the
			// question screen.
			isMandatory = (cls_variable.retrieveSetupSettingValue("mss_mandatory").equals("1"))? true : false;

			// Titles are read into two parallel lists, so a dialog item's position is also its
			// index into lstTitleCode.
			Cursor csr = mssDB.getTitleList();

			lstTitleName = new ArrayList<String>();
			lstTitleCode = new ArrayList<String>();
			if (csr.moveToFirst()) {
				do {
					lstTitleName.add(csr.getString(csr.getColumnIndex("title_name")));
					lstTitleCode.add(csr.getString(csr.getColumnIndex("title_code")));
				} while (csr.moveToNext());
			}
			csr.close();
			
			CharSequence[] title = lstTitleName.toArray(new CharSequence[lstTitleName.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.txn_mss_select_title));
			builder.setItems(title, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					TitleDialogOnClick(position);
				}
			});
	        TitleDialog = builder.create();
	        // Back on the title dialog closes the whole screen, because no title means there is
	        // nothing to answer.
	        TitleDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return TitleDialogOnKey(dialog, keyCode, event);
				}
			});
			

			dtQues.addAllColumns(new String[] {"ans_flag", "title_code", "ques_code", "ques_name","sub_name", "seq" });
			lvQues = (ListView)findViewById(R.id.lv_quest_txn_mss);
			// The adapter keeps this table reference, so TitleDialogOnClick refills dtQues in
			// place. When dtQues is reassigned, as on restore, a new adapter must be built.
			adpQues = new QuesAdapter(this, dtQues, scale);
			lvQues.setAdapter(adpQues);
			lvQues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					lvQuestOnItemClick(arg0, arg1, arg2, arg3);
				}
			});
			
			etMssNo.setText(strTxnNo);

			//Action
			List<String> actions = new ArrayList<String>();
			actions.add(getString(R.string.txn_mss_cust_dtl));
			actions.add(getString(R.string.txn_mss_prd));
			actions.add(getString(R.string.txn_mss_txn_hist));
			ActionList = actions.toArray(new CharSequence[actions.size()]);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.txn_mss_action_view));
			builder.setItems(ActionList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					ActionDialogOnClick(position);
				}
			});
			ActionDialog = builder.create();

			//Bottom/Top Menu
			BottomMenu = new cls_bottommenu(this);
			mnuView = BottomMenu.newMenuItem(R.drawable.btn_btm_info);
			mnuSave = BottomMenu.newMenuItem(R.drawable.btn_btm_save);
			mnuReset = BottomMenu.newMenuItem(R.drawable.btn_btm_cancel);
			mnuSumm = BottomMenu.newMenuItem(R.drawable.btn_btm_history);
			BottomMenu.addMenuItem(mnuSumm);
			BottomMenu.addMenuItem(mnuSave, cls_menu.RIGHT);
			BottomMenu.addMenuItem(mnuReset, cls_menu.RIGHT);
			BottomMenu.addMenuItem(mnuView, cls_menu.RIGHT);
			BottomMenu.create();

			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.txn_mss));
			cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
			TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);

			mnuHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					mnuHelpOnClick(v);
				}
			});
			mnuView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					mnuViewOnClick(v);
				}
			});
			mnuReset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					mnuResetOnClick(v);
				}
			});
			mnuSumm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					mnuSummOnClick(v);
				}
			});
			mnuSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					mnuSaveOnClick(v);
				}
			});

			// An existing transaction not in "K" is read-only for saving, and Reset needs status
			// "K". Example: an existing "P" disables both; a new one keeps both.
			if ((!isNewTxn && !strTxnStatus.equals("K"))) {
				mnuSave.disable();
			}
			if (!strTxnStatus.equals("K")) {
				mnuReset.disable();
			}
			// An existing transaction opens on the first title, in list order, that has a stored
			// header, and return ends onCreate there. If no title matches, nothing loads and no
			// dialog appears. A new transaction asks for a title instead.
			if(!isNewTxn) {
				int i = 0;
				for (String title_code : lstTitleCode){
					if(getCountAndClose(mssDB.getTxnHdr(strTxnNo, title_code)) != 0) {
						TitleDialogOnClick(i);
						return;
					}
					i++;
				}
			}
			else {
				TitleDialog.show();
			}
			
		}
		catch(Exception ex)
		{
			// Any failure above only shows its message, leaving the screen partly built.
			cls_dialog.Err(this, ex.getMessage());
		}
	
	}
	
	@Override
	protected void onResume() {

		super.onResume();

	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		// save data
		super.onSaveInstanceState(savedInstanceState);
		// Keeps the in-memory tables, the chosen title, status, mandatory flag and the Parcelable
		// DB helper across recreation.
		savedInstanceState.putSerializable("Datatable", dtQues);
		savedInstanceState.putParcelableArrayList("Question", aryQues);
		savedInstanceState.putSerializable("TxnHdr", dtTxnHdr);
		savedInstanceState.putSerializable("TxnDtl", dtTxnDtl);
		savedInstanceState.putSerializable("TxnDtlMulti", dtTxnDtlMulti);
		savedInstanceState.putString("title_code", strTitleCode);
		savedInstanceState.putString("txn_status", strTxnStatus);
		savedInstanceState.putBoolean("is_mandatory", isMandatory);
		savedInstanceState.putParcelable("mssDB", mssDB);
	}
	
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // restore data
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
		    dtQues = (cls_datatable)savedInstanceState.getSerializable("Datatable");
            aryQues = savedInstanceState.getParcelableArrayList("Question");
            dtTxnHdr = (cls_datatable)savedInstanceState.getSerializable("TxnHdr");
            dtTxnDtl = (cls_datatable)savedInstanceState.getSerializable("TxnDtl");
            dtTxnDtlMulti = (cls_datatable)savedInstanceState.getSerializable("TxnDtlMulti");
            strTitleCode = savedInstanceState.getString("title_code");
            strTxnStatus = savedInstanceState.getString("txn_status");
            isMandatory = savedInstanceState.getBoolean("is_mandatory");
            mssDB = (cls_txn_mss)savedInstanceState.getParcelable("mssDB");
            
            // A new adapter is needed because dtQues now points at the restored table, not the one
            // the old adapter held.
            adpQues = new QuesAdapter(this, dtQues, scale);
            lvQues.setAdapter(adpQues);
            adpQues.notifyDataSetChanged();
	    }
    }

	/**
	 * Loads one title: its questions, then its header, detail and multi-detail rows for strTxnNo,
	 * and marks answered questions. Earlier in-memory rows for another title are dropped unless
	 * saveTxn already wrote them.
	 */
	private void TitleDialogOnClick(int position){
		etTitle.setText(lstTitleName.get(position));
		strTitleCode = lstTitleCode.get(position);				
		Cursor csr;
		csr = mssDB.getQuestions(strTitleCode);
		// Cleared in place rather than replaced so the list adapter still points at this table.
		dtQues.clear();
		aryQues.clear();
		
		if (csr.moveToFirst()){
			do{
				cls_datatable.cls_datarow dr = dtQues.newRow();
				dr.set("ans_flag", csr.getString(csr.getColumnIndex("ans_flag")));
				dr.set("title_code", csr.getString(csr.getColumnIndex("title_code")));
				dr.set("ques_code", csr.getString(csr.getColumnIndex("ques_code")));
				dr.set("ques_name", csr.getString(csr.getColumnIndex("ques_name")));
				dtQues.add(dr);
				// The list shows ques_name, while aryQues takes its text from the q_name column.
				aryQues.add(new cls_mss_content(csr.getString(csr.getColumnIndex("q_name")), csr.getString(csr.getColumnIndex("ques_code"))));
			}while(csr.moveToNext());
		}
		
		dtTxnHdr.clear();
		dtTxnDtl.clear();
		dtTxnDtlMulti.clear();
		
		csr.close();
		csr = mssDB.getTxnHdr(strTxnNo, strTitleCode);
		cls_datatable.cls_datarow dr = dtTxnHdr.newRow();
		// Exactly one stored header row is copied. Zero rows, or more than one, falls to building
		// a fresh row.
		if (csr.getCount() == 1) {
			if (csr.moveToFirst()){
				do{
					dr.set("txn_no", csr.getString(csr.getColumnIndex("txn_no")));
					dr.set("txn_status", csr.getString(csr.getColumnIndex("txn_status")));					
					dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));
					dr.set("cont_code", csr.getString(csr.getColumnIndex("cont_code")));
					dr.set("cont_name", csr.getString(csr.getColumnIndex("cont_name")));
					dr.set("sales_area_code", csr.getString(csr.getColumnIndex("sales_area_code")));
					dr.set("salesrep_code", csr.getString(csr.getColumnIndex("salesrep_code")));
					dr.set("visit_id", csr.getString(csr.getColumnIndex("visit_id")));
					// With a back date, both date-in and date-out take the back date, and
					// act_txn_date keeps the stored date-out.
					if(strBackdate.length() > 1){
						dr.set("txn_date_out", strBackdate);
						dr.set("txn_date_in", strBackdate);
						dr.set("act_txn_date", csr.getString(csr.getColumnIndex("txn_date_out")));
					}
					else {
						dr.set("txn_date_out", csr.getString(csr.getColumnIndex("txn_date_out")));
						dr.set("txn_date_in", csr.getString(csr.getColumnIndex("txn_date_in")));
						dr.set("act_txn_date", csr.getString(csr.getColumnIndex("txn_date_out")));
					}
					dr.set("title_code", csr.getString(csr.getColumnIndex("title_code")));
					dr.set("gen_comment", csr.getString(csr.getColumnIndex("gen_comment")));
					dr.set("cancel_reason", csr.getString(csr.getColumnIndex("cancel_reason")));
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
					dr.set("txn_timestamp", csr.getString(csr.getColumnIndex("txn_timestamp")));
				} while(csr.moveToNext());
			}
		}
		else {
			// Fresh header: status "K", area and salesman from cls_variable, and an empty date-out
			// until saveTxn stamps it. date_in is the back date or now; act_txn_date is always
			// now.
			cal = Calendar.getInstance();
			dr.set("txn_no", strTxnNo);			
			dr.set("txn_status", "K");
			dr.set("cust_code", strCustCode);
			dr.set("cont_code", strContCode);
			dr.set("cont_name", strContName);
			dr.set("sales_area_code", cls_variable.getSalesAreaCode());
			dr.set("salesrep_code", cls_variable.getSalesmanCode());
			dr.set("visit_id", strVisitId);
			if(strBackdate.length() > 1){
				dr.set("txn_date_out", "");
				dr.set("txn_date_in", strBackdate);
				dr.set("act_txn_date", cls_format.formatLongDate(cal.getTime()));
			}
			else{
				dr.set("txn_date_out", "");
				dr.set("txn_date_in", cls_format.formatLongDate(cal.getTime()));
				dr.set("act_txn_date", cls_format.formatLongDate(cal.getTime()));
			}
			dr.set("title_code", strTitleCode);
			dr.set("gen_comment", "");
			dr.set("cancel_reason", "");
			dr.set("reason_code", "");
			dr.set("txn_timestamp", "");
		}
		dtTxnHdr.add(dr);
		csr.close();
		// Reused filter: title_code stays fixed and ques_code is swapped for each detail row to
		// find the matching question.
		HashMap<String, String> condition;
		condition = new HashMap<String, String>();
		condition.put("title_code", strTitleCode);
		condition.put("ques_code", "");
		Cursor csr1;
		csr1 = mssDB.getTxnDtl(strTxnNo, strTitleCode);
		
		if (csr1.moveToFirst()){
			do{
				dr = dtTxnDtl.newRow();
				// Copies each column of dtTxnDtl by name, so the detail query must return every
				// one of those columns.
				for(int i = 0; i < dtTxnDtl.getColumnSize(); i++) {
					dr.set(dtTxnDtl.getColumnName(i), csr1.getString(csr1.getColumnIndex(dtTxnDtl.getColumnName(i))));
				}
				dtTxnDtl.add(dr);
				condition.remove("ques_code");
				condition.put("ques_code", dr.get("ques_code"));
				// Example: a detail row for question Q1 marks the dtQues row for this title and Q1
				// with "Y". Several rows for Q1 just set it again.
				cls_datatable.cls_datarow[] select = dtQues.select(condition);
				for (cls_datatable.cls_datarow r : select){
					r.set("ans_flag", "Y");
					dtQues.update(r);
				}
			}while(csr1.moveToNext());
		}
		
		csr1.close();
		// Multi-detail rows mark questions answered the same way.
		csr1 = mssDB.getTxnDtlMulti(strTxnNo, strTitleCode);
		if (csr1.moveToFirst()){
			do{
				dr = dtTxnDtlMulti.newRow();
				for(int i = 0; i < dtTxnDtlMulti.getColumnSize(); i++) {
					dr.set(dtTxnDtlMulti.getColumnName(i), csr1.getString(csr1.getColumnIndex(dtTxnDtlMulti.getColumnName(i))));
				}
				dtTxnDtlMulti.add(dr);
				condition.remove("ques_code");
				condition.put("ques_code", dr.get("ques_code"));
				cls_datatable.cls_datarow[] select = dtQues.select(condition);
				for (cls_datatable.cls_datarow r : select){
					r.set("ans_flag", "Y");
					dtQues.update(r);
				}
			}while(csr1.moveToNext());
		}
		csr1.close();
		
		adpQues.notifyDataSetChanged();		
	}
	
	/**
	 * Back finishes the activity and returns false so the dialog still handles it. Every other key
	 * returns true and is swallowed while the dialog is open.
	 */
	private boolean TitleDialogOnKey(DialogInterface dialog, int keyCode,KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			finish();
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Passes the tapped row's question with the title, status, position and mandatory flag.
	 * Request code 0 makes onActivityResult refresh the list.
	 */
	private void lvQuestOnItemClick(AdapterView<?> parent, View vw,int position, long id){
		Intent i = new Intent(this,cls_mss_ques.class); 
		Bundle rptData = new Bundle(); 
		rptData.putString("ques_code", dtQues.getRow(position).get("ques_code"));
		rptData.putString("title_code", strTitleCode);
		rptData.putString("txn_status", strTxnStatus);
		rptData.putInt("spn_position", position);
		rptData.putBoolean("is_mandatory", isMandatory);
		i.putExtras(rptData); 		
		startActivityForResult(i, 0);
	}
	
	private void mnuHelpOnClick(View v) {
		Intent i = new Intent(this,cls_help.class); 
		Bundle rptData = new Bundle();
		rptData.putString("topic_name", getString(R.string.txn_time_in_mss));
		i.putExtras(rptData);
		startActivityForResult(i, 0);
	}
	
	private void mnuViewOnClick(View v){
		ActionDialog.show();			
	}

	/**
	 * Removes every detail and multi-detail row for the current title and blanks its ans_flag
	 * values. Only the in-memory tables change here.
	 */
	private void mnuResetOnClick(View v) {
		try {
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("title_code", strTitleCode);

			cls_datatable.cls_datarow[] dtl_rows = dtTxnDtl.select(condition);
			cls_datatable.cls_datarow[] dtlmulti_rows = dtTxnDtlMulti.select(condition);
			cls_datatable.cls_datarow[] ques_rows = dtQues.select(condition);
			for (cls_datatable.cls_datarow r : dtl_rows) {
				dtTxnDtl.remove(r);
			}
			for (cls_datatable.cls_datarow r : dtlmulti_rows) {
				dtTxnDtlMulti.remove(r);
			}
			for (cls_datatable.cls_datarow r : ques_rows) {
				r.set("ans_flag", "");
				dtQues.update(r);
			}

			// Redraws the rows on screen so the cleared flags show.
			lvQues.invalidateViews();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_mss.mnuResetOnClick:" + ex.getMessage());
		}
	}

private void mnuSummOnClick(View v) {
	
		try {
			Intent Intent1 = new Intent(this, cls_mss_summ.class);
			startActivityForResult(Intent1, MSSSummary);
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_mss.mnuSummOnClick:" + ex.getMessage());
		}
	}

	/**
	 * Writes the tables first. A new transaction that still has no header for this title had no
	 * answers, because saveTxn skipped it, so nothing is confirmed. The confirm dialog is built
	 * once and reused.
	 */
	private void mnuSaveOnClick(View v){

		saveTxn();
		if(isNewTxn && (getCountAndClose(mssDB.getTxnHdr(strTxnNo, strTitleCode)) == 0)) {
			cls_dialog.Info(this, getString(R.string.txn_mss_nothing_to_save));		
			return;
		}

		if  ( TxnSaveDialog == null ){
			AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			builder.setTitle("Save");
		 	builder.setMessage(R.string.strConfirmSave);
		 	// Confirm stores status "P", KIV stores "K", and Back only closes the dialog.
		 	builder.setPositiveButton(R.string.txn_mss_confirm,    new DialogInterface.OnClickListener() {
		 		public void onClick(DialogInterface dialog, int whichButton) {
		 			TxnSaveDialogSaveTxn("P");
		        }
		 	});
		    builder.setNeutralButton(R.string.txn_mss_kiv, new DialogInterface.OnClickListener() {
		 		public void onClick(DialogInterface dialog, int whichButton) {
		 			TxnSaveDialogSaveTxn("K");
		   		        }
		 	});
		    builder.setNegativeButton(R.string.txn_mss_back, new DialogInterface.OnClickListener() {
		 		public void onClick(DialogInterface dialog, int whichButton) {
		   		        }
		 	});
		    TxnSaveDialog = builder.create();
		}

		// show() does not block, so the score dialog below opens at once, on top of the confirm
		// dialog.
		TxnSaveDialog.show();

		
		// Sums the per-criteria score for each detail row with a non-empty criteria_code;
		// multi-detail rows are not scored. Example: rows scoring 3 and 5 plus one with empty
		// criteria give 8.
		int score = 0;
		for (int i=0; i<dtTxnDtl.getAllRows().size(); i++){
			cls_datatable.cls_datarow dr = dtTxnDtl.getRow(i);
			String code = dr.get("criteria_code");
			String quesCode = dr.get("ques_code");
			String subQuesCode = dr.get("sub_ques_code");
			if (code != null && !code.isEmpty()) {
				score += mssDB.getScore(strTitleCode, quesCode, subQuesCode, code);
			}
		}

		int totalScore = mssDB.getTotalScore(strTitleCode);

		String message = getResources().getString(R.string.txn_mss_score_msg, score, totalScore);

		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.txn_mss_score_title)
				.setMessage(message)
				.setPositiveButton(R.string.txn_so_btn_ok, null)
				.create();
		alertDialog.show();
	}
	
	/**
	 * Position 0 opens customer details under request 0, so the list refreshes on return. Position
	 * 1 opens products under 2. Any other position opens history under 1 with txn_type "3".
	 */
	private void ActionDialogOnClick(int position){
		if(position == 0) {
			Intent i = new Intent(this,cls_cust_dtl_general.class);
			Bundle rptData = new Bundle(); 
			rptData.putString("Cust_Code", strCustCode); 
			rptData.putString("Cust_Name", strCustName); 
			i.putExtras(rptData); 					
			startActivityForResult(i, 0);
		}
		else if (position == 1) {
			Intent i = new Intent(this,cls_mst_product.class);
			startActivityForResult(i, 2);
		}
		else {
			Intent i = new Intent(this,cls_txn_history_old.class);
			Bundle rptData = new Bundle();
			rptData.putString("txn_type", "3");
			rptData.putString("cust_code",strCustCode);
			i.putExtras(rptData); 
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Writes only when a title is chosen and there is at least one detail or multi-detail row.
	 * Date-out becomes the back date or now, and the timestamp is always now.
	 */
	private void saveTxn(){
		if(strTitleCode != null && (dtTxnDtl.getRowSize() != 0 || dtTxnDtlMulti.getRowSize() != 0)) {
			cal = Calendar.getInstance();
			if(strBackdate.length() > 1){
				dtTxnHdr.getRow(0).set("txn_date_out", strBackdate);
			}
			else {
				dtTxnHdr.getRow(0).set("txn_date_out", cls_format.formatLongDate(cal.getTime()));
			}
			dtTxnHdr.getRow(0).set("txn_timestamp", cls_format.formatLongDate(cal.getTime()));
			mssDB.saveTxn(dtTxnHdr, dtTxnDtl, dtTxnDtlMulti);
		}
	}
	
	/**
	 * Updates status and date for the whole transaction number, not one title. For a new
	 * transaction it also counts the day's summary and advances the running number before
	 * returning RESULT_OK.
	 */
	private void TxnSaveDialogSaveTxn(String strSaveMode){
		cal = Calendar.getInstance();
		mssDB.updateTxn(strTxnNo, strSaveMode, cls_format.formatLongDate(cal.getTime()));	
		if(isNewTxn){
			// Relies on cal having been set just above; updateDailyTimeSumm reads its date from
			// that field.
			updateDailyTimeSumm();
			cls_gen_txn_no.UpdateTxnNo("MSS");
		}
		cls_gen_txn_no.isTxnSaved = true;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(
		final int requestCode, final int resultCode, final Intent intent) 
	{
		// Code 0, from a question, customer details or help, refreshes the list to show changed
		// ans_flag values. Codes 1 and 2 do nothing.
		switch (requestCode) {
			case 0:
				adpQues.notifyDataSetChanged();
				break;
			case 1:
				break;
			case 2:
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts back when a new transaction has no header stored under any title, or an
        // existing one is still "K". Other cases take default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && 
        		((isNewTxn && (getCountAndClose(mssDB.getTxnHdr(strTxnNo)) == 0)) || (!isNewTxn && strTxnStatus.equals("K")))) {       	
        	if  ( ExitDialog == null ){
	    		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			    builder.setTitle("Exit");
			 	builder.setMessage(R.string.strConfirmExit);
			 	builder.setPositiveButton(R.string.txn_mss_yes,    new DialogInterface.OnClickListener() {
			 		public void onClick(DialogInterface dialog, int whichButton) {
			 			// With no title chosen there is nothing to record, so the screen just
			 			// closes. Otherwise exit() may ask for a reason.
			 			if(strTitleCode == null) {
				 			Finish();
			 			}
			 			else {
			 				exit();
			 			}
			   		}
			 	});
			    builder.setNegativeButton(R.string.txn_mss_cancel, new DialogInterface.OnClickListener() {
			 		public void onClick(DialogInterface dialog, int whichButton) {
			   		        }
			 	});
			    ExitDialog = builder.create();
	        }
	        ExitDialog.show();
	        return false;
        }
        else {
        	return super.onKeyDown(keyCode, event);
        }
	}

	/**
	 * The comment dialog opens only when mss_comment_flag is not "1", the transaction is new, and
	 * no header is stored for it. Otherwise the screen simply closes.
	 */
	private void exit() {
		cls_gen_txn_no.isTxnSaved = true;

		boolean enableComment = true;

		String commentbyreason = cls_variable.retrieveSetupSettingValue("mss_comment_flag");
		if(cls_format.formatString(commentbyreason).equals("1")) {
			enableComment = false;
		}
			if (enableComment && isNewTxn && getCountAndClose(mssDB.getTxnHdr(strTxnNo)) == 0) {
				//open comment dialog
				if (CommentDialog == null){
					// Built once and reused; reasons load from the database only on the first
					// build.
					CommentDialog = new Dialog(this, R.style.dialog);
					CommentDialog.setContentView(R.layout.frm_txn_mss_comment);
					ArrayList<cls_mss_content> reason = new ArrayList<cls_mss_content>();
					Cursor csr = mssDB.getReason();
					if (csr.moveToFirst()) {
						do {
							reason.add(new cls_mss_content(csr.getString(csr.getColumnIndex("reason_name")), csr.getString(csr.getColumnIndex("reason_code"))));
						} while (csr.moveToNext());
					}
					csr.close();
					ArrayAdapter<cls_mss_content> adapter = new ArrayAdapter<cls_mss_content>(this, android.R.layout.simple_spinner_item, reason);
					adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

					spnReason = (Spinner) CommentDialog.findViewById(R.id.spn_txn_mss_reason);
					spnReason.setAdapter(adapter);

					btnOK = (Button) CommentDialog.findViewById(R.id.btn_ok_txn_mss);
					btnOK.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnOKOnClick();
						}
					});
					btnCancel = (Button) CommentDialog.findViewById(R.id.btn_cancel_txn_mss);
					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							CommentDialog.dismiss();
						}
					});
					txtComment = (EditText) CommentDialog.findViewById(R.id.txt_txn_mss_comment);
				}
				CommentDialog.show();
			} else {

				finish();
			}
	}
	
	public void Finish() {
		finish();
	}

	/**
	 * Returns the row count and closes the cursor, so callers can test for stored rows inline.
	 */
	private int getCountAndClose(Cursor csr) {
		int count = csr.getCount();
		csr.close();
		return count;
	}
	
	public void btnOKOnClick() {
		// Position 0 counts as no reason chosen, so the user must pick a later entry.
		if (spnReason.getSelectedItemPosition()==0) {
			cls_dialog.Info(this, getString(R.string.txn_mss_select_reason));
		}
		else {
			cal = Calendar.getInstance();
			// Marks the empty header "P" and stamps date-out with now, ignoring any back date,
			// before saving it with the trimmed comment and chosen reason code.
			dtTxnHdr.getRow(0).set("txn_status", "P");
			dtTxnHdr.getRow(0).set("txn_date_out", cls_format.formatLongDate(cal.getTime()));
			dtTxnHdr.getRow(0).set("gen_comment", txtComment.getText().toString().trim());
			dtTxnHdr.getRow(0).set("reason_code", ((cls_mss_content)spnReason.getSelectedItem()).getValue());
			dtTxnHdr.getRow(0).set("txn_timestamp", cls_format.formatLongDate(cal.getTime()));
			mssDB.saveEmptyTxn(dtTxnHdr);
			// Uses cal from above as the summary date, then advances the running number as a
			// normal save does.
			updateDailyTimeSumm();
			cls_gen_txn_no.UpdateTxnNo("MSS");
			CommentDialog.dismiss();
			finish();			
		}
	}
	
	/**
	 * Adapts a datatable to the list, one recycled cls_item_view per question row.
	 */
	private class QuesAdapter extends BaseAdapter {

		private Context mContext;
		private cls_datatable dtCust;
		private int scale;

		public QuesAdapter(Context c, cls_datatable dtCust, int scale) {

			mContext = c;
			this.dtCust = dtCust;
			this.scale = scale;

		}

		public int getCount() { return dtCust.getRowSize(); }
		public Object getItem(int position) { return dtCust.getRow(position); }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {

			cls_item_view ri;
			cls_datatable.cls_datarow dr = dtCust.getRow(position);

			// A new view is inflated only when nothing is recycled; a recycled view is refilled
			// from the current row.
			if (convertView == null) {  
				//if it's not recycled, initialize some attributes
				ri = new cls_item_view(mContext, dr, scale);
			} else {
				ri = (cls_item_view) convertView;
				ri.populate(dr);
			}

			return ri;

		}

		class cls_item_view extends LinearLayout {

			private LinearLayout ll;
			private TextView tvAnsFlag;
			private TextView tvQuesCode;
			private TextView tvQuesName;

			public cls_item_view(Context context, cls_datatable.cls_datarow dr, int scale) {
				super(context);

				// Sets the enclosing adapter's mContext; the cast requires the context to be an
				// Activity to reach its layout inflater.
				mContext = context;
				ll = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.frm_txn_mss_list_item,null);
				tvAnsFlag = (TextView) ll.findViewById(R.id.lbl_txn_mss_ans_flag);
				tvQuesCode = (TextView) ll.findViewById(R.id.lbl_txn_mss_ques_code);
				tvQuesName = (TextView) ll.findViewById(R.id.lbl_txn_mss_ques_name);

				tvAnsFlag.setText(cls_format.formatString(dr.get("ans_flag")));
				tvQuesCode.setText(cls_format.formatString(dr.get("ques_code")));
				tvQuesName.setText(cls_format.formatString(dr.get("ques_name")));

				addView(ll);
			}

			public void populate(cls_datatable.cls_datarow dr){
				tvAnsFlag.setText(cls_format.formatString(dr.get("ans_flag")));
				tvQuesCode.setText(cls_format.formatString(dr.get("ques_code")));
				tvQuesName.setText(cls_format.formatString(dr.get("ques_name")));
			}
		}
	}
	
	/**
	 * Counts one more MSS transaction for the short date taken from cal. Callers must set cal
	 * first.
	 */
	private void updateDailyTimeSumm()
    {
        DailyTxnSummDataItem dailyTxnSummItem;

        String strDate = cls_format.formatShortDate(cal);

        dailyTxnSummItem = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("MSS", strDate);

        try {
            // A non-null id means a row already exists for that date, so its count goes up by one,
            // e.g. 4 becomes 5. Otherwise a row starts at "1". Failures are only printed.
            if (dailyTxnSummItem.getId()!= null){
                cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, dailyTxnSummItem.getNumber()+1, "", "MSS",dailyTxnSummItem.getId());
            }
            else{
                cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", "", "MSS");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

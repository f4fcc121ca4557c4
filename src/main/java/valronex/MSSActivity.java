package valronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import cyroza.cls_download;

import pridetor.cls_dialog;
import pridetor.menu.cls_bottommenu;
import pridetor.menu.cls_menu;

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

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import solmevo.cls_txn_history_old;

/**
 * Market survey screen (module 2004 new, 3004 edit). The questions of the chosen title are listed
 * in MSSSurveyQuestionFragment (left); a question opens its sub-questions in a
 * MSSSurveySubQuesFragment. In landscape both panels show side by side (rightPanel); in portrait
 * the sub-question panel takes the place of the list (rightPanelForPortrait) and back returns to
 * the list. Answers are held in dtTxnDtl / dtTxnDtlMulti until saved, as in cls_mss.
 */
public class MSSActivity extends EPActivityBase {
	/**
	 * The sub-question panel starts the camera through this activity when it is not side by side;
	 * the result is passed back to it with the same request code.
	 */
	private static final int CAMERA_REQUEST = 1;
	private final int MSSSummary = 4;

	public static Activity mActivity;
	public static MSSSurveySubQuesFragment rightPanel;
	public static MSSSurveySubQuesFragment rightPanelForPortrait;
	public static boolean rightPanelStatus = false;
	private static String strCustCode;
	private static ArrayList<String> arrMandatory = new ArrayList<String>();

	public cls_txn_mss mssDB = new cls_txn_mss();
	public cls_datatable dtTxnHdr;
	public cls_datatable dtTxnDtl;
	public cls_datatable dtTxnDtlMulti;
	public cls_datatable dtQues;
	public ArrayList<cls_mss_content> aryQues;
	public String strTxnNo;

	private MSSSurveyQuestionFragment leftPanel;
	private View vwRightPanel;
	private cls_bottommenu BottomMenu;
	private cls_menu.cls_menu_item mnuSave;
	private cls_menu.cls_menu_item mnuView;
	private cls_menu.cls_menu_item mnuSumm;
	private cls_menu.cls_menu_item mnuReset;
	private cls_menu.cls_menu_item mnuDownload;
	private AlertDialog TxnSaveDialog;
	private AlertDialog ExitDialog;
	private AlertDialog TitleDialog;
	private AlertDialog ActionDialog;
	private CharSequence[] ActionList;
	private EditText etMssNo;
	private EditText etCust;
	private EditText etTitle;
	private boolean isNewTxn = false;
	private String strContCode;
	private String strContName;
	private String strCustName;
	private String strVisitId;
	private String strTxnStatus;
	private String strTitleCode;
	private String strTitleName;
	private String strBackdate;
	private boolean isMandatory = false;
	private int intSelectedQuesPosition = -1;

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
			mActivity = this;
			rightPanel = null;
			rightPanelForPortrait = null;
			rightPanelStatus = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

			setContentView(R.layout.mss_main_layout);
			setTitle(R.string.txn_mss);
			leftPanel = (MSSSurveyQuestionFragment) getFragmentManager().findFragmentById(R.id.mss_left_panel);
			vwRightPanel = findViewById(R.id.mss_right_panel);
			if (!rightPanelStatus) {
				vwRightPanel.setVisibility(View.GONE);
			}

			strTxnNo = null;
			Bundle myBundle = getIntent().getExtras();
			if (myBundle != null)
			{
				strCustCode = myBundle.getString("cust_code");
				strCustName = myBundle.getString("cust_name");
				strContCode = myBundle.getString("cont_code");
				strContName = myBundle.getString("cont_name");
				strTxnNo = myBundle.getString("TXN_NO");
				strVisitId = myBundle.getString("VISIT_ID");
				strTxnStatus = myBundle.getString("txn_status");
				strBackdate = myBundle.getString("back_date", "");
			}
			if (strBackdate == null) {
				strBackdate = "";
			}

			if (savedInstanceState != null) {
				strTxnNo = savedInstanceState.getString("txn_no");
				isNewTxn = savedInstanceState.getBoolean("is_new_txn");
			}
			else if (strTxnNo == null || strTxnNo.equals("")) {
				isNewTxn = true;
				strTxnStatus = "K";
				// As in cls_mss: the number is moved past the highest one already stored.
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
				// photos are taken into the temp image table and copied to the txn on save
				mssDB.clearTmpImageTable();
			}
			else {
				cls_txn_mss.retrieveTxnImagesToTemp(strTxnNo);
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
			dtQues.addAllColumns(new String[] {"ans_flag", "title_code", "ques_code", "ques_name","sub_name", "seq" });

			etMssNo = (EditText)findViewById(R.id.txt_txn_no_txn_mss);
			etCust = (EditText)findViewById(R.id.txt_cust_txn_mss);
			etTitle = (EditText)findViewById(R.id.txt_title_txn_mss);

			etCust.setText(strCustName);
			etMssNo.setText(strTxnNo);
			isMandatory = (cls_variable.retrieveSetupSettingValue("mss_mandatory").equals("1"))? true : false;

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
			TitleDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return TitleDialogOnKey(dialog, keyCode, event);
				}
			});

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

			//Bottom Menu
			BottomMenu = new cls_bottommenu(this);
			mnuView = BottomMenu.newMenuItem(R.drawable.btn_btm_info);
			mnuSave = BottomMenu.newMenuItem(R.drawable.btn_btm_save);
			mnuReset = BottomMenu.newMenuItem(R.drawable.btn_btm_cancel);
			mnuSumm = BottomMenu.newMenuItem(R.drawable.btn_btm_history);
			mnuDownload = BottomMenu.newMenuItem(R.drawable.icon_sync);
			BottomMenu.addMenuItem(mnuSumm);
			BottomMenu.addMenuItem(mnuDownload);
			BottomMenu.addMenuItem(mnuSave, cls_menu.RIGHT);
			BottomMenu.addMenuItem(mnuReset, cls_menu.RIGHT);
			BottomMenu.addMenuItem(mnuView, cls_menu.RIGHT);
			BottomMenu.create();

			mnuView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ActionDialog.show();
				}
			});
			mnuReset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuResetOnClick(v);
				}
			});
			mnuSumm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuSummOnClick(v);
				}
			});
			mnuSave.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuSaveOnClick(v);
				}
			});
			mnuDownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuDownloadOnClick(v);
				}
			});

			if (savedInstanceState != null) {
				restoreState(savedInstanceState);
				return;
			}

			// Saving stays enabled for a new transaction and for an existing one still in "K";
			// reset only while the status is "K".
			if ((!isNewTxn && !"K".equals(strTxnStatus))) {
				mnuSave.disable();
			}
			if (!"K".equals(strTxnStatus)) {
				mnuReset.disable();
			}
			// An existing transaction opens on the first title that has a header row; a new one
			// must pick a title first.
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
			cls_dialog.Err(this, "MSSActivity.onCreate:" + ex.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
			rightPanel = null;
			rightPanelForPortrait = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		try {
			saveSubQues();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("txn_no", strTxnNo);
		savedInstanceState.putBoolean("is_new_txn", isNewTxn);
		savedInstanceState.putSerializable("Datatable", dtQues);
		savedInstanceState.putParcelableArrayList("Question", aryQues);
		savedInstanceState.putSerializable("TxnHdr", dtTxnHdr);
		savedInstanceState.putSerializable("TxnDtl", dtTxnDtl);
		savedInstanceState.putSerializable("TxnDtlMulti", dtTxnDtlMulti);
		savedInstanceState.putString("title_code", strTitleCode);
		savedInstanceState.putString("title_name", strTitleName);
		savedInstanceState.putString("txn_status", strTxnStatus);
		savedInstanceState.putStringArrayList("mandatory", arrMandatory);
		savedInstanceState.putInt("ques_position", intSelectedQuesPosition);
	}

	/**
	 * Puts back the tables of a recreated screen (rotation) and shows the list and the open
	 * question again in the panels of the new orientation.
	 */
	private void restoreState(Bundle savedInstanceState) {
		dtQues = (cls_datatable)savedInstanceState.getSerializable("Datatable");
		aryQues = savedInstanceState.getParcelableArrayList("Question");
		dtTxnHdr = (cls_datatable)savedInstanceState.getSerializable("TxnHdr");
		dtTxnDtl = (cls_datatable)savedInstanceState.getSerializable("TxnDtl");
		dtTxnDtlMulti = (cls_datatable)savedInstanceState.getSerializable("TxnDtlMulti");
		strTitleCode = savedInstanceState.getString("title_code");
		strTitleName = savedInstanceState.getString("title_name");
		strTxnStatus = savedInstanceState.getString("txn_status");
		arrMandatory = savedInstanceState.getStringArrayList("mandatory");
		int intPosition = savedInstanceState.getInt("ques_position", -1);

		if ((!isNewTxn && !"K".equals(strTxnStatus))) {
			mnuSave.disable();
		}
		if (!"K".equals(strTxnStatus)) {
			mnuReset.disable();
		}
		if (strTitleCode == null) {
			TitleDialog.show();
			return;
		}
		etTitle.setText(strTitleName);
		leftPanel.updateView(strCustName);
		if (intPosition >= 0) {
			showSubQues(intPosition);
		}
	}

	/**
	 * Loads one title: its questions and mandatory questions, its header (stored or new) and its
	 * answers, as cls_mss does, then fills the question list.
	 */
	private void TitleDialogOnClick(int position){
		strTitleName = lstTitleName.get(position);
		etTitle.setText(strTitleName);
		strTitleCode = lstTitleCode.get(position);
		Cursor csr;
		csr = mssDB.getQuestions(strTitleCode);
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
				aryQues.add(new cls_mss_content(csr.getString(csr.getColumnIndex("q_name")), csr.getString(csr.getColumnIndex("ques_code"))));
			}while(csr.moveToNext());
		}
		csr.close();

		arrMandatory.clear();
		csr = mssDB.getMandatoryList(strTitleCode);
		if (csr.moveToFirst()){
			do{
				String strQuesCode = csr.getString(csr.getColumnIndex("ques_code"));
				if (!arrMandatory.contains(strQuesCode)) {
					arrMandatory.add(strQuesCode);
				}
			}while(csr.moveToNext());
		}

		dtTxnHdr.clear();
		dtTxnDtl.clear();
		dtTxnDtlMulti.clear();

		csr.close();
		csr = mssDB.getTxnHdr(strTxnNo, strTitleCode);
		cls_datatable.cls_datarow dr = dtTxnHdr.newRow();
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
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("title_code", strTitleCode);
		condition.put("ques_code", "");

		csr = mssDB.getTxnDtl(strTxnNo, strTitleCode);
		if (csr.moveToFirst()){
			do{
				dr = dtTxnDtl.newRow();
				for(int i = 0; i < dtTxnDtl.getColumnSize(); i++) {
					dr.set(dtTxnDtl.getColumnName(i), csr.getString(csr.getColumnIndex(dtTxnDtl.getColumnName(i))));
				}
				dtTxnDtl.add(dr);
				condition.put("ques_code", dr.get("ques_code"));
				for (cls_datatable.cls_datarow r : dtQues.select(condition)){
					r.set("ans_flag", "Y");
					dtQues.update(r);
				}
			}while(csr.moveToNext());
		}
		csr.close();

		csr = mssDB.getTxnDtlMulti(strTxnNo, strTitleCode);
		if (csr.moveToFirst()){
			do{
				dr = dtTxnDtlMulti.newRow();
				for(int i = 0; i < dtTxnDtlMulti.getColumnSize(); i++) {
					dr.set(dtTxnDtlMulti.getColumnName(i), csr.getString(csr.getColumnIndex(dtTxnDtlMulti.getColumnName(i))));
				}
				dtTxnDtlMulti.add(dr);
				condition.put("ques_code", dr.get("ques_code"));
				for (cls_datatable.cls_datarow r : dtQues.select(condition)){
					r.set("ans_flag", "Y");
					dtQues.update(r);
				}
			}while(csr.moveToNext());
		}
		csr.close();

		intSelectedQuesPosition = -1;
		leftPanel.updateView(strCustName);
	}

	private boolean TitleDialogOnKey(DialogInterface dialog, int keyCode,KeyEvent event){
		// Back closes the screen; the title dialog cannot be left without a choice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		else {
			return true;
		}
	}

	public static String getSelectedCustCode() {
		return strCustCode;
	}

	/** Codes of the questions of the current title that have a mandatory sub-question. */
	public static ArrayList<String> getArrMandatory() {
		return arrMandatory;
	}

	private MSSSurveySubQuesFragment getSubQuesPanel() {
		return rightPanelStatus ? rightPanel : rightPanelForPortrait;
	}

	/** Copies the answers on the open sub-question panel into the tables. */
	private void saveSubQues() throws Exception {
		MSSSurveySubQuesFragment panel = getSubQuesPanel();
		if (panel != null && panel.isAdded()) {
			panel.save();
		}
	}

	/** The arguments a sub-question panel reads in updateView. */
	private Bundle getSubQuesData(int position) {
		Bundle data = new Bundle();
		data.putString("title_code", strTitleCode);
		data.putString("ques_code", aryQues.get(position).getValue());
		data.putString("txn_status", strTxnStatus);
		data.putInt("spn_position", position);
		data.putBoolean("is_mandatory", isMandatory);
		return data;
	}

	/**
	 * Opens the sub-questions of the question at position in a new panel, after the open panel's
	 * answers are copied into the tables.
	 */
	public void showSubQues(int position) {
		try {
			saveSubQues();
			intSelectedQuesPosition = position;

			MSSSurveySubQuesFragment panel = new MSSSurveySubQuesFragment();
			panel.setArguments(getSubQuesData(position));
			if (rightPanelStatus) {
				rightPanel = panel;
			} else {
				rightPanelForPortrait = panel;
			}
			// also called from a camera result, before the screen is resumed
			getFragmentManager().beginTransaction().replace(R.id.mss_right_panel, panel, "MSS_SUBQUES").commitAllowingStateLoss();

			if (!rightPanelStatus) {
				leftPanel.getView().setVisibility(View.GONE);
				vwRightPanel.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "MSSActivity.showSubQues:" + ex.getMessage());
		}
	}

	/** Opens the current question again, so a photo just taken shows on its sub-question. */
	public void showSubQues() {
		if (intSelectedQuesPosition >= 0) {
			showSubQues(intSelectedQuesPosition);
		}
	}

	/**
	 * The panel moved to another question through its spinner. Its arguments follow, since the
	 * panel builds from them again when it resumes.
	 */
	public void updateSelectedQuesPosition(int position) {
		intSelectedQuesPosition = position;
		MSSSurveySubQuesFragment panel = getSubQuesPanel();
		if (panel != null && panel.getArguments() != null) {
			panel.getArguments().putInt("spn_position", position);
			panel.getArguments().putString("ques_code", aryQues.get(position).getValue());
		}
	}

	/** A question's answered flag changed in the panel; the list shows it. */
	public void updateLeftPanelIndicator(cls_datatable.cls_datarow dr) {
		dtQues.update(dr);
		leftPanel.updateListViewDatatable(dtQues);
	}

	/**
	 * Fetches the customer's tables that hold the default answers; cls_download then builds the
	 * open question again with them.
	 */
	private void mnuDownloadOnClick(View v) {
		try {
			saveSubQues();
			Bundle data = intSelectedQuesPosition < 0 ? null : getSubQuesData(intSelectedQuesPosition);
			String strQuesCode = data == null ? "" : data.getString("ques_code");
			new cls_download(this, this).DownloadCCTables(strCustCode, strContCode, strQuesCode, strTitleCode, data);
		} catch (Exception ex) {
			cls_dialog.Err(this, "MSSActivity.mnuDownloadOnClick:" + ex.getMessage());
		}
	}

	/**
	 * Reset only changes the in-memory tables for the current title; the database is untouched
	 * until the next save.
	 */
	private void mnuResetOnClick(View v) {
		try {
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("title_code", strTitleCode);

			for (cls_datatable.cls_datarow r : dtTxnDtl.select(condition)) {
				dtTxnDtl.remove(r);
			}
			for (cls_datatable.cls_datarow r : dtTxnDtlMulti.select(condition)) {
				dtTxnDtlMulti.remove(r);
			}
			for (cls_datatable.cls_datarow r : dtQues.select(condition)) {
				r.set("ans_flag", "");
				dtQues.update(r);
			}
			leftPanel.updateListViewDatatable(dtQues);

			MSSSurveySubQuesFragment panel = getSubQuesPanel();
			if (panel != null && panel.isAdded()) {
				panel.constructSubques();
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "MSSActivity.mnuResetOnClick:" + ex.getMessage());
		}
	}

	private void mnuSummOnClick(View v) {
		try {
			saveSubQues();
			Intent Intent1 = new Intent(this, MSSSummaryActivity.class);
			Intent1.putExtra("TXNDETAIL", dtTxnDtl);
			startActivityForResult(Intent1, MSSSummary);
		} catch (Exception ex) {
			cls_dialog.Err(this, "MSSActivity.mnuSummOnClick:" + ex.getMessage());
		}
	}

	/**
	 * As in cls_mss: the answers are written first; a new transaction that stored nothing gets a
	 * message, otherwise the confirm dialog and the score are shown.
	 */
	private void mnuSaveOnClick(View v){
		try {
			saveSubQues();
		} catch (Exception ex) {
			cls_dialog.Err(this, "MSSActivity.mnuSaveOnClick:" + ex.getMessage());
			return;
		}
		saveTxn();
		if(isNewTxn && (getCountAndClose(mssDB.getTxnHdr(strTxnNo, strTitleCode)) == 0)) {
			cls_dialog.Info(this, getString(R.string.txn_mss_nothing_to_save));
			return;
		}

		if  ( TxnSaveDialog == null ){
			AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			builder.setTitle("Save");
			builder.setMessage(R.string.strConfirmSave);
			builder.setPositiveButton(R.string.txn_mss_confirm, new DialogInterface.OnClickListener() {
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
		TxnSaveDialog.show();

		int score = 0;
		for (int i=0; i<dtTxnDtl.getAllRows().size(); i++){
			cls_datatable.cls_datarow dr = dtTxnDtl.getRow(i);
			String code = dr.get("criteria_code");
			if (code != null && !code.isEmpty()) {
				score += mssDB.getScore(strTitleCode, dr.get("ques_code"), dr.get("sub_ques_code"), code);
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
			startActivityForResult(i, 3);
		}
	}

	private void saveTxn(){
		// Nothing is written while no title is chosen or there are no answer rows.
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
	 * "P" confirms and "K" keeps the transaction pending. Only a new transaction bumps the daily
	 * count and the number sequence.
	 */
	private void TxnSaveDialogSaveTxn(String strSaveMode){
		cal = Calendar.getInstance();
		mssDB.updateTxn(strTxnNo, strSaveMode, cls_format.formatLongDate(cal.getTime()));
		if(isNewTxn){
			updateDailyTimeSumm();
			cls_gen_txn_no.UpdateTxnNo("MSS");
		}
		cls_gen_txn_no.isTxnSaved = true;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == CAMERA_REQUEST && rightPanelForPortrait != null) {
			rightPanelForPortrait.onActivityResult(requestCode, resultCode, intent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In portrait, back from a question returns to the question list.
		if (keyCode == KeyEvent.KEYCODE_BACK && !rightPanelStatus && vwRightPanel.getVisibility() == View.VISIBLE) {
			try {
				saveSubQues();
			} catch (Exception ex) {
				cls_dialog.Err(this, "MSSActivity.onKeyDown:" + ex.getMessage());
			}
			vwRightPanel.setVisibility(View.GONE);
			leftPanel.getView().setVisibility(View.VISIBLE);
			return true;
		}
		// The exit prompt appears for a new transaction that has no header saved yet, or for an
		// existing one still in "K".
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&
				((isNewTxn && (getCountAndClose(mssDB.getTxnHdr(strTxnNo)) == 0)) || (!isNewTxn && "K".equals(strTxnStatus)))) {
			if  ( ExitDialog == null ){
				AlertDialog.Builder builder  = new AlertDialog.Builder(this);
				builder.setTitle("Exit");
				builder.setMessage(R.string.strConfirmExit);
				builder.setPositiveButton(R.string.txn_mss_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(strTitleCode == null) {
							finish();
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

	private void exit() {
		cls_gen_txn_no.isTxnSaved = true;

		boolean enableComment = true;
		// Setting "1" turns off the reason dialog.
		String commentbyreason = cls_variable.retrieveSetupSettingValue("mss_comment_flag");
		if(cls_format.formatString(commentbyreason).equals("1")) {
			enableComment = false;
		}
		if (enableComment && isNewTxn && getCountAndClose(mssDB.getTxnHdr(strTxnNo)) == 0) {
			if (CommentDialog == null){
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

	private int getCountAndClose(Cursor csr) {
		int count = csr.getCount();
		csr.close();
		return count;
	}

	public void btnOKOnClick() {
		// Position 0 counts as no choice, as in cls_mss.
		if (spnReason.getSelectedItemPosition()==0) {
			cls_dialog.Info(this, getString(R.string.txn_mss_select_reason));
		}
		else {
			cal = Calendar.getInstance();
			dtTxnHdr.getRow(0).set("txn_status", "P");
			dtTxnHdr.getRow(0).set("txn_date_out", cls_format.formatLongDate(cal.getTime()));
			dtTxnHdr.getRow(0).set("gen_comment", txtComment.getText().toString().trim());
			dtTxnHdr.getRow(0).set("reason_code", ((cls_mss_content)spnReason.getSelectedItem()).getValue());
			dtTxnHdr.getRow(0).set("txn_timestamp", cls_format.formatLongDate(cal.getTime()));
			mssDB.saveEmptyTxn(dtTxnHdr);
			updateDailyTimeSumm();
			cls_gen_txn_no.UpdateTxnNo("MSS");
			CommentDialog.dismiss();
			finish();
		}
	}

	/**
	 * Counts MSS transactions per day, using the date of the cal field.
	 */
	private void updateDailyTimeSumm()
	{
		DailyTxnSummDataItem dailyTxnSummItem;
		String strDate = cls_format.formatShortDate(cal);
		dailyTxnSummItem = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("MSS", strDate);
		try {
			if (dailyTxnSummItem != null){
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

package dalravel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * The answers behind the customer's score card (CustomerScoreCardFragment): each scored answer of
 * the market surveys taken for the customer, with its survey, question, chosen criteria and the
 * score it earned. Opened by the detail button of the customer panel. Extra: cust_code.
 */
public class CustomerScoreCardDetails extends EPActivityBase {

	private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuClose;

	private String strCustCode = "";
	private cls_datatable dtScoreCardDtl = new cls_datatable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.frm_mst_cust_score_card_dtl);

			mnuClose = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_cancel);
			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			Menu_Custom.addMenuItem(mnuClose);
			Menu_Custom.create();

			if (getIntent().getExtras() != null) {
				strCustCode = getIntent().getExtras().getString("cust_code", "");
			}
			((EditText) findViewById(R.id.txt_Cust_Code)).setText(strCustCode);
			((EditText) findViewById(R.id.txt_Cust_Name)).setText(EchoPlusApp.getInstance().getCustomerDB().getCustomerName(strCustCode));

			cls_datagrid lv = (cls_datagrid) findViewById(R.id.lst_cust_score_card_dtl);
			GetScoreCardDtl();

			lv.addColumnStyle(getString(R.string.cust_score_card_date), "txn_date", 150);
			lv.addColumnStyle(getString(R.string.cust_score_card_title), "title_name", 200);
			lv.addColumnStyle(getString(R.string.cust_score_card_question), "ques_name", 250);
			lv.addColumnStyle(getString(R.string.cust_score_card_answer), "criteria_name", 200);
			lv.addColumnStyle(getString(R.string.cust_score_card_score), "score", 100);
			lv.setDataSource(dtScoreCardDtl);
			lv.create();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(this, "CustomerScoreCardDetails.onCreate:" + ex.getMessage());
		}
	}

	/**
	 * One row a scored answer, latest survey first. No rows when the survey masters were never
	 * downloaded.
	 */
	private void GetScoreCardDtl() {
		String[] aryColumns = {"txn_date", "title_name", "ques_name", "criteria_name", "score"};
		dtScoreCardDtl.addAllColumns(aryColumns);
		if (cls_scripter.CheckTableExist("TBL_MST_MSS_CRITERIA_ADV") <= 0 || cls_scripter.CheckTableExist("TBL_MST_MSS_TITLE_ADV") <= 0
				|| cls_scripter.CheckTableExist("TBL_MST_MSS_QUES_ADV") <= 0) {
			return;
		}

		Cursor csr = EchoPlusApp.getDBInstance().query("SELECT substr(H.txn_date_out,1,10) AS txn_date, " +
				"ifnull((SELECT max(T.title_name) FROM TBL_MST_MSS_TITLE_ADV T WHERE T.title_code = H.title_code), H.title_code) AS title_name, " +
				"ifnull((SELECT max(Q.ques_name) FROM TBL_MST_MSS_QUES_ADV Q WHERE Q.title_code = D.title_code AND Q.ques_code = D.ques_code), D.ques_code) AS ques_name, " +
				"ifnull(C.criteria_name, D.criteria_code) AS criteria_name, C.score AS score " +
				"FROM TBL_TXN_MSS_HDR_ADV H INNER JOIN TBL_TXN_MSS_DTL_ADV D ON D.txn_no = H.txn_no AND D.title_code = H.title_code " +
				"INNER JOIN TBL_MST_MSS_CRITERIA_ADV C ON C.title_code = D.title_code AND C.ques_code = D.ques_code " +
				"AND C.sub_ques_code = D.sub_ques_code AND C.criteria_code = D.criteria_code " +
				"WHERE H.cust_code = ? ORDER BY H.txn_date_out DESC, H.txn_no DESC, D.ques_code, D.sub_ques_code",
				new String[]{strCustCode});
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtScoreCardDtl.newRow();
			for (String strColumn : aryColumns) {
				String strValue = csr.getString(csr.getColumnIndex(strColumn));
				dr.set(strColumn, strValue == null ? "" : strValue);
			}
			dtScoreCardDtl.add(dr);
		}
		csr.close();
	}
}

package dalravel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import ralnoria.cls_txn_mss;

import ep_next.com.R;

import revamp.EPFragmentBase;

import torsalio.ICustomerCallbackListener;

/**
 * The customer's score card (the "score card" page of the customer panel): each market survey
 * (MSS) taken for the customer with the score its answers earned against the title's total, the
 * scores of TBL_MST_MSS_CRITERIA_ADV that the survey screens add up. While it shows, the panel's
 * detail button opens CustomerScoreCardDetails, the scored answers. Argument: cust_code.
 */
public class CustomerScoreCardFragment extends EPFragmentBase {

	private String strCustCode = "";
	private cls_datatable dtScoreCard = new cls_datatable();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			strCustCode = getArguments().getString("cust_code", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.frm_mst_cust_score_card, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			cls_datagrid lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_score_card);
			GetScoreCard();

			lv.addColumnStyle(getString(R.string.cust_score_card_date), "txn_date", 150);
			lv.addColumnStyle(getString(R.string.cust_score_card_title), "title_name", 250);
			lv.addColumnStyle(getString(R.string.cust_score_card_score), "score", 120);
			lv.addColumnStyle(getString(R.string.cust_score_card_total), "total_score", 120);
			lv.setDataSource(dtScoreCard);
			lv.create();
			lv.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(getActivity(), "CustomerScoreCardFragment.onActivityCreated:" + ex.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		notifyScoreCardPage(true);
	}

	@Override
	public void onPause() {
		notifyScoreCardPage(false);
		super.onPause();
	}

	private void notifyScoreCardPage(boolean blnShow) {
		if (getActivity() instanceof ICustomerCallbackListener) {
			((ICustomerCallbackListener) getActivity()).onNotifyScoreCardPage(blnShow);
		}
	}

	/**
	 * One row a survey of the customer, latest first. No rows when the survey masters were never
	 * downloaded.
	 */
	private void GetScoreCard() {
		dtScoreCard.addAllColumns(new String[]{"txn_no", "txn_date", "title_name", "score", "total_score"});
		if (cls_scripter.CheckTableExist("TBL_MST_MSS_CRITERIA_ADV") <= 0 || cls_scripter.CheckTableExist("TBL_MST_MSS_TITLE_ADV") <= 0) {
			return;
		}

		cls_txn_mss mssDB = new cls_txn_mss();
		Cursor csr = EchoPlusApp.getDBInstance().query("SELECT H.txn_no, H.title_code, substr(H.txn_date_out,1,10) AS txn_date, " +
				"ifnull((SELECT max(T.title_name) FROM TBL_MST_MSS_TITLE_ADV T WHERE T.title_code = H.title_code), H.title_code) AS title_name, " +
				"(SELECT ifnull(sum(C.score),0) FROM TBL_TXN_MSS_DTL_ADV D INNER JOIN TBL_MST_MSS_CRITERIA_ADV C " +
				"ON C.title_code = D.title_code AND C.ques_code = D.ques_code AND C.sub_ques_code = D.sub_ques_code " +
				"AND C.criteria_code = D.criteria_code WHERE D.txn_no = H.txn_no AND D.title_code = H.title_code) AS score " +
				"FROM TBL_TXN_MSS_HDR_ADV H WHERE H.cust_code = ? ORDER BY H.txn_date_out DESC, H.txn_no DESC",
				new String[]{strCustCode});
		for (csr.moveToFirst(); !csr.isAfterLast(); csr.moveToNext()) {
			cls_datatable.cls_datarow dr = dtScoreCard.newRow();
			String strTitleCode = csr.getString(csr.getColumnIndex("title_code"));
			String strDate = csr.getString(csr.getColumnIndex("txn_date"));
			dr.set("txn_no", csr.getString(csr.getColumnIndex("txn_no")));
			dr.set("txn_date", strDate == null ? "" : strDate);
			dr.set("title_name", csr.getString(csr.getColumnIndex("title_name")));
			dr.set("score", String.valueOf(csr.getInt(csr.getColumnIndex("score"))));
			dr.set("total_score", String.valueOf(mssDB.getTotalScore(strTitleCode)));
			dtScoreCard.add(dr);
		}
		csr.close();
	}
}

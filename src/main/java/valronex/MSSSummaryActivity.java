/*
 * Shows a read-only grid that summarizes the survey answers passed in through the intent extra
 * "TXNDETAIL". onCreate reads that table, declares the summary table's columns and binds the grid
 * to it. It then calls LoadMssSumm, which looks up question, sub-question and criteria names
 * through cls_txn_mss and appends rows for non-empty answer fields. The grid must be bound before
 * loading, because LoadMssSumm only refreshes it. The Up button closes the screen.
 */
package valronex;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_mss;

import ep_next.com.R;

import revamp.EPActivityBase;

public class MSSSummaryActivity extends EPActivityBase {
    private cls_datagrid dgSOSumm;
    /**
     * Summary table that the grid displays; it is created here so it exists before onCreate binds
     * the grid to it.
     */
    private cls_datatable dtMSSSumm = new cls_datatable();

    private cls_topmenu mnuTopMenu;
    private cls_txn_mss mssDB = new cls_txn_mss();
    /**
     * Answer rows from the intent, read for title_code, ques_code, sub_ques_code, criteria_code,
     * expec, date_val and opt_val. If the extra is absent this is null, and LoadMssSumm ends in
     * its error dialog.
     */
    public cls_datatable dtTxnDtl;

    /**
     * Prefix for error messages raised in LoadMssSumm.
     */
    private final String strClassName = "cls_mss_summ.";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_txn_mss_summ);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        dtTxnDtl = (cls_datatable) getIntent().getSerializableExtra("TXNDETAIL");

        // These column names must match the keys LoadMssSumm sets and the field names used by the
        // grid styles below.
        dtMSSSumm.addAllColumns
                (
                        new String[]
                                {
                                        "title_code",
                                        "ques_code",
                                        "ques_name",
                                        "sub_ques_code",
                                        "sub_ques_name",
                                        "value",
                                });

        dgSOSumm = (cls_datagrid) findViewById(R.id.txn_so_summ);

        // Each style maps a header to a column of dtMSSSumm with a width; the order of these calls
        // is the order of the grid columns, so the codes appear after the names.
        dgSOSumm.addColumnStyle("Question", "ques_name", 200);
        dgSOSumm.addColumnStyle("Sub Question", "sub_ques_name", 200);
        dgSOSumm.addColumnStyle("Answer", "value", 250);
        dgSOSumm.addColumnStyle("Question Code", "ques_code", 100);
        dgSOSumm.addColumnStyle("Sub Question Code", "sub_ques_code", 100);

        dgSOSumm.setDataSource(dtMSSSumm);
        dgSOSumm.refresh();

        LoadMssSumm();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
			// The Up/home action only finishes the activity.
			case android.R.id.home:
                finish();
                return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Builds summary rows from dtTxnDtl in order. Names come from the database: when a lookup
     * cursor has several rows, the loop keeps the last row's name, and an empty cursor leaves the
     * name unset. A row is added only when at least one of criteria_code, expec, date_val or
     * opt_val is non-null and non-empty; an answer with all four empty never appears in the
     * summary.
     */
    private void LoadMssSumm() {
        Cursor csr = null;

        try {
            //遍历可用的答案集ＤＴ
            for (int i = 0; i <= dtTxnDtl.getRowSize() - 1; i++) {
                cls_datatable.cls_datarow dr = dtMSSSumm.newRow();  //1.取得一个新行

                //得到题目名称标号	
                dr.set("title_code", dtTxnDtl.getRow(i).get("title_code").toString());
                dr.set("ques_code", dtTxnDtl.getRow(i).get("ques_code").toString());

                //得到题目名称	
                csr = mssDB.GetQuestionName(dtTxnDtl.getRow(i).get("title_code"), dtTxnDtl.getRow(i).get("ques_code"));
                if (csr.moveToFirst()) {
                    do {
                        dr.set("ques_name", csr.getString(csr.getColumnIndex("ques_name")));
                    } while (csr.moveToNext());
                }
                csr.close();

                //得到子题目标号
                dr.set("sub_ques_code", dtTxnDtl.getRow(i).get("sub_ques_code").toString());

                //得到子题目名称
                csr = mssDB.GetSubQuestionName(dtTxnDtl.getRow(i).get("title_code"), dtTxnDtl.getRow(i).get("ques_code"), dtTxnDtl.getRow(i).get("sub_ques_code"));
                if (csr.moveToFirst()) {
                    do {
                        dr.set("sub_ques_name", csr.getString(csr.getColumnIndex("sub_ques_name")));
                    } while (csr.moveToNext());
                }
                csr.close();

                //添加判断条件,如果没有则不添加
                if (dtTxnDtl.getRow(i).get("criteria_code") != null && !dtTxnDtl.getRow(i).get("criteria_code").toString().equals(""))	//如果不为空	
                {
                    // Reached only with a non-empty criteria_code; the criteria name found for all
                    // four codes becomes the displayed value.
                    csr = mssDB.GetCriterialName(dtTxnDtl.getRow(i).get("title_code"), dtTxnDtl.getRow(i).get("ques_code"), dtTxnDtl.getRow(i).get("sub_ques_code"), dtTxnDtl.getRow(i).get("criteria_code"));
                    //得到指标名称
                    if (csr.moveToFirst()) {
                        do {
                            dr.set("value", csr.getString(csr.getColumnIndex("criteria_name")));
                        } while (csr.moveToNext());
                    }
                    csr.close();

                    dtMSSSumm.add(dr);
                }
                //2.判断是否有文本的位
                if (dtTxnDtl.getRow(i).get("expec") != null && !dtTxnDtl.getRow(i).get("expec").toString().equals(""))	//如果不为空	
                {
                    dr.set("value", dtTxnDtl.getRow(i).get("expec").toString());
                    dtMSSSumm.add(dr);
                }	//当回答是日期类型
                if (dtTxnDtl.getRow(i).get("date_val") != null && !dtTxnDtl.getRow(i).get("date_val").toString().equals(""))	//如果不为空	
                {
                    dr.set("value", dtTxnDtl.getRow(i).get("date_val").toString());
                    dtMSSSumm.add(dr);
                }	//当回答类型是单选
                if (dtTxnDtl.getRow(i).get("opt_val") != null && !dtTxnDtl.getRow(i).get("opt_val").toString().equals(""))	//如果不为空	
                {
                    dr.set("value", dtTxnDtl.getRow(i).get("opt_val").toString());
                    dtMSSSumm.add(dr);
                }
            }
            // Runs only if every row loaded without error. For example, a null title_code,
            // ques_code or sub_ques_code throws at toString, control jumps to the catch, and the
            // grid is not refreshed for rows already added.
            dgSOSumm.refresh();
        } catch (Exception ex) {
            // The message reads "cls_mss_summ.LoadMssSumm:" followed by the exception's message.
            cls_dialog.Err(this, strClassName + "LoadMssSumm:" + ex.getMessage());
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
    }

}

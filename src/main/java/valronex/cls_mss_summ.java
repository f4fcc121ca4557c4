/*
 * Builds the survey summary grid from the answer table held in the static field cls_mss.dtTxnDtl.
 * onCreate sets up the top menu, declares the summary columns and binds the grid to them. It then
 * runs LoadMssSumm, which resolves question, sub-question and criteria names through cls_txn_mss,
 * appends rows for non-empty answer fields and refreshes the grid. Because the source table is
 * static, its rows must be in place before this activity starts; nothing here copies or clears it.
 */
package valronex;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_mss;

import ep_next.com.R;

import revamp.EPActivityBase;

//用来刷新和填充数据datatable
public class cls_mss_summ extends EPActivityBase {
    private cls_datagrid dgSOSumm;
    private cls_datatable dtMSSSumm = new cls_datatable();

    /**
     * Top bar carrying the summary title, built once in onCreate.
     */
    private cls_topmenu mnuTopMenu;
    private cls_txn_mss mssDB = new cls_txn_mss();

    /**
     * Prefix for error dialogs raised in LoadMssSumm.
     */
    private final String strClassName = "cls_mss_summ.";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frm_txn_mss_summ);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // A failure while building the menu is only printed; the grid is still set up and loaded.
        try {
            mnuTopMenu = new cls_topmenu(this);
            mnuTopMenu.setTitle(getString(R.string.txn_mss_summary));
            mnuTopMenu.create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //初始化一个datatable的表头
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

        // The grid is wired to dtMSSSumm before loading, because LoadMssSumm fills that same table
        // and then only calls refresh.
        dgSOSumm = (cls_datagrid) findViewById(R.id.txn_so_summ);

        // The field names here must equal the columns declared above; a name that matches no
        // column would not pick up anything LoadMssSumm sets.
        dgSOSumm.addColumnStyle("Question", "ques_name", 200);
        dgSOSumm.addColumnStyle("Sub Question", "sub_ques_name", 200);
        dgSOSumm.addColumnStyle("Answer", "value", 250);
        dgSOSumm.addColumnStyle("Question Code", "ques_code", 100);
        dgSOSumm.addColumnStyle("Sub Question Code", "sub_ques_code", 100);


        dgSOSumm.setDataSource(dtMSSSumm);
        dgSOSumm.refresh();

        LoadMssSumm();
    }

    /**
     * Walks every row of cls_mss.dtTxnDtl in order. For each row it copies the codes, then sets
     * ques_name and sub_ques_name from each row of the lookup cursors, so with two matches the
     * second name is kept. Each of criteria_code, expec, date_val and opt_val that is non-null and
     * non-empty sets value and appends the row; when all four are empty, the answer does not show.
     */
    private void LoadMssSumm() {
        Cursor csr;

        try {
            //遍历可用的答案集ＤＴ
            for (int i = 0; i <= cls_mss.dtTxnDtl.getRowSize() - 1; i++) {
                cls_datatable.cls_datarow dr = dtMSSSumm.newRow();  //1.取得一个新行

                //得到题目名称标号	
                dr.set("title_code", cls_mss.dtTxnDtl.getRow(i).get("title_code").toString());
                dr.set("ques_code", cls_mss.dtTxnDtl.getRow(i).get("ques_code").toString());

                //得到题目名称	
                csr = mssDB.GetQuestionName(cls_mss.dtTxnDtl.getRow(i).get("title_code"), cls_mss.dtTxnDtl.getRow(i).get("ques_code"));
                try {
                    if (csr.moveToFirst()) {
                        do {
                            dr.set("ques_name", csr.getString(csr.getColumnIndex("ques_name")));
                        } while (csr.moveToNext());
                    }
                } finally {
                    csr.close();
                }

                //得到子题目标号
                dr.set("sub_ques_code", cls_mss.dtTxnDtl.getRow(i).get("sub_ques_code").toString());

                //得到子题目名称
                csr = mssDB.GetSubQuestionName(cls_mss.dtTxnDtl.getRow(i).get("title_code"), cls_mss.dtTxnDtl.getRow(i).get("ques_code"), cls_mss.dtTxnDtl.getRow(i).get("sub_ques_code"));
                try {
                    if (csr.moveToFirst()) {
                        do {
                            dr.set("sub_ques_name", csr.getString(csr.getColumnIndex("sub_ques_name")));
                        } while (csr.moveToNext());
                    }
                } finally {
                    csr.close();
                }

                //添加判断条件
                if (cls_mss.dtTxnDtl.getRow(i).get("criteria_code") != null && !cls_mss.dtTxnDtl.getRow(i).get("criteria_code").toString().equals(""))	//如果不为空	
                {
                    // Lookup by all four codes; the criteria name becomes the displayed value.
                    csr = mssDB.GetCriterialName(cls_mss.dtTxnDtl.getRow(i).get("title_code"), cls_mss.dtTxnDtl.getRow(i).get("ques_code"), cls_mss.dtTxnDtl.getRow(i).get("sub_ques_code"), cls_mss.dtTxnDtl.getRow(i).get("criteria_code"));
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
                if (cls_mss.dtTxnDtl.getRow(i).get("expec") != null && !cls_mss.dtTxnDtl.getRow(i).get("expec").toString().equals(""))	//如果不为空	
                {
                    dr.set("value", cls_mss.dtTxnDtl.getRow(i).get("expec").toString());
                    dtMSSSumm.add(dr);
                }	//当回答是日期类型
                if (cls_mss.dtTxnDtl.getRow(i).get("date_val") != null && !cls_mss.dtTxnDtl.getRow(i).get("date_val").toString().equals(""))	//如果不为空	
                {
                    dr.set("value", cls_mss.dtTxnDtl.getRow(i).get("date_val").toString());
                    dtMSSSumm.add(dr);
                }	//当回答类型是单选
                if (cls_mss.dtTxnDtl.getRow(i).get("opt_val") != null && !cls_mss.dtTxnDtl.getRow(i).get("opt_val").toString().equals(""))	//如果不为空	
                {
                    dr.set("value", cls_mss.dtTxnDtl.getRow(i).get("opt_val").toString());
                    dtMSSSumm.add(dr);
                }
            }
            // Reached only if no row threw. For example, a null ques_code throws at toString, the
            // catch shows the error, and this refresh is skipped.
            dgSOSumm.refresh();
        } catch (Exception ex) {
            // The dialog text is "cls_mss_summ.LoadMssSumm:" followed by the exception's message.
            cls_dialog.Err(this, strClassName + "LoadMssSumm:" + ex.getMessage());
        }
    }

}

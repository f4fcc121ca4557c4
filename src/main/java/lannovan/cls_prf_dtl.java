package lannovan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import revamp.EPActivityBase;

/**
 * Performance detail of one period (opened from cls_prf_main with the extras "TgtDuration" and
 * "Period"): the period's figures from the header (cls_mst_prf.getHdr) and its detail lines of
 * the downloaded TBL_MST_AG_PRFM_DTL, each line shown column by column. The graph button and a tap
 * on a line that carries tgt_assign and tgt_ach open cls_prf_graph with them as "Tgt" and "Ach".
 */
public class cls_prf_dtl extends EPActivityBase implements AdapterView.OnItemClickListener {
    private cls_topmenu TopMenu;
    private cls_datatable dtPrfDtl = new cls_datatable();
    private String strDuration = "";
    private String strPeriod = "";
    private String strTgt = "0";
    private String strAch = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.frm_mst_prf_dtl);
            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle(getString(R.string.tmnu_performance_title));
            TopMenu.create();

            Bundle myBundle = getIntent().getExtras();
            if (myBundle != null) {
                strDuration = myBundle.getString("TgtDuration", "");
                strPeriod = myBundle.getString("Period", "");
            }
            ((TextView) findViewById(R.id.frm_perf_dtl_txtDuration)).setText(strDuration);
            ((TextView) findViewById(R.id.frm_perf_dtl_txtPeriod)).setText(strPeriod);

            LoadHdr();
            LoadDtl();

            Button btnGraph = (Button) findViewById(R.id.frm_perf_dtl_btnGraph);
            btnGraph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowGraph(strTgt, strAch);
                }
            });
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_prf_dtl.onCreate:" + ex.getMessage());
        }
    }

    private void LoadHdr() {
        DecimalFormat decFormat = new DecimalFormat(",##0.00");
        ArrayList<PrfHdrItem> dataList = EchoPlusApp.getInstance().getPrfDB().getHdr(strDuration);
        for (PrfHdrItem item : dataList) {
            if (strPeriod.equals(item.getPeriod())) {
                strTgt = item.getTgtAssign();
                strAch = item.getTgtAch();
            }
        }
        ((TextView) findViewById(R.id.frm_perf_dtl_txtTarget)).setText(decFormat.format(Double.valueOf(strTgt)));
        ((TextView) findViewById(R.id.frm_perf_dtl_txtActual)).setText(decFormat.format(Double.valueOf(strAch)));
    }

    /**
     * Every column of the period's detail lines but the keys, in the table's order.
     */
    private void LoadDtl() {
        Cursor csr = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_AG_PRFM_DTL WHERE tgt_duration = ? AND period = ?",
                new String[]{strDuration, strPeriod});
        try {
            for (String strColumn : csr.getColumnNames()) {
                if (!strColumn.equalsIgnoreCase("_id") && !strColumn.equalsIgnoreCase("tgt_duration") && !strColumn.equalsIgnoreCase("period")) {
                    dtPrfDtl.addColumn(strColumn);
                }
            }
            while (csr.moveToNext()) {
                cls_datatable.cls_datarow dr = dtPrfDtl.newRow();
                for (int i = 0; i < dtPrfDtl.getColumnSize(); i++) {
                    String strValue = csr.getString(csr.getColumnIndex(dtPrfDtl.getColumnName(i)));
                    dr.set(i, strValue == null ? "" : strValue);
                }
                dtPrfDtl.add(dr);
            }
        } finally {
            csr.close();
        }
        ListView lv = (ListView) findViewById(R.id.lst_performance_dtl);
        lv.setAdapter(new DtlAdapter(this));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cls_datatable.cls_datarow dr = dtPrfDtl.getRow(position);
        if (dr.get("tgt_assign") != null && dr.get("tgt_ach") != null) {
            ShowGraph(dr.get("tgt_assign"), dr.get("tgt_ach"));
        }
    }

    private void ShowGraph(String strTarget, String strActual) {
        Intent i = new Intent(this, cls_prf_graph.class);
        Bundle Data = new Bundle();
        Data.putString("Tgt", strTarget.length() > 0 ? strTarget : "0");
        Data.putString("Ach", strActual.length() > 0 ? strActual : "0");
        i.putExtras(Data);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class DtlAdapter extends BaseAdapter {
        Activity context;

        DtlAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return dtPrfDtl.getRowSize();
        }

        @Override
        public Object getItem(int position) {
            return dtPrfDtl.getRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = context.getLayoutInflater().inflate(R.layout.frm_mst_prf_dtl_list_item, parent, false);
            }
            cls_datatable.cls_datarow dr = dtPrfDtl.getRow(position);
            StringBuilder sbLine = new StringBuilder();
            for (int i = 0; i < dtPrfDtl.getColumnSize(); i++) {
                if (sbLine.length() > 0) {
                    sbLine.append('\n');
                }
                sbLine.append(dtPrfDtl.getColumnName(i)).append(" : ").append(dr.get(i));
            }
            ((TextView) row.findViewById(R.id.txt_prf_dtl_line)).setText(sbLine.toString());
            return row;
        }
    }
}

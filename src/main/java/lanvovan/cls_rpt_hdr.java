package lanvovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import pridetor.cls_dialog;

import ralnoria.cls_rpt;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPActivityBase;

/**
 * Reports (module 1005): lists the downloaded reports of TBL_RPT_REPORT_HDR (name, code, date and
 * frequency) and opens the picked one in cls_rpt_dtl, passing its code and name under the keys
 * cls_rpt names.
 */
public class cls_rpt_hdr extends EPActivityBase implements AdapterView.OnItemClickListener {

    private cls_rpt reportHdrDB;
    private ArrayList<ReportItem> reportList = new ArrayList<ReportItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportHdrDB = new cls_rpt();
        try {
            setContentView(R.layout.frm_rpt_report_hdr);
            setTitle(getString(R.string.mnu_mainmenu_menu_report));

            if (EchoPlusApp.getInstance().getReportDB() != null) {
                reportList = EchoPlusApp.getInstance().getReportDB().getReportHdr();
            }
            ListView lvRptHdr = (ListView) findViewById(R.id.lst_rpt_ReportHdr);
            lvRptHdr.setEmptyView(findViewById(R.id.txt_rpt_ReportHdr_empty));
            lvRptHdr.setAdapter(new ReportAdapter(this, reportList));
            lvRptHdr.setOnItemClickListener(this);
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_rpt_hdr.onCreate:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReportItem item = reportList.get(position);
        Intent intent = new Intent(this, cls_rpt_dtl.class);
        intent.putExtra(reportHdrDB.report_code, item.getReportCode());
        intent.putExtra(reportHdrDB.report_name, item.getReportName());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ReportAdapter extends ArrayAdapter<ReportItem> {
        private final Activity context;

        ReportAdapter(Activity context, ArrayList<ReportItem> items) {
            super(context, R.layout.frm_rpt_report_hdr_list_item, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.frm_rpt_report_hdr_list_item, parent, false);
            }
            ReportItem item = getItem(position);
            ((TextView) row.findViewById(R.id.txt_rpt_hdr_name)).setText(item.getReportName());
            ((TextView) row.findViewById(R.id.txt_rpt_hdr_code)).setText(item.getReportCode());
            ((TextView) row.findViewById(R.id.txt_rpt_hdr_date)).setText(item.getReportDate());
            ((TextView) row.findViewById(R.id.txt_rpt_hdr_freq)).setText(item.getReportFreq());
            return row;
        }
    }
}

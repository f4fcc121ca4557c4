/*
 * Shows a salesman's performance figures for a selectable target duration and opens a detail
 * screen for a chosen period. onCreate fills the header and the duration spinner. Each spinner
 * selection, including its initial one, calls LoadPerformance. LoadPerformance reads the header
 * records for that duration, computes an achievement ratio per record and replaces seven parallel
 * arrays held in fields. SwitchAdapter builds one list row per period from those arrays by
 * position, and tapping a row or its View button starts cls_prf_dtl for a result, passing the
 * selected duration and the row's period.
 */
package lannovan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_prf;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import revamp.EPActivityBase;

public class cls_prf_main extends EPActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {
    private cls_topmenu TopMenu;
    public cls_datagrid DataGrid ;
    public cls_datatable DataSource;

	private cls_mst_prf db;
    ListView lv;
    protected ArrayAdapter<String> _adapter = null;

    /**
     * Parallel arrays indexed by list position, with one entry per header record of the selected
     * duration. LoadPerformance replaces all seven together and SwitchAdapter reads them by the
     * same position, so they must keep the same length.
     */
    protected String[] strPeriod = null;
    protected Double[] intRatio = null;
    protected Double[] intAssign = null;
    protected Double[] intAch = null;
    protected Double[] intWeight = null;
    protected Double[] intPointScore = null;
    protected Double[] intPayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		try {
			// Keeps the soft keyboard hidden when the screen opens.
			getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			setContentView(R.layout.frm_mst_prf); 
			this.TopMenu = new cls_topmenu(this);

            this.TopMenu.setTitle(this.getString(R.string.tmnu_performance_title));

            lv = (ListView) findViewById(R.id.lst_performance_main);

            TextView txtSRCode = (TextView)findViewById(R.id.frm_perf_txtSrCode);
            TextView txtName = (TextView)findViewById(R.id.frm_perf_txtName);
            // The header shows the current salesman's code and name from cls_variable. Any failure
            // here or in LoadDuration is reported through cls_dialog.Err instead of ending the
            // activity.
            txtSRCode.setText(cls_variable.getSalesmanCode());
            txtName.setText(cls_variable.getSalesmanName());
			// The list stays empty until the spinner reports a selection through onItemSelected,
			// which then loads it.
			LoadDuration();
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		} 
	} 

	
	/**
	 * Fills the duration spinner from the performance database, adding one entry per duration item
	 * in the order returned. The listener is attached before the items are added, so the selection
	 * callback drives every list load. An empty result leaves both the spinner and the list empty.
	 */
	private void LoadDuration() {
        ArrayList<PrfDurationItem> dataList = EchoPlusApp.getInstance().getPrfDB().getDuration();

        Spinner spDuration = (Spinner) findViewById(R.id.frm_perf_cmbTgtDuration);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.frm_spinner_text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDuration.setAdapter(adapter);
        spDuration.setOnItemSelectedListener(this);
        for (int i = 0; i < dataList.size(); i++) {
            adapter.add(dataList.get(i).getDuration());
        }
    }

    /**
     * Rebuilds the list for one duration. Each record's target, achievement, weight, point score
     * and payout are parsed with Double.valueOf, and the ratio is achievement over target as a
     * percentage. Values go into local arrays first and reach the fields only after the loop ends.
     * A parse failure therefore leaves the previous figures and adapter in place and is shown as
     * an error dialog.
     */
    public void LoadPerformance(String strDuration) {
        try {
            ArrayList<PrfHdrItem> dataList =  EchoPlusApp.getInstance().getPrfDB().getHdr(strDuration);
            String[] strPeriod = new String[dataList.size()];
            Double[] intRatio = new Double[dataList.size()];
            Double[] intAssign = new Double[dataList.size()];
            Double[] intAch = new Double[dataList.size()];
            Double[] intWeight = new Double[dataList.size()];
            Double[] intPointScore = new Double[dataList.size()];
            Double[] intPayout = new Double[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                strPeriod[i] = dataList.get(i).getPeriod();
                intAssign[i] = Double.valueOf(dataList.get(i).getTgtAssign());
                intAch[i] = Double.valueOf(dataList.get(i).getTgtAch());

                // A target of zero or below gives a ratio of 0 instead of dividing. Otherwise, an
                // achievement of 750 against a target of 1000 gives 75.0.
                if (intAssign[i] > 0) {
                    intRatio[i] = (intAch[i] / intAssign[i]) * 100;
                } else {
                    intRatio[i] = (double) 0;
                }

                intWeight[i] = Double.valueOf(dataList.get(i).getWeight());
                intPointScore[i] = Double.valueOf(dataList.get(i).getPointScore());
                intPayout[i] = Double.valueOf(dataList.get(i).getPayout());
            }

            this.strPeriod = strPeriod;
            this.intRatio = intRatio;
            this.intAssign = intAssign;
            this.intAch = intAch;
            this.intWeight = intWeight;
            this.intPointScore = intPointScore;
            this.intPayout = intPayout;

            // A new adapter is made on each load because its row count comes from strPeriod at
            // construction time. It must therefore follow the field assignments above.
            lv.setAdapter(new SwitchAdapter(this));
            lv.setItemsCanFocus(false);
            lv.setOnItemClickListener(this);
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }
	
	/**
	 * Opens the detail screen for the tapped row, using request code 1. The period comes from the
	 * row's own label rather than from the arrays, and the duration from the spinner's current
	 * selection. With position -1 the intent carries no extras.
	 */
	@Override 
	public void onItemClick(AdapterView<?> list, View v, int position,
			long id) { 
		try {
            Spinner spDuration = (Spinner) findViewById(R.id.frm_perf_cmbTgtDuration);

			Intent i = new Intent(this, cls_prf_dtl.class);
			Bundle Data = new Bundle();


            TextView label = (TextView) v.findViewById(R.id.txt_mst_paf_type);
            String strPafPeriod = label.getText().toString();

			if(position != -1) {
                Data.putString("TgtDuration", spDuration.getSelectedItem().toString());
                Data.putString("Period", strPafPeriod);
			}
	

			i.putExtras(Data);    
			this.startActivityForResult(i, 1);
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}   
	} 
	

	/**
	 * Returning false leaves a long press unconsumed, so nothing is handled for it here.
	 */
	@Override 
	public boolean onItemLongClick(AdapterView<?> list, View v,
			int position, long id) { 
        return false;
	}
	
	

	
	/**
	 * Reloads the list for the duration at the selected spinner position, which arrives as arg2.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) { 
		Spinner spDuration = (Spinner)findViewById(R.id.frm_perf_cmbTgtDuration);
        LoadPerformance((String)spDuration.getItemAtPosition(arg2));
	}

	/**
	 * Nothing is reloaded when the selection disappears, so the list keeps its last contents.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) { 
	}
	
	
	
	/**
	 * The action bar's home button closes this screen; every other menu item goes to the base
	 * class.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
        switch (item.getItemId()) {
            case android.R.id.home:

                this.finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
	}


    /**
     * Builds list rows from the outer class's parallel arrays. The String array given to the super
     * constructor sets the row count and the item at each position.
     */
    private class SwitchAdapter extends ArrayAdapter<String>
    {

        Activity context;

        SwitchAdapter(Activity context)
        {
            super(context,android.R.layout.simple_expandable_list_item_1,strPeriod);
            this.context=context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Sales, weight, point score and payout use grouping with exactly two decimals, so
            // 1234.5 becomes "1,234.50".
            DecimalFormat decFormat = new DecimalFormat(",###.00");
            View row=convertView;
            String period = cls_Utils.CheckNull(strPeriod[position]);
            Double targetSales = intAssign[position];
            Double actualSales = intAch[position];
            Double ratio = intRatio[position];
            Double weight = intWeight[position];
            Double pointScore = intPointScore[position];
            Double payout = intPayout[position];

            // A fresh row is inflated only when no recycled view is offered. Both branches then
            // fill the same fields from the arrays, so the recycled branch must be kept in step
            // with this one when fields are added.
            if (row == null) {
                final Spinner spDuration = (Spinner) findViewById(R.id.frm_perf_cmbTgtDuration);
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.frm_mst_prf_list_item, null);

                LinearLayout llDMS = (LinearLayout) row.findViewById(R.id.ll_dms_performance_fields);

                // The prf_dms_on lock setting decides whether the DMS fields show, and only when a
                // row is inflated. A recycled row keeps the visibility it was given then.
                if (cls_variable.retrieveLockSetting("prf_dms_on")){
                    llDMS.setVisibility(View.VISIBLE);
                }else{
                    llDMS.setVisibility(View.GONE);
                }


                final TextView label = (TextView) row.findViewById(R.id.txt_mst_paf_type);
                label.setText(period.toString());

                EditText label2 = (EditText) row.findViewById(R.id.txt_mst_paf_ratio);
                // The ratio shows with two decimals, so 75.0 appears as "75.00".
                label2.setText(String.format("%.2f", ratio));

                EditText label3 = (EditText) row.findViewById(R.id.txt_mst_paf_target_sales);
                label3.setText(decFormat.format(targetSales));

                EditText label4 = (EditText) row.findViewById(R.id.txt_mst_paf_actual_sales);
                label4.setText(decFormat.format(actualSales));

                // With the dms_decimal_flag setting on, target and actual sales are rewritten
                // without decimals and rounded to whole units, so 1234.56 shows as "1,235".
                if (cls_variable.retrieveLockSetting("dms_decimal_flag")){
                    DecimalFormat decFormatDMS = new DecimalFormat(",##0");
                    label3.setText(decFormatDMS.format(targetSales));
                    label4.setText(decFormatDMS.format(actualSales));
                }

                EditText etpafWeight = (EditText) row.findViewById(R.id.txt_mst_paf_weight);
                etpafWeight.setText(decFormat.format(weight));

                EditText etpafPointScore = (EditText) row.findViewById(R.id.txt_mst_paf_point_score);
                etpafPointScore.setText(decFormat.format(pointScore));

                EditText etpafPayout = (EditText) row.findViewById(R.id.txt_mst_paf_payout);
                etpafPayout.setText(decFormat.format(payout));

                // The listener is set again on every bind, so the captured position and label
                // belong to the row shown at that moment. It reads the period from the label at
                // click time and sends the same extras as onItemClick.
                Button btnView = (Button) row.findViewById(R.id.btn_rpt_View);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(cls_prf_main.this, cls_prf_dtl.class);
                            Bundle Data = new Bundle();


                            String strPafPeriod = label.getText().toString();

                            if (position != -1) {
                                Data.putString("TgtDuration", spDuration.getSelectedItem().toString());
                                Data.putString("Period", strPafPeriod);
                            }


                            i.putExtras(Data);
                            cls_prf_main.this.startActivityForResult(i, 1);
                        } catch (Exception ex) {
                            cls_dialog.Err(cls_prf_main.this, ex.getMessage());
                        }
                    }
                });
            } else {
                // For a recycled row, the same field updates as above are made on views looked up
                // in convertView, which is also the view returned.
                final Spinner spDuration = (Spinner) findViewById(R.id.frm_perf_cmbTgtDuration);

                final TextView label = (TextView) convertView.findViewById(R.id.txt_mst_paf_type);
                label.setText(period);

                EditText label2 = (EditText) convertView.findViewById(R.id.txt_mst_paf_ratio);
                label2.setText(String.format("%.2f", ratio));

                EditText label3 = (EditText) convertView.findViewById(R.id.txt_mst_paf_target_sales);
                label3.setText(decFormat.format(targetSales));

                EditText label4 = (EditText) convertView.findViewById(R.id.txt_mst_paf_actual_sales);
                label4.setText(decFormat.format(actualSales));

                if (cls_variable.retrieveLockSetting("dms_decimal_flag")){
                    DecimalFormat decFormatDMS = new DecimalFormat(",##0");
                    label3.setText(decFormatDMS.format(targetSales));
                    label4.setText(decFormatDMS.format(actualSales));
                }

                EditText etpafWeight = (EditText) convertView.findViewById(R.id.txt_mst_paf_weight);
                etpafWeight.setText(decFormat.format(weight));

                EditText etpafPointScore = (EditText) convertView.findViewById(R.id.txt_mst_paf_point_score);
                etpafPointScore.setText(decFormat.format(pointScore));

                EditText etpafPayout = (EditText) convertView.findViewById(R.id.txt_mst_paf_payout);
                etpafPayout.setText(decFormat.format(payout));

                Button btnView = (Button) convertView.findViewById(R.id.btn_rpt_View);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent i = new Intent(cls_prf_main.this, cls_prf_dtl.class);
                            Bundle Data = new Bundle();


                            String strPafPeriod = label.getText().toString();

                            if (position != -1) {
                                Data.putString("TgtDuration", spDuration.getSelectedItem().toString());
                                Data.putString("Period", strPafPeriod);
                            }


                            i.putExtras(Data);
                            cls_prf_main.this.startActivityForResult(i, 1);
                        } catch (Exception ex) {
                            cls_dialog.Err(cls_prf_main.this, ex.getMessage());
                        }
                    }
                });
            }
            // Returns either the new row or the refilled convertView.
            return row;
        }
    }
}

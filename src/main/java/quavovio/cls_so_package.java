/*
 * Lists the packages open today for the customer passed as "cust_code" (general packages and the
 * customer's special ones, from cls_txn_so_new.PackageHeader). Tapping a package that has no line
 * in the order summary ("SOSumm") opens cls_so_pkg_fix for a fixed package or cls_so_pkg_sel for
 * any other type, with the same extras cls_so gives them. When that screen returns the updated
 * summary, it is handed back to the caller as "SOSumm" with RESULT_OK.
 */
package quavovio;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import dramerio.cls_datatable;
import pridetor.cls_dialog;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so_package extends EPActivityBase implements AdapterView.OnItemClickListener {
    private static final int PKG_FIX_ID = 2;
    private static final int PKG_SEL_ID = 10;

    private String strCustCode = "";
    private cls_datatable dtSOSumm = new cls_datatable();
    private String[] strPkgCode = new String[0];
    private String[] strPkgName = new String[0];
    private String[] strPeriodFrom = new String[0];
    private String[] strMinQty = new String[0];
    private String[] strFOCQty = new String[0];
    private String[] strPackageType = new String[0];
    private String[] strPackageTypeCode = new String[0];
    private ListView lstPkgList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_so_package);
        try {
            Bundle myBundle = getIntent().getExtras();
            if (myBundle != null) {
                if (myBundle.getString("cust_code") != null) {
                    strCustCode = myBundle.getString("cust_code");
                }
                if (myBundle.getSerializable("SOSumm") != null) {
                    dtSOSumm = (cls_datatable) myBundle.getSerializable("SOSumm");
                }
            }
            lstPkgList = (ListView) findViewById(R.id.txn_so_pkg_list);
            LoadPackageHdr();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_package.onCreate:" + ex.getMessage());
        }
    }

    private void LoadPackageHdr() {
        Cursor cur = null;
        try {
            cur = cls_txn_so_new.PackageHeader(this, "%", strCustCode);

            strPkgCode = new String[cur.getCount()];
            strPkgName = new String[cur.getCount()];
            strPeriodFrom = new String[cur.getCount()];
            strMinQty = new String[cur.getCount()];
            strFOCQty = new String[cur.getCount()];
            strPackageType = new String[cur.getCount()];
            strPackageTypeCode = new String[cur.getCount()];

            int i = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                strPkgCode[i] = cur.getString(0);
                strPkgName[i] = cur.getString(1);
                strPeriodFrom[i] = cur.getString(2);
                strMinQty[i] = cur.getString(3);
                strFOCQty[i] = cur.getString(4);
                strPackageTypeCode[i] = cur.getString(5) == null ? "" : cur.getString(5).trim();
                strPackageType[i] = strPackageTypeCode[i].equals("F") ? "Fixed" : "Selective";
                i++;
            }

            lstPkgList.setAdapter(new SwitchAdapter(this));
            lstPkgList.setItemsCanFocus(false);
            lstPkgList.setOnItemClickListener(this);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so_package.LoadPackageHdr:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            HashMap<String, String> dtCond = new HashMap<>();
            dtCond.put("pkg_code", strPkgCode[position]);
            if (dtSOSumm.select(dtCond).length > 0) {
                cls_dialog.Info(this, getString(R.string.txn_so_packaging_selected));
                return;
            }

            Intent i = new Intent(this, strPackageType[position].equals("Fixed") ? cls_so_pkg_fix.class : cls_so_pkg_sel.class);
            i.putExtra("Pkg_Code", strPkgCode[position]);
            i.putExtra("Pkg_Desc", strPkgName[position]);
            i.putExtra("Period_From", strPeriodFrom[position] == null ? "" : strPeriodFrom[position]);
            i.putExtra("Period_To", "");
            i.putExtra("Min_Qty", strMinQty[position] == null ? "" : strMinQty[position]);
            i.putExtra("Foc", strFOCQty[position] == null ? "" : strFOCQty[position]);
            i.putExtra("Package_type", strPackageTypeCode[position]);
            i.putExtra("Edit", "N");
            i.putExtra("SOSumm", dtSOSumm);
            startActivityForResult(i, strPackageType[position].equals("Fixed") ? PKG_FIX_ID : PKG_SEL_ID);
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_package.onItemClick:" + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if ((requestCode == PKG_FIX_ID || requestCode == PKG_SEL_ID) && resultCode == RESULT_OK) {
                dtSOSumm = (cls_datatable) data.getExtras().getSerializable("SOSumm");
                Intent output = new Intent();
                output.putExtra("SOSumm", dtSOSumm);
                setResult(RESULT_OK, output);
                finish();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_package.onActivityResult:" + ex.getMessage());
        }
    }

    private class SwitchAdapter extends ArrayAdapter<String> {
        Activity context;

        SwitchAdapter(Activity context) {
            super(context, android.R.layout.simple_expandable_list_item_1, strPkgCode);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                convertView = inflater.inflate(R.layout.frm_txn_so_pkg_list_item, null);
            }
            ((TextView) convertView.findViewById(R.id.so_tv_pkg_code)).setText(strPkgCode[position]);
            ((TextView) convertView.findViewById(R.id.so_tv_pkg_desc)).setText(strPkgName[position]);
            ((TextView) convertView.findViewById(R.id.so_tv_pkg_period)).setText(" " + strPeriodFrom[position]);
            ((TextView) convertView.findViewById(R.id.so_tv_pkg_min_qty)).setText(" " + strMinQty[position]);
            ((TextView) convertView.findViewById(R.id.so_tv_pkg_foc)).setText(" " + strFOCQty[position]);
            ((TextView) convertView.findViewById(R.id.so_tv_pkg_type)).setText(" " + strPackageType[position]);
            return convertView;
        }
    }
}

/*
 * Lists the ship-to addresses of the customer passed as "Cust_Code" (code, name and the first two
 * address lines, from cls_txn_so_new.ShipToName). Tapping a row hands its code and name back as
 * "Ship_To_Code" and "Ship_To_Name" with RESULT_OK; Back returns RESULT_CANCELED.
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

import pridetor.cls_dialog;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so_add_list extends EPActivityBase implements AdapterView.OnItemClickListener {
    private String strCustCode = "";
    private String[] strShipToCodeList = new String[0];
    private String[] strShipToNameList = new String[0];
    private String[] strShipToAdd1 = new String[0];
    private String[] strShipToAdd2 = new String[0];
    private ListView lstAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_so_add_list);
        try {
            Bundle myBundle = getIntent().getExtras();
            if (myBundle != null && myBundle.getString("Cust_Code") != null) {
                strCustCode = myBundle.getString("Cust_Code");
            }
            lstAddress = (ListView) findViewById(R.id.txn_so_add_list_lvShipTo);
            LoadShipToNameList();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_add_list.onCreate:" + ex.getMessage());
        }
    }

    private void LoadShipToNameList() {
        Cursor cur = null;
        try {
            cur = cls_txn_so_new.ShipToName(this, strCustCode);

            strShipToCodeList = new String[cur.getCount()];
            strShipToNameList = new String[cur.getCount()];
            strShipToAdd1 = new String[cur.getCount()];
            strShipToAdd2 = new String[cur.getCount()];

            int i = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                strShipToCodeList[i] = cur.getString(cur.getColumnIndex("shipto_code"));
                strShipToNameList[i] = cur.getString(cur.getColumnIndex("shipto_name"));
                strShipToAdd1[i] = cur.getString(cur.getColumnIndex("add_1"));
                strShipToAdd2[i] = cur.getString(cur.getColumnIndex("add_2"));
                i++;
            }

            lstAddress.setAdapter(new SwitchAdapter(this));
            lstAddress.setItemsCanFocus(false);
            lstAddress.setOnItemClickListener(this);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so_add_list.LoadShipToName:" + e.getMessage());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent output = new Intent();
            output.putExtra("Ship_To_Code", strShipToCodeList[position]);
            output.putExtra("Ship_To_Name", strShipToNameList[position]);
            setResult(RESULT_OK, output);
            finish();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_add_list.onItemClick:" + ex.getMessage());
        }
    }

    private class SwitchAdapter extends ArrayAdapter<String> {
        Activity context;

        SwitchAdapter(Activity context) {
            super(context, android.R.layout.simple_expandable_list_item_1, strShipToCodeList);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                convertView = inflater.inflate(R.layout.frm_txn_so_add_item_list, null);
            }
            ((TextView) convertView.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_code)).setText(strShipToCodeList[position]);
            ((TextView) convertView.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_name)).setText(strShipToNameList[position]);
            ((TextView) convertView.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add1)).setText(strShipToAdd1[position]);
            ((TextView) convertView.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add2)).setText(strShipToAdd2[position]);
            return convertView;
        }
    }
}

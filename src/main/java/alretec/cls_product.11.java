package alretec;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import torsarel.UOMFilter;
import almerex.cls_drc_new;

import quavovio.cls_so_new;

/**
 * Shared by the nested adapters: they read act, ctx, soDB, strCustCode and lvPrdSumm from here,
 * and their constructors overwrite strPrdGrpCode and strPrdGrpName.
 */
public class cls_product {

    private ListView lvPrdSumm;
    private String strCustCode = "", strPrdGrpCode, strPrdGrpName;
    private cls_txn_so_new soDB;
    private ArrayAdapter<UOMFilter> adapterUOM;
    private EditText txtPrdListQty;
    private Activity act;
    private Context ctx;

    /**
     * Spinner item pairing a display text with a value; toString returns the text, so an
     * ArrayAdapter shows only the text.
     */
    public class SpnPrdGrpFilter
    {
        private String mText;
        private String mValue;

        public SpnPrdGrpFilter(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString()
        {
            return mText;
        }
    }

    /**
     * Same text/value pair as SpnPrdGrpFilter; toString supplies the label shown in list widgets.
     */
    public class RtnLineType
    {
        private String mText;
        private String mValue;

        public RtnLineType(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString()
        {
            return mText;
        }
    }

    /**
     * Same text/value pair shape again; the adapter displays getText through toString.
     */
    public class RtnReason
    {
        private String mText;
        private String mValue;

        public RtnReason(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString()
        {
            return mText;
        }
    }

    /**
     * List adapter for sales order lines: one row per product code, each with its own UOM spinner
     * and an add button.
     */
    public class ProductSwitchAdapterSO extends ArrayAdapter<String> {
        Button btnAdd;
        ImageButton btnIncrease, btnDecrease;
        TextView label;
        TextView label2;
        TextView label3;
        TextView label4;
        TextView label5;
        TextView label6;
        TextView label7;
        TextView label8;

        EditText txtQty;
        EditText txtBonus;
        EditText txtProp;
        EditText txtAmt;
        EditText txtA3M;
        EditText txtLQty;


        Spinner spnUOM;

        View.OnClickListener objClick;
        AdapterView.OnItemSelectedListener objSelected;

        private String[] objects;


        String[] strPrdCode;
        String[] strProp;
        String[] strQty;
        String[] strShelf;
        String[] strStore;
        String[] strPrdDesc;

        cls_txn_drc_new DB;


        /**
         * producers supplies both the row codes and the adapter items, and strPrdDescRes is
         * indexed by the same position, so it must be at least as long as producers.
         */
        public ProductSwitchAdapterSO(String[] producers, String[] strPrdDescRes,
                                         cls_txn_drc_new DBRes, String PrdGrpCode, String strPrdGrpNameRes) {
            super(act, android.R.layout.simple_list_item_1, producers);

            this.strPrdCode = producers;
            this.strPrdDesc = strPrdDescRes;
            this.DB = DBRes;
            this.objects = producers;
            // Writes the outer instance's group fields, so the last adapter built decides the
            // group for every adapter of this cls_product.
            strPrdGrpCode = PrdGrpCode;
            strPrdGrpName = strPrdGrpNameRes;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // Row caption such as "P01 - Milk"; the add handler later reads this text back from
            // the label.
            final String str1 = strPrdCode[position] + " - " + strPrdDesc[position];
            // A recycled row keeps its inflated layout; only fresh rows are inflated.
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.frm_so_prd_list_item, null);
            }
            final String str = objects[position];

            // An empty product code leaves a recycled row showing the previous product's widgets
            // unchanged.
            if (str.length() > 0)
            {
                // This per-row adapter is the one captured by the add button below, so each button
                // prices against its own product's UOM list.
                final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(act,
                        android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(DB, strPrdCode[position]));
                adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnUOM = (Spinner) row.findViewById(R.id.frm_so_prd_list_item_spnUom);
                spnUOM.setAdapter(adapterUOM);

                String defUOM = cls_product.getDefaultUOM(act, soDB, strPrdCode[position]);

                // With no default UOM the first entry is chosen, and an empty UOM list leaves
                // nothing selected.
                if ("".equals(defUOM))
                {
                    spnUOM.setSelection(0);
                }
                else
                {
                    // Matches by substring and does not stop at the first hit, so the last entry
                    // whose text contains defUOM wins.
                    for(int i = 0; i < adapterUOM.getCount(); i++)
                    {
                        if(adapterUOM.getItem(i).mText.contains(defUOM))
                        {
                            spnUOM.setSelection(i);
                        }
                    }
                }

                spnUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id)
                    {

                    }

                    public void onNothingSelected(AdapterView<?> arg0)
                    {
                    }
                });




                label = (TextView) row.findViewById(R.id.frm_so_prd_list_item_txtPrd);
                label.setText(str1);


                btnAdd = (Button) row.findViewById(R.id.frm_so_prd_list_item_btnAdd);
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Products can only be added once a customer code is set; the default is
                        // empty.
                        if ("".equals(strCustCode))
                        {
                            cls_dialog.Info(act, ctx.getString(R.string.txn_so_add_product_err));
                            return ;
                        }

                        // the row's root layout sits three levels above the button
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        LinearLayout vwParentRo2 = (LinearLayout)vwParentRow.getParent();
                        LinearLayout vwParentRo3 = (LinearLayout)vwParentRo2.getParent();
                        spnUOM = (Spinner) vwParentRo3.findViewById(R.id.frm_so_prd_list_item_spnUom);

                        // getSelectedItemPosition returns -1 when nothing is selected, so getItem
                        // would fail for a product with no UOM entries.
                        String strUOM = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getText();
                        String strPrice = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getValue();

                        label = (TextView) vwParentRo3.findViewById(R.id.frm_so_prd_list_item_txtPrd);

                        if (label.getText().toString().trim().length() > 0)
                        {
                            // Quantity goes in as "0"; the remaining detail fields are left empty
                            // for a quick add.
                            cls_so_new.dtSOSumm = quickAddSOSummaryData(cls_so_new.dtSOSumm, label.getText().toString().trim(), "0", strUOM, strPrice, "", "", "", "", "", "", "");

                            // Both branches refresh the summary the same way, including when the
                            // table is empty.
                            if (cls_so_new.dtSOSumm.getRowSize() > 0) {
                                refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
                            } else {
                                refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
                            }
                        }

                    }
                });

            }

            return row;
        }
    }

    /**
     * List adapter for DRC lines: like the sales order adapter but with counts, stock fields,
     * quantity steppers, and an add button that depends on transaction status.
     */
    public class ProductSwitchAdapterDRC extends ArrayAdapter<String> {

        Button btnAdd;
        ImageButton btnIncrease, btnDecrease;


        EditText txtOpenBal;
        EditText txtShelf;
        EditText txtStore;
        EditText txtProp;
        EditText txtA3M;
        EditText txtLQty;
        TextView label;
        TextView label2;
        TextView label3;
        TextView label4;
        TextView label5;
        TextView label6;
        TextView label7;
        TextView label8;
        String strTranStatus;
        Spinner spnUOM;

        private String[] objects;

        String[] strPrdCode;
        String[] strProp;
        String[] strQty;
        String[] strShelf;
        String[] strStore;
        String[] strPrdDesc;

        View.OnClickListener objClick;
        AdapterView.OnItemSelectedListener objSelected;

        cls_txn_drc_new DB;


        /**
         * strTranStatus must not be null; getView calls isEmpty on it.
         */
        public ProductSwitchAdapterDRC(String[] producers, String[] strPrdDescRes, cls_txn_drc_new DBRes, String PrdGrpCode, String strPrdGrpNameRes, String strTranStatus) {
            super(act, android.R.layout.simple_list_item_1, producers);
            this.strPrdCode = producers;
            this.strPrdDesc = strPrdDescRes;
            this.DB = DBRes;
            this.objects = producers;
            strPrdGrpCode = PrdGrpCode;
            strPrdGrpName = strPrdGrpNameRes;
            this.strTranStatus = strTranStatus;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            final String str1 = strPrdCode[position] + " - " + strPrdDesc[position];
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.frm_drc_prd_list_item, null);
            }

            final String str = objects[position];
            if (str.length() > 0) {

                final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(act, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(DB, strPrdCode[position]));
                adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnUOM = (Spinner) row.findViewById(R.id.frm_ifc_prd_list_item_spnUom);
                spnUOM.setAdapter(adapterUOM);

                spnUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });



                label = (TextView) row.findViewById(R.id.frm_ifc_prd_list_item_txtPrd);
                label.setText(str1);

                // Stored in the outer field, so it points at whichever row was bound last until a
                // stepper click replaces it.
                txtPrdListQty = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtQty);

                txtOpenBal = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtOpenBal);
                txtShelf = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtShelf);
                txtStore = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtStore);
                txtProp = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtProp);
                txtA3M = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtA3M);
                txtLQty = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtLQty);
                btnIncrease = (ImageButton) row.findViewById(R.id.frm_drc_prd_list_item_btnIncrease);
                btnIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stepper buttons sit in the same LinearLayout as the quantity field,
                        // one level up.
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        txtPrdListQty = (EditText) vwParentRow.findViewById(R.id.frm_ifc_prd_list_item_txtQty);

                        if (txtPrdListQty.getText().toString().length() > 0) {
                            // A non-numeric entry makes parseInt throw; an empty field starts from
                            // 1.
                            int iCount = (Integer.parseInt(txtPrdListQty.getText().toString())) + 1;
                            txtPrdListQty.setText(String.valueOf(iCount));
                        } else {
                            txtPrdListQty.setText("1");
                        }
                    }
                });

                btnDecrease = (ImageButton) row.findViewById(R.id.frm_drc_prd_list_item_btnDecrease);

                btnDecrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        txtPrdListQty = (EditText) vwParentRow.findViewById(R.id.frm_ifc_prd_list_item_txtQty);

                        if (txtPrdListQty.getText().toString().length() > 0) {
                            // Decrementing is capped at zero: "0" stays "0", and an empty field
                            // becomes "0".
                            int iCount = (Integer.parseInt(txtPrdListQty.getText().toString())) - 1;

                            if(iCount < 0)
                            {
                                txtPrdListQty.setText("0");
                            }else
                            {
                                txtPrdListQty.setText(String.valueOf(iCount));
                            }


                        } else {
                            txtPrdListQty.setText("0");
                        }
                    }
                });


                btnAdd = (Button) row.findViewById(R.id.frm_ifc_prd_list_item_btnAdd);

                // Adding is allowed only for a new transaction (empty status) or status "K"; the
                // button otherwise stays in place but hidden.
                if(strTranStatus.isEmpty() == true || strTranStatus.equals("K")) {
                    btnAdd.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnAdd.setVisibility(View.INVISIBLE);
                }

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // the row's root layout sits three levels above the button
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        LinearLayout vwParentRo2 = (LinearLayout)vwParentRow.getParent();
                        LinearLayout vwParentRo3 = (LinearLayout)vwParentRo2.getParent();

                        spnUOM = (Spinner) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_spnUom);
                        // Same risk as the sales order path: no selection gives position -1.
                        String strUOM = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getText();
                        String strPrice = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getValue();

                        txtShelf = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtShelf);
                        txtStore = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtStore);
                        txtProp = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtProp);
                        txtOpenBal = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtOpenBal);
                        txtA3M = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtA3M);
                        txtLQty = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtLQty);

                        label = (TextView) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtPrd);

                        // Runs before the fields are read, so opening balance, A3M and LQty are
                        // presumably refreshed for the chosen UOM first; any values they write are
                        // what goes into dtDtl.
                        LoadUOMInfoDRC(strUOM, label, DB, txtOpenBal);
                        LoadStkInfo(label, txtA3M, txtLQty, DB);

                     // The two empty strings fill fixed positional slots between the opening
                     // balance and the A3M value; the argument order must match
                     // quickAddDrcSummaryData.
                     cls_drc_new.dtDtl = quickAddDrcSummaryData(cls_drc_new.dtDtl, label.getText().toString(), strUOM, strPrice,
                                cls_Utils.getEditText(txtShelf),
                                cls_Utils.getEditText(txtStore),
                                cls_Utils.getEditText(txtProp),
                                cls_Utils.getEditText(txtOpenBal),
                                "", "", cls_Utils.getEditText(txtA3M),
                                cls_Utils.getEditText(txtLQty), strPrdGrpCode, strPrdGrpName);

                        // Passes null instead of DB, unlike the sales order refresh.
                        refreshAddedListViewDRC(cls_drc_new.dtDtl, lvPrdSumm, null);


                    }
                });

            }


            return row;

        }

    }
}

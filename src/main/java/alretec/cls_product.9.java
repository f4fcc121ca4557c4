package alretec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import torsarel.LineType;
import torsarel.UOMFilter;

import quavovio.cls_so_new;

public class cls_product {

    private TextView txtHeaderTotal;

    private Activity act;
    private Context ctx;

    private ListView lvPrdSumm;
    private ArrayAdapter<UOMFilter> adapterUOM;
    private ArrayAdapter<LineType> adapterLineType;
    private boolean blnSlocOnOff;
    private String strPrdCodeSelectedStkLvl;

    public class AddedProductSwitchAdapterSO extends ArrayAdapter<String> {

        cls_datatable dtPrd;
        private Activity act;
        Spinner spnAddedLineType;
        cls_txn_drc_new DB;
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>(); //To track visibility of bonus products per item in the list

        String strUOM = "";
        String strPrice = "";

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final cls_datatable.cls_datarow dr = dtPrd.getRow(position);
            EditText txtQty;
            EditText txtTtlAmt;
            EditText lineDiscountAmount;

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) act
                        .getLayoutInflater();
                convertView = (LinearLayout) layoutInflater.inflate(
                        R.layout.frm_so_added_prd_list_item, null);
            }

            try {
                final String strPrdLabel = dr.get("prd_code") +" - " +dr.get("prd_name");
                final String strQty = dr.get("qty");
                final String strUomCode = dr.get("uom_code");
                final String  strSloc = dr.get("sloc");
                final String listPrice = dr.get("list_price");
                final String amt = dr.get("amt");
                final String strLineTypeCode = dr.get("line_type_code");
                final String strOrdType = dr.get("ord_type");
                dr.get("foc_qty");
                final String afterLineDiscAmt = dr.get("net_price");

                final String discType = dr.get("disc_type");
                final String packageCode = dr.get("pkg_code");

                final String foc = dr.get("FOC");
                final String listPriceInd = dr.get("list_price_ind");
                String tmpValue;
                // An empty discount becomes "0.00" so that the Double.valueOf calls below can
                // parse it; any other value is passed through unchanged.
                if("".equals(dr.get("disc_amt")))
                {
                    tmpValue = "0.00";
                } else {
                    tmpValue = dr.get("disc_amt");
                }
                final String discValue = tmpValue;

                TextView lblNumber = (TextView)convertView.findViewById(R.id.frm_so_added_prd_list_item_txtNumber);
                SpannableString spanString = new SpannableString(Integer.toString(position + 1) + ")");
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                lblNumber.setText(spanString);

                final LinearLayout lInfo1 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info1);

                // layoutVisibility must hold at least as many entries as dtPrd has rows, because
                // get(position) throws for a missing index and the catch below then returns the
                // row half bound.
                if(layoutVisibility.get(position).booleanValue() == true)
                    lInfo1.setVisibility(View.VISIBLE);
                else
                    lInfo1.setVisibility(View.GONE);

                final EditText txtPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtPrd);
                txtPrd.setText(strPrdLabel);
                txtPrd.setEnabled(false);

                final Spinner spnUom = (Spinner)convertView.findViewById(R.id.frm_so_added_prd_list_item_spnUom);

                final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(act, android.R.layout.simple_list_item_1,cls_product.LoadPrdUom(DB,dr.get("prd_code")));
                adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnUom.setAdapter(adapterUOM);
                spnUom.setEnabled(false);

                for(int i = 0; i < adapterUOM.getCount(); i++){
                    // Matching uses contains, so a code that is a substring of another can match
                    // several entries; with no break the last match wins.
                    if(adapterUOM.getItem(i).mText.contains(strUomCode)){
                        spnUom.setSelection(i);
                    }
                }

                ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnDelete);
                final ImageView freeItemIcon = (ImageView) convertView.findViewById(R.id.frm_so_added_prd_list_item_free_item_icon);


                final Button btnSOAddedListPrice = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnListPrice);

                //Price override setting (1) enables the list price button
                if(cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1")){
                    btnSOAddedListPrice.setEnabled(true);
                } else
                    btnSOAddedListPrice.setEnabled(false);


                if("TANN".equals(strOrdType))
                {
                    btnSOAddedListPrice.setText(cls_Utils.setDefaultAmount());
                    freeItemIcon.setVisibility(View.VISIBLE); //Display Free Item icon
                } else
                {
                    // A value that already contains a comma is treated as formatted and shown as
                    // it is, because Double.parseDouble would reject the grouping separator.
                    if (listPrice.contains(",")) {
                        btnSOAddedListPrice.setText(listPrice);
                    } else {
                        btnSOAddedListPrice.setText(cls_format.formatCurrency(Double.parseDouble(listPrice)));
                    }
                    freeItemIcon.setVisibility(View.GONE);
                }

                final Button btnSOAddedStklvl = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnStkLvl);
                final Button btnSOAddedSloc = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnSloc);

                if(strSloc.length() > 0)
                {
                    btnSOAddedSloc.setText(strSloc);
                } else
                {
                    btnSOAddedSloc.setText("Sloc");
                }

                //Sloc toggle switches focus of the sloc button
                if(blnSlocOnOff){
                    btnSOAddedSloc.setFocusable(true);
                } else {
                    btnSOAddedSloc.setFocusable(false);
                }

                //Sloc enable or disable flag
                if(cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
                {
                    btnSOAddedSloc.setEnabled(true);
                } else
                    btnSOAddedSloc.setEnabled(false);

                txtQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtQty);
                txtQty.setText(strQty);
                // Quantity is locked for package lines and for TANN lines, the same items whose
                // bonus, price and quantity handlers below do nothing.
                if(!"".equals(packageCode) || "TANN".equals(strOrdType))
                {
                    txtQty.setEnabled(false);
                } else
                {
                    //User can update quantity
                    txtQty.setEnabled(true);
                }

                txtTtlAmt = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtTtlAmt);
                // An empty amount is shown as blank rather than parsed, since parsing "" throws
                // NumberFormatException.
                if(!amt.contains(",") && !"".equals(amt)) {
                    txtTtlAmt.setText(cls_format.formatCurrency(Double.parseDouble(amt)));
                }else {
                    txtTtlAmt.setText(amt);
                }

                lineDiscountAmount = (EditText) convertView.findViewById(R.id.line_disc_value);

                // For a percentage discount the amount shown is the discount itself, for example
                // an amount of 200.00 at 5 gives 10.00; any other type shows the stored value as
                // an amount.
                if("P".equals(discType))
                {
                    String prdAmt;
                    if(amt.contains(",")){
                        // The grouping commas are removed before parsing, so "1,200.00" becomes
                        // 1200.00.
                        prdAmt = amt.replaceAll(",","");
                    }else if("".equals(amt)) {
                        prdAmt = "0.0";
                    } else {
                        prdAmt = amt;
                    }

                    Double amount = Double.valueOf(prdAmt);
                    amount = amount * (Double.valueOf(discValue)/100);
                    lineDiscountAmount.setText(cls_format.formatCurrency(amount));

                }else {
                    Double value = Double.valueOf(discValue.replaceAll(",", ""));
                    lineDiscountAmount.setText(cls_format.formatCurrency(value));
                }

                final EditText discountedAmountEditText = (EditText) convertView.findViewById(R.id.frm_so_added_line_disc_amt);
                discountedAmountEditText.setText(afterLineDiscAmt);

                Spinner spnAddedLineType = (Spinner) convertView.findViewById(R.id.frm_so_added_prd_list_item_spnLineType);
                ArrayList<LineType> lineTypeList = LoadLineType(act);
                ArrayAdapter<LineType> adapterLineType = new ArrayAdapter<LineType>(act,android.R.layout.simple_dropdown_item_1line, lineTypeList);

                adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnAddedLineType.setAdapter(adapterLineType);

                for(int i = 0; i < adapterLineType.getCount(); i++){
                    // This loop stops at the first line type whose value contains the stored code,
                    // so with an empty code the first entry is always selected.
                    if(adapterLineType.getItem(i).getValue().toString().contains(strLineTypeCode)){
                        spnAddedLineType.setSelection(i);
                        break;
                    }
                }

                //Line type enable flag
                if(cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
                {
                    spnAddedLineType.setEnabled(true);
                } else
                    spnAddedLineType.setEnabled(false);


                ImageButton btnLineDisc;
                btnLineDisc = (ImageButton) convertView.findViewById(R.id.frm_txn_so_added_land_btnLineDisc);

                //Line discount enable flag
                if(cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
                {
                    btnLineDisc.setEnabled(true);
                } else
                    btnLineDisc.setEnabled(false);

                // These final copies exist so the anonymous listeners can read the row's values
                // and views after getView returns.
                final String strOrdTypeCap = strOrdType;
                final EditText txtFocPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusPrd);
                final EditText txtFocUom = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusUOM);
                final EditText txtFocQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusQty);
                final String listPriceCap = listPrice;
                final Button btnListPriceCap = btnSOAddedListPrice;
                final EditText txtPrdCap = txtPrd;
                final EditText lineDiscountAmountCap = lineDiscountAmount;
                final EditText txtQtyCap = txtQty;
                final EditText txtTtlAmtCap = txtTtlAmt;
                final LinearLayout lInfoCap = lInfo1;
                final Spinner spnUomCap = spnUom;
                final String uomCodeCap = strUomCode;
                final String discValueCap = discValue;
                final String discTypeCap = discType;
                final EditText discountedAmountCap = discountedAmountEditText;
                final ArrayAdapter<UOMFilter> adapterUomCap = adapterUOM;
                final String packageCodeCap = packageCode;
                final cls_datatable.cls_datarow drCap = dr;
                View.OnClickListener onBonusClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try{
                            //Should not allow to access bonus page for package items and TANN items
                            if("".equals(packageCodeCap) && !"TANN".equals(strOrdTypeCap)){
                                String strPrdCodeTmp = txtPrdCap.getText().toString().trim();
                                String strUOMTmp = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getText();

                                if(lInfoCap != null) {
                                    if(lInfoCap.getVisibility() == LinearLayout.GONE) {
                                            lInfoCap.setVisibility(LinearLayout.VISIBLE);
                                            // The flag is kept per position so the open or closed
                                            // bonus section is restored when this row is recycled
                                            // and bound again.
                                            layoutVisibility.set(position, true);

                                        BindBonus(txtFocPrd,txtFocUom,txtFocQty,strPrdCodeTmp,strUOMTmp);
                                    }else {
                                        lInfoCap.setVisibility(LinearLayout.GONE);
                                        layoutVisibility.set(position, false);
                                    }
                                }
                            }
                        }catch(Exception ex){
                        }
                    }
                };
                lblNumber.setOnClickListener(onBonusClick); //The underlined number label toggles the bonus section

                btnDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String strPrdCode = "";
                        // A package line can only be deleted as a whole package, and only after
                        // confirmation.
                        if(!"".equals(packageCodeCap))
                        {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    deletePackageItemFromTable(packageCodeCap);
                                    refreshAddedListViewSO(cls_so_new.dtSOSumm,lvPrdSumm,DB);
                                }
                            };

                            AlertDialog confirmDelete = new AlertDialog.Builder(ctx)
                                    .setTitle(ctx.getString(R.string.information))
                                    .setMessage("Confirm to delete package " +packageCodeCap +" items?")
                                    .setPositiveButton("OK", listener)
                                    .setNegativeButton("Cancel", null).create();
                            confirmDelete.show();
                        } else
                        {
                            if(txtPrdCap != null) { //When delete product from added list
                                // The product code is the text before the first " - " in the label
                                // built from prd_code and prd_name; a label without that separator
                                // makes substring throw.
                                strPrdCode = txtPrdCap.getText().toString().substring(0, txtPrdCap.getText().toString().indexOf(" - "));
                            }
                            strUOM = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getText();

                            if(strPrdCode.length() > 0){
                                // A FOC row is removed only when the txn_so_delete_foc setting is
                                // not "0", and only the first row that matches product, UOM and
                                // the F flag is removed.
                                if("F".equals(foc))
                                {
                                    //FOC delete option
                                    if(cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")){
                                        cls_dialog.Info(ctx, "Cannot select FOC to delete.");
                                        return;
                                    } else {

                                        HashMap<String,String> condition = new HashMap<>();
                                        condition.put("prd_code",drCap.get("prd_code"));
                                        condition.put("uom_code",drCap.get("uom_code"));
                                        condition.put("FOC","F");
                                        cls_datatable.cls_datarow[] dr = cls_so_new.dtSOSumm.select(condition);
                                        if(dr.length > 0)
                                        {
                                            cls_so_new.dtSOSumm.remove(dr[0]);

                                            refreshAddedListViewSO(cls_so_new.dtSOSumm,lvPrdSumm,DB);
                                        }
                                    }
                                } else
                                {

                                    // The summary table is replaced by the returned table, so the
                                    // header count below is read from the new one.
                                    cls_so_new.dtSOSumm = quickRemoveSOSummaryData(cls_so_new.dtSOSumm,strPrdCode,strUOM); //To remove only selected product and UOM items

                                    refreshAddedListViewSO(cls_so_new.dtSOSumm,lvPrdSumm,DB);
                                    txtHeaderTotal.setText(String.valueOf(cls_so_new.dtSOSumm.getRowSize()));
                                }
                            }
                        }
                    }
                });

                btnSOAddedStklvl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if(txtPrdCap.getText().toString().length() > 0) {
                            // The stock level dialog reads its product code from this field.
                            strPrdCodeSelectedStkLvl = txtPrdCap.getText().toString().trim().substring(0,txtPrdCap.getText().toString().indexOf(" - "));
                            initStkLvlDialog();
                        }
                    }
                });

                //List price override
                View.OnClickListener onListPriceClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if("".equals(packageCodeCap) && !"TANN".equals(strOrdTypeCap)) //Package items and TANN items cannot be changed
                        {
                            initListPriceDialog(drCap.get("prd_code"),drCap.get("uom_code"), btnListPriceCap.getText().toString().trim(),btnListPriceCap,txtTtlAmtCap,discountedAmountCap,drCap.get("qty"),discValueCap,discTypeCap,drCap.get("line_type_code"),true);
                        }
                    }
                };
                btnListPriceCap.setOnClickListener(onListPriceClick);

                final Button btnSlocCap= btnSOAddedSloc;
                btnSlocCap.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initStorageLocationDialog("",btnSlocCap);
                    }
                });

                View.OnFocusChangeListener onQtyFocusChange = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean b) {

                        // Repricing on focus change runs for both gaining and losing focus, and is
                        // skipped for package and TANN lines.
                        if("".equals(packageCodeCap) && !"TANN".equals(strOrdTypeCap)) //Package items and TANN items cannot be changed
                        {
                            Double dbPrice = Double.valueOf(0);
                            Double dbTotal = Double.valueOf(0);

                            String strPrdCode = "";
                            String strPricing = "";

                            strPrice = "";


                            try{
                                String strUOM = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getText();
                                strPrice = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getValue();


                                // Price and totals are recalculated only when both quantity and
                                // list price hold text; otherwise strPrdCode and strPricing stay
                                // empty and UpdateSOProducts receives them empty.
                                if((txtQtyCap.getText().toString().trim().length() > 0) && (btnListPriceCap.getText().toString().trim().length() > 0))
                                {
                                    strPrdCode = txtPrdCap.getText().toString().substring(0,txtPrdCap.getText().toString().indexOf(" - "));

                                    Double dbQty = Double.parseDouble(txtQtyCap.getText().toString());

                                    //List price indicator 'C' keeps the current list price
                                    if("C".equals(listPriceInd)) {
                                        strPricing = listPriceCap;
                                    }else{

                                        strPricing = CheckPricing(strPrdCode,strUOM,txtQtyCap.getText().toString());
                                        // When CheckPricing finds no price for this quantity, the
                                        // line falls back to its list price.
                                        if("".equals(strPricing)) {
                                            strPricing = listPriceCap;
                                        }

                                        if(strPricing != null && strPricing.length() > 0) {
                                            if(!strPricing.contains(",")){
                                                strPricing = cls_format.formatCurrency(Double.parseDouble(strPricing));
                                            }
                                            btnListPriceCap.setText(strPricing);

                                        }
                                    }

                                    cls_txn_so_new objSO = new cls_txn_so_new();
                                    // A line type whose indicator is "0" carries no charge, so
                                    // both total and net amount are set to the default amount.
                                    if(objSO.LineTypeInd(ctx, drCap.get("line_type_code")).equals("0"))
                                    {
                                        txtTtlAmtCap.setText(cls_Utils.setDefaultAmount());
                                        discountedAmountCap.setText(cls_Utils.setDefaultAmount());
                                    } else {
                                        dbQty = Double.parseDouble(txtQtyCap.getText().toString());
                                        dbPrice = Double.valueOf(btnListPriceCap.getText().toString().replace(",", ""));
                                        // The total is quantity times price with commas removed,
                                        // for example 3 at "1,000.00" gives 3000.00.
                                        dbTotal = dbQty * dbPrice;

                                        txtTtlAmtCap.setText(cls_format.formatCurrency(dbTotal).toString());
                                        Double dDiscValue = Double.parseDouble(discValueCap.replace(",", ""));

                                        // "P" takes a percentage off the total, for example
                                        // 3000.00 at 10 gives 2700.00; "V" subtracts a flat
                                        // amount, and 3000.00 with 250 gives 2750.00; any other
                                        // type leaves the total unchanged.
                                        if("P".equals(discTypeCap))
                                        {
                                            double dNetPrice = dbTotal - (dbTotal * (dDiscValue/100));
                                            discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                        }else if("V".equals(discTypeCap))
                                        {
                                            double dNetPrice = dbTotal - (dDiscValue);
                                            discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                        }else{

                                            discountedAmountCap.setText(cls_format.formatCurrency(dbTotal).toString());
                                        }
                                    }

                                    // Totals are recalculated before the FOC check so that check
                                    // works on the updated quantity.
                                    CalculateTotal();
                                    checkAndRemoveOrUpdateFOC(strPrdCode,strUOM,txtQtyCap.getText().toString(),DB);
                                }


                                UpdateSOProducts(v,strPrdCode,strUOM,strPricing,drCap.get("line_type_code"),txtTtlAmtCap.getText().toString(),txtQtyCap.getText().toString(),drCap.get("sloc"),discountedAmountCap.getText().toString(),strOrdTypeCap,packageCodeCap);
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                txtQtyCap.setOnFocusChangeListener(onQtyFocusChange);

                spnAddedLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
                                               long arg3) {

                        try{
                            // The adapter is cast back to the LineType adapter set on this spinner
                            // above.
                            ArrayAdapter<LineType> lineTypeAdapt = (ArrayAdapter<LineType>) arg0.getAdapter();
                            final LineType type = lineTypeAdapt.getItem(arg2);

                            cls_txn_so_new objSO = new cls_txn_so_new();
                            // This repeats the quantity handler's pricing for the newly chosen
                            // line type but does not look up a new price; qty and list_price are
                            // read from the row as they are stored.
                            if(objSO.LineTypeInd(ctx, type.getValue()).equals("0"))
                            {
                                txtTtlAmtCap.setText(cls_Utils.setDefaultAmount());
                                discountedAmountCap.setText(cls_Utils.setDefaultAmount());
                            } else {
                                Double dbQty = Double.valueOf(txtQtyCap.getText().toString());
                                Double dbPrice = Double.valueOf(btnListPriceCap.getText().toString().replace(",", ""));
                                Double dbTotal = dbQty * dbPrice;

                                txtTtlAmtCap.setText(cls_format.formatCurrency(dbTotal));

                                Double dDiscValue = Double.parseDouble(discValueCap.replace(",", ""));

                                if("P".equals(discTypeCap))
                                {
                                    double dNetPrice = dbTotal - (dbTotal * (dDiscValue/100));
                                    discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                }else if("V".equals(discTypeCap))
                                {
                                    double dNetPrice = dbTotal - (dDiscValue);
                                    discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                }else{

                                    discountedAmountCap.setText(cls_format.formatCurrency(dbTotal).toString());
                                }
                            }

                            // The stored row values for quantity and price are passed here, not
                            // the text currently in the fields.
                            UpdateSOProducts(v, drCap.get("prd_code"), drCap.get("uom_code"), drCap.get("list_price"), type.getValue(), txtTtlAmtCap.getText().toString(), drCap.get("qty"), drCap.get("sloc"), discountedAmountCap.getText().toString(),strOrdTypeCap, packageCodeCap);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                View.OnClickListener onLineDiscClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The current total text is passed so the discount dialog can work from
                        // the amount shown on screen.
                        initLineDiscDialog(drCap.get("prd_code"),uomCodeCap,drCap.get("disc_reason"),drCap.get("disc_type"),drCap.get("disc_amt"),true,discountedAmountCap,lineDiscountAmountCap, txtTtlAmtCap.getText().toString());

                    }
                };
                btnLineDisc.setOnClickListener(onLineDiscClick);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}

/*
 * Drives a sales order screen through list adapters for free-of-charge (FOC) items, ship-to
 * addresses, storage locations, payment terms and pricing condition rows. The activity-level
 * fields are shared state that the adapters read and change directly. These fields are the added
 * line items, the header discount list, the condition-type configuration map, the transaction
 * status and the header-discount display flag. Edits and deletes in CondTypeAdapter change
 * CondType and SOItem objects in place. After that, the adapter calls calculateAmountByTier for
 * the selected item and refreshes its own list, so totals follow every change.
 */
package torvorix;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

/**
 * Implements the selection, customer, sales order, stock level and draft retrieval callback
 * interfaces, so fragments and views report back into this single activity.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener,
        ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Line items of the order. Deleting a header discount walks this list to strip matching
     * header-discount conditions from each item when bShowHeaderDiscInLineItem is set.
     */
    public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
    /**
     * Header-level condition types. The header-mode CondTypeAdapter removes entries from it by
     * condition type code.
     */
    private ArrayList<CondType> headerDiscList = new ArrayList<CondType>();
    /**
     * An empty value or "K" lets CondTypeAdapter show its edit and delete buttons; any other
     * status makes every condition row read-only.
     */
    public String strTxnStatus = "";
    public String addr = "";
    private String prdCode = "";
    private String prdName = "";
    /**
     * These five arrays are parallel and indexed by the same position. SwitchPayTermAdapter takes
     * its row count from strPayTermListCode, so the other four must be at least as long, and all
     * of them must be filled before that adapter is built.
     */
    private String[] strPayTermListCode;
    private String[] strPayTermListDatePay;
    private String[] strPayTermListName;
    private String[] strPayTermListProxDateDay;
    private String[] strPayTermListProxDateMonth;
    /**
     * Maps a condition type code to its configuration entry, whose price type and special
     * indicator decide how edits are applied and which buttons appear. A code with no entry is
     * edited as a non-price condition and leaves the edit button's visibility unchanged.
     */
    private Map<String, CondType> condTypeStepMapping = new HashMap<String, CondType>();
    /**
     * When true, deleting a header discount also removes the DISCOUNT_HEADER conditions with the
     * same code from every line item in addedSOItemList.
     */
    private boolean bShowHeaderDiscInLineItem = false;

    /**
     * Lists FOC items. The constructor replaces the initializer's empty list with the caller's
     * list, so adds, quantity edits and deletes made here change the caller's list itself.
     */
    public class FOCAdapter extends BaseAdapter {
        public FOCAdapter(ArrayList<SOItem> focList) {
            list = focList;
        }

        private ArrayList<SOItem> list = new ArrayList<SOItem>();

        @Override
        public int getCount() {
            return list.size();
        }

        public ArrayList<SOItem> getList() {
            return list;
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Linear scan that matches on product code only, so an item with the same code but a
         * different UOM or FOC flag still counts as already added.
         */
        public boolean isAddedToList(String prdCode) {
            for (SOItem item : list) {
                if (prdCode.equals(item.getPrdCode())) {
                    return true;
                }
            }
            return false;
        }


        /**
         * A duplicate product code is ignored silently, and the list is refreshed only when an
         * item is actually added.
         */
        public void addFOCItem(SOItem item) {
            if (!isAddedToList(item.getPrdCode())) {
                list.add(item);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // Rows are recycled through convertView, so every text and listener is set again on
            // each bind and the closures always capture the item at this position.
            final SOItem item = list.get(position);

            View v = convertView;
            TextView prdCode;
            TextView prdName;
            TextView qty;
            ImageButton editBtn;
            ImageButton delBtn;

            if (v == null) {
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.foc_row_item, null);
            }

            // Product Code
            prdCode = (TextView) v.findViewById(R.id.prd_code);
            prdCode.setText(item.getPrdCode());

            // Product Name
            prdName = (TextView) v.findViewById(R.id.prd_name);
            prdName.setText(item.getPrdName().trim());

            // Quantity
            qty = (TextView) v.findViewById(R.id.prd_qty);
            qty.setText(item.getQuantity());

            // Quantity Edit
            editBtn = (ImageButton) v.findViewById(R.id.qty_edit);

            // Items of a FOC sub group cannot have their quantity edited
            if (item.getStrFocSubGroup() != null && !"".equals(item.getStrFocSubGroup())) {
                editBtn.setVisibility(View.GONE);
            } else {
                editBtn.setVisibility(View.VISIBLE);
            }

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fixed id 100 lets the OK handler find this field again through the
                    // dialog. Plain number input allows digits only, with no sign or decimal
                    // point.
                    final EditText qty = new EditText(SOTHCGActivity.this);
                    qty.setId(100);
                    qty.setInputType(InputType.TYPE_CLASS_NUMBER);
                    qty.setText(item.getQuantity());
                    qty.setHint(R.string.cls_so_qty);
                    qty.setPadding(10, 10, 10, 10);

                    DialogInterface.OnClickListener okBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            AlertDialog dialog = (AlertDialog) arg0;
                            EditText editText = (EditText) dialog.findViewById(100);
                            // An empty field leaves the quantity unchanged; otherwise the typed
                            // whole number replaces it and the row is redrawn.
                            if (editText != null && editText.getEditableText().length() > 0) {
                                item.setQuantity(Integer.parseInt(editText.getEditableText().toString()));
                                notifyDataSetChanged();
                            }
                        }
                    };

                    AlertDialog dialog = new AlertDialog.Builder(SOTHCGActivity.this).setTitle("FOC Quantity")
                            .setPositiveButton(R.string.txn_time_out_ok, okBtnListener)
                            .setNegativeButton(R.string.txn_time_out_cancel, null).setView(qty).create();

                    dialog.show();
                }
            });

            delBtn = (ImageButton) v.findViewById(R.id.foc_del);

            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes through the iterator so the list can be changed during the loop. An
                    // item matches only when product code, UOM and FOC flag all agree, and the
                    // break stops after the first match.
                    Iterator<SOItem> iter = list.iterator();
                    while (iter.hasNext()) {
                        SOItem iteratorItem = iter.next();
                        if (item.getPrdCode().equals(iteratorItem.getPrdCode())
                                && item.getUomCode().equals(iteratorItem.getUomCode())
                                && item.getFoc().equals(iteratorItem.getFoc())) {
                            iter.remove();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }

            });

            return v;
        }
    }

    /**
     * Shows one ship-to address per row: code, name and two address lines, read straight from the
     * list passed to the constructor.
     */
    public class ShipToAddressAdapter extends BaseAdapter {
        private ArrayList<ShipToAddr> addrList = new ArrayList<ShipToAddr>();

        public ShipToAddressAdapter(ArrayList<ShipToAddr> addrList) {
            this.addrList = addrList;
        }

        @Override
        public int getCount() {
            return addrList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return addrList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ShipToAddr addr = addrList.get(arg0);

            View v = convertView;
            TextView label;
            TextView label2;
            TextView label3;
            TextView label4;

            if (v == null) {
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.frm_txn_so_add_item_list, null);
            }

            label = (TextView) v.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_code);
            label.setText(addr.getShipToCode());

            label2 = (TextView) v.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_name);
            label2.setText(addr.getShipToName());

            label3 = (TextView) v.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add1);
            label3.setText(addr.getAdd1());

            label4 = (TextView) v.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add2);
            label4.setText(addr.getAdd2());

            return v;
        }
    }

    /**
     * Value key made of a material group and a material group 5. Two instances are equal when both
     * strings match, which makes the class usable as a hash map or set key.
     */
    class MatGrp5Info {
        private String matGrp = "";
        private String matGrp5 = "";

        public MatGrp5Info(String matGrp, String matGrp5) {
            this.matGrp = matGrp;
            this.matGrp5 = matGrp5;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash over both fields, with 0 for a null field. For example,
            // ("A","B") gives 31*(31*1+65)+66 = 3042.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((matGrp == null) ? 0 : matGrp.hashCode());
            result = prime * result + ((matGrp5 == null) ? 0 : matGrp5.hashCode());
            return result;
        }

        public String getMatGrp() {
            return matGrp;
        }

        public String getMatGrp5() {
            return matGrp5;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (!(o instanceof MatGrp5Info))
                return false;
            if (o == this)
                return true;

            MatGrp5Info object = (MatGrp5Info) o;
            return object.matGrp.equals(matGrp) && object.matGrp5.equals(matGrp5);
        }
    }

    /**
     * Shows each storage location as its value and text joined by " - ", for example value "1000"
     * and text "Main" give "1000 - Main". The row layout must contain android.R.id.text1.
     */
    private class StorageLocationAdapter extends ArrayAdapter<ObjectClass> {
        private int resLayoutId;
        private List<ObjectClass> list;

        public StorageLocationAdapter(Context context, int textViewResourceId, List<ObjectClass> objects) {
            super(context, textViewResourceId, objects);
            resLayoutId = textViewResourceId;
            list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ObjectClass item = list.get(position);
            View v = convertView;
            TextView tv;

            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(resLayoutId, null);
            }

            tv = (TextView) v.findViewById(android.R.id.text1);
            tv.setText(item.getValue() + " - " + item.getText());

            return v;
        }
    }

    private class SwitchPayTermAdapter extends ArrayAdapter<String> {

        Activity context;

        SwitchPayTermAdapter(Activity context) {
            // The code array becomes the adapter's backing data, so getCount is its length, while
            // getView reads the four other arrays at the same position.
            super(context, android.R.layout.simple_expandable_list_item_1, strPayTermListCode);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused. The leading
            // spaces on the last three values separate them from the preceding labels in the row.
            LayoutInflater inflater = context.getLayoutInflater();
            final String item = strPayTermListName[position];
            final String item2 = strPayTermListCode[position];
            final String item3 = " " + strPayTermListDatePay[position];
            final String item4 = " " + strPayTermListProxDateMonth[position];
            final String item5 = " " + strPayTermListProxDateDay[position];

            View row = inflater.inflate(R.layout.frm_txn_so_pay_term_list_item, null);

            TextView label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
            label.setText(item);

            TextView label2 = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
            label2.setText(item2);

            TextView label3 = (TextView) row.findViewById(R.id.txn_so_pay_term_net_days_to_pay);
            label3.setText(item3);

            TextView label4 = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_month);
            label4.setText(item4);

            TextView label5 = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_day);
            label5.setText(item5);

            return row;
        }
    }

    /**
     * Shows pricing condition rows in one of two modes. The one-argument constructor builds the
     * header mode, with no selected item. The two-argument constructor builds the line-item mode,
     * which works on selectedSoItem and recalculates it after each change.
     */
    public class CondTypeAdapter extends BaseAdapter {
        private ArrayList<CondType> list = new ArrayList<CondType>();
        private SOItem selectedSoItem = null;
        private boolean bIsHeaderCondTypeAdapter = false;

        /**
         * Collections.sort reorders the caller's list in place by CondType's natural order, so the
         * caller sees the sorted order too.
         */
        public CondTypeAdapter(ArrayList<CondType> condTypeList) {
            list = condTypeList;
            Collections.sort(condTypeList);
            bIsHeaderCondTypeAdapter = true;
        }

        /**
         * Runs calculateAmountByTier at once, so the amounts shown on first display already
         * reflect the item.
         */
        public CondTypeAdapter(ArrayList<CondType> condTypeList, SOItem item) {
            list = condTypeList;
            Collections.sort(condTypeList);
            selectedSoItem = item;
            calculateAmountByTier(item);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            final CondType condType = list.get(position);

            View v = convertView;
            TextView clm1;
            TextView clm2;
            TextView clm3;
            TextView clm4;
            TextView clm5;
            TextView clm6;

            ImageButton editBtn;
            ImageButton delBtn;

            if (v == null) {
                LayoutInflater inflater = getLayoutInflater();
                v = inflater.inflate(R.layout.cond_type_row_item, null);
            }

            clm1 = (TextView) v.findViewById(R.id.column1);
            clm2 = (TextView) v.findViewById(R.id.column2);
            clm3 = (TextView) v.findViewById(R.id.column3);
            clm4 = (TextView) v.findViewById(R.id.column4);
            clm5 = (TextView) v.findViewById(R.id.column5);
            clm6 = (TextView) v.findViewById(R.id.column6);

            editBtn = (ImageButton) v.findViewById(R.id.cond_type_edit);
            delBtn = (ImageButton) v.findViewById(R.id.cond_type_del);

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Signed decimal input, prefilled with the current value; id 100 is looked up
                    // again in the OK handler.
                    final EditText qty = new EditText(SOTHCGActivity.this);
                    qty.setId(100);
                    qty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    qty.setText(condType.getDiscValue());
                    qty.setHint(R.string.cust_dtl_value);
                    qty.setPadding(10, 10, 10, 10);

                    DialogInterface.OnClickListener okBtnListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            AlertDialog dialog = (AlertDialog) arg0;
                            EditText editText = (EditText) dialog.findViewById(100);

                            if (editText != null && editText.getEditableText().length() > 0) {

                                // Before the first manual change to an automatic ("A") value, the
                                // original indicator and value are saved so that delete can
                                // restore them. Later edits see "M" and keep that first saved
                                // value.
                                if ("A".equals(condType.getDiscInd())) {
                                    condType.setOriDiscInd("A");
                                    condType.setOriDiscValue(condType.getDiscValue());
                                }

                                // Commas are stripped so formatted input such as "1,250.00"
                                // parses. Text that still fails to parse leaves dValue at 0.
                                String value = editText.getEditableText().toString().replace(",", "");

                                double dValue = 0;
                                try {
                                    dValue = Double.parseDouble(value);
                                } catch (NumberFormatException e) {
                                }

                                CondType stepChecking = condTypeStepMapping.get(condType.getCondType());

                                // A PRICE condition overrides the item's list price and marks it
                                // with indicator "C". In header mode, where there is no item, this
                                // branch changes nothing.
                                if (stepChecking != null && stepChecking.getPriceType() == CondType.PriceType.PRICE) {
                                    if (selectedSoItem != null) {
                                        selectedSoItem.setListPriceIndicator("C");
                                        selectedSoItem.setListPrice(dValue);
                                        selectedSoItem.setListPriceCondType(condType);
                                        value = cls_format.formatCurrency(dValue);
                                        condType.setDiscValue(value);
                                    }
                                } else {
                                    // Amounts are reformatted as currency, while percentages keep
                                    // the text as typed.
                                    if (!"%".equals(condType.getDiscType())) {
                                        value = cls_format.formatCurrency(dValue);
                                    }

                                    // The maximum header discount check runs only when setup
                                    // "dst_max_header_disc" is "1" and blocks only percentage
                                    // header discounts. Any exception thrown during the check is
                                    // only logged, and the edit continues.
                                    if (cls_variable.retrieveSetupSetting("dst_max_header_disc").equals("1")) {
                                        try {
                                            boolean blnMaxHeaderDiscLimit = SOTHCGDBHelper.checkMaxHeaderDisc(
                                                    cls_read_xml.SalesrepCode(), dValue, condType.getCondType());
                                            if (stepChecking.getPriceType() == CondType.PriceType.DISCOUNT_HEADER
                                                    && "%".equals(condType.getDiscType()) && blnMaxHeaderDiscLimit) {
                                                cls_dialog.Info(SOTHCGActivity.this,
                                                        "The value exceed maximum discount limit.");
                                                return;
                                            }
                                        } catch (Exception e) {
                                            cls_Utils.appendLog("initHeaderDiscDialog: Warning max header discount limit " + e.toString());
                                        }
                                    }

                                    // Percentages must lie within -100 to 100 inclusive, so 150 is
                                    // refused. Returning here keeps the old value even though the
                                    // dialog still closes.
                                    if ("%".equals(condType.getDiscType())
                                            && (!(dValue <= 100) || !(dValue >= -100))) {
                                        cls_dialog.Info(SOTHCGActivity.this, "Percentage cannot be larger than 100%.");
                                        return;
                                    }

                                    // The typed sign is dropped and the condition's own plus/minus
                                    // decides it. For example, "5" with plusMinus "-" becomes
                                    // "-5", and "-5" with "+" becomes "5"; zero is reformatted as
                                    // an unsigned currency value.
                                    value = value.replace("-", "");

                                    if (dValue != 0) {
                                        if ("-".equals(condType.getPlusMinus())) {
                                            value = "-" + value;
                                        }
                                    } else {
                                        value = cls_format.formatCurrency(dValue);
                                    }
                                    condType.setDiscValue(value);
                                    // "M" marks the value as manual, which is what makes the
                                    // delete button visible in getView.
                                    condType.setDiscInd("M");
                                }

                                if (selectedSoItem != null) {
                                    calculateAmountByTier(selectedSoItem);
                                }

                                notifyDataSetChanged();
                            }
                        }
                    };

                    AlertDialog dialog = new AlertDialog.Builder(SOTHCGActivity.this)
                            .setTitle(getString(R.string.txn_so_edit_value))
                            .setPositiveButton(R.string.txn_time_out_ok, okBtnListener)
                            .setNegativeButton(R.string.txn_time_out_cancel, null).setView(qty).create();

                    dialog.show();
                }
            });

            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a list-price row in item mode either restores the row from the
                    // item's list-price condition, when checkListPrice passes, or resets the price
                    // to the default and removes the row. In both cases the "C" indicator is
                    // cleared.
                    if (condType.getPriceType() == CondType.PriceType.PRICE) {
                        if (selectedSoItem != null) {
                            if (checkListPrice(selectedSoItem)) {
                                condType.setCondType(selectedSoItem.getListPriceCondType().getCondType());
                                condType.setCondTypeDesc(selectedSoItem.getListPriceCondType().getCondTypeDesc());
                                condType.setDiscValue(selectedSoItem.getListPriceCondType().getDiscValue());
                                condType.setDiscType(selectedSoItem.getListPriceCondType().getDiscType());

                                // Save List Price Value
                                selectedSoItem.setListPrice(selectedSoItem.getListPrice());
                                selectedSoItem.setListPriceIndicator("");
                            } else {
                                selectedSoItem.setListPrice(cls_Utils.setDefaultAmount());
                                selectedSoItem.setListPriceIndicator("");
                                selectedSoItem.setListPriceCondType(null);
                                list.remove(position);
                            }
                        }
                    } else {
                        // A saved original means the row was an automatic value that was edited,
                        // so delete reverts to it and clears the saved copy instead of removing
                        // the row.
                        if (!"".equals(condType.getOriDiscInd())) {
                            condType.setDiscValue(condType.getOriDiscValue());
                            condType.setDiscInd(condType.getOriDiscInd());
                            condType.setOriDiscInd("");
                            condType.setOriDiscValue("0");
                        } else {
                            if (selectedSoItem != null) {
                                // Removes every condition with this code from the item's own list,
                                // then removes the displayed row at this position.
                                Iterator<CondType> iter = selectedSoItem.getCondTypeList().iterator();

                                while (iter.hasNext()) {
                                    CondType iteratorItem = iter.next();
                                    if (condType.getCondType().equals(iteratorItem.getCondType())) {
                                        iter.remove();
                                    }
                                }
                                list.remove(position);
                            } else {
                                Iterator<CondType> iter = headerDiscList.iterator();
                                while (iter.hasNext()) {
                                    // The code is reset on each pass, so the line-item cleanup
                                    // below acts only on the pass that removed the matching header
                                    // entry; on other passes nothing matches the empty string.
                                    String strRemoveCondType = "";
                                    CondType iteratorItem = iter.next();
                                    if (condType.getCondType().equals(iteratorItem.getCondType())) {
                                        strRemoveCondType = condType.getCondType();
                                        iter.remove();
                                    }

                                    if (bShowHeaderDiscInLineItem) {
                                        for (SOItem objItem : addedSOItemList) {
                                            Iterator<CondType> iterCondType = objItem.getCondTypeList().iterator();
                                            while (iterCondType.hasNext()) {
                                                CondType objIter = (CondType) iterCondType.next();
                                                if (objIter.getPriceType() == CondType.PriceType.DISCOUNT_HEADER &&
                                                        objIter.getCondType().equals(strRemoveCondType)) {
                                                    iterCondType.remove();
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // Every delete path ends here, so the item totals and the rows stay in step
                    // with the change.
                    if (selectedSoItem != null) {
                        calculateAmountByTier(selectedSoItem);
                    }
                    notifyDataSetChanged();
                }
            });

            String condtype = condType.getCondType();
            // Values are normally shown as currency. With lock setting "dms_decimal_flag" on,
            // percentages are shown unformatted through Double.toString, for example 12.5 becomes
            // "12.5".
            String conditionValue = cls_format.formatCurrency(condType.getDiscValueInDouble());
            String condCurr = condType.getDiscType();
            // Check Lock Setting for enabling.
            if (cls_variable.retrieveLockSetting("dms_decimal_flag")) {
                if ("%".equals(condType.getDiscType())) {
                    conditionValue = Double.toString(condType.getDiscValueInDouble());
                }
            }

            clm1.setText(condtype);
            clm2.setText(condType.getCondTypeDesc());

            clm3.setText(conditionValue);
            clm4.setText(condCurr);
            clm5.setText(condType.getTtlCondTypeAmt());
            clm6.setText(condType.getDiscInd());

            // The total amount turns red when a positive maximum scale value is set and the item
            // amount exceeds it. A scale value that cannot be parsed is ignored.
            if (condType.getStrMaxScaleValue() != null && condType.getStrMaxScaleValue().length() > 0) {
                try {
                    double dbValue = Double.parseDouble(condType.getStrMaxScaleValue());
                    if (dbValue > 0 && selectedSoItem.getAmountInDouble() > dbValue) {
                        clm5.setTextColor(Color.RED);
                    }
                } catch (NumberFormatException e) {
                }
            }

            // In editable statuses, a header discount shown in item mode is read-only, an unedited
            // row whose configuration has special indicator "D" cannot be edited, and only manual
            // ("M") rows can be deleted. INVISIBLE keeps the button's space in the layout, while
            // GONE collapses it.
            if (strTxnStatus.isEmpty() || (strTxnStatus.equals("K"))) {
                if (condType.getDiscInd() != null && !"".equals(condType.getDiscInd())) {
                    CondType condTypeConfig = condTypeStepMapping.get(condType.getCondType());
                    if (condTypeConfig != null) {
                        if (condType.getPriceType() == CondType.PriceType.DISCOUNT_HEADER
                                && !bIsHeaderCondTypeAdapter) {
                            editBtn.setVisibility(View.INVISIBLE);
                        } else {
                            if (!"M".equals(condType.getDiscInd())
                                    && "D".equals(condTypeConfig.getSpecialInd())) {
                                editBtn.setVisibility(View.INVISIBLE);
                            } else {
                                editBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    if (condType.getPriceType() == CondType.PriceType.DISCOUNT_HEADER
                            && !bIsHeaderCondTypeAdapter) {
                        delBtn.setVisibility(View.INVISIBLE);
                    } else {
                        if ("M".equals(condType.getDiscInd())) {
                            delBtn.setVisibility(View.VISIBLE);
                        } else {
                            delBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    editBtn.setVisibility(View.INVISIBLE);
                    delBtn.setVisibility(View.INVISIBLE);
                }

                // To show del, edit btn of list price
                if (condType.getPriceType() == CondType.PriceType.PRICE) {
                    if (selectedSoItem != null) {
                        if ("C".equals(selectedSoItem.getListPriceIndicator())) {
                            delBtn.setVisibility(View.VISIBLE);
                            editBtn.setVisibility(View.VISIBLE);
                        } else {
                            delBtn.setVisibility(View.INVISIBLE);
                            editBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                // Any other transaction status hides both buttons, so nothing can be changed.
                editBtn.setVisibility(View.INVISIBLE);
                delBtn.setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

}

/*
 * Binds cls_fact_properties items to checkbox rows that show category, subcategory and
 * extra-category codes and names, plus one transaction number shared by all rows. Each checkbox
 * takes its state from what cls_txn_fact.CheckExtraCategory reports for the item. A click builds a
 * record from the row's displayed text and from the rating, remarks, quantity, feedback, image,
 * percentage and implemented flag of the single dtlItem, then passes it to InsertExtraCategory.
 */
package weltero;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import pridetor.cls_dialog;

import ralnoria.cls_txn_fact;

import ep_next.com.R;

import java.util.ArrayList;

public class cls_fact_extra_adapter extends
    ArrayAdapter<cls_fact_properties> {
  ArrayList<cls_fact_properties> items;
  private CheckBox ckhSelector = null;
  private Context context;
  /**
   * These fields are overwritten on every getView call, so after binding they point at the last
   * row bound, not at any particular row.
   */
  private TextView tvCatCode, tvSubCatCode, tvSubCatName,
      tvExtraCatCode, tvExtraCatName, tvTxnNO;
  private String strTxnNo;
  private cls_fact_properties dtlItem;

  private cls_txn_fact objFactTxn = new cls_txn_fact();

  cls_fact_extra_adapter(Context context, int textViewResourceId,
                         ArrayList<cls_fact_properties> items, String strTxnNo,
                         cls_fact_properties dtlItem) {
    super(context, textViewResourceId, items);
    this.context = context;
    this.items = items;
    this.strTxnNo = strTxnNo;
    this.dtlItem = dtlItem;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    cls_fact_properties item = items.get(position);

    // Only a missing row is inflated. A recycled row is reused, which is why every view below is
    // looked up and reset on each call.
    if (row == null) {
      LayoutInflater vi = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      row = vi.inflate(R.layout.frm_txn_fact_extra_custom_list,
          null);
    }

    ckhSelector = (CheckBox) row.findViewById(R.id.chkSelector);
    tvCatCode = (TextView) row.findViewById(R.id.tvCatCode);
    tvSubCatCode = (TextView) row.findViewById(R.id.tvSubCatCode);
    tvSubCatName = (TextView) row.findViewById(R.id.tvSubCatName);
    tvExtraCatCode = (TextView) row
        .findViewById(R.id.tvExtraCatCode);
    tvExtraCatName = (TextView) row
        .findViewById(R.id.tvExtraCatName);
    tvTxnNO = (TextView) row.findViewById(R.id.tvTxnNo);

    // This value is replaced right away by the CheckExtraCategory result below, so the stored
    // result decides what the box shows.
    ckhSelector.setChecked(item.blnSelector);
    tvCatCode.setText(item.strCatCode);
    tvSubCatCode.setText(item.strSubCatCode);
    tvSubCatName.setText(item.strSubCatName);
    tvExtraCatCode.setText(item.strExtraCatCode);
    tvExtraCatName.setText(item.strExtraCatName);
    tvTxnNO.setText(strTxnNo);

    if (objFactTxn.CheckExtraCategory(item)) {
      ckhSelector.setChecked(true);
    } else {
      ckhSelector.setChecked(false);
    }

    // A new listener is set on every bind, replacing the one left from the row's previous
    // position.
    ckhSelector.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cls_fact_properties objExtraCat = new cls_fact_properties();
        cls_txn_fact objFact = new cls_txn_fact();

        try {
          // The listener finds the row by going two parents up from the clicked view, instead of
          // using the adapter fields, which may by now belong to another row. The layout must keep
          // the checkbox exactly two levels inside a LinearLayout, or this cast fails.
          LinearLayout rl = (LinearLayout) v.getParent()
              .getParent();
          CheckBox box = (CheckBox) rl
              .findViewById(R.id.chkSelector);
          TextView tvCatCode = (TextView) rl
              .findViewById(R.id.tvCatCode);
          TextView tvSubCatCode = (TextView) rl
              .findViewById(R.id.tvSubCatCode);
          TextView tvSubCatName = (TextView) rl
              .findViewById(R.id.tvSubCatName);
          TextView tvExtraCatCode = (TextView) rl
              .findViewById(R.id.tvExtraCatCode);
          TextView tvExtraCatName = (TextView) rl
              .findViewById(R.id.tvExtraCatName);
          TextView tvTxnNo = (TextView) rl.findViewById(R.id.tvTxnNo);

          objExtraCat.strTxnNo = tvTxnNo.getText().toString();
          objExtraCat.strCatCode = tvCatCode.getText()
              .toString();
          objExtraCat.strSubCatCode = tvSubCatCode.getText()
              .toString();
          objExtraCat.strSubCatName = tvSubCatName.getText()
              .toString();
          objExtraCat.strExtraCatCode = tvExtraCatCode
              .getText().toString();
          objExtraCat.strExtraCatName = tvExtraCatName
              .getText().toString();
          objExtraCat.strRating = dtlItem.strRating;
          objExtraCat.strRemarks = dtlItem.strRemarks;
          objExtraCat.strQuantity = dtlItem.strQuantity;
          objExtraCat.strFeedback = dtlItem.strFeedback;
          objExtraCat.bytImage = dtlItem.bytImage;
          objExtraCat.strPercentage = dtlItem.strPercentage;
          objExtraCat.isImplemented = dtlItem.isImplemented;

          objFact.InsertExtraCategory(objExtraCat);

        } catch (Exception ex) {
          ((CheckBox) v).toggle();
          Log.e("cls_fact_extra_adapter.ckhSelector.setOnClickListener",
              String.valueOf(ex.getMessage()), ex);
          cls_dialog.Err(context, "cls_fact_extra_adapter.ckhSelector.setOnClickListener:" + ex.getMessage());
        }
      }
    });

    return row;
  }
}

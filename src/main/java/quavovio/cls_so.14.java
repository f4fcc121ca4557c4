/*
 * Builds and drives the dialog for editing one sales order line: it inflates the edit layout,
 * wires a numeric keypad that appends to the quantity field, and recalculates line amount and net
 * value whenever the price or quantity text changes. A quantity change first re-runs CheckPricing
 * unless manual pricing is active, then applies LoadLineTypeInd, then multiplies unit price by
 * quantity and applies the stored line discount. The edit-price button switches between manual
 * price entry ("C") and system pricing ("P"). initEditDialog dereferences the keypad button
 * fields, so they must be assigned before it runs.
 */
package quavovio;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import pridetor.menu.cls_menu;

import obvitia.cls_format;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * Registers itself as the item-selected listener for the UOM, storage location and line type
 * spinners and as the click listener for the line discount button.
 */
public class cls_so extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        View.OnFocusChangeListener {

  //Menu
  protected cls_menu Menu;
  protected Dialog dlgSOSumm;
  /**
   * Pricing indicator checked when the price field is locked again; CheckPricing runs on that path
   * only while it is not "C".
   */
  private String strPriceChangeInd = "P";
  /**
   * Holds "C" while the price field is unlocked for manual entry and "P" after it is locked; it
   * starts empty, so the quantity watcher re-prices until the button is first used.
   */
  private String strPriceChangeEditInd = "";

  MenuItem mnuItemAdd;
  MenuItem mnuItemDelete;

  //EDIT SO
  private Spinner spnEditPrd;
  AutoCompleteTextView actvEditPrd;
  /**
   * Its emptiness is checked before re-pricing on lock, because the selected UOM item is read from
   * the spinner it fills.
   */
  protected ArrayAdapter<ObjectClass> adapterPrdUOM;
  private Button btnEditPrice;
  protected EditText txtSOEditPrdCode;
  protected EditText txtSOEditPrdName;
  protected Spinner spnSOEditUOM;
  protected Spinner spnSOEditSLoc;
  protected Spinner spnSOEditLineType;
  protected EditText txtSOEditPrice;
  private EditText etAmt;
  protected EditText txtSOEditAmt;
  protected EditText txtSOEditNet;
  protected TextView tvSOEditBonus;
  protected Button btnSOEditLineDisc;
  /**
   * Discount mode of the edited line: "P" treats strSOEditDiscAmt as a percentage and "V" as a
   * flat value, e.g. amount 200 with "P" and "10" nets 180, with "V" and "15" nets 185.
   */
  private String strSOEditDiscType;
  private String strSOEditDiscAmt;

  protected EditText txtSOEditQty;
  protected Button btnOne;
  protected Button btnTwo;
  protected Button btnThree;
  protected Button btnFour;
  protected Button btnFive;
  protected Button btnSix;
  protected Button btnSeven;
  protected Button btnEight;
  protected Button btnNine;
  protected Button btnZero;
  protected Button btnDot;
  protected Button btnBack;

  /**
   * Text/value pair used as spinner items; toString returns the text so spinners show it, while
   * the UOM is read through getText and the line type through getValue.
   */
  public class ObjectClass {

    private String mText;
    private String mValue;

    public ObjectClass(String strText, String strValue) {
      mText = strText;
      mValue = strValue;
    }

    public String getValue() {
      return mValue;
    }

    public void setValue(String strValue) {
      mValue = strValue;
    }

    public String getText() {
      return mText;
    }

    public void setText(String txt) {
      mText = txt;
    }

    public String toString() {
      return mText;
    }

  }

  private void initEditDialog() {
    //Edit Dialog
    {
      // Cancelable, so back dismisses the dialog without going through the OK handler.
      this.dlgSOSumm = new Dialog(this, R.style.dialog);
      this.dlgSOSumm.setCancelable(true);
      this.dlgSOSumm.setContentView(R.layout.frm_txn_so_edit);
      this.btnEditPrice = (Button) dlgSOSumm.findViewById(R.id.txn_so_btn_change_price);
      this.actvEditPrd = (AutoCompleteTextView) dlgSOSumm.findViewById(R.id.actvOrdEditProduct);
      this.spnEditPrd = (Spinner) dlgSOSumm.findViewById(R.id.spnOrdEditProduct);
      this.txtSOEditPrdCode = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_prd_code);
      this.txtSOEditPrdName = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_prd_desc);
      this.spnSOEditUOM = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_uom);
      this.spnSOEditUOM.setOnItemSelectedListener(this);
      this.spnSOEditSLoc = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_sloc);
      this.spnSOEditSLoc.setOnItemSelectedListener(this);
      this.spnSOEditLineType = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_line_type);
      this.spnSOEditLineType.setOnItemSelectedListener(this);
      this.txtSOEditPrice = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_price);
      // The price field is filtered as a money value and starts disabled, so it can only be typed
      // into after the edit-price button unlocks it.
      MoneyValueFilter filter = new MoneyValueFilter();
      this.txtSOEditPrice.setFilters(new MoneyValueFilter[]{filter});
      this.txtSOEditPrice.setEnabled(false);
      this.txtSOEditAmt = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_amt);
      this.txtSOEditNet = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_net);
      this.tvSOEditBonus = (TextView) dlgSOSumm.findViewById(R.id.txn_so_lbl_bonus2);
      this.btnSOEditLineDisc = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_line_discount);
      this.btnSOEditLineDisc.setOnClickListener(this);
      this.txtSOEditQty = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_qty);
      // Each keypad press rewrites the whole quantity text, which fires the quantity watcher, so
      // every digit re-prices and recalculates the line.
      this.btnOne.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "1");
        }
      });
      this.btnTwo.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "2");
        }
      });
      this.btnThree.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "3");
        }
      });
      this.btnFour.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "4");
        }
      });
      this.btnFive.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "5");
        }
      });
      this.btnSix.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "6");
        }
      });
      this.btnSeven.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "7");
        }
      });
      this.btnEight.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "8");
        }
      });
      this.btnNine.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "9");
        }
      });
      this.btnZero.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "0");
        }
      });
      this.btnDot.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

          // Only one decimal point is allowed: "12" becomes "12.", and a second press leaves it
          // unchanged.
          if (!txtSOEditQty.getText().toString().contains("."))
            txtSOEditQty.setText(txtSOEditQty.getText().toString() + ".");
        }
      });
      this.btnBack.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Drops the last character and does nothing on empty text; clearing to "" makes the
          // quantity watcher return early, so amounts keep their last values.
          if (txtSOEditQty.getText().length() > 0)
            txtSOEditQty.setText(txtSOEditQty.getText().toString()
                    .substring(0, txtSOEditQty.getText().length() - 1));
        }
      });

      txtSOEditPrice.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        }
      });

      txtSOEditQty.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
        }
      });

      txtSOEditPrice.addTextChangedListener(new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Recalculates amount and net from the typed price, skipping empty or "0" quantity; net is
        // set equal to the amount here, with no discount applied.
        public void afterTextChanged(Editable s) {
          try {
            String strEditQty = txtSOEditQty.getText().toString();
            if (strEditQty.equals("") || strEditQty.equals("0"))
              return;

            // Commas are stripped so a grouped value such as "1,250.00" is checked and parsed as
            // 1250.0.
            String strPrice = txtSOEditPrice.getText().toString().replace(",", "");
            String strQty = txtSOEditQty.getText().toString();

            if (strPrice.equals(""))
              return;

            if (!IsDouble(strPrice))
              etAmt.setText("0.00");
            else if (strPrice.equals("0.00"))
              etAmt.setText("0.00");
            else if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0) {

              // E.g. price 12.50 and quantity 4 give 50.0, shown in both amount and net through
              // cls_format.formatCurrency.
              Double dblUnitPrice = Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));
              Double dblQty = Double.parseDouble(strQty);
              Double dblAmt = dblUnitPrice * dblQty;
              txtSOEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
              txtSOEditNet.setText(cls_format.formatCurrency(dblAmt).toString());
            }

          } catch (Exception ex) {
            // Parse failures and other exceptions are reported through ErrorMessage with the
            // handler's path rather than thrown out of the listener.
            ErrorMessage("cls_so.txtSOEditPrice.addTextChangedListener.afterTextChanged:" + ex.getMessage());
          }

        }
      });

      txtSOEditQty.addTextChangedListener(new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
          try {
            String strEditQty = txtSOEditQty.getText().toString();
            // Only the exact strings "" and "0" stop here; values such as "0." or "00" continue to
            // pricing.
            if (strEditQty.equals("") || strEditQty.equals("0"))
              return;

            // Looks up the price for the product code and selected UOM text with the given
            // quantity, but not while the price is in manual mode "C".
            if (strEditQty != null && strEditQty.compareTo("") != 0 && !strPriceChangeEditInd.equals("C")) {
              CheckPricing(txtSOEditPrdCode.getText().toString(), ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), strEditQty, "Yes");
            }

            // Runs before the price is read, so the price used below reflects whatever these two
            // calls leave in the price field.
            LoadLineTypeInd(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue(), "Y");

            String strPrice = txtSOEditPrice.getText().toString();
            String strQty = txtSOEditQty.getText().toString();

            if (strPrice.equals(""))
              return;

            if (!IsDouble(strPrice))
              etAmt.setText("0.00");
            else if (strPrice.equals("0.00"))
              etAmt.setText("0.00");
            else if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0) {

              Double dblUnitPrice = Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));
              Double dblQty = Double.parseDouble(strQty);
              Double dblAmt = dblUnitPrice * dblQty;
              txtSOEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
              txtSOEditNet.setText(cls_format.formatCurrency(dblAmt).toString());

              // Applies the line discount to the gross amount, overwriting the net just set; any
              // other discount type leaves net equal to the amount.
              if (strSOEditDiscType.equals("P")) {

                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNetPrice = dblAmt - (dblAmt * (dDiscValue / 100));
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());

              } else if (strSOEditDiscType.equals("V")) {

                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNetPrice = dblAmt - dDiscValue;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
              }
            }

          } catch (Exception ex) {
            ErrorMessage("cls_so.txtSOEditQty.addTextChangedListener.afterTextChanged:" + ex.getMessage());
          }
        }
      });

      // Toggles manual price entry; locking it again re-prices the line
      this.btnEditPrice.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // An enabled field means manual entry is ending: the mode returns to "P", the field
          // locks, and the line is re-priced and recalculated.
          if (txtSOEditPrice.isEnabled()) {
            strPriceChangeEditInd = "P";
            txtSOEditPrice.setEnabled(false);

            //ORDER ITEM PRICE
            if (txtSOEditPrdCode.getText().toString().equals("") || adapterPrdUOM.isEmpty())
              return;

            String strPrice = txtSOEditPrice.getText().toString();
            String strQty = txtSOEditQty.getText().toString();

            // Empty or "0" quantity, or an empty price, leaves the amounts untouched after
            // locking.
            if (strQty.equals("") || strQty.equals("0") || strPrice.equals(""))
              return;

            if (strQty != null && strQty.compareTo("") != 0) {
              if (!strPriceChangeInd.equals("C")) {
                CheckPricing(txtSOEditPrdCode.getText().toString(), ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), strQty, "Yes");
              }
              txtSOEditPrice.getText().toString();
            }
            // Line type is applied before the price is read again, so the amount uses the price as
            // it stands after pricing.
            LoadLineTypeInd(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue(), "Y");
            strPrice = txtSOEditPrice.getText().toString();

            if (!IsDouble(strPrice))
              txtSOEditAmt.setText("0.00");
            else if (strPrice.equals("0.00"))
              txtSOEditAmt.setText("0.00");
            else if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0) {

              Double dblUnitPrice = Double.parseDouble(strPrice.replace(",", ""));
              Double dblQty = Double.parseDouble(strQty);
              Double dblAmt = dblUnitPrice * dblQty;

              txtSOEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
              // Net value is computed by ItemCalculateNetValueEDIT here instead of by the inline
              // discount arithmetic used in the quantity watcher.
              ItemCalculateNetValueEDIT();

            }
          } else {
            // Unlocking only switches to manual mode; nothing is recalculated until the price or
            // quantity text changes.
            strPriceChangeEditInd = "C";
            txtSOEditPrice.setEnabled(true);
          }
        }
      });

      // Saving the edited line is delegated entirely to btnSOEditOKOnClick.
      Button btnUpdate = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_ok);
      btnUpdate.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          btnSOEditOKOnClick(v);
        }
      });
    }
  }

  /**
   * Returns "" for null or the literal text "null" and the input otherwise, e.g. "null" gives ""
   * and "ABC" gives "ABC".
   */
  private String CheckNull(String str) {
    String strResult = "";
    if (str != null && !str.equals("null") && !str.equals(null)) {
      strResult = str;
    }
    return strResult;
  }

  /**
   * Keeps references to the add and delete items so they can be shown or hidden later; delete
   * starts hidden, and returning true displays the menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.txn_so_menu, menu);
    mnuItemAdd = menu.findItem(R.id.frm_mnu_add);
    mnuItemDelete = menu.findItem(R.id.frm_mnu_delete);
    mnuItemDelete.setVisible(false);
    return true;
  }

}

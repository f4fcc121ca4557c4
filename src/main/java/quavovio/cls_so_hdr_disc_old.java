/*
 * Lets the user edit a table of header discounts, at most two rows, passed in through intent
 * extras, and returns the edited table. onCreate reads the table and a status code, binds the
 * grid, fills the discount and reason spinners from the database, and builds the menu according to
 * that status. Picking a discount copies its type, condition and amount into text fields, and Add
 * stores them as a new row with the chosen reason. Tapping a row toggles a '*' mark in column I,
 * which Delete acts on. Each loader opens its own connection in the shared DB field and closes it
 * in finally.
 */
package quavovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_so;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

/**
 * The activity serves as its own spinner listener, but only the discount spinner registers it, so
 * onItemSelected reacts to that spinner alone.
 */
public class cls_so_hdr_disc_old extends EPActivityBase implements AdapterView.OnItemSelectedListener {
    private cls_datagrid dgSOHdrDisc;
    protected EditText txtDiscType;
    protected EditText txtDiscCond;
    protected EditText txtDiscValue;
    protected Spinner spnDiscount;
    protected Spinner spnReason;
    private cls_db DB;
    /**
     * Spinner backing lists built by LoadDiscount and LoadReason; each entry is an inner Object
     * pairing the shown text with a value.
     */
    private List<Object> mObjectDiscount = null;
    private List<Object> mObjectReason = null;
    protected ArrayAdapter<Object> adapterDiscount;
    protected ArrayAdapter<Object> adapterReason;
    /**
     * Status code from the caller; it stays empty when no extras arrive, which SetupMenu treats as
     * editable.
     */
    private String strTxnStatus = "";

    /**
     * Cap on the rows mnuAddOnClick allows in the table; an add beyond it shows an information
     * dialog instead.
     */
    private static final int MAX_DISCOUNT_COUNT = 2;

    private cls_topmenu TopMenu;
    private cls_datatable dtSOHdrDisc = new cls_datatable();

    protected cls_menu Menu;

    protected cls_menu.cls_menu_item mnuAdd;
    protected cls_menu.cls_menu_item mnuSave;
    protected cls_menu.cls_menu_item mnuReset;
    protected cls_menu.cls_menu_item mnuDelete;
    protected cls_menu.cls_menu_item mnuEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_so_hdr_disc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try
        {
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            if(myBundle != null) {
                // Same key mnuSaveOnClick uses for its result, so the caller gets back the table
                // it sent, with the edits applied.
                dtSOHdrDisc = (cls_datatable) myBundle.getSerializable("HeaderDisc");
                strTxnStatus = myBundle.getString("txn_status");
            }

            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle("Header Discount");
            cls_menu.cls_menu_item mnuHelp = TopMenu.newMenuItem(R.drawable.ic_menu_help);
            TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);
            TopMenu.create();
            float fscale = 1;
            Configuration config = getResources().getConfiguration();

            // Masking leaves only the size class, and the column widths below scale by it:
            // disc_code's 250 becomes 375 on large screens, 500 on extra-large screens, and stays
            // 250 otherwise.
            int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                fscale = 1.5f;
            }

            if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                fscale = 2 ;
            }

            dgSOHdrDisc = (cls_datagrid)findViewById(R.id.txn_so_hdr_disc_dg_hdr_disc);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_i), "I", 20*fscale);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_code), "disc_code", 250*fscale);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_type), "disc_type", 40*fscale);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_amt), "disc_amt", 50*fscale);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_disc_cond), "disc_cond", 60*fscale);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_reason_code), "reason_code",100*fscale);
            dgSOHdrDisc.addColumnStyle(getString(R.string.cls_so_reason_name), "reason_name",100*fscale);

            dgSOHdrDisc.setDataSource(dtSOHdrDisc);
            dgSOHdrDisc.refresh();

            // Row taps toggle the deletion mark through LvOnItemClick.
            dgSOHdrDisc.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                	cls_so_hdr_disc_old.this.LvOnItemClick(parent, view, position, id);
                }
            });

            txtDiscType = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_type);
            txtDiscCond = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_cond);
            txtDiscValue = (EditText) findViewById(R.id.txn_so_hdr_disc_txt_disc_value);

            MoneyValueFilter Filter = new MoneyValueFilter();
            // Limits the discount value to unsigned decimals with at most two places.
            txtDiscValue.setFilters(new MoneyValueFilter[] { Filter });

            spnDiscount = (Spinner) findViewById(R.id.txn_so_hdr_disc_ddl_disc_code);
            spnReason = (Spinner) findViewById(R.id.txn_so_hdr_disc_ddl_disc_reason);

            // The loaders need the spinners and text fields bound first, because a discount
            // selection leads to GetDiscountInfo writing into those fields.
            LoadDiscount();
            LoadReason();
            // SetupMenu reads strTxnStatus and the bound inputs, so it has to run after the extras
            // are read and the views are found.
            SetupMenu();

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }
        catch(Exception ex)
        {
            // Any setup failure is shown as an error dialog instead of crashing, and the screen
            // stays in whatever state it had reached.
            cls_dialog.Err(this, "cls_so_hdr_disc.onCreate:" + ex.getMessage());
        }


    }

    /**
     * The grid position indexes the table directly; ShowDeleteDialogBox later removes every row
     * this method has marked.
     */
    public void LvOnItemClick(AdapterView<?> parent, View v, int position, long id) {
        int selected_row = position;

        // The check uses contains rather than equals, so any value holding '*' counts as marked,
        // and the tap clears it.
        if (dtSOHdrDisc.getRow(selected_row).get("I").contains("*")) {
            dtSOHdrDisc.getRow(selected_row).set("I","");
        } else {
            dtSOHdrDisc.getRow(selected_row).set("I", "*");
        }

        dgSOHdrDisc.refresh();
    }

    /**
     * Fills the discount spinner from cls_txn_so.HeaderDiscountReason, with column 0 as the shown
     * text and column 1 as the value. It then registers this activity as listener and selects the
     * first entry.
     */
    private void LoadDiscount() {
        Cursor cur = null;
        try {
            mObjectDiscount = new ArrayList<Object>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.HeaderDiscountReason(this, DB);

            // With no rows, isAfterLast is already true, so the loop runs zero times and the
            // spinner stays empty.
            cur.moveToFirst();

            while (cur.isAfterLast() == false) {
                mObjectDiscount.add(new Object(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterDiscount = new ArrayAdapter<Object>(this, R.layout.frm_spinner_text, mObjectDiscount);
            adapterDiscount.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnDiscount.setAdapter(adapterDiscount);
            spnDiscount.setOnItemSelectedListener(this);
            spnDiscount.setSelection(0);
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
        finally {
            // cur stays null if open or the query throws, so it is closed only when set. This inner
            // catch reports any close failure instead of letting it escape.
            try {
                if (cur != null) cur.close();
                DB.close();
            } catch (Exception ex) {
                cls_dialog.Err(this, "cls_so_hdr_disc.LoadDiscountCount:"
                        + ex.getMessage());
            }
        }
    }

    /**
     * Looks up the selected discount by its shown text and copies disc_type, disc_cond and
     * disc_amt into the text fields. If several rows match, the last row's values remain.
     */
    private void GetDiscountInfo() {
        Cursor cur = null;
        try {
            mObjectDiscount = new ArrayList<Object>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.HeaderDiscountReason(this, DB, ((Object)spnDiscount.getSelectedItem()).getText());

            cur.moveToFirst();

            while (cur.isAfterLast() == false) {
                txtDiscType.setText(cur.getString(cur.getColumnIndex("disc_type")));
                txtDiscCond.setText(cur.getString(cur.getColumnIndex("disc_cond")));
                txtDiscValue.setText(cur.getString(cur.getColumnIndex("disc_amt")));
                cur.moveToNext();
            }
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
        finally {
            try {
                if (cur != null) cur.close();
                DB.close();
            } catch (Exception ex) {
                cls_dialog.Err(this, "cls_so_hdr_disc.LoadDiscountCount:"
                        + ex.getMessage());
            }
        }
    }

    /**
     * Fills the reason spinner with the column order reversed compared with LoadDiscount: column 1
     * is shown and column 0 is the value later saved as reason_code. No listener is set, so
     * changing the reason does not touch the text fields.
     */
    private void LoadReason() {
        Cursor cur = null;
        try {
            mObjectReason = new ArrayList<Object>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.DiscountReason(this, "D", DB);

            cur.moveToFirst();

            while (cur.isAfterLast() == false) {
                mObjectReason.add(new Object(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }

            adapterReason = new ArrayAdapter<Object>(this, R.layout.frm_spinner_text, mObjectReason);

            adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnReason.setAdapter(adapterReason);
            spnReason.setSelection(0);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so_hdr_disc.LoadReason" + e.getMessage());
        }
        finally {
            // Unlike the other loaders there is no inner catch, so the cursor is closed only when
            // it was set.
            if (cur != null) cur.close();
            DB.close();
        }

    }

    /**
     * Wires the bottom menu buttons, then either locks the inputs or shows the editing menu,
     * depending on strTxnStatus.
     */
    public void SetupMenu() throws Exception {
        Menu = new cls_menu(this);
        mnuAdd = Menu.newMenuItem(R.drawable.btn_btm_add);
        mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
        mnuReset = Menu.newMenuItem(R.drawable.btn_btm_close);
        mnuEdit = Menu.newMenuItem(R.drawable.ic_menu_edit);
        mnuDelete = Menu.newMenuItem(R.drawable.btn_btm_delete);

        mnuAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cls_so_hdr_disc_old.this.mnuAddOnClick(v);
            }
        });

        mnuSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cls_so_hdr_disc_old.this.mnuSaveOnClick(v);
            }
        });

        mnuReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cls_so_hdr_disc_old.this.mnuResetOnClick(v);
            }
        });

        mnuEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cls_so_hdr_disc_old.this.mnuEditOnClick(v);
            }
        });

        mnuDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cls_so_hdr_disc_old.this.mnuDeleteOnClick(v);
            }
        });

        // matches takes a regular expression that must cover the whole string, so only the exact
        // codes P, S, C and X lock the screen. In that case no bottom menu is built at all, so
        // Add, Save, Reset and Delete are all absent.
        if (strTxnStatus.matches("P") || strTxnStatus.matches("S") ||
                strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
            txtDiscType.setEnabled(false);
            txtDiscCond.setEnabled(false);
            txtDiscValue.setEnabled(false);
            spnDiscount.setEnabled(false);
            spnReason.setEnabled(false);
        }
        else {
            Menu.addMenuItem(mnuAdd);
            Menu.addMenuItem(mnuSave, cls_menu.RIGHT);
            Menu.addMenuItem(mnuReset, cls_menu.RIGHT);
            Menu.addMenuItem(mnuDelete);
            Menu.create();
        }
    }

    /**
     * With rows present, swaps the Edit button for an enabled Delete button; with an empty table
     * it only shows a message.
     */
    private void mnuEditOnClick(View v) {
        if (dtSOHdrDisc.getRowSize() == 0) {
            cls_dialog.Info(this, getString(R.string.NoRecordsEdit));
            return;
        }

        mnuEdit.hide();
        mnuDelete.show();
        mnuDelete.enable();
    }

    /**
     * Checks only that the table has rows, not that any row is marked, so confirming with nothing
     * marked removes nothing.
     */
    private void mnuDeleteOnClick(View v) {
        try {
            if (dtSOHdrDisc.getRowSize() > 0) {
                AlertDialog alert_delete = ShowDeleteDialogBox();
                alert_delete.show();
            } else {
                cls_dialog.Info(this, getString(R.string.strNoRowSelected));
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_hdr_disc.mnuDeleteOnClick:" + ex.getMessage());
        }
    }

    private AlertDialog ShowDeleteDialogBox() throws Exception {

        AlertDialog deleteDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmDeleteRow)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                HashMap<String, String> condition = new HashMap<String, String>();
                                condition.put("I", "*");
                                // Matching rows are gathered into an array first, so the removal
                                // loop walks that fixed array rather than the table it is
                                // changing.
                                cls_datatable.cls_datarow[] dr = dtSOHdrDisc
                                        .select(condition);

                                for (cls_datatable.cls_datarow drRow : dr) {
                                    dtSOHdrDisc.remove(drRow);
                                }

                                dgSOHdrDisc.refresh();
                            }
                        })
                .setNegativeButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).create();

        return deleteDialogBox;
    }

    /**
     * Adds the selected discount as an unmarked row, guarded in order by the row cap, an empty
     * discount list and a duplicate disc_code. For example, with one row for code A, picking B
     * adds a second row, and any further add shows the limit dialog.
     */
    private void mnuAddOnClick(View v) {
        try {
            if (dtSOHdrDisc.getRowSize() < MAX_DISCOUNT_COUNT) {
                if (spnDiscount.getCount() <=0) {
                    cls_dialog.Info(this, getString(R.string.strNoData));
                    return;
                }
                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("disc_code", ((Object) spnDiscount.getSelectedItem()).getText().trim());
                cls_datatable.cls_datarow[] dr = dtSOHdrDisc.select(condition);
                if (dr.length > 0) {
                    cls_dialog.Info(this, getString(R.string.DiscountAdded));
                    return;
                }

                else {
                    cls_datatable.cls_datarow dr1 = dtSOHdrDisc.newRow();
                    dr1.set("I", "");
                    dr1.set("disc_code", ((Object) spnDiscount.getSelectedItem()).getText().trim());
                    // Values come from the text fields as the user left them, so an edited amount
                    // overrides the one GetDiscountInfo loaded.
                    dr1.set("disc_type", txtDiscType.getText().toString());
                    dr1.set("disc_amt", txtDiscValue.getText().toString());
                    dr1.set("disc_cond", txtDiscCond.getText().toString());
                    // Both the reason code and the reason name come from the reason spinner's
                    // current entry.
                    dr1.set("reason_code",((Object) spnReason.getSelectedItem()).getValue());
                    dr1.set("reason_name", ((Object) spnReason.getSelectedItem()).getText());

                    dtSOHdrDisc.add(dr1);
                    dgSOHdrDisc.refresh();
                }
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.txn_so_hdr_disc_header_disc_msg)
                        .setTitle(R.string.SfmsInformation)
                        .setPositiveButton(R.string.txn_so_add_ok,null)
                        .create();
                alertDialog.show();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_hdr_disc.mnuAddOnClick" + ex.getMessage());
        }
    }

    /**
     * Returns the whole table with RESULT_OK and closes the screen, including any rows still
     * marked '*'.
     */
    private void mnuSaveOnClick(View v) {
        try {
            Intent mLocalIntent = new Intent();
            mLocalIntent.putExtra("HeaderDisc", dtSOHdrDisc);
            setResult(Activity.RESULT_OK, mLocalIntent);
            finish();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_hdr_disc.mnuSaveOnClick" + ex.getMessage());
        }
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and the edits are
     * dropped.
     */
    private void mnuResetOnClick(View v) {
        finish();
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if(parent == spnDiscount) {
                GetDiscountInfo();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_hdr_disc.onItemSelected:" + ex.getMessage());
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Spinner entry pairing shown text with a stored value; ArrayAdapter displays toString, which
     * is the text. Inside this activity the name Object resolves to this class, so the (Object)
     * casts on spinner items target it and not java.lang.Object.
     */
    public class Object {
        private String mText;
        private String mValue;

        public Object(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public String toString() {
            return mText;
        }
    }

    /**
     * Key listener and input filter for amounts: unsigned, a decimal point allowed, and the number
     * of places after '.' capped by digits.
     */
    public class MoneyValueFilter extends DigitsKeyListener {

        /**
         * Maximum places after the decimal point; it is 2 unless setDigits changes it.
         */
        private int digits = 2;

        /**
         * Creates a filter for signless decimal input that allows at most
         * {@code digits} characters after the decimal separator (".")
         */
        public MoneyValueFilter() {
            super(false, true);
        }

        public void setDigits(int d) {
            digits = d;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The base class first drops characters not allowed in an unsigned decimal. When it
            // returns a replacement, the rest of the method checks that replacement instead of the
            // raw input.
            CharSequence out = super.filter(source, start, end, dest, dstart,
                    dend);
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;
            // Empty input, such as a deletion, passes through unchanged.
            if (len == 0) {
                return source;
            }

            int dlen = dest.length();
            // When the point already sits before the cursor, counts the places after it plus the
            // new characters. With dest '12.5', typing '7' at 4 gives 4-3+1 = 2 and is accepted;
            // another digit at 5 gives 3, so '' rejects it.
            for (int i = 0; i < dstart; i++) {
                if (dest.charAt(i) == '.') {
                    return (dlen - (i + 1) + len > digits) ? ""
                            : new SpannableStringBuilder(source, start, end);
                }
            }
            // When the input brings a point, counts the dest characters after the insertion end
            // plus the inserted characters after the point. Typing '.' into '12345' at 2 gives 3+0
            // = 3 and is rejected; at 3 it gives 2 and is accepted as '123.45'.
            for (int i = start; i < end; ++i) {
                if (source.charAt(i) == '.') {
                    if ((dlen - dend) + (end - (i + 1)) > digits) {
                        return "";
                    } else {
                        break;
                    }
                }
            }
            return new SpannableStringBuilder(source, start, end);
        }

    }

}

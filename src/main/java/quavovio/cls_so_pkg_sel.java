/*
 * Lets the user choose quantities for the item lines and free-of-charge (FOC) lines of one
 * selective package, and returns them as sales order summary rows. onCreate reads the package
 * code, edit flag, package type and current summary table from the intent. It then loads header
 * values and fills two grids from cls_txn_so_new cursors, filtered by a product group spinner and
 * a search box. Quantity edits come from a long-click dialog or the mixed quantity field; each is
 * written to the grid table and the temp table, and the on-screen totals are recomputed. Saving
 * checks mandatory rows, minimum quantity, minimum amount and the earned FOC limit, then rewrites
 * this package's lines in the summary table and hands it back through setResult.
 */
package quavovio;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.cls_menu_fragment;

import torsarel.Warehouse;

/**
 * Also acts as the click listener for the Item, FOC and Save buttons; onClick switches on the view
 * id to change page or save.
 */
public class cls_so_pkg_sel extends EPActivityBase implements
		View.OnClickListener {
	protected cls_menu Menu;
	protected Dialog dlgQty; // show the dialog of selecting the quantity.
	/**
	 * Row index of the grid row opened in the quantity dialog. Both long-click handlers set it, so
	 * it points into dtPkgItem or dtPkgFOC depending on which grid opened the dialog.
	 */
	protected int intEditRowSelected;
	/**
	 * Edit flag from the intent. "Y" makes save remove this package's existing summary lines
	 * before adding new ones; any other value lets the intent's period, minimum and FOC values
	 * overwrite the header labels.
	 */
	private String strEdit;
	protected String strPkgCode;
	protected String strPkgName;
	protected String strPkgPeriodFrom;
	protected String strPkgPeriodTo;
	protected String strMinQty;
	protected String strFOC;
	/**
	 * Two-character type code. Character 0 governs the item grid and character 1 the FOC grid, and
	 * "F" blocks per-row edits; every check tests length > 1 first, so the empty default never
	 * blocks anything.
	 */
	protected String strPackageType = "";

	
	protected cls_menu.cls_menu_item mnuSave;
	protected cls_menu.cls_menu_item mnuReset;
	protected cls_menu.cls_menu_item mnuCancel;


	private cls_datagrid dgPkgItem;
	/**
	 * Rows behind the item grid; LoadPackagePrd clears and refills it, and the totals and save
	 * logic read it.
	 */
	private cls_datatable dtPkgItem = new cls_datatable();
	private cls_datagrid dgPkgFOC;
	/**
	 * Rows behind the FOC grid; LoadPackageFOC clears and refills it, and the FOC limit checks and
	 * save logic read it.
	 */
	private cls_datatable dtPkgFOC = new cls_datatable();

	protected TextView tvPkgMinQty; // show the min qty need to order.
	protected TextView tvTtlQty; // show the total qty
	protected TextView tvPkgFOC; // show foc qty taken from the cursor.
	protected TextView tvTtlFOCQty; // show the total foc qty
	
	/**
	 * Product group filters for the two grids. Position 0 is the unfiltered choice that Save
	 * insists on, and only at position 0 can the mixed quantity entry be enabled.
	 */
	protected Spinner spn_prdGrp_item = null, spn_prdGrp_foc = null;

	/**
	 * Minimum purchase amount from the package header. It stays 0 when the header cursor has no
	 * rows, so the amount check on save then passes for any non-negative amount.
	 */
	private double dPkgMinAmt = 0;
	/**
	 * Two-decimal pattern for showing amounts, e.g. 150 is shown as 150.00.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	AutoCompleteTextView autocomplete_prd = null;

	protected TabHost tabHost; // initial the host tab.
	/**
	 * Summary table passed in by the caller and returned on save. LoadPackagePrd matches its rows
	 * on pkg_code, prd_code and uom_code to prefill item quantities.
	 */
	private cls_datatable dtSOSumm = new cls_datatable(); // Declare dtSoSumm
															// object

	boolean isItemClicked = true;
	/**
	 * Holds the last adapter set by loadProductGroup; the spinner listeners use it only as a check
	 * that groups have been loaded.
	 */
	ArrayAdapter<Warehouse> adapterWhs = null;
	ArrayAdapter<Warehouse> adapterWhs_Foc = null;
	
	/**
	 * Single-quantity panel whose value is applied to every row of the current grid;
	 * loadMixedPkgQtyLayout controls whether it is shown.
	 */
	LinearLayout linear_mixedPkgQty = null;
	EditText edtxt_mixedPkgQty = null;
	private ImageView img_confirmMixedPkgQty = null;

	// initial the layout and load to the layout.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.so_sel_package_layout);
		// The temp table is cleared before any cursor is opened, ahead of the header and grid
		// loads below.
		cls_txn_so_new.ClearTMPTable();
		
		try {

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();

			
			spn_prdGrp_item = (Spinner) findViewById(R.id.spn_prdGrp_item);
			spn_prdGrp_foc = (Spinner) findViewById(R.id.spn_prdGrp_foc);
			linear_mixedPkgQty = (LinearLayout) findViewById(R.id.linear_mixedPkgQty);
			edtxt_mixedPkgQty = (EditText) findViewById(R.id.edtxt_mixedPkgQty);
			img_confirmMixedPkgQty = (ImageView) findViewById(R.id.img_confirmMixedPkgQty);
			
			
			// Label for the minimum amount; it is filled after LoadPackageHDR has had a chance to
			// set dPkgMinAmt.
			TextView minAmount = (TextView) findViewById(R.id.txn_so_pkg_lbl_min_amt); 

			if (myBundle != null) {
				strPkgCode = myBundle.getString("Pkg_Code");
				strPkgName = myBundle.getString("Pkg_Desc");
				strEdit = myBundle.getString("Edit");
				// The caller's summary table replaces the empty default, so the save logic edits
				// and returns the caller's rows.
				dtSOSumm = (cls_datatable) myBundle.getSerializable("SOSumm");
				strPackageType = myBundle.getString("Package_type");

				TextView tvPkgCode = (TextView) findViewById(R.id.txn_so_pkg_lbl_pkg_code);
				TextView tvPkgDesc = (TextView) findViewById(R.id.txn_so_pkg_lbl_pkg_desc); 

				TextView tvPkgPeridFrom = (TextView) findViewById(R.id.txn_so_pkg_lbl_period_from);
				tvPkgMinQty = (TextView) findViewById(R.id.txn_so_pkg_lbl_min_qty);
				tvPkgFOC = (TextView) findViewById(R.id.txn_so_pkg_lbl_foc);
				
				// Header values from the database fill the labels and dPkgMinAmt first; in
				// non-edit mode, the intent's values then overwrite the period, minimum quantity
				// and FOC labels.
				LoadPackageHDR(strPkgCode);

				// The intent must carry "Edit". A null value throws here, and the outer catch
				// shows the error with the rest of the setup skipped.
				if (!strEdit.equals("Y")) {
					strPkgPeriodFrom = myBundle.getString("Period_From");
					strPkgPeriodTo = myBundle.getString("Period_To");
					strMinQty = myBundle.getString("Min_Qty");
					strFOC = myBundle.getString("Foc");
					
					tvPkgCode.setText(strPkgCode);
					tvPkgDesc.setText(strPkgName);
					tvPkgPeridFrom.setText(strPkgPeriodFrom.trim());
					tvPkgMinQty.setText(strMinQty.trim());
					tvPkgFOC.setText(strFOC.trim());
					
				}
			}

			tvTtlQty = (TextView) findViewById(R.id.txn_so_pkg_lbl_ttl_qty); // initial
																				// the
																				// total
																				// quantity
																				// to
																				// the
																				// resources
																				// id
			tvTtlFOCQty = (TextView) findViewById(R.id.txn_so_pkg_lbl_ttl_foc);
			// Both totals start at 0; CalculateTotalQty recomputes them after each load or edit.
			tvTtlQty.setText("0");
			tvTtlFOCQty.setText("0");
			
			// dPkgMinAmt was set by LoadPackageHDR above, so the label shows the loaded amount,
			// e.g. 150 as 150.00, or 0.00 when no header row was found.
			minAmount.setText(String.valueOf(df.format(dPkgMinAmt)));

			// Both tables share one schema, so the grids, the edit dialog and the save logic read
			// the same column names. qty holds the chosen quantity and pkg_qty the package's
			// reference quantity.
			dtPkgItem.addAllColumns(new String[] { "pkg_code", "prd_code",
					"prd_name", "qty", "uom_code", "pkg_qty", "must_ind",
					"prd_list_price",
					"prd_name_code"
			});
			dtPkgFOC.addAllColumns(new String[] { "pkg_code", "prd_code",
					"prd_name", "qty", "uom_code", "pkg_qty", "must_ind",
					"prd_list_price",
					"prd_name_code"
			});

			// Column widths scale with the screen size class: 1 for normal and smaller, 1.5 for
			// large, 2 for xlarge. For example, the Product column is 350, 525 or 700 wide.
			float fscale = 1;

			// Setup screen for 7inch
			Configuration config = getResources().getConfiguration();
			int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				fscale = 1.5f;
			}
			if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				fscale = 2f;
			}

			// Load Data into Item Grid
			dgPkgItem = ((cls_datagrid) findViewById(R.id.txn_so_dg_pkg_item));
			dgPkgItem.addColumnStyle("Product", "prd_name_code",
				350 * fscale);
			dgPkgItem.addColumnStyle("UOM", "uom_code",
				60 * fscale);
			dgPkgItem.addColumnStyle("Quantity", "qty",
				80 * fscale);
			// Package Qty gets width 0 instead of a scaled width; its value is still read into the
			// edit dialog.
			dgPkgItem.addColumnStyle("Package Qty", "pkg_qty", 0);
			dgPkgItem.addColumnStyle("Indicator", "must_ind",
				80 * fscale);
			dgPkgItem.addColumnStyle("List Price", "prd_list_price",
				100 * fscale);

			dgPkgItem.setDataSource(dtPkgItem);
			// A long click on an item row opens the quantity dialog for that row.
			dgPkgItem
					.setLvOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							return LvOnItemLongClick(arg0, arg1, arg2, arg3);
						}
					});

			// Load Data Into FOC Grid
			dgPkgFOC = ((cls_datagrid) findViewById(R.id.txn_so_dg_pkg_foc));
			dgPkgFOC.addColumnStyle("Product", "prd_name_code",
				350 * fscale);
			dgPkgFOC.addColumnStyle("UOM", "uom_code",
				60 * fscale);
			dgPkgFOC.addColumnStyle("Quantity", "qty",
				80 * fscale);
			dgPkgFOC.addColumnStyle("Package Qty", "pkg_qty", 0);
			dgPkgFOC.addColumnStyle("Indicator", "must_ind",
				80 * fscale);
			dgPkgFOC.addColumnStyle("List Price", "prd_list_price",
				100 * fscale);

			dgPkgFOC.setDataSource(dtPkgFOC);
			// A long click on a FOC row opens the same dialog, wired to the FOC update handler.
			dgPkgFOC
					.setLvOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							return LvFOCOnItemLongClick(arg0, arg1, arg2, arg3);
						}
					});
			
			// isItemClicked is still true here, so the item rule of the package type decides
			// whether the mixed panel shows.
			loadMixedPkgQtyLayout();
			// The spinner adapters are set before the listeners below are attached, so adapterWhs
			// is already non-null when those listeners first fire.
			loadProductGroup(strPkgCode);

			Button packageBtn = (Button) findViewById(R.id.item);
			packageBtn.setOnClickListener(this);

			Button focBtn = (Button) findViewById(R.id.foc);
			focBtn.setOnClickListener(this);

			Button saveBtn = (Button) findViewById(R.id.save);
			saveBtn.setOnClickListener(this);
			
			img_confirmMixedPkgQty.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty entry is ignored. Otherwise the same trimmed text becomes the qty
					// of every row in the current grid, and each row is pushed to the temp table.
					if (edtxt_mixedPkgQty.getText().length()>0) {
						if (isItemClicked) {
							if (dtPkgItem.getRowSize()>0) {
								for (int i = 0; i < dtPkgItem.getRowSize(); i++) {
									dtPkgItem.getRow(i).set("qty", 
											edtxt_mixedPkgQty.getText().toString().trim());
									cls_txn_so_new.UpdateITEMTempTable(dtPkgItem, i, 
											((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue(), 
											((Warehouse) spn_prdGrp_item.getSelectedItem()).getText(), 
											true);
								}
							}
							dgPkgItem.refresh();
							// Only the item branch recomputes totals, because the earned FOC total
							// is derived from item quantities alone.
							CalculateTotalQty();
						}else{
							if (dtPkgFOC.getRowSize()>0) {
								for (int i = 0; i < dtPkgFOC.getRowSize(); i++) {
									dtPkgFOC.getRow(i).set("qty", 
											edtxt_mixedPkgQty.getText().toString().trim());
									cls_txn_so_new.UpdateFOCTempTable(dtPkgFOC, i, 
											((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue(), 
											((Warehouse) spn_prdGrp_item.getSelectedItem()).getText(), 
											true);
								}
							}
							dgPkgFOC.refresh();
						}
					}
				}
			});
			
			autocomplete_prd = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);

			autocomplete_prd.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each text change reloads the current grid from the database, using the
					// trimmed text as a search filter within the selected group; empty text
					// reloads the whole group.
					if (isItemClicked) {
						String strPrdGrpCode = ((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue();
						LoadPackagePrd(s.toString().trim(), strPrdGrpCode);
					}else{
						String strPrdGrpCode = ((Warehouse) spn_prdGrp_foc.getSelectedItem()).getValue();
						LoadPackageFOC(s.toString().trim(), strPrdGrpCode);
					}
					CalculateTotalQty();
					
					/*
					 * To allow package order qty
					 */
					if(s.toString().length()>0){
						// Any search text disables the mixed entry, because its loop would only
						// reach the rows the search left in the table.
						edtxt_mixedPkgQty.setEnabled(false);
						img_confirmMixedPkgQty.setEnabled(false);
					}else{
						// With no search text, the mixed entry is enabled only when the current
						// page's group spinner is at position 0.
						if (isItemClicked) {
							if (spn_prdGrp_item.getSelectedItemPosition()==0) {
								edtxt_mixedPkgQty.setEnabled(true);
								img_confirmMixedPkgQty.setEnabled(true);
							}else{
								edtxt_mixedPkgQty.setEnabled(false);
								img_confirmMixedPkgQty.setEnabled(false);
							}
						}else{
							if (spn_prdGrp_foc.getSelectedItemPosition()==0) {
								edtxt_mixedPkgQty.setEnabled(true);
								img_confirmMixedPkgQty.setEnabled(true);
							}else{
								edtxt_mixedPkgQty.setEnabled(false);
								img_confirmMixedPkgQty.setEnabled(false);
							}
						}
					}
				}
			});

			autocomplete_prd.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					// On finger lift within the width of the right-hand compound drawable, the
					// search is cleared, and the watcher then reloads the grid. Returning false
					// lets the field handle the touch normally.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() >= (autocomplete_prd.getRight() - autocomplete_prd
								.getCompoundDrawables()[2].getBounds().width())) {
							autocomplete_prd.setText("");
						}
					}

					return false;
				}
			});

			spn_prdGrp_foc
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Reloads the FOC grid for the chosen group regardless of which page
							// is showing, then disables the mixed entry for any group other than
							// position 0.
							if (adapterWhs != null) {
								String strPrdGrpCode = "";

								strPrdGrpCode = ((Warehouse) spn_prdGrp_foc
										.getSelectedItem()).getValue();
								LoadPackageFOC("", strPrdGrpCode);
								CalculateTotalQty();
							}
							
							if (arg2>0) {
								edtxt_mixedPkgQty.setEnabled(false);
								img_confirmMixedPkgQty.setEnabled(false);
							}else{
								edtxt_mixedPkgQty.setEnabled(true);
								img_confirmMixedPkgQty.setEnabled(true);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			spn_prdGrp_item
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if (adapterWhs != null) {

								String strPrdGrpCode = "";

								strPrdGrpCode = ((Warehouse) spn_prdGrp_item
										.getSelectedItem()).getValue();

								// The item grid is reloaded only while the Item page is showing,
								// so a reset made from the FOC page does not reload it.
								if (isItemClicked) {
									LoadPackagePrd("", strPrdGrpCode);
									CalculateTotalQty();
								}

							}
							
							// At position 0, the mixed entry is enabled only when the search box
							// is empty, matching the watcher's rule.
							if (arg2>0) {
								edtxt_mixedPkgQty.setEnabled(false);
								img_confirmMixedPkgQty.setEnabled(false);
							}else{
								if (autocomplete_prd.getText().toString().length()==0) {
									edtxt_mixedPkgQty.setEnabled(true);
									img_confirmMixedPkgQty.setEnabled(true);	
								}else{
									edtxt_mixedPkgQty.setEnabled(false);
									img_confirmMixedPkgQty.setEnabled(false);
								}
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

		} catch (Exception e) {
			// Any failure during setup shows the exception message, and the remaining setup steps
			// are skipped.
			cls_dialog.Err(this, e.getMessage());
		}

	}

	// Load the Package Header
	public void LoadPackageHDR(String strPkgCode) {
		try {
			// Every cursor row overwrites the same labels and dPkgMinAmt, so the last row wins.
			// With no rows, the labels keep their layout text and dPkgMinAmt stays 0.
			Cursor cur = cls_txn_so_new.Packaging(this, strPkgCode);
			
			cur.moveToFirst();

			for (int i = 0; !cur.isAfterLast(); i++) {
				TextView tvPkgDesc = (TextView) findViewById(R.id.txn_so_pkg_lbl_pkg_desc);
				tvPkgDesc.setText(cur.getString(cur.getColumnIndex("package_name")));

				TextView tvPkgPeridFrom = (TextView) findViewById(R.id.txn_so_pkg_lbl_period_from); 
				tvPkgPeridFrom.setText(cur.getString(cur.getColumnIndex("start_date")));

				TextView tvPkgMinQty = (TextView) findViewById(R.id.txn_so_pkg_lbl_min_qty); 
				tvPkgMinQty.setText(cur.getString(cur.getColumnIndex("package_qty")).trim());

				TextView tvPkgFOC = (TextView) findViewById(R.id.txn_so_pkg_lbl_foc); 
				tvPkgFOC.setText(cur.getString(cur.getColumnIndex("foc_cond_qty")).trim());
				
				// package_amt must parse as a double; otherwise the error dialog shows and the
				// loop stops with the labels set so far.
				dPkgMinAmt = Double.parseDouble(cur.getString(cur.getColumnIndex("package_amt"))); 
				
				cur.moveToNext();
			}
			cur.close();

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

	// Load Menu
	public void SetupMenu() throws Exception {
		// Builds the bottom menu. Save runs the same checks as the Save button, and cancel closes
		// the screen without setting a result.
		Menu = new cls_menu(this);
		mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
		mnuReset = Menu.newMenuItem(R.drawable.btn_btm_clear);
		mnuCancel = Menu.newMenuItem(R.drawable.btn_btm_clear);

		mnuSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mnuSaveOnClick(v);
			}
		});

		mnuReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mnuResetOnClick(v);
			}
		});

		mnuCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mnuCancelOnClick(v);
			}
		});

		Menu.addMenuItem(mnuSave);
		Menu.addMenuItem(mnuCancel);

		Menu.create();
	}

	private void mnuSaveOnClick(View v) {// when click the saved button
		Double dMinQty = Double.valueOf(0);
		Double dMinFOCQty = Double.valueOf(0);

		Double dPurchaseQty = Double.valueOf(0);
		Double dPurchaseAmt = Double.valueOf(0);
		Double dFOCQty = Double.valueOf(0);

		try {

			// dMinFOCQty is the FOC total earned by the current item quantities, as last shown by
			// CalculateTotalQty, not the package's FOC figure.
			dMinQty = Double.parseDouble(tvPkgMinQty.getText().toString());
			dMinFOCQty = Double.parseDouble(tvTtlFOCQty.getText().toString());

			// A mandatory row (must_ind "Y") whose qty text is exactly "0" stops the save and
			// names the product. Other rows add to the quantity total and to the amount at list
			// price, e.g. qty 3 at 12.50 adds 3 and 37.50.
			for (int i = 0; i <= dtPkgItem.getRowSize() - 1; i++) {
				if (dtPkgItem.getRow(i).get("must_ind").toString().equals("Y")
						&& dtPkgItem.getRow(i).get("qty").toString().equals("0")) {
					cls_dialog
							.Info(this,
									getString(R.string.strPackageMinQty)
											+ dtPkgItem.getRow(i).get(
													"prd_name").toString());
					return;
				} else {
					dPurchaseQty += Double.parseDouble(dtPkgItem.getRow(i).get(
							"qty").toString());
					dPurchaseAmt += Double.parseDouble(dtPkgItem.getRow(i).get(
							"qty").toString())
							* Double.parseDouble(dtPkgItem.getRow(i).get(
									"prd_list_price").toString());
				}
			}

			// check whether the qty is less than the min qty amt
			if (dMinQty > dPurchaseQty) {
				// The minimum quantity is checked before the minimum amount, so a short quantity
				// is reported even when the amount is also short.
				cls_dialog.Info(this,
						getString(R.string.strQtyisLessThanMinQty));
				return;
			} else if (dPurchaseAmt < dPkgMinAmt) {
				// An amount shortfall shows the required and actual amounts to two decimals, e.g.
				// 150.00 against 112.50, and still blocks the save.
				df.setMaximumFractionDigits(2);
				cls_dialog.Warning(this, 
						getString(R.string.strQtyisLessThanMinAmt) + " " + df.format(dPkgMinAmt) + "\n" 
								+ getString(R.string.strQtyisLessThanMinAmt2) + " " + df.format(dPurchaseAmt));
				return;
			} else {
				// FOC rows get the same mandatory check; their quantities are summed for the limit
				// check below.
				for (int i = 0; i <= dtPkgFOC.getRowSize() - 1; i++) {
					if (dtPkgFOC.getRow(i).get("must_ind").toString()
							.equals("Y")
							&& dtPkgFOC.getRow(i).get("qty").toString()
									.equals("0")) {
						cls_dialog
								.Info(this,
										getString(R.string.strPackageFOCMinQty)
												+ dtPkgFOC.getRow(i)
														.get("prd_name")
														.toString());
						return;
					} else {
						dFOCQty += Double.parseDouble(dtPkgFOC.getRow(i).get(
								"qty").toString());
					}
				}

				// to check whether the foc qty is exceeding the foc limit.
				if (dFOCQty > dMinFOCQty) {
					// Example: items totalling 25 with minimum 10 and package FOC 3 earn 6. FOC
					// rows summing 7 are rejected here, while 6 is accepted.
					cls_dialog.Info(this,
							getString(R.string.strFOCQtyIsMoreThanTheFOCLimit));
					return;
				} else {

					// when editing, remove the existing rows of this package
					// from the summary and number the rows left again from 1
					// before adding the new ones

					if (strEdit.equals("Y")) {
						// Matching on pkg_code alone removes every line of this package, both item
						// and FOC, so re-saving replaces them instead of adding duplicates.
						java.util.HashMap<String, String> condition = 
								new java.util.HashMap<String, String>();
						condition.put("pkg_code", strPkgCode);
						cls_datatable.cls_datarow[] drSelected = dtSOSumm.select(condition);
						for (cls_datatable.cls_datarow drDataRow : drSelected) {
							dtSOSumm.remove(drDataRow);
						}
						for (int i = 0; i < dtSOSumm.getRowSize(); i++) {
							dtSOSumm.getRow(i).set("line_no", String.valueOf(i + 1));
						}
					}

					// Only rows with a positive quantity become summary lines; rows left at zero
					// are skipped.
					for (int i = 0; i <= dtPkgItem.getRowSize() - 1; i++) {

						if (Double.parseDouble(dtPkgItem.getRow(i)
								.get("qty").toString()) > 0) {
							cls_datatable.cls_datarow dr = dtSOSumm.newRow();
							dr.set("prd_code",
									dtPkgItem.getRow(i).get("prd_code")
											.toString());
							dr.set("prd_name",
									dtPkgItem.getRow(i).get("prd_name")
											.toString());
							dr.set("qty",
									dtPkgItem.getRow(i).get("qty")
											.toString());
							dr.set("uom_code",
									dtPkgItem.getRow(i).get("uom_code")
											.toString());
							dr.set("list_price",
									dtPkgItem.getRow(i).get("prd_list_price")
											.toString());

							// amt and net_price both hold quantity times list price, e.g. 4 × 2.50
							// gives 10.0; no discount is applied here.
							Double dAmt = Double
									.parseDouble(dtPkgItem.getRow(i)
											.get("prd_list_price").toString())
									* Double.parseDouble(dtPkgItem.getRow(i)
											.get("qty").toString());
							dr.set("amt", String.valueOf(dAmt));
							dr.set("net_price", String.valueOf(dAmt));

							dr.set("line_type_code", "");
							dr.set("line_type_name", "");
							dr.set("I", "");
							// line_no and dg_grp_ind are the summary size plus one, taken before
							// add, so after four rows the new line gets 5.
							dr.set("line_no",
									String.valueOf(dtSOSumm.getRowSize() + 1));
							dr.set("FOC", "");
							dr.set("disc_amt", "");
							dr.set("disc_type", "");
							dr.set("ord_type", "");
							dr.set("foc_type", "");
							dr.set("ean_no", "");
							dr.set("batch_no", "");
							dr.set("foc_qty", "");
							dr.set("foc_ind", "");
							dr.set("foc_uom", "");

							dr.set("pkg_code",
									dtPkgItem.getRow(i).get("pkg_code")
											.toString());
							// On the summary line, pkg_qty receives the chosen quantity, not the
							// reference quantity held in the grid's pkg_qty column.
							dr.set("pkg_qty",
									dtPkgItem.getRow(i).get("qty")
											.toString());
							dr.set("pkg_type", "Selective");
							dr.set("dg_grp_ind",
									String.valueOf(dtSOSumm.getRowSize() + 1));

							dr.set("foc_reason_code", "");
							dr.set("list_price_ind", "");

							dr.set("ext_foc_ind", "");

							dr.set("prd_reason_code", "");
							dr.set("prd_reason_name", "");
							dr.set("line_type_ind", "");
							dr.set("disc_reason", "");
							dr.set("sloc", "");

							dtSOSumm.add(dr);
						}
					}

					// FOC lines are built the same way, but are priced at 0.00, flagged "F" and
					// given order type TANN.
					for (int i = 0; i <= dtPkgFOC.getRowSize() - 1; i++) {
						if (Double.parseDouble(dtPkgFOC.getRow(i).get("qty")
								.toString()) > 0) {
							cls_datatable.cls_datarow dr = dtSOSumm.newRow();
							dr.set("prd_code",
									dtPkgFOC.getRow(i).get("prd_code")
											.toString());
							dr.set("prd_name",
									dtPkgFOC.getRow(i).get("prd_name")
											.toString());
							dr.set("qty",
									dtPkgFOC.getRow(i).get("qty")
											.toString());
							dr.set("uom_code",
									dtPkgFOC.getRow(i).get("uom_code")
											.toString());
							dr.set("list_price", "0.00");
							dr.set("amt", "0.00");
							dr.set("net_price", "0.00");

							dr.set("line_type_code", "");
							dr.set("line_type_name", "");
							dr.set("I", "");
							dr.set("line_no",
									String.valueOf(dtSOSumm.getRowSize() + 1));
							dr.set("FOC", "F");
							dr.set("disc_amt", "");
							dr.set("disc_type", "");
							dr.set("ord_type", "TANN");
							dr.set("foc_type", "");
							dr.set("ean_no", "");
							dr.set("batch_no", "");
							dr.set("foc_qty", "");
							dr.set("foc_ind", "");
							dr.set("foc_uom", "");

							dr.set("pkg_code",
									dtPkgFOC.getRow(i).get("pkg_code")
											.toString());
							dr.set("pkg_qty",
									dtPkgFOC.getRow(i).get("qty")
											.toString());
							dr.set("pkg_type", "Selective");
							dr.set("dg_grp_ind",
									String.valueOf(dtSOSumm.getRowSize() + 1));

							dr.set("foc_reason_code", "");
							dr.set("list_price_ind", "");

							dr.set("ext_foc_ind", "");

							dr.set("prd_reason_code", "");
							dr.set("prd_reason_name", "");
							dr.set("line_type_ind", "");
							dr.set("disc_reason", "");
							dr.set("sloc", "");

							dtSOSumm.add(dr);
						}
					}
				}

			}

			// The updated summary goes back as the SOSumm extra with RESULT_OK. Every validation
			// return above leaves the screen open with no result set.
			android.content.Intent mLocalIntent = new android.content.Intent();

			mLocalIntent.putExtra("SOSumm", dtSOSumm);
			setResult(RESULT_OK, mLocalIntent);

			this.finish();

		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_so_pkg_sel.mnuSaveOnClick:" + ex.getMessage());
		}

	}

	/**
	 * Reset and cancel both just close the screen.
	 */
	private void mnuResetOnClick(View v) {
		this.finish();
	}

	private void mnuCancelOnClick(View v) {
		this.finish();
	}

	// ------------------------------------------------------------------
	// Grid control listeners
	// ------------------------------------------------------------------
	// Long click on a row opens the quantity edit dialog

	public boolean LvOnItemLongClick(AdapterView<?> arg0, View v, int position,
			long id) {
		try {
			
			// For a type of two or more characters, a first character of F refuses the edit with a
			// toast and returns false, so the long click is not consumed. Shorter types skip this
			// check.
			if (strPackageType.length()>1) {
				String strPackageType1 = strPackageType.substring(0, 1);
				
				if (strPackageType1.equalsIgnoreCase("F")) {
					Toast.makeText(this, "Cannot edit quantity under Fixed indicator", Toast.LENGTH_LONG).show();
					return false;
				}else{
					if (position != -1) // use EditText for updated the qty
					{
						// Stores the row index so the update handler writes back to the same row.
						// The dialog is prefilled from the row's columns, with the quantity
						// selected for overwriting.
						intEditRowSelected = position;
						String strPrdCodeEdit = dtPkgItem.getRow(position)
								.get("prd_code");
						String strPrdNameEdit = dtPkgItem.getRow(position)
								.get("prd_name");
						String strQtyEdit = dtPkgItem.getRow(position).get(
								"qty");
						String strUOMCodeEdit = dtPkgItem.getRow(position)
								.get("uom_code");
						String strPkgQtyEdit = dtPkgItem.getRow(position).get(
								"pkg_qty");
						String strMustIndEdit = dtPkgItem.getRow(position)
								.get("must_ind");
						String strPrdListPriceEdit = dtPkgItem.getRow(position)
								.get("prd_list_price");

						// A new Dialog is created on every long click and kept in dlgQty; the
						// update and cancel handlers look up their views through it.
						dlgQty = new Dialog(this);
						
						dlgQty.setContentView(R.layout.frm_txn_so_pkg_sel_edit);
						dlgQty.setTitle(getString(R.string.alrt_msg_quantity));

						EditText txtQty = (EditText) dlgQty.findViewById(R.id.txn_so_pkg_txt_qty); 
						txtQty.setText(strQtyEdit);
						txtQty.selectAll();

						TextView tvPrdCode = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_lbl_prd_code); 
						tvPrdCode.setText(strPrdCodeEdit);

						TextView tvPrdName = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_name); 
						tvPrdName.setText(strPrdNameEdit);

						TextView tvUOM = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_uom); 
						tvUOM.setText(strUOMCodeEdit);

						TextView tvPkgQty = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_pkg_qty); 
						tvPkgQty.setText(strPkgQtyEdit);

						TextView tvMustInd = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_must_ind); 
						tvMustInd.setText(strMustIndEdit);

						TextView tvListPrice = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_prd_list_price); 
						tvListPrice.setText(strPrdListPriceEdit);

						Button btnUpdate = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_update); 
						// The clicked position is passed on for the temp table write.
						btnUpdate.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btnUpdateOnClick(v, position);
							}
						});

						Button btnCancel = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_cencel); 
						btnCancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btnCancelOnClick(v);
							}
						});

						dlgQty.show();
					}
				}
			}else{
				// The same dialog is built for package types shorter than two characters, where no
				// fixed check applies.
				if (position != -1) // use EditText for updated the qty
				{
					intEditRowSelected = position;
					String strPrdCodeEdit = dtPkgItem.getRow(position)
							.get("prd_code");
					String strPrdNameEdit = dtPkgItem.getRow(position)
							.get("prd_name");
					String strQtyEdit = dtPkgItem.getRow(position).get(
							"qty");
					String strUOMCodeEdit = dtPkgItem.getRow(position)
							.get("uom_code");
					String strPkgQtyEdit = dtPkgItem.getRow(position).get(
							"pkg_qty");
					String strMustIndEdit = dtPkgItem.getRow(position)
							.get("must_ind");
					String strPrdListPriceEdit = dtPkgItem.getRow(position)
							.get("prd_list_price");

					dlgQty = new Dialog(this);
					
					dlgQty.setContentView(R.layout.frm_txn_so_pkg_sel_edit);
					dlgQty.setTitle(getString(R.string.alrt_msg_quantity));

					EditText txtQty = (EditText) dlgQty.findViewById(R.id.txn_so_pkg_txt_qty); 
					txtQty.setText(strQtyEdit);
					txtQty.selectAll();

					TextView tvPrdCode = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_lbl_prd_code); 
					tvPrdCode.setText(strPrdCodeEdit);

					TextView tvPrdName = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_name); 
					tvPrdName.setText(strPrdNameEdit);

					TextView tvUOM = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_uom); 
					tvUOM.setText(strUOMCodeEdit);

					TextView tvPkgQty = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_pkg_qty); 
					tvPkgQty.setText(strPkgQtyEdit);

					TextView tvMustInd = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_must_ind); 
					tvMustInd.setText(strMustIndEdit);

					TextView tvListPrice = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_prd_list_price); 
					tvListPrice.setText(strPrdListPriceEdit);

					Button btnUpdate = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_update); 
					btnUpdate.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnUpdateOnClick(v, position);
						}
					});

					Button btnCancel = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_cencel); 
					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnCancelOnClick(v);
						}
					});

					dlgQty.show();
				}
			}

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
		// Returns true after showing the dialog or an error, which consumes the long click.
		return true;
	}

	public boolean LvFOCOnItemLongClick(AdapterView<?> arg0, View v,
			int position, long id) {
		try {
			
			if (strPackageType.length()>1) {
				// The FOC grid is governed by the second character, so type "SF" blocks FOC edits
				// while leaving item edits open.
				String strPackageType1 = strPackageType.substring(1, 2);
				
				if (strPackageType1.equalsIgnoreCase("F")) {
					Toast.makeText(this, "Cannot edit quantity under Fixed indicator", Toast.LENGTH_LONG).show();
					return false;
				}else{
					if (position != -1) // use EditText for updated the qty
					{
						intEditRowSelected = position;
						String strPrdCodeEdit = dtPkgFOC.getRow(position)
								.get("prd_code");
						String strPrdNameEdit = dtPkgFOC.getRow(position)
								.get("prd_name");
						String strQtyEdit = dtPkgFOC.getRow(position).get(
								"qty");
						String strUOMCodeEdit = dtPkgFOC.getRow(position)
								.get("uom_code");
						String strPkgQtyEdit = dtPkgFOC.getRow(position).get(
								"pkg_qty");
						String strMustIndEdit = dtPkgFOC.getRow(position)
								.get("must_ind");
						String strPrdListPriceEdit = dtPkgFOC.getRow(position)
								.get("prd_list_price");

						dlgQty = new Dialog(this);
						
						dlgQty.setContentView(R.layout.frm_txn_so_pkg_sel_edit);
						dlgQty.setTitle(getString(R.string.alrt_msg_quantity));

						EditText txtQty = (EditText) dlgQty.findViewById(R.id.txn_so_pkg_txt_qty); 
						txtQty.setText(strQtyEdit);
						txtQty.selectAll();

						TextView tvPrdCode = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_lbl_prd_code); 
						tvPrdCode.setText(strPrdCodeEdit);

						TextView tvPrdName = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_name); 
						tvPrdName.setText(strPrdNameEdit);

						TextView tvUOM = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_uom); 
						tvUOM.setText(strUOMCodeEdit);

						TextView tvPkgQty = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_pkg_qty); 
						tvPkgQty.setText(strPkgQtyEdit);

						TextView tvMustInd = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_must_ind); 
						tvMustInd.setText(strMustIndEdit);

						TextView tvListPrice = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_prd_list_price); 
						tvListPrice.setText(strPrdListPriceEdit);

						Button btnUpdate = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_update); 
						btnUpdate.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The FOC update handler checks the earned FOC limit before
								// accepting the new quantity.
								btnUpdateFOCOnClick(v, position);
							}
						});

						Button btnCancel = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_cencel); 
						btnCancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								btnCancelOnClick(v);
							}
						});

						dlgQty.show();
					}
				}
			}else{
				// The same FOC dialog is built for package types shorter than two characters.
				if (position != -1) // use EditText for updated the qty
				{
					intEditRowSelected = position;
					String strPrdCodeEdit = dtPkgFOC.getRow(position)
							.get("prd_code");
					String strPrdNameEdit = dtPkgFOC.getRow(position)
							.get("prd_name");
					String strQtyEdit = dtPkgFOC.getRow(position).get(
							"qty");
					String strUOMCodeEdit = dtPkgFOC.getRow(position)
							.get("uom_code");
					String strPkgQtyEdit = dtPkgFOC.getRow(position).get(
							"pkg_qty");
					String strMustIndEdit = dtPkgFOC.getRow(position)
							.get("must_ind");
					String strPrdListPriceEdit = dtPkgFOC.getRow(position)
							.get("prd_list_price");

					dlgQty = new Dialog(this);
					
					dlgQty.setContentView(R.layout.frm_txn_so_pkg_sel_edit);
					dlgQty.setTitle(getString(R.string.alrt_msg_quantity));

					EditText txtQty = (EditText) dlgQty.findViewById(R.id.txn_so_pkg_txt_qty); 
					txtQty.setText(strQtyEdit);
					txtQty.selectAll();

					TextView tvPrdCode = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_lbl_prd_code); 
					tvPrdCode.setText(strPrdCodeEdit);

					TextView tvPrdName = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_prd_name); 
					tvPrdName.setText(strPrdNameEdit);

					TextView tvUOM = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_lbl_uom); 
					tvUOM.setText(strUOMCodeEdit);

					TextView tvPkgQty = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_pkg_qty); 
					tvPkgQty.setText(strPkgQtyEdit);

					TextView tvMustInd = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_must_ind); 
					tvMustInd.setText(strMustIndEdit);

					TextView tvListPrice = (TextView) dlgQty.findViewById(R.id.txn_so_pkg_prd_list_price); 
					tvListPrice.setText(strPrdListPriceEdit);

					Button btnUpdate = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_update); 
					btnUpdate.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnUpdateFOCOnClick(v, position);
						}
					});

					Button btnCancel = (Button) dlgQty.findViewById(R.id.txn_so_pgk_btn_cencel); 
					btnCancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							btnCancelOnClick(v);
						}
					});

					dlgQty.show();
				}
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
		return true;
	}

	private void btnUpdateOnClick(View v, int position) {
		EditText txtQty = (EditText) dlgQty.findViewById(R.id.txn_so_pkg_txt_qty); 
		TextView tvPkgQty = (TextView) dlgQty .findViewById(R.id.txn_so_pkg_pkg_qty); 
		// both values must be valid integers before the row is updated
		int intPkgQty;
		int intQty;
		try {
			intPkgQty = Integer.parseInt(tvPkgQty.getText().toString());
			intQty = Integer.parseInt(txtQty.getText().toString());
		} catch (NumberFormatException e) {
			cls_dialog.Err(this, e.getMessage());
			return;
		}

		// The entered text goes into the item row saved by the long click and is pushed to the
		// temp table with the current item group. Totals, including earned FOC, are then
		// recomputed before the dialog closes.
		dtPkgItem.getRow(intEditRowSelected).set("qty",
				txtQty.getText().toString());
		cls_txn_so_new.UpdateITEMTempTable(dtPkgItem, position,
				((Warehouse) spn_prdGrp_item.getSelectedItem()).getValue(),
				((Warehouse) spn_prdGrp_item.getSelectedItem()).getText(), 
				true);
		dgPkgItem.refresh();
		CalculateTotalQty();
		dlgQty.dismiss();

	}

	private void btnUpdateFOCOnClick(View v, int position) {
		try {

		// need to check with the foc qty
		int intFOCQty = 0;
		// The limit is the earned FOC total currently shown, which depends on the item quantities.
		int intTtlFOCQty = Integer.parseInt(tvTtlFOCQty.getText().toString());

		// Sums all FOC quantities, adds the entered one and subtracts the row's old value, which
		// gives the total as if the edit were applied. Example: rows 2 and 1 with limit 4, and row
		// 0 changed to 3, gives 3 + 3 − 2 = 4, which is accepted; changing it to 4 gives 5, which
		// is rejected.
		for (int i = 0; i < dtPkgFOC.getRowSize(); i++) {
			intFOCQty += Integer.parseInt(dtPkgFOC.getRow(i).get("qty")
					.toString());
		}

		EditText txtQty = (EditText) dlgQty.findViewById(R.id.txn_so_pkg_txt_qty); 

		intFOCQty += Integer.parseInt(txtQty.getText().toString());

		if ((intFOCQty - Integer.parseInt(dtPkgFOC.getRow(intEditRowSelected)
				.get("qty").toString())) > intTtlFOCQty) {
			// On rejection the dialog stays open with the entered value so it can be corrected.
			cls_dialog.Info(this,getString(R.string.strFOCQtyIsMoreThanTheFOCLimit));
			
			return;
		} else {
			dtPkgFOC.getRow(intEditRowSelected).set("qty",
					txtQty.getText().toString());
			// Unlike the mixed-quantity path, this write passes the FOC spinner's group.
			cls_txn_so_new.UpdateFOCTempTable(dtPkgFOC, position,
					((Warehouse) spn_prdGrp_foc.getSelectedItem()).getValue(),
					((Warehouse) spn_prdGrp_foc.getSelectedItem()).getText(), 
					true);
			dgPkgFOC.refresh();
			CalculateTotalQty();
			dlgQty.dismiss();
		}
		} catch (NumberFormatException e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

	private void btnCancelOnClick(View v) {
		dlgQty.dismiss();
	}

	/**
	 * Adds one TabHost page; tabHost must be assigned before this is called.
	 */
	protected void newTab(String label, Drawable icon, int page) { // initial the first tab, it is called during initialising the tabs.
		TabHost.TabSpec tabSpec;
		tabSpec = tabHost.newTabSpec(label); // set the tab description
		tabSpec.setIndicator(label, icon);
		tabSpec.setContent(page);
		tabHost.addTab(tabSpec); // add the tab for user interface
	}

	public void LoadPackageFOC(String strSearchText, String strPrdGrpCode) { // initial FOC
																// Quantity Page
		try {
			Cursor cur;
			
			// Non-empty search text selects the search query; both queries filter by this
			// package's code and the given group code.
			if (strSearchText.length() > 0) {
				cur = cls_txn_so_new.PackageFOCSearch(this, strPkgCode, strSearchText, 
						strPrdGrpCode);
			}else{
				cur = cls_txn_so_new.PackageFOC(this, strPkgCode, strPrdGrpCode);
			}

			cur.moveToFirst();

			// The table is emptied before refilling, so the grid shows only rows from the latest
			// query.
			if (dtPkgFOC.getRowSize() > 0) {
				dtPkgFOC.clear();
			}

			// Grid Content
			for (int i = 0; !cur.isAfterLast(); i++) {

				cls_datatable.cls_datarow dr = dtPkgFOC.newRow();
				dr.set("pkg_code",
						cur.getString(cur.getColumnIndex("package_code")));
				dr.set("prd_code",
						cur.getString(cur.getColumnIndex("prd_code")));
				dr.set("prd_name",
						cur.getString(cur.getColumnIndex("prd_name")));
				// Joins code and name with two spaces for the Product column, e.g. "P001  Soap".
				dr.set("prd_name_code", 
						cur.getString(cur.getColumnIndex("prd_code"))+"  "+
						cur.getString(cur.getColumnIndex("prd_name")));
				dr.set("uom_code",
						cur.getString(cur.getColumnIndex("uom_code")));
				java.util.HashMap<String, String> condition = 
						new java.util.HashMap<String, String>();
				condition.put("pkg_code",
						cur.getString(cur.getColumnIndex("package_code")));
				condition.put("prd_code",
						cur.getString(cur.getColumnIndex("prd_code")));
				condition.put("uom_code",
						cur.getString(cur.getColumnIndex("uom_code")));
				// qty starts at the cursor's qty. Type exactly "SF" replaces it with a share of
				// the earned FOC; otherwise a tempQty other than null or "NO" overrides it.
				dr.set("qty", cur.getString(cur.getColumnIndex("qty")));
				
				
				if (strPackageType.equalsIgnoreCase("SF")) {
					// selective item with fixed foc: foc qty follows the ordered qty
					dr.set("qty", updateFOCQty(cur.getString(cur.getColumnIndex("qty"))));
				} else if(cur.getString(cur.getColumnIndex("tempQty")) != null){
					if (!cur.getString(cur.getColumnIndex("tempQty")).equalsIgnoreCase("NO")) {
						dr.set("qty", cur.getString(cur.getColumnIndex("tempQty")));	
					}
				}

				// pkg_qty always keeps the cursor's original qty, even when qty was overridden
				// above.
				dr.set("pkg_qty",
						cur.getString(cur.getColumnIndex("qty")));
				dr.set("must_ind",
						cur.getString(cur.getColumnIndex("must_ind")));
				dr.set("prd_list_price",
						cur.getString(cur.getColumnIndex("list_price")));
				dtPkgFOC.add(dr);

				cur.moveToNext();
			}

			cur.close();
			dgPkgFOC.refresh();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

	/**
	 * Scales a FOC row's package quantity by earned FOC over package FOC, with integer division
	 * after the multiply. For example, qty 2, earned 6 and package FOC 3 give 4; qty 1, earned 5
	 * and package FOC 3 give 1.
	 */
	public String updateFOCQty(String strQty) {
		String strCalculatedFoc = "0";
		
		try {
			// Totals are recomputed first, so the earned FOC label reflects the current item
			// quantities.
			CalculateTotalQty();
			
			strCalculatedFoc = String.valueOf((Integer.parseInt(strQty) * 
					Integer.parseInt(tvTtlFOCQty.getText().toString())) / 
					Integer.parseInt(tvPkgFOC.getText().toString()));
		} catch (Exception e) {
			// A parse failure or a package FOC of 0 throws into this catch, and the method returns
			// "0".
			e.printStackTrace();
		}
		return strCalculatedFoc;
	}

	public void LoadPackagePrd(String strSearchtext, String strPrdGrpCode) { // initial the
																	// package
																	// item
																	// quantity
																	// page
		try {
			Cursor cur;
			
			// Non-empty search text selects the search query; both queries filter by this
			// package's code and the given group code.
			if (strSearchtext.length() > 0) {
				cur = cls_txn_so_new.PackageProductSearch(this, strPkgCode, 
						strSearchtext, strPrdGrpCode);
			}else{
				cur = cls_txn_so_new.PackageProduct(this, strPkgCode, strPrdGrpCode);
			}

			cur.moveToFirst();

			Log.e("asd","cur.getCount() ->  " + cur.getCount());

			// The table is emptied before refilling, so the grid shows only rows from the latest
			// query.
			if (dtPkgItem.getRowSize() > 0) {
				dtPkgItem.clear();
			}

			// Grid Content
			for (int i = 0; !cur.isAfterLast(); i++) {

				cls_datatable.cls_datarow dr = dtPkgItem.newRow();
				dr.set("pkg_code",
						cur.getString(cur.getColumnIndex("package_code")));
				dr.set("prd_code",
						cur.getString(cur.getColumnIndex("prd_code")));
				dr.set("prd_name",
						cur.getString(cur.getColumnIndex("prd_name")));
				dr.set("prd_name_code", 
						cur.getString(cur.getColumnIndex("prd_code"))+"  "+
						cur.getString(cur.getColumnIndex("prd_name")));
				dr.set("uom_code",
						cur.getString(cur.getColumnIndex("uom_code")));
				java.util.HashMap<String, String> condition = 
						new java.util.HashMap<String, String>();
				condition.put("pkg_code",
						cur.getString(cur.getColumnIndex("package_code")));
				condition.put("prd_code",
						cur.getString(cur.getColumnIndex("prd_code")));
				condition.put("uom_code",
						cur.getString(cur.getColumnIndex("uom_code")));

				// Rows with must_ind F take the package quantity. Other rows take qty from the
				// summary rows matching package, product and UOM (the last match when there are
				// several), or "0" when nothing matches.
				if (cur.getString(cur.getColumnIndex("must_ind"))
						.equalsIgnoreCase("F")) {
					dr.set("qty",
							cur.getString(cur.getColumnIndex("package_qty")));
				} else {
					cls_datatable.cls_datarow[] drQty = dtSOSumm.select(condition);
					if (drQty.length >= 1) {
						for (cls_datatable.cls_datarow drRow : drQty) {
							dr.set("qty", drRow.get("qty"));
						}
					} else {
						dr.set("qty", "0");
					}
				}
				
				
				// A tempQty other than null or "NO" then overrides either of those values.
				if (cur.getString(cur.getColumnIndex("tempQty")) != null) {
					if (!cur.getString(cur.getColumnIndex("tempQty")).equalsIgnoreCase("NO")) {
						dr.set("qty", cur.getString(cur.getColumnIndex("tempQty")));	
					}
				}


				// pkg_qty holds the package quantity for the dialog, whatever qty ended up as.
				dr.set("pkg_qty",
						cur.getString(cur.getColumnIndex("package_qty")));
				dr.set("must_ind",
						cur.getString(cur.getColumnIndex("must_ind")));
				dr.set("prd_list_price",
						cur.getString(cur.getColumnIndex("prd_list_price")));
				dtPkgItem.add(dr);

				cur.moveToNext();
			}

			cur.close();
			dgPkgItem.refresh();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

	private void CalculateTotalQty() {
		int intTtlQty = 0;

		try {
			// Item quantities must parse as integers. A non-integer qty throws before either label
			// is updated, and the error dialog shows.
			for (int i = 0; i < dtPkgItem.getRowSize(); i++) { // Calculate the
																// total qty
				intTtlQty += Integer.parseInt(dtPkgItem.getRow(i).get("qty")
						.toString());
			}
			tvTtlQty.setText(String.valueOf(intTtlQty));

			// to calculate the total foc qty base on the condition from the
			// package promo
			int intMinQty = Integer.parseInt(tvPkgMinQty.getText().toString().trim());
			int intFOCQty = Integer.parseInt(tvPkgFOC.getText().toString().trim());

			// Earned FOC is the number of whole multiples of the minimum quantity times the
			// package FOC. Total 25, minimum 10 and FOC 3 give 2 × 3 = 6; a total of 9 gives 0. A
			// minimum of 0 throws and leaves the FOC label unchanged.
			int intTtlFOCQty = (intTtlQty / intMinQty) * intFOCQty;

			tvTtlFOCQty.setText(String.valueOf(intTtlFOCQty));
		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}

	}

	/**
	 * Puts the action bar in tab mode and adds Item and FOC tabs, each with a listener that
	 * switches tabHost to the page at the same position.
	 */
	private void initTabs() {
		ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab ItemTab = actionbar.newTab().setText("Item");
		ActionBar.Tab FOCTab = actionbar.newTab().setText("FOC");

		Fragment ItemFragment = new cls_menu_fragment();
		Fragment PackagingFragment = new cls_menu_fragment();
		Fragment FOCFragment = new cls_menu_fragment();

		ItemTab.setTabListener(new MyTabsListener(ItemFragment));
		FOCTab.setTabListener(new MyTabsListener(PackagingFragment));

		actionbar.addTab(ItemTab);
		actionbar.addTab(FOCTab);
	}

	/**
	 * Maps the selected action bar tab position (0, 1 or 2) to the TabHost page with the same
	 * index.
	 */
	class MyTabsListener implements ActionBar.TabListener {
		public Fragment fragment;

		public MyTabsListener(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
			// Reselecting an already selected tab only shows a toast.
			Toast.makeText(getApplicationContext(), "Reselected1!",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTabSelected(ActionBar.Tab arg0, FragmentTransaction arg1) {
			if (arg0.getPosition() == 0) {
				tabHost.setCurrentTab(0);
			}
			if (arg0.getPosition() == 1) {
				tabHost.setCurrentTab(1);
			}
			if (arg0.getPosition() == 2) {
				tabHost.setCurrentTab(2);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button closes the screen without setting a result.
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onClick(View v) {
		Button itemBtn = (Button) findViewById(R.id.item);
		Button focBtn = (Button) findViewById(R.id.foc);

		LinearLayout itemLayout = (LinearLayout) findViewById(R.id.package_item);
		LinearLayout focLayout = (LinearLayout) findViewById(R.id.package_foc);

		switch (v.getId()) {
		// Switching to Item resets the FOC spinner to position 0 and clears the search. Clearing
		// fires the watcher before isItemClicked changes, so that reload targets the page being
		// left.
		case R.id.item:
			//reset spinner
			if (spn_prdGrp_foc.getSelectedItemPosition()>0) {
				spn_prdGrp_foc.setSelection(0);
			}
			autocomplete_prd.setText("");
			isItemClicked = true;
			loadMixedPkgQtyLayout();
			itemBtn.setBackgroundResource(R.drawable.btn_item_active);
			focBtn.setBackgroundResource(R.drawable.btn_item);
			itemLayout.setVisibility(View.VISIBLE);
			focLayout.setVisibility(View.GONE);
			break;

		// Switching to FOC resets the item spinner and clears the search, then reloads the FOC
		// grid explicitly with group code "All" after the flag is set.
		case R.id.foc:
			//reset spinner
			if (spn_prdGrp_item.getSelectedItemPosition()>0) {
				spn_prdGrp_item.setSelection(0);
			}
			autocomplete_prd.setText("");
			isItemClicked = false;
			loadMixedPkgQtyLayout();
			focBtn.setBackgroundResource(R.drawable.btn_item_active);
			itemBtn.setBackgroundResource(R.drawable.btn_item);
			itemLayout.setVisibility(View.GONE);
			focLayout.setVisibility(View.VISIBLE);
			LoadPackageFOC("", "All");
			break;

		case R.id.save:
			
			
			// Saving requires the current page's group spinner at position 0. Any search is
			// cleared so the watcher reloads the current grid unfiltered before mnuSaveOnClick
			// validates it.
			if (isItemClicked) {
				if (spn_prdGrp_item.getSelectedItemPosition() > 0) {
					cls_dialog.Info(this, "Please select All from Product Group drop down !");
					return;
				}
			} else {
				if (spn_prdGrp_foc.getSelectedItemPosition() > 0) {
					cls_dialog.Info(this, "Please select All from Product Group drop down !");
					return;
				}
			}
			if (autocomplete_prd.getText().toString().length() > 0) {
				autocomplete_prd.setText("");
			}
			
			mnuSaveOnClick(null);
			
			break;
		}
	}
	
	public void loadProductGroup(String packageCode) {
		// Fills both group spinners from cls_txn_so_new and selects position 0 in each. adapterWhs
		// ends up holding the FOC adapter, which is enough for the non-null checks in the
		// listeners.
		List<Warehouse> productGrpList_item = cls_txn_so_new
				.loadProductGroup(packageCode);
		adapterWhs = new ArrayAdapter<Warehouse>(this,
				android.R.layout.simple_spinner_item,
				android.R.id.text1,
				productGrpList_item);

		adapterWhs
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		spn_prdGrp_item.setAdapter(adapterWhs);
		spn_prdGrp_item.setSelection(0);
		
		List<Warehouse> productGrpList_foc = cls_txn_so_new
				.loadProductGroup_foc(packageCode);
		adapterWhs = new ArrayAdapter<Warehouse>(this,
				android.R.layout.simple_spinner_item,
				android.R.id.text1,
				productGrpList_foc);

		adapterWhs
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		spn_prdGrp_foc.setAdapter(adapterWhs);
		spn_prdGrp_foc.setSelection(0);
	}
	
	
	//for fixed package indicator field
	public void loadMixedPkgQtyLayout() {
		// Shows the mixed quantity panel only on the Item page when the type's first character is
		// F. The FOC page and types shorter than two characters always hide it.
		if (strPackageType.length()>1) {
			
			if (isItemClicked) {
				if (strPackageType.substring(0, 1).equalsIgnoreCase("F")) {
					linear_mixedPkgQty.setVisibility(View.VISIBLE);
				}else{
					linear_mixedPkgQty.setVisibility(View.GONE);
				}
			}else{
				if (strPackageType.substring(1, 2).equalsIgnoreCase("F")) {
					linear_mixedPkgQty.setVisibility(View.GONE);
				}else{
					linear_mixedPkgQty.setVisibility(View.GONE);
				}
			}
			
		}else{
			linear_mixedPkgQty.setVisibility(View.GONE);
			
		}
	}
}

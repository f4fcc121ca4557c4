/*
 * Shows a searchable, sortable list of past transactions for one transaction type, lets the user
 * open a row in its module or cancel it, and reloads the list when that module returns. onCreate
 * reads setup settings to decide which types appear in the type spinner, builds the sort spinner
 * and a sort dialog with the same options, and loads the cancel permissions. Every change of type,
 * sort or search text goes through LoadTxnHist, which replaces the list adapter. The fields
 * intSelected_type, intSort and strCustCode are shared by all handlers, so each reload reflects
 * the latest choices. A tap opens the module through a numeric request code, and onActivityResult
 * maps that code back to a type to refresh.
 */
package solmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import alretec.cls_modules;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;

import ralnoria.cls_txn_hist;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.cls_menu_new;

import fentelio.cls_Detailing_DB_Transaction;

import weltero.cls_fact;

/**
 * The activity is registered as item-click and item-selected listener for the list and both
 * spinners; the long-press callback it implements returns false, and the list instead uses an
 * anonymous listener that delegates to LvOnItemLongClick.
 */
public class cls_txn_history extends EPActivityBase implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

	public static TextView tvInfo;
	/**
	 * Module launcher taken from cls_menu_new in onCreate; onItemClick hands each transaction to
	 * it together with a request code.
	 */
	private static cls_modules objMod = null;
	public static int ColCount = 7;
	public cls_datatable DataSource;
	public cls_datagrid DataGrid;
	String[][] dataSource;
	protected ArrayAdapter<String> _adapter = null;
	Spinner spin;
	Spinner spinSort;
	private cls_txn_hist txn_hist_DB;
	private cls_Detailing_DB_Transaction DetailingDB;
	private AutoCompleteTextView etSearch;
	/**
	 * Module code from the launching intent's txn_type extra; stays 0 when there are no extras,
	 * and only values above 0 trigger the spinner preselection in onCreate.
	 */
	private Integer intSelected_Module = 0;
	/**
	 * Current transaction type code, set from the type spinner's label; the same codes drive
	 * AllowCancel, the cancel rules in LvOnItemLongClick and the module switch in onItemClick.
	 */
	private Integer intSelected_type = 0;
	/**
	 * Customer code that stands for a new customer; rows carrying it show the localized
	 * new-customer label instead of their stored name.
	 */
	private String strNewCustCode = "";
	/**
	 * Customer filter passed in by the caller; used as the default filter whenever the search box
	 * is empty.
	 */
	private String strCustCode = "";
	/**
	 * Sort code handed to the query: 0 until the user picks a sort, then 1 to 5 for transaction
	 * no, customer code, customer name, date and status.
	 */
	private int intSort = 0;
	/**
	 * Written by SwitchAdapter.getView for every row it draws, so it holds the status of the last
	 * row rendered, not of a selected row.
	 */
	private String selectedTxnStatus = "";

	ListView lv;

	TextView selection;
	// Module locks
	Boolean bln_drc_lock, bln_coll_lock, bln_sfms_lock, bln_mss_lock,
			bln_so_lock, bln_adv_so_lock, bln_rtm_so_lock, bln_oos_lock,
			bln_visit_lock, bln_coach_lock, bln_dn_lock, bln_return_lock,
			bln_lead_lock;
	Boolean oos_lock, bln_det_lock;
	/**
	 * Sort labels for the options-menu dialog, in the same order as the sort spinner so both map
	 * positions to intSort identically.
	 */
	private CharSequence[] ActionList;
	private AlertDialog ActionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_history);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Without a database nothing below can run, so the activity closes before any view or
		// listener is set up.
		if (EchoPlusApp.getDBInstance() == null) {
			finish();
			return;
		}

		try {
			            txn_hist_DB = new cls_txn_hist();
			            objMod = cls_menu_new.getClsModules();
			            DetailingDB = EchoPlusApp.getInstance()
					.getDetailingDB();

			            // When extras exist, txn_type must be present and numeric; otherwise
			            // parseInt throws and the outer catch shows an error dialog.
			            Intent myLocalIntent = getIntent();
			            Bundle myBundle = myLocalIntent.getExtras();
			            if (myBundle != null) {
				                String strSelectedModule = myBundle
						.getString("txn_type");
				                strCustCode = myBundle.getString("cust_code");
				                intSelected_Module = Integer
						.parseInt(strSelectedModule);
			            }

			            etSearch = (AutoCompleteTextView) findViewById(R.id.frm_txn_history_actSearch);
			            // Each keystroke reloads the list with the typed text as the filter;
			            // clearing the box passes an empty filter, not the caller's strCustCode.
			            etSearch.addTextChangedListener(new TextWatcher() {

				                @Override
				                public void afterTextChanged(Editable arg0) {

				                }

				                @Override
				                public void beforeTextChanged(CharSequence arg0, int arg1,
						                                      int arg2, int arg3) {

				                }

				                @Override
				                public void onTextChanged(CharSequence arg0, int arg1,
						                                  int arg2, int arg3) {
					                    if (arg0.length() > 0) {
						                        LoadTxnHist(intSelected_type, arg0.toString(), intSort);
					                    } else {
						                        LoadTxnHist(intSelected_type, "", intSort);
					                    }

				                }
			                });

			            // Each module is locked when its setting is exactly "1"; a locked module's
			            // label is left out of the type spinner below.
			            bln_drc_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("drc_lock"));
			            // Check if DET module is locked
			            bln_det_lock = "1".equals(cls_variable.retrieveSetupSettingValue("det_lock"));
			            Log.e("161", "bln_det_lock -> " + bln_det_lock);
			            bln_so_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("so_lock"));
			            bln_adv_so_lock = "1".equals(cls_variable.retrieveSetupSettingValue("adv_so_lock"));
			            // The RTM lock also counts an empty setting as locked, so its entry
			            // appears only when the setting holds some value other than "1" or empty.
			            bln_rtm_so_lock = ("1".equals(cls_variable.retrieveSetupSettingValue("rtm_so_lock")) || "".equals(cls_variable.retrieveSetupSettingValue("rtm_so_lock"))) ? true : false;
			            bln_sfms_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("sfms_lock"));
			            bln_mss_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("mss_lock"));
			            bln_visit_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("visit_lock"));
			            bln_coll_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("coll_lock"));
			            bln_return_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("return_lock"));
			            bln_dn_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("dn_lock"));
			            bln_oos_lock = "1".equals(cls_variable
					.retrieveSetupSettingValue("oos_lock"));
			            bln_coach_lock = "1".equals(cls_variable.retrieveSetupSettingValue("coach_lock"));
			            // The lead flag uses the opposite rule: the menu_lead setting "0" locks
			            // it, and any other value, including empty, keeps it visible.
			            bln_lead_lock = ("0".equals(cls_variable.retrieveSetupSettingValue("menu_lead"))) ? true: false;
			            strNewCustCode = cls_variable
					.retrieveSetupSettingValue("new_cust_no");

			            // The order of adds fixes the spinner positions, so positions are never
			            // used as type codes; onItemSelected maps the chosen label text back to a
			            // code.
			            ArrayList<String> txnList = new ArrayList<String>();
			            if (!bln_drc_lock) {
				                txnList.add(getString(R.string.hist_txn_inv_forecast));
			            }
			            if (!bln_so_lock) {
				                txnList.add(getString(R.string.hist_txn_sales_order));
			            }
			            if (!bln_adv_so_lock) {
				                txnList.add(getString(R.string.hist_txn_adv_sales_order));
			            }
			            if (!bln_rtm_so_lock) {
				                txnList.add(getString(R.string.hist_txn_rtm_sales_order));
			            }
			            if (!bln_sfms_lock) {
				                txnList.add(getString(R.string.hist_txn_fld_Activities));
			            }
			            if (!bln_mss_lock) {
				                txnList.add(getString(R.string.hist_txn_mkt_survey));
			            }
			            if (!bln_return_lock) {
				                txnList.add(getString(R.string.hist_txn_good_return));
			            }
			            if (!bln_visit_lock) {
				                txnList.add(getString(R.string.hist_txn_visit));
			            }
			            if (!bln_coll_lock) {
				                txnList.add(getString(R.string.hist_txn_payment_collection));
			            }
			            if (!bln_dn_lock) {
				                txnList.add(getString(R.string.hist_txn_debit_note));
			            }
			            if (!bln_oos_lock) {
				                txnList.add(getString(R.string.hist_txn_oos));
			            }
			            if (!bln_coach_lock) {
				                txnList.add(getString(R.string.hist_txn_coach));
			            }
			            if (!bln_det_lock) {
				                txnList.add(getString(R.string.txn_time_in_det));
			            }
			            if (!bln_lead_lock) {
				                txnList.add(getString(R.string.hist_txn_lead));
			            }
			            spin = (Spinner) findViewById(R.id.spn_txn_hist_type);

			            // This listener serves both spinners; onItemSelected distinguishes them by
			            // comparing the parent with spin and spinSort.
			            spin.setOnItemSelectedListener(this);
			            ArrayAdapter<String> txnAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line, txnList);
			            txnAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			            spin.setAdapter(txnAdapter);

			            // Spinner position n maps to intSort n + 1 in onItemSelected, so new
			            // entries must be added in step with that mapping.
			            ArrayList<String> SortList = new ArrayList<String>();
			            SortList.add(getString(R.string.txn_hist_txn_sort));
			            SortList.add(getString(R.string.txn_hist_cust_code_sort));
			            SortList.add(getString(R.string.txn_hist_cust_name_sort));
			            SortList.add(getString(R.string.txn_hist_txn_date_sort));
			            SortList.add(getString(R.string.txn_hist_status_sort));
			            spinSort = (Spinner) findViewById(R.id.spn_txn_hist_sort);
			            spinSort.setOnItemSelectedListener(this);
			            ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line, SortList);
			            sortAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			            spinSort.setAdapter(sortAdapter);

			            // Cancel permissions are loaded once here, before the list gets its
			            // long-press listener, because AllowCancel reads the stored fields.
			            RetriveOnOffFeatures();

			            lv = (ListView) findViewById(R.id.lst_txn_hist);
			            // The anonymous listener forwards to LvOnItemLongClick, whose return value
			            // decides whether the press is consumed.
			            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				                @Override
				                public boolean onItemLongClick(AdapterView arg0, View arg1,
						                                       int arg2, long arg3) {
					                    return LvOnItemLongClick(arg0, arg1, arg2, arg3);
				                }
			                });

			            // The caller's module code is translated to the label's position in
			            // txnList; when that label is not in the list, indexOf yields -1.
			            if (intSelected_Module > 0) {
				                int spinnerSelection = 0;
				                if (intSelected_Module == 0) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_inv_forecast));
				                } else if (intSelected_Module == 1) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_sales_order));
				                } else if (intSelected_Module == 11) {
					                    spinnerSelection = txnList.indexOf(getString(R.string.hist_txn_adv_sales_order));   
				                } else if (intSelected_Module == 14) {
					                    spinnerSelection = txnList.indexOf(getString(R.string.hist_txn_rtm_sales_order));
				                } else if (intSelected_Module == 2) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_fld_Activities));
				                } else if (intSelected_Module == 3) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_mkt_survey));
				                } else if (intSelected_Module == 4) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_good_return));
				                } else if (intSelected_Module == 5) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_visit));
				                } else if (intSelected_Module == 6) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_payment_collection));
				                } else if (intSelected_Module == 7) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_debit_note));
				                } else if (intSelected_Module == 8) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_oos));
				                } else if (intSelected_Module == 10) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_lead));
				                } else if (intSelected_Module == 12) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.hist_txn_coach));
				                } else if (intSelected_Module == 13) {
					                    spinnerSelection = txnList
							.indexOf(getString(R.string.txn_time_in_det));
				                }
				                spin.setSelection(spinnerSelection);
				                // Loads directly with the caller's module code and customer
				                // filter, without waiting for the spinner callback.
				                LoadTxnHist(intSelected_Module, strCustCode, intSort);
			            }

			            // The dialog options match SortList, so ActionDialogOnClick applies the
			            // same position-to-sort mapping as the sort spinner.
			            List<String> actions = new ArrayList<String>();
			            actions.add(getString(R.string.txn_hist_txn_sort));
			            actions.add(getString(R.string.txn_hist_cust_code_sort));
			            actions.add(getString(R.string.txn_hist_cust_name_sort));
			            actions.add(getString(R.string.txn_hist_txn_date_sort));
			            actions.add(getString(R.string.txn_hist_status_sort));
			            ActionList = actions.toArray(new CharSequence[actions.size()]);

			            AlertDialog.Builder builder = new AlertDialog.Builder(this);
			            builder.setTitle(getString(R.string.prd_sorting));
			            builder.setItems(ActionList, new DialogInterface.OnClickListener() {

				                @Override
				                public void onClick(DialogInterface dialog, int position) {
					                    ActionDialogOnClick(position);
				                }
			                });
			            ActionDialog = builder.create();

		} catch (Exception ex) {
			            // Any failure during setup is reported in an error dialog, and the
			            // activity stays open with whatever was built before the failure.
			            cls_dialog.Err(this, ex.getMessage());
		}
	}

	private void mnuSortOnClick() {
		// ActionDialog is created at the end of onCreate, so this relies on onCreate having
		// completed without an exception.
		ActionDialog.show();

	}

	/**
	 * Maps the chosen dialog position to intSort, e.g. position 2 (customer name) gives 3, and
	 * then reloads using the current search text.
	 */
	private void ActionDialogOnClick(int position) {
		if (position == 0) {
			// sort by transaction no
			intSort = 1;
		} else if (position == 1) {
			// sort by customer code
			intSort = 2;
		} else if (position == 2) {
			// sort by customer name
			intSort = 3;
		} else if (position == 3) {
			// sort by transaction date
			intSort = 4;
		} else if (position == 4) {
			// sort by transaction status
			intSort = 5;
		}

		// A non-blank search box filters by its trimmed text, unless the text equals the search
		// hint string, in which case it counts as empty and the caller's customer code is used.
		if (etSearch.getText() != null
				&& etSearch.getText().toString().trim().length() > 0) {
			if (etSearch.getText().toString().compareTo(
					getString(R.string.mst_cust_custcode_or_custname)) == 0) {
				LoadTxnHist(intSelected_type, strCustCode, intSort);
			} else {
				LoadTxnHist(intSelected_type, etSearch.getText().toString()
						.trim(), intSort);
			}
		} else {
			LoadTxnHist(intSelected_type, strCustCode, intSort);
		}

	}

	/**
	 * Queries transactions for the given type, filter text and sort code and replaces the list
	 * adapter with a new SwitchAdapter each time. The filter may be the caller's customer code or
	 * the search text. Any failure is shown as an error dialog and leaves the previous list in
	 * place.
	 */
	public void LoadTxnHist(Integer intTxnType, String strCustCode, int intSort) {
		ArrayList<TransactionInfoItem> txnHistList = null;
		try {
			txnHistList = txn_hist_DB.getTransactionHistory2(intTxnType,
					strCustCode, intSort);

			lv.setAdapter(new SwitchAdapter(this, txnHistList));
			lv.setItemsCanFocus(false);
			// The click listener is re-registered on every load, so a tap always reaches
			// onItemClick for the current adapter.
			lv.setOnItemClickListener(this);
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

	/* ====== Check Features Status ======= */
	private String strIFCCancel, strSOrdCancel, strGrtnCancel, strMSSCancel,
			strSFMSCancel, strOOSCancel, strCoachCancel, strDETCancel;

	/**
	 * Reads per-module cancel settings from the lock table; AllowCancel returns them, and
	 * LvOnItemLongClick refuses a cancel only when the value is "0".
	 */
	private void RetriveOnOffFeatures() {
		strIFCCancel = cls_variable.retrieveLockSettingValue("txn_drc_cancel");
		strSOrdCancel = cls_variable.retrieveLockSettingValue("txn_so_cancel");
		strGrtnCancel = cls_variable.retrieveLockSettingValue("txn_ret_cancel");
		strMSSCancel = cls_variable.retrieveLockSettingValue("txn_mss_cancel");
		strSFMSCancel = cls_variable
				.retrieveLockSettingValue("txn_sfms_cancel");
		strOOSCancel = cls_variable.retrieveLockSettingValue("txn_oos_cancel");
		strCoachCancel = cls_variable
				.retrieveLockSettingValue("txn_coach_cancel");
		strDETCancel = cls_variable.retrieveLockSettingValue("txn_det_cancel");
	}

	/**
	 * Returns the cancel setting for a type code. Types 1, 11 and 14 share the sales-order
	 * setting. Types 5, 6, 7, 10 and unknown codes return an empty string, which is not "0" and so
	 * does not block cancelling by itself. For example, type 11 with txn_so_cancel "0" makes
	 * LvOnItemLongClick show the not-allowed warning.
	 */
	private String AllowCancel(Integer intTxnType) {
		String strCancel = "";
		switch (intTxnType) {
		case 0:
			strCancel = strIFCCancel;
			break;
		case 1:
		case 11:
		case 14:
			strCancel = strSOrdCancel;
			break;
		case 2:
			strCancel = strSFMSCancel;
			break;
		case 3:
			strCancel = strMSSCancel;
			break;
		case 4:
			strCancel = strGrtnCancel;
			break;
		case 5:
		case 6:
		case 7:
			break;
		case 8:
			strCancel = strOOSCancel;
			break;
		case 12:
			strCancel = strCoachCancel;
			break;
		case 13:
			strCancel = strDETCancel;
			break;
		case 10:
		default:
			strCancel = "";
			break;
		}
		return (strCancel);
	}

	/**
	 * Handles both spinners: the type spinner sets intSelected_type from the selected label, and
	 * the sort spinner sets intSort from its position. Both then reload the list.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != -1) {
			if (parent == spin) {
				String strSelection = (String) parent.getAdapter().getItem(
						position);
				// String.matches compares the whole label against the resource text, so the first
				// label fully matching a resource wins; a label matching none keeps the previous
				// type code.
				if (strSelection.matches(getString(R.string.hist_txn_inv_forecast))) {
					intSelected_type = 0;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_sales_order))) {
					intSelected_type = 1;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_adv_sales_order))) {
					intSelected_type = 11;
				} else if (strSelection.matches(getString(R.string.hist_txn_rtm_sales_order))) {
					intSelected_type = 14;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_fld_Activities))) {
					intSelected_type = 2;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_mkt_survey))) {
					intSelected_type = 3;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_good_return))) {
					intSelected_type = 4;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_visit))) {
					intSelected_type = 5;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_payment_collection))) {
					intSelected_type = 6;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_debit_note))) {
					intSelected_type = 7;
				} else if (strSelection.matches(getString(R.string.hist_txn_oos))) {
					intSelected_type = 8;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_lead))) {
					intSelected_type = 10;
				} else if (strSelection
						.matches(getString(R.string.hist_txn_coach))) {
					intSelected_type = 12;
				}
				else if (strSelection.matches(getString(R.string.txn_time_in_det)))
				{
					intSelected_type = 13;
				}
				// A type change reloads with the caller's customer code, not with the current
				// search text.
				LoadTxnHist(intSelected_type, strCustCode, intSort);

			} else if (parent == spinSort) {
				if (position == 0) {
					// sort by transaction no
					intSort = 1;
				} else if (position == 1) {
					// sort by customer code
					intSort = 2;
				} else if (position == 2) {
					// sort by customer name
					intSort = 3;
				} else if (position == 3) {
					// sort by transaction date
					intSort = 4;
				} else if (position == 4) {
					// sort by transaction status
					intSort = 5;
				}

				// Same rule as ActionDialogOnClick: blank text or the hint text falls back to
				// strCustCode, otherwise the trimmed search text is the filter.
				if (etSearch.getText() != null
						&& etSearch.getText().toString().trim().length() > 0) {
					if (etSearch.getText().toString().compareTo(
							getString(R.string.mst_cust_custcode_or_custname)) == 0) {
						LoadTxnHist(intSelected_type, strCustCode, intSort);
					} else {
						LoadTxnHist(intSelected_type, etSearch.getText()
								.toString().trim(), intSort);
					}
				} else {
					LoadTxnHist(intSelected_type, strCustCode, intSort);
				}
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/* ======= Cancel Transaction ============= */
	private AlertDialog makeAndShowDialogBox(String strTxnNo, Integer id) {
		// Final copies let the anonymous click handler capture the transaction number and id.
		final String strCancelTxnNo = strTxnNo;
		final Integer intCancelId = id;
		AlertDialog cancelDialogBox = new AlertDialog.Builder(this)
				.setTitle("Warning")
				.setMessage(R.string.strConfirmYourTransaction)
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// intSelected_type is read when YES is pressed, not when the
								// dialog is built, so it cancels under whatever type is selected
								// at that moment.
								txn_hist_DB.CancelTxn(strCancelTxnNo,
										intSelected_type, intCancelId);

								// For sales orders and advance sales orders, any linkage returned
								// by RetLinkage is cleared after the cancel; compareTo("") is
								// positive for every non-empty string, so only an empty linkage is
								// skipped.
								if (intSelected_type == 1 || intSelected_type == 11) {
									String strSoRet = txn_hist_DB
											.RetLinkage(strCancelTxnNo);
									if (strSoRet.compareTo("") > 0) {
										try {
											txn_hist_DB.UpdateRetLinkage(
													strSoRet, "");
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								// The reload shows the new cancelled status and uses the caller's
								// customer code as the filter.
								LoadTxnHist(intSelected_type, strCustCode,
										intSort);
							}
						})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Nothing, just dismiss the dialog.
					}
				}).create();
		return cancelDialogBox;
	}

	@SuppressWarnings("unused")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The status comes from the adapter item, while number, customer, date and contact are
			// read from the tapped row's text views, so they match what getView displayed.
			TransactionInfoItem item = ((SwitchAdapter) parent.getAdapter())
					.getItem(position);

			Bundle myBundle1 = new Bundle();

			TextView txtTxnNo = (TextView) view.findViewById(R.id.txt_txn_no);
			String strTxnNo = txtTxnNo.getText().toString();
			String strTxnStatus = item.getStrTxnStatus();
			TextView txtCustCode = (TextView) view.findViewById(R.id.txt_cust_code);
			String strCustCode = txtCustCode.getText().toString();
			TextView txtCustName = (TextView) view.findViewById(R.id.txt_cust_name);
			String strCustName = txtCustName.getText().toString();
			// Rows for the new-customer code pass the localized new-customer label as the name to
			// the opened module.
			if (strNewCustCode.equals(strCustCode)) {
				strCustName = getString(R.string.mst_cust_new_cust);
			}
			TextView txtTxnDate = (TextView) view.findViewById(R.id.txt_txn_date);
			String strTxnDate = txtTxnDate.getText().toString();

			TextView txtContCode = (TextView) view.findViewById(R.id.txt_cont_code);
			String strContCode = txtContCode.getText().toString();
			TextView txtContName = (TextView) view.findViewById(R.id.txt_cont_name);
			String strContName = txtContName.getText().toString();
			Intent mIntent = null;
			if (intSelected_type != -1) {
				// Each type is opened with its own request code, and onActivityResult reloads the
				// matching type on RESULT_OK. For example, a sales-order row (type 1) uses 3001
				// and returns to LoadTxnHist(1, ...). Types 5 and 7 open nothing.
				switch (intSelected_type) {
				case 0:
					// forecast
					objMod.startModulesHistory(this, this, 3002, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 1:
					// sales order
					objMod.startModulesHistory(this, this, 3001, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 2:
					// field activities
					mIntent = new Intent(this, cls_fact.class);
					objMod.startModulesHistory(this, this, 3005, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 3:
					// market survey
					objMod.startModulesHistory(this, this, 3004, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 4:
					// good return
					objMod.startModulesHistory(this, this, 3003, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 5:
					// Visit
					break;
				case 6:
					// payment collection
					objMod.startModulesHistory(this, this, 3010, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 7:
					// Debit Note
					break;
				case 8:
					// count OOS
					objMod.startModulesHistory(this, this, 3006, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 10:
					// Lead
					objMod.startModulesHistory(this, this, 3008, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 11:
					// Adv sales order
					objMod.startModulesHistory(this, this, 3009, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 12:
					// Coach
					objMod.startModulesHistory(this, this, 3011, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 13:
					// view Details Activities
					DetailingDB.DeleteTblTmpDetRecAll();
					objMod.startModulesHistory(this, this, 3012, strTxnNo, strCustCode, strCustName,
							strTxnStatus, strContCode, strContName);
					break;
				case 14:
					//rtm sales		
					objMod.startModulesHistory(this, this, 3013, strTxnNo, strCustCode, strCustName,
			      	strTxnStatus, strContCode, strContName);

					// The RTM case has no break of its own and reaches default, which only breaks.
					default:
					break;
				}

			} else {
				cls_dialog.Info(this, getString(R.string.strNoTransactionSelected));
			}

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}

	}

	/**
	 * Binds TransactionInfoItem rows to frm_txn_hist_list_item. Besides the visible fields, it
	 * fills the hidden transaction id view that LvOnItemLongClick parses for cancelling.
	 */
	private class SwitchAdapter extends ArrayAdapter<TransactionInfoItem> {
		private ArrayList<TransactionInfoItem> list;
		private Activity context;

		SwitchAdapter(Activity context, ArrayList<TransactionInfoItem> txnHistList) {
			super(context,
					android.R.layout.simple_expandable_list_item_1,
					txnHistList);
			this.context = context;
			this.list = txnHistList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransactionInfoItem item = list.get(position);
			// A recycled row view is reused and only inflated when none is given; every field
			// below is overwritten except the status icon for unrecognised codes.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.frm_txn_hist_list_item, null);
			}

			TextView label = (TextView) convertView
					.findViewById(R.id.txt_txn_no);
			label.setText(item.getStrTxnNo());

			String txnStatus = item.getStrTxnStatus();
			selectedTxnStatus = txnStatus;
			ImageView imgTxnStatus = (ImageView) convertView.findViewById(R.id.img_txn_status);

			ImageView img_txn_camera_status = (ImageView) convertView
					.findViewById(R.id.img_txn_camera_status);

			// The camera indicator shows a success icon for "S", a pending icon for "P" and is
			// hidden otherwise; CheckNull guards the image indicator before matching.
			String strTxnImageInd = cls_Utils.CheckNull(item.getImageInd());
			if (strTxnImageInd.toString().matches("S")) {
				img_txn_camera_status.setVisibility(View.VISIBLE);
				img_txn_camera_status
						.setImageResource(R.drawable.ic_menu_camera_success);
			} else if (strTxnImageInd.toString().matches("P")) {
				img_txn_camera_status.setVisibility(View.VISIBLE);
				img_txn_camera_status
						.setImageResource(R.drawable.ic_menu_camera_pending);
			} else {
				img_txn_camera_status.setVisibility(View.GONE);
			}

			// An item without an image hides the camera indicator even when its indicator is "S"
			// or "P".
			if (!item.getImage()) {
				img_txn_camera_status.setVisibility(View.GONE);
			}

			// Status letters P, K, C, S and X each select an icon; any other status leaves the
			// image view unchanged.
			if (selectedTxnStatus.toString().matches("P")) {
				imgTxnStatus.setImageResource(R.drawable.icon_p);
			} else if (selectedTxnStatus.toString().matches("K")) {
				imgTxnStatus.setImageResource(R.drawable.icon_k);
			} else if (selectedTxnStatus.toString().matches("C")) {
				imgTxnStatus.setImageResource(R.drawable.icon_c);
			} else if (selectedTxnStatus.toString().matches("S")) {
				imgTxnStatus.setImageResource(R.drawable.icon_s);
			} else if (selectedTxnStatus.toString().matches("X")) {
				imgTxnStatus.setImageResource(R.drawable.icon_x);
			}

			TextView label3 = (TextView) convertView
					.findViewById(R.id.txt_cust_code);
			label3.setText(item.getStrCustCode());

			TextView label4 = (TextView) convertView
					.findViewById(R.id.txt_cust_name);
			// The new-customer code shows the localized label instead of the stored customer name,
			// the same substitution onItemClick makes.
			if (strNewCustCode.equals(item.getStrCustCode())) {
				label4.setText(getString(R.string.mst_cust_new_cust));
			} else {
				label4.setText(item.getStrCustName());
			}

			TextView label5 = (TextView) convertView
					.findViewById(R.id.txt_txn_date);
			label5.setText(item.getStrTxnDate());

			TextView label6 = (TextView) convertView
					.findViewById(R.id.txt_cont_code);
			label6.setText(item.getStrContCode());

			TextView label7 = (TextView) convertView
					.findViewById(R.id.txt_txn_id);
			label7.setText(item.getStrTxnId());

			TextView label8 = (TextView) convertView
					.findViewById(R.id.txt_cont_name);
			label8.setText(item.getStrContName());

			return convertView;
		}
	}

	/**
	 * Position of the last long-pressed row; set on every long press.
	 */
	private Integer selected_row;

	/**
	 * Decides whether the long-pressed transaction may be cancelled and, if so, asks for
	 * confirmation. The checks run in order. Types 5, 6, 7 and 10, or a status containing "S" or
	 * "X", are refused. A status containing "C" reports that the transaction is already cancelled.
	 * A cancel setting of "0" is refused. Only after all three does the confirmation dialog
	 * appear. Returning true consumes the press.
	 */
	public boolean LvOnItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		selected_row = arg2;
		TransactionInfoItem item = ((SwitchAdapter) arg0.getAdapter())
				.getItem(arg2);
		String strTxnStatus = item.getStrTxnStatus();

		TextView txtTxnNo = (TextView) arg1.findViewById(R.id.txt_txn_no);
		String strTxnNo = txtTxnNo.getText().toString();

		// The id comes from the hidden txt_txn_id view filled by getView, and parseInt below
		// requires it to be a decimal integer.
		TextView txtTxnId = (TextView) arg1.findViewById(R.id.txt_txn_id);
		String strTxnId = txtTxnId.getText().toString();

		if (selected_row >= 0) {
			if (intSelected_type == 5 || intSelected_type == 6
					|| intSelected_type == 10
					|| intSelected_type == 7
					|| strTxnStatus.contains("S") || strTxnStatus.contains("X")) {
				cls_dialog.Warning(this, getString(R.string.strNotAllowToCancel));

			} else if (strTxnStatus.contains("C")) {
				// transaction has been cancel.
				cls_dialog.Warning(this,
						getString(R.string.strTransactionHasBeenCancel));
			} else if (AllowCancel(intSelected_type).equals("0")) {
				cls_dialog.Warning(this, getString(R.string.strNotAllowToCancel));

			} else {

				selected_row = arg2;

				// dialog box
				AlertDialog alert_cancel = makeAndShowDialogBox(strTxnNo,
						Integer.parseInt(strTxnId));

				alert_cancel.show();

			}
		} else {
			cls_dialog.Info(this, "strNoTransactionSelected");
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Each handled request code reloads the list for the type it was opened for when the
		// module returns RESULT_OK; other result codes leave the list as it was.
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		case 3001: {

			try {
				if (resultCode == RESULT_OK) {
					if (resultCode == RESULT_OK) {
						LoadTxnHist(1, strCustCode, intSort);
					}
				}

			} catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3002: {

			try

			{
				if (resultCode == RESULT_OK) {
					LoadTxnHist(0, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3004: {

			try

			{
				if (resultCode == RESULT_OK) {
					LoadTxnHist(3, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3005: {

			try

			{
				if (resultCode == RESULT_OK) {
					LoadTxnHist(2, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3006: {

			try

			{
				if (resultCode == RESULT_OK) {
					LoadTxnHist(8, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3003:
		case 3007: {

			try

			{
				if (resultCode == RESULT_OK) {
					LoadTxnHist(4, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		// Request 3009 (advance sales order) reloads type 11. If the returned intent carries
		// extras, they are passed on with setResult and this activity closes.
		case 3009: {

			try {
				if (resultCode == RESULT_OK) {
					if (resultCode == RESULT_OK) {
						LoadTxnHist(11, strCustCode, intSort);
						if (intent != null && intent.getExtras() != null) {
							setResult(resultCode, intent);
							finish();
						}
					}
				}

			} catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}

		case 3010: {

			try

			{
				if (resultCode == RESULT_OK) {
					LoadTxnHist(6, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3008: {
			try {
				if (resultCode == RESULT_OK) {
					LoadTxnHist(10, strCustCode, intSort);
				}
			} catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3011: {
			try {
				if (resultCode == RESULT_OK) {
					LoadTxnHist(12, strCustCode, intSort);
				}
			} catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		case 3012: {
			try

			{
				if (resultCode == RESULT_OK) {
					DetailingDB.DeleteTblTmpDetRecAll();
					LoadTxnHist(13, strCustCode, intSort);
				}
			}

			catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}
			break;
		}
		// Like 3009: reloads RTM sales orders, and a result with extras is forwarded to this
		// activity's caller before finishing.
		case 3013: {

			if(resultCode == RESULT_OK)
			{
				try
				{
					LoadTxnHist(14, strCustCode, intSort);
					if(intent != null && intent.getExtras() != null)
					{
						setResult(resultCode, intent);
						finish();
					}
				}
				catch(Exception e)
				{
					cls_dialog.Err(this, e.getMessage());
				}
			}
			break;
		}
		}

		// Runs after every returned request, handled or not, and resets the saved-transaction flag
		// unless a time-in session is active.
		if (!cls_menu_new.getClsModules().isTimeInStarted())
			cls_gen_txn_no.isTxnSaved = false;
	}

	/**
	 * The list's long presses go to the anonymous listener set in onCreate; this implementation
	 * does not consume anything.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added here; returning true lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; the sort item shows the sort dialog and then still passes the
		// item to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_txn_history_sort:
			mnuSortOnClick();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

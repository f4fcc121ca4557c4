package quavovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TabHost;

import app.EchoPlusApp;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsarel.cls_txn_barcode;
import torsarel.cls_txn_multiple_prd;

public class cls_so_old extends EPActivityBase
		implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {

	public static TabHost tabHost;
	protected EditText etEAN;
	protected cls_menu Menu;
	protected cls_menu.cls_menu_item mnuInfo,
			mnuAdd,
			mnuSave,
			mnuReset,
			mnuEdit,
			mnuDelete,
			mnuRet,
			mnuPullMatrix,
			mnuTick,
			mnuUnTick;
	protected AlertDialog ActionDialog;
	protected ArrayAdapter<Object> adapterPrdUOM;
	protected EditText txtOrdType, txtPrdCode, txtPrdName, txtQty, txtNet, txtOrdNet, txtTtlDisc;
	private CharSequence[] ActionList;
	private String strMode, strTxnStatus, strCustCode;
	private cls_datagrid dgSOSumm;
	private cls_datatable dtSOSumm = new cls_datatable();
	private cls_datatable dtSOHdrDisc = new cls_datatable();
	private String strShipToCode = "";
	private String strShipToName = "";
	private String strAdd1 = "";
	private String strAdd2 = "";
	private String strAdd3 = "";
	private String strAdd4 = "";
	private String strCity = "";
	private String strPostCode = "";
	private String strPartialDlvy = "Y";
	private String strDlvryDate = "";
	private String strInvInd = "";
	private String strDescInd = "";
	private String strOrdType = "";
	private String strOrdReason = "";
	private String strDiscReason = "";
	private String strDiscType = "";
	private String strDiscValue = "0.00";
	private String strReturnTxnNo;
	private String strReturnPrdGrp;
	private String strPrdExc;
	private Cursor cur;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
				case 1:
					//Return from product LOV, update selected product or the summary grid
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						String strPrdCode = myReturnedData.getString("Prd_Code");
						String strPrdDesc = myReturnedData.getString("Prd_Desc");
						strReturnPrdGrp = myReturnedData.getString("Prd_Grp_Code");
						// A null product code means the product list came back with the order
						// summary instead of a single pick, so only the grid is replaced.
						if (strPrdCode != null) {
							txtPrdCode.setText(strPrdCode);
							txtPrdName.setText(strPrdDesc);
							LoadProductUOM(strPrdCode);
							// Line type, quantity, SLoc and net are set only when the product has
							// at least one UOM.
							if (!this.adapterPrdUOM.isEmpty()) {
								LoadLineType();
								txtQty.setText("0");
								LoadSLoc(strPrdCode);
								txtNet.setText("0");
							}
							tabHost.setCurrentTab(0);
						} else {
							dtSOSumm = (cls_datatable) myReturnedData.getSerializable("SOSumm");
							dgSOSumm.setDataSource(dtSOSumm);
							dgSOSumm.refresh();
						}
					}
					break;
				case 2:
					//Return with updated order summary, refresh the grid
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						dtSOSumm = (cls_datatable) myReturnedData.getSerializable("SOSumm");
						dgSOSumm.setDataSource(dtSOSumm);
						dgSOSumm.refresh();
					}
					break;
				case 3:
					//Return from header discount, update the labels
					if (resultCode == Activity.RESULT_OK) {
						Bundle myHdrDisc = data.getExtras();
						dtSOHdrDisc = (cls_datatable) myHdrDisc.getSerializable("HeaderDisc");
						// Order matters: the totals are rebuilt first, and the header discount is
						// then taken from the fresh net.
						CalculateTotal();
						CalculateHeaderDiscount();
					}
					break;
				case 4:
					//Return from ship-to and delivery details
					if (resultCode == Activity.RESULT_OK) {
						Bundle myHdrRmks = data.getExtras();
						strShipToCode = myHdrRmks.getString("Ship_To_Code");
						strShipToName = myHdrRmks.getString("Ship_To_Name");
						strAdd1 = myHdrRmks.getString("Add1");
						strAdd2 = myHdrRmks.getString("Add2");
						strAdd3 = myHdrRmks.getString("Add3");
						strAdd4 = myHdrRmks.getString("Add4");
						// The city and post code come back under the "Street" and "PO_BOX" keys.
						strCity = myHdrRmks.getString("Street");
						strPostCode = myHdrRmks.getString("PO_BOX");
						strPartialDlvy = myHdrRmks.getString("Partial_Dlvry");
						strDlvryDate = myHdrRmks.getString("dlvy_date");
					}
					break;
				case 5:
					//Return from remarks and order type
					if (resultCode == Activity.RESULT_OK) {
						Bundle myHdrRmks = data.getExtras();
						strInvInd = myHdrRmks.getString("inv_ind");
						strDescInd = myHdrRmks.getString("desc_ind");
						strOrdType = myHdrRmks.getString("ord_type");
						strOrdReason = myHdrRmks.getString("ord_reason");
						txtOrdType.setText(strOrdType);
					}
					break;
				case 6:
					//Barcode scan process
					//Retrieve the scanned barcode from barcode scanner and search for corresponding product
					if (resultCode == Activity.RESULT_OK) {
						String strEANCode = data.getStringExtra("SCAN_RESULT");
						LoadPrdByBarcode(strEANCode);
					}
					break;
				case 7:
					//Return from barcode product selection, load the selected product
					Bundle myBarcode = data.getExtras();
					LoadPrdByCode(myBarcode.getString("Prd_Code"));
					break;
				case 8:
					//Update the return transaction number from searched return listing
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturn = data.getExtras();
						strReturnTxnNo = myReturn.getString("txn_no");
						// Loads the return transaction's details before linking it, with the link
						// typed as "R".
						LoadSOTRADtl(strReturnTxnNo);
						UpdateRetLinkage(strReturnTxnNo, "R");
					}
					break;
				case 9:
					//Return from multiple product selection, load the selected product
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						String strReturnPrdCode = myReturnedData.getString("Prd_Code");
						String strReturnPrdCodName = myReturnedData.getString("Prd_Name");
						// dtSOSumm is read from the "Prd_Name" extra, the same key used for the
						// product name string on the line above.
						dtSOSumm = (cls_datatable) myReturnedData.getSerializable("Prd_Name");
						txtPrdName.setText(strReturnPrdCodName);
						LoadLineType();
						LoadProductUOM(strReturnPrdCode);
						txtQty.setText("0");
						LoadSLoc(strReturnPrdCode);
						tabHost.setCurrentTab(0);
						dgSOSumm.setDataSource(dtSOSumm);
						dgSOSumm.refresh();
					}
					break;
				case 10:
					//Return with updated order summary, refresh the grid
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						dtSOSumm = (cls_datatable) myReturnedData.getSerializable("SOSumm");
						dgSOSumm.setDataSource(dtSOSumm);
						dgSOSumm.refresh();
					}
					break;
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.onActivityResult:" + ex.getMessage());
		}
	}
	/**
	 * Applies header discounts on top of the current order net. Value discounts ("V") are taken
	 * off first, and percentage discounts ("P") are then taken from what remains. For example, net
	 * 1,000.00 with V 100 and P 10 gives 900 - 90 = 810.00, and 190.00 is added to the total
	 * discount. Other disc_type codes are ignored.
	 */
	private void CalculateHeaderDiscount() {
		try {
			double dPercentage = 0;
			double dValue = 0;
			double dNet;
			double dTtlDisc = 0;
			double dTtlHdrDisc = 0;
			String strDiscType;
			for (int i = 0; i < dtSOHdrDisc.getRowSize(); i++) {
				strDiscType = dtSOHdrDisc.getRow(i).get("disc_type").trim();
				if (strDiscType.equals("P")) {
					dPercentage += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",", ""));
				} else if (strDiscType.equals("V")) {
					dValue += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",", ""));
				}
			}
			// With an empty order net, nothing is recalculated and both labels keep their text.
			if (!txtOrdNet.getText().toString().equals("")) {
				dNet = Double.parseDouble(txtOrdNet.getText().toString().replace(",", ""));
				// The net never goes below zero. If the value discounts exceed the net, the net
				// becomes 0 and no percentage is applied.
				if (dNet >= dValue) {
					dNet -= dValue;
				} else {
					dNet = 0;
				}
				//Apply the percentage discount on the remaining net amount
				if (dNet > 0) {
					dTtlHdrDisc = (dNet * (dPercentage / 100));
					dNet -= dTtlHdrDisc;
				}
				if (!txtTtlDisc.getText().toString().equals("")) {
					dTtlDisc = Double.parseDouble(txtTtlDisc.getText().toString().replace(",", ""));
				}
				// The existing text in txtTtlDisc is added to, not replaced, so this must run
				// after CalculateTotal has reset the totals. Otherwise repeated calls keep adding
				// the header discount again.
				dTtlDisc += (dValue + dTtlHdrDisc);
				txtTtlDisc.setText(cls_format.formatCurrency(dTtlDisc).toString());
				txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.CalculateHeaderDiscount:" + ex.getMessage());
		}
	}
	/**
	 * Looks up the scanned code. One hit loads that product straight into the entry tab. Several
	 * hits open a picker, which returns on request code 7. No hit clears the entry fields and
	 * warns.
	 */
	private void LoadPrdByBarcode(String strBarcode) {
		try {
			Cursor curByBarcode;
			cls_txn_so objSO = new cls_txn_so();
			curByBarcode = objSO.RetrievePrdByBarcode(this, strBarcode, strPrdExc, EchoPlusApp.getDBInstance());
			etEAN.setText(strBarcode);

			if (curByBarcode.getCount() == 1) {
				for (curByBarcode.moveToFirst(); !(curByBarcode.isAfterLast()); curByBarcode.moveToNext()) {
					// The exclusion check only runs when the lock setting is on. An excluded
					// product clears the entry fields and stops before line type, UOM and SLoc are
					// loaded.
					if(cls_variable.retrieveLockSetting("txn_so_prd_exc_check")) {
						if (curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1")) {
							cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
							txtPrdCode.setText("");
							txtPrdCode.setText("");
							txtPrdName.setText("");
							return;
						}
					}
					if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("") != 0) {
						txtPrdCode.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
					}
					if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("") != 0) {
						txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));
					}
				}
				LoadLineType();
				LoadProductUOM(txtPrdCode.getText().toString());
				txtQty.setText("0");
				LoadSLoc(txtPrdCode.getText().toString());
				tabHost.setCurrentTab(0);

			} else if (curByBarcode.getCount() > 1) {
				Intent i = new Intent(cls_so_old.this, cls_txn_barcode.class);
				// The picker reads the cursor from this static field, so the cursor must stay open
				// until that activity has used it.
				cls_txn_barcode.curBarcode = curByBarcode;
				this.startActivityForResult(i, 7);

			} else {
				etEAN.setText("");
				txtPrdCode.setText("");
				txtPrdName.setText("");
			}

			if (curByBarcode.getCount() < 1) {
				cls_dialog.Warning(this, getString(R.string.strUnknownBarcode));
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.LoadPrdByBarcode:" + ex.getMessage());
		}
	}

	/**
	 * Same flow as the barcode lookup but keyed by product code. Several hits open the
	 * multiple-product picker, which returns on request code 9 and gets the code through a static
	 * field.
	 */
	private void LoadPrdByCode(String strPrdCode) {
		try {
			Cursor curByPrd;
			cls_txn_so objSO = new cls_txn_so();
			curByPrd = objSO.RetrievePrdByPrd(this, strPrdCode, strPrdExc, EchoPlusApp.getDBInstance());
			txtPrdCode.setText(strPrdCode);

			if (curByPrd.getCount() == 1) {
				for (curByPrd.moveToFirst(); !(curByPrd.isAfterLast()); curByPrd.moveToNext()) {
					if(cls_variable.retrieveLockSetting("txn_so_prd_exc_check")) {
						if (curByPrd.getString(curByPrd.getColumnIndex("exc_ind")).equals("1")) {
							cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
							txtPrdCode.setText("");
							txtPrdCode.setText("");
							txtPrdName.setText("");
							return;
						}
					}
					if (curByPrd.getString(curByPrd.getColumnIndex("prd_code")) != null && curByPrd.getString(curByPrd.getColumnIndex("prd_code")).compareTo("") != 0) {
						txtPrdCode.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_code")));
					}
					if (curByPrd.getString(curByPrd.getColumnIndex("prd_name")) != null && curByPrd.getString(curByPrd.getColumnIndex("prd_name")).compareTo("") != 0) {
						txtPrdName.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_name")));
					}
				}
				LoadLineType();
				LoadProductUOM(txtPrdCode.getText().toString());
				txtQty.setText("0");
				LoadSLoc(txtPrdCode.getText().toString());
				tabHost.setCurrentTab(0);

			} else if (curByPrd.getCount() > 1) {
				Intent i = new Intent(cls_so_old.this, cls_txn_multiple_prd.class);
				cls_txn_multiple_prd.strMultiplePrdCode = strPrdCode;
				this.startActivityForResult(i, 9);

			} else {
				txtPrdCode.setText("");
				txtPrdCode.setText("");
				txtPrdName.setText("");
			}

			if (curByPrd.getCount() < 1) {
				cls_dialog.Warning(this, getString(R.string.strUnknownPrdCode));
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.LoadPrdByPrd:" + ex.getMessage());
		}
	}
	public void SetupMenu() throws Exception {
		mnuAdd = (Menu = new cls_menu(cls_so_old.this)).newMenuItem(R.drawable.btn_btm_add);
		mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
		mnuReset = Menu.newMenuItem(R.drawable.btn_btm_clear);
		mnuEdit = Menu.newMenuItem(R.drawable.btn_btm_edit);
		mnuDelete = Menu.newMenuItem(R.drawable.btn_btm_delete);
		mnuInfo = Menu.newMenuItem(R.drawable.btn_btm_info);
		mnuTick = Menu.newMenuItem(R.drawable.btn_btm_tick);
		mnuUnTick = Menu.newMenuItem(R.drawable.btn_btm_untick);
		mnuRet = Menu.newMenuItem(R.drawable.btn_btm_ret);
		mnuPullMatrix = Menu.newMenuItem(R.drawable.btn_btm_add);

		List<String> actions = new ArrayList<String>();
		actions.add(getString(R.string.txn_mss_cust_dtl));
		actions.add(getString(R.string.txn_mss_prd));
		actions.add(getString(R.string.txn_mss_txn_hist));
		ActionList = actions.toArray(new CharSequence[actions.size()]);

		ActionList = actions.toArray(new CharSequence[actions.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(cls_so_old.this);
		builder.setTitle(getString(R.string.txn_mss_action_view));
		builder.setItems(ActionList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The position indexes ActionList: 0 is customer details, 1 is product, 2 is
				// transaction history.
				ActionDialogOnClick(position);
			}
		});

		ActionDialog = builder.create();

		mnuInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuInfoOnClick(v);
			}
		});

		mnuAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuAddOnClick(v);
			}
		});

		mnuSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuSaveOnClick(v);
			}
		});

		mnuReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuResetOnClick(v);
			}
		});

		mnuEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuEditOnClick(v);
			}
		});

		mnuDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuDeleteOnClick(v);
			}
		});

		mnuTick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuTickOnClick(v);
			}
		});

		mnuUnTick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuUnTickOnClick(v);
			}
		});

		mnuRet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuRetOnClick(v);
			}
		});

		mnuPullMatrix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuPullMatrixOnClick(v);
			}
		});

		// The full edit menu is shown only for new orders (mode "N") or status "K". Every other
		// order gets just the info button.
		if ((strMode.equals("N") || strTxnStatus.equals("K")) == false) {
			Menu.addMenuItem(mnuInfo, cls_menu.RIGHT);

		} else {
			Menu.addMenuItem(mnuAdd);
			Menu.addMenuItem(mnuTick);
			Menu.addMenuItem(mnuUnTick);
			Menu.addMenuItem(mnuDelete);
			Menu.addMenuItem(mnuRet);
			Menu.addMenuItem(mnuPullMatrix, cls_menu.RIGHT);
			Menu.addMenuItem(mnuSave, cls_menu.RIGHT);
			Menu.addMenuItem(mnuInfo, cls_menu.RIGHT);

			// The matrix, delete, return and tick items are added but start hidden, so later code
			// can show them without rebuilding the menu.
			mnuPullMatrix.hide();
			mnuDelete.hide();
			mnuRet.hide();
			mnuTick.hide();
			mnuUnTick.hide();
			mnuRet.hide();
		}
		Menu.create();
	}

	private void mnuPullMatrixOnClick(View v) {
		PullMatrix();
	}

	/**
	 * Adds one zero-quantity line per product/UOM from the customer's product matrix, with the
	 * current header discount values copied onto each line. Stops at the first matrix entry
	 * already present as a normal line (empty line type and FOC), so any matrix rows after it are
	 * not added and the grid is not refreshed in that case.
	 */
	private void PullMatrix() {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor cur = objSO.rtrvProductMatrix(cls_so_old.this, strCustCode, EchoPlusApp.getDBInstance());
			String strPrdCode, strPrdUOMCode, strPrdUOMPrice, strPrdName;
			cls_datatable.cls_datarow dr;
			int i = 0;
			for (cur.moveToFirst(); !(cur.isAfterLast()); cur.moveToNext()) {
				strPrdCode = cur.getString(0);
				strPrdName = cur.getString(1);
				strPrdUOMCode = cur.getString(2);
				strPrdUOMPrice = cur.getString(3);

				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strPrdCode);
				condition.put("uom_code", strPrdUOMCode);
				condition.put("line_type_code", "");
				condition.put("FOC", "");

				// The match needs all four keys, so an existing line for the same product and UOM
				// with a line type or FOC set does not count as a duplicate.
				cls_datatable.cls_datarow[] drCount = dtSOSumm.select(condition);
				if (drCount.length > 0) {
					// This return leaves the method, not just the loop, so lines already added in
					// this call stay in dtSOSumm but dgSOSumm.refresh() is skipped.
					return;
				} else {
					dr = dtSOSumm.newRow();
					dr.set("prd_code", strPrdCode);
					dr.set("prd_name", strPrdName);
					dr.set("qty", "0");
					dr.set("uom_code", strPrdUOMCode);
					dr.set("sloc", "");
					dr.set("list_price", strPrdUOMPrice);
					dr.set("list_price_ind", "");
					dr.set("amt", "0.00");
					dr.set("net_price", "0.00");
					dr.set("line_type_code", "");
					dr.set("line_type_name", "");
					dr.set("I", "");
					dr.set("FOC", "");
					dr.set("disc_amt", strDiscValue);
					dr.set("disc_type", strDiscType);
					dr.set("ord_type", "");
					dr.set("foc_type", "");
					dr.set("ean_no", "");
					dr.set("batch_no", "");
					dr.set("foc_qty", "0");
					dr.set("foc_ind", "");
					dr.set("foc_uom", "");
					dr.set("pkg_code", "");
					dr.set("pkg_qty", "");
					dr.set("pkg_type", "");
					dr.set("dg_grp_ind", "");
					dr.set("foc_reason_code", "");
					dr.set("ext_foc_ind", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("line_type_ind", "");
					dr.set("disc_reason", strDiscReason);

					dtSOSumm.add(dr);
				}
				i++;
			}
			dgSOSumm.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.PullMatrix:" + ex.getMessage());
		}
	}

}

/*
 * Facts (field activities, 2005) for a customer's contact: the sub-categories of the fact master
 * (TBL_MST_SFMS) picked from a category, each recorded as a line with quantity, rating,
 * percentage, feedback, whether it is implemented and the extra categories ticked for it
 * (cls_fact_extra_adapter), plus header remarks. Lines are staged by ralnoria.cls_txn_fact until
 * Save, which asks for Confirm (status P) or KIV (K) and writes the SFMS transaction under a
 * "FACT" number. Mode "E" (from the history, 3005) opens a saved transaction, changeable while it
 * is K; mode "PC" (from the product catalog) starts with the catalog's ratings as lines. A saved
 * transaction returns RESULT_OK with the customer, contact and visit it was for.
 */
package weltero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_fact;
import ralnoria.cls_txn_sfms;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPActivityBase;

import cyririo.LeadSurveyActivity;

public class cls_fact extends EPActivityBase implements View.OnClickListener {

	private String strCustCode = "", strCustName = "", strContCode = "", strContName = "", strVisitID = "";
	private String strTxnStatus = "", strMode = "", strBackDate = "", strLeadTxnNo = "", strTxnNo = "";
	private String strVisitType = "";
	private String strRemarks = "";
	private Calendar calDateIn;
	private boolean blnEditable = true;

	private cls_txn_fact objFact;
	private cls_txn_sfms objSfms = new cls_txn_sfms();

	private Spinner spnCategory;
	private ListView lvSubCat;
	private ListView lvLines;
	private ArrayAdapter<cls_fact_properties> adapterCat;
	private ArrayList<cls_fact_properties> arySubCat = new ArrayList<cls_fact_properties>();
	private ArrayAdapter<cls_fact_properties> adapterSubCat;
	private ArrayList<cls_fact_properties> aryLines = new ArrayList<cls_fact_properties>();
	private ArrayAdapter<cls_fact_properties> adapterLines;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_fact);
		try {
			Bundle myBundle = getIntent().getExtras();
			if (myBundle != null) {
				strCustCode = cls_format.NullToEmpty(myBundle.getString("cust_code"));
				strCustName = cls_format.NullToEmpty(myBundle.getString("cust_name"));
				strContCode = cls_format.NullToEmpty(myBundle.getString("cont_code"));
				strContName = cls_format.NullToEmpty(myBundle.getString("cont_name"));
				strVisitID = cls_format.NullToEmpty(myBundle.getString("VISIT_ID"));
				strTxnStatus = cls_format.NullToEmpty(myBundle.getString("txn_status"));
				strMode = cls_format.NullToEmpty(myBundle.getString("mode"));
				strBackDate = cls_format.NullToEmpty(myBundle.getString("back_date"));
				strLeadTxnNo = cls_format.NullToEmpty(myBundle.getString(LeadSurveyActivity.LEAD_TXN_NO));
				strTxnNo = cls_format.NullToEmpty(myBundle.getString("TXN_NO"));
				strVisitType = cls_format.NullToEmpty(myBundle.getString("visit_type"));
			}
			calDateIn = Calendar.getInstance();
			objFact = new cls_txn_fact();

			if (strMode.equals("E")) {
				objFact.LoadTxnToTemp(strTxnNo);
				Cursor cur = objFact.GetHeader(strTxnNo);
				if (cur.moveToFirst()) {
					strRemarks = cls_format.NullToEmpty(cur.getString(cur.getColumnIndex("remarks")));
					strCustCode = cls_format.NullToEmpty(cur.getString(cur.getColumnIndex("cust_code")));
					strContCode = cls_format.NullToEmpty(cur.getString(cur.getColumnIndex("cont_code")));
					strContName = cls_format.NullToEmpty(cur.getString(cur.getColumnIndex("cont_name")));
					strVisitID = cls_format.NullToEmpty(cur.getString(cur.getColumnIndex("visit_id")));
					if (cur.getString(cur.getColumnIndex("cust_name")) != null) {
						strCustName = cur.getString(cur.getColumnIndex("cust_name"));
					}
				}
				cur.close();
				blnEditable = strTxnStatus.equalsIgnoreCase("K");
			} else {
				strTxnNo = cls_gen_txn_no.GenTxnNo("FACT");
				objFact.ClearTemp();
				if (strMode.equals("PC")) {
					objFact.ConvertProductRating(strTxnNo);
				}
			}

			((TextView) findViewById(R.id.tv_fact_cust)).setText(strCustCode + " - " + strCustName + "\n(" + strContCode + " - " + strContName + ")");
			((TextView) findViewById(R.id.tv_fact_txn_no)).setText(strTxnNo);

			Button btnRemarks = (Button) findViewById(R.id.btn_fact_remarks);
			Button btnSave = (Button) findViewById(R.id.btn_fact_save);
			btnRemarks.setOnClickListener(this);
			btnSave.setOnClickListener(this);
			btnSave.setVisibility(blnEditable ? View.VISIBLE : View.GONE);

			spnCategory = (Spinner) findViewById(R.id.spn_fact_category);
			lvSubCat = (ListView) findViewById(R.id.lv_fact_sub_cat);
			lvLines = (ListView) findViewById(R.id.lv_fact_lines);

			adapterSubCat = new ArrayAdapter<cls_fact_properties>(this, R.layout.frm_spinner_text, arySubCat) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView tv = (TextView) super.getView(position, convertView, parent);
					tv.setText(getItem(position).strSubCatName);
					return tv;
				}
			};
			lvSubCat.setAdapter(adapterSubCat);
			adapterLines = new ArrayAdapter<cls_fact_properties>(this, R.layout.frm_spinner_text, aryLines) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView tv = (TextView) super.getView(position, convertView, parent);
					cls_fact_properties line = getItem(position);
					tv.setText(LineText(line));
					return tv;
				}
			};
			lvLines.setAdapter(adapterLines);
			lvLines.setEmptyView(findViewById(R.id.tv_fact_no_lines));

			if (blnEditable) {
				lvSubCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						SubCategoryOnClick(arySubCat.get(position));
					}
				});
				lvLines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ShowLineDialog(aryLines.get(position), false);
					}
				});
				lvLines.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						DeleteLine(aryLines.get(position));
						return true;
					}
				});
			} else {
				lvSubCat.setVisibility(View.GONE);
				spnCategory.setVisibility(View.GONE);
			}

			LoadCategory();
			LoadLines();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_fact.onCreate:" + ex.getMessage());
		}
	}

	/** "All" followed by the fact master's categories; choosing one lists its sub-categories. */
	private void LoadCategory() {
		ArrayList<cls_fact_properties> aryCat = new ArrayList<cls_fact_properties>();
		aryCat.add(new cls_fact_properties(getString(R.string.all), "All"));
		Cursor cur = objSfms.GetCategory(this, EchoPlusApp.getDBInstance());
		if (cur != null) {
			while (cur.moveToNext()) {
				aryCat.add(new cls_fact_properties(cur.getString(1), cur.getString(0)));
			}
			cur.close();
		}
		adapterCat = new ArrayAdapter<cls_fact_properties>(this, R.layout.frm_spinner_text, aryCat) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).strCatName);
				return tv;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
				tv.setText(getItem(position).strCatName);
				return tv;
			}
		};
		adapterCat.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnCategory.setAdapter(adapterCat);
		spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LoadSubCategory(adapterCat.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void LoadSubCategory(cls_fact_properties cat) {
		arySubCat.clear();
		Cursor cur = objSfms.GetSubCategory(this, cat.strCatCode, EchoPlusApp.getDBInstance());
		if (cur != null) {
			while (cur.moveToNext()) {
				cls_fact_properties sub = new cls_fact_properties();
				sub.strCatCode = cat.strCatCode;
				sub.strCatName = cat.strCatName;
				sub.strSubCatCode = cur.getString(0);
				sub.strSubCatName = cur.getString(1);
				arySubCat.add(sub);
			}
			cur.close();
		}
		adapterSubCat.notifyDataSetChanged();
	}

	private void LoadLines() {
		aryLines.clear();
		Cursor cur = objFact.GetTempLines(strTxnNo);
		while (cur.moveToNext()) {
			cls_fact_properties line = new cls_fact_properties();
			line.strTxnNo = strTxnNo;
			line.strTxnStatus = strTxnStatus;
			line.strCatCode = cls_format.NullToEmpty(cur.getString(0));
			line.strCatName = cls_format.NullToEmpty(cur.getString(1));
			line.strSubCatCode = cls_format.NullToEmpty(cur.getString(2));
			line.strSubCatName = cls_format.NullToEmpty(cur.getString(3));
			line.strExtraCatCode = cls_format.NullToEmpty(cur.getString(4));
			line.strQuantity = cls_format.NullToEmpty(cur.getString(5));
			line.strRating = cls_format.NullToEmpty(cur.getString(6));
			line.strFeedback = cls_format.NullToEmpty(cur.getString(7));
			line.strPercentage = cls_format.NullToEmpty(cur.getString(8));
			line.isImplemented = "1".equals(cur.getString(9));
			aryLines.add(line);
		}
		cur.close();
		adapterLines.notifyDataSetChanged();
	}

	private String LineText(cls_fact_properties line) {
		StringBuilder sb = new StringBuilder();
		sb.append(line.strCatName.equals("") ? line.strCatCode : line.strCatName).append(" / ").append(line.strSubCatName);
		if (!line.strQuantity.equals("")) sb.append("\n").append(getString(R.string.cls_sfms_qty)).append(": ").append(line.strQuantity);
		if (!line.strRating.equals("")) sb.append("\n").append(getString(R.string.fact_rating)).append(": ").append(line.strRating);
		if (!line.strPercentage.equals("")) sb.append("\n").append(getString(R.string.fact_percentage)).append(": ").append(line.strPercentage);
		if (!line.strFeedback.equals("")) sb.append("\n").append(line.strFeedback);
		return sb.toString();
	}

	/** A sub-category already on the transaction opens its line, any other a new line. */
	private void SubCategoryOnClick(cls_fact_properties sub) {
		String strCatCode = sub.strCatCode;
		String strCatName = sub.strCatName;
		if ("All".equals(strCatCode)) {
			Cursor cur = objSfms.GetCategoryInfo(this, sub.strSubCatCode, EchoPlusApp.getDBInstance());
			if (cur != null) {
				if (cur.moveToFirst()) {
					strCatCode = cur.getString(0);
					strCatName = cur.getString(1);
				}
				cur.close();
			}
		}
		for (cls_fact_properties line : aryLines) {
			if (line.strCatCode.equals(strCatCode) && line.strSubCatCode.equals(sub.strSubCatCode)) {
				ShowLineDialog(line, false);
				return;
			}
		}
		cls_fact_properties line = new cls_fact_properties();
		line.strTxnNo = strTxnNo;
		line.strTxnStatus = strTxnStatus;
		line.strCatCode = strCatCode;
		line.strCatName = strCatName;
		line.strSubCatCode = sub.strSubCatCode;
		line.strSubCatName = sub.strSubCatName;
		line.strExtraCatCode = "";
		line.strQuantity = "";
		line.strRating = "";
		line.strFeedback = "";
		line.strPercentage = "";
		ShowLineDialog(line, true);
	}

	/**
	 * The line's values and its extra categories. The extra categories are ticked at once; OK
	 * stages the line, and cancelling a new line takes its ticks off again.
	 */
	private void ShowLineDialog(final cls_fact_properties line, final boolean blnNew) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.frm_txn_fact_line);
			((TextView) dialog.findViewById(R.id.tv_fact_line_title)).setText(line.strSubCatName);
			final EditText etQty = (EditText) dialog.findViewById(R.id.et_fact_qty);
			final EditText etRating = (EditText) dialog.findViewById(R.id.et_fact_rating);
			final EditText etPercentage = (EditText) dialog.findViewById(R.id.et_fact_percentage);
			final EditText etFeedback = (EditText) dialog.findViewById(R.id.et_fact_feedback);
			final CheckBox chkImplemented = (CheckBox) dialog.findViewById(R.id.chk_fact_implemented);
			ListView lvExtra = (ListView) dialog.findViewById(R.id.lv_fact_extra);
			etQty.setText(line.strQuantity);
			etRating.setText(line.strRating);
			etPercentage.setText(line.strPercentage);
			etFeedback.setText(line.strFeedback);
			chkImplemented.setChecked(line.isImplemented);

			ArrayList<cls_fact_properties> aryExtra = new ArrayList<cls_fact_properties>();
			Cursor cur = objFact.GetExtraCategory(line.strCatCode, line.strSubCatCode);
			while (cur.moveToNext()) {
				cls_fact_properties extra = new cls_fact_properties();
				extra.strTxnNo = strTxnNo;
				extra.strCatCode = line.strCatCode;
				extra.strSubCatCode = line.strSubCatCode;
				extra.strSubCatName = line.strSubCatName;
				extra.strExtraCatCode = cur.getString(0);
				extra.strExtraCatName = cur.getString(1);
				aryExtra.add(extra);
			}
			cur.close();
			lvExtra.setAdapter(new cls_fact_extra_adapter(this, R.layout.frm_txn_fact_extra_custom_list, aryExtra, strTxnNo, line));
			dialog.findViewById(R.id.tv_fact_extra_title).setVisibility(aryExtra.size() > 0 ? View.VISIBLE : View.GONE);

			((Button) dialog.findViewById(R.id.btn_fact_line_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						line.strQuantity = etQty.getText().toString();
						line.strRating = etRating.getText().toString();
						line.strPercentage = etPercentage.getText().toString();
						line.strFeedback = etFeedback.getText().toString();
						line.isImplemented = chkImplemented.isChecked();
						objFact.SaveTempLine(line);
						dialog.dismiss();
						LoadLines();
					} catch (Exception ex) {
						cls_dialog.Err(cls_fact.this, "cls_fact.ShowLineDialog:" + ex.getMessage());
					}
				}
			});
			((Button) dialog.findViewById(R.id.btn_fact_line_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					if (blnNew) {
						objFact.DeleteTempLine(line);
					}
				}
			});
			dialog.show();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_fact.ShowLineDialog:" + ex.getMessage());
		}
	}

	private void DeleteLine(final cls_fact_properties line) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_sfms_confirmation))
				.setMessage(line.strSubCatName)
				.setPositiveButton(getString(R.string.cls_sfms_del), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						objFact.DeleteTempLine(line);
						LoadLines();
					}
				})
				.setNegativeButton(getString(R.string.cls_so_cancel), null).create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_fact_remarks) {
			ShowRemarkDialog();
		} else if (v.getId() == R.id.btn_fact_save) {
			if (aryLines.size() == 0) {
				cls_dialog.Warning(this, getString(R.string.strNoDataSave));
				return;
			}
			ShowSaveConfirmDialogBox();
		}
	}

	private void ShowRemarkDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.frm_fact_remarks);
		final EditText etRemarks = (EditText) dialog.findViewById(R.id.etFactRemarks);
		etRemarks.setText(strRemarks);
		etRemarks.setEnabled(blnEditable);
		TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
		tvClose.setText(getString(R.string.cls_sfms_remarks));
		tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close, 0);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		((Button) dialog.findViewById(R.id.frm_txn_fact_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (blnEditable) {
					strRemarks = etRemarks.getText().toString();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void ShowSaveConfirmDialogBox() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_drc_warning))
				.setMessage(R.string.strConfirmSave)
				.setPositiveButton(getString(R.string.cls_drc_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Save("P");
					}
				})
				.setNeutralButton(getString(R.string.cls_drc_kiv), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Save("K");
					}
				})
				.setNegativeButton(getString(R.string.cls_drc_back), null).create().show();
	}

	/**
	 * A back date, when given, becomes the date in and out, and the real time goes to
	 * act_txn_date; otherwise the screen's opening and the save are the dates in and out.
	 */
	private void Save(String strStatus) {
		try {
			Calendar calDateOut = Calendar.getInstance();
			boolean blnNew = !strMode.equals("E");
			cls_fact_properties hdr = new cls_fact_properties();
			hdr.strTxnNo = strTxnNo;
			hdr.strTxnStatus = strStatus;
			hdr.strCustCode = strCustCode;
			hdr.strContCode = strContCode;
			hdr.strContName = strContName;
			hdr.strVisitID = strVisitID;
			hdr.strSalesrepCode = cls_variable.getSalesmanCode();
			hdr.strSalesAreaCode = cls_variable.getSalesAreaCodeSetupTable();
			hdr.strRemarks = strRemarks;
			String strActTxnDate;
			if (strBackDate.length() > 1) {
				hdr.strTxnDateIn = strBackDate;
				hdr.strTxnDateOut = strBackDate;
				strActTxnDate = cls_format.formatLongDate(calDateOut);
			} else {
				hdr.strTxnDateIn = cls_format.formatLongDate(calDateIn);
				hdr.strTxnDateOut = cls_format.formatLongDate(calDateOut);
				strActTxnDate = "";
			}
			if (!objFact.SaveFact(hdr, blnNew, strActTxnDate)) {
				cls_dialog.Err(this, getString(R.string.strRecordHasError));
				return;
			}
			if (blnNew) {
				cls_gen_txn_no.UpdateTxnNo("FACT");
				cls_gen_txn_no.isTxnSaved = true;
				UpdateDailyTxnSumm();
				if (strMode.equals("PC")) {
					EchoPlusApp.getInstance().getProductCatalogDB().clearRatingTxnTable();
				}
			}

			Intent output = new Intent();
			output.putExtra("cust_code", strCustCode);
			output.putExtra("cust_name", strCustName);
			output.putExtra("cont_code", strContCode);
			output.putExtra("cont_name", strContName);
			output.putExtra("VISIT_ID", strVisitID);
			output.putExtra("visit_type", strVisitType);
			output.putExtra(LeadSurveyActivity.LEAD_TXN_NO, strLeadTxnNo);
			setResult(RESULT_OK, output);

			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.information))
					.setMessage(getString(blnNew ? R.string.strTransactionHasBeenSave : R.string.strTransactionHasBeenUpdate))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.upd_ver_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			alertDialog.show();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_fact.Save:" + ex.getMessage());
		}
	}

	/** One more fact on today's count of the daily transaction summary (type SFMS, as cls_sfms). */
	private void UpdateDailyTxnSumm() {
		String strDate = cls_format.formatShortDate(Calendar.getInstance());
		try {
			DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SFMS", strDate);
			if (data != null) {
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1, "", "SFMS", data.getId());
			} else {
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", "", "SFMS");
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_fact.UpdateDailyTxnSumm:" + ex.getMessage());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Leaving without saving drops the staged lines after a confirmation (none in view mode). */
	@Override
	public void onBackPressed() {
		if (!blnEditable) {
			objFact.ClearTemp();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strConfirmExit)
				.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						objFact.ClearTemp();
						setResult(RESULT_CANCELED);
						finish();
					}
				})
				.setNegativeButton(getString(R.string.cls_so_cancel), null).create().show();
	}
}

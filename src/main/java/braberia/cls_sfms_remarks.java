/*
 * Quantity, remarks and extra category of one SFMS line. cls_sfms opens it for a new line
 * (request 0) or a long-clicked line (request 4) with the line's "cat_code" and "sub_cat_code";
 * the current values travel in the shared cls_properties.SfmsQty, SfmsRemarks and SfmsExtraCat,
 * and OK writes the edited ones back there and returns RESULT_OK.
 */
package braberia;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ralnoria.cls_txn_sfms;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

public class cls_sfms_remarks extends EPActivityBase implements View.OnClickListener {

	EditText txtQty;
	EditText txtRemarks;
	Spinner spnExtraCat;
	ArrayAdapter<cls_sfms.SubExtraCategory> adapterExtraCat;
	String strCatCode = "";
	String strSubCatCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_sfms_remarks);
		try {
			Bundle myBundle = getIntent().getExtras();
			if (myBundle != null) {
				strCatCode = myBundle.getString("cat_code");
				strSubCatCode = myBundle.getString("sub_cat_code");
			}

			txtQty = (EditText) findViewById(R.id.txt_sfms_qty);
			txtRemarks = (EditText) findViewById(R.id.txt_sfms_remarks);
			spnExtraCat = (Spinner) findViewById(R.id.spn_sfms_extra_cat);
			((Button) findViewById(R.id.btn_sfms_remarks_ok)).setOnClickListener(this);
			((Button) findViewById(R.id.btn_sfms_remarks_cancel)).setOnClickListener(this);

			txtQty.setText(cls_properties.SfmsQty == null ? "" : cls_properties.SfmsQty);
			txtRemarks.setText(cls_properties.SfmsRemarks == null ? "" : cls_properties.SfmsRemarks);

			LoadExtraCategory();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_sfms_remarks.onCreate:" + ex.getMessage());
		}
	}

	/**
	 * The extra categories of the line's category and sub-category, after a "select" entry of
	 * value "0" that stands for none; the line's current extra category is preselected.
	 */
	private void LoadExtraCategory() {
		cls_db DB = new cls_db();
		Cursor cur = null;
		try {
			DB.open();
			List<cls_sfms.SubExtraCategory> mExtraCat = new ArrayList<cls_sfms.SubExtraCategory>();
			mExtraCat.add(new cls_sfms.SubExtraCategory(getString(R.string.strSelect), "0"));
			int intSelected = 0;
			cur = new cls_txn_sfms().GetExtraCategory(this, DB, strCatCode, strSubCatCode);
			if (cur != null && cur.moveToFirst()) {
				do {
					mExtraCat.add(new cls_sfms.SubExtraCategory(cur.getString(1), cur.getString(0)));
					if (cur.getString(0) != null && cur.getString(0).equals(cls_properties.SfmsExtraCat)) {
						intSelected = mExtraCat.size() - 1;
					}
				} while (cur.moveToNext());
			}
			adapterExtraCat = new ArrayAdapter<cls_sfms.SubExtraCategory>(this, R.layout.frm_spinner_text, mExtraCat);
			adapterExtraCat.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnExtraCat.setAdapter(adapterExtraCat);
			spnExtraCat.setSelection(intSelected);
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_sfms_remarks.LoadExtraCategory:" + ex.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
			DB.close();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sfms_remarks_ok) {
			cls_properties.SfmsQty = txtQty.getText().toString();
			cls_properties.SfmsRemarks = txtRemarks.getText().toString();
			cls_sfms.SubExtraCategory objExtra = (cls_sfms.SubExtraCategory) spnExtraCat.getSelectedItem();
			cls_properties.SfmsExtraCat = (objExtra == null || "0".equals(objExtra.mValue)) ? "" : objExtra.mValue;
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.btn_sfms_remarks_cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}

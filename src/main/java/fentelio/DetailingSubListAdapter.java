package fentelio;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.Contants;
import cor_Utils.FileOpen;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The sub-items of the header tapped in DetailingActivity. A sub-item's box stages it in
 * TBL_TMP_DET_CHECKED_REC as a level "S" row with the chosen extra entry and the feedback (which
 * takes the header along, replacing its detail-level "00" row); unchecking removes it, and the
 * header too once nothing of it is staged. The spinner chooses the extra entry, the open button
 * shows its file from the detailing folder, the feedback is kept when its box loses focus (the
 * screen clears focus before it saves), and the compliance button lists the sub-item's compliance
 * points (TBL_MST_DET_COMPLIANCE) to tick, staged in TBL_TMP_DET_CHECKED_COMPLIANCE.
 */
public class DetailingSubListAdapter extends ArrayAdapter<cls_DetailingFilter> {

	private final DetailingActivity act;
	private final ArrayList<cls_DetailingFilter> items;
	private final int intHdrPosition;
	private int intNoChbxChecked;
	private final String strTxnStatus;
	private final String strAction;
	private final String strCustCode;
	private final String strTxnNo;
	private final cls_Detailing_DB_Transaction DB;

	public DetailingSubListAdapter(Context context, DetailingActivity act, ArrayList<cls_DetailingFilter> items, int intHdrPosition,
								   int intNoChbxChecked, String strTxnStatus, String strAction, String strCustCode, String strTxnNo) {
		super(context, R.layout.frm_detailing_sub_item, items);
		this.act = act;
		this.items = items;
		this.intHdrPosition = intHdrPosition;
		this.intNoChbxChecked = intNoChbxChecked;
		this.strTxnStatus = strTxnStatus == null ? "" : strTxnStatus;
		this.strAction = strAction == null ? "" : strAction;
		this.strCustCode = strCustCode == null ? "" : strCustCode;
		this.strTxnNo = strTxnNo == null ? "" : strTxnNo;
		this.DB = new cls_Detailing_DB_Transaction();
	}

	private boolean isEditable() {
		return strAction.equals(String.valueOf(2011)) || "K".equalsIgnoreCase(strTxnStatus);
	}

	private cls_DetailingFilter Header() {
		if (DetailingActivity.arrDetailsInfoData != null && intHdrPosition < DetailingActivity.arrDetailsInfoData.size()) {
			return DetailingActivity.arrDetailsInfoData.get(intHdrPosition);
		}
		return null;
	}

	private void RefreshHeaders() {
		if (DetailingActivity.adapter != null) {
			DetailingActivity.adapter.notifyDataSetChanged();
		}
	}

	/** Writes the sub-item's staged row again with its current extra entry and feedback. */
	private void Restage(cls_DetailingFilter item) {
		cls_DetailingFilter hdr = Header();
		DB.updateCheckTempDetailingRec2(item.getSubDetCode(), "S", DetailingListAdapter.NewRecTable(item.getDetCode(),
				hdr == null ? 0 : hdr.getNoOfFolderClicked(), item.getSubDetCode(), item.getDetSubDetName(),
				item.getPresentationSelected(), "S", item.getFeedback(), hdr == null ? item.getStrSeq() : hdr.getStrSeq()),
				item.getDetCode());
	}

	private void CheckSub(cls_DetailingFilter item) {
		cls_DetailingFilter hdr = Header();
		if (hdr != null && !hdr.getDetCheckIn() && DetailingActivity.adapter != null) {
			hdr.setStrSeq(DetailingActivity.adapter.NextSeq());
			hdr.setDetCheckIn(true);
		}
		item.setSubDetCheckIn(true);
		intNoChbxChecked++;
		DB.updateCheckTempDetailingRec(item.getSubDetCode(), "S", DetailingListAdapter.NewRecTable(item.getDetCode(),
				hdr == null ? 0 : hdr.getNoOfFolderClicked(), item.getSubDetCode(), item.getDetSubDetName(),
				item.getPresentationSelected(), "S", item.getFeedback(), hdr == null ? item.getStrSeq() : hdr.getStrSeq()),
				item.getDetCode());
		if (hdr != null) {
			DB.updateSeqNumberForAllRelatedSubDetails(item.getDetCode(), hdr.getStrSeq(), "0");
		}
	}

	private void UncheckSub(cls_DetailingFilter item) {
		item.setSubDetCheckIn(false);
		intNoChbxChecked = Math.max(0, intNoChbxChecked - 1);
		DB.updateRemarkToEmpty(item.getSubDetCode(), "S", item.getDetCode());
		DB.unCheckTempDetailingRecSub(item.getSubDetCode(), "S", item.getDetCode());
		item.setFeedback("");
		cls_DetailingFilter hdr = Header();
		if (hdr != null && DB.getSubDetailingSingleEntry(item.getDetCode())) {
			hdr.setDetCheckIn(false);
			hdr.setStrSeq("");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.frm_detailing_sub_item, parent, false);
		}
		final cls_DetailingFilter item = items.get(position);
		final boolean blnEditable = isEditable();

		CheckBox chkSub = (CheckBox) row.findViewById(R.id.chk_sub_det);
		TextView tvName = (TextView) row.findViewById(R.id.tv_sub_det_name);
		final Spinner spnExtra = (Spinner) row.findViewById(R.id.spn_sub_det_extra);
		Button btnOpen = (Button) row.findViewById(R.id.btn_sub_det_open);
		final EditText etFeedback = (EditText) row.findViewById(R.id.et_sub_det_feedback);
		Button btnCompliance = (Button) row.findViewById(R.id.btn_sub_det_compliance);

		tvName.setText(item.getDetSubDetName());

		chkSub.setOnCheckedChangeListener(null);
		chkSub.setChecked(item.getSubDetCheckIn());
		chkSub.setEnabled(blnEditable);
		chkSub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					if (isChecked) {
						item.setFeedback(etFeedback.getText().toString());
						CheckSub(item);
					} else {
						UncheckSub(item);
					}
					RefreshHeaders();
					notifyDataSetChanged();
				} catch (Exception ex) {
					cls_dialog.Err(getContext(), "DetailingSubListAdapter.chkSub:" + ex.getMessage());
				}
			}
		});

		// extra entries: the chosen one is preselected
		spnExtra.setOnItemSelectedListener(null);
		ArrayAdapter<cls_DetailingSpinnerFilter> adpExtra = new ArrayAdapter<cls_DetailingSpinnerFilter>(getContext(),
				R.layout.frm_spinner_text, item.getItem());
		adpExtra.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnExtra.setAdapter(adpExtra);
		for (int i = 0; i < item.getItem().size(); i++) {
			if (item.getItem().get(i).getExtraSubDetCode().equals(item.getPresentationSelected())) {
				spnExtra.setSelection(i, false);
				break;
			}
		}
		spnExtra.setEnabled(blnEditable && item.getItem().size() > 1);
		spnExtra.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				String strCode = item.getItem().get(pos).getExtraSubDetCode();
				if (strCode.equals(item.getPresentationSelected())) {
					return;
				}
				item.setPresentationSelected(strCode);
				if (item.getSubDetCheckIn()) {
					Restage(item);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cls_DetailingSpinnerFilter extra = (cls_DetailingSpinnerFilter) spnExtra.getSelectedItem();
				if (extra == null || extra.getExtraSubDetlink().equals("")) {
					return;
				}
				try {
					FileOpen.openFile(getContext(), new File(Contants.DETAILING_FOLDER + extra.getExtraSubDetlink().replace("\\", "/")));
				} catch (Exception ex) {
					cls_dialog.Err(getContext(), "DetailingSubListAdapter.btnOpen:" + ex.getMessage());
				}
			}
		});

		etFeedback.setOnFocusChangeListener(null);
		etFeedback.setText(item.getFeedback());
		etFeedback.setEnabled(blnEditable);
		etFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String strFeedback = etFeedback.getText().toString();
					if (!strFeedback.equals(item.getFeedback())) {
						item.setFeedback(strFeedback);
						if (item.getSubDetCheckIn()) {
							Restage(item);
						}
					}
				}
			}
		});

		int intCompliance = strAction.equals(String.valueOf(2011))
				? DB.countCheckedComplianceTmpTable(item.getDetCode(), item.getSubDetCode(), strAction, strTxnNo, strCustCode)
				: (DB.getComplianceListFromTxnTable(item.getDetCode(), item.getSubDetCode(), strAction, strCustCode, strTxnNo) ? 1 : 0);
		btnCompliance.setText(getContext().getString(R.string.detailing_compliance) + " (" + intCompliance + ")");
		btnCompliance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowCompliance(item, blnEditable);
			}
		});
		return row;
	}

	/** The compliance points of the sub-item, each with a box; a change is staged at once. */
	private void ShowCompliance(final cls_DetailingFilter sub, boolean blnEditable) {
		try {
			ArrayList<cls_DetailingFilter> aryCompliance = DB.getComplianceList(sub.getDetCode(), sub.getSubDetCode(), strAction,
					strCustCode, strTxnNo);
			if (aryCompliance.size() == 0) {
				cls_dialog.Info(getContext(), getContext().getString(R.string.strNoSelectedRecord));
				return;
			}
			LinearLayout llCompliance = new LinearLayout(getContext());
			llCompliance.setOrientation(LinearLayout.VERTICAL);
			llCompliance.setPadding(16, 16, 16, 16);
			for (final cls_DetailingFilter comp : aryCompliance) {
				CheckBox chk = new CheckBox(getContext());
				chk.setText(comp.getStrComplianceName());
				chk.setChecked("1".equals(comp.getIsChecked()));
				chk.setEnabled(blnEditable);
				chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						comp.setIsChecked(isChecked ? "1" : "0");
						DB.insertComplianceTempTable(sub.getDetCode(), sub.getSubDetCode(), comp);
					}
				});
				llCompliance.addView(chk);
			}
			new AlertDialog.Builder(act)
					.setTitle(sub.getDetSubDetName())
					.setView(llCompliance)
					.setPositiveButton(R.string.upd_ver_ok, null)
					.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(android.content.DialogInterface dialog) {
							notifyDataSetChanged();
						}
					})
					.create().show();
		} catch (Exception ex) {
			cls_dialog.Err(getContext(), "DetailingSubListAdapter.ShowCompliance:" + ex.getMessage());
		}
	}
}

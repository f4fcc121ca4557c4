package fentelio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cor_Utils.Contants;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import document_library.FileExplorerFragment;

import ep_next.com.R;

import java.util.ArrayList;

/**
 * The detailing headers of DetailingActivity. A header's box stages it in
 * TBL_TMP_DET_CHECKED_REC: checked alone it is a detail-level row (sub_det_code "00", level "M")
 * given the next place in the presentation order; unchecked, every staged row of the header goes.
 * The folder button opens the header's material (Contants.DETAILING_FOLDER + det_folder) in a
 * FileExplorerFragment over the screen, counts the opening in det_folder_click, and stages the
 * header when it was not yet. Only a new detailing (2011) or a kept one (status K) can be changed.
 */
public class DetailingListAdapter extends ArrayAdapter<cls_DetailingFilter> {

	private final DetailingActivity act;
	private final ArrayList<cls_DetailingFilter> items;
	private final String strAction;
	private final cls_Detailing_DB_Transaction DB;

	public DetailingListAdapter(Context context, DetailingActivity act, ArrayList<cls_DetailingFilter> items, String strAction) {
		super(context, R.layout.frm_detailing_item, items);
		this.act = act;
		this.items = items;
		this.strAction = strAction == null ? "" : strAction;
		this.DB = new cls_Detailing_DB_Transaction();
	}

	public cls_DetailingFilter getItemAtPosition(int position) {
		return items.get(position);
	}

	/** Changes are allowed for a new detailing or a kept (K) one. */
	boolean isEditable() {
		return strAction.equals(String.valueOf(2011)) || "K".equalsIgnoreCase(act.strTxnStatus);
	}

	/**
	 * The one-row table the DB helper's staging methods read: salesrep_code, det_code,
	 * det_folder_click, sub_det_code, sub_det_name, extra_cat_code, level, feedback and seq.
	 */
	static cls_datatable NewRecTable(String strDetCode, int intFolderClick, String strSubDetCode, String strSubDetName,
									 String strExtraCatCode, String strLevel, String strFeedback, String strSeq) {
		cls_datatable dt = new cls_datatable();
		dt.addAllColumns(new String[] { "salesrep_code", "det_code", "det_folder_click", "sub_det_code", "sub_det_name",
				"extra_cat_code", "level", "feedback", "seq" });
		cls_datatable.cls_datarow dr = dt.newRow();
		dr.set("salesrep_code", cls_variable.getSalesmanCode());
		dr.set("det_code", strDetCode);
		dr.set("det_folder_click", String.valueOf(intFolderClick));
		dr.set("sub_det_code", strSubDetCode);
		dr.set("sub_det_name", strSubDetName == null ? "" : strSubDetName);
		dr.set("extra_cat_code", strExtraCatCode == null ? "" : strExtraCatCode);
		dr.set("level", strLevel);
		dr.set("feedback", strFeedback == null ? "" : strFeedback);
		dr.set("seq", strSeq == null ? "" : strSeq);
		dt.add(dr);
		return dt;
	}

	/** The next place in the presentation order: one after the highest given so far. */
	String NextSeq() {
		int intMax = 0;
		for (cls_DetailingFilter item : items) {
			if (item.getDetCheckIn()) {
				try {
					intMax = Math.max(intMax, Integer.parseInt(item.getStrSeq()));
				} catch (NumberFormatException ex) {
					// a header without a place yet
				}
			}
		}
		return String.valueOf(intMax + 1);
	}

	/** Stages a header that has nothing staged yet as a detail-level row with the next place. */
	void CheckHeader(cls_DetailingFilter item) {
		if (item.getStrSeq().equals("") || item.getStrSeq().equals("0") || !item.getDetCheckIn()) {
			item.setStrSeq(NextSeq());
		}
		item.setDetCheckIn(true);
		if (DB.getSubDetailingSingleEntry(item.getDetCode())) {
			DB.checkTempDetailingRec(NewRecTable(item.getDetCode(), item.getNoOfFolderClicked(), "00", "", "", "M", "",
					item.getStrSeq()), "0");
		} else {
			DB.updateSeqNumberForAllRelatedSubDetails(item.getDetCode(), item.getStrSeq(), "0");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.frm_detailing_item, parent, false);
		}
		final cls_DetailingFilter item = items.get(position);

		CheckBox chkDet = (CheckBox) row.findViewById(R.id.chk_det);
		TextView tvName = (TextView) row.findViewById(R.id.tv_det_name);
		TextView tvSeq = (TextView) row.findViewById(R.id.tv_det_seq);
		Button btnFolder = (Button) row.findViewById(R.id.btn_det_folder);

		tvName.setText(item.getDetName());
		tvSeq.setText(item.getDetCheckIn() && !item.getStrSeq().equals("0") ? item.getStrSeq() : "");
		btnFolder.setText(String.valueOf(item.getNoOfFolderClicked()));

		// The listener goes before the state is restored, so a recycled row's restore reaches
		// nothing.
		chkDet.setOnClickListener(null);
		chkDet.setChecked(item.getDetCheckIn());
		chkDet.setEnabled(isEditable());
		chkDet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (((CheckBox) v).isChecked()) {
						CheckHeader(item);
					} else {
						DB.uncheckTempDetailingRec(item.getDetCode(), "M", "0");
						item.setDetCheckIn(false);
						item.setStrSeq("");
						// The sub-items shown belong to this header when their det_code is its.
						if (DetailingActivity.arrSubDetailInfoData != null) {
							for (cls_DetailingFilter sub : DetailingActivity.arrSubDetailInfoData) {
								if (sub.getDetCode().equals(item.getDetCode())) {
									sub.setSubDetCheckIn(false);
									sub.setFeedback("");
								}
							}
							if (DetailingActivity.subAdapter != null) {
								DetailingActivity.subAdapter.notifyDataSetChanged();
							}
						}
					}
					notifyDataSetChanged();
				} catch (Exception ex) {
					cls_dialog.Err(getContext(), "DetailingListAdapter.chkDet:" + ex.getMessage());
				}
			}
		});

		btnFolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isEditable()) {
						item.setNoOfFolderClicked(item.getNoOfFolderClicked() + 1);
						if (!item.getDetCheckIn() || DB.getSubDetailingSingleEntry(item.getDetCode())) {
							CheckHeader(item);
						}
						DB.UpdateFolderClick(NewRecTable(item.getDetCode(), item.getNoOfFolderClicked(), "", "", "", "M", "",
								item.getStrSeq()));
						notifyDataSetChanged();
					}
					OpenFolder(item.getDetFolder());
				} catch (Exception ex) {
					cls_dialog.Err(getContext(), "DetailingListAdapter.btnFolder:" + ex.getMessage());
				}
			}
		});
		return row;
	}

	/** Shows a folder of the detailing material over the screen; Back closes it. */
	void OpenFolder(String strFolder) {
		FileExplorerFragment fragment = new FileExplorerFragment();
		Bundle data = new Bundle();
		data.putString("FILE_PATH", Contants.DETAILING_FOLDER + (strFolder == null ? "" : strFolder.replace("\\", "/")));
		fragment.setArguments(data);
		act.getFragmentManager().beginTransaction().add(android.R.id.content, fragment, "Doc").addToBackStack("Doc").commit();
	}
}

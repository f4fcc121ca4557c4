package torsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ep_next.com.R;

/**
 * Asks whether to retrieve the transaction left unsaved in the temporary tables.
 * cls_modules.initRetrieveDraftDialog adds it under the tag "RET_DRAFT_FRAGMENT" when an order or
 * call card opens with a draft pending. Retrieve calls onRetrieveDraft, Discard calls onCancel on
 * the host activity, which must implement RetrieveTaskCallBackListener (onAttach throws
 * ClassCastException otherwise). The dialog cannot be dismissed without a choice.
 */
public class RetrieveDraftFragment extends DialogFragment {

	public interface RetrieveTaskCallBackListener {
		void onRetrieveDraft();

		void onCancel();
	}

	private RetrieveTaskCallBackListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = (RetrieveTaskCallBackListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across a configuration change, so the question is asked once.
		setRetainInstance(true);
		setCancelable(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.retrieve_draft_title)
				.setMessage(R.string.retrieve_draft_msg)
				.setPositiveButton(R.string.retrieve_draft_btn_retrieve, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCallback != null) {
							mCallback.onRetrieveDraft();
						}
					}
				})
				.setNegativeButton(R.string.retrieve_draft_btn_discard, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCallback != null) {
							mCallback.onCancel();
						}
					}
				})
				.create();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public void onDestroyView() {
		// A retained DialogFragment would otherwise lose its dialog on rotation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
}

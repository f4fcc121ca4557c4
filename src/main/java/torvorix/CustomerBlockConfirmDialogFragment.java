/*
 * Shows a warning dialog that displays a customer block message and closes the host activity once
 * the dialog is dismissed. newInstance puts the message text into the arguments bundle under
 * "title", and onViewCreated reads it back into the dialog's text view. onDismiss then finishes
 * the activity unless it is only being recreated for a configuration change.
 */
package torvorix;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ep_next.com.R;

public class CustomerBlockConfirmDialogFragment extends DialogFragment {
	private TextView mBlockText;
	
	

    /**
     * Passing the text through setArguments, rather than a field, keeps it in the bundle when the
     * fragment is recreated.
     */
    public static CustomerBlockConfirmDialogFragment newInstance(String title) {
    	CustomerBlockConfirmDialogFragment frag = new CustomerBlockConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cust_block_mssg_layout, container);
        return view;
    }
    
    

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBlockText  = (TextView) view.findViewById(R.id.block_code_desc);
		// "Enter Name" is used only when the bundle has no "title" entry. A stored null value is
		// still returned as null.
		String strMessage = getArguments().getString("title","Enter Name");
		getDialog().setTitle(getString(R.string.cls_so_warning));
		// The message is the block-code label, a colon and the passed text, for example the label
		// followed by ": B01".
		mBlockText.setText(getString(R.string.cust_blockcode) +": " + strMessage);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The host activity is finished once the user has dismissed the dialog.
		if (getActivity() != null && !getActivity().isChangingConfigurations()) {
			getActivity().finish();
		}
	}
}

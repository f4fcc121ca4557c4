/*
 * Hosts a good-return screen with two child fragments, an item entry list and a summary, placed in
 * the same content area and switched by showing and hiding them rather than replacing one with the
 * other. Arguments read in onCreate (transaction status and customer name) decide whether the save
 * button shows and what customer label appears once onActivityCreated wires up the views. Customer
 * selection and saving are passed up to the host activity through the callback interface checked
 * in onAttach. The activity calls the public refresh methods to push changes into the child
 * fragments, which are only assigned once onActivityCreated has run.
 */
package norvoza;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ep_next.com.R;

import revamp.EPFragmentBase;

public class GoodRetContainerFragment extends EPFragmentBase implements View.OnClickListener
{
	private TextView tvSelectedCustomer;
	/*******************************************************************************/
	// Private
	private String strTxnStatus = "";
	private String strCustName = "";
	/**
	 * Child fragments are reused from the fragment manager by tag when they already exist, so a
	 * recreated container does not add duplicates.
	 */
	private GoodReturnEntryFragment entryFragment;
	private GoodReturnSummaryFragment summFragment;
	// Listener
	private IGoodRetCallbackListener callbackListener = null;

	/*******************************************************************************/
	// Override methods
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		TextView title = (TextView) getView().findViewById(R.id.title);
		title.setText(getString(R.string.txn_time_in_ret));

		Button itemBtn = (Button) getView().findViewById(R.id.item);
		itemBtn.setText(R.string.item);
		itemBtn.setOnClickListener(this);

		Button summBtn = (Button) getView().findViewById(R.id.summary);
		summBtn.setText(R.string.summary);
		summBtn.setOnClickListener(this);

		Button customerBtn = (Button) getView().findViewById(R.id.customer_sel);
		customerBtn.setOnClickListener(this);

		Button saveBtn = (Button) getView().findViewById(R.id.save);
		saveBtn.setOnClickListener(this);

		// Example: a status of "" or "K" shows Save, while any other value, such as "C", hides it.
		if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K"))
			saveBtn.setVisibility(View.GONE);
		else
			saveBtn.setVisibility(View.VISIBLE);

		tvSelectedCustomer = (TextView) getView().findViewById(R.id.selected_cust_name);
		// The name is trimmed for display here, but onUpdateCustomerNameBtn sets it untrimmed.
		if (strCustName != null && !"".equals(strCustName))
			tvSelectedCustomer.setText(strCustName.trim());

		///////////////////////////////////////////////////////
		// Set up Entry Fragment
		FragmentManager manager = getActivity().getFragmentManager();
		FragmentTransaction transaction;

		// Looking up the tag first picks up a fragment the manager restored after recreation;
		// adding a new one under the same tag would stack a second copy in R.id.content.
		if (manager.findFragmentByTag("RET_ENTRY") != null)
		{
			transaction = manager.beginTransaction();
			entryFragment = (GoodReturnEntryFragment) manager.findFragmentByTag("RET_ENTRY");
		}
		else
		{
			entryFragment = new GoodReturnEntryFragment();
			transaction = manager.beginTransaction();
		}

		if (entryFragment != null)
		{
			// A fragment found by tag is already added, so only a newly created one is added; the
			// entry list starts visible.
			if (!entryFragment.isAdded())
				transaction.add(R.id.content, entryFragment, "RET_ENTRY");

			transaction.show(entryFragment);
			// Each child fragment gets its own transaction, committed separately.
			transaction.commit();
		}

		///////////////////////////////////////////////////////
		// Set up Summary Fragment
		if (manager.findFragmentByTag("RET_SUMM") != null)
		{
			transaction = manager.beginTransaction();
			summFragment = (GoodReturnSummaryFragment) manager.findFragmentByTag("RET_SUMM");

		}
		else
		{
			summFragment = new GoodReturnSummaryFragment();
			transaction = manager.beginTransaction();
		}

		if (summFragment != null)
		{
			if (!summFragment.isAdded())
				transaction.add(R.id.content, summFragment, "RET_SUMM");

			// The summary starts hidden, so only the entry list shows until the summary button is
			// pressed.
			transaction.hide(summFragment);
			transaction.commit();
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// This makes sure that parent activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
        	callbackListener = (IGoodRetCallbackListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement IGoodRetCallbackListener");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Missing keys fall back to empty strings, which keep the save button visible and
			// leave the customer label unset.
			strTxnStatus = bundle.getString("txn_status", "");
			strCustName = bundle.getString("cust_name", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent means the layout params of the XML root are not resolved
		// against the container.
		return inflater.inflate(R.layout.item_summary_container_layout, null);
	}

	@Override
	public void onClick(View view)
	{
		// Focus is cleared from whatever view holds it before the tabs switch or the activity is
		// notified.
		View focusedView = getActivity().getCurrentFocus();
		if (focusedView != null)
			focusedView.clearFocus();

		FragmentManager manager = getActivity().getFragmentManager();
		// One transaction is begun on every click, but it is committed only in the two tab cases.
		FragmentTransaction transaction = manager.beginTransaction();

		Button itemBtn = (Button) getView().findViewById(R.id.item);
		Button summBtn = (Button) getView().findViewById(R.id.summary);

		switch (view.getId())
		{
		// Switching by show and hide keeps both fragments and their views alive, so entered data
		// survives a tab change.
		case R.id.item:
			itemBtn.setBackgroundResource(R.drawable.btn_item_active);
			summBtn.setBackgroundResource(R.drawable.btn_item);

			transaction.show(entryFragment);
			transaction.hide(summFragment);

			transaction.commit();
			break;

		case R.id.summary:
			summBtn.setBackgroundResource(R.drawable.btn_item_active);
			itemBtn.setBackgroundResource(R.drawable.btn_item);

			transaction.show(summFragment);
			transaction.hide(entryFragment);

			// The summary reloads its header data from the activity each time its tab is chosen,
			// so values set elsewhere appear there.
			summFragment.onRefreshPage();

			transaction.commit();
			break;

		case R.id.customer_sel:
			callbackListener.onNotifyCustomerBtnClick();
			break;

		case R.id.save:
			callbackListener.onNotifySaveBtnClick();
			break;
		}
	}

	/*******************************************************************************/
	// Public Methods
	public void onRefreshProductGroupFilter()
	{
		// Depends on onActivityCreated having assigned entryFragment.
		entryFragment.refreshProductGroupSpinner();
	}

	public void onRefreshEntryListView()
	{
		// Skipped while the container has no view.
		if (getView() != null)
			entryFragment.refreshGoodRetSummaryListView();
	}

	public void onUpdateTotalReturnAmt()
	{
		summFragment.calculateTotalAmount();
	}

	public void onUpdateCustomerNameBtn(String strCustName)
	{
		// tvSelectedCustomer is assigned only in onActivityCreated, so the label is updated only
		// while the view exists.
		this.strCustName = strCustName;
		if (getView() != null)
			tvSelectedCustomer.setText(strCustName);
	}
} // End of Class

/*
 * Hosts a sales-order screen with two child fragments, an entry page and a summary page, that
 * share the R.id.content area and are switched by the Item and Summary buttons. onAttach casts the
 * host activity to ISOCallbackListener, and the customer, save, stock-update and camera buttons
 * forward their clicks to it. onCreate reads the customer and status arguments that
 * onActivityCreated then shows in the customer label. Child fragments are looked up by tag before
 * being created, and the entry page starts shown with the summary page hidden. The public refresh
 * methods use the child fields, which stay null until onActivityCreated has run.
 */
package quavovio;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import beldetix.cls_variable;

import ep_next.com.R;

import revamp.EPFragmentBase;

public class SOMainContainerFragment extends EPFragmentBase implements View.OnClickListener {

	private SOEntryFragment entryFragment = null;
	private SOSummaryFragment summFragment = null;
	private String strTxnStatus = "";
	private String strCustName = "";
	private String strContCode = "";
	private String strContName = "";
	private String strCustCode = "";
	private String strChannel = "";
	private TextView tvSelectedCustomer;
	private boolean bChannel = false;
    /**
     * Declared but not read in this class; the camera flow goes through the callback listener
     * instead.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int CAMERA_REQUEST =2;
    private ImageButton imgBtnCamera;

	private ISOCallbackListener callbackListener = null;
	private Boolean blnImage = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		TextView title = (TextView) getView().findViewById(R.id.title);
		title.setText(getString(R.string.txn_time_in_so));

		Button item = (Button) getView().findViewById(R.id.item);
		item.setText("Item");
		item.setOnClickListener(this);

		Button summ = (Button) getView().findViewById(R.id.summary);
		summ.setText("Summary");
		summ.setOnClickListener(this);
		

		Button customer = (Button) getView().findViewById(R.id.customer_sel);
		customer.setOnClickListener(this);

		Button save = (Button) getView().findViewById(R.id.save);
		save.setOnClickListener(this);

		// The save button is only made visible here when the status is empty or "K".
		if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
			save.setVisibility(View.VISIBLE);

		}

		// step : Retrieve the lock setting "so_txn_channel"
		bChannel = cls_variable.retrieveLockSetting("so_txn_channel");

		// step : If lock setting is set then display stock update button
		Button stkupdate = (Button) getView().findViewById(R.id.stockupdate);
		if (cls_variable.retrieveLockSetting("so_stk_lvl_upd"))
			stkupdate.setVisibility(View.VISIBLE);
		stkupdate.setOnClickListener(this);

		tvSelectedCustomer = (TextView) getView().findViewById(R.id.selected_cust_name);

		// Example: code "C01", name "Shop A", contact code "X", contact name "Y" gives "C01-Shop
		// A" on one line and "(X -Y)" below it.
		if (strCustName != null && !"".equals(strCustName)) {
			strCustName = strCustName.trim();

            String strCustInfo = strCustCode +"-"+strCustName+ "\n" + "(" +strContCode +" -"+ strContName + ")";
			tvSelectedCustomer.setText(strCustInfo);
		}

        if(cls_variable.retrieveSetupSettingValue("txn_so_camera").equals("1"))
        {
            imgBtnCamera = (ImageButton) getView().findViewById(R.id.Camera);
            imgBtnCamera.setVisibility(View.VISIBLE);
            imgBtnCamera.setOnClickListener(this);
            // blnImage is set through SetCameraTick, so the tick icon comes back when the view is
            // rebuilt.
            if(blnImage)
                imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera_tick));

        }

		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft;

		// Reusing the fragment found under the tag keeps a recreated container from adding a
		// second entry page on top of the first.
		if(fm.findFragmentByTag("SO_ENTRY") != null){
			ft = fm.beginTransaction();
			entryFragment = (SOEntryFragment) fm.findFragmentByTag("SO_ENTRY");
		}
		else{
			entryFragment = new SOEntryFragment();
			ft = fm.beginTransaction();
		}

		if(entryFragment != null){	

			// A reused fragment is already in the manager, so it is only added when new; it is
			// then shown either way.
			if(!entryFragment.isAdded()){
				ft.add(R.id.content, entryFragment, "SO_ENTRY");
			}	
			ft.show(entryFragment);
			ft.commit();
		}


		if(fm.findFragmentByTag("SO_SUMM") != null){
			ft = fm.beginTransaction();
			summFragment = (SOSummaryFragment) fm.findFragmentByTag("SO_SUMM");
		}
		else{
			summFragment = new SOSummaryFragment();
			ft = fm.beginTransaction();
		}

		if(summFragment != null){
			if(!summFragment.isAdded()){
				ft.add(R.id.content, summFragment, "SO_SUMM");
			}	
			// The summary page starts hidden, so the entry page is what appears first.
			ft.hide(summFragment);
			ft.commit();
		}

        // imgBtnCamera is non-null only when the camera setting is "1". In multi-camera mode the
        // icon follows the listener's attachment count, and any count above zero shows the tick,
        // rather than following blnImage.
        if(imgBtnCamera != null && cls_variable.retrieveLockSetting("txn_so_multi_camera")){
            if(callbackListener.containsAttachements() > 0)
                SetButtonCameraTick();
            else
                SetButtonCameraUnTick();
        }

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			// A host that does not implement the listener fails here with a message naming the
			// activity, instead of failing later on a button click.
			callbackListener = (ISOCallbackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ISOCallbackListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			strTxnStatus = bundle.getString("txn_status", "");
			strCustName = bundle.getString("cust_name", "");
			strCustCode = bundle.getString("cust_code", "");
            strContCode = bundle.getString("cont_code", "");
            strChannel = bundle.getString("channel", "");
    	
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_summary_container_layout, null);
	}

	@Override
	public void onClick(View v) {

		// Clearing focus first means any focused input loses focus before its page is hidden.
		View focused = getActivity().getCurrentFocus();
		if (focused != null) {
			focused.clearFocus();
		}
		FragmentManager fm = getActivity().getFragmentManager(); 
		FragmentTransaction ft = fm.beginTransaction();

		Button item = (Button) getView().findViewById(R.id.item);
		Button summary = (Button) getView().findViewById(R.id.summary);

		switch (v.getId()) {
            case R.id.item:

                // The selected tab gets the btn_item background with white text, and the other tab
                // gets btn_item_active with black text.
                item.setBackgroundResource(R.drawable.btn_item);
                item.setTextColor(Color.parseColor("#ffffff"));
                summary.setTextColor(Color.parseColor("#000000"));

                summary.setBackgroundResource(R.drawable.btn_item_active);

                ft.show(entryFragment);
                ft.hide(summFragment);
                ft.commit();

                break;
            case R.id.summary:

                summary.setBackgroundResource(R.drawable.btn_item);

                item.setBackgroundResource(R.drawable.btn_item_active);

                item.setTextColor(Color.parseColor("#000000"));
                summary.setTextColor(Color.parseColor("#ffffff"));

                ft.show(summFragment);
                ft.hide(entryFragment);

                // The summary refreshes its data before the transaction that shows it is
                // committed.
                summFragment.onRefreshPage();

                ft.commit();

                break;

            case R.id.customer_sel:
                callbackListener.onNotifyCustomerBtnClick();
                break;

            case R.id.save:
                callbackListener.onNotifySaveBtnClick();
                break;

            case R.id.stockupdate:
                callbackListener.onNotifyDownloadStockLvl();
                break;

            case R.id.Camera:
                // Multi-camera mode prompts for an attachment, and otherwise a single camera
                // prompt is shown.
                if (cls_variable.retrieveLockSetting("txn_so_multi_camera")) {
                    callbackListener.onPromptCameraAttachment();
                } else {
                    callbackListener.onPromptCamera();
                }
                break;
    }

	}

	/**
	 * These forwarders throw if called before onActivityCreated has set the child fields.
	 */
	public void onRefreshProductGroupFilter() {
		entryFragment.refreshProductGroupSpinner();
	}
	
	public void onRefreshEntryListView(){
		entryFragment.refreshSOSummaryListView();
	}
	
	public void onSummaryPageCalculateTotal(){
		summFragment.calculateTotal();
	}
	
	public void onSummaryPageUpdateAdditionalInfo(String additionalInfo){
		summFragment.updateAdditionalInfo(additionalInfo);
	}

	public void onUpdateCustomerNameBtn(String strSelectedCustCode, String strSelectedCustName, String strSelectedContCode, String strSelectedContName) {
		if (this.getView() != null) {
			// The bare name is set first. It is replaced by the full code and contact text only
			// when the name is non-empty, so a null or empty name leaves the label showing that
			// value.
			tvSelectedCustomer.setText(strSelectedCustName);
			if (strSelectedCustName != null && !"".equals(strSelectedCustName)) {
                String strCustInfo = strSelectedCustCode+"-" + strSelectedCustName + "\n" + "(" + strSelectedContCode + " -"+ strSelectedContName + ")";
                tvSelectedCustomer.setText(strCustInfo);
			}
		}
	}
	
	public void onUpdateShowSummaryView(){
		// Reuses onClick to get the same tab styling and show/hide transaction as a tap on
		// Summary.
		if(getView() != null)
		    onClick(getView().findViewById(R.id.summary));
	}
	
	public boolean isSummaryViewVisible(){
		
		// Returns false before onActivityCreated has created or found the summary fragment.
		if(summFragment != null){
			return summFragment.isVisible();
			
		}else{
			return false;
		}
	}

    /**
     * Only sets the flag; the icon itself changes on the next onActivityCreated.
     */
    public void SetCameraTick() {
        blnImage = true;
    }

    /**
     * Needs imgBtnCamera, which is only set when the camera setting is "1".
     */
    public void SetButtonCameraTick(){
        imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera_tick));
    }

    public void SetButtonCameraUnTick(){
        imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera));
    }
}

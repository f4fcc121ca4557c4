/*
 * Hosts an entry page and a summary page as child fragments in one content area, and switches
 * between them with two tab buttons. Clicks on the header buttons (customer, refresh, save,
 * camera, stock, budget, print) are passed to the host activity through ISOCallbackListener, which
 * onAttach requires the activity to implement. The status and customer passed as arguments in
 * onCreate decide which buttons onActivityCreated shows. The public refresh methods let the
 * activity push updates into the children. Those without a null check need onActivityCreated to
 * have run first, since that is where both child fields are set.
 */
package torvorix;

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

import pridetor.cls_dialog;

import dramerio.cls_scripter;

import bradelio.cls_read_xml;

import ep_next.com.R;

import revamp.EPFragmentBase;

import quavovio.ISOCallbackListener;

public class SOTHCGMainContainerFragment extends EPFragmentBase implements View.OnClickListener {
	
	/**
	 * Both children are either found by tag ("SO_ENTRY", "SO_SUMM") or created in
	 * onActivityCreated, and stay null until then.
	 */
	private SOTHCGEntryFragment entryFragment = null;
	private SOTHCGSummaryFragment summFragment = null;
	
	/**
	 * Set only when setup value txn_so_camera is "1" or when enableCameraButton runs;
	 * SetButtonCameraTick and SetButtonCameraUnTick use it without a null check.
	 */
	private ImageButton imgBtnCamera;
	
	private TextView tvSelectedCustomer;
	
	/**
	 * An empty status or "K" shows the editing buttons (save, refresh, stock, budget); any other
	 * value, such as "X", hides them.
	 */
	private String strTxnStatus = "";
	private String strCustName = "";
	private String strCustCode = "";
	private String province = "";
	
	/**
	 * Set by SetCameraTick and read only when the camera button is made visible, to choose the
	 * ticked icon.
	 */
	private Boolean blnImage = false;
	
	/**
	 * The host activity itself, cast in onAttach and used by onClick and onActivityCreated.
	 */
	private ISOCallbackListener callbackListener = null;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	
		super.onActivityCreated(savedInstanceState);
		
		TextView title = (TextView)getView().findViewById(R.id.title);
		title.setText(getString(R.string.txn_time_in_so));

        Button itemBtn = (Button)getView().findViewById(R.id.item);
        itemBtn.setText(R.string.item);
        itemBtn.setOnClickListener(this);
        itemBtn.setBackgroundResource(R.drawable.btn_item_active);
        itemBtn.setTextColor(Color.parseColor("#000000"));
	    
        Button summBtn = (Button)getView().findViewById(R.id.summary);
        summBtn.setText(R.string.summary);
        summBtn.setOnClickListener(this);
        summBtn.setBackgroundResource(R.drawable.btn_item);
        summBtn.setTextColor(Color.parseColor("#ffffff"));
        
        Button btnSelCust = (Button)getView().findViewById(R.id.customer_sel);
        btnSelCust.setOnClickListener(this);

        Button btnSave = (Button)getView().findViewById(R.id.save);
        btnSave.setOnClickListener(this);
        
	    // Save is visible only for an editable status, e.g. "" or "K".
	    if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
	    	btnSave.setVisibility(View.VISIBLE);
	    }else{
	    	btnSave.setVisibility(View.GONE);
	    }
	    
	    ImageButton imgBtnRefresh = (ImageButton)getView().findViewById(R.id.refresh_bonus);
	    if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
	    	imgBtnRefresh.setVisibility(View.VISIBLE);
	    }else{
	    	imgBtnRefresh.setVisibility(View.GONE);
	    }
	    
	    // The listener is attached even when the button is hidden, so showing it later in onClick
	    // makes it work at once.
	    imgBtnRefresh.setOnClickListener(this);
	    
	    // Stock and budget buttons need both lock setting txn_adv_so_dms and an editable status.
	    // The budget button is shown only when CheckTableExist returns 1 for the budget table, but
	    // it gets the click listener either way.
	    if (cls_variable.retrieveLockSetting("txn_adv_so_dms")) {
	    	if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
			    Button btnStockUpdate = (Button)getView().findViewById(R.id.stockupdate);
			    btnStockUpdate.setVisibility(View.VISIBLE);
			    btnStockUpdate.setOnClickListener(this);

		        Button btnBudgetUpdate = (Button)getView().findViewById(R.id.budgetUpdate);
				int tableExist = cls_scripter.CheckTableExist("TBL_MST_BUDGET_CONTROL_DISC");
				if(tableExist == 1){
					btnBudgetUpdate.setVisibility(View.VISIBLE);
					btnBudgetUpdate.setOnClickListener(this);
				}else{
					btnBudgetUpdate.setVisibility(View.GONE);
					btnBudgetUpdate.setOnClickListener(this);
				}
	    	}
	    }
        
	    tvSelectedCustomer = (TextView)getView().findViewById(R.id.selected_cust_name);
        
        // The label reads "code - name (province)", e.g. "C01 - Shop (North)", with the province
        // looked up in onCreate.
        if (strCustName != null && !"".equals(strCustName)) { 
        	tvSelectedCustomer.setText(strCustCode.trim()+" - "+strCustName.trim()+" ("+province+")");
        }

	   if(cls_variable.retrieveSetupSettingValue("txn_so_camera").equals("1")){
		   imgBtnCamera = (ImageButton)getView().findViewById(R.id.Camera);
		   imgBtnCamera.setVisibility(View.VISIBLE);
		   imgBtnCamera.setOnClickListener(this);
		   
		   if (blnImage) {
				imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera_tick));
			}
	    }
	    
	   // With the multi-camera lock setting, the icon follows the activity's attachment count
	   // instead of blnImage: 0 gives the plain icon and any positive count gives the tick.
	   if (imgBtnCamera != null && cls_variable.retrieveLockSetting("txn_so_multi_camera")) {
		   	int iCount = callbackListener.containsAttachements();
			if (iCount > 0) {
				SetButtonCameraTick();
			}
			else {
				SetButtonCameraUnTick();
			}
	   }
	    
		// A mega device starts on the entry page with the summary hidden; otherwise the summary is
		// shown and the entry hidden. The tab whose page is visible gets btn_item with white text,
		// and the other tab gets btn_item_active with black text.
		boolean blnIsMegaDevice = cls_variable.retrieveLockSetting("mega");
		
		FragmentManager fragmentManager = this.getActivity().getFragmentManager();
		FragmentTransaction ft=null;
		
		// An existing child is reused by tag so that a recreated fragment does not add a second
		// copy; a new child gets txn_status in its arguments.
		if (fragmentManager.findFragmentByTag("SO_ENTRY") != null) {
			ft = fragmentManager.beginTransaction();
			entryFragment = (SOTHCGEntryFragment) fragmentManager.findFragmentByTag("SO_ENTRY");	
		}else{
            entryFragment = new SOTHCGEntryFragment();
            
            Bundle data = new Bundle();
            data.putString("txn_status", strTxnStatus);
            entryFragment.setArguments(data);
            
            ft = fragmentManager.beginTransaction();
		}
		
		if (entryFragment != null) {
			// Both children go into R.id.content and are added only once; show and hide decide
			// which one is visible.
			if(!entryFragment.isAdded()){
				ft.add(R.id.content, entryFragment, "SO_ENTRY");
			}
	
			if (blnIsMegaDevice) {
				ft.show(entryFragment);
		        itemBtn.setBackgroundResource(R.drawable.btn_item);
		        itemBtn.setTextColor(Color.parseColor("#ffffff"));
			}else{
				ft.hide(entryFragment);
			}
			// Each child uses its own transaction, committed here before the summary's is begun.
			ft.commit();
		}
		
		if (fragmentManager.findFragmentByTag("SO_SUMM") != null) {
			ft = fragmentManager.beginTransaction();
			summFragment = (SOTHCGSummaryFragment)fragmentManager.findFragmentByTag("SO_SUMM");
			
		}else{
			summFragment= new SOTHCGSummaryFragment();
			
			Bundle data = new Bundle();
            data.putString("txn_status", strTxnStatus);
            summFragment.setArguments(data);
            
            ft = fragmentManager.beginTransaction();
		}
		
		if (summFragment != null) {
			if(!summFragment.isAdded()){
				ft.add(R.id.content, summFragment, "SO_SUMM");
			}
	
			if (blnIsMegaDevice) {
				ft.hide(summFragment);
				summBtn.setBackgroundResource(R.drawable.btn_item_active);
		        summBtn.setTextColor(Color.parseColor("#000000"));
			}else{
				ft.show(summFragment);
			}
			
			ft.commit();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	    try {
	    	// A failed cast is rethrown with a message that names the activity.
	    	callbackListener = (ISOCallbackListener) activity;
	    } catch (ClassCastException e) {

	      throw new ClassCastException(activity.toString() + " must implement ISOCallbackListener");

	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments every field stays "" and no province lookup happens.
		Bundle args = getArguments();
		
	    if (args != null) {
	    	this.strTxnStatus = args.getString("txn_status", "");
	    	this.strCustName = args.getString("cust_name", "");
			this.strCustCode = args.getString("cust_code", "");
			
			try {
				// A lookup failure is shown as an error dialog, and the province stays "".
				this.province = SOTHCGDBHelper.getCustomerProvince(cls_read_xml.SalesrepCode(),strCustCode);
			}catch (Exception ex){
				cls_dialog.Err(getActivity(), "SOTHCHMainContainer onCreate error:"+ex.toString());
			}
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No parent is passed, so the layout is inflated unattached and the framework attaches the
		// returned view.
		return (View)inflater.inflate(R.layout.item_summary_container_layout,null);
	}
	
	
	@Override
	public void onClick(View v) {
		// Focus is cleared before any action, so the focused view loses focus before its page can
		// be hidden.
		if (this.getActivity().getCurrentFocus() != null)
		{
			this.getActivity().getCurrentFocus().clearFocus();
		}
		
		FragmentManager fragmentManager = this.getActivity().getFragmentManager();
		// A transaction is begun on every click but committed only by the item and summary tabs.
		FragmentTransaction ft = fragmentManager.beginTransaction();
	   
		Button itemBtn = (Button)this.getView().findViewById(R.id.item);
        Button summBtn = (Button)this.getView().findViewById(R.id.summary);
        
        ImageButton imgBtnRefresh = (ImageButton)getView().findViewById(R.id.refresh_bonus);
        
        // Any click re-shows the refresh button when the status is "K".
        if ("K".equals(this.strTxnStatus)) imgBtnRefresh.setVisibility(View.VISIBLE);
	    
        switch(v.getId()) {
        
            case R.id.customer_sel:
            	callbackListener.onNotifyCustomerBtnClick();
            	break;
            	
            case R.id.refresh_bonus:
				callbackListener.onNotifyRefreshBtnClick();
            	break;
			
            case R.id.item:
            	itemBtn.setBackgroundResource(R.drawable.btn_item);
            	itemBtn.setTextColor(Color.parseColor("#ffffff"));
		        summBtn.setTextColor(Color.parseColor("#000000"));
		        summBtn.setBackgroundResource(R.drawable.btn_item_active);
		        
		        // This needs both child fields set by onActivityCreated.
		        ft.show(this.entryFragment);
		        ft.hide(this.summFragment);
		        ft.commit();
		        break;
		        
            case R.id.Camera:
            	callbackListener.onPromptCamera();
            	break;
            
            case R.id.summary:

            	summBtn.setBackgroundResource(R.drawable.btn_item);
            	itemBtn.setBackgroundResource(R.drawable.btn_item_active);
		        itemBtn.setTextColor(Color.parseColor("#000000"));
		        summBtn.setTextColor(Color.parseColor("#ffffff"));
		        
		        ft.show(this.summFragment);
		        ft.hide(this.entryFragment);
		        // The summary is refreshed in the same click that shows it.
		        this.summFragment.onRefreshPage();
		        ft.commit();
		        break; 
		        
		        
            case R.id.save:
            	callbackListener.onNotifySaveBtnClick();
				break;
			
			case R.id.stockupdate:
				callbackListener.onNotifyDownloadStockLvl();
				break;
			
            case R.id.budgetUpdate:
				callbackListener.onNotifyUpdateBudget();
            	break;
            
            case R.id.print:
            	// The tag holds the label set in enablePrintButton, which is handed back to the
            	// activity.
            	callbackListener.onNotifyPrintButtonClick((String) v.getTag());
                break;        
        }
		
	}
	
	/**
	 * Ignored while the entry child does not exist yet.
	 */
	public void onRefreshStorageLocBtn(String selStorageLoc) {
		if (this.entryFragment != null) {
			this.entryFragment.updateSLocAllBtn(selStorageLoc); 
		}
	}
	
	/**
	 * This and the next four forwarders have no null check, so they need onActivityCreated to have
	 * run.
	 */
	public void onRefreshEntryList() {
		this.entryFragment.refreshList();
	}
	
	public void onRefreshProductGroupFilter() {
		this.entryFragment.refreshProductGroupSpinner();
	}
	
	public void onRefreshEntryListView(boolean moveListToEndOfList) {
		this.entryFragment.refreshSOSummaryListView(moveListToEndOfList);
	}
	
	public void onSummaryPageCalculateTotal() {
		summFragment.calculateTotal();
	}
	
	public void onSummaryPageUpdateAdditionalInfo(String addInfo) {
		summFragment.updateAdditionalInfo(addInfo);
	}
	
	public void onSummaryPageUpdateCustomerSalesOrgInfo(String salesOrgCode, String division, String distChannel) {
		summFragment.updateCustomerInformation(salesOrgCode, division, distChannel);
	}
	
	/**
	 * The parameters shadow the fields, which stay unchanged: only the province and the label are
	 * updated, and the label is built from untrimmed values. The summary refresh runs even when
	 * there is no view.
	 */
	public void onUpdateCustomerNameBtn(String strCustName, String strCustCode) {
		if (this.getView() != null ) {
			if (strCustName != null && !"".equals(strCustName) && strCustCode != null && !"".equals(strCustCode)) {
				try {
					this.province = SOTHCGDBHelper.getCustomerProvince(cls_read_xml.SalesrepCode(),strCustCode);
				}catch (Exception ex){
					// On a lookup failure the province is reset before the dialog, so the label
					// ends in "()".
					this.province = "";
					cls_dialog.Err(getActivity(), "onUpdateCustomerNameBtn error:"+ex.toString());
				}
				tvSelectedCustomer.setText(strCustCode+" - "+strCustName+" ("+this.province+")");
			}
		}
		
		if (summFragment != null){
			this.summFragment.onRefreshPage();
		}		
	}
	
	/**
	 * Reuses onClick with the item tab, which shows the entry page and restyles both tabs.
	 */
	public void onUpdateShowEntryView() {
		if (this.getView() != null ) {
			this.onClick(this.getView().findViewById(R.id.item));
		}
	}
	
	/**
	 * Sets the flag only; the icon changes the next time onActivityCreated or enableCameraButton
	 * shows the button.
	 */
	public void SetCameraTick(){
		blnImage = true;
	}
	
	/**
	 * Guarded only by the view being present, so imgBtnCamera must already have been assigned.
	 */
	public void SetButtonCameraTick(){
		if (this.getView() != null ) {
			this.imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera_tick));
		}
	}
	
	public void SetButtonCameraUnTick(){
		if (this.getView() != null ) {
			this.imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera));
		}
	}
	
	public void refreshSummaryPage() {
		if (summFragment != null){
			this.summFragment.onRefreshPage();
		}
	}
	
	public void updateEnableUomSpinnerSetting(String orderType) {
		if (this.entryFragment != null) {
			this.entryFragment.updateEnableUomSpinnerSetting(orderType);
		}
	}
	
	public void enableCameraButton(boolean blnEnableFlag){
		if (this.getView() != null ) {
			// The button is looked up again, so this works even when the setup setting left
			// imgBtnCamera unassigned.
			imgBtnCamera = (ImageButton)getView().findViewById(R.id.Camera);
			if (blnEnableFlag) {
				imgBtnCamera.setVisibility(View.VISIBLE);
			    imgBtnCamera.setOnClickListener(this);
			    if (blnImage) {
					imgBtnCamera.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_camera_tick));
				}
			}else{
				imgBtnCamera.setVisibility(View.GONE);
			}
		}
	}


    /*
     * When enabled, the print button replaces the save, customer and refresh buttons
     */
    public void enablePrintButton(String strTextLabel, boolean blnEnableFlag) {
        if (this.getView() != null ) {
            Button btnPrint = (Button)getView().findViewById(R.id.print);
            if (blnEnableFlag) {
                btnPrint.setVisibility(View.VISIBLE);
                btnPrint.setOnClickListener(this);
                // The label is kept as the tag because onClick reads the tag, not the text.
                btnPrint.setTag(strTextLabel);
                btnPrint.setText(strTextLabel);

                Button btnSave = (Button)getView().findViewById(R.id.save);
                btnSave.setVisibility(View.GONE);

                Button btnSelCust = (Button)getView().findViewById(R.id.customer_sel);
                // INVISIBLE keeps the customer button's space in the layout, while save and
                // refresh use GONE and collapse.
                btnSelCust.setVisibility(View.INVISIBLE);

                ImageButton imgBtnRefresh = (ImageButton)getView().findViewById(R.id.refresh_bonus);
                imgBtnRefresh.setVisibility(View.GONE);
            }else{
                // Disabling hides only the print button; save, customer and refresh are not
                // restored here.
                btnPrint.setVisibility(View.GONE);
            }
        }
    }
    
}

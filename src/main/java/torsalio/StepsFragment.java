/*
 * Shows the visit-steps screen for the customer being visited. The host activity supplies both the
 * current customer and the steps table through ICustomerCallbackListener, and onAttach requires
 * the activity to implement it. onActivityCreated copies the customer into static fields and, when
 * the contact or visit id is missing, starts the contact prompt or the phone-in prompt. The
 * ISelectCustomerListener callbacks later overwrite those same fields. loadStepsData groups the
 * step rows into StepsMainObject entries that hold StepsObject lists and gives them to a
 * StepsAdapter for the list view.
 */
package torsalio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import alretec.cls_modules;

import beldetix.cls_gen_txn_no;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import datastructure.ContactItem;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPFragmentBase;

public class StepsFragment extends EPFragmentBase implements ISelectCustomerListener {
	
	private Button btnCustomer;
	private TextView current_visiting_cust;
	
	private cls_mst_cust custDB;
    private cls_datatable dtCust = new cls_datatable();
    
    /**
     * These are static, so the last attached activity and the selected customer, contact and visit
     * values are shared by every instance and outlive the fragment. They are written in
     * onActivityCreated, onNotifyContactSelected and onNotifyVisitInfoUpdated.
     */
    public  static Activity activity;
    public static String
    	strCustCode = "",
    	strCustName = "",
    	strContCode = "",
    	strContName = "",
    	strVisitId = "",
    	strBackDate = "",
    	strPhoneInd = "";

    FrameLayout main_content;

    /**
     * Set in onAttach, which runs before onActivityCreated. The calls made through it in
     * onActivityCreated and loadStepsData depend on that order.
     */
    private ICustomerCallbackListener callbackListener=null;
    private ListView lv_items;
    /**
     * Taken from the host in onActivityCreated; null means no customer is being visited, and the
     * label is left blank.
     */
    CustomerInfoItem curCustomer;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with no parent, so layout params on the root of steps_layout are not resolved
		// against container.
		View view = inflater.inflate(R.layout.steps_layout,null);
		initUi(view);
		return view;
	}
	@Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        activity = getActivity();
	        curCustomer = callbackListener.onGetCurrentCustomer();

	        btnCustomer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	                // A saved transaction locks the customer: the picker opens only while
	                // cls_gen_txn_no.isTxnSaved is false, otherwise a toast is shown.
	                if(cls_gen_txn_no.isTxnSaved == false) {
	                    CallCustomer();
	                } else {
	                    Toast.makeText(getActivity(), "Already selected customer", Toast.LENGTH_SHORT).show();
	                }
	            }
	        });

	        current_visiting_cust.setText("");
	        if (curCustomer != null) {
	            current_visiting_cust.setVisibility(View.VISIBLE);
	            
	            // The label shows "custCode-custName" on the first line and "(contCode-contName)"
	            // on the second.
	            current_visiting_cust.setText(curCustomer.getCustCode() + "-" + curCustomer.getCustName() + "\n(" + curCustomer.getContCode() + "-" + curCustomer.getContName() + ")");

	            strCustCode = curCustomer.getCustCode();
	            strCustName = curCustomer.getCustName();
	            strContCode = curCustomer.getContCode();
	            strContName = curCustomer.getContName();
	            // Visit id, back date and phone indicator come from the app instance, not from the
	            // customer item.
	            strVisitId = EchoPlusApp.getInstance().getVisitId();
	            strBackDate = EchoPlusApp.getInstance().getBackDate();
	            strPhoneInd = EchoPlusApp.getInstance().getPhoneInd();

	            // With no contact code, a contact returned by checkIsSingleContactOnly is selected
	            // automatically and the phone-in dialog opens. If it returns null, the user is
	            // prompted to pick a contact.
	            if (strContCode.isEmpty()||strContCode.equalsIgnoreCase("")){
	                ContactItem contact = cls_modules.checkIsSingleContactOnly(strCustCode);
	                if ( contact != null ) {
	                    ContactItem ci = new ContactItem(contact.getStrContactCode(),contact.getStrContactName(),strCustCode,strCustName,"");
	                    cls_menu_new.getClsModules().getCustomerSelectionListener().onNotifyContactSelected(ci);    //AFTER SELECT CUSTOMER
	                    cls_menu_new.getClsModules().showIsPhoneInAlertDialog(this, getActivity(), contact.getStrCustCode(), strCustName, contact.getStrContactCode(), contact.getStrContactName(), strVisitId);
	                }
	                else{
	                    cls_menu_new.getClsModules().promptContact(activity, strCustName, strCustCode, this,"");
	                }
	            }else{
	                // The contact is known but there is no visit id yet, so the contact is
	                // announced and the phone-in dialog opens. When an id exists, only a log line
	                // is written.
	                if (strVisitId.length() == 0){
	                    Log.d("TEST", "start visit for customer "+ strCustName);
	                    ContactItem contact = new ContactItem(strContCode,strContName,strCustCode,strCustName,"");
	                    cls_menu_new.getClsModules().getCustomerSelectionListener().onNotifyContactSelected(contact);    //AFTER SELECT CUSTOMER
	                    cls_menu_new.getClsModules().showIsPhoneInAlertDialog(this,getActivity(),strCustCode,strCustName,strContCode,strContName,strVisitId);
	                } else {
	                    //visit id already there
	                    Log.d("TEST", "visit already started for customer "+ strCustName);
	                }
	            }
	        } else {
	            current_visiting_cust.setText("");
	        }

	        // Runs whether or not a customer is set, so the steps list is always built.
	        loadStepsData();
	    }

	    /**
	     * Opens the customer picker with this fragment as listener, so the choice comes back
	     * through onNotifyContactSelected.
	     */
	    public void CallCustomer() {
	        cls_menu_new.getClsModules().promptSelectCustomerDialog(activity, StepsFragment.this,"", true);
	    }

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Fails at attach time, with a readable message, when the host does not implement
	        // ICustomerCallbackListener.
	        try {
	            callbackListener = (ICustomerCallbackListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement ICustomerCallbackListener");
	        }
	    }

	    public void initUi(View view){
	    	lv_items = (ListView) view.findViewById(R.id.lv_items);
	    	current_visiting_cust = (TextView) view.findViewById(R.id.txtName);
	    	btnCustomer = (Button) view.findViewById(R.id.btnCustomer);
	    	main_content = (FrameLayout) view.findViewById(R.id.main_content);

            // These column names are the same keys loadStepsData reads from each row.
            dtCust.addAllColumns(
                    new String[]{
                        "StepNo","StepName","ModuleId","ModuleLink","StepDesc","ModuleName"
                    }
            );
	    }


	    private StepsAdapter stepsAdapter;
	    @Override
	    public void onNotifyContactSelected(ContactItem contactItem) {
	        current_visiting_cust.setVisibility(View.VISIBLE);

	        Log.e("127","strCustCode -> " + strCustCode);

	        current_visiting_cust.setText(contactItem.getStrCustCode()+"-"+contactItem.getStrCustName()+"\n("+contactItem.getStrContactCode()+"-"+contactItem.getStrContactName()+")");

	        // Only the customer and contact fields are replaced here; the visit id, back date and
	        // phone indicator keep their earlier values.
	        strCustCode = contactItem.getStrCustCode();
	        strCustName = contactItem.getStrCustName();
	        strContCode = contactItem.getStrContactCode();
	        strContName = contactItem.getStrContactName();

	        // When all four values are empty the label reads "-\n(-)". In that case it is blanked
	        // instead of showing bare separators.
	        if(current_visiting_cust.getText().toString().equalsIgnoreCase("-\n(-)")){
	            current_visiting_cust.setText("");
	        }
	    }

	    @Override
	    public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate) {
	        // The visit type is stored as the phone indicator, the same field onActivityCreated
	        // fills from getPhoneInd.
	        strVisitId = visitId;
	        strBackDate = backDate;
	        strPhoneInd = visitType;

	        Log.e("134","strVisitId -> " + strVisitId + " strBackDate -> " + strBackDate + " strPhoneInd -> "+ strPhoneInd);
	    }

	/**
	 * Replaces dtCust with the host's steps table and groups consecutive rows. A group takes its
	 * header fields from its first row and keeps collecting rows while the first character of the
	 * header's ModuleId equals the row's StepNo, ignoring case. The header row is also added as
	 * the first sub step. For example, rows (1,"1A"), (1,"1B"), (2,"2A") give group "1A" with two
	 * steps and group "2A" with one. No rows means an empty adapter.
	 */
	private void loadStepsData(){

		boolean isMatched=false;

		ArrayList<StepsMainObject> arrMainStepsData = new ArrayList<>();
		ArrayList<StepsObject> arrStepsData = null;

		StepsObject objSteps;
		StepsMainObject objMainSteps  = null;



		dtCust.clear();
		dtCust = callbackListener.onGetStepsData();
		cls_datatable.cls_datarow[] rows = dtCust.getAllDatoRows();

		// rows are grouped under a main step while the first character of its module id matches the row's step no
		for (int i = 0; i < rows.length; i++) {
			cls_datatable.cls_datarow row = rows[i];

			if(!isMatched) {
				objMainSteps = new StepsMainObject();
				arrStepsData = new ArrayList<StepsObject>();

				objMainSteps.setMainStepNo(row.get("StepNo"));
				objMainSteps.setMainStepName(row.get("StepName"));
				objMainSteps.setMainModuleId(row.get("ModuleId"));
				objMainSteps.setMainModuleLink(row.get("ModuleLink"));
				objMainSteps.setMainStepDesc(row.get("StepDesc"));
				objMainSteps.setMainModuleName(row.get("ModuleName"));

				isMatched =true;
			}
			if(isMatched){

				if(arrStepsData.isEmpty() || (!objMainSteps.getMainModuleId().isEmpty() && objMainSteps.getMainModuleId().substring(0,1).equalsIgnoreCase(row.get("StepNo")))){
					if(arrStepsData!=null){
						objSteps = new StepsObject();
						objSteps.setStepNo(row.get("StepNo"));
						objSteps.setStepName(row.get("StepName"));
						objSteps.setModuleId(row.get("ModuleId"));
						objSteps.setModuleLink(row.get("ModuleLink"));
						objSteps.setStepDesc(row.get("StepDesc"));
						objSteps.setModuleName(row.get("ModuleName"));

						arrStepsData.add(objSteps);
					}
				}else{
					// A non-matching row closes the current group, and i is stepped back so that
					// row is revisited as the next header. In the example above, at i=2 the index
					// becomes 1 and the loop increment brings it back to 2.
					isMatched =false;
					i--;
					objMainSteps.setStepsObject(arrStepsData);
					arrMainStepsData.add(objMainSteps);
				}
			// Closes the final group at the last row. It is skipped when the last row mismatched,
			// because i was just stepped back, and that row is handled on the next pass.
			if(i==rows.length-1){
				objMainSteps.setStepsObject(arrStepsData);
				arrMainStepsData.add(objMainSteps);
			}

			}
		}


		printObject(arrMainStepsData);

		stepsAdapter = new StepsAdapter(getActivity(), getActivity(), arrMainStepsData, current_visiting_cust, callbackListener,main_content);
		lv_items.setAdapter(stepsAdapter);


	}

	/**
	 * Writes each group's step number and module id to the log, then each of its sub steps, or a
	 * note when a list is empty. loadStepsData sets every group's list, so getStepsObject() is
	 * non-null for those groups.
	 */
	public void printObject(ArrayList<StepsMainObject> arrMainStepsData)
	{
		if(arrMainStepsData.size()>0){
			for (int i = 0; i < arrMainStepsData.size(); i++) {

				Log.e("150", "Main Step No :- "+arrMainStepsData.get(i).getMainStepNo() + " -> "+ arrMainStepsData.get(i).getMainModuleId());

				if (arrMainStepsData.get(i).getStepsObject().size()>0) {

					for (int j = 0; j < arrMainStepsData.get(i).getStepsObject().size(); j++) {
						Log.e("153", "Sub Step No :- "+arrMainStepsData.get(i).getStepsObject().get(j).getStepNo() + " -> "+ arrMainStepsData.get(i).getStepsObject().get(j).getModuleId());
					}
				}else{
					Log.v("156","NO Sub Itesm");
				}
			}
		}
		else {
			Log.v("156","NO Main Itesm");
		}
	}




}

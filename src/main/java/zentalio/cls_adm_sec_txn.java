/*
 * Lets an administrator turn per-transaction lock settings on or off and pick a default
 * transaction from those left unlocked. On creation each checkbox is bound to its view, and most
 * also get a tag and this activity as their change listener. loadSetting then ticks the boxes
 * whose stored lock is set. Every check change rebuilds the default-transaction spinner from the
 * unchecked boxes in checkBoxList, so the spinner must be bound before loadSetting runs. The save
 * menu action writes each lock as 1 or 0, plus the chosen default, through the admin database.
 */
package zentalio;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;

import torsarel.ObjectClass;

public class cls_adm_sec_txn extends EPActivityBase implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Admin database handle taken from the application object in onCreate; SaveRecord writes the
	 * settings through it.
	 */
	private cls_adm_db db;
	AlertDialog alert;
	AlertDialog.Builder builder;
	private CheckBox chkIfc;
	private CheckBox chkSo;
	private CheckBox chkAdvSo;
	private CheckBox chkRtmSo;
	private CheckBox chkFact;
	private CheckBox chkColl;
	private CheckBox chkGrtn;
	private CheckBox chkDn;
	private CheckBox chkSmpl;
	private CheckBox chkMss;
	private CheckBox chkVisit;
	private CheckBox chkPhoneIn,chkPlan;
	private CheckBox chkOOS;
	private Spinner defaultSettingSpinner;
	/**
	 * Spinner entries: a placeholder at index 0 followed by one entry per unchecked box in
	 * checkBoxList, rebuilt from scratch on every check change.
	 */
	private ArrayList<ObjectClass> menuSelection = new ArrayList<>();
	/**
	 * Boxes that feed the spinner and the all-checked test in SaveRecord. The visit, phone-in and
	 * pre-plan boxes are never added, so their state affects neither.
	 */
	private ArrayList<CheckBox> checkBoxList = new ArrayList<>();


	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	  	try {
	  		db=EchoPlusApp.getInstance().getAdminDB();
			
	  		setContentView(R.layout.frm_adm_security_txn);  
	  		
	  		// Each listed box gets this activity as its listener and a tag; the tag becomes the
	  		// stored def_txn_setting value when that box is picked as the default.
	  		chkIfc=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkifc);
			chkIfc.setOnCheckedChangeListener(this);
			chkIfc.setTag("INVENTORY FORECASTING");
			checkBoxList.add(chkIfc);

	  		
	  		chkSo=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkso);
			chkSo.setOnCheckedChangeListener(this);
			chkSo.setTag("ORDER MANAGEMENT");
			checkBoxList.add(chkSo);

	  		
	  		chkAdvSo=(CheckBox)findViewById(R.id.frm_adm_sec_txn_adv_chkso);
			chkAdvSo.setOnCheckedChangeListener(this);
			chkAdvSo.setTag("ADVANCED ORDER MANAGEMENT");
			checkBoxList.add(chkAdvSo);

	  		
	  		chkRtmSo=(CheckBox)findViewById(R.id.frm_adm_sec_txn_rtm_chkso);
			chkRtmSo.setOnCheckedChangeListener(this);
			chkRtmSo.setTag("ORDER/BILLING");
			checkBoxList.add(chkRtmSo);
	  		
	  		chkFact=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkfact);
			chkFact.setOnCheckedChangeListener(this);
			chkFact.setTag("FIELD ACTIVITIES");
			checkBoxList.add(chkFact);
	  		
	  		chkColl=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkpcoll);
			chkColl.setOnCheckedChangeListener(this);
			chkColl.setTag("PAYMENT COLLECTION");
			checkBoxList.add(chkColl);
	  		
	  		chkMss=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkmss);
			chkMss.setOnCheckedChangeListener(this);
			chkMss.setTag("MARKET SURVEY");
			checkBoxList.add(chkMss);
	  		
	  		// No listener or tag is set here, so ticking this box leaves the spinner unchanged;
	  		// the same holds for the phone-in and pre-plan boxes.
	  		chkVisit=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkvisit);

	  		chkGrtn=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkgrtn);
			chkGrtn.setOnCheckedChangeListener(this);
			chkGrtn.setTag("GOODS RETURN");
			checkBoxList.add(chkGrtn);

	  		
	  		chkDn=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkdn);
			chkDn.setOnCheckedChangeListener(this);
			chkDn.setTag("DN");
			checkBoxList.add(chkDn);

	  		
	  		chkSmpl=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chksmpl);
			chkSmpl.setOnCheckedChangeListener(this);
			chkSmpl.setTag("SAMPLING");
			checkBoxList.add(chkSmpl);
	  		
	  		chkPhoneIn=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkphoneIn);

	  		chkPlan=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkprePlan);

	  		chkOOS=(CheckBox)findViewById(R.id.frm_adm_sec_txn_chkoos);
			chkOOS.setOnCheckedChangeListener(this);
			chkOOS.setTag("OUT OF STOCK");
			checkBoxList.add(chkOOS);

			// Bound before loadSetting because setChecked on a listened box calls
			// onCheckedChanged, which rebuilds this spinner and would otherwise find it
			// unassigned.
			defaultSettingSpinner = (Spinner) findViewById(R.id.spinner_transaction_default_setting);

	  		loadSetting();
			// Fill the spinner even when no lock setting changed a checkbox
			updateItemsToSpinner();
	  		
		 } catch (Exception ex) { 
			 // Any exception during setup is reported through an error dialog that shows its
			 // message.
			 cls_dialog.Err(this, ex.getMessage()); 
		 }
	}	
	
	
	/**
	 * Only ever checks boxes: a stored lock that is off leaves the box in its layout state. Each
	 * key read here matches the key SaveRecord writes for the same box.
	 */
	public void loadSetting(){
		
		if(cls_variable.retrieveLockSetting("drc_lock"))
		{
			chkIfc.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("so_lock"))
		{
			chkSo.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("adv_so_lock"))
		{
			chkAdvSo.setChecked(true);
		}

		if(cls_variable.retrieveLockSetting("rtm_so_lock")){
			chkRtmSo.setChecked(true);
		}

		if(cls_variable.retrieveLockSetting("sfms_lock"))
		{
			chkFact.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("coll_lock"))
		{
			chkColl.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("mss_lock"))
		{
			chkMss.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("visit_lock"))
		{
			chkVisit.setChecked(true);	
		}
		if(cls_variable.retrieveLockSetting("return_lock"))
		{
			chkGrtn.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("dn_lock"))
		{
			chkDn.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("smpl_lock"))
		{
			chkSmpl.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("phonein_lock"))
		{
			chkPhoneIn.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("pre_plan_lock"))
		{
			chkPlan.setChecked(true);
		}
		if(cls_variable.retrieveLockSetting("oos_lock"))
		{
			chkOOS.setChecked(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.adm_menu, menu); 
		
	    return true;			
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
			
			default:
				return super.onContextItemSelected(item);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case android.R.id.home:
		    	finish();    	
		    	return true;
		    case R.id.adm_menu:
		    	cls_adm_main.loadMenu(this, true);
		    	return true;
		    case R.id.adm_save:
		    	SaveRecord();
		    	return true;		    	
		    default:
		    	return super.onOptionsItemSelected(item);
	    }
	    
	}
	
	/**
	 * Maps a box state to the stored flag: true gives 1 and false gives 0.
	 */
	private int setValue(Boolean isLock) {
		if (isLock)
			return 1;
		else
			return 0;
	}
	
	private void SaveRecord() {
		// Saving is refused when every box in checkBoxList is checked; in that state the spinner
		// offers only the placeholder.
		boolean hasUnchecked = false;
		for(CheckBox cbox : checkBoxList){
			if(!cbox.isChecked()){
				hasUnchecked = true;
				break;
			}
		}


		if(!hasUnchecked){
			cls_dialog.Info(this, getString(R.string.admin_txn_sec_save_info));
			return;
		}

		// All fourteen lock keys are written on each save, each as "1" or "0", including the three
		// boxes outside checkBoxList.
		HashMap<String, String> mapSetup = new HashMap<String, String>();
		mapSetup.put("drc_lock",String.valueOf(setValue(chkIfc.isChecked())));
		mapSetup.put("so_lock",String.valueOf(setValue(chkSo.isChecked())));
		mapSetup.put("adv_so_lock",String.valueOf(setValue(chkAdvSo.isChecked())));
		mapSetup.put("rtm_so_lock",String.valueOf(setValue(chkRtmSo.isChecked())));
		mapSetup.put("sfms_lock",String.valueOf(setValue(chkFact.isChecked())));
		mapSetup.put("coll_lock",String.valueOf(setValue(chkColl.isChecked())));
		mapSetup.put("mss_lock",String.valueOf(setValue(chkMss.isChecked())));
		mapSetup.put("visit_lock",String.valueOf(setValue(chkVisit.isChecked())));
		mapSetup.put("return_lock",String.valueOf(setValue(chkGrtn.isChecked())));
		mapSetup.put("dn_lock",String.valueOf(setValue(chkDn.isChecked())));
		mapSetup.put("smpl_lock",String.valueOf(setValue(chkSmpl.isChecked())));
		mapSetup.put("phonein_lock",String.valueOf(setValue(chkPhoneIn.isChecked())));
		mapSetup.put("pre_plan_lock",String.valueOf(setValue(chkPlan.isChecked())));
		mapSetup.put("oos_lock",String.valueOf(setValue(chkOOS.isChecked())));

		// The placeholder is recognised by its value and stored as an empty string. Otherwise the
		// chosen box's tag is stored; for example, picking the goods-return box stores GOODS
		// RETURN.
		ObjectClass objectClass = (ObjectClass) defaultSettingSpinner.getSelectedItem();
		if(objectClass.getValue().equals(getResources().getString(R.string.strSelect))){
			mapSetup.put("def_txn_setting","");
		} else {
			mapSetup.put("def_txn_setting",objectClass.getValue());
		}

		Log.d("Setting",objectClass.getValue());
		// updateSetupTable reports success as a boolean, which picks between the saved dialog and
		// the error dialog.
		if(db.updateSetupTable(mapSetup)){
			cls_dialog.Info(this, getString(R.string.strRecordHasBeenSave));
		} else {
			cls_dialog.Err(this, getString(R.string.strRecordHasError));
		}

	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires for every listened box, including the setChecked calls that loadSetting makes
		// during onCreate.
		updateItemsToSpinner();
	}

	/**
	 * Replaces the adapter and then restores the stored default. Example: with only ORDER
	 * MANAGEMENT and GOODS RETURN unchecked, the list is placeholder, order management, goods
	 * return, and a stored GOODS RETURN selects index 2.
	 */
	private void updateItemsToSpinner(){
		menuSelection.clear();
		for(CheckBox cbox : checkBoxList){
			if(!cbox.isChecked()){
				menuSelection.add(new ObjectClass(cbox.getText().toString(),(String) cbox.getTag()));
			}
		}

		// The placeholder is inserted after the loop so it sits at index 0. It uses the same
		// string as text and value so that SaveRecord can recognise it.
		menuSelection.add(0,new ObjectClass(getResources().getString(R.string.strSelect),getResources().getString(R.string.strSelect)));
		ArrayAdapter<ObjectClass> adapterMenuSetting = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_spinner_item, menuSelection);
		adapterMenuSetting.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		defaultSettingSpinner.setAdapter(adapterMenuSetting);


		// The stored value is compared with each entry's value, which is the box tag. When the
		// stored box is now checked, no entry matches and no selection is set here; an empty or
		// null setting selects the placeholder.
		String setting = cls_variable.retrieveSetupSettingValue("def_txn_setting");
		if(setting != null && !setting.isEmpty()){
			for (int i =0; i<adapterMenuSetting.getCount(); i++){
				if(adapterMenuSetting.getItem(i).getValue().equals(setting)){
					defaultSettingSpinner.setSelection(i);
				}
			}
		}else{
			defaultSettingSpinner.setSelection(0);
		}

	}
}

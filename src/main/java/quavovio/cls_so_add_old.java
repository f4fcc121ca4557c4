/*
 * Activity where the user reviews or edits a sales order's ship-to and delivery details and hands
 * them back to the screen that started it. onCreate reads the starting values from intent extras
 * and fills in a default delivery date when none came in. It then wires the date picker and the
 * ship-to picker, and calls LoadShipToName and then SetupMenu. A ship-to chosen in the list
 * activity comes back through onActivityResult and refills the address fields. Save and close each
 * pack the current field values into a result bundle, with RESULT_OK or RESULT_CANCELED, and
 * finish the activity.
 */
package quavovio;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;

import dramerio.cls_db;

import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;

public class cls_so_add_old extends EPActivityBase implements View.OnClickListener
{
    
    /**
     * Request code for the ship-to list activity; onActivityResult checks it to know that the
     * returned data carries a ship-to choice.
     */
    private final int Add_ID = 4;
    protected cls_menu Menu;
    protected cls_menu.cls_menu_item mnuReset,mnuSave;
    protected EditText txtPOBOX,txtAdd1,txtAdd2,txtAdd3,txtAdd4,txtStreet,txtShipToCode;
    protected EditText txtTel;
    /**
     * Customer code from the extras; passed to the ship-to query and forwarded to the list
     * activity.
     */
    private String strCustCode="";
  	protected cls_edit_text.cls_button btnShipTo;
  	private String strShipToCode,strShipToName;
  	private cls_edit_text txtShipToName;
  	protected ArrayAdapter <Object> adapterShipToName;
  	/**
  	 * Shared by LoadShipToName and LoadAddress: LoadShipToName opens it, and LoadAddress reuses it
  	 * while it is not null, so the nested call runs on the same connection.
  	 */
  	private cls_db DB;
  	protected CheckBox chkPartialDlvry;
  	protected Spinner zoneSpinner;
  	
	protected cls_edit_text.cls_button btnDate;
  	private cls_edit_text txtDlvryDate; 
  	private EditText etDlvryDate,etShipToName;;
	private cls_format format = new cls_format(); 
	/**
	 * Date the picker opens at and the value the date listener edits; it starts at the current
	 * time, not at the default delivery date.
	 */
	protected Calendar expiryDateCalendar = Calendar.getInstance();
	private cls_txn_so objSO;
	/**
	 * These strings hold the values passed in; LoadAddress treats an empty one as "nothing passed"
	 * and fills that field from the database instead.
	 */
	private String strAdd1 = "";
	private String strAdd2 = "";
	private String strAdd3 = "";
	private String strAdd4 = "";
	private String strCity = "";
	private String strPostCode = "";
	private String strDlvryDate = "";
	/**
	 * Status code passed in; SetupMenu uses it to decide whether the screen is editable.
	 */
	private String strTxnStatus = "";
	private String strStreet = "";
	private String strTel = "";
	private String selectedZone = "";
	private cls_variable objSettings = new cls_variable();
	/**
	 * Picks which controls SetupMenu hides or disables when the order is read-only.
	 */
	private boolean bIsOneTimeCust = false;
	/**
	 * Writes the picked day into expiryDateCalendar, where the month is zero-based as
	 * Calendar.MONTH expects, and lets UpdateExpiryDateLabel accept or reject it. A ParseException
	 * from the label update is ignored, so the dialog simply closes.
	 */
	protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	try{
	            expiryDateCalendar.set(Calendar.YEAR, year);
	            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
	            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            UpdateExpiryDateLabel();
	    	}catch(ParseException e)
	    	{}
	    }
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_so_add);  
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        // Created before the try block so that LoadShipToName can use it later in onCreate.
        objSO = new cls_txn_so();
        
		try
		{
            Intent myLocalIntent = getIntent();            
            Bundle myBundle      = myLocalIntent.getExtras();
            String strPartialDlvry = "";
            
            
            // Keys read without a default become null when absent, while Partial_Dlvry and
            // dlvy_date fall back to an empty string. strShipToCode and strShipToName stay null
            // when there are no extras.
            if (myBundle != null){
            	strCustCode = myBundle.getString("Cust_Code");                       
            	strShipToCode = myBundle.getString("Ship_To_Code");  
            	strShipToName = myBundle.getString("Ship_To_Name"); 
            	strAdd1 = myBundle.getString("Add1");
            	strAdd2 = myBundle.getString("Add2");
            	strAdd3 = myBundle.getString("Add3");
            	strAdd4 = myBundle.getString("Add4"); 
            	strStreet = myBundle.getString("Street");  
            	strTxnStatus = myBundle.getString("txn_status"); 
            	strPostCode = myBundle.getString("PO_BOX");
            	strPartialDlvry = myBundle.getString("Partial_Dlvry", "");
            	strDlvryDate = myBundle.getString("dlvy_date", "");
            	myBundle.getBoolean("first_load");
            }
            
            // Default delivery date: today plus the number of days in setup setting dlvy_date_no,
            // with an empty setting read as 0. For example, a setting of "3" on the 30th of a
            // 30-day month gives the 3rd of the next month, because Calendar.add rolls the month.
            // A non-numeric setting throws, and the outer catch then skips the rest of the setup.
            if (strDlvryDate.equals("")){
            	String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");
            	if (strDlvryDateNo.equals("")){
            		strDlvryDateNo = "0";
            	}
            	Calendar calDateOut = Calendar.getInstance();
        		calDateOut.add(Calendar.DATE, Integer.parseInt(strDlvryDateNo));
        		
        		strDlvryDate = cls_format.formatShortDate(calDateOut);
            }
            
            //==========Delivery Date=========
            txtDlvryDate = (cls_edit_text) findViewById(R.id.txn_so_add_dlvry_date);
        	// The calendar button goes at position 0 of the custom field, and the text itself is
        	// disabled, so the date can change only through the picker.
        	btnDate=txtDlvryDate.newButton(R.drawable.calendar_out);
        	txtDlvryDate.add(btnDate,0);
        	txtDlvryDate.setEnabled(false);
        	etDlvryDate = txtDlvryDate.getEditText();
        	etDlvryDate.setHint(R.string.DlvryDateHints); 
        	etDlvryDate.setOnClickListener(this);
        	etDlvryDate.setEnabled(false);
    		// Shows the hint label, a colon and the date; UpdateExpiryDateLabel writes the same
    		// form.
    		etDlvryDate.setText(getString(R.string.DlvryDateHints)+":"+strDlvryDate); 
            btnDate.setOnClickListener(new View.OnClickListener() {
        	    @Override
        	    public void onClick(View v) {       	    	
        	        // The picker opens at expiryDateCalendar, which is today on first use, not at
        	        // the date shown in the field.
        	        new DatePickerDialog(cls_so_add_old.this, DatePicerPayTerm, expiryDateCalendar
        	                .get(Calendar.YEAR), expiryDateCalendar.get(Calendar.MONTH),
        	                expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
        	    }
        	});
        	
            
			txtShipToName = (cls_edit_text) findViewById(R.id.txn_so_add_txt_customer);
			txtShipToCode = (EditText) findViewById(R.id.txn_so_add_txt_cust_code);
			txtPOBOX = (EditText) findViewById(R.id.txn_so_add_txt_po_box);
			txtAdd1 = (EditText) findViewById(R.id.txn_so_add_txt_add1);
			txtAdd2 = (EditText) findViewById(R.id.txn_so_add_txt_add2);
			txtAdd3 = (EditText) findViewById(R.id.txn_so_add_txt_add3);
			txtAdd4 = (EditText) findViewById(R.id.txn_so_add_txt_add4);
			txtStreet = (EditText) findViewById(R.id.txn_so_add_txt_street);
			
			chkPartialDlvry = (CheckBox) findViewById(R.id.chkPartialDlvry);
			
		    //=======Customer=========
			btnShipTo=txtShipToName.newButton(R.drawable.ic_menu_dlvry);
			txtShipToName.add(btnShipTo,0);
			etShipToName = txtShipToName.getEditText();
			etShipToName.setHint(R.string.ShipToHints);
			etShipToName.setOnClickListener(this);		
			
			// The ship-to button is visible only when setup setting txn_so_altship is "1"; the
			// name field is disabled in both branches, so only the list picker changes it.
			if(!cls_variable.retrieveSetupSettingValue("txn_so_altship").equals("1")){
				btnShipTo.setVisibility(View.INVISIBLE);
				txtShipToName.setEnabled(false);
				etShipToName.setEnabled(false);		
			}else{
				txtShipToName.setEnabled(false);
				etShipToName.setEnabled(false);	
			}
			
			btnShipTo.setOnClickListener(new View.OnClickListener() {
				
	        	    @Override
	        	    public void onClick(View v) {       	    	
	        	    	ShowAddList();
	        	    }
			});
            
			// Only exactly "Y" ticks the box; empty, null-free or any other value leaves it
			// unticked, matching what save writes back.
			if (strPartialDlvry.equals("Y")){
				chkPartialDlvry.setChecked(true);
			}else {
				chkPartialDlvry.setChecked(false);
			}
			
			// Values from the extras are shown first; LoadShipToName may then replace the name and
			// code, and LoadAddress replaces only the address fields whose passed value was empty.
			txtPOBOX.setText(strPostCode); 
			txtAdd1.setText(strAdd1);
			txtAdd2.setText(strAdd2);
			txtAdd3.setText(strAdd3);
			txtAdd4.setText(strAdd4);
			txtStreet.setText(strStreet);
			etShipToName.setText(strShipToName);
			txtShipToCode.setText(strShipToCode);
			
			// A partial_dlvy lock setting other than "1" hides the checkbox, but its checked state
			// is still returned on save.
			String strSetupValue = cls_variable.retrieveLockSettingValue("partial_dlvy");
			if (!strSetupValue.equals("1")) {
				chkPartialDlvry.setVisibility(View.GONE);
			}
			
			// Both calls need the views found above. SetupMenu comes last because in read-only
			// mode it disables the fields that were just filled.
			LoadShipToName();
			SetupMenu();
			
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);;

		}
		catch (Exception ex)
		{
			// Any exception above stops the remaining setup steps and shows the message in an
			// error dialog.
			cls_dialog.Err(this,"cls_so_add.onCreate:"+ex.getMessage());
		}
		
	}
	
	/**
	 * Queries the customer's ship-to rows, where column 0 is the code and column 1 the name. It
	 * auto-selects only when there is exactly one row: it sets strShipToCode, fills the address
	 * through LoadAddress and shows the name and code. With zero or several rows, the fields keep
	 * the values passed in.
	 */
	private void LoadShipToName()
	{
		try
		{
			DB          = new cls_db();
		    DB.open(); 
			
			String strSelectShiptoCode;
		
			Cursor cur=objSO.ShipToName(this,DB,strCustCode);
			
			cur.moveToFirst();
			
	            while (!cur.isAfterLast()) {
	            	strSelectShiptoCode = cur.getString(0);
	            	if (cur.getCount() == 1)
	            	{
		            	strShipToCode = strSelectShiptoCode;
		            	LoadAddress(strShipToCode);
		            	
		            	etShipToName.setText(cur.getString(1));
		            	txtShipToCode.setText(strShipToCode);					            	
	            	}
	                cur.moveToNext();
	            }
	            cur.close();
	            // After the close, the finally block sets DB to null, so later LoadAddress2 calls
	            // open a new connection.
	            DB.close();

		} catch (Exception e) {
			cls_dialog.Err(this,"cls_so_add.LoadShipToName:" + e.getMessage());
		} finally {
			DB = null;
		}
		
	}

	/**
	 * Builds the save and close buttons. For status P, S, C or X the order is read-only: the menu
	 * is never created, and the input fields and picker buttons are disabled or hidden instead.
	 */
	public void SetupMenu() throws Exception {
		
		Menu =new cls_menu(this);
		
		mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
	    mnuReset = Menu.newMenuItem(R.drawable.btn_btm_close);
	    
	    mnuSave.setOnClickListener(new View.OnClickListener() {
		   	@Override
		   	public void onClick(View v) {		   		
		   			mnuSaveOnClick(v);
		   	}
	   });
	    
	    mnuReset.setOnClickListener(new View.OnClickListener() {
		   	@Override
		   	public void onClick(View v) {		   		
		   			mnuResetOnClick(v);
		   	}
	   });
	    
	   // matches with a plain letter needs the whole status to equal it, so "P" is read-only but
	   // "PX" is not.
	   if ( (!strTxnStatus.matches("P")) && (!strTxnStatus.matches("S")) && (!strTxnStatus.matches("C")) && (!strTxnStatus.matches("X")) ){
		    Menu.addMenuItem(mnuSave, cls_menu.RIGHT);
	   	    Menu.addMenuItem(mnuReset, cls_menu.RIGHT);
	   	    Menu.create();
	   }else{
		   	txtPOBOX.setEnabled(false);
			txtAdd1.setEnabled(false);
			txtAdd2.setEnabled(false);
			txtAdd3.setEnabled(false);
			txtAdd4.setEnabled(false);
			txtStreet.setEnabled(false);
			txtShipToCode.setEnabled(false);
			
			txtShipToName.setEnabled(false);
			etShipToName.setEnabled(false);
			
			chkPartialDlvry.setEnabled(false);		
			
			txtDlvryDate.setEnabled(false);
			etDlvryDate.setEnabled(false);
			btnDate.setVisibility(View.INVISIBLE);
			
	   		// In read-only mode, other customers lose the ship-to button, while one-time customers
	   		// keep it and have street, phone and zone disabled.
	   		if (!bIsOneTimeCust){
	   			btnShipTo.setVisibility(View.INVISIBLE);	  
	   		}else{
	   			txtStreet.setEnabled(false);
	   			txtTel.setEnabled(false);
	   			zoneSpinner.setEnabled(false);
	   		}			   		
	   }
	}
	
	/**
	 * Returns the fields with RESULT_OK under the same keys onCreate reads, so the caller can pass
	 * them straight back in later. dlvy_date is strDlvryDate, which changes only when the picker
	 * accepts a date. finish runs even if packing fails.
	 */
	private void mnuSaveOnClick(View v){
		Intent mLocalIntent = new Intent();
	    Bundle mBundle = new Bundle();
	    
	    try
		{
	    	
	    	//Pack Data to pass    	
	    	mBundle.putString("Ship_To_Code", txtShipToCode.getText().toString()); 
	    	mBundle.putString("Ship_To_Name", etShipToName.getText().toString()); 
	    	mBundle.putString("PO_BOX", txtPOBOX.getText().toString());    	
	    	mBundle.putString("Add1", txtAdd1.getText().toString());
	    	mBundle.putString("Add2", txtAdd2.getText().toString());
	    	mBundle.putString("Add3", txtAdd3.getText().toString());
	    	mBundle.putString("Add4", txtAdd4.getText().toString());
	    	mBundle.putString("Street", txtStreet.getText().toString());
	    	
	    	if (chkPartialDlvry.isChecked()){
	    		mBundle.putString("Partial_Dlvry", "Y");
	    	}else{
	    		mBundle.putString("Partial_Dlvry", "");
	    	}
	    	
	    	mBundle.putString("dlvy_date", strDlvryDate);
	    	
	    	//Transfer Data and Close Activity
	    	mLocalIntent.putExtras(mBundle);	    	
	    	setResult(RESULT_OK,mLocalIntent);
		
		}catch (Exception ex){
   			cls_dialog.Err(this,"cls_so_add.mnuSaveOnClick"+ex.getMessage());		
   		}
   		
	    finish();
	}
	
	/**
	 * Packs the same fields as save, but without dlvy_date and with RESULT_CANCELED.
	 */
	private void mnuResetOnClick(View v){
		Intent mLocalIntent = new Intent();
	    Bundle mBundle = new Bundle();
	    try
		{
	    	
	    	//Pack Data to pass    	
	    	mBundle.putString("Ship_To_Code", txtShipToCode.getText().toString()); 
	    	mBundle.putString("Ship_To_Name", etShipToName.getText().toString()); 
	    	mBundle.putString("PO_BOX", txtPOBOX.getText().toString());    	
	    	mBundle.putString("Add1", txtAdd1.getText().toString());
	    	mBundle.putString("Add2", txtAdd2.getText().toString());
	    	mBundle.putString("Add3", txtAdd3.getText().toString());
	    	mBundle.putString("Add4", txtAdd4.getText().toString());
	    	mBundle.putString("Street", txtStreet.getText().toString());
	    	
	    	if (chkPartialDlvry.isChecked()){
	    		mBundle.putString("Partial_Dlvry", "Y");
	    	}else{
	    		mBundle.putString("Partial_Dlvry", "");
	    	}
	    	
	    	//Transfer Data and Close Activity
	    	mLocalIntent.putExtras(mBundle);	    	
	    	setResult(RESULT_CANCELED,mLocalIntent);
		
		}catch (Exception ex){
   			cls_dialog.Err(this,"cls_so_add.mnuSaveOnClick"+ex.getMessage());		
   		}
   		
	    finish();
	}
	
	/**
	 * Opens the ship-to list activity with Cust_Code; the empty txnBundle adds no extras. The
	 * choice returns through onActivityResult under Add_ID.
	 */
	private void ShowAddList()
	{
		//Pack data pass to Activity
		Bundle Data = new Bundle();
		Data.putString("Cust_Code",strCustCode);
		
		Intent IntentAddList = new Intent(this,cls_so_add_list.class);
		Bundle txnBundle = new Bundle();
		IntentAddList.putExtras(txnBundle);
		IntentAddList.putExtras(Data);
		
		startActivityForResult(IntentAddList,Add_ID);
				
	}
	
	/**
	 * Both dates are formatted, then parsed back with yyyy-MM-dd to drop the time of day, so today
	 * is accepted and only earlier days are rejected. For example, on the 10th, picking the 9th
	 * gives compareTo > 0 and a warning, and strDlvryDate is kept; picking the 10th gives 0 and is
	 * accepted. A rejected pick still stays in expiryDateCalendar. If formatShortDate output does
	 * not parse with this pattern, a ParseException goes to the listener.
	 */
	private void UpdateExpiryDateLabel() throws ParseException
	{
		String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		Date dateFrDate=curFormater.parse(cls_format.formatShortDate(expiryDateCalendar.getTime()));
		Date dateToDate=curFormater.parse(cls_format.formatShortDate(Calendar.getInstance().getTime())); 			
		if(dateToDate.compareTo(dateFrDate) > 0)
		{
			cls_dialog.Warning(this, getString(R.string.strDeliveryToday));
		}else{
			strDlvryDate = strToDate;
			etDlvryDate.setText(getString(R.string.DlvryDateHints)+":"+strToDate);
		}
	
	}
	
	/**
	 * The date and ship-to text fields register this listener, but taps on them do nothing;
	 * changes go through the attached buttons.
	 */
	@Override
	public void onClick(View v)
	{
			
	}
	
	/**
	 * On RESULT_OK from the list, shows the returned name and code and reloads all address fields
	 * through LoadAddress2, replacing any typed values. Cancel and other request codes leave the
	 * screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	try
    	{		
    		switch(requestCode){
    			case Add_ID:
    				if(resultCode==RESULT_OK)
        		      {        		         
    					  Bundle myReturnedData = data.getExtras();    		            
    		   			  String strShipToName = myReturnedData.getString("Ship_To_Name");
    		   			  String strShipToCode = myReturnedData.getString("Ship_To_Code");
    		   			  
    		   			  etShipToName.setText(strShipToName);
    		   			  txtShipToCode.setText(strShipToCode);
    		   			  
    		   			  LoadAddress2(strShipToCode);
        		      }
    			break;
    		}
    	}
    	catch(Exception ex){
    		cls_dialog.Err(this,ex.getMessage());    		
    	} 				
    }
	
	/**
	 * Pairs a zone code with an optional description for the zone spinner.
	 */
	private class TransportationZoneData {
		public String zone = "";
		public String desc = "";
		public TransportationZoneData(String zone, String desc) {
			this.zone = zone;
			this.desc = desc; 	
		}
	}
	
	/**
	 * Shows each zone as "code - description", or as the code alone when the description is empty.
	 */
	private class ZoneAdapter extends ArrayAdapter<TransportationZoneData> {
	    private ArrayList<TransportationZoneData> list;
	    private int resLayoutId = -1;
	    
	    public ZoneAdapter(Context context, int textViewResourceId, ArrayList<TransportationZoneData> zoneList) {
	        super(context, textViewResourceId, zoneList);
	        this.resLayoutId = textViewResourceId;
	        list = zoneList;
	    }
		
	    /**
	     * Linear search by zone code that returns the first matching index, or -1 when none
	     * matches. It overloads ArrayAdapter.getPosition(T) rather than overriding it.
	     */
	    public int getPosition(String zoneCode){
	    	for(int i = 0; i < list.size(); i++){
	    		TransportationZoneData listItem = list.get(i);
	    		if(listItem.zone.equals(zoneCode)){
	    			return i;
	    		}
	    	}
	    	return -1;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	TransportationZoneData item = this.list.get(position);
	    	// Reuses the recycled row when the spinner passes one and inflates the layout only
	    	// otherwise.
	    	if (convertView == null) {
		        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate(this.resLayoutId, null);
	    	}
	    
	    	TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
	    	if("".equals(item.desc)){
	    		tv.setText(item.zone);
	    	}else{
	    		tv.setText(item.zone + " - " + item.desc);
	    	}
	    	tv.setGravity(Gravity.CENTER_HORIZONTAL);
	    	tv.setTextAppearance(getContext(), R.style.edit_text_displayData_600dp);
	        return convertView;
	    }
	    
	    @Override
	    public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
	        TransportationZoneData item = this.list.get(position);
	    
	        // The dropdown uses the base adapter's row, which must be a TextView for this cast to
	        // succeed.
	        TextView v = (TextView)super.getView(position, convertView, parent);
	        if("".equals(item.desc)){
	    		v.setText(item.zone);
	    	}else{
	    		v.setText(item.zone + " - " + item.desc);
	    	}
	        
	        return v;
	    }
	}
	
	/**
	 * Overwrites all six address fields from the ship-to rows, with the city column going into the
	 * street field. With several rows the last one wins, and with none the fields stay as they
	 * are. It opens its own connection into the shared DB field.
	 */
	private void LoadAddress2(String strShipToCode) {
		//Fill the address fields from the selected ship-to
		try
		{			
			cls_txn_so objSO = new cls_txn_so();
			DB          = new cls_db();
		    DB.open(); 
			
			Cursor cur = objSO.ShipToAddress(this,DB,strShipToCode);
			
			cur.moveToFirst();
			 int i = 0;
            while (!cur.isAfterLast()) {
            	
            	txtPOBOX.setText(cur.getString(cur.getColumnIndex("pobox")));
            	txtAdd1.setText(cur.getString(cur.getColumnIndex("add_1")));
            	txtAdd2.setText(cur.getString(cur.getColumnIndex("add_2")));
            	txtAdd3.setText(cur.getString(cur.getColumnIndex("add_3")));
            	txtAdd4.setText(cur.getString(cur.getColumnIndex("add_4")));
            	txtStreet.setText(cur.getString(cur.getColumnIndex("city")));
               	
                cur.moveToNext();
                i++;
            }
            cur.close();

		} catch (Exception e) {
			cls_dialog.Err(this,"cls_so.LoadAddress:" + e.getMessage());
		}
	}
	
	/**
	 * Runs the same query, but a non-empty value passed in wins over the database value. For
	 * example, Add1 passed as "" with database add_1 "Unit 5" shows "Unit 5", while Add1 passed as
	 * "Block A" keeps "Block A". It reuses the connection LoadShipToName opened.
	 */
	private void LoadAddress(String strShipToCode) {
		//Fill empty address fields from the ship-to, keeping values passed in
		try
		{			
			cls_txn_so objSO = new cls_txn_so();
			if(DB ==null){
				DB          = new cls_db();
				DB.open();
			}
			
			Cursor cur = objSO.ShipToAddress(this,DB,strShipToCode);
			
			cur.moveToFirst();
			int i = 0;
            while (!cur.isAfterLast()) {
            	// A null extra does not equal "", so it is written to the field instead of the
            	// database value.
            	if ("".equals(strPostCode)){
            		txtPOBOX.setText(cur.getString(cur.getColumnIndex("pobox")));
            	}else {
            		txtPOBOX.setText(strPostCode);
            	}
            	
            	if ("".equals(strAdd1)){
            		txtAdd1.setText(cur.getString(cur.getColumnIndex("add_1")));
            	}else{
            		txtAdd1.setText(strAdd1);
            	}
            	
            	if ("".equals(strAdd2)){
            		txtAdd2.setText(cur.getString(cur.getColumnIndex("add_2")));	
            	}else {
            		txtAdd2.setText(strAdd2);
            	}
            	
            	if ("".equals(strAdd3)){
            		txtAdd3.setText(cur.getString(cur.getColumnIndex("add_3")));
            	}else {
            		txtAdd3.setText(strAdd3);
            	}
            	
            	if ("".equals(strAdd4)){
            		txtAdd4.setText(cur.getString(cur.getColumnIndex("add_4")));
            	}else {
            		txtAdd4.setText(strAdd4);
            	}
            	
            	if ("".equals(strStreet)){
            		txtStreet.setText(cur.getString(cur.getColumnIndex("city")));
            	}else {
            		txtStreet.setText(strStreet);
            	}
            	
               	
                cur.moveToNext();
                i++;
            }
            cur.close();

		} catch (Exception e) {
			cls_dialog.Err(this,"cls_so.LoadAddress:" + e.getMessage());
		}
	}
	
}

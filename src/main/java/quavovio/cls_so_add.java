/*
 * Lets the user review and edit the ship-to and delivery details of a sales order, then returns
 * them to the calling screen. onCreate reads the current values from the launching intent's
 * extras, fills the form and applies setup and lock settings. It then loads the customer's ship-to
 * rows, once to auto-fill a lone match and once to fill the inline list. Choosing a ship-to,
 * either from the list or from the separate list screen, reloads the address fields from the
 * database. The save menu item packs the form into extras under the same keys onCreate reads, sets
 * RESULT_OK and finishes.
 */
package quavovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;

import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;

import dravelix.RtmSODBHelper;

import torvorix.SOTHCGDBHelper;

/**
 * The inline ship-to list calls onItemClick on this activity. The date pickers report back through
 * DatePicerPayTerm, and the list screen reports back through onActivityResult.
 */
public class cls_so_add extends EPActivityBase  implements View.OnClickListener,AdapterView.OnItemClickListener {

	protected CheckBox chkPartialDlvry,chkDlvryBlk;

	/**
	 * Request code for the ship-to list screen. onActivityResult only handles results that carry
	 * this code.
	 */
	private final int Add_ID=4;

	private Button btnDelivery;
	private EditText etDlvryDate;
	private ListView lstAddress;

	protected cls_edit_text.cls_button btnShipTo;
	protected EditText txtShipToCode;
	protected EditText txtPOBOX;
	protected EditText txtAdd1;
	protected EditText txtAdd2;
	protected EditText txtAdd3;
	protected EditText txtAdd4;
	protected EditText txtCity;
	protected EditText txtStreet;
	protected EditText txtTel;
	protected Spinner zoneSpinner;
	protected ArrayAdapter<Object> adapterShipToName;

	protected cls_edit_text.cls_button btnDate;
	private String strCustCode="";
	/**
	 * Holds the date last picked in a DatePickerDialog. It starts at the current moment, so until
	 * a date is picked the picker opens on today.
	 */
	protected Calendar expiryDateCalendar= Calendar.getInstance();
	private EditText etShipToName;

	private String strAdd1="";
	private String strAdd2="";
	private String strAdd3="";
	private String strAdd4="";
	private String strCity="";
	private String strPostCode="";
	/**
	 * Delivery date as plain text. The save item returns this field rather than the text of the
	 * date widgets, so the widgets must be kept in step with it whenever it changes.
	 */
	private String strDlvryDate="";
	private String strTxnStatus="";
	private String strStreet="";
	private String strTel="";
	/**
	 * Zone code from the intent. It preselects a spinner entry and is updated whenever the user
	 * picks another zone.
	 */
	private String selectedZone="";

	private String strShipToCode;

	private SwitchAdapter sa;
	/**
	 * Parallel arrays filled by LoadShipToNameList. Index i in all four describes the same cursor
	 * row, and SwitchAdapter reads them by row position.
	 */
	private String[] strShipToCodeList;
	private String[] strShipToNameList;
	private String[] strShipToAdd1 ;
	private String[] strShipToAdd2;
	private String strShipToName;
	private String salesOrgCode=null;
	private String distChannel=null;
	private String division=null;

	
	private cls_txn_so_new objSO=new cls_txn_so_new();
	
	private cls_edit_text txtShipToName,txtDlvryDate;
	/**
	 * Set only when the customer code starts with the one-time-customer prefix from setup. It
	 * switches on the editable address, telephone, street and zone controls.
	 */
	private boolean bIsOneTimeCust=false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_txn_so_add_new);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		String strPartialDlvry="";
		String strDlvryBlk="";
		try{
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			// Without extras, every field keeps its empty-string default. The strings read from
			// the bundle can be null when a key is absent.
			if (myBundle != null){
				strCustCode=myBundle.getString("Cust_Code");
				strShipToCode=myBundle.getString("Ship_To_Code");
				strShipToName=myBundle.getString("Ship_To_Name");
				strAdd1=myBundle.getString("Add1");
				strAdd2=myBundle.getString("Add2");
				strAdd3=myBundle.getString("Add3");
				strAdd4=myBundle.getString("Add4");
				strCity=myBundle.getString("City");
				strTxnStatus=myBundle.getString("txn_status");
				strPostCode=myBundle.getString("PO_BOX");
				strPartialDlvry=myBundle.getString("Partial_Dlvry");
				strDlvryBlk=myBundle.getString("Dlvry_Blk");
				strDlvryDate=myBundle.getString("dlvy_date");
				strStreet=myBundle.getString("Street");
				strTel=myBundle.getString("Tel");
				selectedZone=myBundle.getString("ZoneCode");
				distChannel= myBundle.getString("dist_ch", null);
				division= myBundle.getString("division", null);
				salesOrgCode= myBundle.getString("sales_org", null);
				myBundle.getBoolean("first_load");

			}

			// With no delivery date passed in, the date defaults to today plus the number of days
			// in the dlvy_date_no setting. For example, "3" gives three days from now, and an
			// empty setting counts as 0, which gives today.
			if(strDlvryDate==null||strDlvryDate.equals("")){
				String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");
				if(strDlvryDateNo.equals("")){
					strDlvryDateNo = "0";
				}
				Calendar calDateOut = Calendar.getInstance();
				// A non-numeric setting makes parseInt throw. The outer catch then shows an error,
				// and the rest of the screen setup does not run.
				calDateOut.add(Calendar.DATE, Integer.parseInt(strDlvryDateNo));
				strDlvryDate = cls_format.formatShortDate(calDateOut);
			}

			txtDlvryDate =  ((cls_edit_text)findViewById(R.id.txn_so_add_dlvry_date));
			btnDate= txtDlvryDate.newButton(R.drawable.ic_menu_calender);
			txtDlvryDate.add(btnDate, 0);
			txtDlvryDate.setEnabled(false);

			etDlvryDate =txtDlvryDate.getEditText();
			etDlvryDate.setHint(R.string.DlvryDateHints);
			etDlvryDate.setOnClickListener(this);
			etDlvryDate.setEnabled(false);

			// The read-only field shows the hint text, a colon and the date, so its text is never
			// just the date.
			etDlvryDate.setText(getString(R.string.DlvryDateHints)+":"+strDlvryDate);

			btnDate.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Opens the picker on the last picked date, or on today if none has been
					// picked yet.
					new DatePickerDialog(cls_so_add.this,DatePicerPayTerm,
							expiryDateCalendar.get(Calendar.YEAR),
							expiryDateCalendar.get(Calendar.MONTH),
							expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}});


			txtShipToName = ((cls_edit_text)findViewById(R.id.txn_so_add_txt_customer));
			btnShipTo = txtShipToName.newButton(R.drawable.ic_menu_dlvry);
			txtShipToName.add(btnShipTo, 0);

			etShipToName = txtShipToName.getEditText();
			etShipToName.setHint(R.string.ShipToHints);
			etShipToName.setOnClickListener(this);

			// With txn_so_altship set to "1", the ship-to button stays visible. In both cases the
			// name field itself is disabled, so the ship-to can only change through the button's
			// list screen or the inline list.
			String strSetValue = cls_variable.retrieveSetupSettingValue("txn_so_altship");
			if(strSetValue.equals("1")){
				txtShipToName.setEnabled(false);
				etShipToName.setEnabled(false);
			}else{
				btnShipTo.setVisibility(View.INVISIBLE);
				txtShipToName.setEnabled(false);
				etShipToName.setEnabled(false);
			}

			btnShipTo.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					ShowAddList();
				}});

			//dlvry date
			btnDelivery = ((Button) findViewById(R.id.txn_so_add_btn_delivery_date));
			// Seeds the picker from strDlvryDate when the button already shows a date. It falls
			// back to expiryDateCalendar when the button still shows only the hint.
			btnDelivery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					String date = btn.getText().toString();
					// After UpdateExpiryDateLabel runs, the button text is "hint : date", which no
					// longer equals the bare hint, so later clicks take this branch.
					if (date != null && !date.equals(getString(R.string.DlvryDateHints)) ){
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						try {
							// strDlvryDate must be in yyyy-MM-dd form. Otherwise the parse fails,
							// only a debug log line is written and no picker opens.
							Date dateObj = dateFormat.parse(strDlvryDate);
							Calendar cal = Calendar.getInstance();
							cal.setTime(dateObj);
							DatePickerDialog datePickerDialog = new DatePickerDialog(cls_so_add.this,DatePicerPayTerm,
									cal.get(Calendar.YEAR),
									cal.get(Calendar.MONTH),
									cal.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.show();
						} catch (ParseException e) {
							Log.d("cls_so_add_new","ParseException for date");
						}
					} else {
						new DatePickerDialog(cls_so_add.this,DatePicerPayTerm,
								expiryDateCalendar.get(Calendar.YEAR),
								expiryDateCalendar.get(Calendar.MONTH),
								expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
					}
				}});
			// Shows the raw date on the button. A date picked later replaces this with "hint :
			// date".
			if(strDlvryDate.length()>0){
				btnDelivery.setText(strDlvryDate);
			}

			lstAddress = (ListView) findViewById(R.id.txn_so_add_lvShipTo);

			txtShipToCode = (EditText) findViewById(R.id.txn_so_add_txt_cust_code);
			txtPOBOX = (EditText) findViewById(R.id.txn_so_add_txt_po_box);
			txtAdd1 = (EditText) findViewById(R.id.txn_so_add_txt_add1);
			txtAdd2 = (EditText) findViewById(R.id.txn_so_add_txt_add2);
			txtAdd3 = (EditText) findViewById(R.id.txn_so_add_txt_add3);
			txtAdd4 = (EditText) findViewById(R.id.txn_so_add_txt_add4);
			txtCity = (EditText) findViewById(R.id.txn_so_add_txt_city);
			txtStreet = (EditText) findViewById(R.id.txn_so_add_txt_street);
			txtTel = (EditText) findViewById(R.id.txn_so_add_txt_tel);

			chkPartialDlvry = (CheckBox) findViewById(R.id.chkPartialDlvry);
			chkDlvryBlk = (CheckBox) findViewById(R.id.chkDlvryBlk);

			zoneSpinner = (Spinner) findViewById(R.id.txn_so_add_spinner_transportation_zone);

			// Only the exact value "Y" ticks a box. Any other value, including an empty one,
			// leaves it unticked.
			if(strPartialDlvry.equals("Y")){
				chkPartialDlvry.setChecked(true);
			}else{
				chkPartialDlvry.setChecked(false);
			}

			if(strDlvryBlk.equals("Y")){
				chkDlvryBlk.setChecked(true);
			}else{
				chkDlvryBlk.setChecked(false);
			}
			
			//set dlvry date and dlvry blk to non-editable for rtm
			if ("1".equals(cls_variable.retrieveSetupSettingValue("rtm"))) {
				// When the rtm setting is "1", the delivery date and delivery block cannot be
				// changed here.
				btnDelivery.setEnabled(false);
				chkDlvryBlk.setEnabled(false);
			}
			
			txtPOBOX.setText(strPostCode);
			txtAdd1.setText(strAdd1);
			txtAdd2.setText(strAdd2);
			txtAdd3.setText(strAdd3);
			txtAdd4.setText(strAdd4);
			txtCity.setText(strCity);
			etShipToName.setText(strShipToName);
			txtShipToCode.setText(strShipToCode);
			
			//set taxid for rtm
			if ("1".equals(cls_variable.retrieveSetupSettingValue("rtm"))) {
				// The rtm mode also shows the customer's tax id, looked up by customer code, as an
				// extra field.
				LinearLayout llTaxId = (LinearLayout) findViewById(R.id.rtm_taxid_layout);
				llTaxId.setVisibility(View.VISIBLE);
				String strTaxId = RtmSODBHelper.getCustomerTaxId(strCustCode);  
	            EditText txtTaxId = (EditText) findViewById(R.id.txn_so_add_txt_taxid);
	            txtTaxId.setText(strTaxId);
			}
			
			String oneTimeCustCode = cls_variable.retrieveSetupSettingValue("one_time_customer");

			//Setup setting supports a "One time customer" code prefix
			//For one time customer, allow user to edit the address, telephone, street and transportation zone
			if(oneTimeCustCode!=null && (!("".equals(oneTimeCustCode)))){
				// The test only runs when a non-empty prefix is configured, so with no prefix
				// every customer is treated as a regular one.
				if(strCustCode.startsWith(oneTimeCustCode)){
					bIsOneTimeCust = true;
				}else {
					bIsOneTimeCust = false;
				}
			}

			// For a one-time customer, the code, PO box, address and city fields become editable
			// text inputs, and they are filled again from the intent values.
			if(bIsOneTimeCust) {
				txtShipToCode.setFocusable(true);
				txtShipToCode.setEnabled(true);
				txtShipToCode.setFocusableInTouchMode(true);
				txtShipToCode.setInputType(InputType.TYPE_CLASS_TEXT);

				txtPOBOX.setEnabled(true);
				txtPOBOX.setFocusable(true);
				txtPOBOX.setFocusableInTouchMode(true);
				txtPOBOX.setInputType(InputType.TYPE_CLASS_TEXT);

				txtAdd1.setEnabled(true);
				txtAdd1.setFocusable(true);
				txtAdd1.setFocusableInTouchMode(true);
				txtAdd1.setInputType(InputType.TYPE_CLASS_TEXT);

				txtAdd2.setEnabled(true);
				txtAdd2.setFocusable(true);
				txtAdd2.setFocusableInTouchMode(true);
				txtAdd2.setInputType(InputType.TYPE_CLASS_TEXT);

				txtAdd3.setEnabled(true);
				txtAdd3.setFocusable(true);
				txtAdd3.setFocusableInTouchMode(true);
				txtAdd3.setInputType(InputType.TYPE_CLASS_TEXT);

				txtAdd4.setEnabled(true);
				txtAdd4.setFocusable(true);
				txtAdd4.setFocusableInTouchMode(true);
				txtAdd4.setInputType(InputType.TYPE_CLASS_TEXT);

				txtCity.setEnabled(true);
				txtCity.setFocusable(true);
				txtCity.setFocusableInTouchMode(true);
				txtCity.setInputType(InputType.TYPE_CLASS_TEXT);

				txtPOBOX.setText(strPostCode);
				txtAdd1.setText(strAdd1);
				txtAdd2.setText(strAdd2);
				txtAdd3.setText(strAdd3);
				txtAdd4.setText(strAdd4);
				txtCity.setText(strCity);
				etShipToName = txtShipToName.getEditText();
				etShipToName.setText(strShipToName);
				txtShipToCode.setText(strShipToCode);
				
				if("in".equals(getResources().getConfiguration().locale.getLanguage())){
					//show customer name;
					((TextView)findViewById(R.id.txn_so_add_lbl_add1)).setText(R.string.txn_so_add_lbl_cust_name);
					//show address 1 title
					TextView tv = (TextView)findViewById(R.id.txn_so_add_lbl_add2);
					tv.setText(R.string.txn_so_add_lbl_add1);
					//show address 2 title
					tv = (TextView)findViewById(R.id.txn_so_add_lbl_add3);
					tv.setText(R.string.txn_so_add_lbl_add2);
					//show address 3 title
					tv = (TextView)findViewById(R.id.txn_so_add_lbl_add4);
					tv.setText(R.string.txn_so_add_lbl_add3);
				}
				//show telephone control
				LinearLayout layout = (LinearLayout) findViewById(R.id.tel_layout);
				// Telephone, street and zone controls are shown only to one-time customers. For
				// other customers their layouts stay as the layout file sets them, and save sends
				// an empty zone when the zone layout is hidden.
				layout.setVisibility(View.VISIBLE);
				txtTel.setEnabled(true);
				txtTel.setInputType(InputType.TYPE_CLASS_TEXT);
				txtTel.setText(strTel);

				//show street control
				layout = (LinearLayout) findViewById(R.id.street_layout);
				layout.setVisibility(View.VISIBLE);
				txtStreet.setEnabled(true);
				txtStreet.setInputType(InputType.TYPE_CLASS_TEXT);
				txtStreet.setText(strStreet);
				
				//show transportation zone spinner
				layout = (LinearLayout) findViewById(R.id.zone_layout);
				layout.setVisibility(View.VISIBLE);
				// The first spinner entry is the "select" placeholder built by
				// retrieveTransportationZone, so the list is never empty.
				ZoneAdapter adapter = new ZoneAdapter(this, android.R.layout.simple_dropdown_item_1line, retrieveTransportationZone());
				zoneSpinner.setAdapter(adapter);
				// Each selection copies the entry's zone code into selectedZone. Choosing the
				// placeholder stores the placeholder text itself.
				zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						TransportationZoneData data = (TransportationZoneData)((ZoneAdapter)arg0.getAdapter()).getItem(arg2);
						selectedZone = data.zone;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}});
				
				// Preselects the zone passed in by matching its code. An unknown code returns -1
				// and leaves the spinner on the placeholder.
				if(!"".equals(selectedZone)){
					int pos = adapter.getPosition(selectedZone);
					if(pos!=-1){
						zoneSpinner.setSelection(pos);
					}
				}
				
			} 

			// Check setting lock for partial delivery and block delivery
			if(!cls_variable.retrieveLockSettingValue("partial_dlvy").equals("1")){
				// A checkbox is removed from view unless its lock setting is "1". A hidden box
				// still reports its checked state when saving.
				chkPartialDlvry.setVisibility(View.GONE);
			}
			if(!cls_variable.retrieveLockSettingValue("dlvy_blk").equals("1")){
				chkDlvryBlk.setVisibility(View.GONE);
			}

			// These calls run after the widgets and intent values are set up, because they write
			// into the address fields and list. SetupControls runs last so it can disable whatever
			// the earlier steps enabled.
			LoadShipToName();
			LoadShipToNameList();
			SetupControls();
		}catch(Exception ex){
			cls_dialog.Err(this,"cls_so_add.onCreate:" + ex.getMessage());
		}
	}


	/**
	 * Locks every input for statuses P, S, C and X. matches() with these one-letter patterns only
	 * succeeds when the whole status is exactly that letter.
	 */
	public void SetupControls()throws Exception{
		if (strTxnStatus.matches("P")||strTxnStatus.matches("S")||strTxnStatus.matches("C")||strTxnStatus.matches("X")){
			txtPOBOX.setEnabled(false);
			txtAdd1.setEnabled(false);
			txtAdd2.setEnabled(false);
			txtAdd3.setEnabled(false);
			txtAdd4.setEnabled(false);
			txtCity.setEnabled(false);
			txtStreet.setEnabled(false);
			txtTel.setEnabled(false);
			zoneSpinner.setEnabled(false);
			txtShipToCode.setEnabled(false);
			txtShipToName.setEnabled(false);
			etShipToName.setEnabled(false);
			chkPartialDlvry.setEnabled(false);
			chkDlvryBlk.setEnabled(false);
			txtDlvryDate.setEnabled(false);
			etDlvryDate.setEnabled(false);
			btnShipTo.setVisibility(View.INVISIBLE);
			btnDate.setVisibility(View.INVISIBLE);
			btnDelivery.setEnabled(false);
		}
	}
	/**
	 * Auto-fills the ship-to only when the customer has exactly one row. With zero or several rows
	 * the loop reads codes but changes nothing, so the values from the intent stay.
	 */
	private void LoadShipToName(){
		Cursor cur = null;
		try{


			// The org-filtered query is used only when sales org, distribution channel and
			// division were all passed in. Otherwise the lookup uses the customer code alone.
			if(distChannel!=null&&salesOrgCode!=null&&division!=null){
				cur =  SOTHCGDBHelper.shipToName(strCustCode,salesOrgCode,distChannel,division);
			}else{
				cur =  cls_txn_so_new.ShipToName(this, strCustCode);
			}

			String strSelectShiptoCode="";
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				strSelectShiptoCode = cur.getString(cur.getColumnIndex("shipto_code"));
				if(cur.getCount()==1){
					strShipToCode=strSelectShiptoCode;
					// LoadAddress keeps any non-empty address values that came from the intent, so
					// a lone match does not overwrite edits from the order screen.
					LoadAddress(strSelectShiptoCode);
					etShipToName.setText(cur.getString(cur.getColumnIndex("shipto_name")));
					txtShipToCode.setText(strShipToCode);
				}
				cur.moveToNext();
			}
		}catch(Exception e){
			cls_dialog.Err(this,"cls_so_add.LoadShipToName:" + e.getMessage());
		}finally{
			if(cur!=null) cur.close();
		}
	}

	/**
	 * Opens the ship-to list screen for this customer. The chosen row comes back through
	 * onActivityResult under Add_ID.
	 */
	private void ShowAddList(){
		Bundle Data = new Bundle();
		Data.putString("Cust_Code",strCustCode);

		Intent IntentAddList = new Intent(this,cls_so_add_list.class);
		Bundle txnBundle = new Bundle();
		IntentAddList.putExtras(txnBundle);
		IntentAddList.putExtras(Data);
		startActivityForResult(IntentAddList, Add_ID);
	}

	/**
	 * Stores the picked day in expiryDateCalendar, then validates and shows it. A ParseException
	 * from the validation is swallowed, which leaves the labels unchanged.
	 */
	protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view,
                                  int year,
                                  int monthOfYear,
                                  int dayOfMonth)
        {
				try{
					expiryDateCalendar.set(Calendar.YEAR, year);
					expiryDateCalendar.set(Calendar.MONTH,monthOfYear);
					expiryDateCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
					UpdateExpiryDateLabel();
				}catch(ParseException e){
				}

        }
    };

    /**
     * Rejects dates before today but accepts today. For example, with today being day 10, picking
     * day 9 gives compareTo greater than 0 and shows a warning, while picking day 10 gives 0 and
     * is accepted.
     */
    private void UpdateExpiryDateLabel() throws ParseException{

		//selected date
		String strToDate =cls_format.formatShortDate( expiryDateCalendar.getTime());
		final SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates go through formatShortDate and back through yyyy-MM-dd parsing, which drops
		// the time of day. Without that, picking today could compare as earlier than the current
		// moment.
		Date dateFrDate = curFormater.parse(cls_format.formatShortDate(expiryDateCalendar.getTime()));
		Date dateToDate= curFormater.parse(cls_format.formatShortDate(Calendar.getInstance().getTime()));

        if(dateToDate.compareTo(dateFrDate) > 0){
			cls_dialog.Warning(this, getString(R.string.strDeliveryToday));
        }else{
            
			// On acceptance the date is stored for saving and shown in both the read-only field
			// and the button.
			strDlvryDate = strToDate;
			etDlvryDate.setText(getString(R.string.DlvryDateHints)+":"+strToDate);
			btnDelivery.setText(getString(R.string.DlvryDateHints)+" : "+strToDate);
        }
	}

    /**
     * Fills the ship-to from the list screen's result. A cancelled or unknown request changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Bundle myReturnedData;
    	String strShipToName;
    	// This local shadows the field, so a pick from the list screen updates the visible code
    	// field but not strShipToCode.
    	String strShipToCode;
    	switch (requestCode) {
    	case Add_ID:
    		if (resultCode == Activity.RESULT_OK) {
    			try{
    				myReturnedData = data.getExtras();
    				strShipToName = myReturnedData.getString("Ship_To_Name");
    				strShipToCode = myReturnedData.getString("Ship_To_Code");
    				
    				etShipToName.setText(strShipToName);
    				txtShipToCode.setText(strShipToCode);
    				// Overwrites every address field from the database, even fields the user had
    				// edited.
    				LoadAddress2(strShipToCode);
    				
    			}catch(Exception ex){
    				cls_dialog.Err(this, ex.getMessage());
    			}
    		}
    		break;
    	default:
    		break;
        }
    	}
	
	/**
	 * Fills PO box, address lines and city from the ship-to's stored address. If the cursor has
	 * several rows, the last row's values remain.
	 */
	private void LoadAddress2(String strShipToCode1){
		Cursor cur = null;
		try{

			if(distChannel!=null&&salesOrgCode!=null&&division!=null){
				cur =  SOTHCGDBHelper.shipToAddress(strShipToCode1,salesOrgCode,distChannel,division);
			}else{
				cur =  objSO.ShipToAddress(this, strShipToCode1);
			}

			int i =0;
			cur.moveToFirst();
			// The counter i is increased but not read.
			while (cur.isAfterLast() == false) {
				
				txtPOBOX.setText(cur.getString(cur.getColumnIndex("pobox")));
			
				txtAdd1.setText(cur.getString(cur.getColumnIndex("add_1")));
			
				txtAdd2.setText(cur.getString(cur.getColumnIndex("add_2")));
			
				txtAdd3.setText(cur.getString(cur.getColumnIndex("add_3")));
			
				txtAdd4.setText(cur.getString(cur.getColumnIndex("add_4")));
			
				txtCity.setText(cur.getString(cur.getColumnIndex("city")));
				
				
				cur.moveToNext();
				i++;
			}
	
		}catch(Exception e){
			cls_dialog.Err(this,"cls_so.LoadAddress:" + e.getMessage());
		}finally{
			if(cur!=null) cur.close();
		}
	}
	/**
	 * Same lookup as LoadAddress2, but a non-empty value passed in from the order screen takes
	 * priority over the stored one for each field.
	 */
	private void LoadAddress(String strShipToCode1){
		Cursor cur = null;
		try{

			if(distChannel!=null&&salesOrgCode!=null&&division!=null){
				cur =  SOTHCGDBHelper.shipToAddress(strShipToCode1,salesOrgCode,distChannel,division);
			}else{
				cur =  objSO.ShipToAddress(this, strShipToCode1);
			}

			cur.moveToFirst();
			while (cur.isAfterLast() == false) {

				//Preserve the values from SO entry page when present
				if("".equals(strPostCode)){
					// For example, if Add1 came in as "Gate B" and the database holds "Main St",
					// the field keeps "Gate B". An empty Add1 would show "Main St" instead.
					txtPOBOX.setText(cur.getString(cur.getColumnIndex("pobox")));
				}else{
					txtPOBOX.setText(strPostCode);
				}
				
				if("".equals(strAdd1)){
					txtAdd1.setText(cur.getString(cur.getColumnIndex("add_1")));
				}else{
					txtAdd1.setText(strAdd1);
				}

				if("".equals(strAdd2)){
					txtAdd2.setText(cur.getString(cur.getColumnIndex("add_2")));
				}else{
					txtAdd2.setText(strAdd2);
				}
			
				if("".equals(strAdd3)){
					txtAdd3.setText(cur.getString(cur.getColumnIndex("add_3")));
				}else{
					txtAdd3.setText(strAdd3);
				}
			
				if("".equals(strAdd4)){
					txtAdd4.setText(cur.getString(cur.getColumnIndex("add_4")));
				}else{
					txtAdd4.setText(strAdd4);
				}
				
				if("".equals(strCity)){
					txtCity.setText(cur.getString(cur.getColumnIndex("city")));
				}else{
					txtCity.setText(strCity);
				}
				
				cur.moveToNext();
			}
			
		}catch(Exception e){
			cls_dialog.Err(this,"cls_so.LoadAddress:" + e.getMessage());
		}finally{
			if(cur!=null) cur.close();
		}
	}
	
	/**
	 * Builds the zone list with the "select" placeholder first, followed by one entry per cursor
	 * row. On a query error the list still holds the placeholder.
	 */
	private ArrayList<TransportationZoneData> retrieveTransportationZone(){
		ArrayList<TransportationZoneData> zoneList = new ArrayList<TransportationZoneData>();

		// The placeholder's zone is the localised "select" text and its description is empty. The
		// save handler compares against that same text to send an empty zone code.
		zoneList.add(new TransportationZoneData(getResources().getString(R.string.strSelect), ""));

		try{
			Cursor cur = objSO.retrieveTransportationZoneForOneTimeCust();
			if(cur!=null){
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					String zone = cur.getString(cur.getColumnIndex("transportation_zone"));
					String desc = cur.getString(cur.getColumnIndex("transportation_desc"));
					zoneList.add(new TransportationZoneData(zone, desc));
					cur.moveToNext();
				}

				cur.close();
			}
			
		}catch(Exception e){
			cls_dialog.Err(this,"cls_so_add.retrieveTransportationZone:" + e.getMessage());
		}

		return zoneList;
	}

	/**
	 * Renders the inline ship-to list from the parallel arrays. The base adapter is given the code
	 * array only to set the row count.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context, android.R.layout.simple_expandable_list_item_1,strShipToCodeList);
			this.context = context;
		}



		/**
		 * Each row shows code, name and the first two address lines for the same index. A recycled
		 * view is reused, and only its labels are set again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = strShipToCodeList[position];
			String item2 = strShipToNameList[position];
			String item3 = strShipToAdd1[position];
			String item4 = strShipToAdd2[position];


			if (convertView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				convertView = inflater.inflate(R.layout.frm_txn_so_add_item_list, null);
				TextView label = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_code);
				label.setText(item);

				TextView label2 = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_name);
				label2.setText(item2);

				TextView label3 = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add1);
				label3.setText(item3);

				TextView label4 = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add2);
				label4.setText(item4);

			} else {
				TextView label = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_code);
				label.setText(item);

				TextView label2 = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_name);
				label2.setText(item2);

				TextView label3 = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add1);
				label3.setText(item3);

				TextView label4 = (TextView) convertView
						.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_add2);
				label4.setText(item4);
			}
			return convertView;
		}

	}

	/**
	 * Fills the inline list with every ship-to row of the customer, using the same query choice as
	 * LoadShipToName.
	 */
	private void LoadShipToNameList(){
		Cursor cur = null;
		try{

			if(distChannel!=null&&salesOrgCode!=null&&division!=null){
				cur =  SOTHCGDBHelper.shipToName(strCustCode,salesOrgCode,distChannel,division);
			}else{
				cur =  cls_txn_so_new.ShipToName(this, strCustCode);
			}

			// All four arrays take the cursor's row count, so each index used in the loop is in
			// range.
			strShipToCodeList= new String[cur.getCount()];
			strShipToNameList= new String[cur.getCount()];
			strShipToAdd1=new String[cur.getCount()];
			strShipToAdd2=new String[cur.getCount()];

			int i=0;
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				strShipToCodeList[i] = cur.getString(cur.getColumnIndex("shipto_code"));
				strShipToNameList[i] = cur.getString(cur.getColumnIndex("shipto_name"));
				strShipToAdd1[i] = cur.getString(cur.getColumnIndex("add_1"));
				strShipToAdd2[i] = cur.getString(cur.getColumnIndex("add_2"));


				cur.moveToNext();
				i++;
			}

			// The adapter is created after the arrays are filled, because its constructor and
			// getView read them directly.
			sa = new SwitchAdapter(this);

			lstAddress.setAdapter(sa);
			lstAddress.setItemsCanFocus(false);

			lstAddress.setOnItemClickListener(this);
		}catch(Exception e){
			cls_dialog.Err(this,"cls_so_add_list.LoadShipToName:" + e.getMessage());
		}finally{
			if(cur!=null) cur.close();
		}
	}
	public void onClick(View v){

	}

	/**
	 * Takes the code and name from the tapped row's own labels. The selection therefore follows
	 * what the row displays.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
		TextView tvShipToCode = (TextView) arg1.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_code);
		TextView tvShipToName = (TextView) arg1.findViewById(R.id.txn_so_add_item_list_lbl_ship_to_name);
		String strSelectedShipTo = tvShipToCode.getText().toString();
		String strSelectedShipName = tvShipToName.getText().toString();

		try {

			etShipToName.setText(strSelectedShipName);
			txtShipToCode.setText(strSelectedShipTo);
			// Unlike a pick from the list screen, a tap here also updates strShipToCode before the
			// stored address overwrites the fields.
			strShipToCode= strSelectedShipTo;
			LoadAddress2(strSelectedShipTo);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.txn_so_dtl_menu, menu);
		return true;
	}

	@Override
	public void onBackPressed(){

		//close the frame unless status is blank or draft
		if(!(strTxnStatus.isEmpty() || strTxnStatus.equals("K"))) {
			super.onBackPressed();
			return;
		}
		boolean strSetValue12 = cls_variable.retrieveLockSetting("txn_so_future_pricing");
		if(strSetValue12){
			cls_dialog.Err(this,getString(R.string.txn_click_save));
			return;
		}
		//ask dialog if status is blank or draft
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strConfirmExit)
				.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		exitConfirmDialogBox.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent mLocalIntent = new Intent();
		Bundle mBundle = new Bundle();
		switch (item.getItemId()) {
			// The Up button closes without setting a result.
			case android.R.id.home:
				finish();
				return true;
			case R.id.frm_mnu_so_dtl_save:
				try {
					// The keys match those onCreate reads, so the caller can pass the returned
					// bundle back in when it reopens this screen.
					mBundle.putString("Ship_To_Code", txtShipToCode.getText().toString());
					mBundle.putString("Ship_To_Name", etShipToName.getText().toString());
					mBundle.putString("PO_BOX", txtPOBOX.getText().toString());
					mBundle.putString("Add1", txtAdd1.getText().toString());
					mBundle.putString("Add2", txtAdd2.getText().toString());
					mBundle.putString("Add3", txtAdd3.getText().toString());
					mBundle.putString("Add4", txtAdd4.getText().toString());
					mBundle.putString("City", txtCity.getText().toString());
					mBundle.putString("Street", txtStreet.getText().toString());
					mBundle.putString("Tel", txtTel.getText().toString());
					
					// Sends a zone only when the zone layout is visible, which is the
					// one-time-customer case. The placeholder entry is sent as an empty code.
					LinearLayout zoneLayout = (LinearLayout) findViewById(R.id.zone_layout);
					if(zoneLayout.getVisibility()==View.VISIBLE){
						String zoneCode = ((TransportationZoneData)zoneSpinner.getSelectedItem()).zone;
						if(getResources().getString(R.string.strSelect).equals(zoneCode)){
							mBundle.putString("ZoneCode", "");
						}else{
							mBundle.putString("ZoneCode", zoneCode );
						}
					}else{
						mBundle.putString("ZoneCode", "");
					}

					if (chkPartialDlvry.isChecked()) {
						// The checkboxes are stored as "Y" or an empty string, the same values
						// onCreate tests for.
						mBundle.putString("Partial_Dlvry", "Y");
					} else {
						mBundle.putString("Partial_Dlvry", "");
					}
					if (chkDlvryBlk.isChecked()) {
						mBundle.putString("Dlvry_Blk", "Y");
					} else {
						mBundle.putString("Dlvry_Blk", "");
					}
					// The date comes from strDlvryDate, not from the text fields, which contain
					// the hint prefix.
					mBundle.putString("dlvy_date", strDlvryDate);
					mLocalIntent.putExtras(mBundle);
					setResult(Activity.RESULT_OK, mLocalIntent);
				} catch (Exception ex) {
					cls_dialog.Err(this, "cls_so_add.mnuSaveOnClick" + ex.getMessage());
				}
				finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One spinner entry: a zone code and its description. The placeholder entry has an empty
	 * description.
	 */
	private class TransportationZoneData {

		public String zone="";
		public String desc="";
		public TransportationZoneData(String zone, String desc) {
			this.zone = zone;
			this.desc = desc;
		}
	}
	
	/**
	 * Spinner adapter for zone entries. It keeps its own reference to the list so it can look up
	 * positions by zone code.
	 */
	private class ZoneAdapter extends ArrayAdapter<TransportationZoneData>{

		private int resLayoutId = -1;
		private ArrayList<TransportationZoneData> list;

		public ZoneAdapter(Context context, int textViewResourceId,
				ArrayList<TransportationZoneData> zoneList) {
			super(context, textViewResourceId, zoneList);
			resLayoutId = textViewResourceId;
			list = zoneList;
		}

		/**
		 * Linear search by zone code. It returns the first matching index, or -1 when no entry
		 * matches.
		 */
		public int getPosition(String zoneCode){

			for (int i = 0; i < list.size(); i++) {
				TransportationZoneData listItem = list.get(i);
				if(listItem.zone.equals(zoneCode)){
					return i;
				}
			}

			return -1;
		}

		/**
		 * The closed spinner shows "zone - desc", or just the zone when the description is empty,
		 * with the text centred.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TransportationZoneData item =list.get(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resLayoutId, null);
			}

			TextView tv = (TextView)convertView.findViewById(android.R.id.text1);
			if("".equals(item.desc)){
				tv.setText(item.zone);
			}else{
				tv.setText(item.zone+ " - " +item.desc);
			}
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			return convertView;

		}

		/**
		 * Lets the base adapter inflate or reuse the row, then replaces its text with the same
		 * zone label used in getView.
		 */
		@Override
		public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
			TransportationZoneData item =list.get(position);
			TextView v = (TextView) super.getView(position, convertView, parent);

			if("".equals(item.desc)){
				v.setText(item.zone);
			}else{
				v.setText(item.zone+ " - " +item.desc);
			}

			return v;
		}
		
	}
}

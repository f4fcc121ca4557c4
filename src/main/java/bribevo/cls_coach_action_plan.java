/*
 * Runs the coaching action-plan screen. It shows up to five numbered action plans with target
 * dates, collects manager and sales-rep sign-off, saves the coaching transaction and sends or
 * resends its email. The header, coaching rows, saved plans, the view flag and the score map
 * arrive as intent extras and are written into the fields. SaveActionPlan reads the fields back
 * into arryCoachActionPlan; back, save, email and state saving all call it. Two setup settings
 * choose the flow: either signatures are gathered through login checks and cls_capture_sign, whose
 * results come back in onActivityResult, or a manager name is picked from an autocomplete list and
 * saved after a confirmation. A sign button showing the viewsign label is how the code tracks that
 * a signature has been captured.
 */
package bribevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import ralnoria.cls_txn_coach;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import revamp.EPActivityBase;

import torsarel.ObjectClass;
import torsarel.cls_capture_sign;

public class cls_coach_action_plan extends EPActivityBase  implements View.OnClickListener
{
	/**
	 * Coaching rows from the "CoachData" extra. They are stored unchanged by SaveCoachData, read
	 * by CoachingEmail and kept across recreation in onSaveInstanceState.
	 */
	private ArrayList<CoachData> arryList = new ArrayList<CoachData>();
	private Button btnBack,btnSave,btnEmail,btnRepSign,btnManagerSign;
	private EditText etRepName,etManagerName,etManagerUserID,etManagerPassword,etRepUserID,etRepPassword;
	/**
	 * Header shared by every flow. Its manager and rep names are filled from signature results,
	 * the autocomplete field or the logged-in salesman, then persisted. onCreate reads it right
	 * after unpacking the extras, so without the "CoachHeader" extra the first dereference throws
	 * and control lands in onCreate's catch block.
	 */
	private CoachHeader coachHeader;
	private TextView tvManagerVirified,tvSalesrepVirified;
	private Calendar myCalendar = Calendar.getInstance();
	/**
	 * Rebuilt from the five plan fields by SaveActionPlan. Each entry's strActionPlan keeps its
	 * "n:" slot marker, which is the only thing that maps it back to a field.
	 */
	private ArrayList<CoachActionPlan> arryCoachActionPlan  = new ArrayList<CoachActionPlan>();
	private StringBuilder sbEmailContent = new StringBuilder();
	/**
	 * Maps a coaching title to its score text. CoachingEmail looks scores up by Data.strTitle.
	 */
	private HashMap<String, String> Point 	 = new HashMap<String,String>();
	private EditText etFirstActionPlan,etSecondActionPlan,etThirdActionPlan,etForthActionPlan,etFifthActionPlan;
	private EditText etFirstActionDate,etSecondActionDate,etThirdActionDate,etForthActionDate, etFifthActionDate;
	private EditText etComment;
	/**
	 * Outcome flag shared by both async tasks. doInBackground writes it off the UI thread and
	 * onPostExecute reads it on the UI thread.
	 */
	private Boolean blnMngrVerified = false;
	private ProgressDialog UpProgressBar;
	private AsyncTask<String,Void,String> mTask,mTaskEmail;
	private String strEmailBody = "";
	private Dialog dlgImg = null;
	/**
	 * Filled from the "isView" extra. Bundle.getBoolean returns false when the key is absent.
	 */
	private Boolean 		isView;
	/**
	 * A single picker dialog shared by all five date fields. Each field cancels any open picker
	 * before creating its own, so only one shows at a time.
	 */
	DatePickerDialog mDatePicker = null;
	/**
	 * Today's year, month and day, refreshed every time a date field opens the picker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * True when the "coach_verify_enable" setup value is "1". Set in onCreate before initControl,
	 * which reads it to decide whether to load the manager list.
	 */
	private boolean isVerificationNeeded = false;
	/**
	 * Only read when verification is on. When it is true, only the manager signature gates save
	 * and email.
	 */
	private boolean isMangerSignNeededOnly = false;

	/**************************************************************************************
	Function	: onCreate
	Description : called when the activity is first created.
	Parameter	: 1) Bundle
	**************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout has to be set before any findViewById call below, or every lookup would
        // return null.
        setContentView(R.layout.frm_txn_coach_action_plan);

        try
		{
        	btnBack 			= (Button)findViewById(R.id.btnBack);
        	btnSave 			= (Button)findViewById(R.id.btnSave);
        	btnEmail 			= (Button)findViewById(R.id.btnEmail);
        	btnRepSign 			= (Button)findViewById(R.id.btnRepSign);
        	btnManagerSign 		= (Button)findViewById(R.id.btnManagerSign);

        	etRepName 			= (EditText)findViewById(R.id.etRepName);
        	etManagerName 		= (EditText)findViewById(R.id.etManagerName);
        	etManagerUserID 	= (EditText)findViewById(R.id.etManagerUserID);
        	etManagerPassword 	= (EditText)findViewById(R.id.etManagerPassword);
        	tvManagerVirified 	= (TextView)findViewById(R.id.tvManagerVirified);

        	tvSalesrepVirified 	= (TextView)findViewById(R.id.tvSalesrepVirified);
            etRepUserID 		= (EditText)findViewById(R.id.etRepUserID);
            etRepPassword 		= (EditText)findViewById(R.id.etRepPassword);
            btnBack.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            btnEmail.setOnClickListener(this);
            btnRepSign.setOnClickListener(this);
            btnManagerSign.setOnClickListener(this);

			// This flag changes the layout here, and later the rules in Save, in the btnSave and
			// btnEmail handlers, and in initControl.
			isVerificationNeeded = "1".equals(cls_variable.retrieveSetupSettingValue("coach_verify_enable"));

        	// Verification mode shows the signature panel and hides the ll_verify_by row.
        	if(isVerificationNeeded)
            {
				LinearLayout llSignatureVerifyPanel = (LinearLayout) findViewById(R.id.ll_signature_panel);
				llSignatureVerifyPanel.setVisibility(View.VISIBLE);

				isMangerSignNeededOnly = "1".equals(cls_variable.retrieveSetupSettingValue("coach_verify_by_manager_only"));

				// Manager-only mode fills the rep name from the logged-in salesman and removes the
				// rep login fields, label and button with GONE, which also frees their layout
				// space.
				if(isMangerSignNeededOnly)
				{
					EditText edText = (EditText) findViewById(R.id.etRepName);
					edText.setText(cls_variable.getSalesmanName());

					edText = (EditText) findViewById(R.id.etRepUserID);
					edText.setVisibility(View.GONE);

					edText = (EditText) findViewById(R.id.etRepPassword);
					edText.setVisibility(View.GONE);

					TextView tv = (TextView) findViewById(R.id.tvSalesrepVirified);
					tv.setVisibility(View.GONE);

					Button btn = (Button) findViewById(R.id.btnRepSign);
					btn.setVisibility(View.GONE);
				}

				LinearLayout llVerifyBy = (LinearLayout) findViewById(R.id.ll_verify_by);
				llVerifyBy.setVisibility(View.GONE);
			}

        	// initControl runs first because it finds the plan and date fields that CallDatePicker
        	// and the plan loop below use. Both calls depend on isVerificationNeeded having been
        	// set above.
        	initControl();
        	CallDatePicker();
        	// Keeps the soft keyboard hidden when the screen opens.
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			// With no extras, coachHeader stays unset and the header reads below throw into the
			// catch block.
			if(myBundle != null)
			{
				coachHeader 		= (CoachHeader) myBundle.getParcelable("CoachHeader");
				arryList 			= (ArrayList<CoachData>) myBundle.<CoachData>getParcelableArrayList("CoachData");
				arryCoachActionPlan = (ArrayList<CoachActionPlan>) myBundle.<CoachActionPlan>getParcelableArrayList("arryCoachActionPlan");
				isView  			= myBundle.getBoolean("isView");
				Point 				= (HashMap<String, String>) myBundle.getSerializable("Point");
			}

			// Without verification, the stored manager name is passed through getManagerName
			// before it is shown or matched in the autocomplete field.
			if(!isVerificationNeeded)
			{
				coachHeader.strManagerName = cls_txn_coach.getManagerName(coachHeader.strManagerName);
			}

			// Each saved plan goes to the field whose "n:" marker its text contains. setText here
			// triggers that field's TextWatcher, which leaves the text unchanged because the
			// marker is already there.
			for(CoachActionPlan obj : arryCoachActionPlan)
			{
				if(obj.strActionPlan.contains("1:"))
				{
					etFirstActionPlan.setText(obj.strActionPlan);
					etFirstActionDate.setText(obj.strTargetDate);
				}
				if(obj.strActionPlan.contains("2:"))
				{
					etSecondActionPlan.setText(obj.strActionPlan);
					etSecondActionDate.setText(obj.strTargetDate);
				}
				if(obj.strActionPlan.contains("3:"))
				{
					etThirdActionPlan.setText(obj.strActionPlan);
					etThirdActionDate.setText(obj.strTargetDate);
				}
				if(obj.strActionPlan.contains("4:"))
				{
					etForthActionPlan.setText(obj.strActionPlan);
					etForthActionDate.setText(obj.strTargetDate);
				}
				if(obj.strActionPlan.contains("5:"))
				{
					etFifthActionPlan.setText(obj.strActionPlan);
					etFifthActionDate.setText(obj.strTargetDate);
				}
			}

			// View mode shows the stored names and labels both sign buttons viewsign, so a tap
			// opens the existing signature. It also disables Save.
			if(isView)
			{
				etRepName.setText(coachHeader.strSalesrepName);

				btnRepSign.setText(getString(R.string.viewsign));
				
				etManagerName.setText(coachHeader.strManagerName);
				btnManagerSign.setText(getString(R.string.viewsign));
				btnSave.setEnabled(false);

				if(!isVerificationNeeded)
				{
					AutoCompleteTextView actvManager = findViewById(R.id.actvManager);
					actvManager.setText(coachHeader.strManagerName);
				}
				else
				{
					if(isMangerSignNeededOnly)
					{
						etRepName.setText(cls_variable.getSalesmanName());
					}
				}
			}
			// Status "S" relabels the email button to resend. The comment dialog's save handler
			// branches on that label to pick resend or first send.
			if(coachHeader.strTxnStatus.equals("S"))
			{
				btnEmail.setText(getString(R.string.resend));
			}

			// A non-empty manager name counts as already verified. Visibility 4 is View.INVISIBLE,
			// which hides the login fields but keeps their space. The viewsign label makes save
			// and email treat the manager as signed.
			if(!coachHeader.strManagerName.equals(""))
			{
				etManagerName.setText(coachHeader.strManagerName);
				etManagerUserID.setVisibility(4);
				etManagerPassword.setVisibility(4);
				tvManagerVirified.setText(getString(R.string.ManagerVerified));
				btnManagerSign.setText(getString(R.string.viewsign));
			}

			// A null rep name means no rep sign-off applies: the salesman's name is filled in and
			// all rep sign controls are hidden. An empty string leaves the controls active so the
			// rep can still sign.
			if(coachHeader.strSalesrepName != null)
			{
				if(!coachHeader.strSalesrepName.equals(""))
				{
					etRepName.setText(coachHeader.strSalesrepName);
					etRepUserID.setVisibility(4);
					etRepPassword.setVisibility(4);
					tvSalesrepVirified.setText(getString(R.string.SalesrepVerified));
					btnRepSign.setText(getString(R.string.viewsign));
				}
			}
			else
			{
				etRepName.setText(cls_variable.getSalesmanName());
				etRepUserID.setVisibility(4);
				etRepPassword.setVisibility(4);
				tvSalesrepVirified.setVisibility(4);
				btnRepSign.setVisibility(4);
			}

    	}catch (Exception ex) {
            // Any failure while setting up is reported in an error dialog instead of ending the
            // activity. Views set up before the failure stay as they are.
            ex.printStackTrace();
            cls_dialog.Err(this,"cls_coach_action_plan.onCreate:" + ex.getMessage());
        }
    }

    /**
     * Finds the ten plan and date fields and gives each plan field a watcher that keeps its slot
     * marker. Without verification, it also fills the manager autocomplete list.
     */
    private void initControl()
    {
    	etFirstActionPlan 	= (EditText)findViewById(R.id.etFirstActionPlan);
    	etSecondActionPlan 	= (EditText)findViewById(R.id.etSecondActionPlan);
    	etThirdActionPlan 	= (EditText)findViewById(R.id.etThirdActionPlan);
    	etForthActionPlan 	= (EditText)findViewById(R.id.etForthActionPlan);
    	etFifthActionPlan 	= (EditText)findViewById(R.id.etFifthActionPlan);
    	
    	etFirstActionDate 	= (EditText)findViewById(R.id.etFirstActionDate);
    	etSecondActionDate  = (EditText)findViewById(R.id.etSecondActionDate);
    	etThirdActionDate 	= (EditText)findViewById(R.id.etThirdActionDate);
    	etForthActionDate 	= (EditText)findViewById(R.id.etForthActionDate);
    	etFifthActionDate 	= (EditText)findViewById(R.id.etFifthActionDate);
    	
    	// Keeps the "1:" marker at the front. Typing "a" into an empty field gives "a", which is
    	// rewritten to "1:a"; the watcher then runs again, finds the marker and stops. Deleting
    	// the colon from "1:" leaves "1", which is cleared to "", and the next pass turns "" back
    	// into "1:", so the field never stays fully empty once edited.
    	etFirstActionPlan.addTextChangedListener(new TextWatcher() 
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if(!s.toString().contains("1:"))
				{
					if(s.toString().equals("1"))
					{
						etFirstActionPlan.setText("");
					}
					else
					{
						etFirstActionPlan.setText("1:"+s.toString());
						// setText puts the cursor at the start, so it is moved to the end to let
						// typing continue after the marker.
						Selection.setSelection(etFirstActionPlan.getText(), etFirstActionPlan.getText().length());
					}
					
				}
			}
		});
    	
    	// Same marker rule as the first field, with "2:".
    	etSecondActionPlan.addTextChangedListener(new TextWatcher() 
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if(!s.toString().contains("2:"))
				{
					if(s.toString().equals("2"))
					{
						etSecondActionPlan.setText("");
					}
					else
					{
						etSecondActionPlan.setText("2:"+s.toString());
						Selection.setSelection(etSecondActionPlan.getText(), etSecondActionPlan.getText().length());
					}
					
				}
			}
		});
    	
    	// Same marker rule, with "3:".
    	etThirdActionPlan.addTextChangedListener(new TextWatcher() 
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if(!s.toString().contains("3:"))
				{
					if(s.toString().equals("3"))
					{
						etThirdActionPlan.setText("");
					}
					else
					{
						etThirdActionPlan.setText("3:"+s.toString());
						Selection.setSelection(etThirdActionPlan.getText(), etThirdActionPlan.getText().length());
					}
					
				}
			}
		});
    	
    	// Same marker rule, with "4:".
    	etForthActionPlan.addTextChangedListener(new TextWatcher() 
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if(!s.toString().contains("4:"))
				{
					if(s.toString().equals("4"))
					{
						etForthActionPlan.setText("");
					}
					else
					{
						etForthActionPlan.setText("4:"+s.toString());
						Selection.setSelection(etForthActionPlan.getText(), etForthActionPlan.getText().length());
					}
					
				}
			}
		});
    	
    	// Same marker rule, with "5:".
    	etFifthActionPlan.addTextChangedListener(new TextWatcher() 
    	{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if(!s.toString().contains("5:"))
				{
					if(s.toString().equals("5"))
					{
						etFifthActionPlan.setText("");
					}
					else
					{
						etFifthActionPlan.setText("5:"+s.toString());
						Selection.setSelection(etFifthActionPlan.getText(), etFifthActionPlan.getText().length());
					}
					
				}
			}
		});

		// The manager list only exists in the mode without signature verification. There, the
		// manager name typed or picked here is what btnSave saves.
		if(!isVerificationNeeded)
		{
			AutoCompleteTextView actvManager = findViewById(R.id.actvManager);

			try
			{
				ArrayList<ObjectClass> aryLstManager = cls_txn_coach.getManagerNameList();
				// A "select" entry with empty text is put at index 0, ahead of the names from the
				// database.
				aryLstManager.add(0, new ObjectClass(getString(R.string.strSelect),""));
				AutoSuggestAdapter spnManagerAdpt  = new AutoSuggestAdapter(this,android.R.layout.select_dialog_item, aryLstManager);

				// Suggestions appear after one typed character.
				actvManager.setThreshold(1);
		        actvManager.setAdapter(spnManagerAdpt);
		        actvManager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	public void onItemClick(AdapterView<?> adapterView, View returnedView, int position, long id)
					{
					   ObjectClass obj = (ObjectClass)adapterView.getItemAtPosition(position);
			           // Picking a suggestion writes its text into the header at once. btnSave
			           // later re-reads the field text, so typed text also counts.
			           coachHeader.strManagerName = obj.getText();
					}
		        });
			}catch(Exception ex){
				cls_Utils.appendLog("cls_coach_action_plan spnner manager list Error:" + ex.getMessage());

				// A "no such table" message gets a dedicated warning. Any other failure shows the
				// raw message.
				if(ex.getMessage().contains("no such table"))
					cls_Utils.doKeepDialog(cls_dialog.Warning(this, getString(R.string.strAdmTableMissing)));
				else
					cls_Utils.doKeepDialog(cls_dialog.Err(this, "Spinner manager list:" + ex.getMessage()));
			}
		}
    }

    private void CallDatePicker()
    {
    	// With no key listener, the date fields can't be typed into. Their text changes only
    	// through the picker or the clear icon.
    	etFirstActionDate.setKeyListener(null);
    	etSecondActionDate.setKeyListener(null);
    	etThirdActionDate.setKeyListener(null);
    	etForthActionDate.setKeyListener(null);
    	etFifthActionDate.setKeyListener(null);
    	
    	etFirstActionDate.setOnTouchListener(new View.OnTouchListener() 
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	// getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                	// right icon. With a width of 500 and an icon width of 40, an up-touch at
                	// x 460 or more within the field clears the date and closes any open picker.
                	if(event.getX() >= (etFirstActionDate.getWidth() - etFirstActionDate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) 
                	{
                		etFirstActionDate.setText("");
                		if (mDatePicker != null && mDatePicker.isShowing()) 
    					{
    						mDatePicker.cancel();
    					}
                		// Returning true consumes the touch so it causes nothing else.
                		return true;
                	}
                	else
                	{
                		// no date picker while the action plan is blank
                		if(null != etFirstActionPlan && etFirstActionPlan.getText().toString().replace("1:","").trim().length() == 0)
                		{
                			// The marker is removed and the text trimmed before the check, so a
                			// plan of "1:" or "1:   " counts as blank and no picker opens.
                			return false; //let default implementation handle
                		}
						
						// The picker opens on today, and setMinDate below blocks choosing an
						// earlier day.
						Calendar mcurrentDate = Calendar.getInstance();
						mYear = mcurrentDate.get(Calendar.YEAR);
						mMonth = mcurrentDate.get(Calendar.MONTH);
						mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

						if (mDatePicker != null && mDatePicker.isShowing()) 
						{
							mDatePicker.cancel();
						}
						mDatePicker = new DatePickerDialog(cls_coach_action_plan.this,new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) 
							{
								// Stored as year-month-day without zero padding. DatePicker months
								// start at zero, so month index 2 is written as 3.
								etFirstActionDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);		
							}
						}, mYear, mMonth, mDay);

						mDatePicker.setTitle(getString(R.string.mnu_reminder_memo_date));

						DatePicker datePicker  = mDatePicker.getDatePicker();
						datePicker.setMinDate(mcurrentDate.getTimeInMillis());
						mDatePicker.show();
                	}
                }
				// Down and move events return false so the field's normal touch handling still
				// runs.
				return false;
			}
		});
    	
    	// Same clear-icon and picker logic as the first date field, checked against the second
    	// plan.
    	etSecondActionDate.setOnTouchListener(new View.OnTouchListener() 
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	if(event.getX() >= (etSecondActionDate.getWidth() - etSecondActionDate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                	{
                		etSecondActionDate.setText("");
                		if (mDatePicker != null && mDatePicker.isShowing()) 
    					{
    						mDatePicker.cancel();
    					}
                		return true;
                	}
					else
					{
						// no date picker while the action plan is blank
						if(null != etSecondActionPlan && etSecondActionPlan.getText().toString().replace("2:","").trim().length() == 0)
						{
							return false;
						}
						
						Calendar mcurrentDate = Calendar.getInstance();
						mYear = mcurrentDate.get(Calendar.YEAR);
						mMonth = mcurrentDate.get(Calendar.MONTH);
						mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

						if (mDatePicker != null && mDatePicker.isShowing()) 
						{
							mDatePicker.cancel();
						}
						mDatePicker = new DatePickerDialog(cls_coach_action_plan.this,new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) 
							{
								etSecondActionDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);		
							}
						}, mYear, mMonth, mDay);

						mDatePicker.setTitle("Select date");

						DatePicker datePicker  = mDatePicker.getDatePicker();
						datePicker.setMinDate(mcurrentDate.getTimeInMillis());
						mDatePicker.show();
					}
                }
				return false;
			}
		});
    	
    	// Same clear-icon and picker logic, checked against the third plan.
    	etThirdActionDate.setOnTouchListener(new View.OnTouchListener() 
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	if(event.getX() >= (etThirdActionDate.getWidth() - etThirdActionDate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) 
                	{
                		etThirdActionDate.setText("");
                		if (mDatePicker != null && mDatePicker.isShowing())
    					{
    						mDatePicker.cancel();
    					}
                		return true;
	                }
					else
					{
						// no date picker while the action plan is blank
						if(null != etThirdActionPlan && etThirdActionPlan.getText().toString().replace("3:","").trim().length() == 0)
						{
							return false;
						}

						Calendar mcurrentDate = Calendar.getInstance();
						mYear = mcurrentDate.get(Calendar.YEAR);
						mMonth = mcurrentDate.get(Calendar.MONTH);
						mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

						if (mDatePicker != null && mDatePicker.isShowing())
						{
							mDatePicker.cancel();
						}
						mDatePicker = new DatePickerDialog(cls_coach_action_plan.this,new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth)
							{
								etThirdActionDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
							}
						}, mYear, mMonth, mDay);

						mDatePicker.setTitle("Select date");

						DatePicker datePicker  = mDatePicker.getDatePicker();
						datePicker.setMinDate(mcurrentDate.getTimeInMillis());
						mDatePicker.show();
					}
				}
				return false;
			}
		});
    	
    	// Same clear-icon and picker logic, checked against the fourth plan.
    	etForthActionDate.setOnTouchListener(new View.OnTouchListener() 
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				
                if(event.getAction() == MotionEvent.ACTION_UP) 
                {
                	if(event.getX() >= (etForthActionDate.getWidth() - etForthActionDate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) 
                	{
                		etForthActionDate.setText("");
                		if (mDatePicker != null && mDatePicker.isShowing()) 
    					{
    						mDatePicker.cancel();
    					}
                		return true;
	                }
					else
					{
						// no date picker while the action plan is blank
						if(null != etForthActionPlan && etForthActionPlan.getText().toString().replace("4:","").trim().length() == 0)
						{
							return false;
						}

						Calendar mcurrentDate = Calendar.getInstance();
						mYear = mcurrentDate.get(Calendar.YEAR);
						mMonth = mcurrentDate.get(Calendar.MONTH);
						mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

						if (mDatePicker != null && mDatePicker.isShowing())
						{
							mDatePicker.cancel();
						}
						mDatePicker = new DatePickerDialog(cls_coach_action_plan.this,new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth)
							{
								etForthActionDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
							}
						}, mYear, mMonth, mDay);

						mDatePicker.setTitle("Select date");

						DatePicker datePicker  = mDatePicker.getDatePicker();
						datePicker.setMinDate(mcurrentDate.getTimeInMillis());
						mDatePicker.show();
					}
				}
				return false;
			}
		});
    	
    	// Same clear-icon and picker logic, checked against the fifth plan.
    	etFifthActionDate.setOnTouchListener(new View.OnTouchListener() 
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;
				
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                	if(event.getX() >= (etFifthActionDate.getWidth() - etFifthActionDate.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) 
                	{
                		etFifthActionDate.setText("");
                		if (mDatePicker != null && mDatePicker.isShowing())
    					{
    						mDatePicker.cancel();
    					}
                		return true;
	                }
					else
					{
						// no date picker while the action plan is blank
						if(null != etFifthActionPlan && etFifthActionPlan.getText().toString().replace("5:","").trim().length() == 0)
						{
							return false;
						}
						
						Calendar mcurrentDate = Calendar.getInstance();
						mYear = mcurrentDate.get(Calendar.YEAR);
						mMonth = mcurrentDate.get(Calendar.MONTH);
						mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

						if (mDatePicker != null && mDatePicker.isShowing())
						{
							mDatePicker.cancel();
						}
						mDatePicker = new DatePickerDialog(cls_coach_action_plan.this,new DatePickerDialog.OnDateSetListener(){
							@Override
							public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth)
							{
								etFifthActionDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
							}
						}, mYear, mMonth, mDay);

						mDatePicker.setTitle("Select date");

						DatePicker datePicker  = mDatePicker.getDatePicker();
						datePicker.setMinDate(mcurrentDate.getTimeInMillis());
						mDatePicker.show();
					}
				}
				return false;
			}
		});
    }
    
    /**
     * Formats myCalendar's time as MM/dd/yy with the US locale and writes it into the given field.
     */
    private void updateActionDate(EditText et)
	{
	  String myFormat = "MM/dd/yy"; 
	  SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
	  et.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * In verification mode, saves at once because the signatures were already required by the
	 * caller. Otherwise, the save waits for the confirmation dialog, which also stores the header.
	 */
	private void Save()
	{
		cls_txn_coach objTxnCoach = new cls_txn_coach();
        try
        {
			if(isVerificationNeeded)
			{
				// The fields are gathered first so the plans stored match what is on screen.
				// UpdateTxnNo runs only if SaveCoachData did not throw.
				SaveActionPlan();
				cls_txn_coach.SaveCoachData(coachHeader,arryList,arryCoachActionPlan);
				cls_gen_txn_no.UpdateTxnNo("COACH");
				ShowSuccessfullySave();
			}
			else
			{
				showSaveConfirmationDialog();
			}
        } catch (Exception ex) {
            cls_dialog.Err(this,"Save:" + ex.getMessage());
        }
	}

	/**
	 * Rebuilds the list from scratch in slot order 1 to 5, skipping empty plan fields. A field
	 * holding only its marker, such as "1:", has length 2 and is kept. The target date is stored
	 * as shown, even when empty.
	 */
	private void SaveActionPlan()
	{
		arryCoachActionPlan.clear();
		CoachActionPlan objCoach ;
		
		if(etFirstActionPlan.getText().toString().length()>0)
    	{
    		objCoach = new CoachActionPlan();
    		objCoach.strActionPlan = etFirstActionPlan.getText().toString();
    		objCoach.strTargetDate = etFirstActionDate.getText().toString();
    		arryCoachActionPlan.add(objCoach);
    	}
    	if(etSecondActionPlan.getText().toString().length()>0)
    	{
    		objCoach = new CoachActionPlan();
    		objCoach.strActionPlan = etSecondActionPlan.getText().toString();
    		objCoach.strTargetDate = etSecondActionDate.getText().toString();
    		arryCoachActionPlan.add(objCoach);
    	}
    	if(etThirdActionPlan.getText().toString().length()>0)
    	{
    		objCoach = new CoachActionPlan();
    		objCoach.strActionPlan = etThirdActionPlan.getText().toString();
    		objCoach.strTargetDate = etThirdActionDate.getText().toString();
    		arryCoachActionPlan.add(objCoach);
    	}
    	if(etForthActionPlan.getText().toString().length()>0)
    	{
    		objCoach = new CoachActionPlan();
    		objCoach.strActionPlan = etForthActionPlan.getText().toString();
    		objCoach.strTargetDate = etForthActionDate.getText().toString();
    		arryCoachActionPlan.add(objCoach);
    	}
    	if(etFifthActionPlan.getText().toString().length()>0)
    	{
    		objCoach = new CoachActionPlan();
    		objCoach.strActionPlan = etFifthActionPlan.getText().toString();
    		objCoach.strTargetDate = etFifthActionDate.getText().toString();
    		arryCoachActionPlan.add(objCoach);
    	}
	}

	/**************************************************************************************
	Function	: onClick
	Description : Listener for button click.
	Parameter	: 1) View
	**************************************************************************************/
	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			// Back hands the edited plans and header to the caller as RESULT_CANCELED, so the
			// caller can keep unsaved edits.
			case R.id.btnBack:
				SaveActionPlan();
				Intent outputBack = new Intent();
				outputBack.putParcelableArrayListExtra("arryCoachActionPlan", arryCoachActionPlan);
				outputBack.putExtra("coachHeader", coachHeader);
				setResult(RESULT_CANCELED, outputBack);
				finish();
				break;
			case R.id.btnEmail:

				// Email needs the same sign-off as save. A viewsign label on a sign button means
				// that signature was captured.
				if(isVerificationNeeded)
				{
					if(isMangerSignNeededOnly)
					{
						if(!btnManagerSign.getText().toString().equals(getString(R.string.viewsign)))
						{
							cls_dialog.Info(cls_coach_action_plan.this, getString(R.string.coaching_manager_sign_before_email));
							return;
						}
					}
					else
					{
						if(!btnManagerSign.getText().toString().equals(getString(R.string.viewsign)) ||
								!btnRepSign.getText().toString().equals(getString(R.string.viewsign)))
						{
							cls_dialog.Info(cls_coach_action_plan.this, getString(R.string.coaching_sign_before_email));
							return;
						}
					}
				}
				else
				{
					// Without verification, the header is stored before the email dialog opens. A
					// failure here is only printed, and the dialog still opens.
					if(!isView)
					{
						try
						{
							cls_txn_coach.SaveCoachHeaderWithoutSignVerification(coachHeader);
						}
						catch (Exception e) {e.printStackTrace();}
					}
				}

				// The comment dialog is sized from the screen. On a 1080 by 1920 display, the
				// layout gets a minimum width of 432 and a minimum height of 576, and the comment
				// box is 384 high.
				dlgImg = new Dialog(this, R.style.dialog);
	        	LayoutInflater mInflater = getLayoutInflater();
	            View layout = mInflater.inflate(R.layout.frm_txn_coach_comment, null);
	            DisplayMetrics metrics = new DisplayMetrics();
	    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	    int height = metrics.heightPixels;
	    	    int width = metrics.widthPixels;
	    	    layout.setMinimumWidth((int)(width*0.4f));
	    	    layout.setMinimumHeight((int)(height*0.3f));
	    	    dlgImg.setContentView(layout);
	    	    
	    	    etComment = (EditText)dlgImg.findViewById(R.id.etComment);
	    	    etComment.setHeight((int)(height*0.2f));
	    	    
	    	    
	    	    Button btnSave = (Button)dlgImg.findViewById(R.id.btnSave);
	    	    btnSave.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) 
					{
						try
						{
							// The resend label set in onCreate selects resend through the server.
							// Otherwise, the comment is stored locally.
							if(btnEmail.getText().toString().equals(getString(R.string.resend)))
							{
								UpProgressBar = new ProgressDialog(cls_coach_action_plan.this);
								UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								UpProgressBar.setProgress(0);
								UpProgressBar.setCanceledOnTouchOutside(false);
								UpProgressBar.setCancelable(false);
								UpProgressBar.setMessage(getString(R.string.cls_manager_verify));
								UpProgressBar.setMax(1);
								UpProgressBar.show();
								// The progress bar has a max of 1 and can't be cancelled.
								// asyncResendEmail dismisses it in onPostExecute.
								mTask = new asyncResendEmail().execute(etComment.getText().toString());
							}
							else
							{
								cls_txn_coach objTxnCoach = new cls_txn_coach();
								// Stores the comment against the header. The comment dialog closes
								// only when OK is pressed in the information box.
								objTxnCoach.SaveCoachEamil(coachHeader, etComment.getText().toString());
								
								AlertDialog ShowConfirmDialog = new AlertDialog.Builder(cls_coach_action_plan.this)
					    	    .setTitle(getString(R.string.information))
					    	    .setMessage(R.string.coaching_email)
					    	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
					    	        public void onClick(DialogInterface dialog, int which) {
					    	        	dlgImg.dismiss();
					    	        }
					    	    })
					    	    .create();
					    	    	ShowConfirmDialog.show();
							}
						}catch(Exception ex)
						{
							cls_dialog.Err(cls_coach_action_plan.this, "btnSave.setOnClickListener:" + ex.getMessage());
						}
					}
	    	    });
	    	    
	    	    // The title text doubles as the close control, which cancels the comment dialog
	    	    // without sending.
	    	    TextView tvClose = (TextView) dlgImg.findViewById(R.id.tvClose);
	    	    tvClose.setText(getString(R.string.enter_email));
		    	tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close , 0);
		    	tvClose.setOnClickListener(new View.OnClickListener() 
		    	{
					public void onClick(View v) 
					{
						dlgImg.cancel();
					}
				});
	    	    
	    	    dlgImg.show();
				break;
			case R.id.btnManagerSign:

				// Already signed: open the capture screen in view mode. Request code 333 routes
				// its result to the manager case in onActivityResult.
				if(btnManagerSign.getText().toString().equals(getString(R.string.viewsign)))
				{
					intent = new Intent(this,cls_capture_sign.class);
					intent.putExtra("cust_code","");
					intent.putExtra("visit_id", "");
					intent.putExtra("status", "P");
					intent.putExtra("ManagerSign", "1");
					intent.putExtra("RepSign", "0");
					intent.putExtra("coachHeader", coachHeader);
					intent.putExtra("view_signature", true);
					intent.putExtra("verified_by_manager",etManagerUserID.getText().toString());
					startActivityForResult(intent, 333);
				}
				else
				{
					UpProgressBar = new ProgressDialog(this);
					UpProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					UpProgressBar.setProgress(0);
					UpProgressBar.setCanceledOnTouchOutside(false);
					UpProgressBar.setCancelable(false);
					UpProgressBar.setMessage(getString(R.string.cls_manager_verify));
					UpProgressBar.setMax(1);
					UpProgressBar.show();
					// The credentials are read on the UI thread before the task starts, since
					// doInBackground can't touch views.
					String strManagerID 	= etManagerUserID.getText().toString();
					String strManagerPass = etManagerPassword.getText().toString();
					mTask = new asyncVerifyManagerSign().execute(strManagerID,strManagerPass);
				}
				break;
			case R.id.btnRepSign:
	            try
	            {
	            	// Already signed: open the rep signature in view mode, with its result routed
	            	// by request code 222.
	            	if(btnRepSign.getText().toString().equals(getString(R.string.viewsign)))
	    			{
	    				intent = new Intent(this,cls_capture_sign.class);
	    				intent.putExtra("cust_code","");
	    				intent.putExtra("visit_id", "");
	    				intent.putExtra("status", "P");
	    				intent.putExtra("RepSign", "1");
	    				intent.putExtra("ManagerSign", "0");
	    				intent.putExtra("coachHeader", coachHeader);
	    				intent.putExtra("view_signature", true);
	    				intent.putExtra("verified_by_salesrep",etRepUserID.getText().toString());
	    				startActivityForResult(intent, 222);
	    			}
	            	else
	            	{
	            		cls_txn_coach objCoach = new cls_txn_coach();
	                	// The rep login is checked on the UI thread before the capture screen
	                	// opens. A false result shows InvalidLogin and opens nothing.
	                	if(objCoach.SalesrepVerify(etRepUserID.getText().toString(), etRepPassword.getText().toString()))
	                	{
	                		intent = new Intent(this,cls_capture_sign.class);
	    					intent.putExtra("cust_code","");
	    					intent.putExtra("visit_id", "");
	    					intent.putExtra("status", "P");
	    					intent.putExtra("RepSign", "1");
	    					intent.putExtra("ManagerSign", "0");
	    					intent.putExtra("coachHeader", coachHeader);
	    					intent.putExtra("verified_by_salesrep",etRepUserID.getText().toString());

							// In this branch the label is not viewsign, so view_signature is put
							// as false.
							if(btnRepSign.getText().toString().equals(getString(R.string.viewsign)))
							{
								intent.putExtra("view_signature", true);
							}
							else
							{
								intent.putExtra("view_signature", false);
							}

	    					startActivityForResult(intent, 222);
	                	}
	                	else
	                	{
	                		cls_dialog.Info(this, getString(R.string.InvalidLogin));
	                		return;
	                	}
	            		
	            	}
	            }catch(Exception ex)
	            {
	            	cls_dialog.Err(this, "onClick" + ex.getMessage());
	            }
				break;
			case R.id.btnSave:

				if(isVerificationNeeded)
				{
					if(isMangerSignNeededOnly)
					{
						// Manager-only mode needs just the manager signature. The rep name shown
						// on screen is copied into the header, with CheckNull applied.
						if(!btnManagerSign.getText().toString().equals(getString(R.string.viewsign)))
						{
							cls_dialog.Info(cls_coach_action_plan.this, getString(R.string.coaching_manager_sign_before_save));
							return;
						}

						EditText edText = (EditText) findViewById(R.id.etRepName);
						String strValue = cls_Utils.CheckNull(edText.getEditableText().toString());
						coachHeader.strSalesrepName = strValue;
					}
					else
					{
						if(!btnManagerSign.getText().toString().equals(getString(R.string.viewsign)) ||
								!btnRepSign.getText().toString().equals(getString(R.string.viewsign)))
						{
							cls_dialog.Info(cls_coach_action_plan.this, getString(R.string.coaching_sign_before_save));
							return;
						}
					}
				}
				else
				{
					// Without verification, the manager comes from the autocomplete text. Empty
					// text and names rejected by isValidManager stop the save with a prompt.
					AutoCompleteTextView actvManager = findViewById(R.id.actvManager);
					coachHeader.strManagerName = actvManager.getText().toString();
					if("".equals(coachHeader.strManagerName))
					{
						cls_dialog.Info(this,getString(R.string.coaching_select_manager_name));
						return;
					}
					try {
						if(!cls_txn_coach.isValidManager(coachHeader.strManagerName))
						{
							cls_dialog.Info(this,getString(R.string.coaching_select_manager_name_valid));
							return;
						}
					} catch (Exception ex) {
						cls_dialog.Err(this,"cls_coach_action_plan.onClick:" + ex.getMessage());
					}
					// In this mode the rep is always the logged-in salesman.
					coachHeader.strSalesrepName = cls_variable.getSalesmanName();
				}
				Save();
				break;
		}
	}


	/**
	 * The hardware back key does the same as btnBack: it gathers the plans and returns them with
	 * the header as RESULT_CANCELED.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
         // Handle the back button
         if(keyCode == KeyEvent.KEYCODE_BACK)
         {
        	 try
	    		{
 				SaveActionPlan();
 				Intent output = new Intent();
 				output.putParcelableArrayListExtra("arryCoachActionPlan", arryCoachActionPlan);
 				output.putExtra("coachHeader", coachHeader);
 				
 				setResult(RESULT_CANCELED, output);
 				finish();
         	}catch(Exception ex)
         	{
	        	 cls_dialog.Err(this, "cls_capture_sign.onKeyDown:" + ex.getMessage());
         	}
         }
         // The superclass also gets the key event after finish has been requested.
         return super.onKeyDown(keyCode, event);
    }


	/**
	 * Request code 222 is the rep signature and 333 the manager signature. On RESULT_OK, the
	 * returned name goes into the header, and the label switches to viewsign, which the save and
	 * email checks look for. Any other result leaves the screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
			case 222:
				if(resultCode == Activity.RESULT_OK )
				{
					// The name field is only overwritten when a non-empty name comes back, but the
					// header takes the returned value either way.
					if(!data.getStringExtra("name").toString().equals(""))
						etRepName.setText(data.getStringExtra("name"));

					coachHeader.strSalesrepName = data.getStringExtra("name");
					etRepUserID.setVisibility(4);
					etRepPassword.setVisibility(4);
					tvSalesrepVirified.setText(getString(R.string.SalesrepVerified));
					btnRepSign.setText(getString(R.string.viewsign));
				}
				break;
			case 333:
				if(resultCode == Activity.RESULT_OK )
				{
					if(!data.getStringExtra("name").toString().equals(""))
						etManagerName.setText(data.getStringExtra("name"));

					coachHeader.strManagerName = data.getStringExtra("name");
					etManagerUserID.setVisibility(4);
					etManagerPassword.setVisibility(4);
					tvManagerVirified.setText(getString(R.string.ManagerVerified));
					btnManagerSign.setText(getString(R.string.viewsign));
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds an HTML table in sbEmailContent with one row per distinct title. The score comes from
	 * Point; a title missing from the map prints as "null" through string concatenation.
	 * SaveActionPlan runs first so the plan list reflects the fields.
	 */
	private void CoachingEmail()
	{
		String strCategory="";
		
		SaveActionPlan();
		
		StringBuilder sbTitle = new StringBuilder();
		sbEmailContent = new StringBuilder();
		sbEmailContent.append("<!DOCTYPE html>" +
				"<html><head></head><body>");
		
		sbEmailContent.append("<table style=width:100%>" +
				"<tr>");
		
		sbEmailContent.append("<th>Salesrep Name</th>");
		sbEmailContent.append("<th>Manager Name</th>");
		sbEmailContent.append("<th>Category Description</th>");
		sbEmailContent.append("<th>Title Description</th>");
		sbEmailContent.append("<th>Score</th>");
		sbEmailContent.append("<th>Comment</th></tr>");
		
    	for(CoachData Data : arryList)
    	{
    		if(!strCategory.equals(Data.strCategory))
    		{
    			strCategory =  Data.strCategory;
    		}
    		
    		// sbTitle collects titles joined by commas. A title already contained in that text
    		// gets no new row.
    		if(!sbTitle.toString().contains(Data.strTitle))
    		{
    			if(sbTitle.toString() == "")
    				sbTitle.append(Data.strTitle);
    			else
    				sbTitle.append("," + Data.strTitle);
    			
    			sbEmailContent.append("<tr><td>" + "SAMPLE REP"+ "</td>");
    			sbEmailContent.append("<td>" + "SAMPLEMANAGER"+ "</td>");
    			sbEmailContent.append("<td>" + Data.strCategory+ "</td>");
    			sbEmailContent.append("<td>" + Data.strTitle + "</td>");
    			sbEmailContent.append("<td>" + Point.get(Data.strTitle) + "</td>");
    			sbEmailContent.append("<td>" + Data.strComment	+ "</td>");
    			sbEmailContent.append("</tr>");
    		}
    	}
    	    	
    	sbEmailContent.append("</table>");
    	sbEmailContent.append("</body></html>");
	}
	
	/**
	 * Verifies the manager's credentials off the UI thread, then opens the manager signature
	 * capture on success.
	 */
	private class asyncVerifyManagerSign extends AsyncTask<String, Void, String>
	{
		/**
		 * Read by onPostExecute: 0 means verified, 1 selects the incorrect-user message, 2 the
		 * incorrect-password message. -1 stays when the server path runs or an exception occurs,
		 * and leads to the generic failure prompt.
		 */
		int intReturnVerifyValue = -1;
		String strManagerName = "";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			cls_comsvr objComSvr = new cls_comsvr();
			cls_txn_coach objCoach = new cls_txn_coach();
			try
			{
				objComSvr.clsProperties.strUserID 	= params[0];
	            objComSvr.clsProperties.strPassword = params[1];

				// A lock setting picks between checking the credentials against local data and
				// asking the server through VerifyManagerSign.
				boolean isVerifyOffline = cls_variable.retrieveLockSetting("coach_verify_offline");

				if(isVerifyOffline)
				{
					intReturnVerifyValue = objCoach.ManagerVerifyLocally(objComSvr.clsProperties.strUserID, objComSvr.clsProperties.strPassword);

					if(intReturnVerifyValue == 0)
					{
						blnMngrVerified = true;
						// Only the local path looks up the manager's name. After the server path,
						// strManagerName stays "" and is passed that way to the capture screen.
						strManagerName = objCoach.ManagerName(objComSvr.clsProperties.strUserID, objComSvr.clsProperties.strPassword);
					}
					else
					{
						blnMngrVerified = false;
					}
				}
				else
				{
					blnMngrVerified = objComSvr.VerifyManagerSign();
				}
			}
			catch (Exception ex) 
			{
				blnMngrVerified = false;
			}
			// Exceptions are swallowed, so onPostExecute decides only from blnMngrVerified and
			// intReturnVerifyValue.
			return null;     
		}

		@Override
		protected void onPostExecute(String result)
		{
			// On success, the capture screen opens with request code 333. Its result arrives in
			// onActivityResult, which marks the manager as signed.
			if(blnMngrVerified)
			{
				UpProgressBar.dismiss();
				Intent intent = new Intent(cls_coach_action_plan.this,cls_capture_sign.class);
				intent.putExtra("cust_code","");
				intent.putExtra("visit_id", "");
				intent.putExtra("status", "P");
				intent.putExtra("ManagerSign", "1");
				intent.putExtra("RepSign", "0");
				intent.putExtra("coachHeader", coachHeader);
				intent.putExtra("strManagerName", strManagerName);
				intent.putExtra("verified_by_manager",etManagerUserID.getText().toString());

				if(btnManagerSign.getText().toString().equals(getString(R.string.viewsign)))
				{
					intent.putExtra("view_signature", true);
				}
				else
				{
					intent.putExtra("view_signature", false);
				}

				startActivityForResult(intent, 333);
			}
			else
			{
				UpProgressBar.dismiss();
				// Maps the local check's code to a specific message. Any other value, including
				// -1, gives the generic prompt.
				if(intReturnVerifyValue == 2)
					PromptDialog(cls_coach_action_plan.this.getResources().getString(R.string.incorrectPassword));
				else if(intReturnVerifyValue == 1)
					PromptDialog(cls_coach_action_plan.this.getResources().getString(R.string.incorrectUser));
				else
					PromptDialog();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * The generic message used when verification fails without a specific code.
	 */
	private void PromptDialog()
	{

		cls_dialog.Warning(this, "Authentication Failed");	        
	}
	
	/**
	 * Resends the transaction email through cls_comsvr. The comment text from the dialog is passed
	 * as params[0].
	 */
	private class asyncResendEmail extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			cls_comsvr objComSvr = new cls_comsvr();
			try
			{
				// Server address, salesrep code and mobile id are read from the XML configuration.
				// The transaction number comes from the header.
				objComSvr.clsProperties.URL 			= cls_read_xml.AuthURL();
				objComSvr.clsProperties.strSalesrepCode = cls_read_xml.SalesrepCode();
				objComSvr.clsProperties.strMobileCode 	= cls_read_xml.MobileID();
				objComSvr.clsProperties.strMobilePwd 	= cls_read_xml.Pwd();
				objComSvr.clsProperties.strEmail		= params[0];
				objComSvr.clsProperties.strTxnNo		= coachHeader.strTxnNo;
				// The send result reuses blnMngrVerified as this task's success flag.
				blnMngrVerified = objComSvr.SendEmail();
			}
			catch (Exception ex) 
			{
				blnMngrVerified = false;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// Success closes both the progress bar and the comment dialog. Failure closes only the
			// progress bar, so the comment stays open to try again.
			if(blnMngrVerified)
			{
				UpProgressBar.dismiss();	
				dlgImg.dismiss();
				Toast.makeText(cls_coach_action_plan.this, "Email Sent", Toast.LENGTH_SHORT).show();
			}
			else
			{
				UpProgressBar.dismiss();
				PromptDialogEmailSent();
			}
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * Warning shown when the resend fails, using the email_sent string.
	 */
	private void PromptDialogEmailSent()
	{
		cls_dialog.Warning(this, getString(R.string.email_sent));	        
	}
	
	private void PromptDialog(String msg)
	{
		cls_dialog.Warning(this, msg);	        
	}

	/**
	 * Only the header and the two lists are stored. isView and Point are read again from the
	 * intent when onCreate runs on recreation.
	 */
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
         super.onSaveInstanceState(savedInstanceState);
         savedInstanceState.putParcelable("coachHeader", coachHeader);
         savedInstanceState.putParcelableArrayList("CoachData",arryList);
         savedInstanceState.putParcelableArrayList("arryCoachActionPlan",arryCoachActionPlan);
    }

	/**
	 * Runs after onCreate on recreation. It replaces the header and lists with the saved ones when
	 * present, then redoes the field filling and the signed-state labels so they match the
	 * restored header.
	 */
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
         super.onRestoreInstanceState(savedInstanceState);
         if( savedInstanceState != null)
         {
        	 if((CoachHeader)savedInstanceState.getParcelable("coachHeader") != null)
        		 coachHeader = (CoachHeader)savedInstanceState.getParcelable("coachHeader");

        	 if((ArrayList<CoachData>)savedInstanceState.<CoachData>getParcelableArrayList("CoachData") != null)
        		 arryList = savedInstanceState.getParcelableArrayList("CoachData");

        	 if((ArrayList<CoachActionPlan>)savedInstanceState.<CoachActionPlan>getParcelableArrayList("arryCoachActionPlan") != null)
        		 arryCoachActionPlan = savedInstanceState.getParcelableArrayList("arryCoachActionPlan");
        	 
        	 // Same "n:" marker routing as in onCreate.
        	 if(arryCoachActionPlan.size()>0)
				{
					for(CoachActionPlan obj : arryCoachActionPlan)
					{
						if(obj.strActionPlan.contains("1:"))
						{
							etFirstActionPlan.setText(obj.strActionPlan);
	    					etFirstActionDate.setText(obj.strTargetDate);
						}
						if(obj.strActionPlan.contains("2:"))
						{
							etSecondActionPlan.setText(obj.strActionPlan);
	    					etSecondActionDate.setText(obj.strTargetDate);
						}
						if(obj.strActionPlan.contains("3:"))
						{
							etThirdActionPlan.setText(obj.strActionPlan);
	    					etThirdActionDate.setText(obj.strTargetDate);
						}
						if(obj.strActionPlan.contains("4:"))
						{
							etForthActionPlan.setText(obj.strActionPlan);
	    					etForthActionDate.setText(obj.strTargetDate);
						}
						if(obj.strActionPlan.contains("5:"))
						{
							etFifthActionPlan.setText(obj.strActionPlan);
	    					etFifthActionDate.setText(obj.strTargetDate);
						}
					}
				}
			
			// Restores view mode's labels and disabled Save, like onCreate.
			if(isView)
			{
				etRepName.setText(coachHeader.strSalesrepName);
				
				btnRepSign.setText(getString(R.string.viewsign));
				
				etManagerName.setText(coachHeader.strManagerName);
				btnManagerSign.setText(getString(R.string.viewsign));
				
				btnSave.setEnabled(false);
			}
			if(!coachHeader.strManagerName.equals(""))
			{
				etManagerName.setText(coachHeader.strManagerName);
				etManagerUserID.setVisibility(4);
				etManagerPassword.setVisibility(4);
				tvManagerVirified.setText(getString(R.string.ManagerVerified));
				btnManagerSign.setText(getString(R.string.viewsign));
			}
			// Like onCreate, the rep name is checked for null before use.
			if(coachHeader.strSalesrepName != null && !coachHeader.strSalesrepName.equals(""))
			{
				etRepName.setText(coachHeader.strSalesrepName);
				etRepUserID.setVisibility(4);
				etRepPassword.setVisibility(4);
				tvSalesrepVirified.setText(getString(R.string.SalesrepVerified));
				btnRepSign.setText(getString(R.string.viewsign));
			}
         }
    }

	/**
	 * Can't be cancelled, so the only way out is OK, which returns RESULT_OK to the caller and
	 * closes the screen.
	 */
	private void ShowSuccessfullySave()
	{
		AlertDialog ShowConfirmDialog = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.information))
		.setMessage(R.string.strTransactionHasBeenSave)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {

    	public void onClick(DialogInterface dialog, int which) {
    		Intent output = new Intent();
			setResult(RESULT_OK, output);
			finish();

    	}
		}).create();
		ShowConfirmDialog.show();
	}

	/**
	 * Asks before saving in the mode without verification. Confirming gathers the plans, stores
	 * the header and the coaching data, and advances the COACH number. The header is stored here
	 * because this flow has no signature step that does it.
	 */
	private void showSaveConfirmationDialog()
	{
		AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strConfirmSaveCoach)
				.setPositiveButton(getString(R.string.cls_so_confirm), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						try
						{
							SaveActionPlan();

							cls_txn_coach.SaveCoachHeaderWithoutSignVerification(coachHeader);
							cls_txn_coach.SaveCoachData(coachHeader,arryList,arryCoachActionPlan);
							cls_gen_txn_no.UpdateTxnNo("COACH");

							ShowSuccessfullySave();
						}
						catch (Exception ex)
						{
							// A failure is both shown and appended to the log. The screen stays
							// open with its data.
							cls_dialog.Err(cls_coach_action_plan.this, "Save:" + ex.getMessage());

							cls_Utils.appendLog("Coach save error:" + ex.getMessage());
						}
					}
				})
				.setNegativeButton(getString(R.string.cls_so_no), new DialogInterface.OnClickListener()
				{
					// Choosing No only closes the dialog, and nothing is saved.
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create();

		saveConfirmDialogBox.show();

		cls_Utils.doKeepDialog(saveConfirmDialogBox);
	}

}

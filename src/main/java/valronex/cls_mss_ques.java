/*
 * Shows the sub-questions of one question from the shared list cls_mss.aryQues and writes the
 * answers into the shared tables cls_mss.dtTxnDtl, cls_mss.dtTxnDtlMulti and cls_mss.dtQues. The
 * user moves between questions with the spinner, the previous and next buttons, or horizontal
 * swipes. Every move goes through spnQuesOnItemSelected, which calls save() first and only
 * rebuilds the form with constructSubques and constructNavigation when save() returns true. Yes/no
 * and criteria-spinner answers call RadioButtonDisable and SpinnerButtonDisable, which grey out or
 * re-enable other sub-questions on the same screen. The Question list links building, saving and
 * these enable rules, and the back key also saves before leaving.
 */
package valronex;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_mss;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;

import src_help.cls_help;

import lanlelio.cls_splash;

import valronex.MSSSubQuesCreation.question;

/**
 * Implements the touch and gesture listener interfaces so that touches can be fed into
 * m_gestureDetector and horizontal flings can step between questions.
 */
public class cls_mss_ques extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	/**
	 * Container that holds one child per built sub-question; it is emptied and refilled each time
	 * a question is shown.
	 */
	private LinearLayout llContent;
	/**
	 * Question selector whose adapter is backed by cls_mss.aryQues, so its positions are indexes
	 * into that list.
	 */
	private Spinner spnQues;
	private cls_topmenu mnuTopMenu;
	private cls_menu mnuOption;	
	private cls_menu.cls_menu_item mnuPrevious, mnuNext, mnuReset;
	
	/**
	 * strTitleCode comes from the intent. strQuesCode is replaced from the selected question on
	 * every rebuild. strTxnStatus is read only by save(). strTmpSubQuesCode holds the sub-question
	 * code most recently touched by a listener and is passed to the disable methods.
	 */
	private String strTitleCode, strQuesCode, strTxnStatus, strTmpSubQuesCode;
	/**
	 * Index into cls_mss.aryQues of the question on screen. The previous and next buttons move it
	 * before the spinner callback runs, and a failed save moves it back.
	 */
	private int intSpnPosition;
	/**
	 * Holds one row per sub-question of the current question, using the columns declared in
	 * onCreate; it is cleared on every rebuild.
	 */
	private cls_datatable dtSubQues = new cls_datatable();
	/**
	 * Criteria list that spinner positions are read against when a criteria spinner changes; it is
	 * replaced as spinners are built and selected.
	 */
	private ArrayList<cls_mss_content> aryCriteria;
	private cls_txn_mss mssDB = new cls_txn_mss();
	private cls_mss_subques subQues;
	
	/**
	 * Fling thresholds for onFling, in pixels and pixels per second. For example, a flick from
	 * x=400 to x=250 with 100 px of vertical drift at 900 px/s passes all three checks: 150 > 120,
	 * 100 <= 250 and 900 > 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * +1 for a move to the next question, -1 for the previous one; spnQuesOnItemSelected uses it
     * to undo an arrow move when validation fails.
     */
    private int intMoveDirection;
    private GestureDetector m_gestureDetector;
    protected GestureDetector gestureScanner;
    /**
     * Widgets of the current question in build order. Each container's view id is set to its index
     * here, and the listeners rely on that to find a question from a view.
     */
    private ArrayList<cls_mss_subques.question> Question = new ArrayList<cls_mss_subques.question>();
    /**
     * Taken from the intent. While it is false, save() never blocks navigation for missing
     * mandatory answers.
     */
    private boolean isMandatory = false;
    /**
     * Set by the previous and next buttons, because those have already changed intSpnPosition by
     * the time the selection callback runs.
     */
    private boolean isArrowNavigated = false;
    /**
     * One-shot flag that swallows the selection callback caused by reverting the spinner after a
     * failed save.
     */
    private boolean isMoveBack = false;
    /**
     * Next view id to give a sub-question container, kept equal to the container's index in
     * Question.
     */
    private int i = 0;
    /**
     * Stored yes/no answers found while building, replayed once every sub-question exists so that
     * later targets can also be disabled.
     */
    private ArrayList<RadioObject> arrListRadioOpt = new ArrayList<RadioObject>();
    /**
     * Image check box that was checked last; the image listener uses it to stop that box from
     * being unchecked directly.
     */
    private CheckBox selectedImageChkBox = null;
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
        	// Locks the screen to portrait before the layout is inflated.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	subQues = new cls_mss_subques(this);

        	/*get any passed in data*/
            Intent myLocalIntent = getIntent();
            // Without extras, isMandatory stays false, so save() never reads strTxnStatus, which
            // would still be null.
            Bundle myBundle = myLocalIntent.getExtras();
            if(myBundle!=null)
            {            	
            	strTitleCode = myBundle.getString("title_code");
            	strQuesCode = myBundle.getString("ques_code");
            	strTxnStatus = myBundle.getString("txn_status");
        		intSpnPosition = myBundle.getInt("spn_position");
        		isMandatory = myBundle.getBoolean("is_mandatory");             
            }
            
	        setContentView(R.layout.frm_txn_mss_ques);
	        
	        // The activity is its own gesture listener, so onFling and the other callbacks below
	        // receive what this detector recognises.
	        m_gestureDetector = new GestureDetector(this);
	        
            // These column names must match the keys that constructSubques sets and that
            // getTxnValue and the disable methods read back.
            dtSubQues.addAllColumns(new String[] {"title_code", 
            									  "ques_code", 
            									  "sub_ques_code",
            									  "sub_ques_name",
            									  "type",
            									  "mandatory",
            									  "data_type"
            									  });
            
	    	llContent = (LinearLayout)findViewById(R.id.ll_content_txn_mss_ques);
	   
	    	spnQues = (Spinner)findViewById(R.id.spn_quest_txn_mss);
            // The adapter shares cls_mss.aryQues, so spinner positions, constructSubques and
            // constructNavigation all index the same list.
            ArrayAdapter<cls_mss_content> adapter = new ArrayAdapter<cls_mss_content>(this, R.layout.frm_spinner_text, cls_mss.aryQues);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnQues.setAdapter(adapter);
            // The listener is attached after the initial selection. A laid-out spinner still
            // reports its current selection, and that first callback runs save() on the empty
            // Question list (which returns true) and then builds the form.
            spnQues.setSelection(intSpnPosition);
            spnQues.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
					spnQuesOnItemSelected(arg0, arg1, arg2, arg3);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
	        	
	        });

            // Bottom menu order is previous, next, clear; create() is called only after all items
            // have been added.
            mnuOption = new cls_menu(this);
     	   	mnuPrevious = mnuOption.newMenuItem(R.drawable.btn_btm_previous);
     	   	mnuNext = mnuOption.newMenuItem(R.drawable.btn_btm_next);
     	   	mnuReset = mnuOption.newMenuItem(R.drawable.btn_btm_clear);
     	   	mnuOption.addMenuItem(mnuPrevious);
     	   	mnuOption.addMenuItem(mnuNext);
     	   	mnuOption.addMenuItem(mnuReset);
     	   	mnuOption.create();
     	   	
     	   	// Top bar with the screen title and a help item on the right.
     	   	mnuTopMenu = new cls_topmenu(this);
	        mnuTopMenu.setTitle(getString(R.string.txn_mss));
	 	    cls_menu.cls_menu_item mnuHelp = mnuTopMenu.newMenuItem(R.drawable.ic_menu_help);
	 	    mnuTopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);
	 	    mnuTopMenu.create();
	 	    
	 	    mnuPrevious.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mnuPreviousOnClick(v);
					
				}
	 	    	
	 	    });
	 	    
	 	    mnuNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mnuNextOnClick(v);
					
				}
	 	    	
	 	    });
	 	    
	 	    mnuReset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mnuResetOnClick(v);
					
				}
	 	    	
	 	    });
			   
	 	    mnuHelp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mnuHelpOnClick(v);
					
				}
	 	    	
	 	    });			   	    
	 	   	    
        }
        catch(Exception ex)
    	{
        	// Any setup failure is shown in an error dialog, and the activity stays open with
        	// whatever was already built.
        	cls_dialog.Err(this, ex.getMessage());
    	}        	
    }
   
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Question is stored as a parcelable list, so its element type must be Parcelable.
		savedInstanceState.putParcelableArrayList("Question", Question);
	}
 	
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Only the list is replaced here; the views in llContent are not rebuilt by this method.
		if (savedInstanceState != null)
			Question= savedInstanceState.getParcelableArrayList("Question");
	}
 	   
    //-------------
    private void spnQuesOnItemSelected(AdapterView<?> parent, View view, int position, long id) 
    {    	
		// Example: on question 2, Next makes intSpnPosition 3 and this runs with position 3. If
		// save() fails, the arrow branch calls setSelection(--intSpnPosition), which returns to 2
		// and sets isMoveBack, and the callback at 2 then returns at once.
		try
		{
			//----- return, if moving back to the current question after a failed validation.
			if(isMoveBack)
			{
				isMoveBack = false;
				return;
			}
			
			//----- save, and re-construct question , if validation not fail.
			if(save())
			{
				//----- update current grid spinner item position
				intSpnPosition = position;
				
				// constructSubques reads intSpnPosition, so the position must be updated before it
				// runs.
				constructSubques();
				
				//----- disable / enable previous and next menu options
				constructNavigation();
			}
			else 
			{  
				//----- if validation fail, back to the previous question
				isMoveBack = true;
				
				// A spinner pick or a swipe leaves intSpnPosition unchanged, so the spinner is
				// simply set back to it. Only arrow moves need the step undone in the opposite
				// direction.
				if(isArrowNavigated)
				{
					if(intMoveDirection > 0)
						spnQues.setSelection(--intSpnPosition);
					else if(intMoveDirection < 0)
						spnQues.setSelection(++intSpnPosition);
				}
				else
					spnQues.setSelection(intSpnPosition);
			}
			
			//----- reset boolean status
			isArrowNavigated = false;
		}
		catch(Exception ex)
		{
			cls_dialog.Err(this, ex.getMessage());
		}	
    }
	
    /**
     * Rebuilds the form for the question at intSpnPosition. It reads the sub-question rows from
     * mssDB and builds one widget per row through subQues, chosen by the object_tool code from 1
     * to 7. It adds each widget to llContent and Question with matching ids and wires listeners
     * for spinners, yes/no groups and image check boxes. Stored answers come from getTxnValue and
     * getTxnValues.
     */
    private void constructSubques()
    {
    	String strRadioOpt = "";
    	Cursor csr;

    	try
    	{
        	// Keeps strQuesCode in step with the selected question, because the listeners and
        	// disable calls below pass it on.
        	strQuesCode = cls_mss.aryQues.get(intSpnPosition).getValue();

        	csr = mssDB.getSubQuestions(strTitleCode, strQuesCode);
    		
    		// Ids restart at 0 and every per-question collection is emptied, so container ids
    		// match Question indexes again.
    		i= 0;
    		
    		dtSubQues.clear();
    		Question.clear();
    		llContent.removeAllViews();
    		
    		arrListRadioOpt.clear();

    		/*check whether any data is found*/
    		if(csr.moveToFirst())    
    		{				
    			/*construct the question*/
    			do
    			{	    						
					// Read the column indexes by name, so the cursor must provide sub_ques_code,
					// object_tool, title_code, ques_code, sub_ques_name, mandatory and data_type.
					String strSubQuesCode = csr.getString(csr.getColumnIndex("sub_ques_code"));
					
					// Removes every S from the code and adds a prefix, for example S12 becomes
					// sec_12.
					String strSecCode = "sec_" + strSubQuesCode.replace("S", "");

					
					/*look for the section column of the sub question*/
					for(int i = 0; i < csr.getColumnNames().length; i++)
					{						
						if(csr.getColumnNames()[i].equals(strSecCode))
						{
						}
					}
					
					
					String strType = csr.getString(csr.getColumnIndex("object_tool"));

		   	    	// The row is added to dtSubQues before the type is checked, so a row with a
		   	    	// null type is still recorded.
		   	    	cls_datatable.cls_datarow dr = dtSubQues.newRow();

		   	    	dr.set("title_code", csr.getString(csr.getColumnIndex("title_code")));		   			    	   	  
			   	    dr.set("ques_code", csr.getString(csr.getColumnIndex("ques_code")));
			   	    dr.set("sub_ques_code", csr.getString(csr.getColumnIndex("sub_ques_code")));
			   	    dr.set("sub_ques_name", csr.getString(csr.getColumnIndex("sub_ques_name")));
			   	    dr.set("type", strType);
			   	    dr.set("mandatory", csr.getString(csr.getColumnIndex("mandatory")));
			   	    dr.set("data_type", csr.getString(csr.getColumnIndex("data_type")));
					
			   	    dtSubQues.add(dr);	
			   	    
					// A missing object_tool stops the rebuild. Earlier sub-questions stay on
					// screen, later ones are not built, and the yes/no replay after the loop is
					// skipped.
					if(strType==null)
					{
						csr.close();
						cls_dialog.Info(this, getString(R.string.strDataError));							
						return;
					}
		    	    else
		    	    {
			    	    if(strType.equals("1")) //text
			    	    {
			    	  		// Each branch follows the same order: build, add the container to
			    	  		// llContent, give it id i, increment i, then append to Question, so
			    	  		// the id equals the list index.
			    	  		question q = subQues.createTxt(dr, getTxnValue(dr));
			    	  		
			    	  		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	  		q.getContainer().setId(i); 
			    	  		i++;
			    	  		Question.add(q);
			    	    }
			    	    
			    	    if(strType.equals("2")) //criteria spinner
			    	    {
			    	    	question q = subQues.createSpinner(dr, getTxnValue(dr), i);
			    	    	// After the build, aryCriteria holds this spinner's criteria; a later
			    	    	// spinner selection may swap it for the owning question's list.
			    	    	aryCriteria = subQues.getCriteria(dr, getTxnValue(dr));
			    	    	
			    	  		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	  				    	  				    	        
        	            	LinearLayout ll = q.getContainer();
        	            	       	            	
        	            	ll.getChildCount();
        	            	
        	            	// Tapping the container records which sub-question it belongs to by
        	            	// matching its id against the Question containers.
        	            	q.getContainer().setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int linLayChildID = v.getId();
									View linLayParent=(View)v.getParent();
									int linLayParentID = linLayParent.getId();
									
									for(question q :Question)
									{
										if(q.getContainer().getId()==linLayChildID)
										{
											strTmpSubQuesCode = q.getData("sub_ques_code");
										}
									}
								}
        	            		
        	            	});
        	            	
        	            	// The container's child 0 is the label and child 1 the input widget;
        	            	// the disable methods rely on the same layout.
        	            	Spinner spn = (Spinner)ll.getChildAt(1);
        	            	
        	            	spn.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									
	       	            			// The id of the selected view's parent is matched against the
	       	            			// container ids to find the owning question, so this depends
	       	            			// on the id that createSpinner gives that parent.
	       	            			View linLayParent=(View)arg1.getParent();
	       	            			int linLayParentID = linLayParent.getId();
	       	            			
									for(question q :Question)
									{
										if(q.getContainer().getId()==linLayParentID)
										{
											aryCriteria = q.getCriteria();
											strTmpSubQuesCode = q.getData("sub_ques_code");
										}
									}
									// arg2 is the spinner position, used as an index into the
									// criteria list to get the value compared with criteria_value
									// in the dependency rows.
									SpinnerButtonDisable(strTitleCode,strQuesCode,strTmpSubQuesCode,aryCriteria.get(arg2).getValue().toString());
									
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {
								}
        	            		
        	            	});
        	            	
			    	  		q.getContainer().setId(i); 
			    	  		i++;
			    	  		Question.add(q);
			    	    }
			    	    
			    	    if(strType.equals("3")) //date
			    	    {
			    	    	question q = subQues.createDatePicker(dr, getTxnValue(dr));
			    	  		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	  		// A date question also becomes the current sub-question, without any
			    	  		// listener.
			    	  		strTmpSubQuesCode = strSubQuesCode;
			    	  		q.getContainer().setId(i); 
			    	  		i++;
			    	  		Question.add(q);
			    	    }

			    	    if(strType.equals("4")) //yes/no
			    	    {
			    	    	question q = subQues.createRadio(dr, getTxnValue(dr));
			    	  		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	  		strTmpSubQuesCode = strSubQuesCode;
			    	  		
			    	  		 LinearLayout ll = q.getContainer();
	        	            	
	        	            	ll.getChildCount();
	        	            	
	        	            	q.getContainer().setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										int linLayChildID = v.getId();
										
										for(question q :Question)
										{
											if(q.getContainer().getId()==linLayChildID)
											{
												strTmpSubQuesCode = q.getData("sub_ques_code");
											}
										}
									}
	        	            		
	        	            	});
	        	            	
	        	            	// The radio group is child 1 of the container. Its first button is
	        	            	// checked for a stored Y and its second for a stored N.
	        	            	RadioGroup rg = (RadioGroup)ll.getChildAt(1);
	        	            	
	        	            	rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(RadioGroup arg0,int arg1) {
										// The checked button's tag holds the sub-question code,
										// and its text is compared with criteria_value, so the
										// dependency rows must use the same wording as the button
										// labels.
										RadioButton rbOpt = (RadioButton)arg0.findViewById(arg1);
										strTmpSubQuesCode = rbOpt.getTag().toString();
										
										RadioButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, rbOpt.getText().toString());
										
	        	            		
	        	            		}							
								});
	        	            	
	        	            	RadioButton rb1 = (RadioButton)rg.getChildAt(0);
	        	            	RadioButton rb2 = (RadioButton)rg.getChildAt(1);
			    	  	
        	            	// A RadioObject is kept only when a Y or N answer is stored; an
        	            	// unanswered yes/no adds nothing to the replay list.
        	            	RadioObject objRadioOpt = new RadioObject();
        			   		objRadioOpt.setTitleCode(strTitleCode);
        			   		objRadioOpt.setQuesCode(strQuesCode);
        			   		objRadioOpt.setSubQuesCode(csr.getString(csr.getColumnIndex("sub_ques_code")));
        			   		if(getTxnValue(dr).equals("Y"))
        			   		{
        			   			strRadioOpt = "Yes";
        			   			objRadioOpt.setRadioOpt(strRadioOpt);
        			   			arrListRadioOpt.add(objRadioOpt);
        			   		}
        			   		if(getTxnValue(dr).equals("N"))
        			   		{
        			   			strRadioOpt = "No";
        			   			objRadioOpt.setRadioOpt(strRadioOpt);
        			   			arrListRadioOpt.add(objRadioOpt);
        			   		}
        			   		
			   	    	 	// Checking a button here also fires the group listener. While still
			   	    	 	// inside the loop, only sub-questions built so far are in Question, so
			   	    	 	// later targets are handled by the replay after the cursor closes.
			   	    	 	if(getTxnValue(dr).equals("Y"))
			   			    {
			   	    	 		strRadioOpt = "Yes";
			   				 	rb1.setChecked(true);
			   				 	strTmpSubQuesCode = dr.get("sub_ques_code");
			   				 	RadioButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, strRadioOpt);
			   			    }
			   			    
			   			    if(getTxnValue(dr).equals("N"))
			   			    {
			   			    	strRadioOpt = "No";
			   			    	rb2.setChecked(true);
			   			    	strTmpSubQuesCode = dr.get("sub_ques_code");
			   			    	RadioButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, strRadioOpt);
			   			    }	
			   			    
			    	  		q.getContainer().setId(i);
			    	  		i++;
			    	  		Question.add(q);
			    	    }

			    	    if(strType.equals("5")) //grid with text box
			    	    {
			    	    	// Grids receive one stored value per criteria row, in criteria order,
			    	    	// from getTxnValues.
			    	    	question q = subQues.createGridWithText(dr, getTxnValues(dr));
			    	  		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	  		q.getContainer().setId(i); 
			    	  		i++;
			    	  		Question.add(q);
			    	    }

			    	    if(strType.equals("6"))	//grid with checkbox
			    	    {
			    	    	question q = subQues.createGridWithCheckBox(dr, getTxnValues(dr));
			    	  		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	  		q.getContainer().setId(i); 
			    	  		i++;
			    	  		Question.add(q);
			    	    }
			    	    
			    	    if(strType.equals("7"))	//image
			    	    {
			    	    	question q = subQues.createImageQues(dr, getTxnValue(dr));
			    	    	// When the images are missing, the user is told and the question is
			    	    	// not added, so it takes no id and is neither saved nor validated.
			    	    	if(q == null)
			    	    	{
				            	String mssg = "Images for Question " + dr.get("sub_ques_code") + " is not downloaded.";
			            		AlertDialog alertDlg = new AlertDialog.Builder(this)
			    		          .setTitle("Information")
			    		          .setMessage(mssg)
			    		          .setPositiveButton("OK", null)
			    		          .create();
			            		alertDlg.show();
			    	    	}
			    	    	else
			    	    	{
			    	    		llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			    	    		LinearLayout ll = q.getContainer();
			    	  		
			    	    		// Child 0 is the label, so the selection rows are taken from index
			    	    		// 1 onward.
			    	    		int totalChildCount = ll.getChildCount();
			    	    		LinearLayout sel1LinearLayout, sel2LinearLayout;
			    	    		ArrayList<LinearLayout> imageSelectionLayout = new ArrayList<LinearLayout>();
			    	    		// This loop's i is a local variable that shadows the field i, so
			    	    		// the container id counter is not changed here.
			    	    		for(int i= 1; i<totalChildCount; i++)			    	    				
			    	    			imageSelectionLayout.add((LinearLayout)ll.getChildAt(i));
			    	    		
			    	    		// Declared final so that the listener can read it; it is filled
			    	    		// below, before any user tap can reach the listener.
			    	    		final ArrayList<CheckBox> quesCheckBox = new ArrayList<CheckBox>();
			    	    		/*only one image option can be checked at a time*/
			    	    		CompoundButton.OnCheckedChangeListener chkBoxListener = new CompoundButton.OnCheckedChangeListener() {
	
									@Override
									public void onCheckedChanged(CompoundButton arg0,
											boolean isChecked) {
										
										
										// Each box's tag is a criteria code. Checking one unchecks
										// every box with a different tag, and each of those
										// re-enters this listener with isChecked false. Because
										// their tags do not match selectedImageChkBox, they stay
										// unchecked.
										String criteriaCode = (String)((CheckBox)arg0).getTag();
										
										if (isChecked)	{
											selectedImageChkBox = (CheckBox)arg0;
											for(CheckBox chkBox: quesCheckBox){
												if(!chkBox.getTag().equals(criteriaCode))
													chkBox.setChecked(false);
											}
										}else{
											// Unchecking the currently selected box checks it
											// again at once, so a chosen image can be replaced by
											// another but not cleared.
											if(selectedImageChkBox != null && criteriaCode.equals(selectedImageChkBox.getTag()))
												((CheckBox)arg0).setChecked(true);
										}
										
										
									}
			    	    			
			    	    		};
			    	    		// Only visible selection slots get the listener and take part in
			    	    		// the one-at-a-time rule.
			    	    		for(LinearLayout layout:imageSelectionLayout){
			    	    			sel1LinearLayout = (LinearLayout)layout.findViewById(R.id.selection1);
			    	    			if(sel1LinearLayout.getVisibility() == View.VISIBLE){
			    	    				CheckBox btn = (CheckBox)layout.findViewById(R.id.radioBtn1);
			    	    				btn.setOnCheckedChangeListener(chkBoxListener);
			    	    				quesCheckBox.add(btn);
			    	    			}
			    	    			sel2LinearLayout = (LinearLayout)layout.findViewById(R.id.selection2);	
			    	    			if(sel2LinearLayout.getVisibility() == View.VISIBLE){
			    	    				CheckBox btn = (CheckBox)layout.findViewById(R.id.radioBtn2);
			    	    				btn.setOnCheckedChangeListener(chkBoxListener);
			    	    				quesCheckBox.add(btn);
			    	    		 	}
			    	    		}
			    	    		
			    	    		q.getContainer().setId(i);
			    	    		i++;
			    	    		Question.add(q);
			    	    	}
			    	    }
			   			 
	
		    	    }
   	    	    
    	    					
    			}while(csr.moveToNext());
    		}
    		// The cursor is closed before the replay, which runs its own queries in the disable
    		// method.
    		csr.close();
    		
    		// strRadioOpt keeps only the last Yes/No answer seen, paired with the sub question of
    		// the last remembered answer; every remembered answer is replayed in
    		// the loop below anyway.
    		if(!strRadioOpt.equals(""))
	    	   {
	    		RadioButtonDisable(strTitleCode, strQuesCode, arrListRadioOpt.get(arrListRadioOpt.size()-1).getSubQuesCode(), strRadioOpt);
	    	   }  
    		
    		// Every sub-question now exists, so each stored answer can disable or enable targets
    		// built after its trigger.
    		for(RadioObject obj:arrListRadioOpt)
	    	   {
	    		   RadioButtonDisable(obj.getTitleCode(), obj.getQuesCode(), obj.getSubQuesCode(), obj.getRadioOpt());  
	    	   }  
    	}
    	catch(Exception ex)
    	{
    		cls_dialog.Err(this, ex.getMessage());	
    	}
    }
    
    /**
     * Applies the dependency rows for a yes/no trigger. For each row it finds the question whose
     * title and question codes match and whose sub_ques_code equals disable_code. If
     * criteria_value equals the chosen option ("Yes" or "No"), it greys out and disables that
     * question; otherwise it re-enables it. Values are trimmed on both sides before comparing.
     * Image questions (type 7) are left as they are.
     */
    private void RadioButtonDisable(String strTitleCode, String strQuesCode, String strTmpSubQuesCode, String strRadioOpt)
    {
    	Cursor csr = mssDB.getSubQuestionsDisable(strTitleCode, strQuesCode, strTmpSubQuesCode);
		/*check whether any data is found*/
		if(csr.moveToFirst())    
		{		
	    	do
			{	
	    		for(question q :Question)
				{
					if(q.getData("title_code").trim().equals(csr.getString(csr.getColumnIndex("title_code")).trim()))
					{
						if(q.getData("ques_code").trim().equals(csr.getString(csr.getColumnIndex("ques_code")).trim()))
	    				{
	    					if(q.getData("sub_ques_code").trim().equals(csr.getString(csr.getColumnIndex("disable_code")).trim()))
	        				{
	    						if(strRadioOpt.equals(csr.getString(csr.getColumnIndex("criteria_value")).trim()))
	    	            	   	{
	    	                	   	if(q.getType().trim().equals("1"))
	    	            		   	{
	    	                	   		// For each type the label is child 0 and the input child 1
	    	                	   		// of the container; disabling the container makes save()
	    	                	   		// skip that question's mandatory check.
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								EditText et = (EditText)ll.getChildAt(1);
	    								et.setBackgroundDrawable(getResources().getDrawable(R.drawable.form_long_grey));
	    			            		et.setEnabled(false);
	    								// Clearing the text makes the answer empty, so the next
	    								// save() removes its stored row from dtTxnDtl.
	    								et.setText("");
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().trim().equals("2"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								Spinner spn = (Spinner)ll.getChildAt(1);
	    			            		spn.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_long_grey));
	    			            		spn.setEnabled(false);
	    			            		spn.setSelection(-1);
	    			            		int xfactor = cls_splash.xfactor;
	    			            		spn.invalidate();
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().trim().equals("3"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								DatePicker dp = (DatePicker)ll.getChildAt(1);
	    			            		dp.setEnabled(false);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().trim().equals("4"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								RadioGroup rg = (RadioGroup)ll.getChildAt(1);
	    			            		rg.setEnabled(false);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().trim().equals("5"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(false);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().trim().equals("6"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(false);
	    	            		   	}
	    	            	   	}
	    						else 
	    						{
	    		                	// Re-enabling restores colours and input but not any text
	    		                	// cleared earlier.
	    		                	if(q.getType().trim().equals("1"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								EditText et = (EditText)ll.getChildAt(1);
	    								et.setBackgroundDrawable(getResources().getDrawable(R.drawable.form_long));
	    			            		et.setEnabled(true);
	    		            		}
	    		                		
	    		                	if(q.getType().trim().equals("2"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								Spinner spn = (Spinner)ll.getChildAt(1);
	    			            		spn.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_long));
	    			            		spn.setEnabled(true);
	    			            		int xfactor = cls_splash.xfactor;
	    			            		spn.invalidate();
	    		            		}

	    		                	if(q.getType().trim().equals("3"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								DatePicker dp = (DatePicker)ll.getChildAt(1);
	    			            		dp.setEnabled(true);
	    		            		}

	    		                	if(q.getType().trim().equals("4"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								RadioGroup rg = (RadioGroup)ll.getChildAt(1);
	    			            		rg.setEnabled(true);
	    		            		}

	    		                	if(q.getType().trim().equals("5"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(true);
	    		            		}

	    		                	if(q.getType().trim().equals("6"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(true);
	    		            		}
	    						}
	    	        		}
	    				}
					}
				}
			}while(csr.moveToNext());
	    }
		csr.close();
    }
    
    /**
     * Same enable rules as RadioButtonDisable, but triggered by a criteria spinner value, and both
     * sides are compared without trimming.
     */
    private void SpinnerButtonDisable(String strTitleCode, String strQuesCode, String strTmpSubQuesCode, String strSpinnerOpt)
    {
    	Cursor csr = mssDB.getSubQuestionsDisable(strTitleCode, strQuesCode, strTmpSubQuesCode);
		/*check whether any data is found*/
		if(csr.moveToFirst())    
		{		
	    	do
			{	
	    		for(question q :Question)
				{
					if(q.getData("title_code").equals(csr.getString(csr.getColumnIndex("title_code"))))
					{
						if(q.getData("ques_code").equals(csr.getString(csr.getColumnIndex("ques_code"))))
	    				{
	    					if(q.getData("sub_ques_code").equals(csr.getString(csr.getColumnIndex("disable_code"))))
	        				{
	    						if(strSpinnerOpt.equals(csr.getString(csr.getColumnIndex("criteria_value"))))
	    	            	   	{
	    	                	   	if(q.getType().equals("1"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								EditText et = (EditText)ll.getChildAt(1);
	    								et.setBackgroundDrawable(getResources().getDrawable(R.drawable.form_long_grey));
	    			            		et.setEnabled(false);
	    								et.setText("");
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().equals("2"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								Spinner spn = (Spinner)ll.getChildAt(1);
	    			            		spn.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_long_grey));
	    			            		spn.setEnabled(false);
	    			            		spn.setSelection(-1);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().equals("3"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								DatePicker dp = (DatePicker)ll.getChildAt(1);
	    			            		dp.setEnabled(false);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().equals("4"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								RadioGroup rg = (RadioGroup)ll.getChildAt(1);
	    			            		rg.setEnabled(false);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().equals("5"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(false);
	    	            		   	}
	    	                	   	
	    	                	   	if(q.getType().equals("6"))
	    	            		   	{
	    	                	   		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(false);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.GRAY);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(false);
	    	            		   	}
	    	            	   	}
	    						else 
	    						{
	    		                	if(q.getType().equals("1"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								EditText et = (EditText)ll.getChildAt(1);
	    								et.setBackgroundDrawable(getResources().getDrawable(R.drawable.form_long));
	    			            		et.setEnabled(true);
	    		            		}
	    		                		
	    		                	if(q.getType().equals("2"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								Spinner spn = (Spinner)ll.getChildAt(1);
	    			            		spn.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_long));
	    			            		spn.setEnabled(true);
	    		            		}

	    		                	if(q.getType().equals("3"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								DatePicker dp = (DatePicker)ll.getChildAt(1);
	    			            		dp.setEnabled(true);
	    		            		}

	    		                	if(q.getType().equals("4"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								RadioGroup rg = (RadioGroup)ll.getChildAt(1);
	    			            		rg.setEnabled(true);
	    		            		}

	    		                	if(q.getType().equals("5"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(true);
	    		            		}

	    		                	if(q.getType().equals("6"))
	    		            		{
	    		                		LinearLayout ll = q.getContainer();
	    								ll.setEnabled(true);
	    								
	    								TextView tv = (TextView)ll.getChildAt(0);
	    								tv.setTextColor(Color.BLACK);
	    								
	    								TableLayout tl = (TableLayout)ll.getChildAt(1);
	    			            		tl.setEnabled(true);
	    		            		}
	    						}
	    	        		}
	    				}
					}
				}
			}while(csr.moveToNext());
	    }
		csr.close();
    }
    
    /**
     * Both buttons start enabled. Example: with one question, position 0 disables Previous, and
     * the last-item check disables Next while leaving Previous disabled, because the position is
     * not above 0.
     */
    private void constructNavigation()
    {
    	mnuPrevious.enable();
	    mnuNext.enable();
	    
    	if(intSpnPosition==0)
	    {
    		mnuPrevious.disable();
    		mnuNext.enable();    		    		
	    }
    	
    	if(intSpnPosition==cls_mss.aryQues.size()-1)
	    {
    		if(intSpnPosition>0) mnuPrevious.enable();
    		mnuNext.disable();
	    }
    }
    
    private void mnuPreviousOnClick(View v)
    {
    	// The position is decremented before setSelection so that the callback, and its undo
    	// branch, see the new value; constructNavigation disables this button at position 0.
    	intMoveDirection = -1;
    	isArrowNavigated = true;
    	spnQues.setSelection(--intSpnPosition);
    }
    
    private void mnuNextOnClick(View v)
    {
    	// Mirrors mnuPreviousOnClick; Next is disabled on the last question, so the index stays
    	// within cls_mss.aryQues.
    	intMoveDirection = 1;
    	isArrowNavigated = true;
    	spnQues.setSelection(++intSpnPosition);
    }
    
    /**
     * Clears every widget and then runs save() so that the cleared answers are removed from the
     * tables and ans_flag is updated. With mandatory checking on, save() stops at the first
     * enabled mandatory question and shows its prompt.
     */
    private void mnuResetOnClick(View v)
    {
    	for(question q :Question)
		{
    		q.clearValue();
		}	
    	try 
    	{
			save();
		} 
    	catch (Exception e) 
		{
    		cls_dialog.Err(this,"cls_mss_ques.mnuResetOnClick" +e.getMessage());
		}
    }
    
    /**
     * Opens the help screen with this screen's topic name; the request code is 0.
     */
    private void mnuHelpOnClick(View v)
    {
    	/*pass the required data to the help activity*/
    	Intent i = new Intent(this, cls_help.class);            
        Bundle rptData=new Bundle();
        rptData.putString("topic_name", getString(R.string.txn_mss));            
        i.putExtras(rptData);            
        startActivityForResult(i,0);
    }
        
    /*save the answer*/
    private boolean save() throws Exception
    {
    	// Set when any question stores a value; it decides ans_flag at the end.
    	boolean isSaved = false;
    	
    	// Questions are handled in order, so when validation fails, questions before the failing
    	// one have already been written to the tables.
    	for(question q :Question)
		{
    		/*only TXT, SPN, RDO, date and image data will be saved here
    		 * and validate the mandatory input
    		 */
    		if(q.getType().equals("1") || q.getType().equals("2") || q.getType().equals("4") || q.getType().equals("3") || q.getType().equals("7"))
    		{
    			/*check whether any of the obligatory input is missing
    			 * 	transaction status must be `Keying in progress` 
    			 */    			
    			if(isMandatory && (strTxnStatus.equals("K")||strTxnStatus.equals("")) && 			//-----transaction status must be `Keying in progress` 
					q.getData("mandatory").equals("1") &&									//-----if it is mandatory
					(q.getValue().equals("") || (q.getType().equals("3") && q.getValue().equals("2000-1-1"))))	//-----if it is not entered  (for Date, validate as 2000-1-1)
    			{
    				LinearLayout ll = q.getContainer();
    				// Questions disabled by the dependency rules are not required.
    				if(ll.isEnabled())
    				{
    					cls_dialog.Info(this, getString(R.string.txn_mss_mandatory));
    					q.focus();
    					return false;
    				}    				
    			}
    						
    			/*check whether any data of the entry has been captured*/
    			if(!q.getValue().equals("") && !(q.getType().equals("3") && q.getValue().equals("2000-1-1")))
    			{
    				HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("title_code", q.getData("title_code"));
					condition.put("ques_code", q.getData("ques_code"));
					condition.put("sub_ques_code", q.getData("sub_ques_code"));
					
					cls_datatable.cls_datarow[] rows = cls_mss.dtTxnDtl.select(condition);
					cls_datatable.cls_datarow row;
					
					/*add new record if not found*/
					if(rows.length==0)
					{
		    			 row = cls_mss.dtTxnDtl.newRow();
			    		 row.set("txn_no", cls_mss.strTxnNo);
			    		 row.set("title_code", q.getData("title_code"));
			    		 row.set("ques_code", q.getData("ques_code"));
			    		 row.set("sub_ques_code", q.getData("sub_ques_code"));				             
		        	}
			    	else	
			    		row = rows[0];
					
			    	/*update the data*/
					 if(q.getType().equals("1"))
		    			row.set("expec", q.getValue());
					 
         		     if(q.getType().equals("2"))
         		    	row.set("criteria_code", q.getValue());
         		     
         		     if(q.getType().equals("4"))
         		    	row.set("opt_val", q.getValue());
         		     
         		     if(q.getType().equals("3"))
         		    	row.set("date_val", q.getValue());
         		     
         		     if(q.getType().equals("7"))
         		    	row.set("criteria_code", q.getValue());

			    	/*add to the main datatable*/
					 if(rows.length==0)
						 cls_mss.dtTxnDtl.add(row);					 
			    	 else					
			    		 cls_mss.dtTxnDtl.update(row);
			    	
			    	 isSaved = true;
    			}
    			else
    			{
    				/*remove the data if exist*/
    				HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("title_code", q.getData("title_code"));
					condition.put("ques_code", q.getData("ques_code"));
					condition.put("sub_ques_code", q.getData("sub_ques_code"));
					
    				cls_datatable.cls_datarow[] rows = cls_mss.dtTxnDtl.select(condition);
					
					for(cls_datatable.cls_datarow r :rows)
						cls_mss.dtTxnDtl.remove(r);
    			}
    		}
    		
    		/*for check box and grid*/
    		if(q.getType().equals("6") || q.getType().equals("5"))
    		{
    			// One value per criteria, in the same order as q.getCriteria().
    			ArrayList<String> values = q.getValues();
    			
    			//----- check whether all values are empty
    			boolean isEmpty = true;
    			for(String str:values)
    			{
    				if(!str.equals(""))
    					isEmpty = false;
    			}
    			
    			/*check whether any of the obligatory input is missing    			 
    			 	transaction status must be `Keying in progress` 
    			 */ 
    			
    			if(isMandatory && 
						strTxnStatus.equals("K") &&		//-----transaction status must be `Keying in progress` 
						(q.getData("mandatory").equals("1") && isEmpty)		//-----if it is mandatory and not entered
						)
    			{
    				LinearLayout ll = q.getContainer();
    				if(ll.isEnabled())
    				{
    					cls_dialog.Info(this, getString(R.string.txn_mss_mandatory));
    					q.focus();
    					return false;
    				}	    				
    			}
    			
    			/*delete all existing data of the entry*/
    			HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("title_code", q.getData("title_code"));
				condition.put("ques_code", q.getData("ques_code"));
				condition.put("sub_ques_code", q.getData("sub_ques_code"));
				
				cls_datatable.cls_datarow[] rows = cls_mss.dtTxnDtlMulti.select(condition);
				for(cls_datatable.cls_datarow r :rows)
					cls_mss.dtTxnDtlMulti.remove(r);						
				
    			/*insert records if records not empty*/
    			if(!isEmpty)
    			{			
        			/*generate sub question for all selected criteria*/
        			ArrayList<cls_mss_content> criteria = q.getCriteria();
	    			// values.get(i) is read at the criteria index, so getValues() must return at
	    			// least one entry per criteria, in the same order.
	    			for(int i=0; i<criteria.size(); i++)
	    			{	    					
	    				/*add to the table txn_dtl_multi if values is set*/
	    				if(!cls_format.NullToEmpty(values.get(i)).equals(""))
	    				{
	    					cls_datatable.cls_datarow row = cls_mss.dtTxnDtlMulti.newRow();;
		    					row.set("txn_no", cls_mss.strTxnNo);
		    					row.set("title_code", q.getData("title_code"));
		    					row.set("ques_code", q.getData("ques_code"));
		    					row.set("sub_ques_code", q.getData("sub_ques_code"));
		    					row.set("criteria_code", criteria.get(i).getValue());
		    					
		    					// Grid text is stored in expec, and check box grid values in ind.
		    					if(q.getType().equals("5"))
		    						row.set("expec", values.get(i));
		    					
		    					if(q.getType().equals("6"))
		    						row.set("ind", values.get(i));

			    				cls_mss.dtTxnDtlMulti.add(row);
	    				}
	    			}
	    			isSaved = true;
    			}
    		}
    		cls_mss.dtTxnDtlMulti.getRowSize();
    		cls_mss.dtTxnDtl.getRowSize();
		}
    	
    	// All sub-questions share the codes of the first one, so those codes select the question's
    	// rows in dtQues. ans_flag becomes "Y" if anything was stored and "" otherwise.
    	if(Question.size()>0)
    	{
    		HashMap<String, String> condition = new HashMap<String, String>();
    		condition.put("title_code", Question.get(0).getData("title_code"));
    		condition.put("ques_code", Question.get(0).getData("ques_code"));
			
			cls_datatable.cls_datarow[] rows = cls_mss.dtQues.select(condition);
			for(cls_datatable.cls_datarow r :rows)
			{
				r.set("ans_flag", "");
			
				if(isSaved)	r.set("ans_flag", "Y");
				
				cls_mss.dtQues.update(r);					
			}
    	}
    	
    	// Reaching here means no enabled mandatory question was missing.
    	return true;
    }
    
    /**
     * Returns the stored answer of the first matching dtTxnDtl row, choosing the column by type.
     * Types 5 and 6 have no single value here, and they give "" just like a sub-question with no
     * stored row.
     */
    private String getTxnValue(cls_datatable.cls_datarow dr)
    {
    	HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("title_code", dr.get("title_code"));
		condition.put("ques_code", dr.get("ques_code"));
		condition.put("sub_ques_code", dr.get("sub_ques_code"));
		
		cls_datatable.cls_datarow[] rows = cls_mss.dtTxnDtl.select(condition);

		for(cls_datatable.cls_datarow row :rows)
		{	
			/*return the value based on content type*/
			if(dr.get("type").equals("1"))	return row.get("expec");
			if(dr.get("type").equals("2"))	return row.get("criteria_code");
			if(dr.get("type").equals("4"))	return row.get("opt_val");
			if(dr.get("type").equals("7"))	return row.get("criteria_code");
			if(dr.get("type").equals("3"))	return row.get("date_val");
		}
		
		return "";
    }
    
    /**
     * Builds one entry per criteria row from mssDB, in cursor order, filling each from the
     * matching dtTxnDtlMulti row. Example: criteria A, B and C with a stored value x only for B
     * give ["", "x", ""].
     */
    private String[] getTxnValues(cls_datatable.cls_datarow dr) 
    {
    	Cursor csr = mssDB.getCriteria(dr.get("title_code"), dr.get("ques_code"), dr.get("sub_ques_code"));
    	
    	ArrayList<String> str = new ArrayList<String>();
    	
    	/*check if criteria is found*/
		if(csr.moveToFirst()) 
		{
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("title_code", dr.get("title_code"));
			condition.put("ques_code", dr.get("ques_code"));
			condition.put("sub_ques_code", dr.get("sub_ques_code"));
	    	
			do
			{
				// Only criteria_code changes between iterations; the three other keys are shared.
				condition.remove("criteria_code");
				condition.put("criteria_code", csr.getString(csr.getColumnIndex("criteria_code")));

				cls_datatable.cls_datarow[] rows = cls_mss.dtTxnDtlMulti.select(condition);
				
				if(rows.length==0)
			    	str.add("");	
				
				// Each matching stored row adds one entry, which keeps the result aligned with the
				// criteria order only when at most one row matches per criteria.
				for(cls_datatable.cls_datarow row :rows)
				{		    	
					if(dr.get("type").equals("5"))	
			    		str.add(row.get("expec"));
			    	
			    	if(dr.get("type").equals("6"))
			    		 str.add(row.get("ind"));
				}
			}while(csr.moveToNext());
		}
		
		csr.close();
		return str.toArray(new String[str.size()]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {	
        switch(keyCode)
        {
	        case KeyEvent.KEYCODE_BACK:
	        {
				try
				{
					// Back is consumed when save() reports a missing mandatory answer, so the user
					// stays on the screen. After an exception the error is shown and the screen
					// still closes.
					if(!save()) 
		        		return true;
				}
				catch (Exception e) 
				{
					cls_dialog.Err(this, "cls_mss_ques.onKeyDown:" + e.getMessage());
				}

	        	return super.onKeyDown(keyCode, event);
	        }
        }

        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Every touch goes to the gesture detector first. When it reports the event handled, as
		// onFling does after a recognised swipe, the event is not passed on to the child views.
		if (m_gestureDetector != null && m_gestureDetector.onTouchEvent(ev))
			return true;
		else
			return super.dispatchTouchEvent(ev);
	}
//----------------------------------------------------------------------------------------------------------
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	  // Feeds the detector and returns false, leaving the event unclaimed.
	  m_gestureDetector.onTouchEvent(event); 
	  return false;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) 
	{
	  m_gestureDetector.onTouchEvent(arg1);   
	  return false;
	}
    //-------------
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Unused gesture callbacks return false so that they never claim an event, and
			// dispatchTouchEvent keeps passing the event to the child views.
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			
	        // The position is only read here; spnQuesOnItemSelected updates intSpnPosition after a
	        // successful save, and a failed save reselects the same question.
	        Integer position = intSpnPosition;
	        
	        // Mostly vertical movement is ignored and the event is left to the child views.
	        if(Math.abs(e1.getY()-e2.getY())>SWIPE_MAX_OFF_PATH) 
	            return false;                
	            // right to left swipe 
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
	            {
	            	// Moves to the next question unless this is the last one. A qualifying swipe
	            	// on the last question is still consumed.
	            	if (position<cls_mss.aryQues.size()-1)	           
	            	{	
	            		intMoveDirection=1;
	            		// Registers a selection handler that routes to spnQuesOnItemSelected, the
	            		// same path used by the handler set in onCreate.
	            		if(spnQues.getOnItemClickListener()==null)
	            		{
	        	            spnQues.setOnItemSelectedListener(new OnItemSelectedListener() {

	        					@Override
	        					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	        					{
	        						spnQuesOnItemSelected(arg0, arg1, arg2, arg3);
	        					}

	        					@Override
	        					public void onNothingSelected(AdapterView<?> arg0) 
	        					{
	        					}
	        		        	
	        		        });
	            		}
	            		spnQues.setSelection(position + 1);					                				
	            		}
	            		return true;
	            	}  
	            // left to right swipe
	            else  if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
	            {
	            	// Moves to the previous question unless this is the first one; the swipe is
	            	// consumed either way.
	            	if (position>0)	           
	            	{	
	            		intMoveDirection=-1;
	            		if(spnQues.getOnItemClickListener()==null)
	            		{
	        	            spnQues.setOnItemSelectedListener(new OnItemSelectedListener() {

	        					@Override
	        					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	        					{
	        						spnQuesOnItemSelected(arg0, arg1, arg2, arg3);
	        					}

	        					@Override
	        					public void onNothingSelected(AdapterView<?> arg0) 
	        					{
	        					}
	        		        	
	        		        });
	            		}
	            		spnQues.setSelection(position - 1);					                				
	            	}
	            return true;
	            }	
			// Flings that meet neither horizontal threshold are left unhandled.
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e)
		{
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// Returning false keeps scroll move events flowing to the child views through
			// dispatchTouchEvent.
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e)
		{
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// A tap is never claimed, so buttons and fields still receive their clicks.
			return false;
		}
    //-------------    
}

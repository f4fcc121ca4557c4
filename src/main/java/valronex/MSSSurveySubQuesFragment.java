/*
 * Shows the sub-questions of one survey question as input widgets, keeps their answers in the
 * hosting MSSActivity's tables, and attaches up to three photos to each sub-question. onResume
 * calls updateView, which binds the question spinner; each accepted spinner selection first runs
 * save() on the current widgets and then constructSubques, which builds one widget per
 * sub-question row and records it in the Question list. Answer listeners on those widgets call the
 * *Disable methods, which read rule rows from the database and enable or grey out other entries of
 * Question. The photo path runs photoCaptureForDtl, then loadCameraModule, then onActivityResult,
 * and the first and last pass the chosen sub-question and slot through static fields.
 */
package valronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_mss;

import obvitia.cls_format;

import ep_next.com.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import revamp.EPFragmentBase;

import lanlelio.cls_splash;

import valronex.MSSSubQuesCreation.question;

/**
 * The gesture listener callbacks at the end of the class return false or do nothing, so the
 * detector made in onCreateView never consumes an event.
 */
public class MSSSurveySubQuesFragment extends EPFragmentBase implements GestureDetector.OnGestureListener{
	private static final String TAG="MSSSurveySubQues";
	/**
	 * The same request code is used whether the fragment or the activity starts the camera, and
	 * onActivityResult only handles this value.
	 */
	private static final int CAMERA_REQUEST = 1; //adding for onActivityResult
	/**
	 * Gets its columns in updateView and is cleared and refilled by each constructSubques, one row
	 * per sub-question row in the cursor.
	 */
	private cls_datatable dtSubQues =new cls_datatable();
	/**
	 * Holds the built sub-question containers; it is looked up in updateView, so constructSubques
	 * and the scroll calls need updateView to have run first.
	 */
	private LinearLayout llContent = null;
	/**
	 * Taken from the hosting MSSActivity in updateView; every query in this class goes through it.
	 */
	public cls_txn_mss mssDB = null;
	/**
	 * Builder for the widget containers; a new one is made on each updateView.
	 */
	private MSSSubQuesCreation subQues;
	/**
	 * Criteria list used to turn a spinner position into a criteria value. Building a spinner sets
	 * it to that spinner's list, and a selection callback resets it to the list of the spinner
	 * that fired.
	 */
	private ArrayList<cls_mss_content> aryCriteria;
	/**
	 * Index into the activity's aryQues list; stays -1 until updateView reads "spn_position" from
	 * the arguments.
	 */
	private int questionPos = -1;
	private boolean isMandatory = false;
	/**
	 * True only when the arguments hold "update" equal to 0; when true, each builder also gets a
	 * default answer from getDefaultAns.
	 */
	private boolean isUpdateView = false;
	/**
	 * One entry per built widget, in cursor order; save and the *Disable methods walk this list,
	 * and each rebuild clears it.
	 */
	private	ArrayList<MSSSubQuesCreation.question> Question = new ArrayList<MSSSubQuesCreation.question>();
	/**
	 * Running container id, reset to 0 on each rebuild and raised only when a widget is added to
	 * Question, so a container's id equals its index in Question; the container click listeners
	 * rely on this to find their entry.
	 */
	private	int i=0;
	/**
	 * Read from the arguments; constructSubques replaces strQuesCode with the code of the question
	 * selected in the spinner.
	 */
	private String strTitleCode,strQuesCode,strTxnStatus;
	/**
	 * strTmpSubQuesCode is the sub-question most recently touched by a listener and is passed as
	 * the rule source to the *Disable methods.
	 */
	private String strTmpSubQuesCode,strSelectedTag;
	/**
	 * Holds one RadioObject for each Yes/No sub-question whose stored answer is Y or N; it is
	 * replayed after the build loop so those answers apply their rules to widgets built later.
	 */
	private ArrayList<RadioObject> arrListRadioOpt=new ArrayList<RadioObject>();
	/**
	 * Static reference to the row camera button whose photo dialog was opened last; the delete
	 * handlers and onActivityResult change its background to show whether photos exist.
	 */
	public static ImageButton imgbtn1 = null;
	private CheckBox selectedImageChkBox = null;
	/**
	 * Arguments saved in onCreate and passed to updateView on every resume.
	 */
	private Bundle data = null;
	private int intPosition;
	private GestureDetector gestureDetector = null;
	private String strSelTxnStatus;
	/**
	 * Last spinner position that was accepted; starting at -1 makes the first selection callback
	 * always save and build.
	 */
	private int intPrevPosition = -1;
	private Spinner spnQues = null;
	/**
	 * These four dialog strings are loaded once in onCreate and reused by all three long-press
	 * delete dialogs.
	 */
	private String strCameraTitle = "";
	private String strMessageTitle = "";
	private String strNegativeButton = "";
	private String strPositiveButton = "";
	/**
	 * imgBtnSelected is the photo slot that launched the camera; its tag "1", "2" or "3" tells
	 * onActivityResult which slot number to store under.
	 */
	public static ImageButton imgBtnSelected,imgBtnCamera,imgBtnCamera02,imgBtnCamera03;
	/**
	 * strFileNameDate is the millisecond timestamp used to name the capture file; the strSel codes
	 * name the sub-question whose photo dialog is open, and onActivityResult stores the image
	 * under them.
	 */
	public static String strFileNameDate,strSelTitleCode,strSelQuesCode,strSelSubQuesCode;
	private Bitmap btPhoto;

	/**
	 * Copies the arguments only when present, so onResume skips updateView for a fragment created
	 * without them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getArguments();
		if (data != null)
			this.data = data;

		// The dialog texts come from string resources.
		strCameraTitle = getString(R.string.txn_mss_delete_photo);
		strMessageTitle = getString(R.string.txn_mss_delete_photo_question);
		strNegativeButton = getString(R.string.cls_so_no);
		strPositiveButton = getString(R.string.cls_so_yes);

		Log.d(TAG, "onCreate");
	}

	/**
	 * Inflates the layout without attaching it, pads the main frame by 40 pixels at the bottom and
	 * creates the gesture detector.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "inflate onCreateView");
		View rootView = inflater.inflate(R.layout.mss_subques_layout, container, false);
		FrameLayout ll = (FrameLayout) rootView.findViewById(R.id.main_frame_layout);
		ll.setPadding(0, 0, 0, 40);
		gestureDetector = new GestureDetector(this);
		return rootView;
	}

	/**
	 * Calls updateView on every resume, so each return to this fragment re-reads the arguments and
	 * binds the spinner again; the sub-questions themselves are built from the spinner's selection
	 * callback.
	 */
	@Override
	public void onResume() {
		if(this.data!=null){
			updateView(this.data);
		}
		super.onResume();
	}

	/**
	 * Reads the arguments into fields, binds the hosting activity's database and question list to
	 * the spinner, and installs the listener that saves and rebuilds on each new selection.
	 * getView() must be non-null and the hosting activity must be an MSSActivity, otherwise the
	 * lookups or casts throw.
	 */
	public void updateView(Bundle data){
		// Column names of dtSubQues; constructSubques fills exactly these keys for each row.
		dtSubQues.addAllColumns(new String[]{"title_code","ques_code","sub_ques_code","sub_ques_name","type","mandatory","data_type","camera_ind","table_code", "field_name"});
		llContent = (LinearLayout)getView().findViewById(R.id.ll_content_txn_mss_ques);
		if(data!=null){
			strTitleCode=data.getString("title_code");
			strQuesCode=data.getString("ques_code");
			strTxnStatus=data.getString("txn_status");
			questionPos = data.getInt("spn_position");
			isMandatory = data.getBoolean("is_mandatory");
			// When the "update" key is missing, isUpdateView keeps the value it already had.
			if (data.containsKey("update")){
				int isUpdate = data.getInt("update");
				isUpdateView = isUpdate == 0;
			}
		}
		// The database helper belongs to the activity, so all fragments of MSSActivity share it.
		mssDB = ((MSSActivity)getActivity()).mssDB;
		// Asks the activity to rebuild its options menu for this screen.
		getActivity().invalidateOptionsMenu();
		subQues = new MSSSubQuesCreation(getActivity());
		spnQues = (Spinner)getView().findViewById(R.id.spn_quest_txn_mss);
		spnQues.setVisibility(View.VISIBLE);
		ScrollView scrollView = (ScrollView)getView().findViewById(R.id.scroll_view);
		// Scrolls the scroll view to the top of the content container.
		scrollView.scrollTo(llContent.getTop(), llContent.getTop());
		// Each question in aryQues is shown through its toString, as ArrayAdapter does for its
		// items.
		ArrayAdapter<cls_mss_content> adapter = new ArrayAdapter<cls_mss_content>(getActivity(),android.R.layout.simple_spinner_item, ((MSSActivity)getActivity()).aryQues);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnQues.setAdapter(adapter);
		// The selection is set before the listener is attached; the spinner then reports its
		// selection to the listener, and that call is what first builds the sub-questions, since
		// intPrevPosition starts at -1.
		spnQues.setSelection(questionPos);
		spnQues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Ignores a report for the position already shown, which also stops the
			// setSelection(intPrevPosition) below from running save and the rebuild again.
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,int position, long arg3) {				
				try{
					if (position != intPrevPosition){
						// The current widgets are saved into the activity's tables before
						// constructSubques clears Question; without this order, answers typed for
						// the previous question would be lost. save() returns true whenever it
						// completes, so the revert below only happens on a false result.
						if (save()){
			    			questionPos = position;
			    			intPrevPosition = position;
			    			((MSSActivity)getActivity()).updateSelectedQuesPosition(questionPos);
			    			constructSubques();
			    			ScrollView scrollView = (ScrollView)getView().findViewById(R.id.scroll_view);
			    			scrollView.scrollTo(llContent.getTop(), llContent.getTop());
						}else{
							// Puts the spinner back on the question that is still displayed.
							spnQues.setSelection(intPrevPosition);
						}
			    	}
				}catch(Exception e){
					// Any exception from save or the rebuild is only printed, leaving the spinner
					// on the new item without rebuilt widgets.
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Rebuilds the content for the question at questionPos: it loads that question's sub-question
	 * rows, creates a widget for each object_tool value, fills it from stored answers, wires the
	 * listeners that apply enable/disable rules, then replays stored radio answers.
	 * ArrayIndexOutOfBoundsException is only printed; any other exception is shown as an error
	 * dialog, and the cursor is closed in every case.
	 */
	public void constructSubques(){
		int j;
		// Holds "Yes" or "No" for the last Yes/No sub-question that had a stored answer, or stays
		// empty when none had.
		String strRadioOpt="";
		// sqlInd defaults to "0" and camInd to empty, so a cursor without these columns builds
		// plain widgets.
		String sqlInd="0", camInd="";
		Cursor csr = null;
    	try{
    		{
    			// The question code comes from the activity's list at questionPos, not from the
    			// arguments, so the rebuild follows the spinner.
    			strQuesCode=((MSSActivity) this.getActivity()).aryQues.get(questionPos).getValue();
    			csr=mssDB.getSubQuestions(strTitleCode, strQuesCode);
    			// All per-question state is reset before building: the id counter, the row table,
    			// the widget list, the views and the radio replay list.
    			i=0;
    			dtSubQues.clear();
    			Question.clear();
    			llContent.removeAllViews();
    			arrListRadioOpt.clear();
    		}
			// No sub-question rows leaves the content empty; the finally block still closes the
			// cursor.
			if (!csr.moveToFirst())
				return;
			do{
				// Reset for every row so a missing column on one row does not carry over the
				// previous row's value.
				sqlInd="0";
				camInd="";
				try{
					// getColumnIndex returns -1 for a missing column and getString(-1) throws, so
					// the catch keeps the default "0".
					sqlInd=csr.getString(csr.getColumnIndex("sql_ind"));
				}
				catch(Exception ex){
					Log.e("CreateSubsques", "sql ind missing");
				}
				try{
					// field_4 becomes the row's camera_ind; a non-empty camera_ind makes save()
					// treat the sub-question as answered.
					camInd=csr.getString(csr.getColumnIndex("field_4"));
				}
				catch(Exception ex){
					Log.e("CreateSubsques", "field_4  missing");
				}
				// Final so the listeners built for this row can read it.
				final String strSubQuesCode=csr.getString(csr.getColumnIndex("sub_ques_code"));
				String strSecCode;
				String strSec="sec_";
				// Every "S" in the code is removed and the rest is appended to "sec_"; for example
				// "S12" becomes "sec_12".
				strSecCode=strSubQuesCode.replace("S", "");

				strSec=strSec+strSecCode;
				boolean hasSection=false;


				// Sets hasSection when the cursor has a column with that exact name.
				for(j=0 ; j<csr.getColumnNames().length ; j++)
				{
					if(csr.getColumnNames()[j].equals(strSec))
						hasSection=true;
				}

				String type="";
				// object_tool picks the widget: 1 text, 2 spinner, 3 date picker, 4 Yes/No radio,
				// 5 grid of text boxes, 6 grid of check boxes, 7 image choice, 8 three-column
				// grid.
				type=csr.getString(csr.getColumnIndex("object_tool"));

				// The row mirrors the cursor columns listed in updateView and is later passed to
				// the builders and to getTxnValue.
				cls_datatable.cls_datarow dr=dtSubQues.newRow();
				dr.set("title_code", csr.getString(csr.getColumnIndex("title_code")));
				dr.set("ques_code", csr.getString(csr.getColumnIndex("ques_code")));
				dr.set("sub_ques_code", csr.getString(csr.getColumnIndex("sub_ques_code")));
				dr.set("sub_ques_name", csr.getString(csr.getColumnIndex("sub_ques_name")));
				dr.set("type", type);
				dr.set("mandatory", csr.getString(csr.getColumnIndex("mandatory")));
				dr.set("data_type", csr.getString(csr.getColumnIndex("data_type")));
				dr.set("table_code", csr.getString(csr.getColumnIndex("table_code")));
				dr.set("field_name", csr.getString(csr.getColumnIndex("field_name")));
				dr.set("camera_ind", camInd);

				// The row is added before the type check, so a row with a null type still ends up
				// in dtSubQues.
				dtSubQues.add(dr);
				// A null object_tool stops the build with an information dialog; widgets built for
				// earlier rows stay on screen.
				if(type==null){
					cls_dialog.Info(getActivity(),getString(R.string.strDataError));
					return;
				}
				// Filled only in update view; otherwise the builders get an empty default.
				String strDefaultAnswer = "";
				if (isUpdateView){
					strDefaultAnswer = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
				}

				//create text
				if(type.equals("1"))
				{
					// getTxnValue supplies the answer already held in the activity's table, so
					// moving back to a question shows what was entered.
					MSSSubQuesCreation.question objTxt = this.subQues.createTxt(dr,getTxnValue(dr),strDefaultAnswer, isUpdateView);
					llContent.addView(objTxt.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// The container id equals this widget's index in Question, because the add
					// below always follows.
					objTxt.getContainer().setId(i);
					i++;

					// Child 0 of every container is a header row whose child 0 is the camera
					// button and child 1 is the label; the *Disable methods use the same layout.
					LinearLayout linLay = (LinearLayout)objTxt.getContainer().getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					// The photo button's tag gets " : " plus the cursor row. onClick splits on ":"
					// and takes the first three parts as title, question and sub-question codes.
					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					// The same photo button wiring is repeated for every widget type below.
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							// The tapped row's button is remembered so the dialog and camera
							// result can change its background later.
							imgbtn1=imgbtn;
							// The tag is split on ":", and trim removes the spaces left by the " :
							// " separator.
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					EditText edittext = (EditText) objTxt.getContainer().getChildAt(1);

					// Adding to Question is what makes the widget visible to save() and to the
					// rule methods.
					Question.add(objTxt);
				}

				//create spinner
				if(type.equals("2"))
				{

					String sSQlCommand = "";
					// Only rows whose sql_ind, trimmed, equals "1" use sql_command to fill the
					// spinner; the placeholders %salesrep_code and %cust_code are replaced with
					// the current salesman code and the selected customer code.
					if (cls_Utils.CheckNull(sqlInd).trim().equals("1")) {
						sSQlCommand = csr.getString(csr.getColumnIndex("sql_command"));
						sSQlCommand = sSQlCommand.replace("%salesrep_code", cls_variable.getSalesmanCode());
						sSQlCommand = sSQlCommand.replace("%cust_code", MSSActivity.getSelectedCustCode());
					}
					String strDefaultAnswerSpinner = "";

					if (isUpdateView){
						strDefaultAnswerSpinner = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
					}

					// The spinner builder also receives the id counter i.
					MSSSubQuesCreation.question q = this.subQues.createSpinner(dr,getTxnValue(dr), i,sSQlCommand,strDefaultAnswerSpinner, isUpdateView);
					// aryCriteria now holds this spinner's criteria until a selection callback
					// replaces it.
					aryCriteria = this.subQues.getCriteria(dr,getTxnValue(dr));

					llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					LinearLayout ll = q.getContainer();
					final int count = ll.getChildCount();
					// A tap on the container finds the Question entry with the same id and records
					// its sub-question code as the rule source.
					q.getContainer().setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							int currentid = view.getId();
							for(question q: Question){
								if (q.getContainer().getId() == currentid){
									strTmpSubQuesCode = q.getData("sub_ques_code");
								}
							}
						}
					});

					// Child 1 of the container is the spinner itself.
					final Spinner spn = (Spinner) ll.getChildAt(1);

					spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View view, int position,
								long arg3) {
							// The id of the selected item view's parent is matched against the
							// container ids in Question to find which spinner fired.
							int currentid = ((View)view.getParent()).getId();
							for(question q: Question){
								if (q.getContainer().getId() == currentid){
									aryCriteria = q.getCriteria(); // Set the aryCriteria to be the same as the selected Spinner
									strTmpSubQuesCode = q.getData("sub_ques_code");
								}
							}
							// The criteria value at the selected position drives the rules, so
							// aryCriteria must list values in the same order as the spinner's
							// items.
							SpinnerButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, aryCriteria.get(position).getValue().toString());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					// Id assigned after the listeners are attached, but before any user tap can
					// reach them.
					q.getContainer().setId(i);
					i++;

					LinearLayout linLay = (LinearLayout)q.getContainer().getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					// The tag gets the cursor row appended in the same way as for text widgets.
					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							imgbtn1=imgbtn;
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					Spinner spinner = (Spinner) q.getContainer().getChildAt(1);

					Question.add(q);
				}

				//create date picker
				if(type.equals("3"))
				{
					String strDefaultAnswerSpinner = "";

					if (isUpdateView){
						strDefaultAnswerSpinner = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
					}

					question q = subQues.createDatePicker(dr, getTxnValue(dr),strDefaultAnswerSpinner, isUpdateView);
					llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					// Date widgets set the rule source directly to their own code while building.
					strTmpSubQuesCode = strSubQuesCode;

					q.getContainer().setId(i);
					i++;

					LinearLayout linLay = (LinearLayout)q.getContainer().getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							imgbtn1=imgbtn;
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					DatePicker dp = (DatePicker) q.getContainer().getChildAt(1);

					Question.add(q);
				}

				//create Select One
				if(type.equals("4"))
				{
					String strDefaultAnswerSpinner = "";

					if (isUpdateView){
						strDefaultAnswerSpinner = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
					}

					// The radio builder receives the stored answer, but checking the buttons is
					// done below from getTxnValue.
					question q = this.subQues.createRadio(dr, getTxnValue(dr), strDefaultAnswerSpinner, isUpdateView);
					llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// Set to this row's code so any rule run while building refers to this
					// sub-question.
					strTmpSubQuesCode = strSubQuesCode;

					LinearLayout ll = q.getContainer();
					int count = ll.getChildCount();
					// Same id lookup as for the spinner container.
					q.getContainer().setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							int currentid = view.getId();
							for(question q: Question){
								if (q.getContainer().getId() == currentid){
									strTmpSubQuesCode = q.getData("sub_ques_code");
								}
							}
						}
					});

					// Child 1 of the container is the RadioGroup.
					RadioGroup rg = (RadioGroup) ll.getChildAt(1);
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// find which radio button is selected
							RadioButton rbOpt = (RadioButton) group.findViewById(checkedId);
							// The checked button's tag is used as the sub-question code, so the
							// builder must put that code on each button.
							strTmpSubQuesCode = rbOpt.getTag().toString();
				            // The button text is passed; RadioButtonDisable reads the localized
				            // yes text or "Yes" as Y and anything else as N.
				            RadioButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, rbOpt.getText().toString());
				        }
					});
					// The first button stands for Yes and the second for No, matching the Y and N
					// checks below.
					RadioButton rb1 = (RadioButton)rg.getChildAt(0);
					RadioButton rb2 = (RadioButton)rg.getChildAt(1);
					// The replay object is stored only for a stored answer of Y or N; an empty
					// answer leaves the question out of the replay.
					RadioObject objRadioOpt = new RadioObject();
					objRadioOpt.setTitleCode(strTitleCode);
					objRadioOpt.setQuesCode(strQuesCode);
					objRadioOpt.setSubQuesCode(csr.getString(csr.getColumnIndex("sub_ques_code")));

					if(getTxnValue(dr).equals("Y")){
						objRadioOpt.setRadioOpt("Yes");
						arrListRadioOpt.add(objRadioOpt);
					}
					if(getTxnValue(dr).equals("N")){
						objRadioOpt.setRadioOpt("No");
						arrListRadioOpt.add(objRadioOpt);
					}
					// A stored answer checks the matching button and applies its rules at once;
					// checking a button also reaches the group listener set above.
					if(getTxnValue(dr).equals("Y")){
						strRadioOpt = "Yes";
						rb1.setChecked(true);
						strTmpSubQuesCode = dr.get("sub_ques_code");
						RadioButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, "Yes");
					}
					if(getTxnValue(dr).equals("N")){
						strRadioOpt = "No";
						rb2.setChecked(true);
						strTmpSubQuesCode = dr.get("sub_ques_code");
						RadioButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, "No");
					}
					// Radio ids are given after the initial rules have run.
					q.getContainer().setId(i);
					i++;

					LinearLayout linLay = (LinearLayout)q.getContainer().getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					// Radio row photo tag, built the same way as the others.
					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							imgbtn1=imgbtn;
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					RadioGroup radiogroup = (RadioGroup) q.getContainer().getChildAt(1);

					Question.add(q);
				}

				if(type.equals("5"))
				{
					String strDefaultAnswerSpinner = "";

					if (isUpdateView){
						strDefaultAnswerSpinner = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
					}

					// getTxnValues returns one stored value per criterion, in the order of the
					// criteria cursor.
					question q = subQues.createGridWithText(dr, getTxnValues(dr),strDefaultAnswerSpinner, isUpdateView);
					llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					// Grid containers take the next id like the single-value widgets.
					q.getContainer().setId(i);
					i++;

					LinearLayout ll = q.getContainer();

					LinearLayout linLay = (LinearLayout)ll.getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							imgbtn1=imgbtn;
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					ArrayList<EditText> dgEditTextArr = new ArrayList<EditText>();


					// Child 1 is a TableLayout; in each TableRow, child 1 is the EditText for one
					// criterion.
					final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
					int ttlTblChild = tbl1.getChildCount();

					// Every row gets its own focus listener bound to that row's EditText.
					for(int iChild = 0; iChild < ttlTblChild; iChild++){
						TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
						final EditText et = (EditText) tbr1.getChildAt(1);
						dgEditTextArr.add(et);
						et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View arg0, boolean hasFocus) {
								// Each EditText tag has the form criteria code ":" sub-question
								// code, for example "C03:S7".
								String[] dgTxtBox = arg0.getTag().toString().split(":");
								String criteriaCode = dgTxtBox[0];
								strTmpSubQuesCode = dgTxtBox[1];
								String dgTxtBoxValue = et.getText().toString();

								// Rules run only when the box loses focus, with the text typed at
								// that moment.
								if (!hasFocus){
									DgTextBoxDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, criteriaCode, dgTxtBoxValue);
								}
							}
						});
					}

					// Touching the header row toggles the table between shown and hidden.
					linLay.setOnTouchListener(new View.OnTouchListener(){

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							// Only ACTION_DOWN is consumed, so the toggle runs once per touch;
							// other actions return false.
							if(arg1.getAction() == MotionEvent.ACTION_DOWN){
								if (tbl1.getVisibility() == View.GONE){
									tbl1.setVisibility(View.VISIBLE);
								}else{
									tbl1.setVisibility(View.GONE);
								}
								return true;
							}

							return false;
						}

					});

					Question.add(q);
				}

				if(type.equals("8"))
				{
					String strDefaultAnswerSpinner = "";

					if (isUpdateView){
						strDefaultAnswerSpinner = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
					}

					// Builds the three-column grid, filled from the multi-value table like type 5.
					question q = subQues.create3GridWithText(dr, getTxnValues(dr),strDefaultAnswerSpinner, isUpdateView);
					llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					q.getContainer().setId(i);
					i++;

					LinearLayout linLay = (LinearLayout)q.getContainer().getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							imgbtn1=imgbtn;
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					// Child 1 is the table that the header touch shows and hides.
					final TableLayout linLayForObjectTool = (TableLayout) q.getContainer().getChildAt(1);

					// Same show/hide toggle as the type 5 grid; no per-field rule listener is
					// attached here.
					linLay.setOnTouchListener(new View.OnTouchListener(){

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if(arg1.getAction() == MotionEvent.ACTION_DOWN){
								if (linLayForObjectTool.getVisibility() == View.GONE){
									linLayForObjectTool.setVisibility(View.VISIBLE);
								}else{
									linLayForObjectTool.setVisibility(View.GONE);
								}
								return true;
							}

							return false;
						}

					});
					// Added with the id given above.
					Question.add(q);

				}

				//create check box
				if(type.equals("6"))
				{
					String strDefaultAnswerSpinner = "";

					if (isUpdateView){
						strDefaultAnswerSpinner = getDefaultAns(csr.getString(csr.getColumnIndex("table_code")), csr.getString(csr.getColumnIndex("field_name")));
					}

					// Check box grid, filled from the multi-value table.
					question q = subQues.createGridWithCheckBox(dr, getTxnValues(dr),strDefaultAnswerSpinner,isUpdateView);
					llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

					LinearLayout ll = q.getContainer();

					q.getContainer().setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							int currentid = view.getId();
							for(question q: Question){
								if (q.getContainer().getId() == currentid){
									strTmpSubQuesCode = q.getData("sub_ques_code");
								}
							}
						}
					});


					ArrayList<CheckBox> dgCheckBoxArr = new ArrayList<CheckBox>();

					// One listener serves every check box of this grid; its tag gives the criteria
					// code and the sub-question code.
					CompoundButton.OnCheckedChangeListener dgChkBoxListener = new CompoundButton.OnCheckedChangeListener() {
				        @Override
				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				        	String[] dgChck = ((CheckBox)buttonView).getTag().toString().split(":");
				        	String criteriaCode = dgChck[0];
				        	strTmpSubQuesCode = dgChck[1];

				        	// The rule source is the criteria code of the box that changed,
				        	// whether it is now checked or not.
				        	CheckBoxDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, criteriaCode);
				        }
				    };

				    // Child 1 is the table; in each row, child 1 is the CheckBox.
				    final TableLayout tblLay = (TableLayout) ll.getChildAt(1);
					int childCount = tblLay.getChildCount();

					for(int iChild = 0; iChild < childCount; iChild++){
						TableRow tbr1 = (TableRow) tblLay.getChildAt(iChild);
						final CheckBox dgCheckBox = (CheckBox) tbr1.getChildAt(1);
						// Attaching the listener after the builder has set the initial states
						// keeps that setup from firing rules.
						dgCheckBox.setOnCheckedChangeListener(dgChkBoxListener);
						dgCheckBoxArr.add(dgCheckBox);
					}

					q.getContainer().setId(i);
					i++;

					LinearLayout linLay = (LinearLayout)q.getContainer().getChildAt(0);
					final ImageButton imgbtn = (ImageButton)linLay.getChildAt(0);

					imgbtn.setTag(imgbtn.getTag() +" : " + csr.getPosition());
					imgbtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							imgbtn1=imgbtn;
							String[] strDetails=view.getTag().toString().split(":");
							photoCaptureForDtl(strDetails[0].trim(),strDetails[1].trim(),strDetails[2].trim());
						}
					});

					// Header touch toggles this grid in the same way as the other grids.
					linLay.setOnTouchListener(new View.OnTouchListener(){

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							if(arg1.getAction() == MotionEvent.ACTION_DOWN){
								if (tblLay.getVisibility() == View.GONE){
									tblLay.setVisibility(View.VISIBLE);
								}else{
									tblLay.setVisibility(View.GONE);
								}
								return true;
							}

							return false;
						}

					});

					Question.add(q);
				}

				if(type.equals("7"))
				{
					// The image builder returns null when the question's images are not
					// downloaded.
					question q = subQues.createImageQues(dr, getTxnValue(dr));

					// For missing images an alert is shown and the row gets no id and no Question
					// entry, so the id counter still matches Question positions.
					if (q == null) {
						String mssg = "Images for Question " + dr.get("sub_ques_code") + " is not downloaded.";
						AlertDialog alertDlg = new AlertDialog.Builder(this.getActivity()).
								setTitle("Information").
								setMessage(mssg).setPositiveButton(
								"OK", null).create();
						alertDlg.show();
					}
					else {
						// Children after the header are image rows.
						llContent.addView(q.getContainer(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						LinearLayout ll = q.getContainer();
						int totalChildCount = ll.getChildCount();

						ArrayList<LinearLayout> imageSelectionLayout = new ArrayList<LinearLayout>();
						// This loop variable hides the id counter field inside the loop only.
						for (int i = 1; i < totalChildCount; i++) {
							imageSelectionLayout.add((LinearLayout) ll.getChildAt(i));
						}

						q.getContainer().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								int currentid = view.getId();
								for (question q : Question) {
									if (q.getContainer().getId() == currentid) {
										strTmpSubQuesCode = q.getData("sub_ques_code");
									}
								}
							}
						});

						// Tracks every wired check box of this image question so one check can
						// clear the rest.
						final ArrayList<CheckBox> quesCheckBox = new ArrayList<CheckBox>();

						CompoundButton.OnCheckedChangeListener chkBoxListener = new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// The tag has the form criteria code ":" sub-question code.
								String radioButton = (String) buttonView.getTag();
								String[] radButtonTag = ((CheckBox) buttonView).getTag().toString().split(":");
								String criteriaCode = radButtonTag[0];
								strTmpSubQuesCode = radButtonTag[1];

								// Checking one box unchecks every box with a different tag, giving
								// single selection; each uncheck fires this listener again for
								// that box.
								if (isChecked) {
									for (CheckBox chkBox : quesCheckBox) {
										if (!chkBox.getTag().equals(radioButton)) {
											chkBox.setChecked(false);
										}
									}
								}
								// Runs for both checks and unchecks, with the criteria code of the
								// box that changed.
								ImageButtonDisable(strTitleCode, strQuesCode, strTmpSubQuesCode, criteriaCode);
							}
						};

						// Only boxes inside visible selection slots are wired and tracked; boxes
						// in hidden slots keep no listener.
						for (LinearLayout layout : imageSelectionLayout) {
							LinearLayout firstSelectionLayout = (LinearLayout) layout.findViewById(R.id.selection1);
							// Each image row holds up to two slots, selection1 and selection2.
							if (firstSelectionLayout.getVisibility() == View.VISIBLE) {
								CheckBox btn = (CheckBox) layout.findViewById(R.id.radioBtn1);
								btn.setOnCheckedChangeListener(chkBoxListener);
								quesCheckBox.add(btn);
							}
							LinearLayout secondSelectionLayout = (LinearLayout) layout.findViewById(R.id.selection2);
							if (secondSelectionLayout.getVisibility() == View.VISIBLE) {
								CheckBox btn = (CheckBox) layout.findViewById(R.id.radioBtn2);
								btn.setOnCheckedChangeListener(chkBoxListener);
								quesCheckBox.add(btn);
							}
						}

						// The id is given after the image rows are wired.
						q.getContainer().setId(i);
						i++;

						LinearLayout linLay = (LinearLayout) q.getContainer().getChildAt(0);
						final ImageButton imgbtn = (ImageButton) linLay.getChildAt(0);

						imgbtn.setTag(imgbtn.getTag() + " : " + csr.getPosition());
						imgbtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								imgbtn1 = imgbtn;
								String[] strDetails = view.getTag().toString().split(":");
								photoCaptureForDtl(strDetails[0].trim(), strDetails[1].trim(), strDetails[2].trim());
							}
						});

						// Added only in the branch where images exist.
						Question.add(q);
					}
				}

				// moveToNext returning false ends the do-while after the last row.
				if(!csr.moveToNext())
					break;

			}while(true);

			// The in-loop calls only see widgets built up to that point, so the stored radio
			// answers are applied again once every widget exists. strRadioOpt is set under the
			// same condition that adds to arrListRadioOpt, so the list is not empty here.
			if (!strRadioOpt.equals("")){
				RadioButtonDisable(strTitleCode, strQuesCode, arrListRadioOpt.get(arrListRadioOpt.size()-1).getSubQuesCode(), strRadioOpt);
			}
			// Applies each stored Yes/No answer in build order; for a target named by several
			// radios, the last call decides its state.
			for(RadioObject obj:arrListRadioOpt)
			{
				RadioButtonDisable(obj.getTitleCode(), obj.getQuesCode(), obj.getSubQuesCode(), obj.getRadioOpt());
			}

		}
		catch(ArrayIndexOutOfBoundsException ex)
	    {
	    	// Index errors are printed and the method returns with whatever was built.
	    	ex.printStackTrace();
	    	return;
	    }catch(Exception ex){
	    	// Other errors show their message in an error dialog.
	    	cls_dialog.Err(getActivity(), ex.getMessage());
	    }finally{
	    	// The finally block closes the cursor on every exit, including the early returns.
	    	if (csr != null)
	    		csr.close();
	    }
	}

	/**
	 * Applies the rule rows of a Yes/No sub-question. Each row names a target sub-question
	 * (disable_code) and a criteria_value; when the answer, mapped to Y or N, equals that value
	 * the target is disabled, greyed and cleared, and otherwise it is enabled again. Example: a
	 * row with criteria_value "N" and the answer "No" disables its target; the answer "Yes"
	 * enables it.
	 */
	private void RadioButtonDisable(String strTitleCode, String strQuesCode, String strSubQuesCode, String strRadioOpt) {
		Cursor csr = mssDB.getSubQuestionsDisable(strTitleCode, strQuesCode, strSubQuesCode);
		// Any text other than the localized yes or "Yes" counts as N.
		String strYesOrNo = "N";

		if ((strRadioOpt.equals(getString(R.string.txn_mss_yes))) || strRadioOpt.equals("Yes")){
			strYesOrNo = "Y";
		}

		// No rule rows means nothing changes; the cursor is still closed at the end.
		if (csr.moveToFirst()){
			do{
				// The target is searched in Question by title code, question code and
				// disable_code, all trimmed.
				for (question q: Question){
					if (q.getData("title_code").trim().equals(csr.getString(csr.getColumnIndex("title_code")).trim()) &&
						q.getData("ques_code").trim().equals(csr.getString(csr.getColumnIndex("ques_code")).trim()) &&
						q.getData("sub_ques_code").trim().equals(csr.getString(csr.getColumnIndex("disable_code")).trim())){

						// Each rule row sets its target's state in turn, so when one target has
						// several rows the last row in cursor order decides.
						if (strYesOrNo.equals(csr.getString(csr.getColumnIndex("criteria_value")).trim())){

							// A disabled text field is emptied and loses focusability, so save()
							// then treats it as unanswered.
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);

								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(false);
								et.setFocusable(false);
								et.setText("");
							}

							// A disabled spinner goes back to its first item.
							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								// Child 1 of the container is the spinner.
								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(false);
								spn.setSelection(0);
								// The spinner's child 0 is the currently shown item view; the
								// greying assumes it is a TextView. A spinner not laid out yet (a
								// stored answer applied while the views are built) has none.
								TextView tvSpn = (TextView)spn.getChildAt(0);
								if (tvSpn != null) tvSpn.setTextColor(Color.GRAY);

								int xfactor = cls_splash.xfactor;

							}

							// Date pickers are only disabled; their date is kept.
							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(false);
							}

							// Every radio button is unchecked and disabled.
							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									RadioButton rbBtn = (RadioButton) rg.getChildAt(i);
									rbBtn.setChecked(false);
									rbBtn.setEnabled(false);
								}
								rg.setEnabled(false);
							}

							// Every row of the grid loses its typed text.
							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv1 = (TextView) tbr1.getChildAt(0);
									tv1.setTextColor(Color.GRAY);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(false);
									et1.setFocusable(false);
									et1.setText("");
								}
								tbl1.setEnabled(false);
							}
							// In the three-column grid, row 0 holds only header labels; in other
							// rows column 0 is a label and every later column is an EditText.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.GRAY);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.GRAY);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												et1.setEnabled(false);
												et1.setFocusable(false);
												et1.setText("");
											}
										}
									}
								}
								tbl1.setEnabled(false);
							}
							// Every check box in the grid is unchecked and disabled.
							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								final TableLayout tbl = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.GRAY);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setChecked(false);
									chk.setEnabled(false);
								}
						    }
							// Child 0 is the header; every later child holds slot layouts whose
							// child 1 is a CheckBox.
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(false);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.GRAY);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setChecked(false);
											chk.setEnabled(false);
										}
									}
								}
							}

						}else{
							// The enabling branch restores enabled state and black text but not
							// any cleared value or selection.
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(true);
								// Touch focusability is restored, which setFocusable(false) had
								// removed.
								et.setFocusableInTouchMode(true);
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								// Child 1 of the container is the spinner.
								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(true);

								// Child 0 is the shown item view; it is recoloured only when it
								// exists.
								TextView tvSpn = (TextView)spn.getChildAt(0);
								if (tvSpn != null) tvSpn.setTextColor(Color.BLACK);

								int xfactor = cls_splash.xfactor;
							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(true);
							}

							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								// Radio buttons become selectable again but none is re-checked.
								for (int i = 0 ; i < rg.getChildCount() ; i++){
									rg.getChildAt(i).setEnabled(true);
								}
								rg.setEnabled(true);

							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								// Each grid row's EditText becomes editable again with its text
								// left as it is.
								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv = (TextView) tbr1.getChildAt(0);
									tv.setTextColor(Color.BLACK);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(true);
									et1.setFocusableInTouchMode(true);
								}
								tbl1.setEnabled(true);
							}

							// Header labels and row labels are turned black, edit fields
							// re-enabled.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.BLACK);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.BLACK);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												// Only a field that was disabled is cleared when
												// it is enabled again; an enabled field keeps its
												// value.
												if (!et1.isEnabled())
													et1.setText("");
												et1.setEnabled(true);
												et1.setFocusable(true);
											}
										}
									}
								}
								tbl1.setEnabled(true);
							}

							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.BLACK);
									// Check boxes are enabled again but stay unchecked.
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setEnabled(true);
								}
								tbl1.setEnabled(true);
						    }

							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(true);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.BLACK);
									} else {
										// Each image row layout and its check boxes are enabled
										// again.
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setEnabled(true);
										}
										ll3.setEnabled(true);
									}
								}
							}

						}
					}
				}
			}while(csr.moveToNext());
		}
		// The rule cursor is closed after the last row.
		csr.close();
	}

	/**
	 * Applies the rule rows of a spinner sub-question: the selected criteria value is compared
	 * exactly, without trimming, to each row's criteria_value. Example: selecting value "C02"
	 * disables every target whose row holds "C02" and enables targets whose row holds anything
	 * else.
	 */
	private void SpinnerButtonDisable(String strTitleCode, String strQuesCode, String strSubQuesCode, String strRadioOpt) {
		Cursor csr = mssDB.getSubQuestionsDisable(strTitleCode, strQuesCode, strSubQuesCode);

		if (csr.moveToFirst()){
			do{
				for (question q: Question){
					// Codes are compared without trimming here, so the stored codes must match
					// exactly.
					if (q.getData("title_code").equals(csr.getString(csr.getColumnIndex("title_code"))) &&
						q.getData("ques_code").equals(csr.getString(csr.getColumnIndex("ques_code"))) &&
						q.getData("sub_ques_code").equals(csr.getString(csr.getColumnIndex("disable_code")))){

						// As in RadioButtonDisable, each rule row sets its target in turn, and the
						// last row for a target decides its state.
						if (strRadioOpt.equals(csr.getString(csr.getColumnIndex("criteria_value")))){

							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);

								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(false);
								et.setFocusable(false);
								et.setText("");
							}

							// A disabled spinner target goes back to its first item and greys the
							// shown item.
							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(false);
								spn.setSelection(0);
								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.GRAY);

								int xfactor = cls_splash.xfactor;

							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(false);
							}

							// Targets that are Yes/No radios lose their check.
							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									RadioButton rbBtn = (RadioButton) rg.getChildAt(i);
									rbBtn.setChecked(false);
									rbBtn.setEnabled(false);
								}
								rg.setEnabled(false);
							}

							// Grid text boxes are cleared row by row.
							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv1 = (TextView) tbr1.getChildAt(0);
									tv1.setTextColor(Color.GRAY);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(false);
									et1.setFocusable(false);
									et1.setText("");
								}
								tbl1.setEnabled(false);
							}
							// Three-column grid: header row recoloured, edit columns disabled and
							// cleared.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.GRAY);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.GRAY);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												et1.setEnabled(false);
												et1.setFocusable(false);
												et1.setText("");
											}
										}
									}
								}
								tbl1.setEnabled(false);
							}
							// Check box grid targets are unchecked and disabled.
							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								final TableLayout tbl = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.GRAY);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setChecked(false);
									chk.setEnabled(false);
								}
						    }
							// Image targets have every slot check box unchecked and disabled.
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(false);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.GRAY);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setChecked(false);
											chk.setEnabled(false);
										}
									}
								}
							}

						}else{
							// Enabling branch, matching the one in RadioButtonDisable.
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(true);
								et.setFocusableInTouchMode(true);
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(true);

								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.BLACK);

								int xfactor = cls_splash.xfactor;
							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(true);
							}

							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									rg.getChildAt(i).setEnabled(true);
								}
								rg.setEnabled(true);

							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv = (TextView) tbr1.getChildAt(0);
									tv.setTextColor(Color.BLACK);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(true);
									et1.setFocusableInTouchMode(true);
								}
								tbl1.setEnabled(true);
							}

							// Edit fields that were disabled are emptied when enabled again;
							// enabled ones keep their text.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.BLACK);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.BLACK);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												if (!et1.isEnabled())
													et1.setText("");
												et1.setEnabled(true);
												et1.setFocusable(true);
											}
										}
									}
								}
								tbl1.setEnabled(true);
							}

							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.BLACK);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setEnabled(true);
								}
								tbl1.setEnabled(true);
						    }
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(true);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.BLACK);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setEnabled(true);
										}
										ll3.setEnabled(true);
									}
								}
							}
						}
					}
				}
			}while(csr.moveToNext());
		}
		// The rule cursor is closed after the last row.
		csr.close();
	}

	/**
	 * Applies the rule rows of an image-choice sub-question, comparing the criteria code of the
	 * check box that changed with each row's criteria_value. Because both checks and unchecks call
	 * it, a box that becomes unchecked applies the same rule as one that becomes checked.
	 */
	private void ImageButtonDisable(String strTitleCode, String strQuesCode, String strSubQuesCode, String strCriteriaCode) {

		// Rule rows are looked up for the source sub-question only.
		Cursor csr = mssDB.getSubQuestionsDisable(strTitleCode, strQuesCode, strSubQuesCode);

		if (csr.moveToFirst()){
			do{
				for (question q: Question){
					if (q.getData("title_code").equals(csr.getString(csr.getColumnIndex("title_code"))) &&
						q.getData("ques_code").equals(csr.getString(csr.getColumnIndex("ques_code"))) &&
						q.getData("sub_ques_code").equals(csr.getString(csr.getColumnIndex("disable_code")))){

						// Exact string match between the changed box's criteria code and the row's
						// criteria_value.
						if (strCriteriaCode.equals(csr.getString(csr.getColumnIndex("criteria_value")))){
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);

								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(false);
								et.setFocusable(false);
								et.setText("");
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(false);
								spn.setSelection(0);
								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.GRAY);

								int xfactor = cls_splash.xfactor;

							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(false);
							}

							// Radio targets are unchecked and disabled.
							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									RadioButton rbBtn = (RadioButton) rg.getChildAt(i);
									rbBtn.setChecked(false);
									rbBtn.setEnabled(false);
								}
								rg.setEnabled(false);
							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv1 = (TextView) tbr1.getChildAt(0);
									tv1.setTextColor(Color.GRAY);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(false);
									et1.setFocusable(false);
									et1.setText("");
								}
								tbl1.setEnabled(false);
							}
							// Three-column grid targets are cleared in the same way as in the
							// other rule methods.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.GRAY);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.GRAY);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												et1.setEnabled(false);
												et1.setFocusable(false);
												et1.setText("");
											}
										}
									}
								}
								tbl1.setEnabled(false);
							}
							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.GRAY);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setChecked(false);
									chk.setEnabled(false);
								}
						    }

							// Image targets lose every slot selection.
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(false);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.GRAY);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setChecked(false);
											chk.setEnabled(false);
										}
									}
								}
							}

						}else{
							// Enabling branch; cleared values stay cleared.
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(true);
								et.setFocusableInTouchMode(true);
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(true);

								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.BLACK);

								int xfactor = cls_splash.xfactor;
							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(true);
							}

							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									rg.getChildAt(i).setEnabled(true);
								}
								rg.setEnabled(true);

							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv = (TextView) tbr1.getChildAt(0);
									tv.setTextColor(Color.BLACK);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(true);
									et1.setFocusableInTouchMode(true);
								}
								tbl1.setEnabled(true);
							}

							// A re-enabled grid field is emptied only if it was disabled before.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.BLACK);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.BLACK);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												if (!et1.isEnabled())
													et1.setText("");
												et1.setEnabled(true);
												et1.setFocusable(true);
											}
										}
									}
								}
								tbl1.setEnabled(true);
							}

							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.BLACK);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setEnabled(true);
								}
								tbl1.setEnabled(true);
						    }
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(true);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.BLACK);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setEnabled(true);
										}
										ll3.setEnabled(true);
									}
								}
							}
						}

					}
				}
			}while(csr.moveToNext());
		}
		// The rule cursor is closed after the last row.
		csr.close();
	}

	/**
	 * Applies the rule rows of a check box grid, comparing the criteria code of the box that
	 * changed with each row's criteria_value. The checked state is not used, so checking or
	 * unchecking the same box gives the same result.
	 */
	private void CheckBoxDisable(String strTitleCode, String strQuesCode, String strSubQuesCode,
			String strCriteriaCode) {
		Cursor csr = mssDB.getSubQuestionsDisable(strTitleCode, strQuesCode, strSubQuesCode);

		if (csr.moveToFirst()){
			do{
				for (question q: Question){
					if (q.getData("title_code").equals(csr.getString(csr.getColumnIndex("title_code"))) &&
						q.getData("ques_code").equals(csr.getString(csr.getColumnIndex("ques_code"))) &&
						q.getData("sub_ques_code").equals(csr.getString(csr.getColumnIndex("disable_code")))){

						// Exact match between the criteria code and the rule's criteria_value.
						if (strCriteriaCode.equals(csr.getString(csr.getColumnIndex("criteria_value")))){
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);

								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(false);
								et.setFocusable(false);
								et.setText("");
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(false);
								spn.setSelection(0);
								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.GRAY);

								int xfactor = cls_splash.xfactor;

							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(false);
							}

							// Radio targets lose their check.
							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									RadioButton rbBtn = (RadioButton) rg.getChildAt(i);
									rbBtn.setChecked(false);
									rbBtn.setEnabled(false);
								}
								rg.setEnabled(false);
							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv1 = (TextView) tbr1.getChildAt(0);
									tv1.setTextColor(Color.GRAY);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(false);
									et1.setFocusable(false);
									et1.setText("");
								}
								tbl1.setEnabled(false);
							}
							// Three-column grid targets, cleared the same way as elsewhere.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.GRAY);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.GRAY);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												et1.setEnabled(false);
												et1.setFocusable(false);
												et1.setText("");
											}
										}
									}
								}
								tbl1.setEnabled(false);
							}
							// Check box grid targets are unchecked and disabled; the source grid
							// can itself be a target only if a rule row names it.
							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.GRAY);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setChecked(false);
									chk.setEnabled(false);
								}
						    }
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(false);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.GRAY);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setChecked(false);
											chk.setEnabled(false);
										}
									}
								}
							}

						}else{
							// Enabling branch, matching the other rule methods.
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(true);
								et.setFocusableInTouchMode(true);
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(true);

								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.BLACK);

								int xfactor = cls_splash.xfactor;
							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(true);
							}

							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									rg.getChildAt(i).setEnabled(true);
								}
								rg.setEnabled(true);

							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv = (TextView) tbr1.getChildAt(0);
									tv.setTextColor(Color.BLACK);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(true);
									et1.setFocusableInTouchMode(true);
								}
								tbl1.setEnabled(true);
							}

							// Grid fields that were disabled come back empty.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.BLACK);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.BLACK);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												if (!et1.isEnabled())
													et1.setText("");
												et1.setEnabled(true);
												et1.setFocusable(true);
											}
										}
									}
								}
								tbl1.setEnabled(true);
							}

							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.BLACK);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setEnabled(true);
								}
								tbl1.setEnabled(true);
						    }
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(true);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.BLACK);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setEnabled(true);
										}
										ll3.setEnabled(true);
									}
								}
							}
						}

					}
				}
			}while(csr.moveToNext());
		}
		// The rule cursor is closed after the last row.
		csr.close();
	}

	/**
	 * Applies the rule rows of one text field in a grid. Rows come from
	 * getSubQuestionsDisableWithCriteriaCode and must also match the field's criteria code; then
	 * the typed text is compared with criteria_value. Example: typing "0" in row C03 disables a
	 * target whose rule row holds criteria_code "C03" and criteria_value "0", and typing "5"
	 * enables it again.
	 */
	private void DgTextBoxDisable(String strTitleCode, String strQuesCode, String strSubQuesCode,
			String strCriteriaCode, String strCriteriaValue) {
		Cursor csr = mssDB.getSubQuestionsDisableWithCriteriaCode(strTitleCode, strQuesCode, strSubQuesCode);

		if (csr.moveToFirst()){
			do{
				for (question q: Question){
					// Besides the three codes, the rule row's criteria_code must equal the grid
					// row whose field lost focus.
					if (q.getData("title_code").equals(csr.getString(csr.getColumnIndex("title_code"))) &&
						q.getData("ques_code").equals(csr.getString(csr.getColumnIndex("ques_code"))) &&
						q.getData("sub_ques_code").equals(csr.getString(csr.getColumnIndex("disable_code"))) &&
						strCriteriaCode.equals(csr.getString(csr.getColumnIndex("criteria_code")))){

						// Exact match between the typed text and the rule value; "0" and "0.0"
						// count as different.
						if (strCriteriaValue.equals(csr.getString(csr.getColumnIndex("criteria_value")))){
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);

								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(false);
								et.setFocusable(false);
								et.setText("");
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(false);
								spn.setSelection(0);
								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.GRAY);

								int xfactor = cls_splash.xfactor;

							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(false);
							}

							// Radio targets lose their check.
							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									RadioButton rbBtn = (RadioButton) rg.getChildAt(i);
									rbBtn.setChecked(false);
									rbBtn.setEnabled(false);
								}
								rg.setEnabled(false);
							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv1 = (TextView) tbr1.getChildAt(0);
									tv1.setTextColor(Color.GRAY);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(false);
									et1.setFocusable(false);
									et1.setText("");
								}
								tbl1.setEnabled(false);
							}
							// Three-column grid targets are cleared.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.GRAY);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.GRAY);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												et1.setEnabled(false);
												et1.setFocusable(false);
												et1.setText("");
											}
										}
									}
								}
								tbl1.setEnabled(false);
							}
							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(false);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.GRAY);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.GRAY);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setChecked(false);
									chk.setEnabled(false);
								}
						    }
							// Image targets lose every slot selection.
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(false);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(false);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.GRAY);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setChecked(false);
											chk.setEnabled(false);
										}
									}
								}
							}

						}else{
							// Enabling branch, matching the other rule methods.
							if (q.getType().trim().equals("1")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								EditText et = (EditText) ll.getChildAt(1);
								et.setEnabled(true);
								et.setFocusableInTouchMode(true);
							}

							if (q.getType().trim().equals("2")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								Spinner spn = (Spinner) ll.getChildAt(1);
								spn.setEnabled(true);

								TextView tvSpn = (TextView)spn.getChildAt(0);
								tvSpn.setTextColor(Color.BLACK);

								int xfactor = cls_splash.xfactor;
							}

							if (q.getType().trim().equals("3")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								DatePicker dp = (DatePicker) ll.getChildAt(1);
								dp.setEnabled(true);
							}

							if (q.getType().trim().equals("4")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								RadioGroup rg= (RadioGroup) ll.getChildAt(1);

								for (int i = 0 ; i < rg.getChildCount() ; i++){
									rg.getChildAt(i).setEnabled(true);
								}
								rg.setEnabled(true);

							}

							if (q.getType().trim().equals("5")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									tv = (TextView) tbr1.getChildAt(0);
									tv.setTextColor(Color.BLACK);
									EditText et1 = (EditText) tbr1.getChildAt(1);
									et1.setEnabled(true);
									et1.setFocusableInTouchMode(true);
								}
								tbl1.setEnabled(true);
							}

							// Grid fields that were disabled come back empty.
							if (q.getType().trim().equals("8")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv1 = (TextView) ll2.getChildAt(1);
								tv1.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									if (iChild == 0){
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											tv1 = (TextView) tbr1.getChildAt(jChild);
											tv1.setTextColor(Color.BLACK);
										}
									}else{
										TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
										for(int jChild = 0; jChild < tbr1.getChildCount(); jChild++){
											if (jChild == 0){
												tv1 = (TextView) tbr1.getChildAt(jChild);
												tv1.setTextColor(Color.BLACK);
											}else{
												EditText et1 = (EditText) tbr1.getChildAt(jChild);
												if (!et1.isEnabled())
													et1.setText("");
												et1.setEnabled(true);
												et1.setFocusable(true);
											}
										}
									}
								}
								tbl1.setEnabled(true);
							}

							if (q.getType().trim().equals("6")){

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
								ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
								imgBtn.setEnabled(true);
								TextView tv = (TextView) ll2.getChildAt(1);
								tv.setTextColor(Color.BLACK);

								final TableLayout tbl1 = (TableLayout) ll.getChildAt(1);
								int ttlTblChild = tbl1.getChildCount();

								for(int iChild = 0; iChild < ttlTblChild; iChild++){
									TableRow tbr1 = (TableRow) tbl1.getChildAt(iChild);
									((TextView) tbr1.getChildAt(0)).setTextColor(Color.BLACK);
									CheckBox chk = (CheckBox) tbr1.getChildAt(1);
									chk.setEnabled(true);
								}
								tbl1.setEnabled(true);
						    }
							if (q.getType().trim().equals("7")) {

								LinearLayout ll = q.getContainer();
								ll.setEnabled(true);

								int childCount = ll.getChildCount();

								for (int iChild = 0; iChild < childCount; iChild++) {
									if (iChild == 0) {
										LinearLayout ll2 = (LinearLayout) ll.getChildAt(0);
										ImageButton imgBtn = (ImageButton) ll2.getChildAt(0);
										imgBtn.setEnabled(true);
										TextView tv = (TextView) ll2.getChildAt(1);
										tv.setTextColor(Color.BLACK);
									} else {
										LinearLayout ll3 = (LinearLayout) ll.getChildAt(iChild);
										for (int kChild = 0; kChild < ll3.getChildCount(); kChild++) {
											LinearLayout ll4 = (LinearLayout) ll3.getChildAt(kChild);
											CheckBox chk = (CheckBox) ll4.getChildAt(1);
											chk.setEnabled(true);
										}
										ll3.setEnabled(true);
									}
								}
							}
						}
					}
				}
			}while(csr.moveToNext());
		}
		// The rule cursor is closed after the last row.
		csr.close();
	}

	/**
	 * Handles no menu item itself and passes each one to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clears only the Question list; the views stay, and a save() after this writes nothing.
	 */
	public void removeAll() throws Exception{
		this.Question.clear();
	}
	/**
	 * Copies the answers of all built widgets into the activity's tables and refreshes the
	 * question's answered flag. Single-value types 1, 2, 3, 4 and 7 go to dtTxnDtl, one row per
	 * sub-question; grid types 5, 6 and 8 go to dtTxnDtlMulti, one row per filled criterion.
	 * blnFlag is never changed, so callers get true unless an exception is thrown.
	 */
	public boolean save() throws Exception{
		//Convert all to datatable
		boolean blnFlag=true;
		// Status codes per entry: 1 mandatory answered, 2 mandatory unanswered, 3 optional
		// answered, 4 optional unanswered; an entry of any other type keeps 0.
		int[] isAllQuestionAnswered = new int[Question.size()];
		int count = 0;
		for (question q: Question){
			if (q.getType().equals("1") || q.getType().equals("2") || q.getType().equals("4")|| q.getType().equals("3") || q.getType().equals("7")){
				// Answered means a non-empty value that, for a date, is not "2000-1-1", or else a
				// non-empty camera_ind. Example: a date of "2000-1-1" with no photo is unanswered;
				// the same date after a photo has set camera_ind to "MSS" is saved with date_val
				// "2000-1-1".
				if ((q.getValue().toString().compareTo("")!=0 && (!q.getType().equals("3") || !q.getValue().equals("2000-1-1"))) || cls_Utils.CheckNull(q.getData("camera_ind")).length() > 0){
					HashMap<String,String> h=new HashMap<String,String>();
					h.put("title_code", q.getData("title_code"));
					h.put("ques_code", q.getData("ques_code"));
					h.put("sub_ques_code", q.getData("sub_ques_code"));
					// Looks up an existing detail row by title, question and sub-question code.
					cls_datatable.cls_datarow[] rows=((MSSActivity)getActivity()).dtTxnDtl.select(h);
					cls_datatable.cls_datarow r;
					// Without an existing row, a new one is started with the activity's
					// transaction number; otherwise the first match is updated.
					if(rows.length==0){
						r=((MSSActivity)getActivity()).dtTxnDtl.newRow();
						r.set("txn_no", ((MSSActivity)getActivity()).strTxnNo);
						r.set("title_code", q.getData("title_code"));
						r.set("ques_code", q.getData("ques_code"));
						r.set("sub_ques_code", q.getData("sub_ques_code"));
					}else{
						r=rows[0];
					}
					// Each type writes its own column: expec for text, criteria_code for spinner
					// and image choice, opt_val for radio, date_val for date.
					if(q.getType().equals("1")){
						r.set("expec", q.getValue());
					}
					if (q.getType().equals("2")){
						r.set("criteria_code", q.getValue());
					}
					if (q.getType().equals("4")){
						r.set("opt_val", q.getValue());
					}
					if (q.getType().equals("3")){
						r.set("date_val", q.getValue());
					}
					
					if (q.getType().equals("7")){
						r.set("criteria_code", q.getValue());
					}
					// New rows are added and existing ones updated in place.
					if(rows.length==0)
						((MSSActivity)getActivity()).dtTxnDtl.add(r);
					else
						((MSSActivity)getActivity()).dtTxnDtl.update(r);
					// Only the string "1" in mandatory marks a sub-question as mandatory.
					if ("1".equals(q.getData("mandatory"))) 
			            isAllQuestionAnswered[count] = 1;
			        else 
			            isAllQuestionAnswered[count] = 3;
				}else{
					// An unanswered sub-question has any stored row removed, so clearing a field
					// also clears what was saved earlier.
					HashMap<String,String> h=new HashMap<String,String>();
					h.put("title_code", q.getData("title_code"));
					h.put("ques_code", q.getData("ques_code"));
					h.put("sub_ques_code", q.getData("sub_ques_code"));
					cls_datatable.cls_datarow[] rows=((MSSActivity)getActivity()).dtTxnDtl.select(h);
					
					if ("1".equals(q.getData("mandatory")))
			            isAllQuestionAnswered[count] = 2;
			        else 
			            isAllQuestionAnswered[count] = 4;
					
					// Every matching row is removed, not just the first.
					for(cls_datatable.cls_datarow itr : rows){
						((MSSActivity)getActivity()).dtTxnDtl.remove(itr);
					}
				}
			}
			// Grid values line up by index with the question's criteria list.
			if (q.getType().equals("6") || q.getType().equals("5") || q.getType().equals("8")){
				ArrayList<String> values = q.getValues();
				boolean isEmpty=true;
				// One non-empty value, or a photo marked in camera_ind, makes the grid count as
				// answered.
				for(String str:values)if(!str.equals("")){isEmpty=false;}

				if (cls_Utils.CheckNull(q.getData("camera_ind")).length() > 0)
					isEmpty = false;

				if (isEmpty){
					if ("1".equals(q.getData("mandatory"))) 
						isAllQuestionAnswered[count] = 2;
					else 
						isAllQuestionAnswered[count] = 4;
				}
				else  {
					if ("1".equals(q.getData("mandatory"))) 
						isAllQuestionAnswered[count] = 1;
					else 
						isAllQuestionAnswered[count] = 3;		
				}
				HashMap<String,String> h = new HashMap<String, String>();
				h.put("title_code", q.getData("title_code"));
				h.put("ques_code", q.getData("ques_code"));
				h.put("sub_ques_code", q.getData("sub_ques_code"));
				// Existing multi rows for the sub-question are deleted first and the filled values
				// re-added, so each save replaces rather than merges.
				cls_datatable.cls_datarow[] rows=((MSSActivity)getActivity()).dtTxnDtlMulti.select(h);
				for(cls_datatable.cls_datarow itr : rows){
					((MSSActivity)getActivity()).dtTxnDtlMulti.remove(itr);
				}
				// An unanswered grid therefore ends with no rows at all.
				if (!isEmpty){
					ArrayList<cls_mss_content> criteria = q.getCriteria();
					// values must have at least as many entries as criteria, since values.get(i)
					// follows the criteria index.
					for(int i=0;i<criteria.size();i++){
						// Entries that NullToEmpty turns empty are skipped. Example: criteria C1,
						// C2, C3 with values "", "3", "" give one row with criteria_code C2 and
						// expec "3".
						if (!cls_format.NullToEmpty(values.get(i)).equals("")){
							cls_datatable.cls_datarow r = ((MSSActivity)getActivity()).dtTxnDtlMulti.newRow();
							r.set("txn_no",((MSSActivity)getActivity()).strTxnNo);
							r.set("title_code", q.getData("title_code"));
							r.set("ques_code", q.getData("ques_code"));
							r.set("sub_ques_code", q.getData("sub_ques_code"));
							r.set("criteria_code",criteria.get(i).getValue());
							// Text grids store the value in expec; check box grids store it in
							// ind.
							if (q.getType().equals("5"))
								r.set("expec",values.get(i));
							if (q.getType().equals("8"))
								r.set("expec",values.get(i));
							if (q.getType().equals("6"))
								r.set("ind",values.get(i));
							((MSSActivity)getActivity()).dtTxnDtlMulti.add(r);
						}
					}
				}
			}
			int txnMultiCount = ((MSSActivity)getActivity()).dtTxnDtlMulti.getRowSize();
			int txnDtlCount = ((MSSActivity)getActivity()).dtTxnDtl.getRowSize();
			// Raised for every entry, so the status array stays aligned with Question.
			count++;
		}
		/**
		 * Inserts or updates the details in the temp table when navigating between questions
		 */
		if(cls_variable.retrieveLockSetting("txn_allow_temp_save") == true){
			// Only with the txn_allow_temp_save setting on are the whole detail tables written
			// out, including rows of other questions.
			cls_txn_mss.insertMssDtl(((MSSActivity)getActivity()).dtTxnDtl);
			cls_txn_mss.insertMultiMssDtl(((MSSActivity)getActivity()).dtTxnDtlMulti);
		}

		//update the left panel image indicator
		if (Question.size() > 0){
			// The keys come from the first entry, and the flag is computed for that question.
			boolean isChangeQuestionStatus = true;
	        HashMap<String, String> h = new HashMap<String, String>();
	        h.put("title_code", Question.get(0).getData("title_code"));
	        h.put("ques_code", Question.get(0).getData("ques_code"));       


	        // For a question in the mandatory list, the flag is set unless some mandatory
	        // sub-question is unanswered. Example: statuses 1, 4, 2 clear it; 1, 4, 4 set it.
	        if (MSSActivity.getArrMandatory().contains(Question.get(0).getData("ques_code"))){
	        	for (int i = 0; i < isAllQuestionAnswered.length ; i++){
	            	if (isAllQuestionAnswered[i]==2){
	            		isChangeQuestionStatus = false;
	            		break;
	            	}
            	}
	        }else{
	        	// Otherwise the flag is set only when some optional sub-question is answered.
	        	// Example: statuses 1, 4 leave it clear, since status 1 is not 3.
	        	isChangeQuestionStatus = false;
	        	for (int i = 0; i < isAllQuestionAnswered.length ; i++){
	            	if (isAllQuestionAnswered[i]==3){
	            		isChangeQuestionStatus = true;
	            		break;
	            	}
            	}
	        }
        
	        // Each matching question row gets ans_flag "Y" or "" and is passed to the activity to
	        // refresh the left panel marker.
	        cls_datatable.cls_datarow[] rows = ((MSSActivity)getActivity()).dtQues.select(h);
	        for (cls_datatable.cls_datarow r : rows) {
	        	r.set("ans_flag", "");
	        	if (isChangeQuestionStatus)
	        		r.set("ans_flag", "Y");
	        	
	        	((MSSActivity)getActivity()).updateLeftPanelIndicator(r);
	        }
		}
	    
		return blnFlag;
	}
	/**
	 * Returns the stored single answer of a sub-question from dtTxnDtl, taking the column that
	 * save() writes for its type. Only the first matching row is read; with no match, or a type
	 * outside 1, 2, 3, 4 and 7, the result is "".
	 */
	private String getTxnValue(cls_datatable.cls_datarow dr){
		HashMap<String,String> h=new HashMap<String,String>();
		h.put("title_code", dr.get("title_code"));
		h.put("ques_code", dr.get("ques_code"));
		h.put("sub_ques_code", dr.get("sub_ques_code"));
		cls_datatable.cls_datarow[] rows=((MSSActivity)getActivity()).dtTxnDtl.select(h);
		for(cls_datatable.cls_datarow r : rows){
			if (dr.get("type").equals("1"))
				return r.get("expec");
			else if (dr.get("type").equals("2"))
				return r.get("criteria_code");
			else if (dr.get("type").equals("4"))
				return r.get("opt_val");
			else if (dr.get("type").equals("7"))
				return r.get("criteria_code");
			else if (dr.get("type").equals("3"))
				return r.get("date_val");
		}
		return "";
	}

	/**
	 * Returns one stored value per criterion of a grid sub-question, in criteria cursor order,
	 * with "" for a criterion that has no stored row. Example: criteria C1, C2, C3 with only C2
	 * stored as "7" in a type 5 grid give "", "7", "". If one criterion has several stored rows,
	 * each adds an entry and later values shift.
	 */
	private String[] getTxnValues(cls_datatable.cls_datarow dr){
		Cursor csr = mssDB.getCriteria(dr.get("title_code"),dr.get("ques_code"),dr.get("sub_ques_code"));
		ArrayList<String> str = new ArrayList<String>();
		if (csr.moveToFirst()){
			HashMap<String,String> h=new HashMap<String,String>();
			h.put("title_code", dr.get("title_code"));
			h.put("ques_code", dr.get("ques_code"));
			h.put("sub_ques_code", dr.get("sub_ques_code"));
			do{
				// The criteria_code key is replaced on every pass, while the three sub-question
				// keys stay the same.
				h.remove("criteria_code");
				h.put("criteria_code",csr.getString(csr.getColumnIndex("criteria_code")));
				cls_datatable.cls_datarow[] rows=((MSSActivity)getActivity()).dtTxnDtlMulti.select(h);

				if(rows.length == 0){
					str.add("");
				}

				// Type 5 and 8 read expec and type 6 reads ind; for other types matching rows add
				// nothing.
				for(cls_datatable.cls_datarow r: rows){
					if (dr.get("type").equals("5"))
						str.add(r.get("expec"));
					if (dr.get("type").equals("8"))
						str.add(r.get("expec"));
					if (dr.get("type").equals("6")){
						str.add(r.get("ind"));
					}
				}
			}while(csr.moveToNext());
		}
		// The criteria cursor is closed even when it was empty.
		csr.close();
		return str.toArray(new String[str.size()]);
	}


	/**
	 * Every gesture callback does nothing or returns false, leaving touch handling to the views.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Opens a dialog with three photo slots for one sub-question. A tap on a slot launches the
	 * camera for it, a long press offers to delete its stored image, and images already stored are
	 * shown at 480 by 320. The codes are kept in static fields because the camera result arrives
	 * later in onActivityResult.
	 */
	public void photoCaptureForDtl(final String TitleCode,final String QuesCode,final String SubQuesCode)
	{
		// The dialog uses the app's own dialog style and layout.
		final Dialog dlgImg = new Dialog(this.getActivity(),R.style.dialog);
		dlgImg.setContentView(R.layout.frm_dlg_item_img);
		TextView tvClose = (TextView)dlgImg.findViewById(R.id.tvClose);
		imgBtnCamera = (ImageButton)dlgImg.findViewById(R.id.imgBtnCamera);
		imgBtnCamera02 = (ImageButton)dlgImg.findViewById(R.id.imgBtnCamera02);
		imgBtnCamera03 = (ImageButton)dlgImg.findViewById(R.id.imgBtnCamera03);

		imgBtnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot number goes into the tag, and onActivityResult stores the photo under
                // that number.
                imgBtnCamera.setTag("1");
                loadCameraModule(imgBtnCamera);
            }
        });
		
		imgBtnCamera02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnCamera02.setTag("2");
                loadCameraModule(imgBtnCamera02);
            }
        });
		
		imgBtnCamera03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBtnCamera03.setTag("3");
                loadCameraModule(imgBtnCamera03);
            }
        });
		imgBtnCamera.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Uses the fragment's activity when the fragment is attached, and otherwise the
				// static activity reference.
				AlertDialog dialog = new AlertDialog.Builder(isAdded() ? getActivity() : MSSActivity.mActivity)
		    	    .setTitle(strCameraTitle)
		    	    .setMessage(strMessageTitle)
		    	    .setNegativeButton(strNegativeButton, new DialogInterface.OnClickListener() {

		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) {
		    	            // Do nothing
		    	        }
		    	     })
		    	    .setPositiveButton(strPositiveButton, new DialogInterface.OnClickListener() {

		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) {
		    	            // A confirmed delete removes the stored image and resets the slot. The
		    	            // row's camera icon and camera_ind are cleared only when no other slot
		    	            // still holds an image.
		    	            imgBtnCamera.setImageResource(R.drawable.addimg);
		    				cls_txn_mss.deleteImageTable(TitleCode,QuesCode,SubQuesCode,"1");
		    				// When another slot still holds an image, the row keeps its camera
		    				// icon and camera_ind.
		    				if (hasSubQuesImage(TitleCode,QuesCode,SubQuesCode))
		    					return;
		    				imgbtn1.setBackgroundResource(R.drawable.ic_menu_camera);
		    				// Stays 0 when no entry has the code, so entry 0 is then updated; if
		    				// several match, the last one is used.
		    				int position = 0;
		    				try{
		    					// The sub-question is found by its code, since Question leaves out
		    					// image questions whose images are missing.
		    					for (int k = 0; k < Question.size(); k++){
		    						if (Question.get(k).getData("sub_ques_code").trim().equals(SubQuesCode))
		    							position = k;
		    					}
		    				}catch(Exception e){
			    	            Log.e("setPositiveButton:",e.toString());
		    				}
		    				// An empty camera_ind means save() judges the sub-question by its
		    				// typed value alone.
		    				Question.get(position).setDataItem("camera_ind","");
		    	        }
		    	     })
		    	    .create();
		    	    dialog.show();

				
				// Returning true consumes the long press, so the normal click handling does not run.
				return true;
			}
		});

		// Slot 2 works like slot 1 and deletes image number "2".
		imgBtnCamera02.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(isAdded() ? getActivity() : MSSActivity.mActivity)
		    	    .setTitle(strCameraTitle)
		    	    .setMessage(strMessageTitle)
		    	    .setNegativeButton(strNegativeButton, new DialogInterface.OnClickListener() {

		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) {
		    	            // Do nothing
		    	        }
		    	     })
		    	    .setPositiveButton(strPositiveButton, new DialogInterface.OnClickListener() {

		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) {
		    	            // Resets slot 2 to the add-image picture before deleting the stored
		    	            // image.
		    	            imgBtnCamera02.setImageResource(R.drawable.addimg);

		    	            cls_txn_mss.deleteImageTable(TitleCode,QuesCode,SubQuesCode,"2");
		    				if (hasSubQuesImage(TitleCode,QuesCode,SubQuesCode))
		    					return;
		    				imgbtn1.setBackgroundResource(R.drawable.ic_menu_camera);
		    				// Same lookup as for slot 1, by sub-question code.
		    				int position = 0;
		    				try{
		    					for (int k = 0; k < Question.size(); k++){
		    						if (Question.get(k).getData("sub_ques_code").trim().equals(SubQuesCode))
		    							position = k;
		    					}
		    				}catch(Exception e){
			    	            Log.e("setPositiveButton:",e.toString());
		    				}
		    				Question.get(position).setDataItem("camera_ind","");
		    	        }
		    	     })
		    	    .create();
		    	    dialog.show();

				return true;
			}
		});

		// Slot 3 works like slot 1 and deletes image number "3".
		imgBtnCamera03.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(isAdded() ? getActivity() : MSSActivity.mActivity)
		    	    .setTitle(strCameraTitle)
		    	    .setMessage(strMessageTitle)
		    	    .setNegativeButton(strNegativeButton, new DialogInterface.OnClickListener() {

		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) {
		    	            // Do nothing
		    	        }
		    	     })
		    	    .setPositiveButton(strPositiveButton, new DialogInterface.OnClickListener() {

		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) {
		    	            imgBtnCamera03.setImageResource(R.drawable.addimg);
		    	            cls_txn_mss.deleteImageTable(TitleCode,QuesCode,SubQuesCode,"3");
		    				if (hasSubQuesImage(TitleCode,QuesCode,SubQuesCode))
		    					return;
		    				imgbtn1.setBackgroundResource(R.drawable.ic_menu_camera);
		    				// Same lookup as for slot 1, by sub-question code.
		    				int position = 0;
		    				try{
		    					for (int k = 0; k < Question.size(); k++){
		    						if (Question.get(k).getData("sub_ques_code").trim().equals(SubQuesCode))
		    							position = k;
		    					}
		    				}catch(Exception e){
			    	            Log.e("setPositiveButton:",e.toString());
		    				}
		    				Question.get(position).setDataItem("camera_ind","");
		    	        }
		    	     })
		    	    .create();
		    	    dialog.show();

				return true;
			}
		});

		// Puts the close icon at the right of the text.
		tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.ic_menu_close, 0);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	dlgImg.cancel();
		    }
		});

		// Back or an outside tap also closes the dialog.
		dlgImg.setCancelable(true);
		dlgImg.show();

		Bitmap btnPhoto = null;

		// A null result means slot 1 has no stored image and keeps its default picture.
		byte[] bLoadedPicture = cls_txn_mss.getSubQuesImage(TitleCode,QuesCode,SubQuesCode,"1");
		if (bLoadedPicture != null){

		    btnPhoto = BitmapFactory.decodeByteArray(bLoadedPicture, 0, bLoadedPicture.length);
			// Scaled to exactly 480 by 320, whatever the original shape.
			btnPhoto = Bitmap.createScaledBitmap(btnPhoto, 480, 320, true);

			imgBtnCamera.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgBtnCamera.setImageBitmap(btnPhoto);
		}

		 // Slot 2 is loaded the same way.
		 bLoadedPicture = cls_txn_mss.getSubQuesImage(TitleCode,QuesCode,SubQuesCode,"2");
		if (bLoadedPicture != null){

		    btnPhoto = BitmapFactory.decodeByteArray(bLoadedPicture, 0, bLoadedPicture.length);
			btnPhoto = Bitmap.createScaledBitmap(btnPhoto, 480, 320, true);

			imgBtnCamera02.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgBtnCamera02.setImageBitmap(btnPhoto);
		}
		// Slot 3 is loaded the same way.
		bLoadedPicture = cls_txn_mss.getSubQuesImage(TitleCode,QuesCode,SubQuesCode,"3");
		if (bLoadedPicture != null){

		    btnPhoto = BitmapFactory.decodeByteArray(bLoadedPicture, 0, bLoadedPicture.length);
			btnPhoto = Bitmap.createScaledBitmap(btnPhoto, 480, 320, true);

			imgBtnCamera03.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgBtnCamera03.setImageBitmap(btnPhoto);
		}
		// Set after the dialog is shown, and read later when the camera returns.
		strSelTitleCode=TitleCode;
		strSelQuesCode=QuesCode;
		strSelSubQuesCode=SubQuesCode;

	}
	
	/**
	 * True when any of the three photo slots of the sub-question still holds a stored image.
	 */
	private boolean hasSubQuesImage(String TitleCode, String QuesCode, String SubQuesCode){
		// The or-chain stops at the first slot that has an image, so later slots are not queried.
		return cls_txn_mss.getSubQuesImage(TitleCode,QuesCode,SubQuesCode,"1") != null
				|| cls_txn_mss.getSubQuesImage(TitleCode,QuesCode,SubQuesCode,"2") != null
				|| cls_txn_mss.getSubQuesImage(TitleCode,QuesCode,SubQuesCode,"3") != null;
	}

	/**
	 * Starts the camera app to write a new JPEG into the image folder and remembers which slot
	 * asked. Errors are printed and no camera opens.
	 */
	private void loadCameraModule(final ImageButton imgBtnPressed){
		try{
			// The pressed slot is kept in a static field so onActivityResult can show and tag the
			// result.
			imgBtnSelected = imgBtnPressed;

			Date dnow=new Date();
			// The file name is the current time in milliseconds; for example the value 1234 gives
			// IMAGE_PATH plus "1234.jpeg".
			strFileNameDate = String.valueOf(dnow.getTime());
			File file = new File(cls_variable.IMAGE_PATH + strFileNameDate + ".jpeg");

			// The FileProvider authority is the package name plus ".provider", and it has to match
			// the provider declared for the app.
			Uri outputFileUri = FileProvider.getUriForFile(MSSActivity.mActivity, MSSActivity.mActivity.getApplicationContext().getPackageName() + ".provider", file);

			 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 // The size limit is passed as the string "420000".
			 cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, Integer.toString(420000));
	         cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,outputFileUri);
			// On SDK level 21 or lower the output URI is also put in ClipData with read and write
			// grants.
			if(Build.VERSION.SDK_INT <=  21) {
				cameraIntent.setClipData(ClipData.newRawUri("", outputFileUri));
				cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			// Started from the fragment, the result comes to this onActivityResult; started from
			// the activity, it goes to the activity's handler.
			if(MSSActivity.rightPanelStatus) {
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}else {
				MSSActivity.mActivity.startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores a finished capture for the slot and sub-question chosen earlier. The result code is
	 * not examined; instead, a missing capture file ends the method.
	 */
	@Override
	public void onActivityResult(int requestcode, int resultCode, Intent result)
	{ 
		super.onActivityResult(requestcode, resultCode, result); 

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		byte[] byteArray;
        switch(requestcode)
        {
          case CAMERA_REQUEST:
              try {

        	 	  // Asks the media scanner to index the new file; the callback only logs the path
        	 	  // and URI.
        	 	  MediaScannerConnection.scanFile(this.getActivity(),
        	 	        new String[] { cls_variable.IMAGE_PATH + strFileNameDate + ".jpeg"}, null,
        	 	        new MediaScannerConnection.OnScanCompletedListener() {
        	 	            public void onScanCompleted(String path, Uri uri) {
        	 	                Log.i("ExternalStorage", "Scanned " + path + ":");
        	 	                Log.i("ExternalStorage", "-> uri=" + uri);
        	 	            }
        	 	        });


                  File imgFilePath =  new File(cls_variable.IMAGE_PATH + strFileNameDate + ".jpeg");
                  // With no capture file there is nothing to store, so the method returns.
                  if (!imgFilePath.isFile())
                	  return;

                  //Processes image
                  btPhoto = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());
                  //new Bitmap of btPhoto reconstructed by rotating and
                  //scaling. This Bitmap is used in imgBtnSelected.setImageBitmap
      			  Matrix matrix = new Matrix();
      			  // A rotation of 0 degrees leaves the picture's orientation as it is.
      			  matrix.postRotate((float) 0);
      		
      		      btPhoto = Bitmap.createBitmap(btPhoto, 0, 0, btPhoto.getWidth(), btPhoto.getHeight(), matrix, true);
      		      // The stored copy is 800 by 600, compressed below as JPEG at quality 100.
      		      btPhoto = Bitmap.createScaledBitmap(btPhoto, 800, 600, true);
        		  imgBtnSelected.setBackgroundColor(Color.WHITE);


      		      stream = new ByteArrayOutputStream();
      		      btPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      		      byteArray = stream.toByteArray();
  	
      		      // Stored under the slot number from the pressed button's tag.
      		      cls_txn_mss.insertImageTable(strSelTitleCode, strSelQuesCode, strSelSubQuesCode, byteArray,imgBtnSelected.getTag().toString());
      		      // A tick on the row's camera button shows that a photo exists.
      		      imgbtn1.setBackgroundResource(R.drawable.ic_menu_camera_tick);
      		     
      		      // A smaller 480 by 320 copy is used for the slot preview.
      		      btPhoto = Bitmap.createScaledBitmap(btPhoto, 480, 320, true);
      		      
      		      imgBtnSelected.setImageBitmap(btPhoto);
      		      imgBtnSelected.setScaleType(ImageView.ScaleType.FIT_CENTER);

				// Same lookup by sub-question code as in the delete handlers; entry 0 is used when
				// nothing matches.
				int position = 0;
				try{
					// The sub-question is found by its code, since Question leaves out image
					// questions whose images are missing.
					for (int k = 0; k < Question.size(); k++){
						if (Question.get(k).getData("sub_ques_code").trim().equals(strSelSubQuesCode))
							position = k;
					}
				}catch(Exception e){
	            	Log.e("setPositiveButton:",e.toString());
				}
				// camera_ind "MSS" makes save() count the sub-question as answered.
				Question.get(position).setDataItem("camera_ind","MSS");

				try {
					((MSSActivity) MSSActivity.mActivity).showSubQues();
				}
				catch (Exception ex){
					ex.printStackTrace();
				}

				  // The break is inside the try; an exception earlier is logged and the switch
				  // ends anyway.
				  break;
              }catch(Exception ex){
              	Log.e("onActivityResult:"+requestcode,ex.toString());
              }
        }
	}

	/**
	 * Saves the current widgets and rebuilds the same question, so the screen shows stored answers
	 * and photo state again. Exceptions are only printed.
	 */
	public void refreshView(){
		try{
			if (save()){
		    	// Falls back to the static activity when the fragment is not attached.
		    	Activity activity = isAdded() ? getActivity() : MSSActivity.mActivity;
		    	((MSSActivity)activity).updateSelectedQuesPosition(questionPos);
    			// Rebuilds from questionPos, which is unchanged.
    			constructSubques();
    			ScrollView scrollView = (ScrollView)getView().findViewById(R.id.scroll_view);
    			scrollView.scrollTo(llContent.getTop(), llContent.getTop());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the default answer for a table and field, but only in update view and when tablecode
	 * is non-null; otherwise it returns "". fieldname must be non-null whenever tablecode is,
	 * since it is trimmed.
	 */
	public String getDefaultAns(String tablecode, String fieldname){
		String strDefaultAnswerSpinner = "";

		if (isUpdateView){
			Log.e("asd", "table code -> " + tablecode);
			if (tablecode != null){
				// Both codes are trimmed before the lookup.
				strDefaultAnswerSpinner = mssDB.getDefaultAnswer(tablecode.trim(), fieldname.trim());
				Log.e("asd", "strDefaultAnswer -> " + strDefaultAnswerSpinner);
			}

		}

		return strDefaultAnswerSpinner;
	}
}

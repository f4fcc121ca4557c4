/*
 * Runs a coaching entry screen. On start it either asks the user to pick a chapter and sets up a
 * new pending transaction header, or, when a transaction number arrives in the intent extras,
 * loads that saved transaction read-only. The question data is drawn as category headers, numbered
 * title rows that open a comment dialog, and criteria rows. Each criteria row holds a radio group
 * whose selection is written straight back into the shared list. Next checks that every mandatory
 * item has an answer code, then hands the header, answers, action plans and view flag to the
 * summary screen, whose result either closes this screen or returns the edited header and action
 * plans. Temporary header rows with status T are deleted both on creation and on every finish.
 */
package bribevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_txn_coach;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import revamp.EPActivityBase;

public class cls_coach extends EPActivityBase {
	private LinearLayout mainQuestionLayout = null;
	private LinearLayout TitleLayout = null;
	/**
	 * Header for the transaction being entered or viewed. A null strTxnNo after the extras are
	 * read marks a new entry. The whole header is replaced when a saved transaction is loaded or
	 * when the summary screen is cancelled.
	 */
	private CoachHeader coachHeader = new CoachHeader();
	/**
	 * Question items in display order. Radio selections and comments are written into these
	 * objects, so this list is the answer state that Next validates and passes on.
	 */
	private ArrayList<CoachData> arryList;
	/**
	 * Action plans are only passed to the summary screen here, and taken back from it when that
	 * screen is cancelled.
	 */
	private ArrayList<CoachActionPlan> arryCoachActionPlan = new ArrayList<CoachActionPlan>();

	/**
	 * dDateIn is fixed when the activity object is created, so a new header's date is that moment,
	 * not the moment a chapter is picked.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Date dDateIn = new Date();
	TextView txt_chapterTitle;
	private Button btnNext;
	/**
	 * True when showing a saved transaction; radio buttons are then created disabled, and the flag
	 * is passed on to the summary screen.
	 */
	private boolean isView = false;
	EditText etComment;
	/**
	 * Holds the title whose comment dialog is open; Save copies the comment to every item with
	 * this title, then clears it.
	 */
	private String strTitleComment;
	/**
	 * Widths in ems, lowered by getScreenSize on screens of 7 inches or less.
	 */
	private int emsValueS = 35;
	private int emsValueL = 30;
	/**
	 * Static, so the chosen chapter is shared with any class that reads these and lasts between
	 * instances; a new entry resets both to empty before the picker opens.
	 */
	public static String strChapterName = ""; 
	public static String strChapterCode = "";
	private AlertDialog titleDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_coach);
		TitleLayout = (LinearLayout) findViewById(R.id.TitleLayout);
		mainQuestionLayout = (LinearLayout) findViewById(R.id.main_layout);
		txt_chapterTitle = (TextView) findViewById(R.id.txt_chapterTitle);
		btnNext = (Button) findViewById(R.id.btnNext);
		arryList = new ArrayList<CoachData>();

		getScreenSize();

		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();

		// Without extras strTxnNo stays null, which CoachingChapterSelection treats as a new
		// entry.
		if (myBundle != null) {
			coachHeader.strTxnNo = myBundle.getString("TXN_NO");
			coachHeader.strTxnStatus = myBundle.getString("txn_status");			
		}
					
		ArrayList<CoachData> restoredList = savedInstanceState == null ? null
				: savedInstanceState.<CoachData>getParcelableArrayList("CoachData");
		if (restoredList == null || restoredList.isEmpty()) {
			CoachingChapterSelection();
		} else {
			txt_chapterTitle.setText(strChapterName);
		}
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing while no questions are loaded, for example before a chapter has
				// been picked.
				if (arryList != null && arryList.size() > 0) {
					Intent intent = new Intent(cls_coach.this,
							cls_coach_summ.class);

					boolean coachDataCompleted = true;
					// Only an empty answer code counts as unanswered, and only for mandatory
					// items; one gap is enough to block moving on.
					for (CoachData cData : arryList) {
						if (cData.isMandatory()) {
							if ("".equals(cData.getStrAnswerCode())) {
								coachDataCompleted = false;
								break;
							}
						}
					}
					if (!coachDataCompleted) {
						cls_dialog.Info(cls_coach.this,
								getString(R.string.coaching_please_complete_activity));
						return;
					}
					intent.putExtra("CoachHeader", coachHeader);
					intent.putExtra("CoachData", arryList);
					intent.putExtra("arryCoachActionPlan", arryCoachActionPlan);
					intent.putExtra("isView", isView);
					// Request code 1 is the one onActivityResult handles.
					startActivityForResult(intent, 1);
				}
			}
		});
		
		//delete any temp transaction
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TXN_COACH_HDR where txn_status = 'T'");
	}

	private void LoadCoachData(String chapterCode) {
		cls_txn_coach objCoach = new cls_txn_coach();
		try {
			// On failure the field keeps its previous list and only an error dialog is shown.
			this.arryList = objCoach.getCoachData(chapterCode);
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_coach.LoadCoachData:" + ex.getMessage());
		}
	}

	private void RetrieveCoachTxnData() {
		cls_txn_coach objCoach = new cls_txn_coach();
		try {
			// The first two calls use the number from the intent; the header is then replaced, so
			// the last two calls read strTxnNo from the loaded header.
			this.arryCoachActionPlan = objCoach
					.RetrieveCoachTxnActionPlanData(this.coachHeader.strTxnNo);
			this.coachHeader = objCoach
					.RetrieveCoachHdrTxnData(this.coachHeader.strTxnNo);
			this.arryList = objCoach
					.RetrieveCoachTxnData(this.coachHeader.strTxnNo);
			strChapterName = objCoach
					.RetrieveCoachChapterName(this.coachHeader.strTxnNo);

			txt_chapterTitle.setText(strChapterName);
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_coach.LoadCoachData:" + ex.getMessage());
		}
	}

	/**
	 * Rebuilds the whole question area from arryList by consecutive runs: a change of category
	 * adds a header and restarts numbering, a change of title adds one numbered title row, and
	 * every item adds its own criteria row. Example: items (A,t1),(A,t1),(A,t2),(B,t3) give header
	 * A, then 1. t1 with two criteria rows, then 2. t2 with one row, then header B and 1. t3.
	 */
	private void GenerateCoachQuestion() {
		int intNo = 1, countId = 1;
		String strCategory = "";
		try {
			// remove all question views
			this.mainQuestionLayout.removeAllViews();
			String strCoachTitle = "";
			for (CoachData Coach : this.arryList) {
				RelativeLayout rlCriteria = new RelativeLayout(this);

				RelativeLayout relativeLayout = new RelativeLayout(this);
				RelativeLayout.LayoutParams tvCoachParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				TextView tvDescription = new TextView(this);

				// Compared only with the last category seen, so a category that reappears later in
				// the list gets a second header.
				if (!Coach.strCategory.equals(strCategory)) {
					tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					tvDescription.setPadding(25, 5, 5, 5);
					tvDescription.setText(Coach.strCategory);
					tvDescription.setBackgroundResource(R.color.darkgray);
					tvDescription.setTextColor(getResources().getColor(
							android.R.color.black));

					RelativeLayout.LayoutParams ParamsDescription = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					RelativeLayout rlDescription = new RelativeLayout(this);
					ParamsDescription.setMargins(0, 15, 0, 15);
					rlDescription.addView(tvDescription, ParamsDescription);
					this.mainQuestionLayout.addView(rlDescription);

					strCategory = Coach.strCategory;
					// intNo counts titles within a category, not items.
					intNo = 1;
				}

				relativeLayout.setBackgroundResource(R.color.darkgray);
				// Consecutive items that share a title share one title row and one comment.
				if (!strCoachTitle.equals(Coach.strTitle)) {					
					RelativeLayout.LayoutParams title_param = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					title_param.setMargins(25, 0, 5, 10);

					strCoachTitle = Coach.strTitle;
					TextView tvCoachTitle = new TextView(this);
					tvCoachTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					tvCoachTitle.setPadding(25, 5, 5, 5);
					// The blue comment label is embedded in the title text as HTML, so tapping
					// anywhere on the title opens the comment dialog.
					String commentText = "<font color='#007AB7'>" + getString(R.string.comment) + "</font>";
					tvCoachTitle.setText(Html.fromHtml(intNo + ". "
							+ strCoachTitle.trim() + "    " + commentText));					
					intNo++;
					tvCoachTitle.setTextColor(getResources().getColor(
							android.R.color.black));
					tvCoachTitle.setId(cls_Utils.generateViewId());
					// The tag carries the item so the click handler knows which title was tapped.
					tvCoachTitle.setTag(Coach);
					
					relativeLayout.addView(tvCoachTitle, title_param);

					RelativeLayout.LayoutParams comment_param = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					comment_param.addRule(RelativeLayout.RIGHT_OF,
							tvCoachTitle.getId());

					TextView tvComment = new TextView(this);
					tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					tvComment.setPadding(10, 5, 5, 5);
					tvComment.setText(getString(R.string.comment));
					tvComment.setTextColor(getResources().getColor(
							R.color.blue));
					tvComment.setTag(Coach);
					// This separate label stays hidden; the label inside the title text is the one
					// the user sees.
					tvComment.setVisibility(View.GONE);

					tvCoachTitle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final CoachData objData = (CoachData) v.getTag();
							// Kept in a field because the Save handler reads it later.
							strTitleComment = objData.strTitle;

							final Dialog dlgImg = new Dialog(cls_coach.this,
									R.style.dialog);

							View layout = getLayoutInflater().inflate(
									R.layout.frm_txn_coach_comment, null);

							DisplayMetrics metrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(metrics);
							
							//get screen height and width
			    			int height = metrics.heightPixels;
			    			int width = metrics.widthPixels;
			    			
			    			//set dialog width to be 40% of screen width
			    			//set dialog height to be 30% of screen height			    			
			    			layout.setMinimumWidth((int)(width*0.4f));
			    		    layout.setMinimumHeight((int)(height*0.3f));
							
							dlgImg.setContentView(layout);
							etComment = (EditText) dlgImg.findViewById(R.id.etComment);
							// Shows the comment already stored on this item. The box height below
							// is 20% of screen height, for example 384 px on a display 1920 pixels
							// tall.
							etComment.setText(objData.strComment);
							
							//set height for comment
							etComment.setHeight((int)(height*0.2f));
							
							Button btnSave = (Button) dlgImg.findViewById(R.id.btnSave);
							btnSave.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									
									//assign comment to every item with this title
									for (CoachData data : arryList) {
										// Matches on strTitleComment, so that field must still
										// hold the opened title when Save is pressed.
										if (data.strTitle.equals(
												strTitleComment)) {
											data.strComment = etComment.getText().toString();
										}
									}
									
									dlgImg.dismiss();
									strTitleComment = "";
								}
							});

							final TextView tvClose = (TextView) dlgImg
									.findViewById(R.id.tvClose);
							tvClose.setText(objData.strTitle + " Comment");
							tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close, 0);
							tvClose.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Cancel discards the edit; nothing is written back to the
									// items.
									dlgImg.cancel();
								}
							});

							dlgImg.show();

						}
					});
					relativeLayout.addView(tvComment, comment_param);

					tvCoachParam.setMargins(0, 15, 0, 0);
					relativeLayout.setPadding(0, 15, 0, 0);
					this.mainQuestionLayout.addView(relativeLayout,
							tvCoachParam);
					this.mainQuestionLayout.setPadding(0, 10, 0, 0);
				}

				LinearLayout.LayoutParams tvCriterialParam = new LinearLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				tvCoachParam.setMargins(0, 30, 5, 5);
				
				rlCriteria.setBackgroundResource(R.drawable.title_criteria);
				RelativeLayout.LayoutParams paramsPercentage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsPercentage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramsPercentage.setMargins(0, 0, 5, 15);
				TextView tvCoachPecentage = new TextView(this);
				tvCoachPecentage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tvCoachPecentage.setPadding(10, 5, 25, 5);
			
				tvCoachPecentage.setTextColor(getResources().getColor(android.R.color.black));
				// Shows the item's percentage, formatted by cls_format, after a leading asterisk.
				tvCoachPecentage.setText("* " + cls_format.formatTwoDecimal(Coach.dPercentage)+ "%");
				rlCriteria.addView(tvCoachPecentage, paramsPercentage);
				
			
				RelativeLayout.LayoutParams criteria_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				criteria_param.addRule(RelativeLayout.RIGHT_OF,tvCoachPecentage.getId());
				
				TextView tvCriteria = new TextView(this);
				// Ids here run 1, 2, 3 within one rebuild and restart on the next; the answer
				// panel is positioned relative to this id.
				tvCriteria.setId(countId);
				tvCriteria.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// The wide left padding leaves room for the percentage label, which sits on the
				// left in the same row.
				tvCriteria.setPadding(170, 5, 5, 5);
				tvCriteria.setText(Html.fromHtml(Coach.strCriteria));
				tvCriteria.setTextColor(getResources().getColor(android.R.color.black));
				rlCriteria.addView(tvCriteria,criteria_param);
				
				countId++;
			
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.LEFT_OF, tvCriteria.getId());
				params.setMargins(0, 17, 5, 15);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, this.mainQuestionLayout.getId());
				
				params.addRule(RelativeLayout.BELOW, tvCriteria.getId());
				params.setMargins(0, 10, 5, 0);				

				// The panel's radio group writes selections straight into Coach.
				rlCriteria.addView(GenerateCheckBox(Coach, isView),params);
				rlCriteria.setPadding(30, 0, 0, 0);

				tvCriterialParam.setMargins(0, 5, 0, 0);
				this.mainQuestionLayout.addView(rlCriteria, tvCriterialParam);
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_coach.GenerateCoachQuestion:"
					+ ex.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		try{
			// Asks before leaving when the helper reports a pending transaction; if that check
			// throws, back goes ahead normally.
			if (cls_txn_coach.hasPendingTransaction()){
				showExitConfirmDialogBox();
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		// Runs on every path that closes the screen through finish, including the exit dialog and
		// the summary result, so temporary header rows are removed each time.
		EchoPlusApp.getDBInstance().execSQL("delete from TBL_TXN_COACH_HDR where txn_status = 'T'");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (titleDialog != null && titleDialog.isShowing()) {
			titleDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Builds one answer panel with a radio button for each answer in the item's answer set, each
	 * tagged with its answer item. The listener copies the chosen answer's description, code and
	 * percentage into data. It is attached before the stored answer is re-checked, so restoring a
	 * selection also rewrites those fields, filling in the code when only a description was
	 * stored.
	 */
	private LinearLayout GenerateCheckBox(CoachData data, boolean isView) {
		LinearLayout llCheckBox = (LinearLayout) getLayoutInflater().inflate(
				R.layout.frm_txn_coach_checkbox_panel, null);

		try {
			// Prepare radio button management
			RadioGroup rg = (RadioGroup) llCheckBox
					.findViewById(R.id.coach_check_group);
			rg.setTag(data);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					int id = radioGroup.getCheckedRadioButtonId();

					RadioButton rbSelected = (RadioButton) radioGroup
							.findViewById(id);

					if (rbSelected != null) {
						CoachAnswerItem objItem = (CoachAnswerItem) rbSelected
								.getTag();
						CoachData objCoachData = (CoachData) radioGroup
								.getTag();

						objCoachData.setStrAnswerDesc(objItem.getStrAnsDesc());
						objCoachData.setStrAnswerCode(objItem.getStrAnsCode());
						objCoachData.setDoubleAnsPercentage(objItem
								.getDoubleAnsPerc());
						
					}
				}
			});

			// prepare radio button check and un-check state
			String strSelectedAns;
			// Order indicator of the answer to pre-check; -1 means none, and only values above 0
			// are used.
			int intSelectedID = -1;
			ArrayList<CoachAnswerItem> aryLstCoachAns = cls_txn_coach
					.getCoachAns(data.getStrAnsSetCode());

			for (CoachAnswerItem objItem : aryLstCoachAns) {
				RadioButton radioButton = new RadioButton(this);
				radioButton.setButtonDrawable(R.drawable.single_radio_choice);
				radioButton.setText(objItem.getStrAnsDesc());
				radioButton.setTag(objItem);
				radioButton.setId(cls_Utils.generateViewId());
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 3, 10);

				// disable on rendering if view mode
				if (isView)
					radioButton.setEnabled(false);

				rg.addView(radioButton, params);
			}

			// The stored answer is matched by code first, and by description when the code is
			// empty. For example, an empty code with description "Yes" checks the button whose
			// answer description is "Yes".
			strSelectedAns = data.getStrAnswerCode();

			if ("".equals(strSelectedAns)) {
				strSelectedAns = data.getStrAnswerDesc();
				if (strSelectedAns.length() > 0) {
					for (CoachAnswerItem objItem : aryLstCoachAns) {
						if (objItem.getStrAnsDesc().equals(strSelectedAns)) {
							intSelectedID = objItem.getIntOrderInd();
							break;
						}
					}
				}
			} else {
				for (CoachAnswerItem objItem : aryLstCoachAns) {
					if (objItem.getStrAnsCode().equals(strSelectedAns)) {
						intSelectedID = objItem.getIntOrderInd();
						break;
					}
				}
			}

			// Buttons are matched by order indicator rather than by position in the group.
			if (intSelectedID > 0) {
				for (int i = 0; i < rg.getChildCount(); i++) {
					RadioButton rdoBtn = (RadioButton) rg.getChildAt(i);
					CoachAnswerItem objAnsItem = (CoachAnswerItem) rdoBtn
							.getTag();
					if (objAnsItem.getIntOrderInd() == intSelectedID) {
						rdoBtn.setChecked(true);
						break;
					}
				}
			}
		} catch (Exception ex) {
			// On error the partly built panel is still returned.
			cls_dialog.Err(this,
					"Coaching: GenerateCheckBox error:" + ex.toString());
			cls_Utils.appendLog("Coaching: GenerateCheckBox error:"
					+ ex.toString());
		}
		return llCheckBox;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The summary completed the transaction, so OK is passed upward and this screen closes
			// too.
			if (resultCode == RESULT_OK) {
				Intent output = new Intent();
				setResult(RESULT_OK, output);
				finish();
			}
			// The summary was backed out, so its edited header and action plans are kept and
			// reopening it shows them.
			if (resultCode == RESULT_CANCELED) {
				this.coachHeader = data.getParcelableExtra("coachHeader");
				this.arryCoachActionPlan = data
						.getParcelableArrayListExtra("arryCoachActionPlan");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saves the answer state so a recreated screen rebuilds from it instead of querying again.
		savedInstanceState.putParcelable("coachHeader", this.coachHeader);
		savedInstanceState.putParcelableArrayList("CoachData", this.arryList);
		savedInstanceState.putParcelableArrayList("arryCoachActionPlan",
				this.arryCoachActionPlan);
		savedInstanceState.putBoolean("isView", this.isView);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("coachHeader") != null)
				this.coachHeader = savedInstanceState
						.getParcelable("coachHeader");
			if (savedInstanceState.getSerializable("CoachData") != null)
				this.arryList = savedInstanceState
						.getParcelableArrayList("CoachData");
			if (savedInstanceState.getSerializable("arryCoachActionPlan") != null)
				this.arryCoachActionPlan = savedInstanceState
						.getParcelableArrayList("arryCoachActionPlan");

			this.isView = savedInstanceState.getBoolean("isView");

			// Questions are redrawn from the restored list using the restored view flag.
			GenerateCoachQuestion();

			invalidateOptionsMenu();
		}
	}
	
	public void getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Computes the diagonal in inches from pixels and dpi, rounded to one decimal. Example:
		// 1080x1920 at 400 dpi gives 2.7 and 4.8 in, and sqrt(7.29+23.04)=5.51, which rounds to
		// 55, i.e. 5.5 in; that is 7 or less, so the small values are chosen.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = (Math.round(Math.sqrt(x + y) * 10));
		if (screenInches/10 <= 7){
    		emsValueS = 8;
    		emsValueL = 23;
		}
	}
	
	private void showExitConfirmDialogBox(){
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.cls_so_warning))
		.setMessage(R.string.strConfirmExit)
		.setPositiveButton(getString(R.string.cls_so_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						// Returns the launching intent with RESULT_CANCELED; finish then also
						// clears temporary headers.
						Intent intent = getIntent();

						setResult(RESULT_CANCELED,
								intent);
						finish();
					}
				})
				.setNegativeButton(
						getString(R.string.cls_so_cancel),
						new DialogInterface.OnClickListener() {
							// Cancel only closes the dialog and stays on the screen.
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		exitConfirmDialogBox.show();
	}
	
	public void CoachingChapterSelection() {
		// A null number means a new entry; otherwise the saved transaction is opened in view mode.
		if (this.coachHeader.strTxnNo == null) {
			strChapterName = "";
			strChapterCode = "";
			cls_txn_coach objCoach = new cls_txn_coach();
			
			final ArrayList<CoachData> arrListOfChapters = objCoach.getListOfChapters();
			
			// With chapters, nothing loads until the user picks one; the dialog items follow the
			// list order, so the position maps straight back into the list.
			if (arrListOfChapters.size() > 0) {
				CharSequence[] title = new CharSequence[arrListOfChapters.size()];
				int i = 0;
				
				for (CoachData data : arrListOfChapters){
					title[i] = data.getStrChapterName();
					i++;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(cls_coach.this);
				builder.setTitle(getString(R.string.txn_mss_select_title));
				builder.setItems(title, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int position) {
						strChapterName = arrListOfChapters.get(position).getStrChapterName();
						strChapterCode = arrListOfChapters.get(position).getStrChapterCode();
						LoadCoachDataInfo(strChapterCode);
					}
				});
				titleDialog = builder.create();
				titleDialog.show();
			} else {
				// Without chapters, this fixed string is passed to getCoachData in place of a
				// chapter code.
				LoadCoachDataInfo("like '%'");
			}
		} else {
			isView = true;
			RetrieveCoachTxnData();
			// Checked only after loading; with no database the screen closes before drawing.
			if (EchoPlusApp.getDBInstance() == null) {
				finish();
				return;
			}
			GenerateCoachQuestion();
		}
	}	
	
	/**
	 * Starts a new entry for the chosen chapter. It shows the chapter name and pre-fills three
	 * key-area-focus fields from history. It then fills the header with a fresh COACH transaction
	 * number, the salesman code, the entry time and status P, and loads and draws the questions.
	 */
	public void LoadCoachDataInfo (String code) {
		try{
			txt_chapterTitle.setText(strChapterName);
			ArrayList<String> aryList  = cls_txn_coach.getKeyAreaFocusHist();
			// The three fields read items 0 to 2; any exception here is only logged and setup
			// continues.
			if (aryList.size() > 0){
				EditText etKeyAreaFocus1 = (EditText) findViewById(R.id.et_key_area_focus1);
				etKeyAreaFocus1.setText(aryList.get(0));
				EditText etKeyAreaFocus2 = (EditText) findViewById(R.id.et_key_area_focus2);
				etKeyAreaFocus2.setText(aryList.get(1));
				EditText etKeyAreaFocus3 = (EditText) findViewById(R.id.et_key_area_focus3);
				etKeyAreaFocus3.setText(aryList.get(2));
			}
		}catch(Exception e){        	
			cls_Utils.appendLog("onCreate coaching: getKeyAreaFocusHist error=" + e.toString());
		}

		// A new number is generated each time a chapter is loaded.
		this.coachHeader.strTxnNo = cls_gen_txn_no
				.GenTxnNo("COACH");
		this.coachHeader.strSalesrepCode = cls_variable.getSalesmanCode();
		coachHeader.strTxnDate = sdf.format(dDateIn);
		coachHeader.strTxnStatus = "P";

		LoadCoachData(code);

		if (EchoPlusApp.getDBInstance() == null) {
			finish();
			return;
		}

		GenerateCoachQuestion();

	}
}

/*
 * Shows a lead survey as a form built at runtime from the questions supplied by the customer
 * database, collects the answers and stores them under a "LEAD" transaction number. onCreate loads
 * the questions, and when a transaction number is passed in it also loads the stored answers,
 * hides the save button and treats the survey as already saved. setupQuestionLayout inflates one
 * row per question and records each question with its row in questionLayoutsMapping. saveData
 * copies widget values back into the question objects, so it runs before answers are checked,
 * stored or put into the saved state. When the activity is left after a save, the transaction
 * number and the contact-name answer go back to the caller as result extras.
 */
package cyririo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;

import ralnoria.cls_mst_cust;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import revamp.EPActivityBase;

public class LeadSurveyActivity extends EPActivityBase {
    /**
     * Extra keys under which the transaction number and contact name are returned, both from the
     * save dialog and from a back press after saving.
     */
    public static String LEAD_TXN_NO = "LEAD_TXN_NO";
    public static String LEAD_CONT_NAME = "LEAD_CONT_NAME";
    private cls_mst_cust custDB = null;
    private LinearLayout mainQuestionLayout = null;
    /**
     * Each question paired with the row inflated for it; saveData and saveLead walk this map, so
     * only questions that got a row are read back or validated.
     */
    private Map<SurveyQuestion, LinearLayout> questionLayoutsMapping = new HashMap<>();
    private ArrayList<SurveyQuestion> questionsList = new ArrayList<>();
    private String custCode = "";
    /**
     * Decides what a back press does: false asks for confirmation and cancels, true returns
     * RESULT_OK with the result extras.
     */
    private boolean isSaved = false;
    private String surveyTxnNo = "";
    private String leadContName = "";
    /**
     * Filled from the "TXN_NO" extra; a non-empty value switches the screen to showing an existing
     * survey.
     */
    private String strTxnNo = "";
    private String strStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_survey_layout);
        setTitle(R.string.lead_survey);
        this.custDB = EchoPlusApp.getInstance().getCustomerDB();
        this.custCode = getIntent().getStringExtra("cust_code");
        Intent data = this.getIntent();

        // Without extras strTxnNo stays "" and a new, unsaved survey is started.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            strTxnNo = bundle.getString("TXN_NO", "");
            strStatus = bundle.getString("txn_status", "");
        }

        Button saveBtn = (Button) findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLead();
            }
        });

        mainQuestionLayout = (LinearLayout) findViewById(R.id.survey_main_layout);
        // The question list must be loaded before loadLeadData, because getLeadSurveyAns takes it
        // as input.
        questionsList = custDB.getLeadSurveyQuestions();

        // An existing transaction counts as saved, so the save button is hidden and a back press
        // returns that number instead of prompting.
        if (!"".equals(strTxnNo)) {
            isSaved = true;
            surveyTxnNo = strTxnNo;
            saveBtn.setVisibility(View.GONE);
            loadLeadData(strTxnNo);
        }
        // Built after any answers are loaded, so every widget is prefilled from
        // question.getAnswer().
        setupQuestionLayout(questionsList);
    }

    private void loadLeadData(String txnNo) {
        // The list is replaced by whatever getLeadSurveyAns returns for this transaction.
        questionsList = custDB.getLeadSurveyAns(txnNo, questionsList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the unsaved-exit prompt still applies; true
        // is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void saveLead() {
        // Widget values must be copied into the answers first, or the mandatory check below would
        // see stale answers.
        saveData();

        // HashMap order is unspecified, so when several mandatory answers are empty, the row given
        // focus is not tied to screen order; the first empty one found shows the warning and ends
        // the save.
        for (Map.Entry<SurveyQuestion, LinearLayout> entry : questionLayoutsMapping.entrySet()) {
            SurveyQuestion ques = entry.getKey();
            LinearLayout layout = entry.getValue();

            if (ques.isMandatory() && ques.getAnswer().isEmpty()) {
                layout.requestFocus();
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                                                .setTitle(R.string.cls_so_warning)
                                                .setMessage(R.string.lead_alert_msg)
                                                .setPositiveButton(R.string.txn_so_btn_ok, null)
                                                .create();
                alertDialog.show();
                return;
            }
        }

        // The first question flagged as contact name supplies leadContName; with none flagged it
        // keeps its current value, "" on a new survey.
        for (Map.Entry<SurveyQuestion, LinearLayout> entry : questionLayoutsMapping.entrySet()) {
            SurveyQuestion ques = entry.getKey();
            if (ques.isContactName()) {
                leadContName = ques.getAnswer();
                break;
            }
        }

        // surveyTxnNo is the number later returned to the caller; the store call gets the
        // salesperson code from cls_read_xml, the customer code from the intent and the whole
        // question list.
        surveyTxnNo = cls_gen_txn_no.GenTxnNo("LEAD");
        this.custDB.saveLeadSurveyQuestions(cls_read_xml.SalesrepCode(), this.custCode, cls_gen_txn_no.GenTxnNo("LEAD"), questionsList);
        cls_gen_txn_no.UpdateTxnNo("LEAD");
        // Set before the dialog, so a back press that dismisses it still returns RESULT_OK with
        // the result extras.
        isSaved = true;

        // Pressing OK in the completion dialog returns the transaction number and contact name and
        // closes the screen.
        DialogInterface.OnClickListener okBtn = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent data = new Intent();
                data.putExtra(LEAD_TXN_NO, surveyTxnNo);
                data.putExtra(LEAD_CONT_NAME, leadContName);
                setResult(RESULT_OK, data);
                finish();
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                        .setTitle(R.string.txn_time_in_info)
                                        .setMessage(R.string.lead_save_completed_msg)
                                        .setPositiveButton(R.string.txn_so_btn_ok, okBtn)
                                        .create();
        alertDialog.show();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored list rebuilds all rows and then replaces the list loaded in onCreate; the
        // other fields fall back to their current values when a key is missing.
        ArrayList<SurveyQuestion> questionList = savedInstanceState.getParcelableArrayList("QuestionList");
        this.setupQuestionLayout(questionList);
        this.questionsList = questionList;
        this.isSaved = savedInstanceState.getBoolean("IsSaved", this.isSaved);
        this.surveyTxnNo = savedInstanceState.getString("SurveyTxnNo", this.surveyTxnNo);
        this.leadContName = savedInstanceState.getString("LeadContName", this.leadContName);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captures answers typed but not yet saved, so they are in the list written to the bundle.
        saveData();
        outState.putParcelableArrayList("QuestionList", this.questionsList);
        outState.putBoolean("IsSaved", this.isSaved);
        outState.putString("SurveyTxnNo", this.surveyTxnNo);
        outState.putString("LeadContName", this.leadContName);
    }

    private void setupQuestionLayout(ArrayList<SurveyQuestion> questionList) {
        // Clearing views and the mapping first lets this run again, as onRestoreInstanceState does
        // after onCreate, without duplicating rows.
        mainQuestionLayout.removeAllViews();
        questionLayoutsMapping.clear();
        // Header row with the survey description, 20sp white text on the header background, placed
        // above all questions.
        TextView tvDescription = new TextView(this);
        ViewGroup.LayoutParams tvParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvDescription.setPadding(25, 5, 5, 5);
        tvDescription.setBackgroundResource(R.drawable.transaction_secondary_header_bg);
        tvDescription.setText(R.string.lead_desc);
        tvDescription.setTextColor(getResources().getColor(android.R.color.white));
        mainQuestionLayout.addView(tvDescription, tvParams);

        for (SurveyQuestion question : questionList) {
             // A question of type NONE matches no case, gets no row, and so is never validated or
             // read back.
             switch(question.getDataType()) {
                case Text:
                    setupTextDataTypeQuestion(question);
                    break;
                case DropDown:
                    setupDropDownDataTypeQuestion(question);
                    break;
                case Date:
                    setupDateDataTypeQuestion(question);
                    break;
                case Option:
                    setupOptionDataTypeQuestion(question);
                    break;
            }
        }
    }

    private void setupTextDataTypeQuestion(SurveyQuestion question) {
        LinearLayout textDataTypeLayout = (LinearLayout)getLayoutInflater()
                                                .inflate(R.layout.lead_text_input_ques_layout, null);

        TextView questionLabel = (TextView) textDataTypeLayout.findViewById(R.id.question_label);
        questionLabel.setText(question.getQuestion());

        TextView questionMandatoryInd = (TextView) textDataTypeLayout.findViewById(R.id.question_mandatory_ind);
        if (question.isMandatory()) {
            questionMandatoryInd.setVisibility(View.VISIBLE);
        } else {
            questionMandatoryInd.setVisibility(View.GONE);
        }

        EditText input = (EditText) textDataTypeLayout.findViewById(R.id.inputfield);
        // NUMBER allows digits only, DECIMAL adds the decimal-point flag, and every other type
        // gets plain text input.
        if (SurveyQuestion.InputDataType.NUMBER.equals(question.getInputDataType())) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (SurveyQuestion.InputDataType.DECIMAL.equals(question.getInputDataType())) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // An empty answer leaves the field blank rather than setting empty text.
        if (!question.getAnswer().isEmpty()) {
            input.setText(question.getAnswer());
        }

        mainQuestionLayout.addView(textDataTypeLayout);
        questionLayoutsMapping.put(question, textDataTypeLayout);
    }

    private void setupDropDownDataTypeQuestion(SurveyQuestion question) {
        LinearLayout dropDownTypeLayout = (LinearLayout)getLayoutInflater()
                                                .inflate(R.layout.lead_drop_down_ques_layout, null);

        TextView questionLabel = (TextView) dropDownTypeLayout.findViewById(R.id.question_label);
        questionLabel.setText(question.getQuestion());

        TextView questionMandatoryInd = (TextView) dropDownTypeLayout.findViewById(R.id.question_mandatory_ind);
        if (question.isMandatory()) {
            questionMandatoryInd.setVisibility(View.VISIBLE);
        } else {
            questionMandatoryInd.setVisibility(View.GONE);
        }

        Spinner spinner = (Spinner) dropDownTypeLayout.findViewById(R.id.selections);

        // The placeholder is inserted at index 0 of the question's own list; the contains check
        // keeps a second copy out when the row is rebuilt for the same object, and saveData treats
        // position 0 as no answer.
        if (!question.getSelectionList().contains(getResources().getString(R.string.strSelect))) {
            question.getSelectionList().add(0, getResources().getString(R.string.strSelect));
        }

        ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, question.getSelectionList());
        spinner.setAdapter(arrayAdapter);

        if (!question.getAnswer().isEmpty()) {
            // The stored answer text is looked up in the same list the adapter shows, placeholder
            // included, so its index matches the spinner position.
            int spinnerPosition = arrayAdapter.getPosition(question.getAnswer());
            spinner.setSelection(spinnerPosition);
        }

        mainQuestionLayout.addView(dropDownTypeLayout);
        questionLayoutsMapping.put(question, dropDownTypeLayout);
    }

    private void setupDateDataTypeQuestion(SurveyQuestion question) {
        LinearLayout dateTypeLayout = (LinearLayout) getLayoutInflater()
                                                .inflate(R.layout.lead_date_ques_layout, null);

        TextView questionLabel = (TextView) dateTypeLayout.findViewById(R.id.question_label);
        questionLabel.setText(question.getQuestion());

        TextView questionMandatoryInd = (TextView) dateTypeLayout.findViewById(R.id.question_mandatory_ind);
        if (question.isMandatory()) {
            questionMandatoryInd.setVisibility(View.VISIBLE);
        } else {
            questionMandatoryInd.setVisibility(View.GONE);
        }

        // Answers are expected as year-month-day with a 1-based month, as saveData writes them;
        // anything other than three '-' parts leaves the picker at its default, and a non-numeric
        // part makes Integer.parseInt throw.
        if (!question.getAnswer().isEmpty()) {
            DatePicker date = (DatePicker) dateTypeLayout.findViewById(R.id.date_sel);
            StringTokenizer token = new StringTokenizer(question.getAnswer(), "-");

            if (token.countTokens() == 3) {
                ArrayList<Integer> value = new ArrayList<Integer>();

                while (token.hasMoreTokens()) {
                    value.add(Integer.parseInt(token.nextToken()));
                }

                // DatePicker months are zero-based, so a stored month of 1 becomes index 0.
                date.init(value.get(0), value.get(1) - 1, value.get(2), null);
            }
        }

        mainQuestionLayout.addView(dateTypeLayout);
        questionLayoutsMapping.put(question, dateTypeLayout);
    }

    private void setupOptionDataTypeQuestion(SurveyQuestion question) {
        LinearLayout optionDataTypeLayout = (LinearLayout) getLayoutInflater()
                                                .inflate(R.layout.lead_options_ques_layout, null);

        TextView questionLabel = (TextView) optionDataTypeLayout.findViewById(R.id.question_label);
        questionLabel.setText(question.getQuestion());

        TextView questionMandatoryInd = (TextView) optionDataTypeLayout.findViewById(R.id.question_mandatory_ind);

        if (question.isMandatory()) {
            questionMandatoryInd.setVisibility(View.VISIBLE);
        } else {
            questionMandatoryInd.setVisibility(View.GONE);
        }

        RadioGroup optionGroup = (RadioGroup) optionDataTypeLayout.findViewById(R.id.option_group);
        ArrayList<RadioButton> radBtnList = new ArrayList<>();

        // Each option must be a String for the cast; it is also kept as the button tag, which both
        // the prefill loop and saveData compare against.
        for (Object option : question.getSelectionList()) {
            String sel = (String)option;
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(sel);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            radioButton.setTag(option);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
            optionGroup.addView(radioButton);
            radBtnList.add(radioButton);
        }

        // Only the first button whose tag equals the stored answer is checked.
        if (!question.getAnswer().isEmpty()) {
            for(RadioButton btn : radBtnList) {
                if(btn.getTag().equals(question.getAnswer())) {
                    btn.setChecked(true);
                    break;
                }
            }
        }

        mainQuestionLayout.addView(optionDataTypeLayout);
        questionLayoutsMapping.put(question, optionDataTypeLayout);
    }

    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Both buttons share this listener; only OK cancels and finishes, while Cancel
                // just closes the dialog.
                if(which == DialogInterface.BUTTON_POSITIVE){
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        };

        // Before a save, leaving needs confirmation; after a save the result extras are set before
        // the default back handling finishes the activity.
        if (!isSaved) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.cls_so_warning)
                    .setMessage(R.string.lead_exit_confirmation_msg)
                    .setPositiveButton(R.string.txn_so_btn_ok, btnClick)
                    .setNegativeButton(R.string.txn_so_btn_cancel, btnClick)
                    .create();

            alertDialog.show();
        } else {
            Intent data = new Intent();
            data.putExtra(LEAD_TXN_NO, surveyTxnNo);
            data.putExtra(LEAD_CONT_NAME, leadContName);
            setResult(RESULT_OK, data);
            super.onBackPressed();
        }
    }

    private void saveData() {
        // Reads each row's widget according to its question type and writes the result into that
        // question's answer.
        for (Map.Entry<SurveyQuestion, LinearLayout> entry : questionLayoutsMapping.entrySet()) {
            SurveyQuestion question = entry.getKey();
            LinearLayout layout = entry.getValue();

            switch(question.getDataType()) {
                case Text:
                    EditText input = (EditText) layout.findViewById(R.id.inputfield);
                    // An empty field stores "", which the mandatory check in saveLead treats as
                    // unanswered.
                    if (input.getText() != null && input.getText().length() > 0) {
                        String value = input.getText().toString();
                        question.setAnswer(value);
                    } else {
                        question.setAnswer("");
                    }
                    break;
                case DropDown:
                    Spinner spinner = (Spinner) layout.findViewById(R.id.selections);
                    // Position 0 is the placeholder added in setupDropDownDataTypeQuestion, so
                    // only positions above 0 count as an answer.
                    if (spinner.getSelectedItemPosition() > 0) {
                        String value = (String)spinner.getSelectedItem();
                        question.setAnswer(value);
                    } else {
                        question.setAnswer("");
                    }
                    break;
                case Date:
                    // A DatePicker always holds a date, so a Date question always gets a non-empty
                    // answer and never fails the mandatory check.
                    DatePicker date = (DatePicker) layout.findViewById(R.id.date_sel);
                    int day = date.getDayOfMonth();
                    int month = date.getMonth() + 1;
                    int year = date.getYear();
                    // Parts are joined without zero padding; getMonth() of 0 is written as month
                    // 1.
                    String value = year + "-" + month + "-" + day;
                    question.setAnswer(value);
                    break;
                case Option:
                    RadioGroup group = (RadioGroup) layout.findViewById(R.id.option_group);
                    int radioBtnId = group.getCheckedRadioButtonId();
                    // -1 means no button is checked; the answer is then left as it was, so one
                    // loaded from storage stays.
                    if (radioBtnId != -1) {
                        RadioButton btn = (RadioButton) layout.findViewById(radioBtnId);
                        value = (String) btn.getTag();
                        question.setAnswer(value);
                    }
                    break;
            }
        }
    }
}

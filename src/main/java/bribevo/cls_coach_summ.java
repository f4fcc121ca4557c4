/*
 * Shows a scored summary of a coaching session and lets the user pick three key focus areas before
 * moving on to the action-plan screen. onCreate reads the header, the per-question CoachData rows
 * and the action plans from the launching intent, and loads the focus-area choices through
 * cls_txn_coach. It then runs GeneratePoint, which fills the shared Point map with per-title
 * scores, and GenerateResult, which renders those scores, so GeneratePoint must run first.
 * Whenever the screen is left by Back, Next or the back key, or its state is saved, the three
 * spinner selections are copied into coachHeader. When launched with isView set, the spinners are
 * locked to the header's stored choices.
 */
package bribevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import ralnoria.cls_txn_coach;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class cls_coach_summ extends EPActivityBase  implements View.OnClickListener {

    private Button btnNext,btnBack;
    private CoachHeader coachHeader;
    /**
     * Per-question rows in the order received; GenerateResult starts a new category header each
     * time the category differs from the previous row, so rows of one category are expected to be
     * consecutive.
     */
    private ArrayList<CoachData> arryList = new ArrayList<>();
    private LinearLayout mainLayout = null;
    private ArrayList<View> arryResultView = new ArrayList<>();
    private ArrayList<HashMap<String, String>> arryKeyAreaFocus = new ArrayList<>();
    private cls_txn_coach objCoach = new cls_txn_coach();
    /**
     * Focus-area choices built from the key-area maps; all three spinners show this same list
     * through one shared adapter.
     */
    List<Group> mKeyFocusArea = null;
    private Spinner spnKeyFocusArea1,spnKeyFocusArea2,spnKeyFocusArea3;
    protected ArrayAdapter<Group> adapterKeyFocusArea;
    /**
     * Comma-joined titles that already have a score row, so each title is drawn only once even
     * though several rows share it.
     */
    private StringBuilder sbTitle = new StringBuilder();
    /**
     * Maps a title to its running score as a string; "-1" marks a title none of whose items
     * counted. It is also handed to the action-plan screen.
     */
    private HashMap<String, String> Point = new HashMap<>();
    private ArrayList<CoachActionPlan> arryCoachActionPlan = new ArrayList<>();
    /**
     * Maps a title to the summed dPercentage weight of its counted items, rebuilt on every
     * GeneratePoint call.
     */
    private HashMap<String, CoachPointItem> mapPoint = new HashMap<>();
    /**
     * Read-only mode: the spinners are set from coachHeader and disabled.
     */
    private boolean isView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_coach_summ);
        try{
            mainLayout = (LinearLayout)findViewById(R.id.main_layout);
            btnNext = (Button)findViewById(R.id.btnNext);
            btnBack = (Button)findViewById(R.id.btnBack);

            btnNext.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            // Keeps the soft keyboard hidden when the screen opens, since it has no text entry.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // Without extras the fields keep their initial empty lists and coachHeader stays null.
            if(myBundle!=null)
            {
                coachHeader = myBundle.getParcelable("CoachHeader");
                arryList = myBundle.getParcelableArrayList("CoachData");
                arryCoachActionPlan = myBundle.getParcelableArrayList("arryCoachActionPlan");
                isView = myBundle.getBoolean("isView");
            }

            mKeyFocusArea = new ArrayList<Group>();
            arryKeyAreaFocus = objCoach.getKeyAreaFocus(getApplication());
            for (HashMap<String, String> KeyAreaFocus : arryKeyAreaFocus) {

                // Each map's values and keys are turned into text through the collection's
                // toString, and the brackets are stripped. A single-entry map such as
                // {"K1"="Time"} gives the text "Time" and the value "K1"; a map with more entries
                // would give comma-joined strings.
                mKeyFocusArea.add(new Group(KeyAreaFocus.values().toString().replace("[","").replace("]",""),KeyAreaFocus.keySet().toString().replace("[","").replace("]","")));
            }

            // Scores must exist before rendering, because GenerateResult parses Point for every
            // title it draws.
            GeneratePoint();

            GenerateResult();
            initControl();

        }catch (Exception ex)
        {
            cls_dialog.Err(this,"cls_coach_summ.onCreate:" + ex.getMessage());
        }
    }

    private void initControl()
    {
        spnKeyFocusArea1 = (Spinner)findViewById(R.id.spnKeyFocusArea1);
        spnKeyFocusArea2 = (Spinner)findViewById(R.id.spnKeyFocusArea2);
        spnKeyFocusArea3 = (Spinner)findViewById(R.id.spnKeyFocusArea3);
        // A single adapter feeds all three spinners; each Group is displayed through its toString,
        // which returns mText.
        adapterKeyFocusArea = new ArrayAdapter<Group>(cls_coach_summ.this, android.R.layout.select_dialog_item, mKeyFocusArea);
        spnKeyFocusArea1.setAdapter(adapterKeyFocusArea);
        spnKeyFocusArea2.setAdapter(adapterKeyFocusArea);
        spnKeyFocusArea3.setAdapter(adapterKeyFocusArea);
        // Only view mode restores the stored choices; otherwise every spinner starts at its first
        // item.
        if(isView)
            SetKeyAreaFocus();
    }
    private void SetKeyAreaFocus()
    {
        Group grp1=null,grp2=null,grp3=null;

        // Matches on the code (mValue), not on the display text; a stored code with no matching
        // group leaves that group null. coachHeader must already be set here.
        for (Group grpSelection : mKeyFocusArea) {
            if(grpSelection.mValue.equals(coachHeader.strKeyAreaFocus1))
            {
                grp1 = grpSelection;
            }

            if(grpSelection.mValue.equals(coachHeader.strKeyAreaFocus2))
                grp2 = grpSelection;

            if(grpSelection.mValue.equals(coachHeader.strKeyAreaFocus3))
                grp3 = grpSelection;

        }

        spnKeyFocusArea1.setEnabled(false);
        spnKeyFocusArea2.setEnabled(false);
        spnKeyFocusArea3.setEnabled(false);

        // getPosition searches the shared adapter's list, so the same Group instance found above
        // gives its index in all three spinners.
        spnKeyFocusArea1.setSelection(adapterKeyFocusArea.getPosition(grp1));
        spnKeyFocusArea2.setSelection(adapterKeyFocusArea.getPosition(grp2));
        spnKeyFocusArea3.setSelection(adapterKeyFocusArea.getPosition(grp3));

    }
    private void GenerateResult()
    {
        // A category header row is added whenever the category changes from the previous row.
        String strCategory = "";
        // Rows drawn by an earlier call are removed so a second call redraws them once.
        for (View vResult : arryResultView)
            mainLayout.removeView(vResult);
        arryResultView.clear();
        sbTitle.setLength(0);
        for(CoachData Data : arryList)
        {
            if(!strCategory.equals(Data.strCategory))
            {
                strCategory = Data.strCategory;

                TextView tvTitle = new TextView(this);
                ViewGroup.LayoutParams tvParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tvTitle.setPadding(25,5, 5, 5);
                tvTitle.setBackgroundResource(R.color.darkgray);
                tvTitle.setText(Data.strCategory);
                tvTitle.setTextColor(getResources().getColor(android.R.color.black));

                mainLayout.addView(tvTitle, tvParams);
                arryResultView.add(tvTitle);
            }

            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams tvCoachParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A title already contained in sbTitle is skipped, so only the first row of each title
            // produces a score line.
            if(!("," + sbTitle.toString() + ",").contains("," + Data.strTitle + ",")) {
                if (sbTitle.length() == 0)
                    sbTitle.append(Data.strTitle);
                else {
                    sbTitle.append("," + Data.strTitle);
                }

                TextView tvCoachTitle = new TextView(this);
                tvCoachTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tvCoachTitle.setPadding(25, 5, 5, 5);
                tvCoachTitle.setText(Data.strTitle);
                tvCoachTitle.setTextColor(getResources().getColor(android.R.color.black));
                tvCoachTitle.setId(cls_Utils.generateViewId());

                relativeLayout.addView(tvCoachTitle);

                RelativeLayout.LayoutParams paramScore =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pins the score to the right edge of the row, opposite the title text.
                paramScore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                TextView tvScore = new TextView(this);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tvScore.setPadding(25,5,25,5);
                Log.e("Point-",Point.get(Data.strTitle));
                String strNADisplay = "N/A";
                try {
                    // The label used in place of a score depends on the row's answer-set code; if
                    // the lookup throws, the plain "N/A" set above is kept.
                    strNADisplay = cls_txn_coach.getDisplayNameForNA(Data.getStrAnsSetCode());
                }
                catch (Exception ex)
                {

                }
                // By now Point holds each title's final total. A value of -1 or below, which
                // GeneratePoint writes when a title has no counted weight, shows the N/A label;
                // otherwise the total is shown with two decimals, for example 8.0 becomes "8.00".
                if(Double.parseDouble(Point.get(Data.strTitle)) <= -1)
                    tvScore.setText(strNADisplay);
                else
                    tvScore.setText(String.format("%.2f", Double.parseDouble(Point.get(Data.strTitle))));
                tvScore.setTextColor(getResources().getColor(android.R.color.black));
                tvScore.setId(cls_Utils.generateViewId());
                relativeLayout.addView(tvScore,paramScore);

                mainLayout.addView(relativeLayout, tvCoachParam);
                arryResultView.add(relativeLayout);
            }

        }

    }

    // Sums the answered percentages per title, then weights each item's points by its share of that total
    private void  GeneratePoint() {
        Double dMaxPoint = 0.0,dMinPoint = 100.0;
        // Clearing here lets a second call, as made from onRestoreInstanceState, rebuild the
        // weights and totals instead of adding to the old ones.
        mapPoint.clear();
        Point.clear();
        for (CoachData Data : arryList) {

            // Only items with dAnsPercentage above -1 add their weight. The first item of a title
            // seeds the total with 0 when it is unanswered, so a later answered item can still add
            // to it.
            if (mapPoint.containsKey(Data.strTitle)) {
                CoachPointItem objItem = mapPoint.get(Data.strTitle);

                if(Data.dAnsPercentage > -1)
                {
                    double dNewTotalPoint = objItem.getdTotalPercentage()+ Data.dPercentage;
                    objItem.setdTotalPercentage(dNewTotalPoint);
                }
            } else {
                CoachPointItem objItem = new CoachPointItem();
                if(Data.dAnsPercentage <= -1)
                {
                    objItem.setdTotalPercentage(0.0);
                }
                else
                {
                    objItem.setdTotalPercentage(Data.dPercentage);
                }
                mapPoint.put(Data.strTitle, objItem);
            }
        }

        // Second pass: every row now knows the full weight of its title. Example: two answered
        // items with dPercentage 40 and 60, dPoint 10 each and answer percentages 50 and 100 give
        // a total of 100. The first scores 0.4×10=4 and gets 4×0.5=2; the second scores 0.6×10=6
        // and gets 6.
        for (CoachData Data : arryList) {

            CoachPointItem objItem = mapPoint.get(Data.strTitle);
            Double dTotalPercentage = objItem.getdTotalPercentage();
            Double dTotalPoint = Data.dPoint;
            Double dPercentage = Data.dPercentage;
            Double dPerformanceScore = (dPercentage/dTotalPercentage) * dTotalPoint;

            // A total of 0 means no item of this title was counted, and every row of the title is
            // then marked -1.
            if(dTotalPercentage > 0) {
                // The running total is read back from Point, so each row adds to the rows of the
                // same title before it. In the example above Point goes "2.0" then "8.0", and each
                // row's dResultTtlPoint is the total so far.
                dTotalPoint = (Point.get(Data.strTitle)!=null?Double.parseDouble(Point.get(Data.strTitle)):0);


                if (Data.getDoubleAnsPercentage() > -1) {

                    Data.dResultPoint = dPerformanceScore * (Data.getDoubleAnsPercentage() / 100);
                    dTotalPoint = dTotalPoint + (dPerformanceScore * (Data.getDoubleAnsPercentage() / 100));
                }
                else {
                    dTotalPoint = dTotalPoint + 0;
                }

                Data.dResultTtlPoint = dTotalPoint;
                Point.put(Data.strTitle, dTotalPoint.toString());
            }
            else
            {
                Data.dResultPoint = -1.0;
                Data.dResultTtlPoint = -1.0;
                Point.put(Data.strTitle, "-1");
            }

        }


    }
    @Override
    public void onClick(View v) {

        // Selections are read before the switch because both buttons store them into the header.
        // Positions index the shared adapter.
        Group objKeyAreaFoc1 = adapterKeyFocusArea.getItem(spnKeyFocusArea1.getSelectedItemPosition());
        Group objKeyAreaFoc2 = adapterKeyFocusArea.getItem(spnKeyFocusArea2.getSelectedItemPosition());
        Group objKeyAreaFoc3 = adapterKeyFocusArea.getItem(spnKeyFocusArea3.getSelectedItemPosition());

        switch (v.getId()) {

            case R.id.btnBack:

                coachHeader.strKeyAreaFocus1 = objKeyAreaFoc1.getValue();
                coachHeader.strKeyAreaFocusName1 = objKeyAreaFoc1.getText();
                coachHeader.strKeyAreaFocus2 = objKeyAreaFoc2.getValue();
                coachHeader.strKeyAreaFocusName2 = objKeyAreaFoc2.getText();
                coachHeader.strKeyAreaFocus3 = objKeyAreaFoc3.getValue();
                coachHeader.strKeyAreaFocusName3 = objKeyAreaFoc3.getText();

                Intent outputBack = new Intent();
                outputBack.putExtra("coachHeader", coachHeader);
                outputBack.putParcelableArrayListExtra("arryCoachActionPlan", arryCoachActionPlan);
                // Back returns RESULT_CANCELED together with the updated header and plans, so the
                // previous screen keeps the chosen focus areas.
                setResult(RESULT_CANCELED, outputBack);
                finish();
                break;
            case R.id.btnNext:

                Intent intent = new Intent(cls_coach_summ.this, cls_coach_action_plan.class);

                coachHeader.strKeyAreaFocus1 = objKeyAreaFoc1.getValue();
                coachHeader.strKeyAreaFocusName1 = objKeyAreaFoc1.getText();
                coachHeader.strKeyAreaFocus2 = objKeyAreaFoc2.getValue();
                coachHeader.strKeyAreaFocusName2 = objKeyAreaFoc2.getText();
                coachHeader.strKeyAreaFocus3 = objKeyAreaFoc3.getValue();
                coachHeader.strKeyAreaFocusName3 = objKeyAreaFoc3.getText();

                // Request code 1 is the one onActivityResult handles. The Point map goes along so
                // the next screen gets the computed totals.
                intent.putExtra("CoachData", arryList);
                intent.putExtra("CoachHeader", coachHeader);
                intent.putExtra("arryCoachActionPlan",arryCoachActionPlan);
                intent.putExtra("isView",isView);
                intent.putExtra("Point",Point);
                startActivityForResult(intent, 1);

                break;
        }
    }

    /**
     * Adapter that shows a key-area map's values and keys in two text fields of a custom row.
     * Because the collections' toString is used, the brackets remain in the displayed text.
     */
    private class cls_key_focus_area extends ArrayAdapter<HashMap<String, String>> {

        private TextView tvCode,tvName;
        private Context context;
        ArrayList<HashMap<String, String>> items;

        cls_key_focus_area(Context context, int textViewResourceId,
                           ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> KeyAreaFocus = items.get(position);
            View row = convertView;
            // A recycled row is reused; a new one is inflated only when there is none to recycle.
            if (row == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row  = inflater.inflate(R.layout.frm_custom_key_focus_area, null);
            }
            tvName = (TextView) row.findViewById(R.id.tvKeyFocusAreaName);
            tvCode = (TextView) row.findViewById(R.id.tvKeyFocusAreaCode);

            tvName.setText(KeyAreaFocus.values().toString());
            tvCode.setText(KeyAreaFocus.keySet().toString());

            return row;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (1) :
                // When the action-plan screen reports RESULT_OK, this screen also finishes and
                // passes RESULT_OK back to its own caller.
                if (resultCode == Activity.RESULT_OK) {
                    Intent output = new Intent();
                    setResult(RESULT_OK,output);
                    finish();
                }

                // A cancelled action-plan screen sends back its edited plans and header, which
                // replace the local copies so later navigation carries them on.
                if (resultCode == Activity.RESULT_CANCELED) {
                    arryCoachActionPlan = data.getParcelableArrayListExtra("arryCoachActionPlan");
                    coachHeader = data.getParcelableExtra("coachHeader");
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Handled like the Back button, but only the focus-area codes are copied, not the
            // names. Any failure is shown in an error dialog.
            case KeyEvent.KEYCODE_BACK:

                try {
                    Group objKeyAreaFoc1 = adapterKeyFocusArea.getItem(spnKeyFocusArea1.getSelectedItemPosition());
                    Group objKeyAreaFoc2 = adapterKeyFocusArea.getItem(spnKeyFocusArea2.getSelectedItemPosition());
                    Group objKeyAreaFoc3 = adapterKeyFocusArea.getItem(spnKeyFocusArea3.getSelectedItemPosition());
                    coachHeader.strKeyAreaFocus1 = objKeyAreaFoc1.getValue();
                    coachHeader.strKeyAreaFocus2 = objKeyAreaFoc2.getValue();
                    coachHeader.strKeyAreaFocus3 = objKeyAreaFoc3.getValue();

                    Intent output = new Intent();
                    output.putExtra("coachHeader",coachHeader);
                    output.putParcelableArrayListExtra("arryCoachActionPlan",arryCoachActionPlan);
                    setResult(RESULT_CANCELED,output);
                    finish();
                }catch (Exception ex)
                {
                    cls_dialog.Err(this,"cls_fact.onKeyDown:" + ex.getMessage());
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The current selections are copied into the header first so the saved copy reflects what
        // is on screen.
        Group objKeyAreaFoc1 = adapterKeyFocusArea.getItem(spnKeyFocusArea1.getSelectedItemPosition());
        Group objKeyAreaFoc2 = adapterKeyFocusArea.getItem(spnKeyFocusArea2.getSelectedItemPosition());
        Group objKeyAreaFoc3 = adapterKeyFocusArea.getItem(spnKeyFocusArea3.getSelectedItemPosition());
        coachHeader.strKeyAreaFocus1 = objKeyAreaFoc1.getValue();
        coachHeader.strKeyAreaFocus2 = objKeyAreaFoc2.getValue();
        coachHeader.strKeyAreaFocus3 = objKeyAreaFoc3.getValue();

        // These lower-case and camel-case keys are the ones onRestoreInstanceState reads. They
        // differ from the "CoachHeader" extra used by the intents.
        savedInstanceState.putParcelable("coachHeader",coachHeader);
        savedInstanceState.putParcelableArrayList("CoachData", arryList);
        savedInstanceState.putParcelableArrayList("arryCoachActionPlan",arryCoachActionPlan);
        savedInstanceState.putBoolean("isView", isView);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null)
        {
            if(savedInstanceState.getSerializable("coachHeader") !=null)
            {
                coachHeader = savedInstanceState.getParcelable("coachHeader");
            }

            if (savedInstanceState.getSerializable("CoachData") != null) {
                arryList = savedInstanceState.getParcelableArrayList("CoachData");
            }

            if (savedInstanceState.getSerializable("arryCoachActionPlan") != null) {
                // The saved action plans are taken only when the field is null, so a list that is
                // already loaded is kept.
                if(arryCoachActionPlan==null)
                    arryCoachActionPlan = savedInstanceState.getParcelableArrayList("arryCoachActionPlan");
            }

            isView = savedInstanceState.getBoolean("isView");

            invalidateOptionsMenu();
            // Recomputes the scores and draws the rows again from the restored data.
            // In view mode SetKeyAreaFocus then selects the stored choices and disables the
            // spinners.
            GeneratePoint();

            GenerateResult();
            if(isView)
                SetKeyAreaFocus();
        }

    }

    /**
     * A spinner item: mText is what the spinner shows, and mValue is the code compared in
     * SetKeyAreaFocus and stored into coachHeader.
     */
    public static class Group {
        public String mText;
        public String mValue;

        public Group(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            this.mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

}

/*
 * Shows the list of survey question titles inside MSSActivity. onCreateView only inflates the
 * layout; the list is filled later when the activity calls updateView. updateView builds a
 * QuestionTitleAdapter from the activity's dtQues and mandatory list, sends taps to the activity's
 * showSubQues and opens the first answered question. updateListViewDatatable swaps the adapter's
 * table, so updateView must have run first.
 */
package valronex;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dramerio.cls_datatable;

import ep_next.com.R;

import revamp.EPFragmentBase;

public class MSSSurveyQuestionFragment extends EPFragmentBase {

    private static final String TAG = "MSSSurveyQuestion";
    private QuestionTitleAdapter adpQues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "inflate MSSSurveyQuestion");

		return inflater.inflate(R.layout.mss_ques_list_layout, container, false);
	}

    /**
     * Needs the fragment's view, so it must be called after onCreateView; the host must be
     * MSSActivity or the casts throw.
     */
    public void updateView(String strCustName) {
        View vw = getView();
        ListView lvQues = (ListView) vw.findViewById(R.id.lv_quest_txn_mss);
        adpQues = new QuestionTitleAdapter(getActivity(), ((MSSActivity) getActivity()).dtQues,
                MSSActivity.getArrMandatory());
        lvQues.setAdapter(adpQues);

        // A case-insensitive match on "SelectONE" scrolls the list to its first row.
        if (strCustName.equalsIgnoreCase("SelectONE")) {

            lvQues.setSelection(0);
        }

        lvQues.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ((MSSActivity) getActivity()).showSubQues(position);
			}
		});

        // open the first answered question
        for (int i = 0; i < adpQues.getCount(); i++) {
            cls_datatable.cls_datarow drQuestName = (cls_datatable.cls_datarow) adpQues.getItem(i);
            if ("Y".equals(drQuestName.get("ans_flag"))) {
                // performItemClick fires the listener set above, so the activity shows
                // sub-questions for the first row whose ans_flag is "Y"; if no question is
                // answered, nothing opens.
                lvQues.performItemClick(lvQues, i, lvQues.getItemIdAtPosition(i));
                break;
            }

        }
	}

    public void updateListViewDatatable(cls_datatable dt) {
        // adpQues stays null until updateView has run.
        adpQues.updateDatable(dt);
	}

}

/*
 * Adapts a cls_datatable of questions to a ListView, one list row per table row. Each list row
 * shows the question code, the question name and a status icon. The icon is a check mark when
 * ans_flag is "Y", a mandatory mark when the question is unanswered and its ques_code is in the
 * mandatory list, and hidden otherwise. List rows alternate between two background colours, and
 * updateDatable replaces the table and asks the list to redraw.
 */
package valronex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;

public class QuestionTitleAdapter extends BaseAdapter {

    private cls_datatable dtCust;
	private Context mContext;
    /**
     * Codes of mandatory questions; null is allowed and means no mandatory marks are shown.
     */
    ArrayList<String> arrMandatoryQuestions;

    /**
     * Count and items come from the new table once notifyDataSetChanged triggers a redraw, so list
     * positions then index into it.
     */
    public void updateDatable(cls_datatable dt) {
		this.dtCust = dt;
		notifyDataSetChanged();
	}

    public QuestionTitleAdapter(Context c, cls_datatable dtCust,
            ArrayList<String> arrMandatoryQuestions) {
        mContext = c;
        this.dtCust = dtCust;
        this.arrMandatoryQuestions = arrMandatoryQuestions;

	}

    @Override
    public int getCount() {

        return dtCust.getRowSize();
	}

    @Override
    public Object getItem(int position) {

        return dtCust.getRow(position);
	}

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the table changes.
        return position;

	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        cls_datatable.cls_datarow dr = dtCust.getRow(position);

        // Views are recycled, so the icon, its visibility, the texts and the background are all
        // set below on every call, not only when inflating.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.frm_txn_mss_list_item,
                    null);

        }
        ImageView tvAnsFlag = (ImageView) convertView
                .findViewById(R.id.lbl_txn_mss_ans_flag);
        TextView tvQuesCode = (TextView) convertView
                .findViewById(R.id.lbl_txn_mss_ques_code);

        TextView tvQuesName = (TextView) convertView
                .findViewById(R.id.lbl_txn_mss_ques_name);

        // answered: check mark; unanswered mandatory: mandatory mark; otherwise hidden
        if ("Y".equals(cls_format.formatString(dr.get("ans_flag")))) {
            tvAnsFlag.setVisibility(View.VISIBLE);
            tvAnsFlag.setImageResource(R.drawable.button_check);
        } else if (arrMandatoryQuestions != null
                && arrMandatoryQuestions.contains(dr.get("ques_code"))) {
            tvAnsFlag.setVisibility(View.VISIBLE);
            tvAnsFlag.setImageResource(R.drawable.mandatory_ind);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so codes and names stay aligned
            // across rows.
            tvAnsFlag.setImageResource(R.drawable.button_check);
            tvAnsFlag.setVisibility(View.INVISIBLE);
        }
        tvQuesCode.setText(cls_format.formatString(dr.get("ques_code")));
        tvQuesName.setText(cls_format.formatString(dr.get("ques_name")));
        // Even positions (0, 2, ...) use the main colour and odd positions the alternate one.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.customer_detail_list_bg_color));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.customer_detail_list_bg_color_alt));
        }
        return convertView;
	}

}

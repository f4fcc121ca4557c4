/*
 * Shows one line of text per row in a RecyclerView, using either copied dates or customer names.
 * The rvType string picks the source: "dateFromRV" and "dateToRV" read the from date or to date of
 * each CalendarMultiCopy entry, and "CustomerRV" reads customer names. Each constructor stores
 * only the list its type needs.
 */
package cytevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ep_next.com.R;

import java.util.List;

public class CalendarDialogAdapter extends RecyclerView.Adapter<CalendarDialogHolder> {

    Context c;
    String rvType;
    List<CalendarMultiCopy> multiCopyList;
    List<cls_calendar_properties> customerList;

    private enum rvEnum {
        dateFromRV,
        customerRV,
        dateToRV
    }

    public CalendarDialogAdapter(Context c, List<CalendarMultiCopy> multiCopyList,String rvType) {
        this.c = c;
        this.multiCopyList = multiCopyList;
        this.rvType =rvType;
    }

    public CalendarDialogAdapter(Context c,String rvType, List<cls_calendar_properties> customerList) {
        this.c = c;
        this.customerList = customerList;
        this.rvType =rvType;
    }

    /**
     * Every row type uses the same card layout; only the text bound to it differs.
     */
    @Override
    public CalendarDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cardview, parent, false);
        CalendarDialogHolder holder = new CalendarDialogHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(CalendarDialogHolder holder, int position) {

        // The match is exact and case-sensitive; for a type with no matching case, no text is set.
        switch (this.rvType) {

            case "dateFromRV":
                holder.dateTxt.setText(multiCopyList.get(position).getDateFrom());
                break;
            case "CustomerRV":
                holder.dateTxt.setText(customerList.get(position).strName);
                break;
            case "dateToRV":
                holder.dateTxt.setText(multiCopyList.get(position).getDateTo());
                break;
        }
    }

    @Override
    public int getItemCount() {


        int listSize = 0;
        // The count comes from the same list that onBindViewHolder reads for that type; a type
        // with no matching case reports 0 rows.
        switch (this.rvType) {

            case "dateFromRV":
                listSize = multiCopyList.size();
                break;
            case "CustomerRV":
                listSize =customerList.size();
                break;
            case "dateToRV":
                listSize = multiCopyList.size();
                break;
        }


        return listSize;
    }
}

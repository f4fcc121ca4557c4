/*
 * Supplies rows for an Android adapter view from a list of TOItem objects, one row per item in
 * list order. getView recycles or inflates the row layout, hides its two image buttons and fills
 * six text columns from the item's fields. The first and sixth columns are picked from string
 * resources by the item's two boolean flags.
 */
package dravelix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import dravelix.object.TOItem;

public class TOAdapter extends BaseAdapter{

    /**
     * Overwritten by the constructor, so the adapter reads the caller's list object itself, not a
     * copy.
     */
    private List<TOItem> aryListTO = new ArrayList<>();
    private Activity ctx;

    public  TOAdapter(Activity ct,List<TOItem> aryLst)
    {
        this.ctx = ct;
        this.aryListTO = aryLst;
    }

    @Override
    public int getCount() {
        return aryListTO.size();
    }

    @Override
    public Object getItem(int position) {
        return aryListTO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View rowView = convertView;

        //Setting the current Item.
        TOItem objTOItem = aryListTO.get(position);
        LayoutInflater inflater = ctx.getLayoutInflater();
        //Setting up the Design Code for Row
        if(convertView == null) {
            // A new row is inflated only when nothing was recycled; the 100-pixel minimum height
            // is set here once and kept by the recycled row.
            rowView = inflater.inflate(R.layout.cond_type_row_item, null);
            rowView.setMinimumHeight( 100);
        }
        // fill data


        TextView clm1 = (TextView) rowView.findViewById(R.id.column1);
        TextView clm2 = (TextView) rowView.findViewById(R.id.column2);
        TextView clm3 = (TextView) rowView.findViewById(R.id.column3);
        TextView clm4 = (TextView) rowView.findViewById(R.id.column4);
        TextView clm5 = (TextView) rowView.findViewById(R.id.column5);
        TextView clm6 = (TextView) rowView.findViewById(R.id.column6);


        ImageButton btnEdit = (ImageButton) rowView.findViewById(R.id.cond_type_edit);
        // Both buttons are hidden on every call, recycled rows included.
        btnEdit.setVisibility(View.GONE);
        ImageButton btnDelete = (ImageButton) rowView.findViewById(R.id.cond_type_del);


        btnDelete.setVisibility(View.GONE);

        if(objTOItem.isExchangeOrder())
        {
            clm1.setText(R.string.exch_ord);
        }else
        {
            clm1.setText(R.string.normal_ord);
        }
        // setting the values for the text views.
        clm2.setText(objTOItem.getStrOrderRefNo());
        // E.g. DO "D1" and TO "T9" show as "D1/T9".
        clm3.setText(objTOItem.getStrDoNum()+"/"+objTOItem.getStrToNum());
        clm4.setText(objTOItem.getStrSalesrepCode());
        clm5.setText(objTOItem.getStrOrderTakenDate());

        if(objTOItem.isTOFulfill())
        {
            clm6.setText(R.string.order_fullfilled);
        }else
        {
            clm6.setText(R.string.order_partialfullfilled);
        }


        return rowView;
    }
}

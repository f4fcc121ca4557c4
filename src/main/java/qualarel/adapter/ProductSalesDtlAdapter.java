package qualarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.List;

import qualarel.object.ProductSalesItem;

/**
 * Rows of the customer detail dialog of the daily sales report: one product a line, its name in
 * the text view textViewResourceId of daily_sales_prd_dtl_row.
 */
public class ProductSalesDtlAdapter extends ArrayAdapter<ProductSalesItem> {
    private final int intTextViewResourceId;

    public ProductSalesDtlAdapter(Context context, int textViewResourceId, List<ProductSalesItem> items) {
        super(context, R.layout.daily_sales_prd_dtl_row, textViewResourceId, items);
        this.intTextViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.daily_sales_prd_dtl_row, parent, false);
        }
        ProductSalesItem item = getItem(position);
        ((TextView) row.findViewById(intTextViewResourceId)).setText(item.getStrPrdName());
        ((TextView) row.findViewById(R.id.txt_prd_code)).setText(item.getStrPrdCode());
        ((TextView) row.findViewById(R.id.txt_ord_type)).setText(item.getStrOrdType());
        ((TextView) row.findViewById(R.id.txt_qty)).setText(item.getStrQty() + " " + item.getStrUom());
        ((TextView) row.findViewById(R.id.txt_amt)).setText(cls_format.formatCurrency(item.getDbAmt()));
        return row;
    }
}

package alretec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import datastructure.ContactItem;

/**
 * Rows of the customer picker in cls_modules.promptSelectCustomerDialog: each row shows the
 * customer code and name of one ContactItem (and its contact, when the item has one) in the
 * given one-line row layout.
 */
public class ContactItemAdapter extends ArrayAdapter<ContactItem> {

	private final int resource;

	public ContactItemAdapter(Context context, int resource, List<ContactItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		ContactItem item = getItem(position);
		TextView text = (TextView) row.findViewById(android.R.id.text1);
		String strText = item.getStrCustCode() + " - " + item.getStrCustName();
		if (item.getStrContactName() != null && !"".equals(item.getStrContactName())) {
			strText += " (" + item.getStrContactName() + ")";
		}
		text.setText(strText);
		return row;
	}
}

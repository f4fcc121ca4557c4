package torsarel;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter for the search boxes (AutoCompleteTextView). Unlike ArrayAdapter's own
 * filter, which matches only the start of each word, an entry matches when it contains the typed
 * text anywhere, ignoring case, so "0012" finds "C00123 - Shop" and "shop" finds it too. An empty
 * text shows every entry.
 */
public class CustomSearchArrayAdapter extends ArrayAdapter<String> {
	private final List<String> aryAllItems;
	private Filter filter;

	public CustomSearchArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
		super(context, resource, textViewResourceId, new ArrayList<String>(objects));
		aryAllItems = new ArrayList<String>(objects);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<String> aryMatches = new ArrayList<String>();
					String strText = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());

					for (String strItem : aryAllItems) {
						if (strItem != null && strItem.toLowerCase(Locale.getDefault()).contains(strText)) {
							aryMatches.add(strItem);
						}
					}

					FilterResults results = new FilterResults();
					results.values = aryMatches;
					results.count = aryMatches.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					setNotifyOnChange(false);
					clear();
					if (results.values != null) {
						addAll((List<String>) results.values);
					}
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}

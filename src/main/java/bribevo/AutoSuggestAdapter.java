/*
 * Backs an auto-suggest dropdown with ObjectClass entries, showing each by its text and narrowing
 * them by a case-insensitive substring match. The list given to the constructor is the adapter's
 * own backing list, so getView reads the current matches from it and publishResults rewrites it
 * through clear and add. Filtering scans tempItems, a copy taken at construction, so each search
 * runs over the full starting list even after the shown list has been cut down.
 */
package bribevo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torsarel.ObjectClass;

public class AutoSuggestAdapter extends ArrayAdapter {
    private Context context;
    private int resource;
    private List<ObjectClass> items, tempItems, suggestions;

    public AutoSuggestAdapter(Context context, int resource, List<ObjectClass> items) {
        super(context, resource, 0, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
        // The copy is needed because clear() in publishResults empties the shared items list;
        // filtering that list instead would lose every entry dropped by an earlier search.
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is; a new row is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(resource, parent, false);
        }
        String item = items.get(position).getText();
        if (item != null) {
            // Text is set only when the inflated layout's root is a TextView; any other root is
            // returned without text.
            if (view instanceof TextView) {
                TextView CustomerNameLabel = (TextView) view;
                CustomerNameLabel.setText(item);
            }
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text placed into the input field when the user picks a suggestion.
            ObjectClass item = (ObjectClass) resultValue;
            return item.getText();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults leaves the
            // shown list as it is.
            if (constraint != null) {
                // A new suggestions list is built on every pass, so the results handed to
                // publishResults are never changed by a later pass.
                List<ObjectClass> suggestions = new ArrayList<>();
                for (ObjectClass names : tempItems) {
                    // Both sides are lowercased, so typing "ab" matches "Tab" and "ABC" but not
                    // "a-b".
                    if (names.getText().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(names);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ObjectClass> filterList = (ArrayList<ObjectClass>) results.values;
            // Zero matches skip the update, so the previous suggestions stay on screen.
            if (results != null && results.count > 0) {
                clear();
                for (ObjectClass item : filterList) {
                    add(item);
                    notifyDataSetChanged();
                }
            }
        }
    };
}

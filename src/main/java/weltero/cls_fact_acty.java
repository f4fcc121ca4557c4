/*
 * Shows a dialog fragment whose layout holds a category list and a detail list. onCreateView
 * inflates the layout, finds both lists and then fills the category list. LoadCategory opens a
 * cls_db connection, reads rows through cls_txn_sfms.GetCategory, wraps each row in a Category and
 * binds the result with an ArrayAdapter. It closes the cursor and the database when done. The
 * inflated view is kept in a field because LoadCategory takes its Context from it.
 */
package weltero;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ralnoria.cls_txn_sfms;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

public class cls_fact_acty extends DialogFragment {
    private View view = null;
    private cls_db DB = new cls_db();
    private ListView _lstActyDtl;
    private ArrayAdapter<Category> adapterCat;
    private ListView _lstActCat;

    public cls_fact_acty() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure while inflating or loading is logged and swallowed, so the method returns
        // null if inflation itself failed.
        try {
            // Inflate the layout for this fragment
            view = inflater.inflate(
                    R.layout.frm_txn_fact_acty, container, false);

            _lstActyDtl = (ListView) view.findViewById(R.id.lstActyDtl);
            _lstActCat = (ListView) view.findViewById(R.id.lstCategory);

            // Must run after view and _lstActCat are assigned, because it reads the Context from
            // view and sets the adapter on _lstActCat.
            LoadCategory();

        } catch (Exception ex) {
            // getMessage may be null, and Log.e rejects a null message, so it is converted first.
            Log.e("cls_fact_acty", String.valueOf(ex.getMessage()), ex);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupHeaderAndFooter();
    }

    private void setupHeaderAndFooter() {
    }

    public void LoadCategory() {
        cls_txn_sfms objSfms = new cls_txn_sfms();
        Cursor cur = null;

        try {
            List<Category> mCategoryFilter = new ArrayList<Category>();

            // A new connection is made on each call, opened here and closed in the finally block.
            DB = new cls_db();
            DB.open();

            cur = objSfms.GetCategory(view.getContext(), DB);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the list is bound empty.
            cur.moveToFirst();
            Category catDefault = null;

            while (cur.isAfterLast() == false) {
                // Column 1 becomes the displayed text and column 0 the value, matching the
                // Category(text, value) order.
                catDefault = new Category(cur.getString(1), cur.getString(0));
                mCategoryFilter.add(catDefault);

                cur.moveToNext();
            }

            // ArrayAdapter shows each item through toString, which Category overrides to return
            // mText.
            adapterCat = new ArrayAdapter<Category>(view.getContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    mCategoryFilter);
            _lstActCat.setAdapter(adapterCat);

            _lstActCat
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v,
                                                int arg2, long arg3) {

                            Toast.makeText(v.getContext(), "asdasdasdsad", Toast.LENGTH_SHORT).show();

                        }
                    });

        } catch (Exception e) {
            // The exception message is shown through cls_dialog.Err, and the cursor and connection
            // are still closed in finally.
            cls_dialog.Err(view.getContext(), e.getMessage());
        } finally {
            // If GetCategory throws before assigning, cur is still null here.
            if (cur != null) {
                cur.close();
            }
            DB.close();
        }
    }

    /**
     * Pairs a display text with a value. toString returns the text so that list adapters show it.
     */
    public static class Category {
        public String mText;
        public String mValue;

        public Category(String text, String value) {
            this.mText = text;
            this.mValue = value;

        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String strText) {
            this.mText = strText;
        }

        @Override
        public String toString() {
            return mText;
        }
    }
}

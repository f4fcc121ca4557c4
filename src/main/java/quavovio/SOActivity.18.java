/*
 * Hosts action-bar tabs for the activity and loads a tab's fragment into the so_main_content
 * container only on the first tab selection. After that, selecting or reselecting any tab calls
 * showExitConfirmDialogBox instead of swapping content. The inner tab listener reads and writes
 * the activity's initPage and selectedTabPos fields.
 */
package quavovio;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import ep_next.com.R;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

public class SOActivity extends EPActivityBase implements
AdapterView.OnItemSelectedListener, ISelectCustomerListener,
ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener {

    /**
     * Stays false until the first tab selection has loaded a fragment, and never goes back to
     * false here.
     */
    private boolean initPage = false;
    /**
     * -1 means no tab has been selected yet.
     */
    private int selectedTabPos = -1;

    /**
     * A simple tab listener to handle changing the tabs
     */
    class MyTabsListener implements ActionBar.TabListener {
        public Fragment fragment;
        public String tag;

        /**
         * The fragment and tag are kept so the first selection can place them in the content
         * container.
         */
        public MyTabsListener(Fragment fragment, String tag) {
            this.fragment = fragment;
            this.tag = tag;
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Before the first load, reselecting a tab does nothing.
            if (initPage) {
                showExitConfirmDialogBox();
            }
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // The position is recorded on every selection, even when the fragment is not loaded.
            selectedTabPos = tab.getPosition();
            // The first selection loads the fragment; later ones ask before leaving the page
            if (initPage){
                showExitConfirmDialogBox();
            } else {
                initPage = true;
                // Replacing removes whatever fragment the container holds, and the tag lets it be
                // found again later.
                ft.replace(R.id.so_main_content, fragment, tag);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

    }


}

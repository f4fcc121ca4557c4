/*
 * Hosts action-bar tabs that each wrap a fragment, and downloads an exchange-order image in the
 * background, then opens it. The tab listener and the activity share initPage and selectedTabPos.
 * Only the first tab selection places a fragment into so_main_content. Any later selection or
 * reselection calls showExitConfirmDialogBox instead of switching content. The download task shows
 * a progress dialog, fetches the file, then either opens it or shows an error, depending on the
 * result string it returns.
 */
package torvorix;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cor_Utils.FileOpen;
import cor_Utils.cls_Utils;

import cyroza.cls_download;

import pridetor.cls_dialog;

import ep_next.com.R;
import java.io.File;
import java.io.IOException;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,ISelectCustomerListener,
        ISOCallbackListener,
        View.OnClickListener, StockLevelFragment.TaskCallbacks,RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Stays false until a tab is first selected, so the first selection loads content and every
     * later one asks for confirmation instead.
     */
    private boolean initPage = false;
    /**
     * -1 means no tab has been selected yet; it is updated on every selection, including those
     * that only raise the confirmation.
     */
    private int selectedTabPos = -1;

    class MyTabsListener implements ActionBar.TabListener {
        public Fragment fragment;
        public String tag;

        public MyTabsListener(Fragment fragment, String tag) {
            this.fragment = fragment;
            this.tag = tag;
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Before the first selection a reselect does nothing, since no content has been loaded
            // yet.
            if (initPage) {
                showExitConfirmDialogBox();
            }
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Recorded before the branch, so the position is kept even when the fragment is not
            // replaced.
            selectedTabPos = tab.getPosition();
            // Only the first selection loads the fragment; later ones ask for confirmation
            if (initPage) {
                showExitConfirmDialogBox();
            } else {
                initPage = true;
                ft.replace(R.id.so_main_content, fragment, tag);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }


    /**
     * doInBackground returns "" on success, "Failed" when downloadUrl returns false, and otherwise
     * the exception message. onPostExecute branches on that string.
     */
    private class DownloadExchangeOrderImage extends AsyncTask<String, Integer, String> {
        private ProgressDialog dlgDownloadProgress;
        private String imageURL = "";
        private File fDestFilePath;

        public DownloadExchangeOrderImage(String iURL,String destFilePath) {
            imageURL = iURL;
            fDestFilePath = new File(destFilePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dlgDownloadProgress = new ProgressDialog(SOTHCGActivity.this, 0);
            dlgDownloadProgress.show();
            cls_Utils.doKeepDialog(dlgDownloadProgress);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                boolean isDownloaded = cls_download.downloadUrl(imageURL,fDestFilePath);
                if(!isDownloaded)
                    return "Failed";
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("Background Task", ex.toString());
                return ex.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before branching, so the dialog closes on every outcome.
            dlgDownloadProgress.dismiss();

            if ("".equals(result)) {
                try {
                    // An IOException here is only printed, and the user gets no error dialog.
                    FileOpen.openFile(SOTHCGActivity.this,fDestFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if ("Failed".equals(result)) {
                cls_dialog.Err(SOTHCGActivity.this, "Failed to download. Please check your connection.");
            }
            else {
                cls_dialog.Err(SOTHCGActivity.this, "Failed to download:" + result);
            }
        }
    }
}

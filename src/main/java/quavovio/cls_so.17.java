/*
 * Fetches stock data on a background task, turns it into display text through cls_comsvr, and
 * shows that text on the stock-level button before closing the progress and stock dialogs. The
 * worker thread stores its result in strStockLevel, and onPostExecute later reads that field on
 * the UI thread. Handlers carry empty messages back to report a missing connection or a failed
 * download.
 */
package quavovio;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TabHost;

import cyroza.cls_comsvr;

import java.io.FileNotFoundException;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;

import revamp.EPActivityBase;

public class cls_so extends EPActivityBase implements
        View.OnClickListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        View.OnFocusChangeListener {
    private Button btnStklvl;
    private ProgressDialog progressDialog;
    private Dialog stklvldialog;
    /**
     * Written by doInBackground and read by onPostExecute; it keeps its previous value when the
     * download returns nothing or fails.
     */
    private String strStockLevel;
    Handler DownloadStock;
    /**
     * Receives an empty message from doInBackground when isInternetOn reports no connection.
     */
    Handler progressHandlerInternetFailed;
    Handler DownbloadFailedprogressHandler;

    /*
     * Fetches the stock level in the background, shows it on the stock
     * button and closes the related dialogs.
     */
    private class DownloadOperation extends AsyncTask < String, Void, String > {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...params) {

            // The three checked exceptions are all reported the same way, through
            // DownbloadFailedprogressHandler, and the task result is the empty string in every
            // case.
            try {
                // Download Stock
                if (isInternetOn()) {
                    cls_comsvr objComSvr = new cls_comsvr();

                    byte[] byteStock = DownloadStock();
                    // A null or empty byte array leaves strStockLevel unchanged instead of passing
                    // nothing to the parser.
                    if (byteStock != null && byteStock.length > 0) {
                        strStockLevel = objComSvr.GetXMLStockData(byteStock);
                        // Removes every "/ 0" substring, so "12 / 0" becomes "12 ", which the trim
                        // in onPostExecute reduces to "12".
                        strStockLevel = strStockLevel.replace("/ 0",
                                "");
                    }

                } else {
                    // The no-connection path signals the handler and then discards the progress
                    // dialog from the worker thread.
                    progressHandlerInternetFailed
                            .sendMessage(progressHandlerInternetFailed
                                    .obtainMessage());
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (FileNotFoundException e) {
                // Error: File not found
                e.printStackTrace();
                DownbloadFailedprogressHandler
                        .sendMessage(DownbloadFailedprogressHandler
                                .obtainMessage());
            } catch (IOException e) {
                e.printStackTrace();
                DownbloadFailedprogressHandler
                        .sendMessage(DownbloadFailedprogressHandler
                                .obtainMessage());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                DownbloadFailedprogressHandler
                        .sendMessage(DownbloadFailedprogressHandler
                                .obtainMessage());
            }

            // onPostExecute ignores this value and reads strStockLevel instead.
            return "";
        }

        @Override
        protected void onProgressUpdate(Void...values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Any exception here is ignored, and the closing steps after the failing call do not
            // run.
            try {
                btnStklvl.setText(strStockLevel.trim());
                progressDialog.closeOptionsMenu();
                progressDialog.hide();
                progressDialog.cancel();
                progressDialog.dismiss();
                if (progressDialog != null)
                    progressDialog = null;

                stklvldialog.hide();

            } catch (Exception e) {

            }
        }
    }
}

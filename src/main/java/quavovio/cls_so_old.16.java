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

public class cls_so_old extends EPActivityBase
	implements
	View.OnClickListener,
	AdapterView.OnItemSelectedListener,
	AdapterView.OnItemClickListener,
	TabHost.OnTabChangeListener, View.OnFocusChangeListener {

	private Dialog stklvldialog;
	private String strStockLevel;
	private ProgressDialog progressDialog;
	private Button btnStklvl;

	// Downloads the stock level in the background and shows it on the stock button.
	private class DownloadOperation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (isInternetOn()) {
					cls_comsvr objComSvr = new cls_comsvr();
					byte[] byteStock = DownloadStock();
					// A null or empty download leaves strStockLevel at its previous value.
					if (byteStock != null && byteStock.length > 0) {
						strStockLevel = objComSvr.GetXMLStockData(byteStock);
						// Drops every "/ 0" sequence from the parsed stock text before it is shown
						// on the button.
						strStockLevel = strStockLevel.replace("/ 0", "");
					}
				}

				else {
					// With no connection the failure handler is notified and the progress dialog
					// is released here, so nothing is parsed.
					progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed
							.obtainMessage());
					progressDialog.cancel();
					progressDialog.dismiss();
					progressDialog = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Every download or parse failure posts the same failure message and leaves
				// strStockLevel unchanged.
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler
						.obtainMessage());
			} catch (IOException e) {
				e.printStackTrace();
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler
						.obtainMessage());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler
						.obtainMessage());
			}
			// The result is always empty; onPostExecute reads strStockLevel instead of this value.
			return "";
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(String result) {
			// Any exception in this block is discarded, so a null strStockLevel stops it before
			// the dialogs are closed.
			try {
				btnStklvl.setText(strStockLevel.trim());

				progressDialog.closeOptionsMenu();
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog.dismiss();
				if (progressDialog != null) {
					progressDialog = null;
				}

				stklvldialog.hide();

			} catch (Exception e) {
			}
		}
	}

	Handler progressHandlerInternetFailed;
	Handler DownloadStock;
	Handler DownbloadFailedprogressHandler;
}

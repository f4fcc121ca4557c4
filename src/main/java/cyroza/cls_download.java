/*
 * Downloads server data onto the device: master and customer-specific tables through a SOAP
 * service into the local SQLite database, and images, document-library files and detailing files
 * over HTTP into local folders. Each public entry method copies credentials and the server URL
 * into cls_properties statics, builds a fresh ProgressDialog, gathers the work from the database
 * and starts one AsyncTask subclass. The tasks do the network and database work off the main
 * thread and post to the Handler fields, which update or close the dialog on the thread that built
 * this object. Fields such as progressDialog, cursorDownload, objComSvr and the timing counters
 * are shared by an entry method, its task and the handlers, so the entry method must fill them
 * before the task starts.
 */
package cyroza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import app.EchoPlusApp;

import cor_Utils.Contants;

import cor_compress.cls_uncompress;

import pridetor.cls_dialog;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import document_library.ICallbackLister;

import ep_next.com.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import torsalio.cls_login;

import valronex.MSSActivity;

public class cls_download {
	
	/**
	 * Snapshot of the active network, refreshed by each entry method that reads it; on every tick
	 * the speed timer reads its type name and connected state for the status lines of the progress
	 * message.
	 */
	private NetworkInfo activeNetworkInfo;
	private ConnectivityManager connectivityManager;
	
	/**
	 * Each task field holds the running task of its kind, so an entry method can skip or replace
	 * it and a Cancel button can stop it. mImageDlTask is shared by the image, document-library
	 * and detailing tasks, so only one of those starts from this object until the field is cleared
	 * or its task is cancelled.
	 */
	private AsyncTask<String, Void, String> mDownloadFileTask;
	private AsyncTask<String, Integer, String> mImageDlTask;
	private AsyncTask<String, Void, String> mTask;
	private AsyncTask<Bundle, Void, String> mTaskCCDownloader;
	private AsyncTask<String, Void, String> mTaskMaster;
	
	/**
	 * One dialog shared by every flow. Each entry method replaces it, the tasks add a Cancel
	 * button and show it, and the completion paths set it to null, so code that runs after a flow
	 * ends checks for null first.
	 */
	private ProgressDialog progressDialog;
	
	private Context ctx = null; //context
	private Activity act = null; //activity
	
	/**
	 * DownloadMasterList reads the credentials, table, view and SQL for its SOAP request through
	 * this reference.
	 */
	public cls_properties clsProperties = new cls_properties();
	
	/**
	 * Sampling timer for speed and elapsed time. Paths that cancel it set the field to null,
	 * because a cancelled Timer cannot schedule again; startSpeedTimer then builds a new one.
	 */
	private Timer Speedttimer = new Timer(); //timer
	/**
	 * lgSpeed1 and lgSpeed2 are device-wide received-byte counts taken one second apart. lgDiff is
	 * their difference in bytes per second and lgTotalDL is the running sum. The progress text
	 * divides by 1024, so 153600 bytes shows as 150 kb/s.
	 */
	private Long lgSpeed1 = Long.valueOf(0),lgSpeed2 = Long.valueOf(0),lgDiff = Long.valueOf(0),lgTotalDL=Long.valueOf(0); //for speed
	
	/**
	 * Elapsed download clock, advanced by the speed timer and printed as hours, minutes and
	 * seconds.
	 */
	private Integer intSec = 0,intMin = 0,intHour = 0; //time
	
	/**
	 * strStatus holds the network type name and strState holds CONNECTED or DISCONNECTED; both are
	 * upper-cased into the progress text.
	 */
	private String strStatus = "", strState = "";	
	/**
	 * Copy of the dialog maximum, so the table handlers stop rewriting the message once progress
	 * reaches the end.
	 */
	private Integer progressDialogMaxValue = 0;
	
	/**
	 * Service helper for authentication, structure and data downloads and inserts. Entry methods
	 * create it only when it is null, while DownloadMasterTable and SpeedprogressHandler store a
	 * new instance.
	 */
	private cls_comsvr objComSvr = null;
	/**
	 * Format flag for the current table's data: 0 when it arrived as XML, 1 when it arrived as a
	 * text file. It selects InsertXMLData or InsertTextData.
	 */
	private int intTextFile = 0;
	
	/**
	 * Rows naming the tables to download. The entry method fills it before a table task starts,
	 * and that task walks it from the first row to the last.
	 */
	private Cursor cursorDownload = null;
	/**
	 * Last downloaded structure and data of the current table; both must be non-null before the
	 * local table is dropped and rebuilt.
	 */
	private byte[] byteFileStructure = null,byteFileData = null;
	
	/**
	 * Formatted start time of the current run, sent with both the START and END sync records.
	 */
	private String strDownloadStartDate = "";
	/**
	 * Latest transaction numbers returned by GetLatestTxnNo before the table loop, applied through
	 * UpdateTxnNo once DownloadOperation finishes.
	 */
	private String strResult = "";
	/**
	 * Attempt counter for the retry loop in progress. The retry message reads it when the message
	 * is handled, so the value may already have moved on.
	 */
	public int intMaxCountRetry = 0;

	/**
	 * Listener told through onNotifyDlComp("") when the document, detailing or streamed-file tasks
	 * finish, and on some early exits.
	 */
	private ICallbackLister cbListener = null;
	
	//document download progress
	Handler progressHandlerDoc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message advances the bar by one; the document and detailing tasks send one
			// message per destination file, before fetching it.
			progressDialog.setMessage(ctx.getString(R.string.strDownloadFiles));
			progressDialog.incrementProgressBy(1);
		}
	};
	
	//closes the progress dialog and shows the download result
	Handler DismissprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// SetupDownloadFlag is set elsewhere. When it is true, the completion dialog that
			// reopens the login screen is shown once and the flag is cleared, so later dismissals
			// do not repeat it.
			if (cls_properties.SetupDownloadFlag) {
				InitClass();
				cls_properties.SetupDownloadFlag = false;
			}
			// Cancelling and nulling the timer stops the sampling threads and lets startSpeedTimer
			// build a new Timer on the next run.
			if (Speedttimer != null) {
				Speedttimer.cancel();
				Speedttimer.purge();
				Speedttimer = null;
			}
			if (progressDialog != null) {
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
			// strFailedTables holds table names, each followed by ';'. An empty value reports
			// completion; for "TBL_A;TBL_B;" the message starts with "TBL_A, TBL_B, ". When the
			// value is null, no result dialog is shown.
			if (cls_properties.strFailedTables != null) {
				if (cls_properties.strFailedTables.length() == 0) {
					cls_dialog.Info(ctx, ctx.getString(R.string.strDownloadCompleted));
				} else {
					cls_dialog.Info(ctx, cls_properties.strFailedTables.replace(";", ", ") + " " + ctx.getString(R.string.strDownloadFailed));
				}
			}
		}
	};
	
	Handler DownloadFailedRetry = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shown between attempts of a retry loop; intMaxCountRetry is read when the message is
			// handled, not when it is sent.
			progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_fail) + " " + intMaxCountRetry + " " + ctx.getString(R.string.cls_download_times));
		}
	};
	
	//updates the speed, time and network details of the running download
	Handler SpeedprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The text is only rewritten while the dialog is showing and not yet full, so late
			// timer ticks after the last table leave the final text alone.
			if (progressDialog != null && progressDialog.isShowing() && progressDialog.getProgress() < progressDialogMaxValue.intValue()) {
				objComSvr = new cls_comsvr();
				// Speed and size are shown as whole kilobytes: an lgDiff of 5000 shows 4 kb/s,
				// because 5000 / 1024 rounds down.
				progressDialog.setMessage(ctx.getString(R.string.strDownloadingTable) + " " + objComSvr.clsProperties.strTableName + " \n("
						+ ctx.getString(R.string.dwnspeed) + " : " + String.valueOf(lgDiff.longValue() / 1024L) + "kb/s Total Size : "
						+ String.valueOf(lgTotalDL.longValue() / 1024L) + "kb) \n("
						+ ctx.getString(R.string.dwntime) + " : " + String.valueOf(intHour) + "h" + String.valueOf(intMin) + "m" + String.valueOf(intSec) + "s ) \n("
						+ ctx.getString(R.string.dwnnetwork) + " : " + strStatus.toUpperCase() + " ) \n("
						+ ctx.getString(R.string.dwnstatus) + " : " + strState.toUpperCase() + " )");
			}
		}
	};
	
	Handler DownbloadFailedprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag here keeps a failed run from later triggering the login relaunch
			// in DismissprogressHandler.
			if (cls_properties.SetupDownloadFlag) {
				cls_properties.SetupDownloadFlag = false;
			}
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog.dismiss();
			if (progressDialog != null) {
				progressDialog = null;
			}
			// Names the table that was current when the exception was caught, read through the
			// clsProperties of objComSvr.
			cls_dialog.Info(ctx, objComSvr.clsProperties.strTableName + " " + ctx.getString(R.string.strDownloadFailed));
		}
	};
	
	//image download progress
	Handler progressHandlerImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// One step per image path, sent before the file is fetched, so skipped or failed files
			// still move the bar.
			progressDialog.setMessage(ctx.getString(R.string.strDownloadImage));
			progressDialog.incrementProgressBy(1);
		}
	};
	
	Handler progressHandlerAuthenticating = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replaces the message text only; the bar does not move.
			progressDialog.setMessage(ctx.getString(R.string.strAuthenticating));
		}
	};
	
	Handler progressHandlerAuthenticationFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The alert is built on the handler's thread because the background tasks cannot show
			// dialogs; the OK button just closes it.
			AlertDialog dialog = new AlertDialog.Builder(ctx)
					.setMessage(ctx.getString(R.string.strAuthenticationFailed))
					.setTitle(ctx.getString(R.string.cls_download_auth_fail))
					.setPositiveButton("OK", null).create();
			dialog.show();
		}
	};
	
	Handler progressHandlerInternetFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Posted when the table tasks find no wifi connection; the task then closes the
			// progress dialog.
			AlertDialog dialog = new AlertDialog.Builder(ctx)
					.setMessage(ctx.getString(R.string.strInternetFailed))
					.setTitle(ctx.getString(R.string.cls_download_dl))
					.setPositiveButton("OK", null).create();
			dialog.show();
		}
	};
	
	//table download progress
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// One step per table. Unlike SpeedprogressHandler it also advances the bar, and it
			// skips the update once progress reaches progressDialogMaxValue.
			if (progressDialog.getProgress() < progressDialogMaxValue.intValue()) {
				progressDialog.setMessage(ctx.getString(R.string.strDownloadingTable) + " " + objComSvr.clsProperties.strTableName + " \n(Speed : "
						+ String.valueOf(lgDiff.longValue() / 1024L) + "kb/s Total Size : "
						+ String.valueOf(lgTotalDL.longValue() / 1024L) + "kb) \n("
						+ ctx.getString(R.string.dwntime) + " : " + String.valueOf(intHour) + "h" + String.valueOf(intMin) + "m" + String.valueOf(intSec) + "s ) \n("
						+ ctx.getString(R.string.dwnnetwork) + " : " + strStatus.toUpperCase() + " ) \n("
						+ ctx.getString(R.string.dwnstatus) + " : " + strState.toUpperCase() + " )");
				progressDialog.incrementProgressBy(1);
			}
		}
	};
	
	Handler DownloadFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Shows the failure text and advances the bar, then closes and drops the dialog.
			progressDialog.setMessage(ctx.getString(R.string.cls_download_auth_fail));
			progressDialog.incrementProgressBy(1);
			if (progressDialog != null) {
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	};
	
	public cls_download(Context contextDownload,Activity activity){
		
		// ctx supplies system services, strings and dialogs, and act starts the login screen. The
		// Handler fields bind to the looper of the thread running this constructor, so that thread
		// must have a looper, normally the main thread.
		ctx=contextDownload;
		act = activity;
	}

	/**
	 * Reads the document library rows not marked 'D', maps each row to its destination file, sizes
	 * the dialog by row count and starts DownloadDocument against the doc_url setup value. Returns
	 * false when that URL is blank or setup throws. Otherwise returns true, including when no task
	 * starts because the map is empty.
	 */
	public boolean DownloadDocumentLibrary(Context c, ICallbackLister cb) {

		try {

			Cursor C_DocPath;
			cbListener = cb;

			connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();


			if (objComSvr == null) {
				objComSvr = new cls_comsvr();
			}


			// Credentials and the server URL are copied into the shared cls_properties statics
			// before any download work starts.
			cls_properties.URL = new cls_read_xml().AuthURL();

			//authentication details
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();



			//record date and time when update start
			Calendar calStartDate = Calendar.getInstance();
			// Start time of this run, kept in strDownloadStartDate.
			strDownloadStartDate = cls_format.formatLongDate(calStartDate);



			//retrieve all document list picture path from database
			int num = 0;
			// The key is the full destination file; the value is a one-entry map from file name to
			// server-relative path with forward slashes. Example: file_path "Forms\Sales\" and
			// file_name "a.pdf" give folder DOC_LIB/Forms/Sales/, key DOC_LIB/Forms/Sales/a.pdf
			// and value {"a.pdf" -> "Forms/Sales/a.pdf"}.
			Map<File, HashMap<String, String>> DocList = new HashMap<File, HashMap<String, String>>();
			C_DocPath = RetrieveDocumentFilePathForDocumentLibrary();
			// The row count for the dialog maximum is taken before the null check, so rows skipped
			// below still count toward it.
			num += C_DocPath.getCount();
			if (C_DocPath != null) {
				if (C_DocPath.moveToFirst()) {
					do {
						HashMap<String, String> hmList = new HashMap<String, String>();
						String strFileName;
						String strFilePath;
						// Per-row try: a row that throws, for example one whose path leaves the
						// folder, is logged and skipped while the remaining rows continue.
						try {
							strFileName = C_DocPath.getString(C_DocPath.getColumnIndex("file_name"));
							if (C_DocPath.getString(C_DocPath.getColumnIndex("file_path")) != null) {
								// With a folder, the server path is folder plus name; with a null
								// file_path it is the name alone and the file goes directly in
								// DOC_LIB.
								strFilePath = C_DocPath.getString(C_DocPath.getColumnIndex("file_path")) + strFileName;
							} else {
								strFilePath = strFileName;
							}
							File fDoc;
							if (C_DocPath.getString(C_DocPath.getColumnIndex("file_path")) != null) {
								fDoc = new File(Contants.DOC_LIB + "/" + C_DocPath.getString(C_DocPath.getColumnIndex("file_path")).replace("\\", "/"));
							} else {
								fDoc = new File(Contants.DOC_LIB + "/");
							}
							// Canonical containment check on the folder: a file_path such as
							// "..\..\x" resolves outside DOC_LIB, so the row is rejected.
							if (!isInsideFolder(new File(Contants.DOC_LIB), fDoc)) {
								throw new IOException("File path outside document folder: " + strFilePath);
							}
							// The folder tree is created now so the download can open the file
							// inside it.
							if (!fDoc.exists()) {
								fDoc.mkdirs();
							}
							hmList.put(strFileName, strFilePath.replace("\\", "/"));

							String strDocFilePath;
							if (C_DocPath.getString(C_DocPath.getColumnIndex("file_path")) != null) {
								strDocFilePath = Contants.DOC_LIB + "/" + C_DocPath.getString(C_DocPath.getColumnIndex("file_path")).replace("\\", "/");
							} else {
								strDocFilePath = Contants.DOC_LIB + "/";
							}
							new File(strDocFilePath);
							// The final file path is checked again, because the file name can also
							// carry path parts that leave the folder.
							fDoc = new File(Contants.DOC_LIB + "/" + strFilePath.replace("\\", "/"));
							if (!isInsideFolder(new File(Contants.DOC_LIB), fDoc)) {
								throw new IOException("File path outside document folder: " + strFilePath);
							}
							// Keyed by File, so two rows with the same destination collapse into
							// one entry and the later row's value wins.
							DocList.put(fDoc, hmList);
						} catch (Exception e) {
							Log.e("DownloadDocumentLibrary", e.toString());
							e.printStackTrace();
						}
					} while (C_DocPath.moveToNext());
				}

				C_DocPath.close();
			}


			//prepare the progress dialog to display while download is processing.
			if (num > 0) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ctx);
				} else {
					// An existing dialog is replaced, not reused; setMax follows show, so the bar
					// starts at 0 of the row count.
					progressDialog = null;
					progressDialog = new ProgressDialog(ctx);
				}


				progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

				progressDialog.setMax(num);
				progressDialogMaxValue = num;
			} else {
				cls_dialog.Info(ctx, ctx.getString(R.string.no_doc_dl));
				cbListener.onNotifyDlComp("");
			}


			//retrieve document url from database
			String strImgURL = RetrieveDocURL();
			// A blank URL closes any dialog, shows a toast and returns false without calling the
			// listener.
			if (strImgURL.isEmpty() || strImgURL == null) {
				if(progressDialog!=null)
				{
					progressDialog.cancel();
					progressDialog.dismiss();
					progressDialog = null;
				}
				Toast toast = Toast.makeText(ctx, ctx.getString(R.string.strDownloadImgFailed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				return false;

			} else {
				// An empty map starts nothing and still returns true; a task that is already
				// running is left alone.
				if (!DocList.isEmpty()) {
					if (mImageDlTask == null || mImageDlTask.isCancelled()) {
						mImageDlTask = new DownloadDocument(DocList, strImgURL).execute("");
					}
				}
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if(progressDialog!=null)
			{
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
			Toast toast = Toast.makeText(ctx, ex.toString(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			return false;
		}
	}

	/**
	 * Same steps as DownloadDocumentLibrary, but for detailing links in
	 * TBL_MST_DETAILING_EXTRA_CAT, the det_url setup value and DETAILING_FOLDER. Here the dialog
	 * is shown before the rows are read. A blank URL and an empty file map are both failures that
	 * close the dialog, notify the listener and return false.
	 */
	public boolean DownloadDetailing(Context c, ICallbackLister cb) {

		try {

			Cursor C_DocPath;
			cbListener = cb;

			connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();


			if (objComSvr == null) {
				objComSvr = new cls_comsvr();
			}


			cls_properties.URL = new cls_read_xml().AuthURL();

			//authentication details
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();



			//record date and time when update start
			Calendar calStartDate = Calendar.getInstance();
			strDownloadStartDate = cls_format.formatLongDate(calStartDate);


			//prepare the progress dialog to display while download is processing.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(ctx);
			} else {
				progressDialog = null;
				progressDialog = new ProgressDialog(ctx);
			}

			progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();


			//retrieve all detailing file paths from database
			int num = 0;
			Map<File, HashMap<String, String>> DocList = new HashMap<File, HashMap<String, String>>();
			C_DocPath = RetrieveDocumentFilePath();
			// The row count later sets the maximum, including rows that are skipped.
			num += C_DocPath.getCount();
			if (C_DocPath != null) {
				if (C_DocPath.moveToFirst()) {

					do {
						HashMap<String, String> hmList = new HashMap<String, String>();
						String strFileName = "";
						String strFilePath = "";
						try {
							// extra_det_link is a backslash path whose last segment is the file
							// name. Example: "Brand\Slides\s1.png" gives the name "s1.png", the
							// folder DETAILING_FOLDER + "Brand/Slides/", the destination
							// DETAILING_FOLDER + "Brand/Slides/s1.png" and the value
							// "Brand/Slides/s1.png". A null link leaves both name and path as "".
							if (C_DocPath.getString(C_DocPath.getColumnIndex("extra_det_link")) != null) {
								strFilePath = C_DocPath.getString(C_DocPath.getColumnIndex("extra_det_link"));

								int pos = strFilePath.lastIndexOf("\\");
								strFileName = strFilePath.substring(pos + 1);
							}
							File fDoc;
							if (C_DocPath.getString(C_DocPath.getColumnIndex("extra_det_link")) != null) {
								// Removing the backslash plus the name and flipping the separators
								// turns the link into its folder part, so the name must be
								// computed first.
								fDoc = new File(Contants.DETAILING_FOLDER + C_DocPath.getString(C_DocPath.getColumnIndex("extra_det_link")).replace("\\" + strFileName, "").replace("\\", "/") + "/");
							} else {
								fDoc = new File(Contants.DETAILING_FOLDER + "/");
							}
							// Folder containment check: a link that resolves outside
							// DETAILING_FOLDER throws, and the row is skipped.
							if (!isInsideFolder(new File(Contants.DETAILING_FOLDER), fDoc)) {
								throw new IOException("File path outside detailing folder: " + strFilePath);
							}
							if (!fDoc.exists()) {
								fDoc.mkdirs();
							}

							hmList.put(strFileName, strFilePath.replace("\\", "/"));

							String strDocFilePath;
							if (C_DocPath.getString(C_DocPath.getColumnIndex("extra_det_link")) != null) {
								strDocFilePath = Contants.DETAILING_FOLDER + C_DocPath.getString(C_DocPath.getColumnIndex("extra_det_link")).replace("\\" + strFileName, "").replace("\\", "/") + "/";
							} else {
								strDocFilePath = Contants.DETAILING_FOLDER + "/";
							}
							new File(strDocFilePath);
							fDoc = new File(Contants.DETAILING_FOLDER + strFilePath.replace("\\", "/"));
							// Second check, on the full file path, which also catches a file name
							// that climbs out of the folder.
							if (!isInsideFolder(new File(Contants.DETAILING_FOLDER), fDoc)) {
								throw new IOException("File path outside detailing folder: " + strFilePath);
							}
							DocList.put(fDoc, hmList);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} while (C_DocPath.moveToNext());
				}

				C_DocPath.close();
			}

			// The maximum is set after counting, while the dialog is already showing.
			progressDialog.setMax(num);
			progressDialogMaxValue = num;

			//retrieve detailing url from database
			String strImgURL = RetrieveDetURL();
			// A blank det_url closes the dialog, notifies the listener, and reports failure
			// through a toast and a false return.
			if (strImgURL.isEmpty() || strImgURL == null) {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
				cbListener.onNotifyDlComp("");
				Toast toast = Toast.makeText(ctx, ctx.getString(R.string.strDownloadImgFailed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
				return false;

			} else {
				// Unlike the document library flow, an empty map counts as a failure here.
				if (!DocList.isEmpty()) {
					if (mImageDlTask == null || mImageDlTask.isCancelled()) {
						mImageDlTask = new DownloadDetailing(DocList, strImgURL).execute("");
					}
				} else {
					progressDialog.cancel();
					progressDialog.dismiss();
					progressDialog = null;
					cbListener.onNotifyDlComp("");
					Toast toast = Toast.makeText(ctx, ctx.getString(R.string.strDownloadImgFailed), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
					return false;
				}
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
			Toast toast = Toast.makeText(ctx, ex.toString(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			return false;
		}
	}

	/**
	 * Resolves both paths canonically, removing "." and ".." segments, and accepts f when it
	 * equals base or starts with base plus a separator. The added separator keeps a sibling such
	 * as "/a/docs2" from passing for base "/a/docs". For example, "/a/docs/../x" becomes "/a/x"
	 * and fails, while "/a/docs/sub/f" passes. Throws IOException when a path cannot be resolved.
	 */
	private static boolean isInsideFolder(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * Removes top-level entries of the folder that no database row refers to; it runs at the end
	 * of the document and detailing tasks. Only direct children are checked, and File.delete
	 * removes a directory only when it is empty.
	 */
	private void DeleteUnusedFile(String directory) {
		File dir = new File(directory);
		File[] directoryListing = dir.listFiles();
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// deleted.
		if (directoryListing != null) {
			for (File child : directoryListing) {
				// The detailing folder keeps what a detailing link names: its file or its first folder.
				Cursor csr = directory.equals(Contants.DETAILING_FOLDER)
						? EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_DETAILING_EXTRA_CAT WHERE instr(UPPER(LTRIM(REPLACE(extra_det_link, '\\', '/'), '/')) || '/', UPPER(?) || '/') = 1", new String[] { child.getName() })
						: EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_DOCUMENT_LIBRARY WHERE UPPER(file_name) = UPPER('" + child.getName().replace("'", "''") + "')");
				// A child with no matching row is deleted. Example for the detailing folder: the
				// link "\Brand\s1.png" normalises to "BRAND/S1.PNG/", which starts with "BRAND/",
				// so a child named "Brand" is kept. In the document library folder, a child is
				// kept only when some file_name equals its name, ignoring case.
				if (csr.getCount() == 0) {
					child.delete();
				}
			}
		}
	}
	
	/*Retrieve All Document File Path*/
	private Cursor RetrieveDocumentFilePath() throws Exception
    {
    	// Returns every detailing row, unfiltered; the caller owns and closes the cursor. Failures
    	// are rethrown with the method name as a prefix.
    	try{
   		
    	Cursor C_DocPath;
    	
    	C_DocPath = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_DETAILING_EXTRA_CAT");
    	
    	return C_DocPath;
    	
    	}
    	catch(Exception ex){
    		throw new Exception("cls_download.RetrieveDocumentFilePath: " + ex.getMessage());
    	}
    }

	private Cursor RetrieveDocumentFilePathForDocumentLibrary() throws Exception
	{
		try{

			Cursor C_DocPath;

			// Rows whose status is 'D' are excluded. In SQL a NULL status also fails the <> test,
			// so those rows are left out too.
			C_DocPath = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_DOCUMENT_LIBRARY where status <> 'D'");

			return C_DocPath;

		}
		catch(Exception ex){
			throw new Exception("cls_download.RetrieveDocumentFilePath: " + ex.getMessage());
		}
	}

	/**
	 * Starts DonloadFile unless one is still running. The listener is stored after execute; when
	 * this method runs on the main thread, onPostExecute cannot run before it returns, so the
	 * listener is in place when it is called.
	 */
	public void DonloadDocumentLibrary(Context c, ICallbackLister cb)
	{
		try
		{
			if (mDownloadFileTask == null || mDownloadFileTask.isCancelled())
			{
				mDownloadFileTask = new DonloadFile(c).execute("");
			}
			cbListener = cb;

		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/*Byte-Serialization*/
	protected static byte[] SerializeObject(Object obj)
    {
    	// Java-serializes obj into a byte array. An IOException, such as the one thrown for a
    	// non-serializable object, is logged and null is returned.
    	byte[] bytes = null;
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	
    	try {
    	  ObjectOutputStream oos = new ObjectOutputStream(bos); 
    	  oos.writeObject(obj);
    	  oos.close();
    	  bytes = bos.toByteArray();
    	} catch (IOException ex) 
    	{
    		ex.printStackTrace();
    	}
    	
    	return bytes;
    	
    }

	/**
	 * Builds CREATE TABLE text from a fixed XML file by collecting each element's text in order.
	 * The first value becomes the table name. Later values gather in aryValue until one repeats a
	 * value already held; that closes a column from entries 1 to 5 (name, type, "(" entry 3 ","
	 * entry 4 ")" and a nullability word), and the group restarts with the repeated value. The
	 * last group is written after the loop, ending with ")".
	 */
	public String ReadXMLParser() throws XmlPullParserException,IOException {
		StringBuilder strbSQL = new StringBuilder();		 
		File fXML = new File("/data/data/brivelor.com/files/Download/TBL_ADM_MASTER_LIST.xml");
		InputStream fis = new FileInputStream(fXML);

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(fis, null);

		int eventType = xpp.getEventType();
		String NodeName = null;
		String NodeValue = null;
		StringBuilder strbName = new StringBuilder();
		StringBuilder strbValue = new StringBuilder();
		ArrayList<String> aryValue = new ArrayList<String>();
		
		strbSQL.append("CREATE TABLE ");
		
	    while (eventType != XmlPullParser.END_DOCUMENT) {						
			 switch(eventType)
			 {
			    case XmlPullParser.START_TAG:	
					 	try{					 		
					 		NodeName = xpp.getName();							 		
							// The parser is advanced to read the element's text. Elements holding
							// child elements yield blank text and are skipped, and empty elements
							// throw on getText and are dropped by the catch. The loop's own next()
							// then steps past the text event.
							xpp.next();							
							if(xpp.getText().trim().compareTo("") != 0 )
							{								
								NodeValue = xpp.getText();
								 if(strbName.length() == 0)
								 {
									 strbName.append(NodeName);
									 strbValue.append(NodeValue);
									 strbSQL.append(NodeValue + "(");
									 aryValue.add(NodeValue);
								 }
								 else
								 {
									strbName.append("," + NodeName);								
									strbValue.append("," + NodeValue); 
									
									if(aryValue.contains(NodeValue))
									{
										strbSQL.append(aryValue.get(1) + " " + aryValue.get(2) + "(" + aryValue.get(3) + "," + aryValue.get(4) + ")");
										if(aryValue.get(5).compareTo("YES") == 1)
										{
											strbSQL.append(" NOT NULL,");
										}
										else
										{
											strbSQL.append(" NULL,");
										}
										aryValue.clear();
									}	
									aryValue.add(NodeValue);
								}
						}
					 	}catch(Exception ex){
					 		Log.v("",ex.getMessage());					 		
					 	} 									  
					break;
			 }
				eventType = xpp.next();
	        }
	    	// If fewer than six values were gathered, these get calls throw
	    	// IndexOutOfBoundsException out of the method.
	    	strbSQL.append(aryValue.get(1) + " " + aryValue.get(2) + "(" + aryValue.get(3) + "," + aryValue.get(4) + ")");
	    	if(aryValue.get(5).compareTo("YES") == 1)
			{
	    		strbSQL.append(" NOT NULL)");
			}
			else
			{
				strbSQL.append(" NULL)");
			}
	    	aryValue.clear();
		 return strbSQL.toString();
	}
	
	protected Document parseXMLFile(File file) throws ParserConfigurationException, SAXException, IOException
    {  
    	// Parses the whole file into a DOM. A missing file yields null; other parse errors
    	// propagate.
    	Document songXml = null;
    	try 
    	{
    		DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();		
    		InputStream fis = new FileInputStream(file);
    		songXml = docBuilder.parse(fis);	    				
    	} 
    	catch (FileNotFoundException e) 
    	{   		
    	}    		    	      
	    return songXml;
    }
	/**
	 * Calls the service's Download operation with credentials, table, view and SQL, and returns
	 * the Base64-decoded response bytes. When anything fails it logs and returns null.
	 */
	public byte[] DownloadMasterList()
    {
		byte[] byteFileData = null;
		SoapObject objRequest ;
		SoapSerializationEnvelope objSoapEnvelope ;
		
		try
    	{    		  
    	    		
    		//create request
    		objRequest = new SoapObject("http://tempuri.org/","Download");   		    		
    		
    		//pass values(parameter) to the webservice
    		//parameter name must match with the parameter in webservice..
    		objRequest.addProperty("strSalesrepCode",clsProperties.strSalesrepCode);
    		objRequest.addProperty("strUserMobileCode",clsProperties.strMobileCode);
    		objRequest.addProperty("strUserPassword",clsProperties.strMobilePwd);
    		objRequest.addProperty("strTable", clsProperties.strTableName);    		
    		objRequest.addProperty("strView", clsProperties.strViewName);
    		objRequest.addProperty("strSQL", clsProperties.strSQL);

        	
            //create envelope                   	
        	objSoapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        	// dotNet mode makes ksoap2 encode the request the way .NET SOAP services expect.
        	objSoapEnvelope.dotNet = true;
        	objSoapEnvelope.setOutputSoapObject(objRequest);
    	       
            //call webservice
        	HttpTransportSE androidHttpTransport = new HttpTransportSE(clsProperties.URL);        	
        	androidHttpTransport.call("http://tempuri.org/Download", objSoapEnvelope);
        	
           //get response
            Object objResponse = objSoapEnvelope.getResponse();
            
            // The response text is Base64; decoding it gives the raw file bytes the caller stores.
            byteFileData = Base64.decode(objResponse.toString());           
            	        	       		
    	}
    	catch(Exception ex)
    	{
    		Log.i("AndroidERROR",ex.getMessage());
    	}
		
    	return byteFileData;    	
    	
    }
	
	/**
	 * Raises the local transaction counters from a colon-separated list of prefixed numbers. For
	 * each token with a known prefix, the number plus one replaces the matching counter when it is
	 * larger, and all ten counters are then written back. Example: "SO120:MSS7" with so_no "100"
	 * and mss_no "9" sets so_no to "121" and leaves mss_no at "9", because 8 is not larger.
	 */
	public static void UpdateTxnNo(String strValue)
	{
		boolean blnUpdate;
		String strVisit = "";
		String strIFC = "";
		String strSO = "";
		String strMSS = "";
		String strColl = "";
		String strGrtn = "";
		String strFact = "";
		String strDN = "";
		String strCoach = "";
		String strDetNo = "";
		
		// Null or empty input does nothing and reads no settings.
		if(strValue != null && !"".equals(strValue))
		{
			// The current counters come from the first local settings row. With no row they stay
			// "", and the first parse of one throws NumberFormatException out of the method.
			Cursor dt = EchoPlusApp.getInstance().getAdminDB().getLocalSettings();   	    		
    		if(dt.moveToFirst()){
    			strVisit = dt.getString(dt.getColumnIndex("visit_id"));
    			strIFC = dt.getString(dt.getColumnIndex("ifc_no"));
    			strSO = dt.getString(dt.getColumnIndex("so_no"));
    			strMSS = dt.getString(dt.getColumnIndex("mss_no"));
    			strColl = dt.getString(dt.getColumnIndex("coll_no"));
    			strGrtn = dt.getString(dt.getColumnIndex("grtn_no"));
    			strFact = dt.getString(dt.getColumnIndex("fact_no"));
    			strDN = dt.getString(dt.getColumnIndex("dn_no"));
    			strCoach = dt.getString(dt.getColumnIndex("coach_no"));
    			strDetNo = dt.getString(dt.getColumnIndex("det_no"));
    			
    			
    		}
    		
    		dt.close();
			
			String REGEX = ":";
			Pattern p = Pattern.compile(REGEX);
			// Tokens are tested with contains in a fixed order (DRC, SO, SFMS, TRA, MSS, COLL, DN,
			// VISIT, COACH, DET), so a token is handled only by the first prefix it contains.
			// Empty tokens match none.
			String[] items = p.split(strValue);

					
			for (int i = 0; i < items.length; i++) { 
				
				String str = items[i].toString();
				int intValue = 0;
				
				if(str.contains("DRC"))
				{
					// replace removes every copy of the prefix, leaving the number: "DRC45" gives
					// 46, which is compared with ifc_no. A non-numeric remainder throws
					// NumberFormatException, as it does in every branch except SO.
					if(str.replace("DRC", "").length() > 0)
					{
						str = str.replace("DRC","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strIFC);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strIFC = strLatestNo;	
						}
					}
				}
				else if(str.contains("SO"))
				{
					if(str.replace("SO", "").length() > 0)
					{
						str = str.replace("SO","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							// Only this branch tolerates a non-numeric number; intValue stays 0,
							// so so_no is not raised.
							try
							{
								intValue = Integer.parseInt(str) + 1;
							}
							catch (NumberFormatException nfe)
							{
							}							
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strSO);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strSO = strLatestNo;	
						}						
						
					}								
				}
				else if(str.contains("SFMS"))
				{
					if(str.replace("SFMS", "").length() > 0)
					{
						str = str.replace("SFMS","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strFact);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strFact = strLatestNo;	
						}						
						
					}
				}
				else if(str.contains("TRA"))
				{
					if(str.replace("TRA","").length() > 0)
					{
						str = str.replace("TRA","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strGrtn);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strGrtn = strLatestNo;	
						}						
						
					}
				}
				else if(str.contains("MSS"))
				{
					if(str.replace("MSS","").length() > 0)
					{
						str = str.replace("MSS","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strMSS);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strMSS = strLatestNo;	
						}						
						
					}
				}
				else if(str.contains("COLL"))
				{
					if(str.replace("COLL","").length() > 0)
					{
						str = str.replace("COLL","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strColl);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strColl = strLatestNo;	
						}						
						
					}
				}
				else if(str.contains("DN"))
				{
					if(str.replace("DN","").length() > 0)
					{
						str = str.replace("DN","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strDN);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strDN = strLatestNo;	
						}						
						
					}									
				}
				else if(str.contains("VISIT"))
				{
					if(str.replace("VISIT","").length() > 0)
					{
						str = str.replace("VISIT","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strVisit);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strVisit = strLatestNo;	
						}						
						
					}									
				}
				else if(str.contains("COACH"))
				{
					if(str.replace("COACH","").length() > 0)
					{
						str = str.replace("COACH","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						intCompValue = Integer.parseInt(strCoach);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strCoach = strLatestNo;	
						}						
						
					}									
				}
				else if(str.contains("DET"))
				{
					if(str.replace("DET","").length() > 0)
					{
						str = str.replace("DET","").toString();
						if(str.trim() != null && !str.trim().matches("") && !str.trim().matches(" "))
						{
							intValue = Integer.parseInt(str) + 1;
						}
						int intCompValue = 0;
						
						// A null det_no is treated as "1" before comparing; the other counters
						// have no such default.
						if(strDetNo == null)
						{
							strDetNo = "1";
						}
						intCompValue = Integer.parseInt(strDetNo);
						if(intValue > intCompValue)
						{
							String strLatestNo = String.valueOf(intValue);
							strDetNo = strLatestNo;	
						}						
						
					}									
				}
			}
			// All ten counters are written back, whether changed or not.
			blnUpdate = EchoPlusApp.getInstance().getAdminDB().updateTxnNo2(strVisit,strIFC,strSO,strMSS,strColl,strGrtn,strFact,strDN,strCoach,strDetNo);			
		}
	}
	
	  
    /**
     * For each known table in itemDownload, collects its distinct non-empty image paths under that
     * table's local folder, sets the dialog maximum to the total path count and starts
     * DownloadImage against img_url. Returns true once set up with a non-blank URL, and false on a
     * blank URL or an exception. Table names it does not recognise are ignored.
     */
    public boolean DownloadImages(ArrayList<String> itemDownload,String strItems)
    {
        try
    	{
        	
        	Cursor C_ImgPath = null;
        	String strImgURL = "";
        	int num = 0;
        	
                
        	//check type of connection(3G/WIFI) using active network info
            connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        	activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        	        	
        	
        	if(objComSvr == null)
        	{ 
        		objComSvr = new cls_comsvr();
        	}
        	        		 		        			    		    		        	        	
    		
    		//authentication details
    		new cls_read_xml();
			cls_properties.URL = cls_read_xml.AuthURL(); 
    		cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
    		cls_properties.strMobileCode = cls_read_xml.MobileID();
    		cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
    		    		  		    		
    		        		
    		//record date and time when update start
    		Calendar calStartDate = Calendar.getInstance();
    		strDownloadStartDate = cls_format.formatLongDate(calStartDate);        					        			            
                            
    				
    		//prepare the progress dialog to display while download is processing.											
    		if(progressDialog == null){
    			progressDialog = new ProgressDialog(ctx);				      					      				
    		}else{
    			progressDialog = null;
    			progressDialog = new ProgressDialog(ctx);				
    		}
    		
    		progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		progressDialog.setProgress(0);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.setCancelable(false);    		
    		progressDialog.show();
    		
    		//set progress dialog totalsteps/max value
    		progressDialog.setMax(itemDownload.size());
    		progressDialogMaxValue = itemDownload.size();
    		
        		
            //create folder if folder does not exists
            File dirImg = new File(Contants.CONT_IMG_FOLDER);
            if(!dirImg.exists())
            {
            	dirImg.mkdirs();
            }

			File dirCatalog = new File(Contants.CATALOG_FOLDER);
			if(!dirCatalog.exists())
			{
				dirCatalog.mkdirs();
			}

			File prdImgDir = new File(Contants.PRODUCT_FOLDER);
			if(!prdImgDir.exists())
			{
				prdImgDir.mkdirs();
			}

			File surveyImgDir = new File(Contants.SURVEY_IMG_FOLDER);
			if(!surveyImgDir.exists())
			{
				surveyImgDir.mkdirs();
			}

			File ratingImgDir = new File(Contants.RATING_IMG_FOLDER);
			if(!ratingImgDir.exists())
			{
				ratingImgDir.mkdirs();
			}

			File detailingImgDir = new File(Contants.DETAILING_FOLDER);
			if (!detailingImgDir.exists())
			{
				detailingImgDir.mkdirs();
			}
			    			    		    
            //retrieve all image list picture path from database
            Map<File, ArrayList<String>> imageList = new HashMap<File, ArrayList<String>>();

			for(String tableItem : itemDownload)
			{
				if(tableItem.equals("TBL_MST_CONT_ACCT") || (tableItem.equals("TBL_MST_CUSTOMER")))
				{
					ArrayList<String> contImageList = new ArrayList<String>();
					C_ImgPath = RetrieveImageFilePath(tableItem, "file_path");
					// The count is taken before the null check and feeds the dialog maximum.
					num += C_ImgPath.getCount();
					if(C_ImgPath!=null)
					{
						if (C_ImgPath.moveToFirst())
						{
							do
							{
								String fileUrl = C_ImgPath.getString(C_ImgPath.getColumnIndex("file_path"));
								contImageList.add(fileUrl);
							} while (C_ImgPath.moveToNext());
						}

						C_ImgPath.close();
					}

					// Contact and customer images share dirImg, so the second of these tables
					// appends the first one's list instead of replacing it: CONT_ACCT paths A
					// followed by CUSTOMER paths B store B then A.
					if(imageList.containsKey(dirImg))
					{
						ArrayList<String> imgList = imageList.get(dirImg);
						for(String strFile : imgList)
						{
							contImageList.add(strFile);
						}
						imageList.put(dirImg, contImageList);
					}
					else
					{
						imageList.put(dirImg, contImageList);
					}
				}
				else if(tableItem.equals("TBL_MST_PRD_CATALOG"))
				{
					ArrayList<String> catalogList = new ArrayList<String>();
					C_ImgPath = RetrieveImageFilePath(tableItem, "file_path");
					num += C_ImgPath.getCount();
					if(C_ImgPath!=null)
					{
						if (C_ImgPath.moveToFirst())
						{
							do
							{
								String fileUrl = C_ImgPath.getString(C_ImgPath.getColumnIndex("file_path"));
								catalogList.add(fileUrl);
							} while (C_ImgPath.moveToNext());
						}

						C_ImgPath.close();
					}

					// The other tables each have their own folder, and put replaces any earlier
					// list for it.
					imageList.put(dirCatalog, catalogList);
				}
				else if(tableItem.equals("TBL_MST_PRD_IMG"))
				{
					ArrayList<String> prdImgList = new ArrayList<String>();
					C_ImgPath = RetrieveImageFilePath(tableItem, "file_path");
					num += C_ImgPath.getCount();
					if(C_ImgPath!=null)
					{
						if (C_ImgPath.moveToFirst())
						{
							do
							{
								String fileUrl = C_ImgPath.getString(C_ImgPath.getColumnIndex("file_path"));
								prdImgList.add(fileUrl);
							} while (C_ImgPath.moveToNext());
						}

						C_ImgPath.close();
					}

					imageList.put(prdImgDir, prdImgList);
				}
				else if(tableItem.equals("TBL_MST_MSS_CRITERIA_ADV"))
				{
					ArrayList<String> surveyImgList = new ArrayList<String>();
					// This table keeps its paths in image_path instead of file_path.
					C_ImgPath = RetrieveImageFilePath(tableItem, "image_path");
					num += C_ImgPath.getCount();
					if(C_ImgPath!=null)
					{
						if (C_ImgPath.moveToFirst())
						{
							do
							{
								String fileUrl = C_ImgPath.getString(C_ImgPath.getColumnIndex("image_path"));
								surveyImgList.add(fileUrl);
							} while (C_ImgPath.moveToNext());
						}

						C_ImgPath.close();
					}

					imageList.put(surveyImgDir, surveyImgList);
				}
				else if(tableItem.equals("TBL_MST_PRD_CATALOG_RATING"))
				{
					ArrayList<String> ratingImgList = new ArrayList<String>();
					C_ImgPath = RetrieveImageFilePath(tableItem, "file_path");
					num += C_ImgPath.getCount();
					if(C_ImgPath!=null)
					{
						if (C_ImgPath.moveToFirst())
						{
							do
							{
								String fileUrl = C_ImgPath.getString(C_ImgPath.getColumnIndex("file_path"));
								ratingImgList.add(fileUrl);
							} while (C_ImgPath.moveToNext());
						}

						C_ImgPath.close();
					}

					imageList.put(ratingImgDir, ratingImgList);
				}

			}
                    
    		//update max value to progress dialog
    		progressDialog.setMax(num);
    		progressDialogMaxValue = num;		    
    		
    		//retrieve image url from database
    		strImgURL = RetrieveImageURL();
    		// A blank img_url closes the dialog, shows a toast and returns false.
    		if(strImgURL.isEmpty() || strImgURL == null){
    			progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
				Toast toast = Toast.makeText(ctx, ctx.getString(R.string.strDownloadImgFailed), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();  
				return false;
    		
    		}
    		else{   
    			
    			// With an empty map, or a task already running, nothing starts, yet true is
    			// returned.
    			if(!imageList.isEmpty()){
    				
    				//download all images from weburl path to mobile                	            	            	
	                if(mImageDlTask == null || mImageDlTask.isCancelled()) {
	    	        	mImageDlTask = new DownloadImage(imageList,strImgURL).execute("");
	                }
				}
    			    			    			
    			return true;
    		}

    	}  
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	progressDialog.cancel();
        	progressDialog.dismiss();
        	progressDialog = null;
			Toast toast = Toast.makeText(ctx, ex.toString(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
        	return false;
        }		        
        
	}
        
        
    /**
     * Loads the tables named by strItems into cursorDownload, prepares the dialog with the item
     * count as its maximum, and starts a fresh DownloadOperation, cancelling any running one. The
     * dialog is not shown here; the task's onPreExecute adds the Cancel button and then shows it.
     * Returns true once the task is started, false on an exception.
     */
    public boolean DownloadAll(String strFilter,ArrayList<String> itemDownload,String strItems)
    {
        try
    	{        		
                
        	//check type of connection(3G/WIFI) using active network info
            connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        	activeNetworkInfo = connectivityManager.getActiveNetworkInfo();            	
        	
        	new cls_format();            	
        	
        	if(objComSvr == null)
        	{ 
        		objComSvr = new cls_comsvr();
        	}
        	        		 		 		   		    		   
    		
    		//authentication details
    		new cls_read_xml();
			cls_properties.URL = cls_read_xml.AuthURL(); 
    		cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
    		cls_properties.strMobileCode = cls_read_xml.MobileID();
    		cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
    		        		
    		//record date and time when update start
    		Calendar calStartDate = Calendar.getInstance();
    		strDownloadStartDate = cls_format.formatLongDate(calStartDate);
                    
                    if(progressDialog == null){
            			progressDialog = new ProgressDialog(ctx);				      					      				
            		}else{
            			progressDialog = null;
            			progressDialog = new ProgressDialog(ctx);				
            		}
            		
            		progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
            		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            		progressDialog.setProgress(0);
            		progressDialog.setCanceledOnTouchOutside(false);
            		progressDialog.setCancelable(false);
            		
            		//set progress dialog totalsteps/max value
            		progressDialog.setMax(itemDownload.size());
            		progressDialogMaxValue = itemDownload.size();

				//call a function that returns a cursor containing table_code,view_name,sql
				cursorDownload = objComSvr.DownloadSelectedTables(strItems, EchoPlusApp.getDBInstance()); 
            		
            		//call async task to download file
					if(mTask==null) {
						// cancel(true) asks the old task to stop and interrupts its thread,
						// without waiting for it to end.
						mTask = new DownloadOperation().execute("");
					}
					else{
						mTask.cancel(true);
						mTask=null;
						mTask = new DownloadOperation().execute("");
					}
                                
                return true;            	
            	
        }  
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	return false;
        }		        
        
	}

	/**
	 * Prepares a download of the customer-specific tables chosen by quescode and titlecode. The
	 * cursor's row count sets the dialog maximum, the customer and contact codes are stored in
	 * cls_properties before the task starts, and data is passed to DownloadCCTables, which hands
	 * it to the survey panel when done. Returns true once the task is started, false on an
	 * exception.
	 */
	public boolean DownloadCCTables(String strCustCode,String strContCode,String quescode,String titlecode,Bundle data)
	{
		try
		{

			//check type of connection(3G/WIFI) using active network info
			connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			new cls_format();

			if(objComSvr == null)
			{
				objComSvr = new cls_comsvr();
			}

			//authentication details
			new cls_read_xml();
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();

			//record date and time when update start
			Calendar calStartDate = Calendar.getInstance();
			strDownloadStartDate = cls_format.formatLongDate(calStartDate);

			if(progressDialog == null){
				progressDialog = new ProgressDialog(ctx);
			}else{
				progressDialog = null;
				progressDialog = new ProgressDialog(ctx);
			}

			progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);

			//call a function that returns a cursor containing the cc tables to download
			cursorDownload = objComSvr.DownloadSelectedCCTables(quescode,titlecode, EchoPlusApp.getDBInstance());

			//set progress dialog totalsteps/max value
			progressDialog.setMax(cursorDownload.getCount());
			progressDialogMaxValue = cursorDownload.getCount();

			//call async task to download file
			cls_properties.strCustCode = strCustCode;
			// These statics are set before execute, so the task sees them from its first table.
			cls_properties.strContCode = strContCode;

			if(mTaskCCDownloader==null) {
				mTaskCCDownloader = new DownloadCCTables().execute(data);
			}
			else{
				mTaskCCDownloader.cancel(true);
				mTaskCCDownloader=null;
				mTaskCCDownloader = new DownloadCCTables().execute(data);
			}

			return true;

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

	}
        
      /**
       * Downloads one table, found by its code in TBL_ADM_MASTER_LIST_ANDROID, through the same
       * DownloadOperation path. An unknown code gives an empty cursor, a maximum of 0 and a task
       * that processes no table.
       */
      public boolean DownloadSelectedTable(String tableCode)
      {
      try
	  	{        		
              
	  	//check type of connection(3G/WIFI) using active network info
          connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	  	activeNetworkInfo = connectivityManager.getActiveNetworkInfo();            	
	  	
	  	new cls_format();            	
	  	
	  	if(objComSvr == null)
	  	{ 
	  		objComSvr = new cls_comsvr();
	  	}
	  	        		 		 		   		    		   
			
			//authentication details
			new cls_read_xml();
			cls_properties.URL = cls_read_xml.AuthURL(); 
			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
			cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
			        		
			//record date and time when update start
			Calendar calStartDate = Calendar.getInstance();
			strDownloadStartDate = cls_format.formatLongDate(calStartDate);
	        
          //call a function that returns a cursor containing table_code,view_name,sql
  		cursorDownload = EchoPlusApp.getDBInstance().query("SELECT table_code,view_name,sql FROM TBL_ADM_MASTER_LIST_ANDROID WHERE table_code ='"+String.valueOf(tableCode).replace("'", "''")+"'");
  		if(progressDialog == null){
			progressDialog = new ProgressDialog(ctx);				      					      				
		}else{
			progressDialog = null;
			progressDialog = new ProgressDialog(ctx);				
		}
		
		progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		
		//set progress dialog totalsteps/max value
		progressDialog.setMax(cursorDownload.getCount());
		progressDialogMaxValue = cursorDownload.getCount();
		
  		
  		    //call async task to download file
		    if(mTask==null) {
			mTask = new DownloadOperation().execute("");
		    }
		     else{
			mTask.cancel(true);
			mTask=null;
			mTask = new DownloadOperation().execute("");
		     }
		                                 
		        return true;
           	
           	
       }  
       catch(Exception ex)
       {
       	ex.printStackTrace();
       	return false;
       }		        
       
	}
        
          
        
    /**
     * Same flow as DownloadAll, with the table list taken from objComSvr.DownloadSelectedTable
     * called with the argument "M"; the dialog maximum is that cursor's row count.
     */
    public boolean DownloadAllNotExist()
    {
        try
    	{        		
                
        	//check type of connection(3G/WIFI) using active network info
            connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        	activeNetworkInfo = connectivityManager.getActiveNetworkInfo();            	
        	
        	new cls_format();            	
        	
        	if(objComSvr == null)
        	{ 
        		objComSvr = new cls_comsvr();
        	}
        	        		 		   		    		   
        		
    		//authentication details
    		new cls_read_xml();
			cls_properties.URL = cls_read_xml.AuthURL(); 
    		cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
    		cls_properties.strMobileCode = cls_read_xml.MobileID();
    		cls_properties.URL = cls_read_xml.AuthURL();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
    		        		
    		//record date and time when update start
    		Calendar calStartDate = Calendar.getInstance();
    		strDownloadStartDate = cls_format.formatLongDate(calStartDate);
                    
            //call a function that returns a cursor containing table_code,view_name,sql
    		
    		cursorDownload = objComSvr.DownloadSelectedTable("M",EchoPlusApp.getDBInstance()); 
    		if(progressDialog == null){
    			progressDialog = new ProgressDialog(ctx);				      					      				
    		}else{
    			progressDialog = null;
    			progressDialog = new ProgressDialog(ctx);				
    		}
    		
    		progressDialog.setMessage(ctx.getString(R.string.cls_download_dl_ing));
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		progressDialog.setProgress(0);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.setCancelable(false);
    		
    		//set progress dialog totalsteps/max value
    		progressDialog.setMax(cursorDownload.getCount());
    		progressDialogMaxValue = cursorDownload.getCount();
    		
        		
    		    //call async task to download file
			    if(mTask==null) {
				mTask = new DownloadOperation().execute("");
			    }
			     else{
				mTask.cancel(true);
				mTask=null;
				mTask = new DownloadOperation().execute(""); 
			     }
                                
                return true;            	
            	
        }  
        catch(Exception ex)
        {
        	ex.printStackTrace();
        	return false;
        }		        
        
	}
        
       
        
        
    /**
     * Points the shared table, view and SQL statics at TBL_ADM_MASTER_LIST_ANDROID, prepares a
     * one-step dialog on c, and starts MasterListDownloadOperation unless one is running. Every
     * exception is swallowed, so the caller gets no sign of a setup failure.
     */
    public void DownloadMasterTable(Context c) throws IOException, XmlPullParserException
    {
    	  try
          { 
    		    		
    		// A new helper replaces any existing one on each call, with c as its error context.
    		objComSvr = new cls_comsvr();
    		objComSvr.contextErr = c;
    		new cls_read_xml();
    		cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
    		cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
    		   		    		
    		cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
    		cls_properties.strViewName = "TBL_ADM_MASTER_LIST_ANDROID";

    		cls_properties.strSQL = "SELECT id,table_code,table_name,view_name,sql,category,sync_operation,table_desc,last_update_date,category_type FROM TBL_ADM_MASTER_LIST_ANDROID ORDER BY category";
            
            cls_properties.URL = cls_read_xml.AuthURL(); 
            
            if(progressDialog == null){
    			progressDialog = new ProgressDialog(c);				      					      				
    		}else{
    			progressDialog = null;
    			progressDialog = new ProgressDialog(c);				
    		}
    		
    		progressDialog.setMessage(c.getString(R.string.cls_download_dl_ing));
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		progressDialog.setProgress(0);
    		progressDialog.setCanceledOnTouchOutside(false);
    		progressDialog.setCancelable(false);
    		
    		
    		progressDialog.setMax(1);
    		progressDialogMaxValue = 1;
    		    		
			    //call async task to download file
    			if(mTaskMaster == null || mTaskMaster.isCancelled())
    				mTaskMaster = new MasterListDownloadOperation().execute("");
            
          }  
          catch(Exception ex)
          {
        	  
          }
    }
    
    /**
     * Inserts the rows of the unzipped data.xml into TBL_ADM_MASTER_LIST_ANDROID through a local
     * helper. It must run after the zip is extracted and the table recreated. IOExceptions are
     * logged and rethrown.
     */
    public void ReadXMLData() throws XmlPullParserException, IOException
    {    	
    	 try
         { 
    		 cls_comsvr objComSvr = new cls_comsvr();
    		 objComSvr.contextErr = ctx;
    		 cls_properties.strTableName = "TBL_ADM_MASTER_LIST_ANDROID";
    					
    		 objComSvr.InsertXMLData(Contants.DOWNLOAD_PATH + "TBL_ADM_MASTER_LIST_ANDROID/data.xml", cls_properties.strTableName);
    		    		 
          } 
    	 catch(IOException ex){
    		 ex.printStackTrace();
    		 throw ex;
    	 }
    	
    }

  //Retrieve Image URL
  	public static String RetrieveImageURL() throws Exception
    {
  		// Returns setup_value of the first img_url row of TBL_MST_SETUP, or "" when there is none;
  		// errors are rethrown with a prefix.
  		String strImgURL = "";
    	Cursor C_Setup;
      	
    	try
        {          
        C_Setup = EchoPlusApp.getDBInstance().query("SELECT setup_value FROM TBL_MST_SETUP where setup_code = 'img_url'");
        
        if(C_Setup!=null)
        {
            if(C_Setup.getCount()>0)
            {
                C_Setup.moveToFirst();                 
                strImgURL = C_Setup.getString(C_Setup.getColumnIndex("setup_value"));
            }
            
            C_Setup.close();
        }
        
    } catch (Exception ex) {

        throw new Exception("cls_download.RetrieveImageURL:" + ex.getMessage());
    }
        
        return strImgURL;
              
    }

 //Retrieve Document URL
  	public static String RetrieveDocURL() throws Exception
    {
  		// Same lookup, for the doc_url setup row.
  		String strImgURL = "";
    	Cursor C_Setup;
      	
    	try
        {          
        C_Setup = EchoPlusApp.getDBInstance().query("SELECT setup_value FROM TBL_MST_SETUP where setup_code = 'doc_url'");
        
        if(C_Setup!=null)
        {
            if(C_Setup.getCount()>0)
            {
                C_Setup.moveToFirst();                 
                strImgURL = C_Setup.getString(C_Setup.getColumnIndex("setup_value"));
            }
            
            C_Setup.close();
        }
        
    } catch (Exception ex) {

        throw new Exception("cls_download.RetrieveImageURL:" + ex.getMessage());
    }
        
        return strImgURL;
              
    }


 //Retrieve Detailing URL
  	public static String RetrieveDetURL() throws Exception
    {
  		// Same lookup, for the det_url setup row.
  		String strImgURL = "";
    	Cursor C_Setup;
      	
    	try
        {          
        C_Setup = EchoPlusApp.getDBInstance().query("SELECT setup_value FROM TBL_MST_SETUP where setup_code = 'det_url'");
        
        if(C_Setup!=null)
        {
            if(C_Setup.getCount()>0)
            {
                C_Setup.moveToFirst();                 
                strImgURL = C_Setup.getString(C_Setup.getColumnIndex("setup_value"));
            }
            
            C_Setup.close();
        }
        
    } catch (Exception ex) {

        throw new Exception("cls_download.RetrieveImageURL:" + ex.getMessage());
    }
        
        return strImgURL;
              
    }




    //Retrieve All Images File Path	
  	private Cursor RetrieveImageFilePath(String tableName, String tblColumnName) throws Exception
    {
    	// Builds the query from the given names, for example SELECT DISTINCT file_path FROM
    	// TBL_MST_PRD_IMG WHERE file_path != ''. NULL values also fail the != test, so only
    	// non-empty paths come back, each once. The caller closes the cursor.
    	Cursor C_ProdImg;
      	
        	try{

			C_ProdImg = EchoPlusApp.getDBInstance().query("SELECT DISTINCT " + tblColumnName + " FROM " + tableName + " WHERE " + tblColumnName +" != ''");

        }
        catch(Exception ex){

			throw new Exception("cls_download.RetrieveImageFilePath:" + "tableName=" + tableName + "columnName=" + tblColumnName + " " + ex.getMessage());
        }
        
        return C_ProdImg;
        
    }
  	
  	private void DeleteDataDirectory(String strPath) throws IOException {
		
		// File.delete removes a file or an empty directory; a relative path resolves against the
		// process working directory.
		File fPath = new File(strPath);
        if(fPath.exists())
        {
        	fPath.delete();	
        }
	}
    
    /**
     * Deletes children depth-first, then f itself, and returns whether f was deleted; failures on
     * children are not reported.
     */
    boolean DeleteRecursively(File f) 
    {
    	if(f.exists())
    	{
    		File[] files =  f.listFiles();
    		for(int i=0;i<files.length;i++){
    			if(files[i].isDirectory()){
    				DeleteRecursively(files[i]);
    			}
    			else{
    				files[i].delete();
    			}
    		}
    	}
    	
    	return(f.delete());
    }			  
  	
    /**
     * Streams the body of strUrl into destination in 4 KB chunks and returns true. The destination
     * is opened, created or truncated, before connecting, so a failed download leaves an empty or
     * partial file. Every failure is rethrown as an IOException carrying the original text, so no
     * path returns false.
     */
    public static boolean downloadUrl(String strUrl, File destination) throws IOException {
        // Input stream to read file
        InputStream iStream = null;
		OutputStream out = new BufferedOutputStream(new FileOutputStream(destination));
		try
        {      
	        Log.e("URL", strUrl);
	        URL url = new URL(strUrl);
	        
	        //Establishing Connection
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, to 20 seconds; reads use the connection's default.
			urlConnection.setConnectTimeout(20000);
	        urlConnection.connect();
        	        
	        // Input Stream
	        iStream = urlConnection.getInputStream();
			
			//Transfer bytes from inputstream to outputstream			
			byte[] buffer = new byte[4096];
			
			int bytesRead = -1;
			
			// read returns -1 at the end of the stream, and each chunk writes only the bytes
			// actually read.
			while((bytesRead = iStream.read(buffer,0,buffer.length)) != -1) { 		
				out.write(buffer, 0, bytesRead);				
			}
									
			out.close();
			
	    }
        catch(Exception ex)
        {
	        	throw new IOException(ex.toString());
        }
		finally {
			// The input stream is closed whether or not the copy succeeded.
			if(iStream != null) {
				iStream.close();
			}
		}
        return true;
        
    }
    
    /**
     * Refreshes the credentials and URL in cls_properties and asks objComSvr to authenticate; any
     * exception yields false. objComSvr must already be set, which the entry methods of the table
     * tasks do before starting them.
     */
    private Boolean Authentication()
    {
    	new cls_read_xml();

    	boolean strLastUpdDate = false; 
    	try
    	{          		
    		
    		cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
    		cls_properties.strMobileCode = cls_read_xml.MobileID();
			cls_properties.strMobilePwd = cls_read_xml.Pwd();
			cls_properties.URL = cls_read_xml.AuthURL();
    					    		    		    		    		
    		strLastUpdDate = objComSvr.Authentication();    		
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	return strLastUpdDate; 
        
    }
    
  //start the speed timer
    private void startSpeedTimer()
    {
    	// Resets the clock and byte counters, then schedules a task every second, starting at
    	// once. Each tick starts a thread that advances the clock, reads the network state,
    	// samples the device-wide received-byte total, sleeps one second, samples again and posts
    	// to SpeedprogressHandler.
    	if(Speedttimer==null)
        Speedttimer = new Timer();
        
        //initialize timer ttimer
        intSec=0; intMin=0; intHour=0;strState="";lgSpeed1=0L;lgSpeed2=0L;lgDiff=0L;lgTotalDL =0L;       	
    	
        //execute timer ttimer
        Speedttimer.scheduleAtFixedRate( new TimerTask(){
    		public void run(){
    			
    			new Thread() {
    				
    				public void run(){

    					//set time into value
	    				if(intSec>0)
	    					intSec++; 
	    				else
	    					intSec=2;
	    				
	    				// The first tick sets seconds to 2 and later ticks add 1. Past 60 the
	    				// value wraps: 61 becomes 1 and a minute is added.
	    				if(intSec>60){
	    					intSec = intSec - 60;
	    					intMin = intMin + 1; 
	    				}
	    				
	    				// Minutes carry into hours the same way once they pass 60.
	    				if(intMin>60){
	    					intMin = intMin - 60;
	    					intHour = intHour +1;
	    				}

						// activeNetworkInfo is the snapshot taken by the entry method, so its
						// connected state reflects that object as read on each tick.
						strStatus = activeNetworkInfo.getTypeName();
						if (activeNetworkInfo.isConnected()) {
							strState = "CONNECTED";
						} else {
							strState = "DISCONNECTED";
						}
	    				
	    				// getTotalRxBytes counts bytes for every app on the device, not just this
	    				// download, and returns -1 where unsupported, which the > 0 test turns
	    				// into 0.
	    				if(TrafficStats.getTotalRxBytes() > 0)
	    					lgSpeed1 = TrafficStats.getTotalRxBytes();
	    				else
	    					lgSpeed1 = 0L;

						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

	    				if(TrafficStats.getTotalRxBytes() > 0)
	    					lgSpeed2 = TrafficStats.getTotalRxBytes();
	    				else
	    					lgSpeed2 = 0L;
	    				
	    				// Bytes received during the one-second sleep: with 1000000 before and
	    				// 1153600 after, lgDiff is 153600 and shows as 150 kb/s.
	    				lgDiff = lgSpeed2 - lgSpeed1;
	    				
	    				// Running total of the sampled seconds, shown as Total Size.
	    				lgTotalDL = lgTotalDL + lgDiff;
	    				
	    				//call handler
	    				SpeedprogressHandler.sendMessage(SpeedprogressHandler.obtainMessage());

	    			}
    				
    				
    			}.start();
    			
    		}
    	}
    	, //Set how long before to start calling the TimerTask (in milliseconds)
    	0, //Set the amount of time between each execution (in milliseconds)
    	1000);
    	
    }

    private void deleteAllUnusedMasterTables(){
		
		// Drops every table named in the table_code column of objComSvr's unused-master-tables
		// cursor. A failed drop is logged and the loop goes on to the next name.
		Cursor csrDelete = objComSvr.retrieveAllUnusedMasterTables(EchoPlusApp.getDBInstance()); 
		if(csrDelete != null){
			if(csrDelete.getCount() > 0){
				csrDelete.moveToFirst();
				
				do{
					try{						
						EchoPlusApp.getDBInstance().execSQL("drop table if exists " + csrDelete.getString(csrDelete.getColumnIndex("table_code")));						
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}while(csrDelete.moveToNext());
			}
		}
	}
    
    //shows the completion dialog and relaunches the login screen
  	private void InitClass() 
	{
		Intent i = new Intent(ctx, cls_login.class);
		
        // Non-cancelable, so back cannot close it; Ok closes it and starts the login activity
        // through act with request code 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(ctx.getString(R.string.cls_download_dl_completed))
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        	                   public void onClick(DialogInterface dialog, int id) {
        	                	   dialog.cancel();       	                	                             	                	      
        	                	   act.startActivityForResult(i, 0);
        	                   }
        	               });
        
        builder.show();				
	}

  	/********* ASYNCTASK ***************************************/
  //image download 
	private class DownloadImage extends AsyncTask<String, Integer, String>{
		private Bitmap bitmap = null;
		/**
		 * Stays "" unless a file is rejected, then becomes "Failed"; the remaining files are still
		 * tried.
		 */
		private String returnResult = "";
		private Map<File, ArrayList<String>> imageList = new HashMap<File, ArrayList<String>>();
		private String imageURL = "";				
		
		public DownloadImage(Map<File, ArrayList<String>> imageList, String imageURL)
		{
			this.imageList = imageList;
			this.imageURL = imageURL;			
		}
		
		@Override
		protected void onPreExecute() {
			// The Cancel button stops the task with interruption and clears the field. setButton
			// must come before show for the button to appear.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			  
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					  mImageDlTask.cancel(true);
					  mImageDlTask = null;
				  }
			  });
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(String... data) {
			try
			{
								
				// Cancellation is checked between folders only, so a cancelled task finishes the
				// folder in progress unless the interrupt makes a download throw.
				for(Map.Entry<File, ArrayList<String>> item: imageList.entrySet())
				{
					if(isCancelled())
					{
						break;
					}
					
					for(String fileUrl: item.getValue())
					{
						progressHandlerImage.sendMessage(progressHandlerImage.obtainMessage());
						// The local name is the text after the last '/': "prd/p1.jpg" becomes
						// p1.jpg in the folder, and a path with no '/' is used whole.
						File f = new File(item.getKey(), fileUrl.substring(fileUrl.lastIndexOf("/")+1));
						// A name such as ".." resolves outside the folder, so it is skipped and
						// the result is marked failed.
						if(!isInsideFolder(item.getKey(), f))
						{
							returnResult = "Failed";
							continue;
						}
						f.createNewFile();
						String url = imageURL + fileUrl;
						// Characters illegal in a URI, such as spaces, are percent-encoded by the
						// constructor, and non-ASCII characters by toASCIIString. '&' is legal in
						// a path and is encoded by hand, so "a b&c.jpg" ends as "a%20b%26c.jpg".
						URI uri = new URI(null, null, url, null);
						url = uri.toASCIIString();
						url = url.replace(" ", "%20");
						url = url.replace("&", "%26");
						// downloadUrl throws rather than returning false, so a failed file reaches
						// the outer catch, which returns "Failed" and stops the remaining files.
						if(!downloadUrl(url, f))
						{
							returnResult = "Failed";
						}
					}
					
				}											
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.d("Background Task",ex.toString());	
				
				return "Failed";
			}
			return returnResult;
		}
		      		
  		protected void onPostExecute(String result) {		
  			
  			// The dialog is closed first, so the later DismissprogressHandler message finds it
  			// null. That handler only stops the timer and may show its own result dialog when
  			// strFailedTables is non-null from an earlier table run.
  			progressDialog.cancel();
  			progressDialog.dismiss();
  			progressDialog = null;
  			
  			if(mImageDlTask.isCancelled())
  			{
  				Toast.makeText(ctx, "Task Cancelled", Toast.LENGTH_SHORT).show();
  			}
  			else
  			{
  				if(result.equals("Failed"))
  				{
  					DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
  					cls_dialog.Info(ctx,ctx.getString(R.string.strDownloadFailed));
  				}
  				else
  				{
  					DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
  					cls_dialog.Info(ctx,ctx.getString(R.string.strDownloadCompleted));
  				}
  			}
  			
  			// Clearing the field lets an entry method start the next image, document or detailing
  			// task.
  			if(mImageDlTask != null && !mImageDlTask.isCancelled()) {
  				mImageDlTask.cancel(true);
  				mImageDlTask = null;
  			}
  			
  			super.onPostExecute(result);
  		}
  	}
  	
    //Download Document Library 
	private class DownloadDocument extends AsyncTask<String, Integer, String>{
		private Bitmap bitmap = null;
		private Map<File, HashMap<String, String>> DocList = new HashMap<File, HashMap<String, String>>();
		private String imageURL = "";
		
		public DownloadDocument(Map<File, HashMap<String, String>> DocList, String imageURL)
		{
			this.DocList = DocList;
			this.imageURL = imageURL;			
		}
				
		@Override
		protected String doInBackground(String... data) {

			try
			{
				// One progress step per destination file; each inner map holds a single
				// name-to-path pair.
				for(Map.Entry<File, HashMap<String, String>> item: DocList.entrySet())
				{
					progressHandlerDoc.sendMessage(progressHandlerDoc.obtainMessage());
					File fDoc=item.getKey();
					HashMap<String, String> HM=item.getValue();
					for(Map.Entry<String, String> entry: HM.entrySet())
					{
						try
						{
							String key=entry.getKey();
							String strValue=entry.getValue();
							// Same encoding as DownloadImage: URI quoting, then spaces and '&'
							// replaced by hand.
							String strURL = imageURL+strValue;
							URI uri = new URI(null, null, strURL, null);
							strURL = uri.toASCIIString();
							strURL = strURL.replace(" ", "%20");
							strURL = strURL.replace("&", "%26");

							// fDoc is the full destination file built by DownloadDocumentLibrary.
							// Failures here are logged per file and the loop continues, so only an
							// error outside the loop makes the result "Failed".
							downloadUrl(strURL, fDoc);
							Log.i("605cls_download", "After DownloadURL()");
						}catch (Exception e){
							Log.e("609cls_download",e.getMessage());
							e.printStackTrace();
						}
					}
				}

				// Pruning runs after all downloads, comparing top-level names with file_name.
				DeleteUnusedFile(Contants.DOC_LIB);
			}
			catch(Exception ex)
			{
				Log.e("619cls_download",ex.getMessage());
				return "Failed";
			}
			return "";
		}
		      		
  		protected void onPostExecute(String result) {		
  			try {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;

				Toast toast;

				if (result.equals("Failed")) {
					Log.e("Document Library", "Failed");
					toast = Toast.makeText(ctx, "Failed to download image file.", Toast.LENGTH_SHORT);

				} else {
					toast = Toast.makeText(ctx, ctx.getString(R.string.doc_lib_dl_complete), Toast.LENGTH_SHORT);
				}

				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

				if (mImageDlTask != null && !mImageDlTask.isCancelled()) {
					mImageDlTask.cancel(true);
					mImageDlTask = null;
				}

				// The listener learns that the flow has ended, whatever the result.
				cbListener.onNotifyDlComp("");

				super.onPostExecute(result);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
  		}
  	}

    //Download Detailing files
	private class DownloadDetailing extends AsyncTask<String, Integer, String>{
		private Bitmap bitmap = null;
		private Map<File, HashMap<String, String>> DocList = new HashMap<File, HashMap<String, String>>();
		private String imageURL = "";
		
		public DownloadDetailing(Map<File, HashMap<String, String>> DocList, String imageURL)
		{
			this.DocList = DocList;
			this.imageURL = imageURL;			
		}
				
		@Override
		protected String doInBackground(String... data) {

			try
			{
				for(Map.Entry<File, HashMap<String, String>> item: DocList.entrySet())
				{
					progressHandlerDoc.sendMessage(progressHandlerDoc.obtainMessage());
					File fDoc=item.getKey();
					HashMap<String, String> HM=item.getValue();
					for(Map.Entry<String, String> entry: HM.entrySet())
					{
						try
						{
							String key=entry.getKey();
							String strValue=entry.getValue();
							// No URI encoding here, only spaces and '&'. For example, the value
							// "Brand/Slides/s1.png" becomes the det_url base followed by
							// "Detailing/Brand/Slides/s1.png".
							String strURL = (imageURL + "Detailing/" + strValue).replace(" ", "%20");
							strURL = strURL.replace("&", "%26");

							// Per-file failures are logged and skipped, as in DownloadDocument.
							downloadUrl(strURL, fDoc);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}

				// Prunes the top-level entries that no detailing link names, using the query in
				// DeleteUnusedFile.
				DeleteUnusedFile(Contants.DETAILING_FOLDER);
			}
			catch(Exception ex)
			{
				Log.d("Background Task",ex.toString());
				return "Failed";
			}
			return "";
		}
		      		
  		protected void onPostExecute(String result) {		
  			try {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;

				Toast toast;

				if (result.equals("Failed")) {
					toast = Toast.makeText(ctx, "Failed to download image file.", Toast.LENGTH_SHORT);

				} else {
					toast = Toast.makeText(ctx, ctx.getString(R.string.doc_lib_dl_complete), Toast.LENGTH_SHORT);
				}

				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();

				if (mImageDlTask != null && !mImageDlTask.isCancelled()) {
					mImageDlTask.cancel(true);
					mImageDlTask = null;
				}

				cbListener.onNotifyDlComp("");

				super.onPostExecute(result);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
  		}
  	}
  	
  	
  	
  	
  //Download Document Library 
	private class DonloadFile extends AsyncTask<String, Void, String>{
		/**
		 * Context passed in by DonloadDocumentLibrary and handed to each streaming download.
		 */
		private Context Context = null;
		
		public DonloadFile(Context c)
		{
			Context = c;
		}
		
		@Override
		protected String doInBackground(String... data) {
			
			try
			{
				cls_comsvr objComSvr =  new cls_comsvr(); 
				
				// Every document library row is processed, with no status filter; an empty or null
				// result returns at once.
				Cursor C_File = EchoPlusApp.getDBInstance().query("SELECT * FROM TBL_MST_DOCUMENT_LIBRARY");
				if (C_File == null || C_File.getCount() == 0)
				{
					return "";
				}
				C_File.moveToFirst();
				do
				{
					String strFileName = C_File.getString(C_File.getColumnIndex("file_name"));
					String strFilePath = C_File.getString(C_File.getColumnIndex("file_path"));
					String strFileVersion = C_File.getString(C_File.getColumnIndex("file_version"));
					// Each file is fetched by objComSvr.DownloadStramingFile with its name, path
					// and version. An exception on any row ends the loop and is only logged.
					objComSvr.DownloadStramingFile(Context, strFileName, strFilePath, strFileVersion);
				}while(C_File.moveToNext());
				
				C_File.close();
			}
			catch(Exception ex)
			{
				Log.d("Background Task",ex.toString());
			}
			// The result is "" on every path, so onPostExecute shows the completion toast.
			return "";
		}
		      		
  		protected void onPostExecute(String result) {	
  			
  			// DonloadDocumentLibrary builds no dialog, so one is closed only if an earlier flow
  			// left it.
  			if (progressDialog != null)
  			{
  				progressDialog.cancel();
  				progressDialog.dismiss();
  				progressDialog = null;
  			}
  			
  			
  			Toast toast;
  			
  			if(result.equals("Failed"))
  			{
  				toast = Toast.makeText(ctx, "Failed to download image file.", Toast.LENGTH_SHORT);  				
  			}
  			else
  			{
  				toast = Toast.makeText(ctx, ctx.getString(R.string.strDownloadImgComplete), Toast.LENGTH_SHORT);
  			}
  			
  			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
  			toast.show();  
  			
  			if(mImageDlTask != null && !mImageDlTask.isCancelled()) {
  				mImageDlTask.cancel(true);
  				mImageDlTask = null;
  			}
  		
  			
  			cbListener.onNotifyDlComp("");
  			super.onPostExecute(result);
  		}
  	}
  	
  	private class DownloadOperation extends AsyncTask<String, Void, String>{

  		@Override
		protected void onPreExecute() {
			// Cancel stops the task with interruption, drops mTask and stops the timer; the table
			// loop checks isCancelled only between tables.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.upd_ver_cancel), new DialogInterface.OnClickListener() {
				  
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					  
					  mTask.cancel(true);
					  mTask = null;
					  if(Speedttimer != null)
						{
							Speedttimer.cancel();
							Speedttimer.purge();
						}
			
				  }
			  });
			progressDialog.show();
		}
  	
  		@Override
		protected String doInBackground(String... data) {
  			
  			new cls_read_xml();
	  		
	  		try
			{
				// START is recorded before the wifi and authentication checks, so it is sent even
				// when those fail; END is sent only after the table loop.
				objComSvr.ADM_Sync("Download",ctx.getResources().getString(R.string.version_value),strDownloadStartDate, "START");
											
				//check if there is active wifi connection 				   	
				if(EchoPlusApp.isWifiConnected())
		    	{
					// Downloads run only on wifi; otherwise progressHandlerInternetFailed shows an
					// alert and the dialog is closed.
					cls_properties.URL = cls_read_xml.AuthURL();
					// Authentication returns a Boolean, so equals(true) compares with the boxed
					// value.
					if(Authentication().equals(true))
					{ 				

						// The clock, the totals and the failed-table list are reset before the
						// first table, so DismissprogressHandler reports only this run.
						intSec = 0; intMin = 0; intHour = 0; lgDiff = 0L; lgTotalDL = 0L;
						cls_properties.strFailedTables = "";
						
						progressHandlerAuthenticating.sendMessage(progressHandlerAuthenticating.obtainMessage());
    					    					   		
						if(cursorDownload.getCount()>0)
	                	{	                		                    	
							// Dropping the old reference makes startSpeedTimer build a new Timer.
							if(Speedttimer!=null)
								Speedttimer=null;

							//start the speed timer 
							startSpeedTimer();
						}

						if (cursorDownload.moveToFirst())
						{
							/**********************************************************************************/

							/*Retrieve Latest Txn No.*/
							strResult = objComSvr.GetLatestTxnNo();

							// One table per cursor row; cancellation is noticed at the start of
							// each row.
							while (!cursorDownload.isAfterLast() && !isCancelled()) {
								intMaxCountRetry = 0;

								cls_properties.strTableName = cursorDownload.getString(0);
								cls_properties.strViewName = cursorDownload.getString(1);
								// %slsrepcode in the stored SQL is replaced by the sales rep code;
								// replaceAll treats '$' and '\' in the replacement specially.
								cls_properties.strSQL = cursorDownload.getString(2).replaceAll("%slsrepcode", cls_properties.strSalesrepCode);

								byteFileStructure = null;

								// One progress step per table, sent before its downloads.
								progressHandler.sendMessage(progressHandler.obtainMessage());

								// Up to six attempts: the counter is 1 after the first try, and
								// the loop stops once it passes 5. The name is added to
								// strFailedTables when the counter reads 5 at the top of a pass,
								// that is, just before the sixth try.
								do {
									//to record failed tables
									if (intMaxCountRetry == 5) {
										cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName + ";";
									}

									// Retry notices start from the second attempt.
									if (intMaxCountRetry != 0) {
										DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
									}

									try {
										intMaxCountRetry++;

										// Exceptions are swallowed and treated like a null result,
										// so they count as a failed attempt.
										byteFileStructure = objComSvr.DownloadTableStructure();
									} catch (Exception er) {}

								} while (byteFileStructure == null && intMaxCountRetry <= 5);

								intMaxCountRetry = 0;
								byteFileData = null;

								// Same six-attempt pattern for the data: XML first, then the
								// text-file form when the XML comes back null.
								do {
									//to record failed tables
									if (intMaxCountRetry == 5) {
										cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName + ";";
									}

									if (intMaxCountRetry != 0) {
										DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
									}

									try {
										intMaxCountRetry++;
										// intTextFile is reset on each attempt and set to 1 only
										// when the text form is used, so the insert step knows the
										// format.
										intTextFile = 0;

										byteFileData = objComSvr.DownloadData();

										if (byteFileData == null) {
											intTextFile = 1;

											byteFileData = objComSvr.DownloadDataTextFile();
										}

									} catch (Exception e) {
										// On an exception, the text form is tried once more within
										// the same attempt.
										Log.d("cls_download", "error= table=" + cls_properties.strTableName + "err:" + e.toString());
										try {
											intTextFile = 1;
											byteFileData = objComSvr.DownloadDataTextFile();
										} catch (Exception e1) {
											Log.d("cls_download", "error= table=" + cls_properties.strTableName + "err:" + e1.toString());
											if (intMaxCountRetry == 0) {
												cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName + ";";
											}
										}
									}

								} while (byteFileData == null && intMaxCountRetry <= 5);
								intMaxCountRetry = 0;

								//begin replace DB and insert data (proper SQL and XML)
								if (byteFileData != null && byteFileStructure != null) {

									// creates new table
									String strSQLQuery = objComSvr.ReadTableStructure(byteFileStructure, cls_properties.strTableName);

									// The table is replaced only when both structure and data
									// arrived; otherwise the existing local table is kept
									// unchanged. The steps are: drop, create from the downloaded
									// structure, then insert in the recorded format.
									EchoPlusApp.getDBInstance().execSQL("DROP TABLE IF EXISTS " + cls_properties.strTableName);
									EchoPlusApp.getDBInstance().execSQL(strSQLQuery);

									if (intTextFile == 1) {
										objComSvr.InsertTextData(byteFileData, cls_properties.strTableName);
									} else {
										objComSvr.InsertXMLData(byteFileData, cls_properties.strTableName);
									}

									// Update Last Update Date
									SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// Stamps the local time into last_update_date, only for a
									// table that was rebuilt; getMasterLastUpdateDate later reads
									// the oldest of these stamps.
									Date date = new Date();
									EchoPlusApp.getDBInstance().execSQL("UPDATE TBL_ADM_MASTER_LIST_ANDROID SET last_update_date='" + dateFormat.format(date) + "' WHERE table_code ='" + cls_properties.strTableName + "'");

									// Cleanup errors are logged and do not affect the table.
									try {
										// delete xml
										File dir = new File(cls_properties.strViewName + ".xml");
										if (dir.exists() && dir.isDirectory()) {
											dir.delete();
										}

										File dir2 = new File("data.xml");
										if (dir2.exists() && dir2.isDirectory()) {
											dir2.delete();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// The result dialog is triggered from the last row, before moving
								// past it; a run cancelled earlier does not send it from here.
								if (cursorDownload.isLast()) {
									DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
								}

								cursorDownload.moveToNext();
							}
							/**********************************************************************************/
						}
						
						objComSvr.ADM_Sync("Download",ctx.getResources().getString(R.string.version_value),strDownloadStartDate, "END");
			        		  

						// The timer is cancelled here as well as in onPostExecute.
						if(Speedttimer!= null){
							Speedttimer.cancel();
							Speedttimer.purge();
						}
				            						    					 
	    			}
	    			else
	    			{
	    				
	    				// Authentication failed: an alert is posted and the dialog closed, without
	    				// downloading any table.
	    				progressHandlerAuthenticationFailed.sendMessage(progressHandlerAuthenticationFailed.obtainMessage());
	    				
	    				progressDialog.cancel();
	    				progressDialog.dismiss();
	    				progressDialog = null;
	    				
	    			}							    					
		    	}
		    	else
		    	{
		    		
		    		progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
		    		
		    		progressDialog.cancel();
    				progressDialog.dismiss();
    				progressDialog = null;
		    		
		    	}					    
			
		    }
			catch(Exception ex)
			{
				// An unexpected error reports the table in progress through
				// DownbloadFailedprogressHandler and marks this task cancelled.
				ex.printStackTrace();
				
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
								
				if(mTask != null && !mTask.isCancelled()) {
					mTask.cancel(true);
				}
				
			}
								
			return "";
		}
  		
  		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
  		
		protected void onPostExecute(String result) {		
			try
			{
				// On normal completion the transaction numbers are raised, unused master tables
				// are dropped, the timer is stopped and mTask is cleared so another run can start.
				// If UpdateTxnNo throws, the catch skips the later steps.
				if(mTask.isCancelled())
				{
					Toast.makeText(ctx, "Task Cancelled", Toast.LENGTH_SHORT).show();
				}
				else
				{
					UpdateTxnNo(strResult);
                    		
					deleteAllUnusedMasterTables();
                    				
					if (Speedttimer != null) {
						Speedttimer.cancel();
					}
                    		
					if (mTask != null && !mTask.isCancelled()) {
						mTask.cancel(true);
						mTask = null;
					}
                    		
					cls_properties.strFailedTables.length();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
  		}
  		
  	}
  	  	
  	//download cc specific tables
  	private class DownloadCCTables extends AsyncTask<Bundle, Void, String>{
  	/**
  	 * Bundle received as the task argument, kept so onPostExecute can refresh the survey panel.
  	 */
  	Bundle data = null;
		@Override
		protected String doInBackground(Bundle... params) {
			data = params[0];

			new cls_read_xml();
	  		
	  		try
			{
				// Same flow as DownloadOperation, but with the CC structure and data downloads,
				// and without the transaction-number fetch or the last-update stamp.
				objComSvr.ADM_Sync("Download",ctx.getResources().getString(R.string.version_value),strDownloadStartDate, "START");
											
				//check if there is active wifi connection 				   	
				if(EchoPlusApp.isWifiConnected())
		    	{
					cls_properties.URL = cls_read_xml.AuthURL();
					if(Authentication().equals(true))
					{ 				

						intSec = 0; intMin = 0; intHour = 0; lgDiff = 0L; lgTotalDL = 0L;
						cls_properties.strFailedTables = "";
						
						progressHandlerAuthenticating.sendMessage(progressHandlerAuthenticating.obtainMessage());
    					    					   		
						if(cursorDownload.getCount()>0)
	                	{	                		                    	
							if(Speedttimer!=null)
								Speedttimer=null;

							//start the speed timer 
							startSpeedTimer();
						}

						if (cursorDownload.moveToFirst())
						{
							/**********************************************************************************/

							while (!cursorDownload.isAfterLast() && !isCancelled()) {
								intMaxCountRetry = 0;

								// The table name comes from the table_code column; no view or SQL
								// is read for these tables.
								cls_properties.strTableName = cursorDownload.getString(cursorDownload.getColumnIndex("table_code"));

								byteFileStructure = null;

								progressHandler.sendMessage(progressHandler.obtainMessage());

								do {
									//to record failed tables
									if (intMaxCountRetry == 5) {
										cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName + ";";
									}

									if (intMaxCountRetry != 0) {
										DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
									}

									try {
										intMaxCountRetry++;
										byteFileStructure = objComSvr.DownloadTableStructureCC();
									} catch (Exception er) {}

								} while (byteFileStructure == null && intMaxCountRetry <= 5);

								intMaxCountRetry = 0;
								byteFileData = null;

								do {
									//to record failed tables
									if (intMaxCountRetry == 5) {
										cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName + ";";
									}

									if (intMaxCountRetry != 0) {
										DownloadFailedRetry.sendMessage(DownloadFailedRetry.obtainMessage());
									}

									try {
										intMaxCountRetry++;
										intTextFile = 0;

										byteFileData = objComSvr.DownloadDataCC();

										if (byteFileData == null) {
											intTextFile = 1;
											byteFileData = objComSvr.DownloadDataTextFile();
										}

									} catch (Exception e) {
										Log.d("cls_download", "error= table=" + cls_properties.strTableName + "err:" + e.toString());
										try {
											intTextFile = 1;
											byteFileData = objComSvr.DownloadDataTextFile();
										} catch (Exception e1) {
											Log.d("cls_download", "error= table=" + cls_properties.strTableName + "err:" + e1.toString());
											if (intMaxCountRetry == 0) {
												cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName + ";";
											}
										}
									}

								} while (byteFileData == null && intMaxCountRetry <= 5);
								intMaxCountRetry = 0;

								//begin replace DB and insert data (proper SQL and XML)
								if (byteFileData != null && byteFileStructure != null) {

									// creates new table CC
									String strSQLQuery = objComSvr.ReadTableStructure(byteFileStructure, cls_properties.strTableName + "CC");

									// Each table is stored with "CC" appended to its name, so
									// TBL_X becomes TBL_XCC and the plain table is untouched.
									EchoPlusApp.getDBInstance().execSQL("DROP TABLE IF EXISTS " + cls_properties.strTableName + "CC");
									EchoPlusApp.getDBInstance().execSQL(strSQLQuery);

									if (intTextFile == 1) {
										objComSvr.InsertTextData(byteFileData, cls_properties.strTableName + "CC");
									} else {
										objComSvr.InsertXMLData(byteFileData, cls_properties.strTableName + "CC");
									}
								}

								if (cursorDownload.isLast()) {
									DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
								}

								cursorDownload.moveToNext();
							}
							/**********************************************************************************/
						}
						
						objComSvr.ADM_Sync("Download",ctx.getResources().getString(R.string.version_value),strDownloadStartDate, "END");
			        		  

						if(Speedttimer!= null){
							Speedttimer.cancel();
							Speedttimer.purge();
						}
				            						    					 
	    			}
	    			else
	    			{
	    				
	    				progressHandlerAuthenticationFailed.sendMessage(progressHandlerAuthenticationFailed.obtainMessage());
	    				
	    				progressDialog.cancel();
	    				progressDialog.dismiss();
	    				progressDialog = null;
	    				
	    			}							    					
		    	}
		    	else
		    	{
		    		
		    		progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
		    		
		    		progressDialog.cancel();
    				progressDialog.dismiss();
    				progressDialog = null;
		    		
		    	}					    
			
		    }
			catch(Exception ex)
			{
				ex.printStackTrace();
				
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
								
				if(mTaskCCDownloader != null && !mTaskCCDownloader.isCancelled()) {
					mTaskCCDownloader.cancel(true);
				}
				
			}
								
			return "";
		}
		
		@Override
		protected void onPreExecute() {
			// Same Cancel button as DownloadOperation, acting on mTaskCCDownloader.
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.upd_ver_cancel), new DialogInterface.OnClickListener() {
				  
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					  
					  mTaskCCDownloader.cancel(true);
					  mTaskCCDownloader = null;
					  if(Speedttimer != null)
						{
							Speedttimer.cancel();
							Speedttimer.purge();
						}
			
				  }
			  });
			progressDialog.show();
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			
		}
  		
		protected void onPostExecute(String result) {		
			try
			{
				if(mTaskCCDownloader.isCancelled())
				{
					Toast.makeText(ctx, "Task Cancelled", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The landscape panel is preferred, and the portrait panel is used otherwise.
					// Either panel gets the bundle with update set to 0 and then rebuilds its
					// sub-questions.
					if(MSSActivity.rightPanel!=null)
					{
						if(data!=null)
						{
							data.putInt("update",0);
							MSSActivity.rightPanel.updateView(data);
							MSSActivity.rightPanel.constructSubques();
						}
					}
					else{
						Log.e("asd","asd"+MSSActivity.rightPanelForPortrait);
						if(MSSActivity.rightPanelForPortrait!=null){
							if(data!=null)
							{
								data.putInt("update",0);
								MSSActivity.rightPanelForPortrait.updateView(data);
								MSSActivity.rightPanelForPortrait.constructSubques();
							}
						}
					}
                    				
					if (Speedttimer != null) {
						Speedttimer.cancel();
					}
                    		
					if (mTaskCCDownloader != null && !mTaskCCDownloader.isCancelled()) {
						mTaskCCDownloader.cancel(true);
						mTaskCCDownloader = null;
					}
                    		
					cls_properties.strFailedTables.length();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
  		}
		
  	}
  	////////////////////////////////////////
  	
  	 //Download Master List Table From Server
  	 private class MasterListDownloadOperation extends AsyncTask<String, Void, String>{
  		 
  		 	/**
  		 	 * Becomes "1" only after the whole sequence succeeds; any failure or an early cancel
  		 	 * leaves "0".
  		 	 */
  		 	String bReturn = "0";
  			byte[] byteFileData = null;
  			FileOutputStream outputStream;
  			
  			@Override
  			protected void onPreExecute() {
  				super.onPreExecute();
  				// The Cancel button stops the task with interruption and clears mTaskMaster.
  				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.upd_ver_cancel), new DialogInterface.OnClickListener() {
  					  
  					  @Override
  					  public void onClick(DialogInterface dialog, int which) {
  						  
  						  mTaskMaster.cancel(true);
  						  mTaskMaster = null;
  					  }
  				  });
  				progressDialog.show();
  			}
  			
  			@Override
  			protected String doInBackground(String... params) {
  				
  	  	      	try
  	    		{	  
  	      			
  	      			  
  	      			  // Cleared so that failures in this run append to an empty list.
  	      			  cls_properties.strFailedTables = "";
  	      			  	  	    				      			  
  	    			  if(Authentication().equals(true))
  					  { 		
					        // A cancel before this point is logged and leaves bReturn at "0".
					        if(isCancelled())
					        {
					        	Log.e("2338", "CANCELLED");
					        } else {
  	    					
					    		progressHandler.sendMessage(progressHandler.obtainMessage());
  	    					
					    		
		  	    				// A null result from DownloadMasterList makes the write below
		  	    				// throw; the generic catch logs it and the result stays "0".
		  	    				byteFileData = objComSvr.DownloadMasterList();
		  	        			    					       
		  	    				// The zip is written to the app's private files area, replacing
		  	    				// any earlier MasterTable.zip.
		  	    				outputStream = ctx.openFileOutput("MasterTable.zip",Context.MODE_PRIVATE);		  	           		
		  	            		outputStream.write(byteFileData,0,byteFileData.length);
		  	        			outputStream.flush();
		  	        			outputStream.close();
		  	        				            		               		
		  	        				// Order matters. The zip is first extracted into DOWNLOAD_PATH
		  	        				// + table name + "/". Next, the structure is read from the
		  	        				// table's XML there, and the table is dropped and recreated.
		  	        				// Only then does ReadXMLData insert data.xml from the same
		  	        				// folder.
		  	        				cls_uncompress objUncompress = new cls_uncompress("MasterTable.zip", Contants.DOWNLOAD_PATH + cls_properties.strTableName + "/");
		  	        				objUncompress.unzip(ctx);
		  	        					  	    			
		  	        				//replace DB				
		  	        				String strSQLQuery = objComSvr.ReadTableStructure(Contants.DOWNLOAD_PATH + cls_properties.strTableName + "/" + cls_properties.strTableName + ".xml", cls_properties.strTableName);
		  	        				
		  	        				EchoPlusApp.getDBInstance().execSQL("DROP TABLE IF EXISTS " + cls_properties.strTableName);
		  	        				
		  	        				EchoPlusApp.getDBInstance().execSQL(strSQLQuery);
		  	        				
		  	        			    //Delete the downloaded zip
		  	        				DeleteDataDirectory(cls_properties.strTableName + ".zip");		  	        			
					  	    			    					
					    		ReadXMLData(); //Read Data from XML and Insert into SQLite
					    		
					    		bReturn = "1";
							        
					        }	  	    				
  					  }
  	    			  else
  	    			  {   	    				  
  	    				    // The table name is appended without a ';' separator.
  	    				    cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName;  	    				    
  	    				    Log.e("asd","cls_properties.strFailedTables -> " + cls_properties.strFailedTables);
  	    				  	  
	  	    				progressHandlerAuthenticationFailed.sendMessage(progressHandlerAuthenticationFailed.obtainMessage());  	    				  	    				
	  	    				progressDialog.cancel();
	  	    				progressDialog.dismiss();
	  	    				progressDialog = null;
  	    				  
  	    			  }							    					
	  		    	
	  		  }
  	    		catch(IOException e)
  	    	    {    	    		
  	    	    	// I/O and XML errors record the table as failed, while other exceptions are
  	    	    	// only logged; either way the result stays "0".
  	    	    	cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName; 	    				    
  				    Log.e("asd","cls_properties.strFailedTables -> " + cls_properties.strFailedTables);    
  				    
  	    	    	e.printStackTrace();   	    	    	
  	    	    	
  	    	    	
  	    	    }   	    	
  	    	    catch(XmlPullParserException e)	    	
  	    	    {    	    
  	    	    	cls_properties.strFailedTables = cls_properties.strFailedTables + cls_properties.strTableName; 	    				    
  				    Log.e("asd","cls_properties.strFailedTables -> " + cls_properties.strFailedTables);    
  				    
  	    	    	e.printStackTrace();	    	
  	    	    }
  	    	    catch(Exception e)
  	    	    {
  	    	    	e.printStackTrace();	    	    	
  	    	    }
  	    	      	
  	    	 return bReturn;	
  			}
  			
  			  		  

	      		protected void onPostExecute(String result) {		
	                    		
	      			// Success closes the dialog, lets DismissprogressHandler stop the timer and
	      			// run the setup relaunch if it is flagged, and reports completion. Any other
	      			// result, including I/O or parse failures, shows the authentication-failed
	      			// alert.
	      			if(result.equalsIgnoreCase("1")){
	      			try{                    		
		        				
					progressDialog.cancel();
    				progressDialog.dismiss();
    				progressDialog = null;
		        				
					DismissprogressHandler.sendMessage(DismissprogressHandler.obtainMessage());
		        			
					cls_dialog.Info(ctx, ctx.getString(R.string.strMasterTableCompleted));
		                       
		       }
		        catch(Exception ex){
		        	ex.printStackTrace();
		        }
	      			}
	               else{ 
	            	   progressHandlerAuthenticationFailed.sendMessage(progressHandlerAuthenticationFailed.obtainMessage());
	               	   if(progressDialog!=null)
	               	   {
	               		progressDialog.cancel();
	               		progressDialog.dismiss();
	               		progressDialog = null;
	               	   }
	               }
	      	}
	      	}

  	 public static boolean getMasterLastUpdateDate()
	    {
	    	// Returns true when the oldest last_update_date of active master tables falls before
	    	// today, comparing dates only. Any error, including the absence of any date, gives
	    	// false.
	    	String lastUpdateDate = "";
	    	SimpleDateFormat curFormater;

	    	try
	        {

	    		// min over no matching rows still returns one row holding NULL; the null then
	    		// makes parse throw and the method returns false.
	    		lastUpdateDate = RetrieveMinLastUpdateDate();

	    		curFormater = new SimpleDateFormat("yyyy-MM-dd");
	    		// parse reads from the start and ignores trailing text, so a stored "yyyy-MM-dd
	    		// HH:mm:ss" value counts as midnight of its day. Yesterday at any hour is before
	    		// today's midnight and returns true; today gives false.
	    		Date dateFrDate = curFormater.parse(lastUpdateDate);
	            Date dateToDate = curFormater.parse(cls_format.formatShortDate(Calendar.getInstance())); // Today's Date
	            if(dateFrDate.compareTo(dateToDate)<0)
				{
					return true;
				}
	            else
				{
					return false;
				}
	        }
	        catch(Exception ex)
	        {
	        	ex.printStackTrace();
	        	return false;
	        }

	    }

	  	//Retrieve Min Last Update Date
	  	private static String RetrieveMinLastUpdateDate() throws Exception
	    {
	    	// min compares the stored strings, and the yyyy-MM-dd HH:mm:ss format written by
	    	// DownloadOperation sorts in the same order as the dates. Only category M rows not
	    	// marked sync D or type S count. Returns "" when the query yields no row.
	    	String lastDate = "";
	    	Cursor C_File;

	      	try
	        {

	    		C_File = EchoPlusApp.getDBInstance().query("SELECT min(last_update_date) as date FROM TBL_ADM_MASTER_LIST_ANDROID WHERE category = 'M' AND sync_operation <> 'D' AND category_type <> 'S' ");
	        	if(C_File!=null)
		        {

		            if(C_File.getCount()>0)
		            {
		            	C_File.moveToFirst();
		            	lastDate =  C_File.getString(C_File.getColumnIndex("date"));
		            }

		            C_File.close();
		        }


	        }
	        catch(Exception ex){

				throw new Exception("cls_download.RetrieveMinLastUpdateDate:" + ex.getMessage());
	        }

	        return lastDate;

	    }
  	
}

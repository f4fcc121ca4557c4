/*
 * Launches the app's feature screens and runs the customer-visit time-in and time-out cycle.
 * startModules and startModulesHistory turn a numeric module code into an activity and copy
 * customer, contact and visit strings into its extras. The create* helpers fill the positional
 * array those codes expect, launch the screen, then mark customer history through initActivity. A
 * visit moves through customer and contact selection, then showIsPhoneInAlertDialog and
 * startTimeIn, which inserts a daily time summary row, posts a remarks and reminder notification
 * and registers location listeners whose first fix updates that row. timeOut and
 * timeOutForFACTFromProductCatalog write the closing location and times, clear the shared visit
 * fields and remove the listeners.
 */
package alretec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.EchoPlusApp;

import cor_Utils.cls_TimeCounter;
import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;
import ralnoria.cls_txn;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import datastructure.ContactItem;
import datastructure.GPSLocationItem;

import document_library.DocumentLibraryActivity;

import ep_next.com.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import zentalio.cls_adm_main;

import cyririo.LeadSurveyActivity;

import brasato.cls_mst_ar_enquiry;

import torsalio.AlertDialogActivity;
import torsalio.ContactAdapter;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.Route;
import torsalio.cls_menu_new;

import evredor.cls_mst_order_enquiry;

import lannovan.cls_prf_main;

import valnerex.cls_mst_product;

import lanronia.cls_upload;
import lanronia.cls_upload_individual_table;

import torrorix.cls_main_screen;

import briveno.cls_reminder_summary;

import lanvovan.cls_rpt_hdr;

import qualarel.DailySalesRptActivity;

import renterix.cls_mst_out_province;

import calrarex.RTMPrint;

import calroza.SalesDashboardActivity;

import galmenex.cls_rpt_summ_ord_qty;

import ixrelor.cls_rpt_summary2;

import ralvalio.SkuPenetrationActivity;

import pelvanex.cls_sync_tabs;

import torsarel.cls_time_in;

import elletix.NewArCollection;

import cytevan.cls_calendar;

import bribevo.cls_coach;

import fentelio.DetailingActivity;

import almerex.IFCActivity;

import weltero.cls_fact;

import norvoza.GoodReturnActivity;

import solmevo.cls_txn_history;

import brirenix.cls_leave;

import valronex.MSSActivity;

import bralenex.cls_oos;

import jaltalix.PaymentCollActivity;

import dravelix.RtmSOActivity;

import solvino.RtmEndDay;

import dravelix_transferAuto.RtmTransferAuto;

import quavovio.SOActivity;

import torvorix.SOTHCGActivity;

/**
 * One instance tracks one visit at a time. A second startTimeIn overwrites visitId and
 * strBackDate, and initGPSLocation replaces the listeners of the earlier visit.
 */
public class cls_modules {

	/**
	 * Date button of the most recently built customer selection dialog. It is static and
	 * reassigned on each promptSelectCustomerDialog call, and both the route listener and the date
	 * listener read its text.
	 */
	public static Button txt_dtFrom;
	/**
	 * Time-in coordinates and timestamps. setGPSLocation fills them and addDailyTimeSumm reads
	 * them. An empty string means no usable fix passed the freshness check.
	 */
	private String strInLocLatitude;
	private String strInLocLongtitude;
	private String strInUniversalTime;
	private String strInLocalTime;
	/**
	 * wifiLocation and location hold the first fix from the network and GPS listeners. Both
	 * time-out paths reset them to null, so the next visit waits for a new fix.
	 */
	private Location wifiLocation = null;
	private Location location = null;
	/**
	 * Freshness limit in minutes, read from the "time_elapse" setting in initGPSLocation. Zero
	 * turns off every age check on location fixes.
	 */
	private int intTimeElapsed = 0;
	/**
	 * Moment the visit started. initGPSLocation and setGPSLocation reset it to now. It drives
	 * call_date, time_in and the time-spent span written at time-out.
	 */
	private Calendar calTimeIn = Calendar.getInstance();
	/**
	 * Back date in long format, or empty. The code treats a length greater than 1 as "back-dated".
	 */
	private String strBackDate="";
	/**
	 * True from startTimeIn until a time-out completes. The listeners write fixes to the database
	 * only while it is true, and timeOut refuses to open its dialog when it is false.
	 */
	private boolean isTimeInStarted;
	private String visitId = "";
	/**
	 * Visit indicator: "V" for a visit, or "P" when the phone-in checkbox was ticked. It is stored
	 * as visit_ind.
	 */
	private String strPhoneInd = "V";
	/**
	 * The listener objects are kept so they can be passed to removeUpdates later. Requesting
	 * updates again with new objects would otherwise leave the old registrations active.
	 */
	private EPLocationListener ll = null;
	private EPWifiLocationListener wifill = null;
	/**
	 * Host screen callback. The selection and time-out paths call it without a null check, so
	 * setCustomerSelectionListener must run before any of them.
	 */
	private ISelectCustomerListener listener = null;
	/**
	 * Shared with photoCaptureForDtl. isPhotoCaptured becomes true when the camera is launched,
	 * and timeOut reads it in rtm mode to decide whether to store the end-visit image.
	 */
	public static ImageView img_endVisit_photo = null;
	public static boolean isPhotoCaptured = false;
	/**
	 * True while the customer list is filtered by a date picked in the selection dialog instead of
	 * by today's route plan.
	 */
	boolean isPreplan;
	/**
	 * Static flag set while timeOut builds its dialog. It records whether a reason is required,
	 * and the OK handler and reason_code logic read it later.
	 */
	public static boolean isEnterReason = false;
	/**
	 * Set the customer selection listener.
	 * @param listener
	 */
	public void setCustomerSelectionListener(ISelectCustomerListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Get the customer selection listener.
	 * @return listener
	 */
	public ISelectCustomerListener getCustomerSelectionListener() {
		return listener;
	}
	
	/**
	 * Starts with no active visit. strInLocalTime gets a fixed old timestamp so addDailyTimeSumm
	 * can parse it before any fix arrives. The parsed age then exceeds any nonzero limit, so no
	 * coordinates are kept.
	 */
	public cls_modules() {
		// Set the initial time in status.
		isTimeInStarted = false;
		strInLocalTime = "1999-01-01 00:00:00";
	}
	/**
	 *
	 * @param isTimeIn
	 * @param strBackDate
	 * @param strVisitId
	 */
	public void setInformationToModule(boolean isTimeIn, String strBackDate, String strVisitId) {
		isTimeInStarted = isTimeIn;
		this.strBackDate = strBackDate;
		visitId = strVisitId;
	}

	/**
	 *
	 * @param act
	 * @param ctx
	 * @param iMod
	 * @param strExtra
	 */
	public void startModules(Activity act, Context ctx, int iMod, String[] strExtra) {
		Intent moduleIntent;
		Bundle bdData = new Bundle();
		
		switch (iMod) {
		case 1001:
			moduleIntent = new Intent(ctx, dalravel.cls_cust.class);
			act.startActivityForResult(moduleIntent, 1001);
			break;
			
		case 1002:
			moduleIntent = new Intent(ctx, cls_mst_product.class);
			act.startActivityForResult(moduleIntent, 1002);
			break;

		case 1003:
			moduleIntent = new Intent(ctx, cls_txn_history.class);
			act.startActivityForResult(moduleIntent, 1003);
			break;

		case 1004:
			moduleIntent = new Intent(ctx, cls_sync_tabs.class);
			act.startActivityForResult(moduleIntent, 1004);
			break;

		case 1005:
			moduleIntent = new Intent(ctx, cls_rpt_hdr.class);
			act.startActivityForResult(moduleIntent, 1005);
			break;
		case 1006:
			moduleIntent = new Intent(ctx, cls_rpt_summary2.class);
			act.startActivityForResult(moduleIntent, 1006);
			break;

		case 1007:
			moduleIntent = new Intent(ctx, cls_prf_main.class);
			act.startActivityForResult(moduleIntent, 1007);
			break;
			
		case 1008:
			moduleIntent = new Intent(ctx, cls_calendar.class);//weekly plan
			act.startActivityForResult(moduleIntent, 1008);
			break;
		case 1009:
			moduleIntent = new Intent(ctx, cls_leave.class);//leave
			act.startActivityForResult(moduleIntent, 1009);
			break;
		case 1010:
			moduleIntent = new Intent(ctx, cls_txn_history.class);
			act.startActivityForResult(moduleIntent, 1010);
			break;
		case 1011:
			moduleIntent = new Intent(ctx, cls_reminder_summary.class);
			act.startActivityForResult(moduleIntent, 1014);
			break;
			
		case 1013:
			moduleIntent = new Intent(ctx, cls_main_screen.class);
			act.startActivityForResult(moduleIntent, 1013);
			break;
			
		// Opens a fixed web address through ACTION_VIEW, so whichever app handles the link takes
		// over and nothing is returned to act.
		case 1015:
			act.startActivity(new Intent(Intent.ACTION_VIEW,
            				          Uri.parse("http://intranet.example")));
			break;
			
			case 1016:
				moduleIntent = new Intent(ctx,DocumentLibraryActivity.class);
				act.startActivity(moduleIntent);
			break;
			
			case 1018:
				moduleIntent = new Intent(ctx,cls_mst_order_enquiry.class);
				act.startActivity(moduleIntent);
			break;
			case 1019:
				moduleIntent = new Intent(ctx,cls_mst_ar_enquiry.class);
				act.startActivity(moduleIntent);
			break;
			
			case 1020:
				moduleIntent = new Intent(ctx,cls_mst_out_province.class);
				act.startActivity(moduleIntent);
			break;
			
			case 1021:
				moduleIntent = new Intent(ctx,cls_rpt_summ_ord_qty.class);//Summary Order Quantity Report
				act.startActivity(moduleIntent);
			break;
			
			case 1022:
				moduleIntent = new Intent(ctx,SkuPenetrationActivity.class);
				act.startActivity(moduleIntent);
			break;
			case 1023:
				moduleIntent = new Intent(ctx,cls_coach.class);
				act.startActivity(moduleIntent);
			break;
		// The five 999x codes start their screens with startActivity, so onActivityResult in the
		// caller never sees them.
		case 9990:
			moduleIntent = new Intent(ctx, RtmTransferAuto.class);//RTM
			act.startActivity(moduleIntent);
			break;
		case 9991:
			moduleIntent = new Intent(ctx, RtmEndDay.class);//RTM
			act.startActivity(moduleIntent);
			break;
		case 9992:
			moduleIntent = new Intent(ctx, RTMPrint.class);//RTM
			act.startActivity(moduleIntent);
			break;
		case 9993:
			moduleIntent = new Intent(ctx, DailySalesRptActivity.class);
			act.startActivity(moduleIntent);
			break;
		case 9994:
			moduleIntent = new Intent(ctx, SalesDashboardActivity.class);
			act.startActivity(moduleIntent);
			break;
		case 1501:
				moduleIntent = new Intent(ctx, cls_adm_main.class);
			act.startActivityForResult(moduleIntent, 1501);
				break;

		// Sales order layout. Index 8 is the tax rate already converted to a string by the caller,
		// index 9 is the back date and index 10 is the visit type.
		case 2001:
			moduleIntent = new Intent(ctx, SOActivity.class);
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("txn_status", strExtra[5]);
			bdData.putString("mode", strExtra[6]);
			bdData.putString("sales_area_code", strExtra[7]);
			bdData.putString("gst", strExtra[8]);
			bdData.putString("back_date", strExtra[9]);
			bdData.putString("visit_type", strExtra[10]);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 2001);
			break;
		case 2002:
			moduleIntent = new Intent(ctx, IFCActivity.class);
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("txn_status", strExtra[5]);
			bdData.putString("mode", strExtra[6]);
			bdData.putString("back_date", strExtra[7]);
			moduleIntent.putExtras(bdData);
				act.startActivityForResult(moduleIntent, 2002);
			break;
		case 2003:
			moduleIntent = new Intent(ctx, GoodReturnActivity.class);
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("txn_status", strExtra[5]);
			bdData.putString("mode", strExtra[6]);
			bdData.putString("back_date", strExtra[7]);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 2003);
			break;
		case 2004:
			moduleIntent = new Intent(ctx, MSSActivity.class);
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("txn_status", strExtra[5]);
			bdData.putString("mode", strExtra[6]);
			bdData.putString("back_date", strExtra[7]);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 2004);
			break;
		case 2005:
			moduleIntent = new Intent(ctx, cls_fact.class);
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("txn_status", strExtra[5]);
			bdData.putString("mode", strExtra[6]);
			bdData.putString("back_date", strExtra[7]);
			bdData.putString(LeadSurveyActivity.LEAD_TXN_NO, strExtra[8]);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 2005);
			break;
		case 2006:
			moduleIntent = new Intent(ctx, cls_oos.class);//out-of-stock
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("txn_status", strExtra[5]);
			bdData.putString("mode", strExtra[6]);
			bdData.putString("back_date", strExtra[7]);
			moduleIntent.putExtras(bdData);
				act.startActivityForResult(moduleIntent, 2006);
			break;

			case 2008:
				moduleIntent = new Intent(ctx, NewArCollection.class);
				bdData.putString("cust_code", strExtra[0]);
				bdData.putString("cust_name", strExtra[1]);
				bdData.putString("cont_code", strExtra[2]);
				bdData.putString("cont_name", strExtra[3]);
				bdData.putString("VISIT_ID", strExtra[4]);
				bdData.putString("txn_status", strExtra[5]);
				bdData.putString("mode", strExtra[6]);
				bdData.putString("back_date", strExtra[7]);
				moduleIntent.putExtras(bdData);
				act.startActivityForResult(moduleIntent, 2008);
				break;
			// Same layout as 2001 except that index 10 travels as TXN_NO. createAdvanceSO puts the
			// order number to copy in that slot.
			case 2009://for advance so
				moduleIntent = new Intent(ctx, SOTHCGActivity.class);
				bdData.putString("cust_code", strExtra[0]);
				bdData.putString("cust_name", strExtra[1]);
				bdData.putString("cont_code", strExtra[2]);
				bdData.putString("cont_name", strExtra[3]);
				bdData.putString("VISIT_ID", strExtra[4]);
				bdData.putString("txn_status", strExtra[5]);
				bdData.putString("mode", strExtra[6]);
				bdData.putString("sales_area_code", strExtra[7]);
				bdData.putString("gst", strExtra[8]);
				bdData.putString("back_date", strExtra[9]);
				bdData.putString("TXN_NO", strExtra[10]);
				moduleIntent.putExtras(bdData);
				act.startActivityForResult(moduleIntent, 2009);
				break;
			// Same positional layout as 2009, with index 10 sent as TXN_NO.
			case  2012:
				moduleIntent = new Intent(ctx, RtmSOActivity.class);
				bdData.putString("cust_code", strExtra[0]);
				bdData.putString("cust_name", strExtra[1]);
				bdData.putString("cont_code", strExtra[2]);
				bdData.putString("cont_name", strExtra[3]);
				bdData.putString("VISIT_ID", strExtra[4]);
				bdData.putString("txn_status", strExtra[5]);
				bdData.putString("mode", strExtra[6]);
				bdData.putString("sales_area_code", strExtra[7]);
				bdData.putString("gst", strExtra[8]);
				bdData.putString("back_date", strExtra[9]);
				bdData.putString("TXN_NO", strExtra[10]);
				moduleIntent.putExtras(bdData);
				act.startActivityForResult(moduleIntent, 2012);
				break;
			// Reads indexes 0–7 and 10 and skips 8 and 9. createTimeIn leaves those two slots
			// null.
			case  2100:
				moduleIntent = new Intent(ctx, cls_time_in.class);
				bdData.putString("cust_code", strExtra[0]);
				bdData.putString("cust_name", strExtra[1]);
				bdData.putString("cont_code", strExtra[2]);
				bdData.putString("cont_name", strExtra[3]);
				bdData.putString("VISIT_ID", strExtra[4]);
				bdData.putString("txn_status", strExtra[5]);
				bdData.putString("mode", strExtra[6]);
				bdData.putString("back_date", strExtra[7]);
				bdData.putString("visit_type", strExtra[10]);
				moduleIntent.putExtras(bdData);
				act.startActivityForResult(moduleIntent, 2100);
				break;
		// Detailing uses its own order: sales area at 5, back date at 6, mode at 7. TXN_NO and
		// txn_status are blank because a new transaction is being created, and "action" carries
		// the string "2011".
		case 6001://detailing
			moduleIntent = new Intent(ctx, DetailingActivity.class);
			bdData.putString("cust_code", strExtra[0]);
			bdData.putString("cust_name", strExtra[1]);
			bdData.putString("cont_code", strExtra[2]);
			bdData.putString("cont_name", strExtra[3]);
			bdData.putString("TXN_NO", "");
			bdData.putString("txn_status", "");
			bdData.putString("mode", strExtra[7]);
			bdData.putString("VISIT_ID", strExtra[4]);
			bdData.putString("sales_area_code", strExtra[5]);
			bdData.putString("back_date", strExtra[6]);
			bdData.putString("action", String.valueOf(2011));
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 6001);
			break;
		default:
			break;
	}

}

	/**
	 * Start a module to view or edit an existing transaction from history.
	 * @param act
	 * @param ctx
	 * @param iMod
	 * @param strTxn
	 * @param strCustCode
	 * @param strCustName
	 * @param strStatus
	 * @param strContCode
	 * @param strContName
	 */
	public void startModulesHistory(Activity act, Context ctx, int iMod, String strTxn, String strCustCode,
			String strCustName, String strStatus, String strContCode, String strContName) {
		Intent moduleIntent;
		Bundle bdData = new Bundle();

		switch (iMod) {
		case 3001:
			moduleIntent = new Intent(ctx, SOActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3001);
			break;
		case 3002:
			moduleIntent = new Intent(ctx, IFCActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3002);
			break;
		case 3003:
			moduleIntent = new Intent(ctx, GoodReturnActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3003);
			break;
		case 3004:
			moduleIntent = new Intent(ctx, MSSActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3004);
			break;
		case 3005:
			moduleIntent = new Intent(ctx, cls_fact.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3005);
			break;
		case 3006:
			moduleIntent = new Intent(ctx, cls_oos.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3006);
			break;
		case 3008:
			moduleIntent = new Intent(ctx, LeadSurveyActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("txn_status", strStatus);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3008);
			break;
		case 3009:
			moduleIntent = new Intent(ctx, SOTHCGActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3009);
			break;
		case 3010:
			moduleIntent = new Intent(ctx, PaymentCollActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3010);
			break;
		case 3011:
			moduleIntent = new Intent(ctx, cls_coach.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("txn_status", strStatus);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3011);
			break;
		case 3012:
			moduleIntent = new Intent(ctx, DetailingActivity.class);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			// A new visit number is generated for each reopen from history rather than reusing the
			// visit the transaction was created in.
			bdData.putString("VISIT_ID", cls_gen_txn_no.GenTxnNo("VISIT"));
			bdData.putString("sales_area_code", "");
			bdData.putString("back_date", "");
			bdData.putString("action", String.valueOf(3012));
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3012);
			break;
		case 3013:
			moduleIntent = new Intent(ctx, RtmSOActivity.class);
			bdData.putString("TXN_NO", strTxn);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("mode", "E");
			bdData.putString("txn_status", strStatus);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			moduleIntent.putExtras(bdData);
			act.startActivityForResult(moduleIntent, 3013);
			break;
		default:
			break;
		}
	}

	/*** @param iMod
	 * @param custCode
	 */
	private void initActivity(int iMod,String custCode) {

	if (EchoPlusApp.getInstance().getTxnDB().checkCustHist(custCode)!=1){
		EchoPlusApp.getInstance().getTxnDB().insertCustHist(custCode);
	}

	switch (iMod) {

		case 2001:
		case 2009:
		case 2012:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"so");
		break;
		case 2002:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"drc");
			break;
		case 2003:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"ret");
			break;
		case 2004:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"mss");
			break;
		case 2005:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"sfms");
			break;
		case 2006:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"oos");
			break;
		case 2008:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"coll");
			break;
		case 6001:
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(custCode,"det");
			break;
		default:
			break;

	}
}

	/**
	 * This is to start the detailing module for the selected customer.
	 * @param act - Activity instance
	 */
	public void createDetailing(Activity act, Context ctx, String strCustCode, String strCustName, String strContCode,
								String strContName, String strVisitId, String strSalesAreaCode, String strBackDate, String strMode) {

		// Builds the 6001 layout, whose order differs from the 2xxx codes: sales area at 5, back
		// date at 6, mode at 7. No createTxnArray call is made for detailing.
		String[] strTxnValue=new String[8];
		strTxnValue[0] = strCustCode;
		strTxnValue[1] = strCustName;
		strTxnValue[2] = strContCode;
		strTxnValue[3] = strContName;
		strTxnValue[4] = strVisitId;
		strTxnValue[5] = strSalesAreaCode;
		strTxnValue[6] = strBackDate;
		strTxnValue[7] = strMode;

		startModules(act, ctx, 6001, strTxnValue);
		initActivity(6001,strCustCode);
	}

	/*** @param act
	 * @param strCustName
	 * @param strContCode
	 * @param strContName
	 * @param strVisitType
	 * @param strMode
	 */
	public void createSO2(Activity act, Context ctx, String strCustCode, String strCustName, String strContCode, String strContName,
						  String strVisitId, String strTxnStatus, String strMode, String strSalesAreaCode, Double dbTax, String strBackDate, String strVisitType) {
			new cls_txn_so();
				try{
					// Eleven slots in the 2001 layout. dbTax goes through String.valueOf, so a
					// null Double becomes the text "null" rather than throwing.
					String[] strTxnValue = new String[11];
					strTxnValue[0] = strCustCode;
					strTxnValue[1] = strCustName;
					strTxnValue[2] = strContCode;
					strTxnValue[3] = strContName;
					strTxnValue[4] = strVisitId;
					strTxnValue[5] = strTxnStatus;
					strTxnValue[6] = strMode;
					strTxnValue[7] = strSalesAreaCode;
					strTxnValue[8] = String.valueOf(dbTax);
					strTxnValue[9] = strBackDate;
					strTxnValue[10] = strVisitType;

					// createTxnArray receives the array and the module code before launch. The
					// same array object is then passed to startModules.
					cls_Utils.createTxnArray(strTxnValue, 2001);

					startModules(act, ctx, 2001, strTxnValue);
					initActivity(2001,strCustCode);
				}
				catch (Exception ex) {
		}
		
	}
	/** @param act
	 * @param strCustName
	 * @param strContCode
	 * @param strContName
	 * @param strVisitType
	 * @param strMode
	 */
	public void createAdvanceSO(Activity act, Context ctx, String strCustCode, String strCustName, String strContCode, String strContName,
								String strVisitId, String strTxnStatus, String strMode, String strSalesAreaCode, Double dbTax, String strBackDate, String strVisitType, String copyOrdTxnNo) {
		new cls_txn_so();
		try{
			// Same layout as createSO2, but slot 10 holds copyOrdTxnNo. Case 2009 forwards it as
			// TXN_NO.
			String[] strTxnValue = new String[11];
			strTxnValue[0] = strCustCode;
			strTxnValue[1] = strCustName;
			strTxnValue[2] = strContCode;
			strTxnValue[3] = strContName;
			strTxnValue[4] = strVisitId;
			strTxnValue[5] = strTxnStatus;
			strTxnValue[6] = strMode;
			strTxnValue[7] = strSalesAreaCode;
			strTxnValue[8] = String.valueOf(dbTax);
			strTxnValue[9] = strBackDate;
			strTxnValue[10] = copyOrdTxnNo;

			// This call uses code 2001 while the launch below uses 2009.
			cls_Utils.createTxnArray(strTxnValue, 2001);

			startModules(act, ctx, 2009, strTxnValue);
			initActivity(2009,strCustCode);

		}
		catch (Exception ex) {
			// A failure anywhere in building the array, launching or writing history is shown as
			// an error dialog prefixed with the method name.
			cls_dialog.Err(act, "createAdvanceSO:" + ex.getMessage());
					}

	}
	/**
	 *
	 * @param act
	 * @param strCustName
	 * @param strContCode
	 * @param strContName
	 * @param strMode
	 */
	public void createIFC(Activity act, Context ctx, String strCustCode, String strCustName, String strContCode, String strContName,
						  String strVisitId, String strTxnStatus, String strMode, String strBackDate) {
		// Eight slots in the 2002 layout. The back date is the last entry.
		String[] strTxnValue=new String[8];
		strTxnValue[0] = strCustCode;
		strTxnValue[1] = strCustName;
		strTxnValue[2] = strContCode;
		strTxnValue[3] = strContName;
		strTxnValue[4] = strVisitId;
		strTxnValue[5] = strTxnStatus;
		strTxnValue[6] = strMode;
		strTxnValue[7] = strBackDate;

		cls_Utils.createTxnArray(strTxnValue, 2002);

		startModules(act, ctx, 2002, strTxnValue);
		initActivity(2002,strCustCode);
		
	}
	
		/**
		 * This is to initialize the FACT module to create a new FACT transaction.
		 * @param act - Activity instance
		 */
		public void createFACT(Activity act, Context ctx,
							   String strCustCode, String strCustName, String strContCode, String strContName,
							   String strVisitId, String strTxnStatus, String strMode, String strBackDate, String leadTxnNo) {

			// Nine slots. leadTxnNo sits at index 8, and case 2005 forwards it under
			// LeadSurveyActivity.LEAD_TXN_NO.
			String[] strTxnValue=new String[9];
			strTxnValue[0] = strCustCode;
			strTxnValue[1] = strCustName;
			strTxnValue[2] = strContCode;
			strTxnValue[3] = strContName;
			strTxnValue[4] = strVisitId;
			strTxnValue[5] = strTxnStatus;
			strTxnValue[6] = strMode;
			strTxnValue[7] = strBackDate;
			strTxnValue[8] = leadTxnNo;

			cls_Utils.createTxnArray(strTxnValue, 2005);

			startModules(act, ctx, 2005, strTxnValue);
			initActivity(2005,strCustCode);
		}
		
		/**
		 * This is to initialize the MSS module to create a new MSS transaction.
		 * @param act - Activity instance
		 */
		public void createMSS(Activity act, Context ctx,
							  String strCustCode, String strCustName, String strContCode, String strContName,
							  String strVisitId, String strTxnStatus, String strMode, String strBackDate) {

			// Eight-slot layout shared with the IFC and return modules. History is marked "mss" by
			// initActivity.
			String[] strTxnValue=new String[8];
			strTxnValue[0] = strCustCode;
			strTxnValue[1] = strCustName;
			strTxnValue[2] = strContCode;
			strTxnValue[3] = strContName;
			strTxnValue[4] = strVisitId;
			strTxnValue[5] = strTxnStatus;
			strTxnValue[6] = strMode;
			strTxnValue[7] = strBackDate;

			cls_Utils.createTxnArray(strTxnValue, 2004);

			startModules(act, ctx, 2004, strTxnValue);
			initActivity(2004,strCustCode);
				
		}
		
		/**
		 * This is to initialize the GOOD RETURN module to create new sales return.
		 * @param act - Activity instance
		 */
		public void createTRA(Activity act, Context ctx,
							  String strCustCode, String strCustName, String strContCode, String strContName,
							  String strVisitId, String strTxnStatus, String strMode, String strBackDate) {

			// Eight-slot layout. Case 2003 opens GoodReturnActivity and initActivity marks history
			// "ret".
			String[] strTxnValue=new String[8];
			strTxnValue[0] = strCustCode;
			strTxnValue[1] = strCustName;
			strTxnValue[2] = strContCode;
			strTxnValue[3] = strContName;
			strTxnValue[4] = strVisitId;
			strTxnValue[5] = strTxnStatus;
			strTxnValue[6] = strMode;
			strTxnValue[7] = strBackDate;

			cls_Utils.createTxnArray(strTxnValue, 2003);

			startModules(act, ctx, 2003, strTxnValue);
			initActivity(2003,strCustCode);
				
		}
		
				/**
				 * This is to initialize the OOS module to create new OOS.
				 * @param act - Activity instance
				 */
				public void createOOS(Activity act, Context ctx,
									  String strCustCode, String strCustName, String strContCode, String strContName,
									  String strVisitId, String strTxnStatus, String strMode, String strBackDate) {

					// Eight-slot layout. History is marked "oos".
					String[] strTxnValue=new String[8];
					strTxnValue[0] = strCustCode;
					strTxnValue[1] = strCustName;
					strTxnValue[2] = strContCode;
					strTxnValue[3] = strContName;
					strTxnValue[4] = strVisitId;
					strTxnValue[5] = strTxnStatus;
					strTxnValue[6] = strMode;
					strTxnValue[7] = strBackDate;
					
					
					cls_Utils.createTxnArray(strTxnValue, 2006);

					startModules(act, ctx, 2006, strTxnValue);
					initActivity(2006,strCustCode);
				}
				
		/**
		 * Builds the 2008 layout and launches the collection screen. This helper skips
		 * createTxnArray, and history is marked "coll".
		 */
		public void createPayment(Activity act, Context ctx,
								  String strCustCode, String strCustName, String strContCode, String strContName,
								  String strVisitId, String strTxnStatus, String strMode, String strBackDate) {
			
			String[] strTxnValue=new String[8];
			strTxnValue[0] = strCustCode;
			strTxnValue[1] = strCustName;
			strTxnValue[2] = strContCode;
			strTxnValue[3] = strContName;
			strTxnValue[4] = strVisitId;
			strTxnValue[5] = strTxnStatus;
			strTxnValue[6] = strMode;
			strTxnValue[7] = strBackDate;

			startModules(act, ctx, 2008, strTxnValue);
			initActivity(2008,strCustCode);
		}
		/**
		 *
		 * @param act
		 * @param strCustCode
		 * @param strCustName
		 * @param strContCode
		 * @param strContName
		 * @param strVisitId
		 * @param strTxnStatus
		 * @param strMode
		 * @param strSalesAreaCode
		 * @param dbTax
		 * @param strBackDate
		 * @param strVisitType
		 * @param copyOrdTxnNo
		 */
		public void createRtmSO(Activity act, Context ctx, String strCustCode, String strCustName, String strContCode, String strContName,
						  String strVisitId, String strTxnStatus, String strMode, String strSalesAreaCode, Double dbTax, String strBackDate, String strVisitType, String copyOrdTxnNo) {

			// Uses the same 11-slot layout as createAdvanceSO with copyOrdTxnNo at 10. No
			// createTxnArray call is made, and errors appear as a dialog prefixed "createRTMSO:".
			try{

				String[] strTxnValue = new String[11];
				strTxnValue[0] = strCustCode;
				strTxnValue[1] = strCustName;
				strTxnValue[2] = strContCode;
				strTxnValue[3] = strContName;
				strTxnValue[4] = strVisitId;
				strTxnValue[5] = strTxnStatus;
				strTxnValue[6] = strMode;
				strTxnValue[7] = strSalesAreaCode;
				strTxnValue[8] = String.valueOf(dbTax);
				strTxnValue[9] = strBackDate;
				strTxnValue[10] = copyOrdTxnNo;

				startModules(act, ctx, 2012, strTxnValue);
				initActivity(2012,strCustCode);
			}
			catch (Exception ex) {
				cls_dialog.Err(act, "createRTMSO:" + ex.getMessage());
			}

		}
		public void createTimeIn(Activity act, Context ctx,  String strCustCode, String strCustName, String strContCode, String strContName,
								 String strVisitId, String strTxnStatus, String strMode, String strBackDate, String strType){
			// Slots 8 and 9 stay null because case 2100 never reads them. The visit type goes in
			// slot 10.
			String[] strTxnValue=new String[11];
			strTxnValue[0] = strCustCode;
			strTxnValue[1] = strCustName;
			strTxnValue[2] = strContCode;
			strTxnValue[3] = strContName;
			strTxnValue[4] = strVisitId;
			strTxnValue[5] = strTxnStatus;
			strTxnValue[6] = strMode;
			strTxnValue[7] = strBackDate;
			strTxnValue[10] = strType;

			cls_Utils.createTxnArray(strTxnValue, 2100);

			// initActivity is not called here, so opening the time-in screen leaves customer
			// history unchanged. The time summary row is written by startTimeIn, not by this
			// launch.
			startModules(act, ctx, 2100, strTxnValue);
		}

		/**
		 * This is to start a product catalog activity using the selected customer information.
		 * @param act - Activity instance
		 */
		public void startPrdCatalogWithCustomer(Activity act, Context ctx, String strCustCode, String strCustName,
												String strContCode, String strContName, String strVisitId) {
				
			// Opens the same screen as module 1013 but with customer extras. It uses the same
			// request code 1013.
			Intent intent;
			Bundle bdData = new Bundle();
			
			intent = new Intent(ctx, cls_main_screen.class);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			bdData.putString("VISIT_ID", strVisitId);
			intent.putExtras(bdData);
			act.startActivityForResult(intent, 1013);
		}

		/**
		 * This is to start a product  activity using the selected customer information.
		 * @param act - Activity instance
		 */
		public void startPrdWithCustomer(Activity act, Context ctx, String strCustCode, String strCustName,
												String strContCode, String strContName, String strVisitId) {

			// Opens the same screen as module 1002 with customer extras, under request code 1002.
			Intent intent;
			Bundle bdData = new Bundle();

			intent = new Intent(ctx, cls_mst_product.class);
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			bdData.putString("VISIT_ID", strVisitId);
			intent.putExtras(bdData);
			act.startActivityForResult(intent, 1002);
		}
		
		public void startPreplan2(Activity act, Context ctx, String strCustCode, String strCustName,
				String strContCode, String strContName, String strVisitId, String strVisitType) {
		// Opens the same screen as module 1008 with customer and visit-type extras, under request
		// code 1008.
		Intent intent;
		Bundle bdData = new Bundle();
			
			intent = new Intent(ctx, cls_calendar.class);//weekly plan
			
			bdData.putString("cust_code", strCustCode);
			bdData.putString("cust_name", strCustName);
			bdData.putString("cont_code", strContCode);
			bdData.putString("cont_name", strContName);
			bdData.putString("VISIT_ID", strVisitId);
			bdData.putString("visit_type", strVisitType);
			intent.putExtras(bdData);
			act.startActivityForResult(intent, 1008);
		}

	
	/**
	 * This is to start the time in process and insert the time in transaction stuff.
	 * It will also check the customer and retrieve remarks and reminder if any.
	 * @param act - Activity instance
	 * @param ctx - Context instance
	 * @param strCustCode - Customer code
	 * @param custName - Customer name
	 * @param strContCode - Contact code
	 * @param contName - Contact name
	 * @param strVisitId - Visit ID
	 * @param strBackDate - Back date string, empty means no back date.
	 * @return - Return true if successful, else return false.
	 */
	public boolean startTimeIn(Activity act, Context ctx, String strCustCode, String custName, String strContCode, 
			String contName, String strVisitId, String strTxnStatus, String strMode, String strBackDate, String strType) {
		
		
		// An empty customer code ends the time-in with no database writes and no state change.
		if (strCustCode.isEmpty()) {
			return false;
		} 
		else {
			// Rejects a repeat time-in. If the visit ID already has a row for the same customer
			// and contact, nothing is inserted again. This lookup sits outside the try, so an
			// exception here reaches the caller.
			ContactItem item = EchoPlusApp.getInstance().getTxnDB().getCustomerDataByVisitId(strVisitId);
			if (item.getStrContactCode().equals(strContCode) && item.getStrCustCode().equals(strCustCode)) {
				return false;
			}
		}
		
		// Visit fields are set before the listeners are registered. A fix is written to the
		// database only when isTimeInStarted is true, and then it goes to this visitId.
		isTimeInStarted = true;
		this.strBackDate = strBackDate;
		visitId = strVisitId;
		
		// The time counter records how long each section takes. The "gps" section starts and ends
		// at once, and nothing in this method reads the results.
		cls_TimeCounter timeCounter = new cls_TimeCounter();
		
		try {
			timeCounter.add("notification");
			
			timeCounter.get("notification").setStartTime();
			
			NotificationManager ns = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			
			timeCounter.get("notification").setEndTime();

			timeCounter.add("gps");
			timeCounter.get("gps").setStartTime();
			timeCounter.get("gps").setEndTime();
			
			timeCounter.add("initialization");
			timeCounter.get("initialization").setStartTime();
			// Order matters. initGPSLocation sets intTimeElapsed and calTimeIn, which
			// addDailyTimeSumm then uses for the freshness check, the call date and time_in.
			this.initRemarksAndReminder(ctx, strCustCode, strContCode);
			this.initGPSLocation(ctx);
			this.addDailyTimeSumm(act, ctx, strCustCode, custName, strContCode, contName, strVisitId, strType);
			timeCounter.get("initialization").setEndTime();
			
		} catch (Exception e) {
			
			// Any failure during initialization shows an error and returns false. The visit fields
			// set above stay in place.
			cls_dialog.Err(ctx, "cls_modules.startTimeIn:" + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * This is to look up the remark and reminder.
	 * @param ctx - Context instance
	 * @param strCustCode - Customer code
	 * @param strContCode - Contact code
	 */
	private void initRemarksAndReminder(Context ctx, String strCustCode, String strContCode) {
		
		Cursor csr = EchoPlusApp.getInstance().getTxnDB().getRemark(strCustCode);
		String strRemarks = "";
		if (csr.moveToFirst()) {
			do {
				if (! "".equals(cls_format.formatString(csr.getString(0)))) {
					strRemarks = csr.getString(0);
					break;
				}
			} while (csr.moveToNext());
		}
		csr.close();
		
		String strReminder = this.fetchReminder(strCustCode, strContCode);
		// The message is built from whichever parts exist. With only a reminder it starts with the
		// CRLF separator. With neither part, no notification is posted.
		String messageContent = "";
		if (strRemarks != null && strRemarks.length() > 0) {
			messageContent = ctx.getString(R.string.txn_time_in_remark) + ": " + strRemarks;
		}
		if (strReminder != null && strReminder.length() > 0) {
			messageContent += "\r\n" + ctx.getString(R.string.txn_time_in_reminder) + ": " + strReminder;
		}
		if (messageContent.length() > 0) {
	        NotificationCompat.Builder mBuilder =
	                new NotificationCompat.Builder(ctx)
				.setSmallIcon(R.drawable.ic_menu_ntf)
	            .setContentTitle(ctx.getString(R.string.remark_reminder))
	            .setContentText(messageContent);
	        // Tapping the notification opens AlertDialogActivity with the raw remark and reminder.
	        // FLAG_UPDATE_CURRENT with request code 0 makes a later time-in replace the extras of
	        // the pending intent.
	        Intent notificationIntent = new Intent(ctx, AlertDialogActivity.class);
	        notificationIntent.putExtra("REMARKS", strRemarks);
	        notificationIntent.putExtra("REMINDER", strReminder);
	        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
	                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	        mBuilder.setContentIntent(contentIntent);
	        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
	        // Android reads the vibration array as alternating off and on durations in
	        // milliseconds, starting with a 500 ms wait.
	        mBuilder.setVibrate(new long[] { 500, 500, 500, 200, 500, 500, 500 });
	        NotificationManager mNotifyMgr =  (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Id 1892 is the same id both time-out paths cancel, so the notification stays up for
	        // the length of the visit.
	        mNotifyMgr.notify(1892, mBuilder.build());
		}	
	}

	/**
	 * This is a convencin routine to create an alert dialog.
	 * @param ctx - Context instance
	 * @param title - Alert dialog title
	 * @param message - Alert dialog message
	 */
	public void showDialog(Context ctx, String title, String message) {
		AlertDialog dialog = new AlertDialog.Builder(ctx)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", null).create();
		dialog.show();	
	}
	
	/**
	 * This is a convencin routine to create an alert dialog asking whether to upload the visit records.
	 * @param ctx - Context instance
	 * @param title - Alert dialog title
	 * @param message - Alert dialog message
	 */
	public void showUploadDMSDialog(Context ctx, String title, String message, Activity atx) {
		
		AlertDialog dialog;
		DMSPositiveOnClick DMSPositiveOnClick;
		DMSNegativeOnClick DMSNegativeOnClick;
		
		/** START DIALOG LISTENER **/
		DMSPositiveOnClick = new DMSPositiveOnClick(ctx, atx);
		DMSNegativeOnClick = new DMSNegativeOnClick(ctx, atx);
		/** END DIALOG LISTENER **/
		
		dialog = new AlertDialog.Builder(ctx)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton("No", DMSNegativeOnClick)
        .setPositiveButton("Yes", DMSPositiveOnClick).create();
		dialog.show();
	}

	/**
	 * Set a new location.
	 * @param location
	 */
	public void setNewLocation(Location location) {
		this.location = location;
	}
	
	/**
	 * This is to initialize the GPS location retriever.
	 * @param ctx - Context instance
	 */
	private void initGPSLocation(Context ctx) {
        // Earlier registrations are removed first, so repeated time-ins do not leave several
        // listeners writing to the same fields.
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        
        if (ll != null) {
        	lm.removeUpdates(ll);
        }
        
        if (wifill != null) {
        	lm.removeUpdates(wifill);
        }
		
		// Worked example: "15" gives a 15-minute limit. An empty value, "0" or non-numeric text
		// all give 0, which turns the age checks off.
		String strTimeElapse = cls_variable.retrieveSetupSettingValue("time_elapse");
		
		try {
			if (!"".equals(strTimeElapse) && !"0".equals(strTimeElapse)) {
				intTimeElapsed = Integer.parseInt(strTimeElapse);
			}
			else {
				intTimeElapsed = 0;
			}
		} catch (NumberFormatException e) {
			intTimeElapsed = 0;
		}
				
		// The time-in moment is taken here, after the limit is read and before the listeners
		// exist.
		calTimeIn = Calendar.getInstance();
        
        ll = new EPLocationListener();
        // Network provider fixes go to a separate listener and field, so setGPSLocation can fall
        // back to them when the GPS fix is missing or too old.
        wifill = new EPWifiLocationListener();//gps-free location (cellular networks)
        
        // Minimum interval 60 seconds, minimum distance zero.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, ll);
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, wifill);
	}
	
	/**
	 * This is to set the GPS values to TBL_TXN_DAILY_TIME_SUMM table
	 */
	private void setGPSLocation() {
		long gpsTime;
		Calendar calTime;
		Location curLocation = null;
		
		ContentValues cv;
		
		try {
			calTime = Calendar.getInstance();
			// calTimeIn moves to the moment this fix is handled. The time-span and date
			// calculations at time-out count from this point.
			calTimeIn = Calendar.getInstance();
			
			if (location == null) {
				if (wifiLocation != null) {
					curLocation = wifiLocation;
				}
			}
			else {
				curLocation = location;
			}
			
			if (curLocation == null) {
				gpsTime = 0;
			}
			else {
				// With no fix, gpsTime stays 0 and the formatted time is unused, because the
				// no-fix branch below blanks every field.
				gpsTime = curLocation.getTime();
			}
			
			Date date = new Date(gpsTime);
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			strInUniversalTime = sdf.format(date);
			strInLocalTime = sdf.format(calTime.getTime());
			
			if (curLocation != null) {
				strInLocLongtitude = String.valueOf(curLocation.getLongitude());
				strInLocLatitude = String.valueOf(curLocation.getLatitude());
				strInUniversalTime = sdf.format(date);
				strInLocalTime = sdf.format(calTime.getTime());
			}
			else {
				//no location provider from LOCATION_SERVICE
				strInLocLongtitude = "";
				strInLocLatitude = "";
				strInUniversalTime = "";
				strInLocalTime = "";
			}
			
			// Discard a location older than intTimeElapsed minutes.
			if (intTimeElapsed != 0) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dtGpsProviderTime;
				try {
					dtGpsProviderTime = df.parse(strInUniversalTime);
				} catch (ParseException e) {
					dtGpsProviderTime = new Date(1999, 1, 1);
				}

				long lngDiffInMinute = (calTimeIn.getTimeInMillis() - dtGpsProviderTime.getTime()) / 60000;
				
				if (lngDiffInMinute > intTimeElapsed) {
					// A stale GPS fix falls back to the network fix, but only if that one is
					// within the limit. Otherwise every time-in location field is blanked.
					if (wifiLocation != null) {
						lngDiffInMinute = (calTimeIn.getTimeInMillis() - wifiLocation.getTime()) / 60000;
						if (lngDiffInMinute > intTimeElapsed) {
							strInLocLongtitude = "";
							strInLocLatitude = "";
							strInUniversalTime = "";
							strInLocalTime = "";
						}
						else {
							strInLocLongtitude = String.valueOf(wifiLocation.getLongitude());
							strInLocLatitude = String.valueOf(wifiLocation.getLatitude());
							strInUniversalTime = sdf.format(new Date(wifiLocation.getTime()));
							strInLocalTime = sdf.format(calTime.getTime());
						}
					}
					else {
						strInLocLongtitude = "";
						strInLocLatitude = "";
						strInUniversalTime = "";
						strInLocalTime = "";
					}
				}
			}
			
			// Only the coordinates and fix time are written. strInLocalTime stays in memory for
			// addDailyTimeSumm.
			if (isTimeInStarted) {
				cv = new ContentValues();
				cv.put("in_Longitude", strInLocLongtitude);
				cv.put("in_latitude", strInLocLatitude);
				cv.put("in_gpstime", strInUniversalTime);
				//Set time in GPS location
				EchoPlusApp.getInstance().getTxnDB().updateDailyTimeSumm(visitId, cv);
			}
			
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * This is to add a record to TBL_TXN_DAILY_TIME_SUMM
	 * @param act - Activity instance
	 * @param ctx - Context instance
	 * @param strCustCode - Customer code
	 * @param strCustName - Customer name
	 * @param strContCode - Contact code
	 * @param strContName - Contact name
	 * @param strVisitId - Visit ID
	 */
	private void addDailyTimeSumm(Activity act, Context ctx, String strCustCode, String strCustName, String strContCode, String strContName, String strVisitId, String strType) {
		
		ContentValues cv;

		// Coordinates are blanked when the stored local fix time is older than the limit relative
		// to calTimeIn. The constructor's fixed old timestamp or a blank, unparseable time always
		// counts as too old.
		if (intTimeElapsed != 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dtLocalTime;
	
			try {
				dtLocalTime = df.parse(strInLocalTime);
			} catch (ParseException e) {
				dtLocalTime = new Date(1999, 1, 1);
			}

			long lngDiffInMinute = (calTimeIn.getTimeInMillis() - dtLocalTime.getTime()) / 60000;
	
			if (lngDiffInMinute > intTimeElapsed) {
				strInLocLongtitude = "";
				strInLocLatitude = "";
			}
		}
		
		cv = new ContentValues();
		cv.put("sales_area_code", cls_variable.getSalesAreaCode());
		cv.put("salesrep_code", cls_variable.getSalesmanCode());
		cv.put("visit_id", strVisitId);
		cv.put("cust_code", strCustCode);
		cv.put("cont_code", strContCode);
		cv.put("cont_name", strContName);
		
		// A back date is reformatted to a short date, and a parse failure stores an empty
		// call_date. Without a back date, the call date is the day of calTimeIn.
		if (strBackDate.length() > 1) {
			try {
				cv.put("call_date", cls_format.formatShortDateFrStr(strBackDate));
			} catch (ParseException e) {
				cv.put("call_date", "");
			}
		}
		else {
			cv.put("call_date", cls_format.formatShortDate(calTimeIn.getTime()));
		}
		
		cv.put("in_Longitude", strInLocLongtitude);
		cv.put("in_latitude", strInLocLatitude);
		cv.put("in_gpstime", strInUniversalTime);
		cv.put("txn_status", "P");
		cv.put("visit_ind", strType);
	
		// time_in and time_out both take the first five characters of the formatted time, the
		// hours and minutes, and time_spend starts at "00:00". A time-out path later overwrites
		// time_out and time_spend.
		cv.put("time_in", cls_format.formatShortTime(calTimeIn.getTime()).substring(0, 5));
		cv.put("time_out", cls_format.formatShortTime(calTimeIn.getTime()).substring(0, 5));
		cv.put("time_spend", "00:00");
		
		// The VISIT number counter moves forward only when the insert reports success, so a failed
		// insert leaves the same visit number available.
		if (EchoPlusApp.getInstance().getTxnDB().addDailyTimeSumm(strVisitId, cv)) {
			cls_gen_txn_no.UpdateTxnNo("VISIT");
		
		}
		// A phone-in visit also sets the "phone_in" mark in customer history.
		if(strType.equals("P")){
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(strCustCode,"phone_in");
		}


	}
	
	/**
	 * This is to find the available reminder for selected customer.
	 * @param strCustCode - Customer code
	 * @param strContCode - Contact code
	 * @return - Return the reminder string, if any, else return empty string.
	 */
		private String fetchReminder(String strCustCode, String strContCode) {
		Cursor csrCustReminder;
		String strReminder = "";
		try {
			csrCustReminder = EchoPlusApp.getInstance().getReminderDB().fetchReminder(strCustCode, strContCode);
			if (csrCustReminder.getCount() > 0) {
				csrCustReminder.moveToFirst();
				strReminder = csrCustReminder.getString(csrCustReminder.getColumnIndex("memo"));
			}
			csrCustReminder.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		return strReminder;
	}
		
	/**
	 * This is to end time out in FACT cls.
	 * @param ctx - Context instance
	 * @param strCustCode - Customer code
	 * @param strCustName - Customer name
	 * @param strContCode - Contact code
	 * @param strContName - Contact name
	 * @param strVisitId - Visit ID
	 */
	public void timeOutForFACTFromProductCatalog(Context ctx, String strCustCode, 
			String strCustName, String strContCode, String strContName, String strVisitId, String strType) {
		Calendar calTimeOut = Calendar.getInstance();
		
		long lngTimeSpan;
		long gpsTime;
		
		Date date;
		SimpleDateFormat sdf;
		
		Date dtGpsProviderTime;
		
		Location gpslocation = null;
		Location locationNetwork = null;//gps-free location
			
		ContentValues cv;
		
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation may return null for either provider. The checks below fall through
        // to empty strings when both are null.
        gpslocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        locationNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        
        Calendar calTime = Calendar.getInstance();
		if (gpslocation != null) {
			
			// A GPS fix whose time is not positive is treated as time 0 and formatted as the
			// epoch.
			if (gpslocation.getTime() > 0) {
				gpsTime = gpslocation.getTime();
			}
			else {
				gpsTime = 0;
			}
		
		}
		else if (locationNetwork != null) {
			gpsTime = locationNetwork.getTime();
		}
		else {
			gpsTime = 0;
		}
	
		date = new Date(gpsTime);	
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String strOutLocLatitude, strOutLocLongtitude;
		String strOutUniversalTime, strOutLocalTime;
		strOutLocLatitude = ""; strOutLocLongtitude = "";
		strOutUniversalTime  = ""; strOutLocalTime = "";
		
		if (gpslocation != null) {
			strOutLocLongtitude = String.valueOf(gpslocation.getLongitude());
			strOutLocLatitude = String.valueOf(gpslocation.getLatitude());
			strOutUniversalTime = sdf.format(date);
			strOutLocalTime = sdf.format(calTime.getTime());
		}
		else if (locationNetwork != null) {
			strOutLocLongtitude = String.valueOf(locationNetwork.getLongitude());
			strOutLocLatitude = String.valueOf(locationNetwork.getLatitude());
			strOutUniversalTime = sdf.format(date);
			strOutLocalTime = sdf.format(calTime.getTime());
		}
		
		// Same freshness rule as at time-in, but measured against calTimeOut. A stale GPS fix
		// falls back to the network fix if that one is within the limit, otherwise all out fields
		// are blanked.
		if (intTimeElapsed != 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						
			try {
				dtGpsProviderTime = df.parse(strOutUniversalTime);
			} catch (ParseException e) {
				dtGpsProviderTime = new Date(1999, 1, 1);
			}

			long lngDiffInMinute = (calTimeOut.getTimeInMillis() - dtGpsProviderTime.getTime()) / 60000;
			
			if (lngDiffInMinute > intTimeElapsed) {
				if (locationNetwork != null) {
					long lngDiffFromNetwork = (calTimeOut.getTimeInMillis() - locationNetwork.getTime()) / 60000;
					if (lngDiffFromNetwork > intTimeElapsed) {
						strOutLocLongtitude = "";
						strOutLocLatitude = "";
						strOutUniversalTime = "";
						strOutLocalTime = "";
					}
					else {
						strOutLocLongtitude = String.valueOf(locationNetwork.getLongitude());
						strOutLocLatitude = String.valueOf(locationNetwork.getLatitude());
						strOutUniversalTime = sdf.format(new Date(locationNetwork.getTime()));
						strOutLocalTime = sdf.format(calTime.getTime());
					}
				}
				else {
					strOutLocLongtitude = "";
					strOutLocLatitude = "";
					strOutUniversalTime = "";
					strOutLocalTime = "";
				}
			}
		}
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
		// Cancels the remark and reminder notification posted at time-in under id 1892.
		mNotificationManager.cancel(1892);
		
		cv = new ContentValues();
		
		cv.put("out_Longitude", strOutLocLongtitude);
		cv.put("out_latitude", strOutLocLatitude);
		cv.put("out_gpstime", strOutUniversalTime);
		
		// The dates are compared as formatted short-date strings. On the same day, time_spend is
		// the real gap between calTimeIn and now.
		if (cls_format.formatShortDate(calTimeIn.getTime()).equals(cls_format.formatShortDate(calTimeOut.getTime()))) {
			lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();
			cv.put("time_out", cls_format.formatShortTime(calTimeOut.getTime()).substring(0, 5));
			cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
		}
		else {
			// calTimeOut is a copy of calTimeIn, so adding one day leaves calTimeIn as it is.
			calTimeOut = (Calendar) calTimeIn.clone();
			calTimeOut.add(Calendar.DATE, 1);
			// On a later day the span is one calendar day from calTimeIn, normally 86,400,000 ms,
			// and time_out is fixed at "23:59".
			lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();
			cv.put("time_out", "23:59");
			cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
		}
		
		cv.put("reason_code", "");
		cv.put("remarks", "");
		
		// With a back date, start and end dates are the back date, and a parse failure only logs,
		// leaving both keys out. act_txn_date is always the real day of calTimeIn.
		if (strBackDate.length() > 1) {
			try {
				cv.put("start_date", cls_format.formatShortDateFrStr(strBackDate));
				cv.put("end_date", cls_format.formatShortDateFrStr(strBackDate));
			} catch (ParseException e) {
				Log.d("cls_modules", "start_date, end_date error: " + e.getMessage());
			}
			cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
		}
		else {
			cv.put("start_date", cls_format.formatShortDate(calTimeIn.getTime()));
			cv.put("end_date", cls_format.formatShortDate(calTimeIn.getTime()));
			cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
		}
		
		cv.put("dummy_reason_code", "");
		cv.put("visit_ind", strType);
		EchoPlusApp.getInstance().getTxnDB().updateDailyTimeSumm(strVisitId, cv);
		// The customer history row is created if missing. Otherwise its "visit" mark is updated,
		// so a newly created row does not get the visit mark in this call.
		if(EchoPlusApp.getInstance().getTxnDB().checkCustHist(strCustCode)!=1){
			EchoPlusApp.getInstance().getTxnDB().insertCustHist(strCustCode);
		}else{
			EchoPlusApp.getInstance().getTxnDB().updateCustHist(strCustCode,"visit");
		}
			// Resetting these fields ends the visit: timeOut will now refuse, and the next time-in
			// starts clean. cls_gen_txn_no.isTxnSaved is cleared so the next visit's reason rules
			// start from "nothing saved".
			strPhoneInd = "";
			visitId = "";
			isTimeInStarted = false;
			cls_gen_txn_no.isTxnSaved = false;
			strBackDate = "";
			// Sends an empty contact and a blank visit with indicator "V" so the host screen
			// clears its visit display.
			listener.onNotifyContactSelected(new ContactItem("", "", "", "", ""));
			listener.onNotifyVisitInfoUpdated("", "V", "");
		
		lm.removeUpdates(ll);//remove listener
		lm.removeUpdates(wifill);
		
		// Fixes are cleared so the first-fix-only listeners accept a new fix on the next visit.
		location = null;
		wifiLocation = null;
		
	}
	
	/**
	 * This is to end the time out progress and update the information to TBL_TXN_DAILY_TIME_SUMM
	 * @param act - Activity instance
	 * @param ctx - Context instance
	 * @param transactionDialog - Dialog to dismiss after time out, may be null
	 * @param strCustCode - Customer code
	 * @param strCustName - Customer name
	 * @param strContCode - Contact code
	 * @param strContName - Contact name
	 * @param strVisitId - Visit ID
	 * @param strType - Visit indicator
	 * @return - Return true if the time out dialog is shown, else return false.
	 */
	public boolean timeOut(final Activity act, final Context ctx, final Dialog transactionDialog, final String strCustCode,
			final String strCustName, final String strContCode, final String strContName, final String strVisitId, final String strType) {
		isPhotoCaptured = false;
		if (! isTimeInStarted) {
			return false;
		}
		
		Cursor csr;
		// The same-day checks for FACT and order transactions use the date captured when the
		// dialog was built, not the date when OK is pressed.
		final Calendar bf = Calendar.getInstance();

		final Dialog TimeOutDialog = new Dialog(act, R.style.dialog);
		TimeOutDialog.setContentView(R.layout.frm_txn_time_out);
		
		ArrayList<reason> aryReason = new ArrayList<reason>();
		// Position 0 is a prompt entry with an empty value. The OK handler treats it as "no reason
		// chosen".
		aryReason.add(new reason(act.getString(R.string.txn_time_out_reason), ""));
		
		csr = EchoPlusApp.getInstance().getTxnDB().getCBOReasonList();
		
		img_endVisit_photo = (ImageView) TimeOutDialog.findViewById(R.id.img_endVisit_photo);
		// If a photo already exists at the shared end-visit path, the camera icon changes to the
		// tick image.
		Bitmap btnPhoto = BitmapFactory.decodeFile(cls_menu_new.strEndVisit_photoURI);
		if (btnPhoto != null) {
			int scrWidth = 480;
			int scrHeight = 320;
			btnPhoto = Bitmap.createScaledBitmap(btnPhoto, scrWidth, scrHeight, true);
			img_endVisit_photo.setImageResource(R.drawable.ic_menu_camera_tick);
		}

		int intDefaultReason = 0;
		String strVal;
		
		if (csr.moveToFirst()) {
			do {
				aryReason.add(new reason(csr.getString(csr.getColumnIndex("reason_name")), 
						csr.getString(csr.getColumnIndex("reason_code"))));
				
				strVal = csr.getString(csr.getColumnIndex("reason_code"));
				
				// matches() must match the whole string, so only a code exactly equal to this
				// literal qualifies. Its spinner index is the cursor position plus one because of
				// the prompt entry. Example: cursor position 2 selects spinner index 3. If several
				// rows match, the last one wins.
				if (strVal.matches("C98")) {
					intDefaultReason = csr.getPosition() + 1;
				}
				
			} while (csr.moveToNext());
		}
		csr.close();
		
		
		ArrayAdapter<reason> adapter = new ArrayAdapter<reason>(act, android.R.layout.simple_dropdown_item_1line, aryReason);
		
		final Spinner spnReason = (Spinner) TimeOutDialog.findViewById(R.id.spn_reason_txn_time_out);
		
		spnReason.setAdapter(adapter);
		spnReason.setSelection(intDefaultReason);
		// True when the "txn_visit_reason" setting is anything other than "1". It is used only in
		// the final branch to hide the reason spinner.
		boolean endVisitReasonSetting = !"1".equals(cls_variable.retrieveSetupSettingValue("txn_visit_reason"));
		
		spnReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

		// Tapping the photo thumbnail opens the capture dialog with the customer and visit IDs, so
		// the image file name matches this visit.
		img_endVisit_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				photoCaptureForDtl(strCustCode, strVisitId,act, img_endVisit_photo);
			}

		});
		
		// In rtm mode the spinner is hidden, and no reason is required, exactly when an order
		// exists for this customer today. The FACT check leads to the same outcome on both
		// branches.
		if ("1".equals(cls_variable.retrieveSetupSettingValue("rtm"))) {

			if(isCheckFACTTrn(strCustCode,cls_format.formatShortDate(bf.getTime()))){
				if (isCheckORDTxn(strCustCode,cls_format.formatShortDate(bf.getTime()))){
					spnReason.setVisibility(View.GONE);
					isEnterReason=false;
				}
				else{
					spnReason.setVisibility(View.VISIBLE);
					isEnterReason=true;
				}
			}
			else{
				if (isCheckORDTxn(strCustCode,cls_format.formatShortDate(bf.getTime()))) {
					spnReason.setVisibility(View.GONE);
					isEnterReason=false;
				}
				else
				{
					spnReason.setVisibility(View.VISIBLE);
					isEnterReason=true;
				}
			}

		}
		else if ("1".equals(cls_variable.retrieveSetupSettingValue("fact_mand_check"))) {
			if (isCheckFACTTrn(strCustCode,cls_format.formatShortDate(bf.getTime()))) {//fact no need reason
				spnReason.setVisibility(View.GONE);
				isEnterReason=false;
			}
			else if (cls_gen_txn_no.isTxnSaved) {
				spnReason.setVisibility(View.GONE);
				isEnterReason=true;
			}
			else{
				spnReason.setVisibility(View.VISIBLE);
				isEnterReason=true;
			}
		}
		else {
			// Outside both modes the spinner is hidden when a transaction was saved or reasons are
			// turned off, and isEnterReason is not changed here.
			if (cls_gen_txn_no.isTxnSaved||endVisitReasonSetting) {
				spnReason.setVisibility(View.GONE);//no need enter reason
			}
		}
		
		Button btnCancel = (Button) TimeOutDialog.findViewById(R.id.btn_cancel_txn_time_out);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TimeOutDialog.dismiss();
			}
		});
		
		Button btnOK = (Button) TimeOutDialog.findViewById(R.id.btn_ok_txn_time_out);
		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A visible spinner still on the prompt entry blocks OK with an info message. A
				// hidden spinner skips this check and keeps its default selection.
				if(spnReason.getVisibility()==View.VISIBLE){
					if (spnReason.getSelectedItemPosition()==0){
						cls_dialog.Info(act, ctx.getString(R.string.txn_time_out_reason));
						return;
					}

				}
				// rtm rule: any reason other than the default code requires a FACT transaction
				// today. The default code needs one only when the spinner was hidden, meaning no
				// reason was expected.
				if (cls_variable.retrieveSetupSettingValue("rtm").equalsIgnoreCase("1")){
					if (!(((reason) spnReason.getSelectedItem()).getValue().trim().equalsIgnoreCase("C98"))){
						if (!(isCheckFACTTrn(strCustCode, cls_format.formatShortDate(bf.getTime())))) {
							Toast.makeText(act, "Please perform Field Activities, to end visit!!!", Toast.LENGTH_LONG).show();
							return;
						}
					}
					else {
						if (!(isEnterReason)) {//reason spinner not shown
							if (!(isCheckFACTTrn(strCustCode, cls_format.formatShortDate(bf.getTime())))) {
								Toast.makeText(act, "Please perform Field Activities, to end visit!!!", Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
			}
				else if ("1".equals(cls_variable.retrieveSetupSettingValue("fact_mand_check"))) {
					if (spnReason.getVisibility()==View.VISIBLE){
						// Here the default code is recognised by startsWith, so any reason value
						// beginning with it counts, unlike the exact comparison in rtm mode.
						if (!(((reason) spnReason.getSelectedItem()).getValue().trim().startsWith("C98"))){

							if (!(isCheckFACTTrn(strCustCode, cls_format.formatShortDate(bf.getTime())))) {
								Toast.makeText(act, R.string.fact_check, Toast.LENGTH_LONG).show();
								return;
							}
						}
						else{
						if (!(isEnterReason)) {
							if (!(isCheckFACTTrn(strCustCode, cls_format.formatShortDate(bf.getTime())))) {
								Toast.makeText(act, R.string.fact_check, Toast.LENGTH_LONG).show();
								return;
							}
						}
					}
					}
					else{
						// Hidden spinner under the FACT check: a saved transaction with
						// isEnterReason true still needs a FACT transaction before the visit can
						// end.
						if (isEnterReason) {
							if (cls_gen_txn_no.isTxnSaved) {
								if (!(isCheckFACTTrn(strCustCode, cls_format.formatShortDate(bf.getTime())))) {
									Toast.makeText(act, R.string.fact_check, Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
					}

				}
				try{
					Calendar calTimeOut = Calendar.getInstance();
					if (cls_variable.retrieveSetupSettingValue("rtm").equalsIgnoreCase("1")) {
						// In rtm mode, a photo taken through this dialog is stored against the
						// customer, visit, time-in date and salesman before the summary row is
						// updated.
						if (isPhotoCaptured) {
							EchoPlusApp.getInstance().getTxnDB().InsertImage(strCustCode, strVisitId,
									cls_format.formatLongDate(calTimeIn.getTime()), cls_variable.getSalesmanCode(),
									cls_menu_new.strEndVisit_photoURI);
						} else {
							Log.v("1891","*****No Need Photo, ord already exist");
						}
					}
					
					long lngTimeSpan = 0;
					
					long gpsTime;
					Date date;
					SimpleDateFormat sdf;
					
					Date dtGpsProviderTime;
					
					Location gpsLocation = null;
					Location locationNetwork = null;
					
					ContentValues cv;
										
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);
					mNotificationManager.cancel(1892);


					LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			        gpsLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			        locationNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			        
			        
			        Calendar calTime = Calendar.getInstance();
					
					if (gpsLocation != null) {
						
						if (gpsLocation.getTime() > 0) {
							gpsTime = gpsLocation.getTime();
						}
						else {
							gpsTime = 0;
						}
					}
					else if (locationNetwork != null) {
						gpsTime = locationNetwork.getTime();
					}
					else {
						gpsTime = 0;
					}
					
					date = new Date(gpsTime);	
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					String strOutLocLatitude, strOutLocLongtitude;
					String strOutUniversalTime, strOutLocalTime;
					strOutLocLatitude = ""; strOutLocLongtitude = "";
					strOutUniversalTime  = ""; strOutLocalTime = "";
					
					if (gpsLocation != null) {
						strOutLocLongtitude = String.valueOf(gpsLocation.getLongitude());
						strOutLocLatitude = String.valueOf(gpsLocation.getLatitude());
						strOutUniversalTime = sdf.format(date);
						strOutLocalTime = sdf.format(calTime.getTime());
					}
					else if (locationNetwork != null) {
						strOutLocLongtitude = String.valueOf(locationNetwork.getLongitude());
						strOutLocLatitude = String.valueOf(locationNetwork.getLatitude());
						strOutUniversalTime = sdf.format(date);
						strOutLocalTime = sdf.format(calTime.getTime());
					}
					
					// Same freshness rule as timeOutForFACTFromProductCatalog. The GPS last-known
					// fix is checked against calTimeOut, and a fresh network fix is used when GPS
					// is stale.
					if (intTimeElapsed != 0) {
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									
						try {
							dtGpsProviderTime = df.parse(strOutUniversalTime);
						} catch (ParseException e) {
							dtGpsProviderTime = new Date(1999, 1, 1);
						}

						long lngDiffInMinute = (calTimeOut.getTimeInMillis() - dtGpsProviderTime.getTime()) / 60000;
						
						if (lngDiffInMinute > intTimeElapsed) {
							if (locationNetwork != null) {
								lngDiffInMinute = (calTimeOut.getTimeInMillis() - locationNetwork.getTime()) / 60000;
								if (lngDiffInMinute > intTimeElapsed) {
									strOutLocLongtitude = "";
									strOutLocLatitude = "";
									strOutUniversalTime = "";
									strOutLocalTime = "";
								}
								else {
									strOutLocLongtitude = String.valueOf(locationNetwork.getLongitude());
									strOutLocLatitude = String.valueOf(locationNetwork.getLatitude());
									strOutUniversalTime = sdf.format(new Date(locationNetwork.getTime()));
									strOutLocalTime = sdf.format(calTime.getTime());
								}
							}
							else {
								strOutLocLongtitude = "";
								strOutLocLatitude = "";
								strOutUniversalTime = "";
								strOutLocalTime = "";
							}
						}
					}
					
					cv = new ContentValues();
					
					cv.put("out_Longitude", strOutLocLongtitude);
					cv.put("out_latitude", strOutLocLatitude);
					cv.put("out_gpstime", strOutUniversalTime);
					
					// On the same day, time_spend is the gap from calTimeIn. Across midnight,
					// time_out is "23:59" and the span is one calendar day from calTimeIn.
					if (cls_format.formatShortDate(calTimeIn.getTime()).equals(cls_format.formatShortDate(calTimeOut.getTime()))) {
						lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();
						cv.put("time_out", cls_format.formatShortTime(calTimeOut.getTime()).substring(0, 5));
						cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
					}
					else {
						// calTimeOut is a copy of calTimeIn, so the add below leaves calTimeIn as
						// it is.
						calTimeOut = (Calendar) calTimeIn.clone();
						calTimeOut.add(Calendar.DATE, 1);
						lngTimeSpan = calTimeOut.getTimeInMillis() - calTimeIn.getTimeInMillis();
						cv.put("time_out", "23:59");
						cv.put("time_spend", cls_format.formatElapsedTime(lngTimeSpan).substring(0, 5));
					}
					
				// In rtm mode a reason code is written only when one was required. Otherwise it is
				// written whenever no transaction was saved, even if the spinner was hidden, in
				// which case the default selection is stored.
				if ("1".equals(cls_variable.retrieveSetupSettingValue("rtm"))) {
					if (isEnterReason) {
						cv.put("reason_code", ((reason) spnReason.getSelectedItem()).getValue());
					}
				}
				
				else {
					if (!cls_gen_txn_no.isTxnSaved) {
						cv.put("reason_code", ((reason) spnReason.getSelectedItem()).getValue());

					}
				}
						cv.put("remarks", ((EditText) TimeOutDialog.findViewById(R.id.txt_remark_txn_time_out)).getText().toString());
						
						// Unlike timeOutForFACTFromProductCatalog, start and end dates are blank
						// here. act_txn_date is filled only when cls_variable.isBackDateSelected
						// says a back date was used.
						cv.put("start_date", "");
						cv.put("end_date", "");
						
						if (cls_variable.isBackDateSelected(strBackDate, cls_format.formatLongDate(calTimeIn.getTime()))) {
							cv.put("act_txn_date", cls_format.formatLongDate(calTimeIn.getTime()));
						}
						else {
							cv.put("act_txn_date", "");
						}
						
						cv.put("dummy_reason_code", "");
						cv.put("visit_ind",  strType);
						EchoPlusApp.getInstance().getTxnDB().updateDailyTimeSumm(strVisitId, cv);

						if (EchoPlusApp.getInstance().getTxnDB().checkCustHist(strCustCode)!=1){
							EchoPlusApp.getInstance().getTxnDB().insertCustHist(strCustCode);
						}else{
							EchoPlusApp.getInstance().getTxnDB().updateCustHist(strCustCode, "visit");
						}
						// Clears the visit just as the other time-out path does, then removes
						// listeners with null checks so the dialog works even if no listener was
						// registered.
						strPhoneInd = "";
						visitId = "";
						isTimeInStarted = false;
						cls_gen_txn_no.isTxnSaved = false;
						strBackDate = "";
						
						listener.onNotifyContactSelected(new ContactItem("", "", "", "", ""));
						listener.onNotifyVisitInfoUpdated("", "V", "");
						
						if (ll != null) {
							lm.removeUpdates(ll);
						}
						
						if (wifill != null) {
							lm.removeUpdates(wifill);
						}
						
						location = null;
						wifiLocation = null;

					// transactionDialog is optional. showEndVisitDialog passes null.
					if (transactionDialog != null) {
						transactionDialog.dismiss();
					}
					isPhotoCaptured = false;
					TimeOutDialog.dismiss();

				}
				catch (Exception ex) {
					cls_dialog.Err(act, ex.getMessage());
				}

				// The upload screen and the upload prompt run after the try, whether or not the
				// time-out completed inside it.
				if(cls_variable.retrieveSetupSettingValue("visit_upload").equals("1")) {
					cls_properties.HeaderTittle=true;
					Intent intent=new Intent(act,cls_upload.class);
					act.startActivity(intent);
			}

		// show upload dialog
		if (cls_variable.retrieveLockSetting("do_end_stk_dwn")) {
			showUploadDMSDialog(ctx,
					"Upload Transaction", "Upload Transaction?", act);
		}

			}	
	});
		
		TimeOutDialog.show();
		
		return true;
	}
	/**
	 *
	 * @param act
	 * @param selListener
	 * @param strVisitId
	 * @param isMega
	 */
	public void promptSelectCustomerDialog(final Activity act, final ISelectCustomerListener selListener,
			final String strVisitId, boolean isMega) {
		final Dialog customerDialog = new Dialog(act, R.style.dialog);
		customerDialog.setContentView(R.layout.select_customer_layout);
		boolean isSet = false;
		// Each new dialog starts in today's-plan mode, clearing any preplan state left by an
		// earlier dialog.
		isPreplan = false;
		int intSelectedIndex = 0;
		int intCounter = 0;
		Calendar today = Calendar.getInstance();
		final String strTodayDate = cls_format.formatShortDate(today.getTime());

		final LinearLayout linear_preplanFilter = (LinearLayout) customerDialog.findViewById(R.id.linear_preplanFilter);
		final ImageView img_Clear = (ImageView) customerDialog.findViewById(R.id.img_Clear);

		txt_dtFrom = (Button) customerDialog.findViewById(R.id.btn_datefrom);
		final Spinner spnRoute = (Spinner) customerDialog.findViewById(R.id.map_spnroute);
		linear_preplanFilter.setVisibility(View.GONE);
		img_Clear.setVisibility(View.GONE);

		final String strShowXFieldCustName = cls_variable.retrieveSetupSettingValue("xfield_custname");

		final ArrayList<Route> routeList = new ArrayList<Route>();

		Cursor csr = EchoPlusApp.getInstance().getCustomerDB().RetrieveRoute();
		if (csr.moveToFirst()) {
			do {
				Route route = new Route(csr.getString(csr.getColumnIndex("route_name")),
						csr.getString(csr.getColumnIndex("route_code")));
				routeList.add(route);
				
				// The default route is the first one whose non-empty start_date is on or before
				// today. The dates are compared as formatted short-date strings. If none
				// qualifies, index 0 stays selected.
				if (! isSet) {
					try {
						if (! cls_format.NullToEmpty(csr.getString(csr.getColumnIndex("start_date"))).equals("")) {
							if (cls_format.formatShortDateFrStr(cls_format.NullToEmpty(csr.getString(csr.getColumnIndex("start_date")))).compareTo(strTodayDate) <= 0) {
								// default route: the first one already started
								intSelectedIndex = intCounter;
								isSet = true;
							}
						}
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
				}
				
				intCounter ++;
				
			} while (csr.moveToNext());
			csr.close();
		}
		
		// "All" is appended after the database routes, so its index is count minus 1. The date
		// listener relies on that.
		final Route noRoute = new Route(act.getString(R.string.all), "all");
		routeList.add(noRoute);//all route
		ArrayAdapter<Route> routeAdapter = new ArrayAdapter<Route>(act, 
				android.R.layout.simple_dropdown_item_1line, routeList);
		spnRoute.setAdapter(routeAdapter);

		final ArrayList<ContactItem> customerList = new ArrayList<ContactItem>();

		AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				// First get route information.
				Cursor csr;
				String tmpDate = "";
				ArrayAdapter<Route> arAdapter = (ArrayAdapter<Route>) arg0.getAdapter();
				Route route = arAdapter.getItem(position);//get route position from spinner
				
				// In preplan mode the button's text is used as the filter date. It was set as
				// yyyy-MM-dd when the user picked a date.
				if(isPreplan== true){
					tmpDate = txt_dtFrom.getText().toString();
					csr = EchoPlusApp.getInstance().getCustomerDB().getCustList(route.getValue(), tmpDate, cls_variable.getCustomerSortString(),"",0,isPreplan);
				}
				else{

					img_Clear.setVisibility(View.GONE);
					csr = EchoPlusApp.getInstance().getCustomerDB().getCustList(route.getValue(), strTodayDate, cls_variable.getCustomerSortString(),"",0,isPreplan);
				}
				customerList.clear();

				if (csr.moveToFirst()) {
					do {
						String strCustName;
						
						// With the "xfield_custname" setting at "1", the display name joins name,
						// xfield_1 and xfield_2 with " - ". Example: "Shop A - X1 - X2". The
						// search box matches against this combined text.
						if ("1".equals(strShowXFieldCustName)) {
							strCustName = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_name"))).trim() + " - ";
							strCustName += cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("xfield_1"))).trim() + " - ";
							strCustName += cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("xfield_2"))).trim();
						}
						else {
							strCustName = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_name"))).trim();
						}
						
						// Only customer code and display name are filled. Contact fields stay
						// blank until a contact is resolved.
						ContactItem item = new ContactItem("", "",
								cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("cust_code"))), strCustName, "");
						customerList.add(item);
					} while (csr.moveToNext());
					csr.close();
				}
				ListView lvCustomer = (ListView) customerDialog.findViewById(R.id.customer_list);
				lvCustomer.setAdapter(new ContactItemAdapter(act, android.R.layout.simple_list_item_1, customerList));
				lvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						ContactItemAdapter customerAdapter = (ContactItemAdapter) arg0.getAdapter();
						ContactItem customerItem = customerAdapter.getItem(arg2);
						
						// A non-null result means exactly one contact, so selection and time-in
						// happen without a contact dialog.
						ContactItem item = cls_modules.checkIsSingleContactOnly(customerItem.getStrCustCode());//to init contact selection

						// Both the caller's listener and the instance listener are notified before
						// the time-in dialog, so the host screen shows the contact even if time-in
						// is then rejected.
						if (item != null) {
							ContactItem contact = new ContactItem(item.getStrContactCode(), item.getStrContactName(),
									customerItem.getStrCustCode(), customerItem.getStrCustName(), "");
							selListener.onNotifyContactSelected(contact);
							listener.onNotifyContactSelected(contact);
							showIsPhoneInAlertDialog(selListener, act, item.getStrCustCode(), customerItem.getStrCustName(), item.getStrContactCode(), item.getStrContactName(), strVisitId);
						}
						else {
							// more than one contact: let the user choose
							promptContact(act, customerItem.getStrCustName(), customerItem.getStrCustCode(), selListener, strVisitId);
							
						}
						customerDialog.dismiss();
					}
				});
						
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		};
		
		spnRoute.setOnItemSelectedListener(itemSelectedListener);
		spnRoute.setSelection(intSelectedIndex);// Set the default route (intSelectedIndex) in case other events not triggered.
		final Calendar myCalendar = Calendar.getInstance();
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				String myFormat = "yyyy-MM-dd";
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

				// The picked date is formatted with Locale.US so the digits stay ASCII whatever
				// the device locale.
				txt_dtFrom.setText(sdf.format(myCalendar.getTime()));
				UpdateDialog(img_Clear);
				// isPreplan is set before the route is moved to "All", so the reload this
				// selection triggers filters by the picked date.
				isPreplan = true;
				spnRoute.setSelection(spnRoute.getAdapter().getCount() -1);
				
				spnRoute.setEnabled(false);//disable spin selection because date already selected
				
			}
		};

		img_Clear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Returns to today's plan on the first route and re-enables the spinner. The clear
				// icon is hidden by the next non-preplan reload.
				isPreplan =false;
				
				spnRoute.setSelection(0);
				
				spnRoute.setEnabled(true);
				txt_dtFrom.setText("Select Date");
			}
		});
		
		if (isMega) {
			linear_preplanFilter.setVisibility(View.VISIBLE);
			
		
			txt_dtFrom.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							Calendar c = Calendar.getInstance();
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH);
							int day = c.get(Calendar.DAY_OF_MONTH);
						// Moves to route 0 before opening the picker. The date listener later
						// moves the selection to "All".
						spnRoute.setSelection(0);
						
							new DatePickerDialog(act, date,year, month, day).show();
				}});
		}
		
		AutoCompleteTextView actCustomer = (AutoCompleteTextView) customerDialog.findViewById(R.id.autp_complete_customer_search);
		actCustomer.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
				
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
				
			}

			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				ListView lvCustomer = (ListView) customerDialog.findViewById(R.id.customer_list);
				// Codes match as case-sensitive substrings and names as case-insensitive
				// substrings, both against the trimmed text. Example: "ab" matches the name
				// "Cabin" and the code "AB12" only through the name rule. Empty text restores the
				// full list.
				if (arg0.length() > 0) {
					ArrayList<ContactItem> filterList = new ArrayList<ContactItem>();
					
					for (ContactItem item : customerList) {
						if (item.getStrCustCode().contains(arg0.toString().trim()) || 
								item.getStrCustName().toLowerCase().contains(arg0.toString().trim().toLowerCase())) {
							filterList.add(item);
						}
					}
					
					lvCustomer.setAdapter(new ContactItemAdapter(act, android.R.layout.simple_list_item_1, filterList));
				}
				else {
					lvCustomer.setAdapter(new ContactItemAdapter(act, android.R.layout.simple_list_item_1, customerList));
				}
			}
		});
		
		customerDialog.show();
		// Keeps the keyboard hidden when the dialog opens, so the list is visible first.
		customerDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Shows the clear icon once a preplan date has been picked.
	 */
	public void UpdateDialog(ImageView img){
		img.setVisibility(View.VISIBLE);
	}
	
	/**
	 *
	 * @param act
	 * @param strCustName
	 * @param strCustCode
	 * @param selListener
	 * @param strVisitId
	 */
	public void promptContact(final Activity act, final String strCustName, final String strCustCode, final ISelectCustomerListener selListener,
			final String strVisitId) {
		final Dialog contactDialog = new Dialog(act, R.style.dialog);
		contactDialog.setContentView(R.layout.frm_mst_cust_contact);		
		final cls_datatable dtContact = new cls_datatable();

		// Column names added here must match those set in the department listener and read back as
		// cont_code and cont_name on click.
		dtContact.addAllColumns(new String[] {"cont_code", "cont_name", "speciality_name",
				"position_name", "tel_no_1", "xfield_1",
				"xfield_2", "visit_freq", "cont_class"});
		
		final Spinner spnDepartment = (Spinner) contactDialog.findViewById(R.id.spn_mst_cust_department);
		final ArrayList<String> department = new ArrayList<String>();
	
		Cursor csr = EchoPlusApp.getInstance().getCustomerDB().RetrieveContactInfo(strCustCode);
		if (csr.moveToFirst()) {
			do {
				if (csr.getString(csr.getColumnIndex("dept_name")) != null) {
					department.add(csr.getString(csr.getColumnIndex("dept_name")));
				}
			} while (csr.moveToNext());
			csr.close();
		}

		department.add(act.getString(R.string.mst_cust_all_department));
		
		final ListView lvContact = (ListView) contactDialog.findViewById(R.id.lv_mst_cust_contact);
		
		final ContactAdapter adpContact = new ContactAdapter(act, dtContact, 3);
		lvContact.setAdapter(adpContact);
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_dropdown_item_1line, department);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnDepartment.setAdapter(adapter);
		spnDepartment.setSelection(department.size() - 1);
		
		AdapterView.OnItemSelectedListener deptSelectedListener = new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// The table is cleared and refilled in place, then the adapter built on it is
				// notified.
				dtContact.clear();
				Cursor csr;
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) arg0.getAdapter();
				// The "all" entry is recognised by comparing its display text with the string
				// resource, not by position.
				if (adapter.getItem(arg2).equals(act.getString(R.string.mst_cust_all_department))) {
					csr = EchoPlusApp.getInstance().getCustomerDB().RetrieveContactAll(strCustCode, cls_variable.getContSortString());
				}
				else {
					csr = EchoPlusApp.getInstance().getCustomerDB().RetrieveContact(adapter.getItem(arg2), strCustCode, cls_variable.getContSortString());
				}
				if (csr.moveToFirst()) {
					do {
						cls_datatable.cls_datarow dr = dtContact.newRow();
						dr.set("cont_code", csr.getString(csr.getColumnIndex("cont_code")));
						dr.set("cont_name", csr.getString(csr.getColumnIndex("cont_name")));
						dr.set("speciality_name", csr.getString(csr.getColumnIndex("speciality_name")));
						dr.set("position_name", csr.getString(csr.getColumnIndex("position_name")));
						dr.set("tel_no_1", csr.getString(csr.getColumnIndex("tel_no_1")));
						dr.set("xfield_1", csr.getString(csr.getColumnIndex("xfield_1")));
						dr.set("xfield_2", csr.getString(csr.getColumnIndex("xfield_2")));
						dr.set("visit_freq", csr.getString(csr.getColumnIndex("visit_freq")));
						dr.set("cont_class", csr.getString(csr.getColumnIndex("cont_class")));
						dtContact.add(dr);
					} while (csr.moveToNext());
					csr.close();
				}
				adpContact.notifyDataSetChanged();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		};
		//department
		spnDepartment.setOnItemSelectedListener(deptSelectedListener);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ContactAdapter adapter = (ContactAdapter) arg0.getAdapter();
				cls_datatable.cls_datarow dr = (cls_datatable.cls_datarow)adapter.getItem(arg2);
								
				ContactItem item = new ContactItem(dr.get("cont_code"),
						dr.get("cont_name"), strCustCode, strCustName, "");
				selListener.onNotifyContactSelected(item);
				listener.onNotifyContactSelected(item);
				showIsPhoneInAlertDialog(selListener, act, strCustCode, strCustName, dr.get("cont_code"), dr.get("cont_name"), strVisitId);
				
				contactDialog.dismiss();
			}
		});
		
		contactDialog.show();
	}

	/**
	 *
	 * @param strCustCode
	 * @param custName
	 * @param strContCode
	 * @param contName
	 * @param act
	 * @param selListener
	 * @param strVisitId
	 */
	public void startTimeInForCustomer(String strCustCode, String custName, String strContCode, String contName, final Activity act,
									   final ISelectCustomerListener selListener,
									   final String strVisitId) {

		// Skips both selection dialogs when customer and contact are already known. It does the
		// same notifications and time-in prompt as a list pick.
		ContactItem item = new ContactItem(strContCode, contName, strCustCode, custName, "");
		selListener.onNotifyContactSelected(item);
		listener.onNotifyContactSelected(item);
		showIsPhoneInAlertDialog(selListener, act, strCustCode, custName, strContCode, contName, strVisitId);
		
	}

	/**
	 *
	 * @param activity
	 */
	public void initRetrieveDraftDialog(Activity activity) {
		
		// Any existing fragment with the tag is removed before a fresh one is added, so only one
		// retrieve-draft fragment stays attached.
		FragmentManager fm = activity.getFragmentManager();
		RetrieveDraftFragment retDraftFragment = (RetrieveDraftFragment) fm.findFragmentByTag("RET_DRAFT_FRAGMENT");
		
		if (retDraftFragment != null) {
			fm.beginTransaction().remove(retDraftFragment).commit();
		}
		
		retDraftFragment = new RetrieveDraftFragment();
		fm.beginTransaction().add(retDraftFragment, "RET_DRAFT_FRAGMENT").commit();
	}
	
	/**
	 * This is to check if the customer only has one contact.
	 * @param strCustCode - Customer code
	 * @return - Return contact item, else return null.
	 */
	public static ContactItem checkIsSingleContactOnly(String strCustCode) {
		// Returns a contact only when the customer has exactly one contact row. Zero rows, several
		// rows or any exception give null. The customer name in the returned item is blank, so
		// callers supply their own.
		ContactItem item = null;
			
		try {
			Cursor csr = EchoPlusApp.getInstance().getCustomerDB().RetrieveContactAll(strCustCode, cls_variable.getContSortString());
			if (csr != null) {
				if (csr.getCount() == 1) {
					csr.moveToFirst();
					
					item = new ContactItem(csr.getString(csr.getColumnIndex("cont_code")),
							csr.getString(csr.getColumnIndex("cont_name")), strCustCode, "", "");
				}
				csr.close();
			}
		}
		catch (Exception e) {
			
		}
		
		return item;
	}
	
	/**
	 * Check if time in started.
	 * @return
	 */
	public boolean isTimeInStarted() {
		return isTimeInStarted;
	}
	
	/**
	 * This is to show the is phone in alert dialog.
	 * @param act - Activity instance.
	 * @param strCustCode - Customer code
	 * @param strCustName - Customer name
	 * @param strContCode - Contact code
	 * @param strContName - Contact name
	 * @param strVisitId - Visit ID
	 */
	public void showIsPhoneInAlertDialog(final ISelectCustomerListener selListener, final Activity act, final String strCustCode, 
			final String strCustName, final String strContCode, final String strContName, final String strVisitId) {
		DialogInterface.OnClickListener alertDialogListener;
		boolean blnShowDiffRouteAlert;
		View.OnClickListener dateBbtn;

		boolean isPhoneInLock = "1".equals(cls_variable.retrieveSetupSettingValue("phonein_lock"));
		boolean backDateSetting = "1".equals(cls_variable.retrieveSetupSettingValue("back_date"));
		
		if (isPhoneInLock && (! backDateSetting)) {
			strPhoneInd = "V";
			
			// An empty visit ID gets a new VISIT number. A given ID is reused, which lets
			// startTimeIn detect a repeat time-in.
			if (strVisitId.isEmpty()) {
				visitId = cls_gen_txn_no.GenTxnNo("VISIT");
			}
			else {
				visitId = strVisitId;
			}						
			
			Calendar calDate = Calendar.getInstance();							
			calDate.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
			calDate.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
			calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));
			
			
			startTimeIn(act, act, strCustCode, strCustName, strContCode, strContName, visitId, "", "N", strBackDate, strPhoneInd);
			selListener.onNotifyVisitInfoUpdated(visitId, strPhoneInd, strBackDate);
			listener.onNotifyVisitInfoUpdated(visitId, strPhoneInd, strBackDate);
		} 
		else {
			alertDialogListener = new AlertDialog.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					AlertDialog dialog = (AlertDialog) arg0;

					strPhoneInd = "V";
					CheckBox phoneInCheckBox = (CheckBox) dialog.findViewById(R.id.phone_in_chkbox);
					
					// The checkbox is read only when visible. When phone-in is locked it is hidden
					// and the visit stays "V".
					if (phoneInCheckBox.getVisibility() == View.VISIBLE) {
						if (phoneInCheckBox.isChecked()) {
							strPhoneInd = "P";
						}
						else {
							strPhoneInd = "V";
						}
					}
					
					if (strVisitId != null && !strVisitId.isEmpty()) {
						visitId = strVisitId;
					}
					else {
						visitId = cls_gen_txn_no.GenTxnNo("VISIT");
					}

					// With back dates off, the date set by showTimeInSelectionAlertDialog is
					// dropped, so the visit is not back-dated.
					if (!backDateSetting) {
						strBackDate = "";
					}
					
					// Publishes the chosen back date through cls_variable before time-in, so other
					// screens can read it.
					cls_variable.str_SelectedBackDate = strBackDate;
					startTimeIn(act, act, strCustCode, strCustName, strContCode, strContName, visitId, "", "N", strBackDate, strPhoneInd);
					selListener.onNotifyVisitInfoUpdated(visitId, strPhoneInd, strBackDate);
					listener.onNotifyVisitInfoUpdated(visitId, strPhoneInd, strBackDate);
				}

			};
			
			dateBbtn = new View.OnClickListener() {

				public void onClick(final View arg0) {
					DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Calendar calDate = Calendar.getInstance();

							calDate.set(Calendar.YEAR, year);
							calDate.set(Calendar.MONTH, monthOfYear);
							calDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							String strDate;

							Calendar today = Calendar.getInstance();
							today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));

							// A picked date is compared with the current moment. Picking tomorrow
							// gives a warning and resets the back date and button to today.
							// Picking today or earlier is accepted as chosen.
							if (calDate.getTime().after(today.getTime())) {
								cls_dialog.Warning(act, "Future date is not allow for back date.");
								today = Calendar.getInstance();
								strBackDate = cls_format.formatLongDate(today);
								strDate = cls_format.formatShortDate(today);

								((Button) arg0).setText(strDate);
							} 
							else {
								strBackDate = cls_format.formatLongDate(calDate);
								strDate = cls_format.formatShortDate(calDate);

								((Button) arg0).setText(strDate);
							}
						}
					};

					Calendar calDate = Calendar.getInstance();
					new DatePickerDialog(act, callBack, calDate.get(Calendar.YEAR), calDate.get(Calendar.MONTH), calDate.get(Calendar.DAY_OF_MONTH)).show();

				}

			};
		
			this.showTimeInSelectionAlertDialog(act, alertDialogListener, dateBbtn);
		}
		
		// The route alert check runs whichever branch was taken. In the dialog branch it appears
		// before the user presses OK.
		blnShowDiffRouteAlert = "1".equals(cls_variable.retrieveSetupSettingValue("route_date_diff_alert"));
		if (! strCustCode.equals("")) {
			if (! new cls_txn().getRouteNotification(strCustCode)) {
				if (blnShowDiffRouteAlert) {
					cls_dialog.Info(act, act.getString(R.string.diff_route));
				}
			}
		}
	}
	
	/**
	 * This is to show a dialog for time in selection.
	 * @param act - Activity instance
	 * @param okBtnListener - Alert dialog ok listener
	 * @param dateBtnListener - Date button listener
	 */
	public void showTimeInSelectionAlertDialog(Activity act, DialogInterface.OnClickListener okBtnListener, View.OnClickListener dateBtnListener) {
		// Builds the time-in dialog. The phone-in checkbox is hidden when locked, and the
		// back-date button shows only when back dates are on. It is not cancelable, so only OK
		// closes it and time-in always follows.
		AlertDialog isPhoneInDialog;
		boolean isPhoneInLock = "1".equals(cls_variable.retrieveSetupSettingValue("phonein_lock"));
		boolean backDateSetting = "1".equals(cls_variable.retrieveSetupSettingValue("back_date"));
		
		View timeInDialog = ((LayoutInflater) act.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_in_dialog_layout, null); 
		
		if (isPhoneInLock) {
			timeInDialog.findViewById(R.id.phone_in_chkbox).setVisibility(View.GONE);
		}
		else {
			timeInDialog.findViewById(R.id.phone_in_chkbox).setVisibility(View.VISIBLE);
		}
		
		Button backDateBtn = (Button) timeInDialog.findViewById(R.id.backdate_btn);
		
		if (backDateSetting) {
			backDateBtn.setVisibility(View.VISIBLE);
		}
		else {
			backDateBtn.setVisibility(View.GONE);
		}
		
		Calendar calDate = Calendar.getInstance();
		
		calDate.set(Calendar.YEAR, calDate.get(Calendar.YEAR));
		calDate.set(Calendar.MONTH, calDate.get(Calendar.MONTH));
		calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));
		
		String strDate = cls_format.formatShortDate(calDate);
		// strBackDate is preset to today in long format each time the dialog opens. The OK
		// listener clears it again when back dates are off.
		strBackDate = cls_format.formatLongDate(calDate);
		backDateBtn.setText(strDate);
		
		backDateBtn.setOnClickListener(dateBtnListener);
		
		isPhoneInDialog = new AlertDialog.Builder(act)
	                     .setView(timeInDialog)
	                     .setPositiveButton("OK", okBtnListener)
	                     .setTitle("Time In")
	                     .create();
		isPhoneInDialog.setCancelable(false);
		isPhoneInDialog.show();
	
	}
	
	/**
	 * This is to show the end visit dialog.
	 * @param act - Activity instance
	 * @param ctx - Context instance
	 * @param endVisitMessage - Message to display, may be null
	 * @param strCustCode - Customer code
	 * @param strCustName - Customer name
	 * @param strContCode - Contact code
	 * @param strContName - Contact name
	 * @param strVisitId - Visit ID
	 */
	public void showEndVisitDialog(final Activity act, final Context ctx, String endVisitMessage,
			final String strCustCode, final String strCustName, final String strContCode, 
			final String strContName, final String strVisitId, final String strType) {
				
		final Dialog endVisitDialog = new Dialog(ctx, R.style.dialog);

		endVisitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		endVisitDialog.setContentView(R.layout.preplan_end_visit_dialog);
		
		if (endVisitMessage != null) {
			TextView message = (TextView) endVisitDialog.findViewById(R.id.message);
			message.setText(endVisitMessage);
		}
		
		Button btnCancel = (Button) endVisitDialog.findViewById(R.id.txn_so_btn_cancel);
		Button endVisitBtn = (Button) endVisitDialog.findViewById(R.id.btn_end_visit);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {				
				endVisitDialog.cancel();
			}
		});
		
		endVisitBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {				
				// Calls the shared instance from cls_menu_new rather than this, so the visit state
				// checked is that instance's. No transaction dialog is passed, and this dialog
				// closes as soon as the time-out dialog opens.
				cls_menu_new.getClsModules().timeOut(act, ctx, null, strCustCode, strCustName, strContCode, 
						strContName, strVisitId, strType);
				endVisitDialog.dismiss();
			}
		});
						
		endVisitDialog.show();
	}
	
	
	/**
	 *
	 * @param act
	 * @param strVisitId
	 */
	public void showGPSLocationDialog(Activity act, String strVisitId) {
		// Shows the time-in coordinates and GPS time stored for the visit. Concatenating with ""
		// turns the numeric values into text.
		Dialog gpsLocationDialog = new Dialog(act);
		gpsLocationDialog.setContentView(R.layout.gps_loc_layout);
		gpsLocationDialog.setTitle(R.string.gps_info);	
		gpsLocationDialog.setCanceledOnTouchOutside(true);
		
		TextView  longitude, latitude , gpsTime;
		GPSLocationItem data = EchoPlusApp.getInstance().getTxnDB().getTimeInGPSData(strVisitId);
		
		longitude = (TextView) gpsLocationDialog.findViewById(R.id.cur_longitude_val);
		longitude.setText("" + data.getLongitude());
		latitude = (TextView) gpsLocationDialog.findViewById(R.id.cur_latitude_val);
		latitude.setText("" + data.getLatitude());
		gpsTime = (TextView) gpsLocationDialog.findViewById(R.id.cur_gps_time_val);
		gpsTime.setText(data.getGPSTime());
		gpsLocationDialog.show();
	}
	
	/**
	 * Show the last visit transaction summary for a selected customer. 
	 * @param strCustCode - Customer code
	 */
	public void showLastHistoryInfo(Activity act, String strCustCode) {
		Dialog dialog;
		final LinearLayout container;
		WindowManager.LayoutParams lp;
		
		// Each map entry becomes one row, with the key as label and the value in a disabled field,
		// in the map's iteration order.
		Map<String, String> historyDataList = cls_customer.getLastVisitHist(strCustCode);
		
		container = new LinearLayout(act);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		container.setOrientation(LinearLayout.VERTICAL);
		
		dialog = new Dialog(act, R.style.dialog);
		lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(container);
		
		for (Map.Entry<String, String> entry : historyDataList.entrySet()) {
			View lastHistoryView = act.getLayoutInflater().inflate(R.layout.cust_dtl_last_hist_item, null);
			lastHistoryView.setBackgroundResource(R.drawable.customer_item_bg);
			
			TextView tv = (TextView) lastHistoryView.findViewById(R.id.item);
			tv.setText(entry.getKey());
			EditText et = (EditText) lastHistoryView.findViewById(R.id.value);
			et.setEnabled(false);
			et.setText(entry.getValue());
			container.addView(lastHistoryView);
		}
		
		dialog.show();
		// Width MATCH_PARENT and height WRAP_CONTENT are applied to the window after show().
		dialog.getWindow().setAttributes(lp);
		
	}

	/**
	 * Thin wrapper. The callers in this class pass the date as a short-date string for today.
	 */
	public boolean isCheckFACTTrn(String custCode,String currentdate) {
		boolean blnFactFound = EchoPlusApp.getInstance().getTxnDB().CheckFACTTxn(custCode,currentdate);

		return  blnFactFound;
	}
	public boolean isCheckORDTxn(String custCode,String currentdate) {
		boolean blnOrderFound = EchoPlusApp.getInstance().getTxnDB().isCheckORDTxn(custCode,currentdate);

		return blnOrderFound;
	}


	public boolean isPhotoCaptured_CheckTable(String custCode,String currentdate) {
		boolean blnPhotoFound = EchoPlusApp.getInstance().getTxnDB().isPhotoCaptured(custCode,currentdate);

		return blnPhotoFound;
	}

	/**
	 * Shows the current end-visit photo, if the stored path decodes, in a capture dialog with only
	 * the first camera button. Tapping it launches the camera with a file named after customer and
	 * visit under external storage, under request code 990. isPhotoCaptured is set when the camera
	 * launches. A long press asks to replace the image and, on yes, resets only the two icons.
	 */
	public void photoCaptureForDtl(final String strCustCode, final String strVisitId,
								   final Activity act,final ImageView img) {
		Bitmap btnPhoto;
		int scrWidth;
		int scrHeight;

		final Dialog dlgImg = new Dialog(act, R.style.dialog);
		dlgImg.setContentView(R.layout.frm_dlg_item_img);

		TextView tvClose = (TextView) dlgImg.findViewById(R.id.tvClose);

		final ImageButton imgBtnCamera = (ImageButton) dlgImg.findViewById(R.id.imgBtnCamera);
		ImageButton imgBtnCamera02 = (ImageButton) dlgImg.findViewById(R.id.imgBtnCamera02);
		imgBtnCamera02.setVisibility(View.GONE);
		ImageButton imgBtnCamera03 = (ImageButton) dlgImg.findViewById(R.id.imgBtnCamera03);
		imgBtnCamera03.setVisibility(View.GONE);
		btnPhoto = BitmapFactory.decodeFile(cls_menu_new.strEndVisit_photoURI);
		if (btnPhoto != null) {
			scrWidth = 480;
			scrHeight = 320;
			btnPhoto = Bitmap.createScaledBitmap(btnPhoto, scrWidth,scrHeight, true);
			imgBtnCamera.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imgBtnCamera.setImageBitmap(btnPhoto);
		}
		imgBtnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isPhotoCaptured = true;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The path is saved in cls_menu_new before the camera starts, so timeOut and later
				// previews read the same file.
				cls_menu_new.strEndVisit_photoURI = Environment.getExternalStorageDirectory()+"/EchoPlus/Detailing/" +
						strCustCode +"_"+strVisitId+".jpg";
				File photo = new File(cls_menu_new.strEndVisit_photoURI);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				act.startActivityForResult(intent, 990);
				dlgImg.dismiss();
			}
		});


		imgBtnCamera.setOnLongClickListener(new View.OnLongClickListener(){

			public boolean onLongClick(View arg0) {
				AlertDialog dialog = new AlertDialog.Builder(act)
						.setTitle("End Visit Image")
						.setMessage("You sure you want to delete this image and capture new image ?")
						.setNegativeButton(act.getResources().getString(R.string.no2), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface arg0, int arg1) {
														arg0.dismiss();
													}
												}).setPositiveButton(act.getResources().getString(R.string.yes2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								imgBtnCamera.setImageResource(R.drawable.addimg);//remove existing img
								img.setImageResource(R.drawable.ic_menu_camera);
							}
						}).create();

				dialog.show(); return false;


			}

		});
		tvClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_close, 0);
		tvClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlgImg.cancel();
			}
		});

		dlgImg.setCancelable(true);
		dlgImg.show();
	}

	/**
	 * Spinner entry for time-out reasons. toString returns the label, which ArrayAdapter displays,
	 * while getValue gives the reason code written to reason_code.
	 */
	private class reason {

		private String mText;
		private String mValue;
		
		public reason(String text, String value) {
			mText = text;
			mValue = value;
		}
		
		public String getValue() {
			return mValue;
		}
		
		public void setValue(String value) {
			mValue = value;
		}
		
		public String getText() {
			return mText;
		}
		
		public void setText(String mText) {
			this.mText = mText;
		}
		
		@Override
		public String toString() {
			return mText;
		}
	}
	
	/**
	 * GPS listener. The fix is written through setGPSLocation only while a time-in is active.
	 * Exceptions are dropped so a failed write does not reach the location service.
	 */
	public class EPLocationListener implements LocationListener {

		public void onLocationChanged(Location arg0) {
			// Only the first location received is kept.
			try {
				if (arg0 != null) {
					if (location == null) {
						location = arg0;
						if (isTimeInStarted) {
							setGPSLocation();
						}
					}
				}
			}
			catch (Exception e) {
				
			}
		}

		public void onProviderDisabled(String provider) {
			
		}

		public void onProviderEnabled(String provider) {
			
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
	}
	
	/**
	 * Network-provider listener. It keeps only the first fix in wifiLocation and calls
	 * setGPSLocation during an active time-in, which prefers the GPS fix whenever one exists.
	 */
	public class EPWifiLocationListener implements LocationListener {

		public void onLocationChanged(Location arg0) {
			try {
				if (arg0 != null) {
					if (wifiLocation == null) {
						wifiLocation = arg0;
						if (isTimeInStarted) {
							setGPSLocation();
						}
					}
				}
			}
			catch (Exception e) {
				
			}
		}

		public void onProviderDisabled(String provider) {
			
		}

		public void onProviderEnabled(String provider) {
			
			
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
	}

	
	/**
	 * Yes handler of the upload prompt. It names the daily time summary table as the only table to
	 * upload and passes it to cls_upload_individual_table.
	 */
	private class DMSPositiveOnClick implements DialogInterface.OnClickListener {

		private Context dlctx;
		private Activity dlact;
		
		public DMSPositiveOnClick(Context actx, Activity atx) {

			this.dlctx = actx;
			this.dlact = atx;
		}

		public void onClick(DialogInterface arg0, int arg1) {
			
			Toast.makeText(this.dlctx, "Upload", Toast.LENGTH_SHORT).show();
			ArrayList<String> toBeUploaded = new ArrayList<String>();
			
			toBeUploaded.add("TBL_TXN_DAILY_TIME_SUMM");
			
				cls_upload_individual_table objUpload;
				objUpload = new cls_upload_individual_table(toBeUploaded, this.dlctx, this.dlact);
				objUpload.Upload();
			
		}
	}

	/**
	 * No handler of the upload prompt. It only shows a toast, and the stored context and activity
	 * are not otherwise used.
	 */
	private class DMSNegativeOnClick implements DialogInterface.OnClickListener {

		private Context dlctx;
		private Activity dlact;

		public DMSNegativeOnClick(Context actx, Activity atx) {

			this.dlctx = actx;
			this.dlact = atx;
		}

		public void onClick(DialogInterface arg0, int arg1) {

			Toast.makeText(this.dlctx, "No Upload", Toast.LENGTH_SHORT).show();
		}
	}
}

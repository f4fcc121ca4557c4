package dravelix_transferAuto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import bradelio.cls_read_xml;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import dkshcssc.printer.ZebraPrinterActivity;

import dravelix.object.TOProductItem;

import dravelix_transferAuto.sql.DBHelperTransferAuto;

import ep_next.com.R;

import obvitia.cls_format;

import pridetor.cls_dialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Transfer auto (module 9990): the driver gets a transfer order (TO) from the server by its number,
 * checks its lines and confirms them onto the van (TBL_TXN_VANGR, uploaded later), then can print
 * them. On opening, the lines already received today are listed.
 */
public class RtmTransferAuto extends Activity {

	private EditText edtxt_toNo;
	private Button btnSearch, btnConfirm, btnPrint;
	private TextView txt_genetatedDocNum;
	private ListView lvTransferAutoRecords;
	private ArrayList<TOProductItem> arrProductList = new ArrayList<TOProductItem>();
	private TransferAutoAdapter adapter;
	// True while the list holds a TO fetched from the server and not yet confirmed.
	private boolean bNewTO = false;
	private Handler MHandler;
	private ProgressDialog progress;
	private String strToday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtm_transfer_auto);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		MHandler = new Handler();
		edtxt_toNo = (EditText) findViewById(R.id.edtxt_toNo);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnConfirm = (Button) findViewById(R.id.btnSave);
		btnPrint = (Button) findViewById(R.id.btnPrint);
		txt_genetatedDocNum = (TextView) findViewById(R.id.genetatedDocNum);
		lvTransferAutoRecords = (ListView) findViewById(R.id.lvTransferAutoRecords);
		TextView txt_date = (TextView) findViewById(R.id.txt_datefrom);

		strToday = cls_format.convertDateToReqFormat(Calendar.getInstance(), "yyyy-MM-dd");
		txt_date.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()));

		adapter = new TransferAutoAdapter();
		lvTransferAutoRecords.setAdapter(adapter);
		loadReceivedList();

		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getTO(edtxt_toNo.getText().toString().trim());
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmTO();
			}
		});

		btnPrint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentZebraPrinting = new Intent(RtmTransferAuto.this, ZebraPrinterActivity.class);
				intentZebraPrinting.putExtra("ReportType", getZebraPrintData());
				startActivity(intentZebraPrinting);
			}
		});
	}

	/** Lists the lines already on the van for today's TOs; the last transfer number is shown. */
	private void loadReceivedList() {
		try {
			arrProductList = DBHelperTransferAuto.getTransferAutoList(strToday);
			bNewTO = false;
			adapter.notifyDataSetChanged();
			btnConfirm.setEnabled(false);
			btnPrint.setEnabled(arrProductList.size() > 0);
			if (arrProductList.size() > 0) {
				txt_genetatedDocNum.setText(arrProductList.get(arrProductList.size() - 1).getStrTxnNo());
			} else {
				txt_genetatedDocNum.setText("");
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "RtmTransferAuto.loadReceivedList:" + ex.getMessage());
		}
	}

	/** Fetches the TO's lines from the server on a worker thread and lists them for confirming. */
	private void getTO(final String strToNo) {
		if (strToNo.length() == 0) {
			cls_dialog.Warning(this, getString(R.string.rtm_enter_to_no));
			return;
		}
		if (DBHelperTransferAuto.isTOReceived(strToNo)) {
			cls_dialog.Warning(this, getString(R.string.rtm_to_received));
			return;
		}
		progress = ProgressDialog.show(this, "", getString(R.string.rtm_get_to), true, false);
		new Thread(new Runnable() {
			public void run() {
				ArrayList<TOProductItem> list = new ArrayList<TOProductItem>();
				String strError = null;
				try {
					cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();
					cls_properties.URL = cls_read_xml.AuthURL();
					cls_comsvr objComSvr = new cls_comsvr();
					byte[] byteTO = objComSvr.GetToDetail(strToNo);
					if (byteTO != null && byteTO.length > 0) {
						list = objComSvr.GetTOFromXML(byteTO);
					}
				} catch (Exception ex) {
					strError = "RtmTransferAuto.getTO:" + ex.getMessage();
				}
				final ArrayList<TOProductItem> listTO = list;
				final String strErr = strError;
				MHandler.post(new Runnable() {
					public void run() {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						if (strErr != null) {
							cls_dialog.Err(RtmTransferAuto.this, strErr);
						} else if (listTO.size() == 0) {
							cls_dialog.Warning(RtmTransferAuto.this, getString(R.string.ar_lv_norecord));
						} else {
							arrProductList = listTO;
							bNewTO = true;
							adapter.notifyDataSetChanged();
							txt_genetatedDocNum.setText("");
							btnConfirm.setEnabled(true);
							btnPrint.setEnabled(false);
						}
					}
				});
			}
		}).start();
	}

	/** Keeps the fetched TO on the van under a new transfer number. */
	private void confirmTO() {
		if (!bNewTO || arrProductList.size() == 0) {
			cls_dialog.Warning(this, getString(R.string.txn_mss_nothing_to_save));
			return;
		}
		try {
			String strTxnNo = DBHelperTransferAuto.getTrnNo();
			if (DBHelperTransferAuto.saveTransferAuto(arrProductList, strTxnNo)) {
				// The TRN_AUTO counter moves on only after a successful save.
				cls_gen_txn_no.UpdateTxnNo("TRN_AUTO");
				bNewTO = false;
				adapter.notifyDataSetChanged();
				txt_genetatedDocNum.setText(strTxnNo);
				edtxt_toNo.setText("");
				btnConfirm.setEnabled(false);
				btnPrint.setEnabled(true);
				cls_dialog.Info(this, getString(R.string.rtm_transfer_saved) + " " + strTxnNo);
			} else {
				cls_dialog.Warning(this, getString(R.string.strNoDataSave));
			}
		} catch (Exception ex) {
			cls_dialog.Err(this, "RtmTransferAuto.confirmTO:" + ex.getMessage());
		}
	}

	/** The listed lines as a Zebra (CPCL) label, in the layout of the other RTM reports. */
	private String getZebraPrintData() {
		StringBuilder strPrintData = new StringBuilder();
		String strDate = new SimpleDateFormat("dd/MM/yyyy 'TIME' hh:mm a", Locale.ENGLISH).format(new Date());
		int intLen = 160;
		strPrintData.append("! 0 200 200 # 1 \r\nENCODING CASHVAN \r\nSETMAG 1 1 \r\nT CASHVAN.CPF 0 0 5 DATE " + strDate
				+ " \r\nT CASHVAN.CPF 0 430 10 S/M " + cls_variable.getSalesmanCode()
				+ " \r\nT CASHVAN.CPF 0 170 40 Transfer Auto Report \r\nT CASHVAN.CPF 0 0 70 Trn : "
				+ txt_genetatedDocNum.getText().toString().trim()
				+ " \r\nT CASHVAN.CPF 0 0 100 -------------------------------------------------------------------------------- \r\n"
				+ "T CASHVAN.CPF 0 20 130 TO / Code \r\nT CASHVAN.CPF 0 340 130 Qty \r\nT CASHVAN.CPF 0 430 130 Batch \r\n");
		for (TOProductItem item : arrProductList) {
			String strName = item.getStrPrdName();
			if (strName.length() > 35) {
				strName = strName.substring(0, 34);
			}
			strPrintData.append("T CASHVAN.CPF 0 20 " + intLen + " " + item.getStrToNo() + " " + item.getStrPrdCode() + " \r\n");
			intLen = intLen + 30;
			strPrintData.append("T CASHVAN.CPF 0 20 " + intLen + " " + strName + " \r\n");
			intLen = intLen + 30;
			strPrintData.append("T CASHVAN.CPF 0 340 " + intLen + " " + item.getStrQty() + " "
					+ DBHelperTransferAuto.getThaiUOM(item.getStrUOM(), item.getStrPrdCode())
					+ " \r\nT CASHVAN.CPF 0 430 " + intLen + " " + item.getStrBatchNo() + " \r\n");
			intLen = intLen + 30;
		}
		strPrintData.append("T CASHVAN.CPF 0 0 " + intLen + " -------------------------------------------------------------------------------- \r\n");
		intLen = intLen + 30;
		strPrintData.append("T CASHVAN.CPF 0 0 " + intLen + " Total Record : " + arrProductList.size() + " Record(s) \r\n");
		intLen = intLen + 30;
		strPrintData.append("ENCODING ASCII \r\nPRINT \r\n");
		intLen = intLen + 120;
		// replace the '#' label height placeholder in the header with the final height
		strPrintData.replace(12, 13, String.valueOf(intLen));
		return strPrintData.toString();
	}

	/** One row a TO line: TO and item, product, quantity with UOM, batch and status. */
	private class TransferAutoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrProductList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrProductList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.rtm_transfer_auto_item, null);
			}
			TOProductItem item = arrProductList.get(position);
			((TextView) convertView.findViewById(R.id.txt_toNo)).setText(item.getStrToNo() + " / " + item.getStrTOItemNo());
			((TextView) convertView.findViewById(R.id.txt_prdCode)).setText(item.getStrPrdCode());
			((TextView) convertView.findViewById(R.id.txt_prdName)).setText(item.getStrPrdName());
			((TextView) convertView.findViewById(R.id.txt_qty)).setText(item.getStrQty());
			((TextView) convertView.findViewById(R.id.txt_uom)).setText(item.getStrUOM());
			((TextView) convertView.findViewById(R.id.txt_batchNo)).setText(item.getStrBatchNo());
			((TextView) convertView.findViewById(R.id.txt_status)).setText(item.getStrStatus());
			return convertView;
		}
	}
}

package dkshcssc.printer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import beldetix.cls_variable;

import ep_next.com.R;

import pridetor.cls_dialog;

import printer_standin.ZebraPrinter;

/**
 * Prints one Zebra (CPCL) job. Callers put the whole label text in the "ReportType" extra; the
 * screen shows it and Print sends it to the printer, here the stand-in that keeps each job as a
 * text file in the app's Print folder.
 */
public class ZebraPrinterActivity extends Activity {

	private String strPrintData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zebra_printer);

		Bundle bdData = getIntent().getExtras();
		if (bdData != null) {
			strPrintData = bdData.getString("ReportType", "");
		}

		TextView txtPrintData = (TextView) findViewById(R.id.txt_print_data);
		txtPrintData.setText(strPrintData);

		Button btnPrint = (Button) findViewById(R.id.btnPrint);
		btnPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
	}

	private void print() {
		try {
			File file = new ZebraPrinter(cls_variable.EP_FOLDER + "Print/").print(strPrintData);
			cls_dialog.Info(this, getString(R.string.rtm_printed_to) + " " + file.getPath());
		} catch (Exception ex) {
			cls_dialog.Err(this, "ZebraPrinterActivity.print:" + ex.getMessage());
		}
	}
}

/*
 * Header remarks of an SFMS transaction. cls_sfms puts the current text in
 * cls_properties.SfmsRemarksHeader and opens this screen with request 10; OK writes the edited
 * text back there and returns RESULT_OK, which makes cls_sfms show it.
 */
package braberia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cyroza.cls_properties;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_sfms_header_remarks extends EPActivityBase implements View.OnClickListener {

	EditText txtHdrRemarks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_sfms_header_remarks);
		txtHdrRemarks = (EditText) findViewById(R.id.txt_sfms_hdr_remarks);
		txtHdrRemarks.setText(cls_properties.SfmsRemarksHeader == null ? "" : cls_properties.SfmsRemarksHeader);
		((Button) findViewById(R.id.btn_sfms_hdr_remarks_ok)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_sfms_hdr_remarks_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sfms_hdr_remarks_ok) {
			cls_properties.SfmsRemarksHeader = txtHdrRemarks.getText().toString();
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}

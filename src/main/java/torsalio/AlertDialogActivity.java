/*
 * Shows a title-less screen with two text sections, remarks and reminder, filled from the REMARKS
 * and REMINDER intent extras. Each section is hidden when its text is null or empty, so the screen
 * shows both sections, one of them, or neither.
 */
package torsalio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import ep_next.com.R;

import revamp.EPActivityBase;

public class AlertDialogActivity extends EPActivityBase{
    private String remarks="";
    private String reminder="";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.remark_reminder_layout);
	    // Keeps the soft keyboard closed when the screen opens, even though the text is placed in
	    // EditText fields.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent data=this.getIntent();
		// Without extras both fields stay "", so both sections end up hidden.
		if (data!=null && data.getExtras()!=null)
		{
			Bundle info=data.getExtras();
			remarks=info.getString("REMARKS","");
			reminder=info.getString("REMINDER","");
		}
		  
		LinearLayout linlay=(LinearLayout)findViewById(R.id.remark_layout);
		// A section is shown only for non-empty text; for example, a REMARKS value of "" sets the
		// remark layout to GONE, which also frees the space it would take.
		if(remarks!=null && remarks.length()>0){
			linlay.setVisibility(View.VISIBLE);
		    EditText edtxt_remarks = (EditText)findViewById(R.id.remarks);
			edtxt_remarks.setText(remarks);
		}else{
			linlay.setVisibility(View.GONE);
		}
		LinearLayout linlay1=(LinearLayout)findViewById(R.id.reminder_layout);
		if(reminder!=null && reminder.length()>0){
			linlay1.setVisibility(View.VISIBLE);
			EditText edtxt_reminder = (EditText)findViewById(R.id.reminder);
			edtxt_reminder.setText(reminder);
		}else{
			linlay1.setVisibility(View.GONE);
		}
	}
}

/*
 * Builds Android form widgets for survey sub-questions and reads the answers back from them. Each
 * create method takes a data row with keys such as title_code, ques_code, sub_ques_code and type,
 * loads criteria through cls_txn_mss where it needs them, and wraps the result in a question. The
 * result is a vertical container: child 0 is the title row from createTitle and child 1 is the
 * input; image questions add their row layouts from child 1 onward. question.getValue, getValues,
 * clearValue and focus find the widgets by those child positions and branch on the row's type
 * code, so the create method used must match that type. Saved answers arrive as strings and a
 * default answer can replace them. Answers go back out in the same shapes: Y or N, year-month-day,
 * * flags per row, and a : b : c per row.
 */
package valronex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;

import dramerio.cls_datatable;

import ralnoria.cls_txn;
import ralnoria.cls_txn_mss;

import obvitia.cls_format;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanlelio.cls_splash;

/**
 * Holds the Context, the criteria query object and a width scale that the create methods share.
 * Each create call builds a fresh view tree, and each method that reads criteria opens and closes
 * its own cursor, so an instance keeps no per-question state.
 */
public class MSSSubQuesCreation {
	private Context context;
	private cls_txn_mss mssDB;
	/**
	 * Screen width divided by 320, computed once in the constructor and used to size table cells.
	 * On a 640-pixel-wide display it is 2, so a 115-unit label becomes 230 pixels.
	 */
	private float scale;// for table layout

	private cls_format format;
	cls_txn MessageTxnDB;
	/**
	 * Type codes compared with the row's type column inside question. TYPE_TEXT, TYPE_SPINNER,
	 * TYPE_DATE, TYPE_RADIO and TYPE_IMAGE are read through getValue. TYPE_DGTEXT, TYPE_DGCHECKBOX
	 * and TYPE_3DGTEXT are read row by row through getValues.
	 */
	public static final String TYPE_TEXT = "1";
	public static final String TYPE_SPINNER = "2";
	public static final String TYPE_DATE = "3";
	public static final String TYPE_RADIO = "4";

	public static final String TYPE_DGTEXT = "5";
	public static final String TYPE_DGCHECKBOX = "6";
	public static final String TYPE_IMAGE = "7";
	public static final String TYPE_3DGTEXT = "8";

	public MSSSubQuesCreation(Context context) {
		this.context = context;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the default display's width in pixels at construction time, so every question built
		// by this instance uses the same scale.
		scale = wm.getDefaultDisplay().getWidth() / 320f;

		mssDB = new cls_txn_mss();
		format = new cls_format();
	}
	// ANDROID TEXT
public question createTxt(cls_datatable.cls_datarow dr, String strTxnValue,
			String strDefValue, boolean isblnUpdateAns) {
		// Builds a free-text answer. The EditText starts with the saved value and gets numeric
		// input for INT or two-decimal input for DOUBLE. It always has a 50-character limit
		// appended to its filters. A null strDefValue becomes an empty string, so the default step
		// at the end can assign it without a null check.
		if (strDefValue == null) {
			strDefValue = "";
		}
		EditText et = new EditText(context);
		et.setText(strTxnValue);
		et.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		et.setMinHeight(50);
		et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		// The size checks run in order. On xfactor 3 with xdgfactor 1.5, the third check replaces
		// the 26 set just above with 15.
		if(cls_splash.xfactor==2){
			et.setTextSize((float) 26);
		}
		if(cls_splash.xfactor==3){
			et.setTextSize((float) 26);
		}
		if(cls_splash.xfactor==3 && cls_splash.xdgfactor==1.5){
			et.setTextSize((float) 15);
		}
		
		if(dr.get("data_type") != null){
		if(dr.get("data_type").equals("INT")||dr.get("data_type").equals("INT")){
			
			
			
			 et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(dr.get("data_type").equals("DOUBLE")){
			
			
    						
    						et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_TEXT_VARIATION_FILTER);
    						// The length filter set a few lines below is added after this
    						// decimal filter rather than replacing it.
    						et.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
				
		}
		}
		
			int maxLength =50 ;
						InputFilter[] FilterArray = Arrays.copyOf(et.getFilters(), et.getFilters().length + 1);
						FilterArray[FilterArray.length - 1] = new InputFilter.LengthFilter(maxLength);
						// The 50-character limit is added after any earlier filters, so a DOUBLE
						// question keeps its decimal filter.
						et.setFilters(FilterArray);
		
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
		p.setMargins(10, 0, 10, 0);
		// The title row is added first and the EditText second, because question.getValue, focus
		// and clearValue read the input as child 1.
		LinearLayout ll = createContainer();

				
				ll.addView(createTitle(dr));

				ll.addView(et, p);
			
		
		
		
		
		
		question q = new question();
		q.setData(dr);
		q.setContainer(ll);

		// The default is applied only when updating and nothing was saved. For example, an empty
		// saved value with default N/A shows N/A, while a saved 12 stays 12.
		if (isblnUpdateAns && (strTxnValue == null || strTxnValue.isEmpty())) {
			et.setText(strDefValue);
		}

		return q;
	}

	// ANDROID SPINNER
	public question createSpinner(cls_datatable.cls_datarow dr, String strTxnValue, int id,String strSqlCommand,String strDefaultAns,boolean isblnDefaultAns) {
		// Fills a Spinner with a placeholder entry followed by the criteria and preselects the
		// saved or default choice. The list is stored on the question so positions can be mapped
		// back to codes. With an empty strSqlCommand, criteria come from the criteria table by
		// column name. Otherwise the given query runs, and its column 0 is read as the label and
		// column 1 as the code. strSqlCommand must not be null, since equals is called on it.
		Cursor csr;
		
		if(strSqlCommand.equals("")){
		csr = mssDB.getCriteria(dr.get("title_code"), dr.get("ques_code"),
				dr.get("sub_ques_code"));
		}
		else{
		csr=mssDB.getCriteriaBySQLCommand(strSqlCommand);
		}
		ArrayList<cls_mss_content> aryCriteria = new ArrayList<cls_mss_content>();
		// counter starts at 1 because index 0 of aryCriteria is the placeholder. For example, a
		// saved code matching the second cursor row gives selectedIndex 2. With no match, the
		// placeholder stays selected.
		int selectedIndex = 0, counter = 1;

		// The placeholder's value is the empty string, so getValue returns empty when nothing was
		// picked.
		aryCriteria.add(new cls_mss_content(
				(context.getString(R.string.txn_mss_select_one) ),
				""));
		if (csr.moveToFirst()) {
			do {
				if(strSqlCommand.equals("")){
				aryCriteria
						.add(new cls_mss_content(
								(csr.getString(csr
										.getColumnIndex("criteria_name"))),
								csr.getString(csr
										.getColumnIndex("criteria_code"))));

				// select the previously saved value
				if (csr.getString(csr.getColumnIndex("criteria_code")).equals(
						strTxnValue)) {
					selectedIndex = counter;
				}
				counter++;
				}
				else
				{
					aryCriteria
					.add(new cls_mss_content(
							(csr.getString(0)),
							csr.getString(1)));

	// select the previously saved value
	if (csr.getString(1).equals(
			strTxnValue)) {
		selectedIndex = counter;
	}
	counter++;
				}

			} while (csr.moveToNext());
		}

		csr.close();

		// DEFAULT Question value
		if (isblnDefaultAns) {

			for (int i = 0; i < aryCriteria.size(); i++) {

				if ((aryCriteria.get(i).getText())
						.equalsIgnoreCase(strDefaultAns)) {

					selectedIndex = i;

					break;

				} else {

					Log.e("463", "Does Not Match"
							+ aryCriteria.get(i).getValue());
				}
			}
		}

		ArrayAdapter<cls_mss_content> adapter = new ArrayAdapter<cls_mss_content>(
				context, R.layout.frm_spinner_text, aryCriteria);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		Spinner spn = new Spinner(context);
		spn.setId(id);
		spn.setAdapter(adapter);
		spn.setSelection(selectedIndex);
		if(cls_splash.xfactor==2){
			spn.setLayoutParams(new ViewGroup.LayoutParams(-1, 150));
		}
		

		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
		p.setMargins(10, 0, 10, 0);
		LinearLayout ll = createContainer();
			
			ll.addView(createTitle(dr));
			ll.addView(spn, p);
		
		question q = new question();
		q.setData(dr);
		q.setContainer(ll);
		q.setCriteria(aryCriteria);
		// The same view id given to the Spinner is stored on the question and returned by getId.
		q.setId(id);

		return q;
	}

	/**
	 * Returns the list createSpinner builds in its criteria-table case, without creating any view.
	 * The placeholder comes first with an empty value, then one entry per criteria row in cursor
	 * order.
	 */
	public ArrayList<cls_mss_content> getCriteria(cls_datatable.cls_datarow dr,
			String strTxnValue) {

		Cursor csr = mssDB.getCriteria(dr.get("title_code"),
				dr.get("ques_code"), dr.get("sub_ques_code"));

		ArrayList<cls_mss_content> aryCriteria = new ArrayList<cls_mss_content>();
		aryCriteria.add(new cls_mss_content(
				(context.getString(R.string.txn_mss_select_one) ),
				""));

		if (csr.moveToFirst()) {
			do {
				aryCriteria
						.add(new cls_mss_content(
								(csr.getString(csr
										.getColumnIndex("criteria_name"))),
								csr.getString(csr
										.getColumnIndex("criteria_code"))));

			} while (csr.moveToNext());
		}
		csr.close();
		return aryCriteria;
	}

	/**
	 * Shows a DatePicker set from a year-month-day string. A non-null default replaces the saved
	 * value when isblnDefaultAns is set.
	 */
	public question createDatePicker(cls_datatable.cls_datarow dr, String strTxnValue,String strDefaultAns,boolean isblnDefaultAns) {
		DatePicker dpk = new DatePicker(context);
if(isblnDefaultAns && strDefaultAns != null){
	strTxnValue=strDefaultAns;
}
		// An empty value opens at 1 January 2000, the same date clearValue resets to. DatePicker
		// months are zero-based, so 2021-03-05 becomes init(2021, 2, 5). A value that does not
		// split into exactly three parts opens at 1 January 1000, and a non-numeric part makes
		// parseInt throw NumberFormatException.
		if (cls_format.formatString(strTxnValue).equals("")) {
			dpk.init(2000, 0, 1, null);
		} else {
			String[] str = strTxnValue.split("-");

			if (str.length == 3) {
				dpk.init(Integer.parseInt(str[0]),
						Integer.parseInt(str[1]) - 1,
						Integer.parseInt(str[2]), null);
			} else {
				dpk.init(1000, 0, 1, null);
			}
		}
		if(cls_splash.xfactor==2){
			ViewGroup.LayoutParams Lparam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,60);
			Lparam.height=60;
			dpk.setLayoutParams(Lparam);
		}
			
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
		p.setMargins(10, 0, 10, 0);
		LinearLayout ll = createContainer();

			ll.addView(createTitle(dr));
			ll.addView(dpk, p);
		
		question q = new question();
		q.setData(dr);
		q.setContainer(ll);
		return q;
	}

	// ANDROID RADIO
	public question createRadio(cls_datatable.cls_datarow dr, String strTxnValue,
			String strDefValue, boolean isblnDefaultAns) {
		// Builds a two-button RadioGroup whose buttons are both tagged with the sub-question code.
		// A non-empty default replaces the saved answer when isblnDefaultAns is set. Y checks the
		// first button and N the second; any other value leaves both unchecked. strTxnValue must
		// be non-null, because equals is called on it.
		if (isblnDefaultAns && (strDefValue != null && !strDefValue.isEmpty())) {
			strTxnValue = strDefValue;
		}
		RadioGroup radGrp = new RadioGroup(context);
		RadioButton rad1 = new RadioButton(context);
		RadioButton rad2 = new RadioButton(context);
		
		rad1.setText(context.getString(R.string.txn_mss_question_yes));
		rad1.setTag(dr.get("sub_ques_code"));
		rad1.setTextColor(context.getResources().getColor(R.color.font_color));
		rad1.setPadding(50, 0, 50, 0);
		// Equal weights of 1.0 split the horizontal group's width evenly between the two buttons.
		rad1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		
		rad2.setText(context.getString(R.string.txn_mss_question_no));
		rad2.setTag(dr.get("sub_ques_code"));
		rad2.setTextColor(context.getResources().getColor(R.color.font_color));
		rad2.setPadding(50, 0, 50, 0);
		rad2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		
		if(cls_splash.xfactor==2){
			rad1.setHeight(60);
			rad1.setTextSize((float) 20);
			rad2.setHeight(60);
			rad2.setTextSize((float) 20);
			
		}
		if(cls_splash.xfactor==3){
			rad1.setHeight(60);
			rad1.setTextSize((float) 22);
			rad2.setHeight(60);
			rad2.setTextSize((float) 22);
			
		}
		
		
		
		radGrp.setOrientation(LinearLayout.HORIZONTAL);
		radGrp.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		// The yes button must be child 0 and the no button child 1, because getValue, focus and
		// clearValue reach the buttons by these positions.
		radGrp.addView(rad1);
		radGrp.addView(rad2);

		if (strTxnValue.equals("Y")) {
			rad1.setChecked(true);
		}
		if (strTxnValue.equals("N")) {
			rad2.setChecked(true);
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
		p.setMargins(10, 0, 10, 0);
		LinearLayout ll = createContainer();
		
			ll.addView(createTitle(dr));
			ll.addView(radGrp, p);
	
		question q = new question();
		q.setData(dr);
		q.setContainer(ll);
		
		return q;
	}
	
	// ANDROID Table
		public question createGridWithText(cls_datatable.cls_datarow dr, String[] strTxnValues,String strDefaultAns,boolean isblnDefaultAns) {
			// Builds a table with one row per criteria record: a label and an EditText tagged
			// criteria_code:sub_ques_code. Cells are filled from strTxnValues by row position. A
			// row with no matching index stays empty; for example, values 5 and 7 over three rows
			// fill only the first two.
			Cursor csr = mssDB.getCriteria(dr.get("title_code"),
					dr.get("ques_code"), dr.get("sub_ques_code"));
	if(isblnDefaultAns && (strDefaultAns!=null && !strDefaultAns.isEmpty())){
				
					// A comma-separated default fills the rows in order; a single default writes
					// into index 0 of the passed array, or is the only value when it is empty.
					if(strDefaultAns.contains(","))
					{
						 strTxnValues=strDefaultAns.split(",");
					}else if(strTxnValues.length == 0){
						strTxnValues=new String[]{strDefaultAns};
					}else{
						// This assigns into the caller's array, so the caller sees the default in
						// element 0 after the call.
						strTxnValues[0]=strDefaultAns;
					}
					
				}

			ArrayList<cls_mss_content> aryCriteria = new ArrayList<cls_mss_content>();
			TableLayout tbl = new TableLayout(context);
			tbl.setBackgroundColor(android.R.color.background_dark);
			tbl.setPadding(10, 10, 10, 10);
			
			int counter = 0;
			if (csr.moveToFirst()) {
				do {
					TableRow tr = new TableRow(context);
					TextView tv = new TextView(context);
					tv.setText((csr.getString(csr.getColumnIndex("criteria_name"))));
					tv.setPadding(0, 0, 10, 0);
					// Widths are given in units of a 320-wide screen and multiplied by scale. At
					// scale 2 the label is 230 pixels and the field 320.
					tv.setWidth((int) (115 * scale));
					
					EditText et = new EditText(context);
					et.setWidth((int) (160 * scale));
					et.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.form_long));
					
					if(cls_splash.xfactor==2){
						tv.setHeight(60);
						tv.setTextSize((float) 20);
						
					}
					if(cls_splash.xfactor==3){
						tv.setHeight(60);
						tv.setTextSize((float) 22);
						
					}
					// Each cell's filter array is replaced rather than appended to. On DOUBLE
					// rows, the branch below therefore leaves only the two-decimal filter in place
					// of this 50-character one.
					int maxLength =50 ;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					et.setFilters(FilterArray);
					
					// The tag joins the criteria code with the sub_ques_code read from the
					// criteria row, separated by a colon.
					String tag = csr.getString(csr.getColumnIndex("criteria_code"))
							+ ":"
							+ csr.getString(csr.getColumnIndex("sub_ques_code"));
					
					et.setTag(tag);
					if(dr.get("data_type") != null){
						if(dr.get("data_type").equals("INT") || dr.get("data_type").equals("INT")){
							
							et.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
						if(dr.get("data_type").equals("DOUBLE")){
							
							    						et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_TEXT_VARIATION_FILTER);
							    						et.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
									
						}
						}

					// Values are matched to rows by cursor position. A counter past the end of the
					// array leaves the cell empty instead of throwing.
					if(strTxnValues.length != 0){
						if(counter<strTxnValues.length){
				        	et.setText(strTxnValues[counter]);
				        }
					}
					
					tr.addView(tv);
					tr.addView(et);
					tbl.addView(tr);
					// aryCriteria is kept in table row order, so positions in getValues line up
					// with getCriteria entries.
					aryCriteria
							.add(new cls_mss_content(
									(csr.getString(csr
											.getColumnIndex("criteria_name"))),
									csr.getString(csr
											.getColumnIndex("criteria_code"))));
					counter++;
				} while (csr.moveToNext());
			}
			csr.close();

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
			p.setMargins(10, 0, 10, 0);
			
			LinearLayout ll = createContainer();
				ll.addView(createTitle(dr));
				ll.addView(tbl, p);
		
				
			
			question q = new question();
			q.setData(dr);
			q.setContainer(ll);
			q.setCriteria(aryCriteria);
			
			return q;
		}
		// ANDROID Custom Table 3col
		public question create3GridWithText(cls_datatable.cls_datarow dr, String[] strTxnValues,String strDefaultAns,boolean isblnDefaultAns) {
			// Builds a table whose first criteria row supplies the column headings. Each later row
			// has a label plus three EditTexts. A saved row is three colon-separated parts, and
			// getValues writes rows back as a : b : c. Table row 0 is the heading, so getValues
			// and clearValue start at row 1.
			String s=":";
			Cursor csr = mssDB.getCriteria(dr.get("title_code"),
					dr.get("ques_code"), dr.get("sub_ques_code"));
			if(isblnDefaultAns && (strDefaultAns!=null && !strDefaultAns.isEmpty())){
				
				// As in createGridWithText, a comma-separated default is split into per-row
				// strings. A single default fills a new one-element array when an empty one was
				// passed, and otherwise overwrites element 0 of the caller's array.
				if(strDefaultAns.contains(","))
				{
					 strTxnValues=strDefaultAns.split(",");
				}else if(strTxnValues.length == 0){
					strTxnValues=new String[]{strDefaultAns};
				}else{
					strTxnValues[0]=strDefaultAns;
				}
				
			}

			ArrayList<cls_mss_content> aryCriteria = new ArrayList<cls_mss_content>();
			TableLayout tbl = new TableLayout(context);
			tbl.setBackgroundColor(android.R.color.background_dark);
			tbl.setPadding(10, 10, 10, 10);
			
			// counter starts at 1 and advances only on data rows, so the first data row reads
			// strTxnValues[1].
			int counter = 1;
			// This row object is used for the heading only; each data row below gets a new
			// TableRow.
			TableRow tr =new TableRow(context);
			TextView tv1 = new TextView(context);
			TextView tv2 = new TextView(context);
			TextView tv3 = new TextView(context);
			TextView tv4 = new TextView(context);
			tv1.setWidth((int) (80 * scale));
			tv2.setWidth((int) (20 * scale));
			tv3.setWidth((int) (20 * scale));
			tv4.setWidth((int) (20 * scale));
			
			if (csr.moveToFirst()) {
				do {
					// Cursor position 0 carries the headings in criteria_name, separated by
					// semicolons. For example, Item;A;B;C gives four heading cells. Headings that
					// are not supplied show **.
					if(csr.getPosition()==0){
						
						String[] strColumns=(csr.getString(csr.getColumnIndex("criteria_name"))).split(";");
						String[] strTitle={"**","**","**","**","**","**","**","**","**","**"};
						for(int i=0;i<strColumns.length;i++){
							strTitle[i]=strColumns[i].trim();
						}
						tv1.setText(strTitle[0]);
						tv2.setText(strTitle[1]);
						tv3.setText(strTitle[2]);
						tv4.setText(strTitle[3]);
						if(cls_splash.xfactor==2){
							tv1.setHeight(40);
							tv1.setTextSize((float) 20);
							tv2.setHeight(40);
							tv2.setTextSize((float) 20);
							tv3.setHeight(40);
							tv3.setTextSize((float) 20);
							tv4.setHeight(40);
							tv4.setTextSize((float) 20);
							
						}
						if(cls_splash.xfactor==3){
							tv1.setHeight(40);
							tv1.setTextSize((float) 22);
							tv2.setHeight(40);
							tv2.setTextSize((float) 22);
							tv3.setHeight(40);
							tv3.setTextSize((float) 22);
							tv4.setHeight(40);
							tv4.setTextSize((float) 22);
							
						}
						tr.addView(tv1);
						tr.addView(tv2);
						tr.addView(tv3);
						tr.addView(tv4);
						tbl.addView(tr);
						
					}else{
					
					tr = new TableRow(context);
					TextView tv = new TextView(context);
					tv.setText((csr.getString(csr.getColumnIndex("criteria_name"))));
					tv.setPadding(0, 0, 10, 0);
					tv.setWidth((int) (80 * scale));
					
					EditText et = new EditText(context);
					EditText et2 = new EditText(context);
					EditText et3 = new EditText(context);
					
					et.setWidth((int) (10 * scale));
					
					et2.setWidth((int) (10 * scale));
					et3.setWidth((int) (10 * scale));
					
					et.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.form_short));
					et2.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.form_short));
					et3.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.form_short));
					
					
					if(cls_splash.xfactor==2){
						tv.setHeight(60);
						tv.setTextSize((float) 20);
						
					}
					if(cls_splash.xfactor==3){
						tv.setHeight(60);
						tv.setTextSize((float) 22);
						
					}
					// Only the first EditText gets the 50-character limit here. et2 and et3 get
					// filters only in the DOUBLE branch below.
					int maxLength =50 ;
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(maxLength);
					et.setFilters(FilterArray);
					
					if(strTxnValues.length != 0){
							
						// Splitting on the colon gives the three cell values; for example, 4 : 5 :
						// 6 yields 4, 5 and 6 with the spaces beside each colon kept. A missing
						// entry or fewer than three parts throws inside the try. The trace is
						// printed, cells already set keep their text, and the rest stay empty.
						try {
							
							String[] strSplitValue=strTxnValues[counter].split(s);
							et.setText(strSplitValue[0].replace(s, ""));
							et2.setText(strSplitValue[1].replace(s, ""));
							et3.setText(strSplitValue[2].replace(s, ""));
						
						} catch (Exception e) {
							e.printStackTrace();
						}
				        
				        
				    }
					if(dr.get("data_type") != null){
						if(dr.get("data_type").equals("INT") || dr.get("data_type").equals("INT")){
							
							et.setInputType(InputType.TYPE_CLASS_NUMBER);
							et2.setInputType(InputType.TYPE_CLASS_NUMBER);
							et3.setInputType(InputType.TYPE_CLASS_NUMBER);
						}
						if(dr.get("data_type").equals("DOUBLE")){
							
							    						et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_TEXT_VARIATION_FILTER);
							    						et.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
									et2.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_TEXT_VARIATION_FILTER);
						    						et2.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
									et3.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_TEXT_VARIATION_FILTER);
						    						et3.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
				
						}
						}
					
					
					
					tr.addView(tv);
					tr.addView(et);
					tr.addView(et2);
					tr.addView(et3);
					tbl.addView(tr);
					
					
					// Only data rows are added, so aryCriteria has one fewer entry than the table
					// has rows. This matches getValues, which skips the heading.
					aryCriteria
							.add(new cls_mss_content(
									(csr.getString(csr
											.getColumnIndex("criteria_name"))),
									csr.getString(csr
											.getColumnIndex("criteria_code"))));
					counter++;
					}
				} while (csr.moveToNext());
			}
			csr.close();
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
			p.setMargins(10, 0, 10, 0);
			
			LinearLayout ll = createContainer();
				ll.addView(createTitle(dr));
				ll.addView(tbl, p);
		
				
			
			question q = new question();
			q.setData(dr);
			q.setContainer(ll);
			q.setCriteria(aryCriteria);
			
			return q;
		}
		
		// ANDROID Table with checkbox
		public question createGridWithCheckBox(cls_datatable.cls_datarow dr, String[] strTxnValues,String strDefaultAns,boolean isblnDefaultAns) {
			// Builds one label and CheckBox per criteria row, tagging each box with
			// criteria_code:sub_ques_code. Saved answers arrive as one flag per row, where * means
			// checked, the same form getValues produces. When the saved array is empty and
			// isblnDefaultAns is set, the comma-separated default lists criteria names to check
			// instead.
			Cursor csr = mssDB.getCriteria(dr.get("title_code"),
					dr.get("ques_code"), dr.get("sub_ques_code"));

			ArrayList<cls_mss_content> aryCriteria = new ArrayList<cls_mss_content>();
			TableLayout tbl = new TableLayout(context);
			tbl.setBackgroundColor(android.R.color.background_dark);
			tbl.setPadding(10, 10, 10, 10);
			
			int counter = 0;
			boolean isblnUseDefault = isblnDefaultAns && (strTxnValues.length <=0 || strTxnValues==null);
			if(isblnUseDefault){
		
				if(strDefaultAns!=null && !strDefaultAns.isEmpty()){
					if(strDefaultAns.contains(","))
					{
						 strTxnValues=strDefaultAns.split(",");
					}else{
						strTxnValues=new String[]{strDefaultAns};
					}
					
				}
			}
			if (csr.moveToFirst()) {
				do {
					TableRow tr = new TableRow(context);
					tr.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					TextView tv = new TextView(context);
					tv.setText((csr
							.getString(csr.getColumnIndex("criteria_name"))));
					tv.setWidth((int) (115 * scale));
					
					CheckBox chk = new CheckBox(context);
					chk.setPadding(chk.getPaddingLeft(), 0, chk.getPaddingRight(), 0);
					if(cls_splash.xfactor==2){
						tv.setHeight(60);
						tv.setTextSize((float) 20);
						chk.setHeight(60);
						chk.setTextSize((float) 20);
					}
					if(cls_splash.xfactor==3){
						tv.setHeight(60);
						tv.setTextSize((float) 22);
						chk.setHeight(60);
						chk.setTextSize((float) 22);
					}
					
					if(isblnUseDefault){
						
						// Defaults match criteria_name exactly, including case and spaces, because
						// split keeps the spaces. A default of Red, Blue checks a row named Red
						// but not one named Blue, since the second piece is " Blue".
						List<String> list = Arrays.asList(strTxnValues);
						
						if(list.contains(csr.getString(csr
								.getColumnIndex("criteria_name"))))
						{
							chk.setChecked(true);
						}
					}
					else
					{
					// A non-empty saved array must hold at least one entry per row, because it is
					// indexed by row position without a length check.
					if(strTxnValues.length != 0){
					        if(strTxnValues[counter].equals("*")){
					        	chk.setChecked(true);
					        }
					    }
					}
					chk.setTag(csr.getString(csr.getColumnIndex("criteria_code"))
							+ ":"
							+ csr.getString(csr.getColumnIndex("sub_ques_code")));

					tr.addView(tv);
					tr.addView(chk);
					tbl.addView(tr);
					aryCriteria
							.add(new cls_mss_content(
									(csr.getString(csr
											.getColumnIndex("criteria_name"))),
									csr.getString(csr
											.getColumnIndex("criteria_code"))));
					counter++;
				} while (csr.moveToNext());
			}
			csr.close();
			tbl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
			p.setMargins(10, 0, 10, 0);
			
			LinearLayout ll = createContainer();
				
				ll.addView(createTitle(dr));
				ll.addView(tbl, p);
			
			question q = new question();
			q.setData(dr);
			q.setContainer(ll);
			q.setCriteria(aryCriteria);

			return q;
		}

		/**
		 * Lays the criteria images out two per inflated row layout. Each image has a CheckBox
		 * tagged criteria_code:sub_ques_code, checked when that tag equals strTxnValue. getValue
		 * for TYPE_IMAGE walks these row layouts. Returns null as soon as any criteria image file
		 * is absent, so callers must handle a null question.
		 */
		public question createImageQues(cls_datatable.cls_datarow dr, String strTxnValue) {

			Cursor csr = mssDB.getCriteria(dr.get("title_code"),
					dr.get("ques_code"), dr.get("sub_ques_code"));

			ArrayList<cls_mss_content> imgCriteria = new ArrayList<cls_mss_content>();
			// two images per inflated row layout
			int numOfLayout = csr.getCount() / 2;
			// Rounds up, so an odd count gets a last half-filled layout; 5 images give 2 plus 1,
			// three layouts.
			if (csr.getCount() % 2 > 0) {
				numOfLayout++;
			}

			ArrayList<LinearLayout> imageLinearLayouts = new ArrayList<LinearLayout>();
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			for (int i = 0; i < numOfLayout; i++) {
				LinearLayout layout = (LinearLayout) inflater
						.inflate(R.layout.image_radio_layout, null);
				layout.setTag(i);
				
				
				
				imageLinearLayouts.add(layout);
					
			}

			if (csr.moveToFirst()) {
				
				int j = 0;
				do {
					
					// Record j goes to layout j/2, slot j%2; for example, j 4 lands in layout 2,
					// first slot. Only the slots reached here are made visible, and getValue
					// relies on that visibility to skip empty slots.
					int layout = (j/2);
					
					int imageView = (j%2);
					LinearLayout targetLayout = imageLinearLayouts.get(layout);
					ImageView imgView;
					CheckBox radButton;
					if (imageView == 0) {
						View selection1=targetLayout.findViewById(R.id.selection1);
						selection1.setVisibility(View.VISIBLE);
						imgView = (ImageView)targetLayout.findViewById(R.id.image1);
						radButton = (CheckBox)targetLayout.findViewById(R.id.radioBtn1);
					} else {
						View selection2=targetLayout.findViewById(R.id.selection2);
						selection2.setVisibility(View.VISIBLE);
						imgView = (ImageView)targetLayout.findViewById(R.id.image2);
						radButton = (CheckBox)targetLayout.findViewById(R.id.radioBtn2);
					}
					radButton.setTag(csr.getString(csr
							.getColumnIndex("criteria_code"))
							+ ":"
							+ csr.getString(csr.getColumnIndex("sub_ques_code")));
					String ValueString=cls_Utils.CheckNull(csr.getString(csr
							.getColumnIndex("image_path")));
					// Only the file name after the last slash is kept and looked up in the local
					// survey image folder. A path with no slash is used whole, since lastIndexOf
					// returns -1 and substring then starts at 0.
					String picurl=ValueString.substring(ValueString.lastIndexOf("/")+1);
					File imgFile = new File(Contants.SURVEY_IMG_FOLDER, picurl);
					
					String Imagepath="";
					if (imgFile.exists()) {
						Imagepath= imgFile.getAbsolutePath();
						
					}else{
						Imagepath="";
					}
					// The cursor is closed before this early return as well as at the normal end
					// of the loop.
					if(Imagepath.isEmpty()) {
						csr.close();
						return null;
					}
					Bitmap bitmap = BitmapFactory.decodeFile(Imagepath);
					imgView.setImageBitmap(bitmap);

					if (radButton.getTag().equals(strTxnValue)) {
						radButton.setChecked(true);
					}
					imgCriteria.add(new cls_mss_content((csr.getString(csr
							.getColumnIndex("criteria_name"))), csr
							.getString(csr.getColumnIndex("criteria_code"))));
					
					j++;
				} while (csr.moveToNext());
			}
			csr.close();

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
			p.setMargins(10, 0, 10, 0);
			LinearLayout ll = createContainer();
				
				ll.addView(createTitle(dr));

				for(LinearLayout layout : imageLinearLayouts)
				{
					ll.addView(layout);
				}
			
			question q = new question();
			q.setCriteria(imgCriteria);
			q.setData(dr);
			q.setContainer(ll);
			
			return q;
		}

		// ANDROID QUESTION TITLE
		private TextView createButtonTitle(cls_datatable.cls_datarow dr) {
			// Builds a white, vertically centred title from post_title, tagged with post_id, on a
			// side-arrow background. Its text size grows with xfactor; at xfactor 2 it is 26.
			TextView tv = new TextView(context);

			String strTitle = dr.get("post_title");
			String strPostID = dr.get("post_id");

			tv.setText(strTitle);
			tv.setTag(strPostID);
			tv.setLayoutParams(new ViewGroup.LayoutParams(-1,60));
			tv.setTextSize(13*cls_splash.xfactor);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.WHITE);

			tv.setBackgroundResource(R.drawable.list_long_sidearrow);
			tv.setPadding(10, 0, 0, 0);
			
			return tv;
		}
		
		/**
		 * Builds the header row that every question container gets as child 0: a camera
		 * ImageButton tagged title_code : ques_code : sub_ques_code, then the sub-question name.
		 * The tick icon is shown when camera_ind has non-blank text. Any exception while reading
		 * or trimming that value falls back to the plain icon.
		 */
		private LinearLayout createTitle(cls_datatable.cls_datarow dr) {
			
			  LinearLayout ll2 = createContainerHorizontal();
		      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2,-2);
				
				ImageButton btnCamera =new ImageButton(context);
				btnCamera.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				try{
				if(dr.get("camera_ind").trim().length()>0){
					btnCamera.setBackgroundResource(R.drawable.ic_menu_camera_tick);
				}else{
					btnCamera.setBackgroundResource(R.drawable.ic_menu_camera);
				}
				}catch(Exception e){
					btnCamera.setBackgroundResource(R.drawable.ic_menu_camera);
				}
				
				ll2.addView(btnCamera);
				String strTagForButton=dr.get("title_code")+" : "+dr.get("ques_code")+" : "+dr.get("sub_ques_code");
				btnCamera.setTag(strTagForButton);
			TextView tv = new TextView(context);

			String strTitle = dr.get("sub_ques_name");

			// A mandatory flag of 1 appends an asterisk, so Age becomes Age *.
			if(cls_format.formatString(dr.get("mandatory")).equals("1")){
				strTitle=strTitle+" *";
			}

			tv.setText(strTitle);
			tv.setLayoutParams(params2);
			if(cls_splash.xfactor==3){
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			}
			else{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
			tv.setPadding(10, 10, 0, 10);
			
			ll2.addView(tv);
			return ll2;
		}

		// ANDROID LAYOUT CONTAINER
		private LinearLayout createContainer() {
			// Vertical container that takes the title row first and the answer view second; the
			// question accessors depend on this child order.
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundResource(R.drawable.linearlayout_divider);
			ll.setPadding(0, 20, 0, 20);
			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return ll;
		}
		/**
		 * Horizontal row with no padding that holds the title's camera button and text side by
		 * side.
		 */
		private LinearLayout createContainerHorizontal() {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setPadding(0, 0, 0, 0);
			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return ll;
		}
		private LinearLayout createContainerChatterHeader() {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(0, 0, 0, 0);
			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return ll;
		}
		
		
		private LinearLayout createContainerChatterDtl() {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setPadding(0, 0, 0, 0);
			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return ll;
		}
	// ANDROID COLLECTIVE QUESTION AND ANSWER
		public class question implements Parcelable {

			/**
			 * Pairs a data row with the view tree built for it and reads, clears or focuses the
			 * answer through fixed child positions. Child 0 of llContent is the title row and
			 * child 1 the input; for image questions, children 1 onward are the image row layouts.
			 * setData copies the row's type column into type, which selects the branch in each
			 * accessor.
			 */
			private String type;
			private LinearLayout llContent, llContent2;
			private cls_datatable.cls_datarow dr;
			private int vId;
			private ArrayList<cls_mss_content> aryCriteria = new ArrayList<cls_mss_content>();

			public void setContainer(LinearLayout container) {
				llContent = container;
			}

			public void setContainer2(LinearLayout container) {
				llContent2 = container;
			}
			/**
			 * Sets the row without reading its type, unlike setData, so getType keeps whatever
			 * value it had before.
			 */
			public void setDataChatter(cls_datatable.cls_datarow data) {				
				dr = data;
			}
			/**
			 * Needs a row set first through setData or setDataChatter; otherwise dr is null and
			 * this throws.
			 */
			public void setDataItem(String strFieldName, String strFieldValue) {
				dr.set(strFieldName, strFieldValue);
			}

			public void setData(cls_datatable.cls_datarow data) {
				dr = data;
				type = data.get("type");
				
			}
			
			public String getData(String data) {
				String strData=dr.get(data);				
				return strData;
			}
			
			public String getType() {
				return type;
			}

			public int getId() {
				return vId;
			}

			public LinearLayout getContainer() {
				return llContent;
			}
			public LinearLayout getContainer2() {
				return llContent2;
			}
			
			public void setCriteria(ArrayList<cls_mss_content> criteria) {
				aryCriteria = criteria;
			}
			public void setId(int id) {
				vId = id;
			}

			public ArrayList<cls_mss_content> getCriteria() {

				return aryCriteria;
			}

			/**
			 * Returns a single answer for text, spinner, date, radio and image questions. It
			 * returns an empty string for other types or when nothing is chosen. Text is trimmed,
			 * and a spinner gives the selected entry's code, which is empty for the placeholder. A
			 * date is year-month-day without zero padding, such as 2021-3-5, and a radio gives Y
			 * or N.
			 */
			public String getValue() {
				
				 if (type.equals(TYPE_TEXT)) {
					return ((EditText) llContent.getChildAt(1)).getText()
							.toString().trim();
				} else if (type.equals(TYPE_SPINNER)) {
					return ((cls_mss_content) ((Spinner) llContent .getChildAt(1)).getSelectedItem()) .getValue();
				} else if (type.equals(TYPE_DATE)) {
					return ((DatePicker) llContent .getChildAt(1)).getYear()
							+ "-"
							+ (((DatePicker) llContent .getChildAt(1))
									.getMonth() + 1)
							+ "-"
							+ ((DatePicker) llContent .getChildAt(1))
									.getDayOfMonth();
				} else if (type.equals(TYPE_RADIO)) {
					if (((RadioButton) ((RadioGroup) llContent .getChildAt(1))
							.getChildAt(0)).isChecked()) {
						return "Y";
					} else if (((RadioButton) ((RadioGroup) llContent
							.getChildAt(1)).getChildAt(1)).isChecked()) {
						return "N";
					}
				} 
					else if (type.equals(TYPE_IMAGE)) {
					
					// Child 0 is the title row, so the scan starts at 1. Only visible slots are
					// checked, and the first checked box in row order wins, returning its
					// criteria_code:sub_ques_code tag.
					final int layoutCount = llContent.getChildCount();
					
					for(int i = 1; i< layoutCount; i++)
					{
						View selection1 =  (View)(llContent.getChildAt(i).findViewById(R.id.selection1));
					
						if(selection1.getVisibility() == View.VISIBLE)
						{
							CheckBox chkBox = (CheckBox)(selection1.findViewById(R.id.radioBtn1));
							if (chkBox.isChecked()) {
								return (String)chkBox.getTag();
							}
						}
						
						View selection2 =  (View)(llContent.getChildAt(i).findViewById(R.id.selection2));
						
						if(selection2.getVisibility() == View.VISIBLE)
						{
							CheckBox chkBox = (CheckBox)(selection2.findViewById(R.id.radioBtn2));
							if (chkBox.isChecked()) {
								return (String)chkBox.getTag();
							}
						}
						
					}
				}
				return "";
			}

			/**
			 * Requests focus on the input at child 1. Radio questions focus the first button and
			 * grid questions focus the whole table.
			 */
			public void focus() {
				if (type.equals(TYPE_TEXT)) {
					((EditText) llContent.getChildAt(1)).requestFocus();
				}
				if (type.equals(TYPE_SPINNER)) {
					((Spinner) llContent.getChildAt(1)).requestFocus();
				}
				if (type.equals(TYPE_DATE)) {
					((DatePicker) llContent.getChildAt(1)).requestFocus();
				}
				if (type.equals(TYPE_RADIO)) {
					((RadioGroup) llContent.getChildAt(1)).getChildAt(0).requestFocus();
				}
				if (type.equals(TYPE_DGTEXT)) {
					((TableLayout) llContent.getChildAt(1)).requestFocus();
				}
				if (type.equals(TYPE_DGCHECKBOX)) {
					((TableLayout) llContent.getChildAt(1)).requestFocus();
				}
				if (type.equals(TYPE_3DGTEXT)) {
					((TableLayout) llContent.getChildAt(1)).requestFocus();
				}
			}

			// TextBox Get Values
			public ArrayList<String> getValues() {
				// Returns one string per data row for the three grid types and an empty list for
				// any other type. Text grids give each row's trimmed field. Three-column grids
				// skip the heading row. Checkbox grids give * for checked and an empty string
				// otherwise, the form createGridWithCheckBox reads back.
				ArrayList<String> aryValue = new ArrayList<String>();

				if (type.equals(TYPE_DGTEXT)) {

					for (int i = 0; i < ((TableLayout) llContent.getChildAt(1)).getChildCount(); i++) {
						aryValue.add(((EditText) ((TableRow) (((TableLayout) llContent.getChildAt(1))
										.getChildAt(i))).getChildAt(1)).getText()
								.toString().trim());

					}

				}
				
				if (type.equals(TYPE_3DGTEXT)) {
					for (int i = 1; i < ((TableLayout) llContent.getChildAt(1)).getChildCount(); i++) {
						String strS1=((EditText) ((TableRow) (((TableLayout) llContent.getChildAt(1)).getChildAt(i))).getChildAt(1)).getText().toString().trim();
						String strS2=((EditText) ((TableRow) (((TableLayout) llContent.getChildAt(1)).getChildAt(i))).getChildAt(2)).getText().toString().trim();
						String strS3=((EditText) ((TableRow) (((TableLayout) llContent.getChildAt(1)).getChildAt(i))).getChildAt(3)).getText().toString().trim();
						// Cells 4, blank and 6 give 4 :  : 6, while three blank cells give an
						// empty entry, so every data row still fills one position.
						if(strS1.trim().length() == 0 && strS2.trim().length() == 0 && strS3.trim().length() == 0)
						{aryValue.add("");
						
						}else{
							aryValue.add(strS1+" : "+strS2+" : "+strS3);
						}

					}

				}

				if (type.equals(TYPE_DGCHECKBOX)) {

					for (int i = 0; i < ((TableLayout) llContent.getChildAt(1))
							.getChildCount(); i++) {
						boolean blnChkState = ((CheckBox) ((TableRow) ((TableLayout) llContent
								.getChildAt(1)).getChildAt(i)).getChildAt(1))
								.isChecked();
						String str = "";

						if (blnChkState) {
							str = "*";
						}
						aryValue.add(str);
					}
				}
				return aryValue;
			}

			/**
			 * Resets the input to its unanswered state: empty text, the placeholder spinner entry,
			 * 1 January 2000, and both radio buttons unchecked. Every grid text cell is emptied
			 * and every box unchecked. The three-column grid skips its heading row and clears
			 * columns 1 to 3.
			 */
			public void clearValue() {
				if (type.equals(TYPE_TEXT)) {
					((EditText) llContent.getChildAt(1)).setText("");
				}
				if (type.equals(TYPE_SPINNER)) {
					((Spinner) llContent.getChildAt(1)).setSelection(0);
				}
				if (type.equals(TYPE_DATE)) {
					((DatePicker) llContent.getChildAt(1)).init(2000, 0, 1,
							null);
				}
				if (type.equals(TYPE_RADIO)) {
					((RadioButton) ((RadioGroup) llContent.getChildAt(1))
							.getChildAt(0)).setChecked(false);
					((RadioButton) ((RadioGroup) llContent.getChildAt(1))
							.getChildAt(1)).setChecked(false);
				}
				if (type.equals(TYPE_DGTEXT)) {

					for (int i = 0; i < ((TableLayout) llContent.getChildAt(1))
							.getChildCount(); i++) {
						((EditText) ((TableRow) ((TableLayout) llContent
								.getChildAt(1)).getChildAt(i)).getChildAt(1))
								.setText("");
					}
				}
				
				if (type.equals(TYPE_3DGTEXT)) {

					for (int i = 1; i < ((TableLayout) llContent.getChildAt(1))
							.getChildCount(); i++) {
						for (int j = 1; j <= 3; j++) {
							((EditText) ((TableRow) ((TableLayout) llContent
									.getChildAt(1)).getChildAt(i)).getChildAt(j))
									.setText("");
						}
					}
				}
				if (type.equals(TYPE_DGCHECKBOX)) {

					for (int i = 0; i < ((TableLayout) llContent.getChildAt(1))
							.getChildCount(); i++) {
						((CheckBox) ((TableRow) ((TableLayout) llContent
								.getChildAt(1)).getChildAt(i)).getChildAt(1))
								.setChecked(false);
					}
				}
			}
			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				
			}
		}
		
		// Limits the number of digits after the decimal separator
		public class DecimalDigitsInputFilter implements InputFilter {

		    /**
		     * Keeps at most decimalDigits characters after the first dot or comma already in the
		     * field; edits before that separator always pass.
		     */
		    private final int decimalDigits;

		    /**
		     * Constructor.
		     *
		     * @param decimalDigits maximum decimal digits
		     */
		    public DecimalDigitsInputFilter(int decimalDigits) {
		        this.decimalDigits = decimalDigits;
		        
		    }

		    /**
		     * Looks only at the current text in dest, not at the incoming characters. Returning
		     * null accepts the edit, and returning an empty string replaces it with nothing. With
		     * a limit of 2, 12.3 has dotPos 2 and length 4; 4 - 2 = 2 is not above 2, so a digit
		     * is accepted, giving 12.34. Then 5 - 2 = 3 is above 2, so further typing after the
		     * separator is rejected. A separator at position 0 sets no limit.
		     */
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        int dotPos = -1;
		        int len = dest.length();
		        for (int i = 0; i < len; i++) {
		            char c = dest.charAt(i);
		            if (c == '.' || c == ',') {
		                dotPos = i;
		                break;
		            }
		        }
		        if (dotPos > 0) {
		            // if the text is entered before the dot
		            if (dend <= dotPos)
		                return null;
		            if (len - dotPos > decimalDigits)
		                return "";
		        }
		        return null;
		    }
		}
}

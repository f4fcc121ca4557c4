/*
 * Builds and runs the dialogs used while entering a sales order: a pay-term picker (a date or a
 * listed term), a discount dialog that recomputes the order net amount, and two warning boxes that
 * can close the activity. The constructor reads the customer's pay term once. The pay-term dialog
 * loads all terms into parallel arrays that its list adapter reads by position, and a row matching
 * the customer's term sets the day limit later applied to a chosen date. The discount dialog reads
 * and writes static fields and views of cls_so_new. Each dialog is built on its first init call
 * and only re-shown after that, so entered values persist between openings.
 */
package alretec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import quavovio.cls_so_new;

/**
 * One instance serves one customer, mode and transaction status; the fields below carry the chosen
 * pay term and discount state between openings of the dialogs.
 */
public class cls_so_custom_dialog {

	private Context ctx;
	private Activity act;
	
	/**
	 * Null until initPayTermDialog first builds it; later calls only show it again.
	 */
	private Dialog payTermDialog;
	private Dialog hdrDiscDialog;
	/**
	 * Null until initLineDiscDialog first builds it; later calls re-show it and reload the
	 * reasons.
	 */
	private Dialog dlgLineDisc;
	private Dialog addInfoDialog;
	private Dialog deliveryDialog;

	
    /**
     * Parallel arrays sized to the pay-term cursor's row count; index i holds columns 0 to 4 of
     * the same row, and SwitchPayTermAdapter reads them by list position.
     */
    private String[] strPayTermListName;
    private String[] strPayTermListCode;  
    private String[] strPayTermListDatePay;
    private String[] strPayTermListProxDateMonth;
    private String[] strPayTermListProxDateDay;
    
    private String strCustCode = "";
    private String strCustPayTerm;
    /**
     * The confirmed header pay term; the Tmp copies hold the values that Cancel puts back.
     */
    private String strHdrPayTermCode = "";
    private String strHdrPayTermCodeTmp;	
    private String strHdrPayTermName = "";
    private String strHdrPayTermNameTmp;
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    /**
     * Day count (cursor column 2) of the term that matched the customer's term; it caps how many
     * days ahead a pay-term date may be.
     */
    private int intCustPayTerm;
    
    /**
     * Mode "E" with any status other than "K" disables the pay-term controls and list.
     */
    private String strMode = "";
    private String strTxnStatus = "";
    
    /**
     * Starts at the current date; each picked date is stored here, so the next picker opens on the
     * last pick.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    
    protected RadioButton rdoDiscPercentage;
    protected RadioButton rdoDiscValue;
    protected RadioButton rdoPayTermDate;
    protected RadioButton rdoPayTermTerm;
    
    protected EditText txtPayTermDate;
    protected EditText txtPayTerm;
    protected EditText txtDiscountValue;
    
    protected ListView lstPayTerm;
    protected ListView lstPkgList;
    
    /**
     * Non-empty only when a listed term matched the customer's term; the date checks in OK run
     * only then.
     */
    private String strCustMatchPayTerm = "";
    
    protected Spinner spnLineDiscReason;
    protected ArrayAdapter<ObjectClass> adapterLineDisc;
    private List<ObjectClass> mObjectLineDiscReason = null;
    
    /**
     * The customer's pay term is looked up once here; LoadPayTermList skips the matching step when
     * it is null or empty.
     */
    public cls_so_custom_dialog(Context ctx,Activity act,String strCustCode,String strMode,String strTxnStatus) {
        this.ctx = ctx;
        this.act = act;
        this.strCustCode = strCustCode;
        this.strMode = strMode;
        this.strTxnStatus = strTxnStatus;
        this.strCustPayTerm = new cls_txn_so().CustPayTerm(ctx, strCustCode, EchoPlusApp.getDBInstance());
     }
    
    /**
     * The first call builds, shows and wires the dialog; later calls only re-show it, so the
     * entered term, date and radio state are kept.
     */
    public void initPayTermDialog() {
		if (payTermDialog == null) {
			payTermDialog = new Dialog(this.act,R.style.dialog);
			payTermDialog.setContentView(R.layout.frm_txn_so_pay_term);
			payTermDialog.show();
			
			txtPayTermDate = (EditText)payTermDialog.findViewById(R.id.txn_so_pay_term_txt_date);
			rdoPayTermDate = (RadioButton)payTermDialog.findViewById(R.id.rdoDate);
			// Checking this button clears the other button and keeps this one on. Unchecking it
			// changes nothing else.
			rdoPayTermDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				// Returning on uncheck stops the two listeners from calling each other in a loop
				// when one clears the other.
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(!isChecked) return;
					if(rdoPayTermTerm.isChecked()){
						rdoPayTermTerm.setChecked(false);
					}
					rdoPayTermDate.setChecked(true);
				}
				
			});
			
			rdoPayTermTerm = (RadioButton)payTermDialog.findViewById(R.id.rdoTerm);
			// Mirrors the date button's listener: checking Term clears Date.
			rdoPayTermTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(!isChecked) return;
					if(rdoPayTermDate.isChecked()){
						rdoPayTermDate.setChecked(false);
					}
					rdoPayTermTerm.setChecked(true);
				}
				
			});

			txtPayTerm = (EditText)payTermDialog.findViewById(R.id.txn_so_pay_term_txt);
			
			// Runs after txtPayTerm and both radio buttons are looked up, since a customer match
			// writes txtPayTerm and the list's click handler uses the radios.
			LoadPayTermList();
			
            if (!strHdrPayTermDate.equals(""))
   			{
            	txtPayTermDate.setText(strHdrPayTermDate);
            	rdoPayTermDate.setChecked(true);
   			}
            
            if(!strHdrPayTermCode.equals(""))
			{
				txtPayTerm.setText(strHdrPayTermCode);
				strHdrPayTermCodeTmp = strHdrPayTermCode;
				strHdrPayTermNameTmp = strHdrPayTermName;
			}

			Button btnDate = (Button) payTermDialog.findViewById(R.id.txn_so_pay_term_btn_date);
			
			if(strHdrPayTermType != null){
				if (strHdrPayTermType.equals("Date")) 
	 			{
					rdoPayTermDate.setChecked(true);
					txtPayTermDate.setText(strHdrPayTermDate);
	 			}
				
				if (strHdrPayTermType.equals("Term")) 
	 			{
					txtPayTerm.setText(strHdrPayTermCode);
					rdoPayTermTerm.setChecked(true);
	 			}
			}				
			else{
				if(!strHdrPayTermCode.equals("")){
					txtPayTerm.setText(strHdrPayTermCode);
					rdoPayTermTerm.setChecked(true);
				}
			}
			
			btnDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The month passed is zero-based, as Calendar.MONTH and DatePickerDialog both
					// use; the chosen date goes to DatePicerPayTerm.
					new DatePickerDialog(ctx, DatePicerPayTerm,
							expiryDateCalendar.get(Calendar.YEAR),
							expiryDateCalendar.get(Calendar.MONTH), 
							expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
			
			// Any setting value other than "1" hides the date button and forces the Term option;
			// checking Term through its listener also clears Date.
			String strSetupValue = cls_variable.retrieveSetupSettingValue("so_pay_term");
			if(!strSetupValue.equals("1")){
				btnDate.setVisibility(Button.GONE);
				rdoPayTermDate.setEnabled(false);
				rdoPayTermTerm.setChecked(true);
			}
			
			Button btnOK = (Button) payTermDialog.findViewById(R.id.txn_so_pay_term_btn_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					try
		            {
						// The header type, date and code are overwritten before the checks below,
						// so they keep the new values even when a message refuses the date.
						if(rdoPayTermDate.isChecked())
						{
							strHdrPayTermType = "Date";
							strHdrPayTermDate = txtPayTermDate.getText().toString();
							strHdrPayTermCode = "";
							
							if(txtPayTermDate.getText().toString().matches(""))
							{
								InformationMessage("Please select pay term date!");
								return;
							}
							
							SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
							// The text must be in yyyy-MM-dd form. A parse failure lands in the
							// catch below, which shows a message and keeps the dialog open.
							Date dDate = sdfDate.parse(strHdrPayTermDate);
					 		  
							// A parsed date falls at midnight, so it is compared with the current
							// time of day: a date for today gives a negative gap.
							long dSelectedDate = dDate.getTime();
							Date today = new Date();
							long lToday = today.getTime();
							
							// Whole days ahead, truncated by integer division. With intCustPayTerm
							// 30, a date 45 days ahead gives 45 > 30 and is refused; one 30.5 days
							// ahead gives 30 and passes.
							if(((dSelectedDate - lToday) > 0) && !strCustMatchPayTerm.matches("")){
								long diffDates = (dSelectedDate - lToday) / (1000 * 60 * 60 * 24);
								if (diffDates > intCustPayTerm)
								{
									InformationMessage("Pay Term date cannot larger than " + intCustPayTerm + " days.");
									return;
								}
							}
							else{
								// With a matched customer term, a date not after now is refused;
								// with no match, any valid date, past ones included, is accepted.
								if(!strCustMatchPayTerm.matches("")){
									InformationMessage("Invalid pay term date!");
									return;
								}
							}
							
							payTermDialog.dismiss();
						}
						else if (rdoPayTermTerm.isChecked()) 
						{
							strHdrPayTermType = "Term";
							// Saving the confirmed term here makes a later Cancel return to this
							// term rather than an older one.
							strHdrPayTermCodeTmp = strHdrPayTermCode;
							strHdrPayTermNameTmp = strHdrPayTermName;
							payTermDialog.dismiss();
						}
						else
						{
							// With neither option checked the dialog stays open.
							InformationMessage("Please select the PayTerm");
						}
		            }
		            catch (Exception ex)
		            {
		            	InformationMessage("Invalid pay term date!");
		            }
				}
			});
			
			Button btnCancel = (Button) payTermDialog.findViewById(R.id.txn_so_pay_term_btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancel restores the code and name saved when the dialog was built, when
					// the customer's term was matched, or when a term was last confirmed.
					strHdrPayTermCode = strHdrPayTermCodeTmp;
					strHdrPayTermName = strHdrPayTermNameTmp;
					payTermDialog.dismiss();
				}
			});
			
			// In locked mode OK and Cancel are disabled too, so none of the header fields can
			// change through this dialog.
			if(strMode.equals("E") && !strTxnStatus.equals("K"))
			{
				txtPayTermDate.setEnabled(false);
				rdoPayTermTerm.setEnabled(false);
				rdoPayTermDate.setEnabled(false);
				txtPayTerm.setEnabled(false);
				btnDate.setEnabled(false);
				btnOK.setEnabled(false);
				btnCancel.setEnabled(false);
			}
		}
		else
		{
			if (!payTermDialog.isShowing()) {
				payTermDialog.show();
			}
		}
    }
    
    /**
     * Reads every pay term into the parallel arrays, picks out the row matching the customer's
     * term, then binds the list and its click handler.
     */
    private void LoadPayTermList()
    {
        try
        {
            Cursor cur = null;
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.PayTerm(act, EchoPlusApp.getDBInstance());
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];
            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];
            
            lstPayTerm = (ListView) payTermDialog.findViewById(R.id.txn_so_pay_term_list);
            
            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) 
            {
                // Column 0 is the value compared with the customer's term and shown in the row's
                // name label; column 2 is parsed as a day count.
                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);
                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);
                
                if (strCustPayTerm != null)
		        {
		            if (!strCustPayTerm.matches(""))
		            {
		                // String.matches treats strCustPayTerm as a regular expression that must
		                // match the whole of column 0; if several rows match, the last one sets
		                // the values.
		                if (cur.getString(0).matches(strCustPayTerm))
                        {
                            // A non-numeric column 2 on the matching row throws, and the catch
                            // below ends the load before the adapter is set.
                            intCustPayTerm = Integer.parseInt(cur.getString(2));
                            strCustMatchPayTerm = cur.getString(0);                            
                            
                            txtPayTerm.setText(cur.getString(0));
                            strHdrPayTermCodeTmp = cur.getString(0);
        					strHdrPayTermNameTmp = cur.getString(1);    
                        }
		            }
		        }
                
                cur.moveToNext();
                i++;
            }
            // Set after the loop, so the adapter sees fully filled arrays.
            lstPayTerm.setAdapter(new SwitchPayTermAdapter(act));
            
            lstPayTerm.setItemsCanFocus(false);
            lstPayTerm.setOnItemClickListener(new ListView.OnItemClickListener()
            {
                // Reads the term from the tapped row's labels, checks it against the customer's
                // limit when enabled, then makes it the header term and clears any date.
                public void onItemClick(AdapterView<?> parent, View view, int position,long id)
                {
                	int intPayTermDays = 0;
                	
                    TextView tvPayTermCode = (TextView)view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
                    TextView tvPayTermName = (TextView)view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
                    
                    String strSetupValue = cls_variable.retrieveSetupSettingValue("so_pay_term");
                    
                    if(strSetupValue.equals("1")){                    
                    
	                    // The day limit is checked only when the "so_pay_term" setting is "1". The
	                    // term's days must not exceed the customer's days from
	                    // LoadCustomerPayTerms; a refused term changes nothing.
	                    intPayTermDays = LoadPayTermDays(tvPayTermName.getText().toString());
	                    
	                    // Both lookups return 0 on failure. Example: a term worth 60 days against
	                    // a customer limit of 30 is refused with a message naming the customer's
	                    // term.
	                    if (intPayTermDays > LoadCustomerPayTerms())
			            {
			                InformationMessage(ctx.getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
			                return;
			            }
		            
	                    // Tapping a term switches the radio buttons to Term, but only in this
	                    // branch; with the setting off, the type is still set to Term below.
	                    if(rdoPayTermDate.isChecked())
	                    {
	                    	rdoPayTermDate.setChecked(false);
	                    }                    
	                    rdoPayTermTerm.setChecked(true);
                    }
                    
                	strHdrPayTermType = "Term";
                    strHdrPayTermName = tvPayTermCode.getText().toString();
                    strHdrPayTermCode = tvPayTermName.getText().toString();
                    // txtPayTerm shows the text of the row's name label, the same column 0 value
                    // that a customer match writes in LoadPayTermList.
                    txtPayTerm.setText(strHdrPayTermCode);
                    txtPayTermDate.setText("");
                    strHdrPayTermDate = "";               
                }
            });
            
            // The cursor is only read inside the loop above, so closing it here leaves the list
            // and listener working.
            cur.close();
            
            if(strMode.equals("E") && !strTxnStatus.equals("K"))
			{
            	lstPayTerm.setEnabled(false);
			}
        }
        catch(Exception ex)
        {
            // Any failure ends the load with no message; the dialog still opens, possibly with an
            // empty list.
            return;
        }
    }        
    
    /**
     * Returns the day count for the given term, or 0 after an error dialog if the lookup throws.
     */
    private int LoadPayTermDays(String strPayTermCode)
    {
        int intPayTerm = 0;
        
        try
        {
            cls_txn_so objSO = new cls_txn_so();
            intPayTerm = objSO.PayTermDays(act, EchoPlusApp.getDBInstance(), strPayTermCode);
        }
        catch (Exception e)
        {
        	cls_dialog.Err(act,"LoadPayTermDays:" + e.getMessage());
        }    
        return intPayTerm;
    }
    
    /**
     * Returns the customer's allowed days, or 0 after an error dialog if the lookup throws; with
     * 0, any term worth more than 0 days is refused.
     */
    private int LoadCustomerPayTerms()
    {
        int intPayTerm = 0;
        
        try 
        {
            cls_txn_so objSO = new cls_txn_so();
            intPayTerm = objSO.CustomerPayTermDays(ctx, EchoPlusApp.getDBInstance(), strCustCode);
        }
        catch (Exception e)
        {
        	cls_dialog.Err(ctx,"LoadCustomerPayTerms:" + e.getMessage());
        }        
        return intPayTerm;
    }
    
    /**
     * Builds the discount dialog on the first call, defaulting to Percentage; later calls re-show
     * it and reload reasons. Both paths then restore the last confirmed type and value from
     * cls_so_new.
     */
    public void initLineDiscDialog() {
		if (dlgLineDisc == null) {
			dlgLineDisc = new Dialog(act);
			dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
			dlgLineDisc.setTitle("Please enter the discount");
			
			dlgLineDisc.show();
	       
	        rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
	        rdoDiscPercentage.setChecked(true);
	        
	        rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);
	        
	        txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
	        // Restricts typing to digits and one point, with at most two digits after the point.
	        MoneyValueFilter filter = new MoneyValueFilter();
	        txtDiscountValue.setFilters(new MoneyValueFilter[] { filter });

	        spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
			
			LoadReason();
	        
	        Button btnOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
	        btnOK.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) 
	            {
	                btnOKOnClick(v);
	            }	            
	        });
	        
	        Button btnCancel = (Button)dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
		        btnCancel.setOnClickListener(new View.OnClickListener() 
		        {
		            public void onClick(View v) 
		            {
		                btnCancelOnClick(v);
		            }	            
		        });
		    
		    // Restores the discount type and value last saved by btnOKOnClick, so a reopened
		    // dialog shows the confirmed discount.
		    if(cls_so_new.strDiscType != "")
		    {
			    if(cls_so_new.strDiscType == "P")
			    {
			    	rdoDiscPercentage.setChecked(true);
			    }
			    
			    if(cls_so_new.strDiscType == "V")
			    {
			    	rdoDiscValue.setChecked(true);
			    }
		    }
		        
		    if(cls_so_new.strDiscValue != "")
		    {
		    	txtDiscountValue.setText(cls_so_new.strDiscValue);
		    }
	        
		}else{			
			dlgLineDisc.show();
			// Rebuilding the adapter resets the reason spinner to its first entry on every reopen.
			LoadReason();
		    if(cls_so_new.strDiscType != "")
		    {
			    if(cls_so_new.strDiscType == "P")
			    {
			    	rdoDiscPercentage.setChecked(true);
			    }
			    
			    if(cls_so_new.strDiscType == "V")
			    {
			    	rdoDiscValue.setChecked(true);
			    }
		    }
		        
		    if(cls_so_new.strDiscValue != "")
		    {
		    	txtDiscountValue.setText(cls_so_new.strDiscValue);
		    }
		}

        
    }
    
    /**
     * Validates the discount against the order total, stores type, value and reason in cls_so_new
     * and writes the new net amount; a refused value keeps the dialog open.
     */
    private void btnOKOnClick(View v)
    {
        // An empty discount, or a lone point, is taken as 0.
        if(txtDiscountValue.getText().toString().equals("") || txtDiscountValue.getText().toString().equals("."))
        {
            txtDiscountValue.setText("0");
        }    
        
        if (rdoDiscPercentage.isChecked())
        {
        	if(!cls_so_new.txtTtlAmt.getText().toString().matches(""))
        	{
        		// Grouping commas are stripped before parsing. Example: a total of "1,250.00" with
        		// 10 percent gives 1250 - 0.10 * 1250 = 1125.
        		double dNet = Double.parseDouble(cls_so_new.txtTtlAmt.getText().toString().replace(",",""));
    	        double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
    	        double dNetPrice;
    	        
    	        // A percentage must be below 100, so 100 or more is refused.
    	        if(dDiscValue < 100)
    	        {
    	        	cls_so_new.strDiscReason = ((ObjectClass) spnLineDiscReason.getSelectedItem()).getText();
    	        	cls_so_new.strDiscType = "P";
    	        	cls_so_new.strDiscValue = cls_format.formatCurrency(dDiscValue).toString();	        	
    	            dNetPrice = dNet - ((dDiscValue/100) * dNet);
    	            cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNetPrice).toString());
    	        }
    	        else
    	        {
    	        	cls_dialog.Info(act, act.getString(R.string.txn_so_disc_percentage_more_than_100));
    	        	return;
    	        }
        	}
        }
        else
        {
        	if(!cls_so_new.txtTtlAmt.getText().toString().matches(""))
        	{
        		// A value discount is subtracted directly: 200 off 1250 gives a net of 1050.
        		double dNet = Double.parseDouble(cls_so_new.txtTtlAmt.getText().toString().replace(",",""));
    	        double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
    	        double dNetPrice;
    	        
    	        // The discount must be below the total; a discount equal to the total is refused.
    	        if(dDiscValue < dNet)
    	        {
    	        	cls_so_new.strDiscReason = ((ObjectClass) spnLineDiscReason.getSelectedItem()).getText();
    	        	cls_so_new.strDiscType = "V";
    	        	cls_so_new.strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
    	            dNetPrice = dNet - dDiscValue;
    	            cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNetPrice).toString());
    	        }
    	        else
    	        {
    	        	cls_dialog.Info(act, act.getString(R.string.txn_so_disc_value_more_than_net_price));
    	        	return;
    	        }
        	}
        }

        // When the total field is empty, nothing is stored and the dialog still closes. hide keeps
        // the dialog for reuse.
        dlgLineDisc.hide();
    }
    
    private void btnCancelOnClick(View v)
    {
        dlgLineDisc.hide();
    }
    
    /**
     * Fills the reason spinner from the "D" discount reasons, using column 0 as shown text and
     * column 1 as value; the finally block closes the cursor on both paths.
     */
    private void LoadReason()
    {
    	Cursor cur = null;
		try
		{
	        mObjectLineDiscReason = new ArrayList<ObjectClass>();			
	
			cls_txn_so objSO = new cls_txn_so();
			
			cur = objSO.DiscountReason(act, "D", EchoPlusApp.getDBInstance());
			
	        cur.moveToFirst();
	        while (cur.isAfterLast() == false) 
	        {
	        	mObjectLineDiscReason.add(new ObjectClass(cur.getString(0),cur.getString(1)));
	            cur.moveToNext();
	        }

	        adapterLineDisc = new ArrayAdapter<ObjectClass>(act, R.layout.frm_spinner_text, mObjectLineDiscReason);
	        adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	        spnLineDiscReason.setAdapter(adapterLineDisc);
	        spnLineDiscReason.setSelection(0);
		}
		catch(Exception ex)
		{
            cls_dialog.Err(act,"cls_so_custom_dialogs:LoadReason" +ex.getMessage());
            return;
		}
		finally
		{
            if (cur != null) cur.close();		    
		}			
    }
    
    /**
     * Built with sign off and decimal on, so the base listener admits only digits and one point;
     * filter then caps the digits after the point at `digits`, 2 by default.
     */
    public class MoneyValueFilter extends DigitsKeyListener {
        private int digits = 2;
        public MoneyValueFilter() {
            super(false, true);
        }

        public void setDigits(int d) {
            digits = d;
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        	
            // The base filter returns null when it accepts the input unchanged, or a replacement
            // with rejected characters removed; when it replaces, the checks below run on that
            // replacement.
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }
            int len = end - start;
            // An empty insertion, such as a deletion, needs no check.
            if (len == 0) {
                return source;
            }
            int dlen = dest.length();
            // When the text already has a point before the insertion point, the digits after that
            // point, less the replaced range, plus the inserted length must stay within `digits`.
            for (int i = 0; i < dstart; i++) {
                if (dest.charAt(i) == '.') {
                    // Example: text "12.3" with the cursor at the end (dstart = dend = 4), typing
                    // "4": 4 - 3 - 0 + 1 = 2 is allowed. Typing "5" into "12.34": 5 - 3 - 0 + 1 =
                    // 3 is refused.
                    return (dlen-(i+1) - (dend-dstart) + len > digits) ? "" :
                        new SpannableStringBuilder(source, start, end);
                }
            }
            for (int i = start; i < end; ++i) {
                if (source.charAt(i) == '.') { 
                    // Inserting a point counts the text after the replaced range plus the inserted
                    // characters after the point. Example: in "123", a point at position 1 leaves
                    // 2 digits and is allowed; a point at position 0 leaves 3 and is refused.
                    if ((dlen-dend) + (end-(i+1)) > digits)
    					return "";
                    else
                        break;  
                }
            }

            return new SpannableStringBuilder(source, start, end);
        }
    }   
    
    /**
     * The code array gives the row count; getView fills each row from all five parallel arrays at
     * the same position.
     */
    private class SwitchPayTermAdapter extends ArrayAdapter<String>
    {
        Activity context;        
        
        SwitchPayTermAdapter(Activity context) 
        {
            super(context, android.R.layout.simple_expandable_list_item_1, strPayTermListCode);
            this.context = context;
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new row; convertView is not reused.
            LayoutInflater inflater = context.getLayoutInflater();
            String name = strPayTermListName[position];
            String code = strPayTermListCode[position];
            // The three numeric columns are shown with a leading space.
            String datePay = " " + strPayTermListDatePay[position];   

            String proxDateMonth = " " + strPayTermListProxDateMonth[position];   
            
            String proxDateDay = " " + strPayTermListProxDateDay[position];
            
            View row = inflater.inflate(R.layout.frm_txn_so_pay_term_list_item, null);

            TextView label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
            label.setText(name);            

            label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
            label.setText(code);
            
            label = (TextView) row.findViewById(R.id.txn_so_pay_term_net_days_to_pay);
            label.setText(datePay);

            label = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_month);
            label.setText(proxDateMonth);    
            
            label = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_day);
            label.setText(proxDateDay);                
                        
            return (row);
        }
    }

    private void InformationMessage(String strMessage)
    {
    	cls_dialog.Info(act, strMessage);
    }

    /**
     * Stores the picked date in expiryDateCalendar, then writes it into the date field through
     * UpdateExpiryDateLabel.
     */
    protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
        {
           try 
           {			
               expiryDateCalendar.set(Calendar.YEAR, year);
               expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
               expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);   
               UpdateExpiryDateLabel(); 	  			  
           } 
           catch (ParseException e) 
           {
               e.printStackTrace();
           }
        }
    };
    
    /**
     * The OK handler parses the date field as yyyy-MM-dd, so that is the form it expects this text
     * to take.
     */
    private void UpdateExpiryDateLabel () throws ParseException
    {
		Date myDate = expiryDateCalendar.getTime();

		String strToDate = null;
		strToDate = cls_format.formatShortDate(myDate);		
		txtPayTermDate.setText(strToDate);
	}
    
    /**
     * A text and value pair for the reason spinner; toString returns the text, which is what
     * ArrayAdapter shows.
     */
    public class ObjectClass {
        
        private String mText;
        private String mValue;
        
        public ObjectClass(String text, String value){
            this.mText = text;
            this.mValue = value;
        }
       
        public String getValue(){
            return mValue;
        }
        
        public void setValue(String value){
            this.mValue = value;
        }
        
        public String getText(){
            return mText;
        }
        
        public void setText(String text){
            this.mText = text;
        }
        
        @Override
        public String toString(){
            return mText;
        }
    }
    
    /**
     * Returns an unshown warning about a blocked customer: Yes only closes the box and No finishes
     * the activity.
     */
    public AlertDialog ShowCustomerBlockConfirmDialogBox()   
    {           
        AlertDialog ShowConfirmDialogBox = null;     
        ShowConfirmDialogBox = new AlertDialog.Builder(act)    
                .setTitle(act.getString(R.string.cls_so_warning))    
                .setMessage(R.string.strCustBlock)    
                .setPositiveButton(act.getString(R.string.cls_so_yes), new DialogInterface.OnClickListener()   
                {    
                    public void onClick(DialogInterface dialog, int whichButton)     
                    {                                                       

                        return;    
                    }    
                })      
                .setNeutralButton(act.getString(R.string.cls_so_no), new DialogInterface.OnClickListener()   
                {    
                    public void onClick(DialogInterface dialog, int whichButton)     
                    {    
                        act.finish();
                        return;    
                    }    
                })
                .create();     
     
        return ShowConfirmDialogBox;     
    }
    
    /**
     * Same as the customer warning, but for a blocked cheque: No finishes the activity.
     */
    public AlertDialog ShowChequeBlockConfirmDialogBox()   
    {           
        AlertDialog ShowConfirmDialogBox = null;     
        ShowConfirmDialogBox = new AlertDialog.Builder(act)    
                .setTitle(act.getString(R.string.cls_so_warning))    
                .setMessage(R.string.strChequeBlock)    
                .setPositiveButton(act.getString(R.string.cls_so_yes), new DialogInterface.OnClickListener()   
                {    
                    public void onClick(DialogInterface dialog, int whichButton)     
                    {                                                       

                        return;    
                    }    
                })      
                .setNeutralButton(act.getString(R.string.cls_so_no), new DialogInterface.OnClickListener()   
                {    
                    public void onClick(DialogInterface dialog, int whichButton)     
                    {    
                        act.finish();
                        return;    
                    }    
                })
                .create();     
     
        return ShowConfirmDialogBox;     
    } 

}

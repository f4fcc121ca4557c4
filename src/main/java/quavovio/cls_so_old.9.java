package quavovio;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import app.EchoPlusApp;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_so_old extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener
{
	// Line discount dialog controls
	protected Dialog dlgLineDisc;
	protected Spinner spnLineDiscReason;
	protected EditText txtDiscountValue;
	protected RadioButton rdoDiscPercentage;
	protected EditText txtAmt;
	protected EditText txtNet;
	
	//SO Summary Dialogbox
	protected EditText txtSOEditAmt;
	protected EditText txtSOEditNet;
	private String strSOEditDiscType ;
	private String strSOEditDiscAmt ;
	

    protected ListView lstPkgList;
    protected ListView lstPayTerm;
    protected RadioButton rdoPayTermTerm;
    protected RadioButton rdoPayTermDate;
    public static TabHost tabHost;
    protected EditText txtCustName; 
    protected EditText txtPONo;
    protected EditText txtTtlAmt;
    protected EditText txtTtlDisc;
    protected EditText txtOrdNet;
    protected EditText txtPerson;
    protected EditText txtContractNo;
    protected EditText txtPayTerm; 
    protected EditText txtPayTermDate;
    protected EditText txtTxnNo; 
    protected EditText txtRemarks;
    protected EditText txtTtlGSTAmt;
    protected cls_menu.cls_menu_item mnuAdd;       
	protected cls_menu.cls_menu_item mnuEdit;      
	protected cls_menu.cls_menu_item mnuDelete;   
	protected cls_menu.cls_menu_item mnuTick;    
	protected cls_menu.cls_menu_item mnuUnTick;   
	protected cls_menu.cls_menu_item mnuPullMatrix;
	protected cls_menu.cls_menu_item mnuRet;   
	
	private String strCustCode;
	private String strCustPayTerm;
	private String strCreatedDate;
	private String strDateIn;
	private String strDateOut;
	private String strVisitID;
	private String strSalesrepCode;
	private String strSalesAreaCode;
	private String strContCode;
	private String strContName;
	private cls_datagrid dgSOSumm;
	private cls_datatable dtSOSumm = new cls_datatable();
	private String strHdrPayTermCode = "";
	private String strHdrPayTermName = "";
	private String strHdrPayTermType = "";
	private String strHdrPayTermDate = "";
	private String strShipToCode = "";
	private String strAdd1 = "";
	private String strAdd2 = "";
	private String strAdd3 = "";
	private String strAdd4 = "";
	private String strCity = "";
	private String strPostCode = "";
	/**
	 * "Y" is the default for partial delivery until a loaded header replaces it.
	 */
	private String strPartialDlvy = "Y";
	private String strDlvryDate = "";
	private String strUrgentFlat = "";
	private String strRouteCode = "";
	private String strPayDate = "";
	private String strCustDiscMode = "";
	private String strCustDiscAmt = "";
	private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = ""; 
	
	private String strDiscReason = "";	
	private String strDiscType = "";
	/**
	 * Starts as "0.00", so no discount is recorded until the dialog accepts one.
	 */
	private String strDiscValue = "0.00"; 
	
	/**
	 * Returns the customer's pay term in days, or 0 if the lookup fails. On failure an error
	 * dialog is also shown.
	 */
	private int LoadCustomerPayTerms()
	{
		int intPayTerm = 0;;
		
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			intPayTerm = objSO.CustomerPayTermDays(cls_so_old.this , EchoPlusApp.getDBInstance() , strCustCode);
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.LoadCustomerPayTerms:" + e.getMessage());
		}
		
		return intPayTerm;
	}
	
	/**
	 * Returns the days of the given pay term code, or 0 if the lookup fails. On failure an error
	 * dialog is also shown.
	 */
	private int LoadPayTermDays(String strPayTermCode)
	{
		int intPayTerm = 0;;
		
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			intPayTerm = objSO.PayTermDays(cls_so_old.this , EchoPlusApp.getDBInstance() , strPayTermCode);
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.LoadPayTermDays:" + e.getMessage());
		}
		
		return intPayTerm;
	}
	
	/**
	 * Applies the discount dialog to the whole order on the summary. It stores the type as "P"
	 * (percent) or "V" (value), the formatted discount and the reason, then writes the new net to
	 * txtSOEditNet.
	 */
	private void btnSOEditDiscOKOnClick(View v)
	{
		// An empty discount box becomes "0", so the parse below gets a number. A zero discount
		// passes both limits and leaves the net equal to the amount.
		if (txtDiscountValue.getText().toString().equals(""))
		{
			txtDiscountValue.setText("0");
		}
		
		if (rdoDiscPercentage.isChecked())
		{	
		//To check if the discount percentage is more than 100
			double dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));
			double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
			if(
					dDiscValue < 100
			)
			{
				double dNetPrice;
				strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
				strDiscType = "P";
				
				strSOEditDiscType = "P";	
			
				strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue).toString();
				
				// A percentage discount is taken off the edited amount. For example, an amount of
				// 1,250.00 at 10 gives 1250 - 0.10 * 1250 = 1,125.00.
				dNetPrice = dNet - ((dDiscValue / 100) * dNet);
		    	txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
				
			}
			
			else
			{
				
				cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_percentage_more_than_100));
				return;
			}
			
		}
		else
		{	
		//To check if the discount value is larger than the net price. If true, discount cannot be accepted.
			double dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));
			double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
			if(
					dDiscValue < dNet
			)
			{
				double dNetPrice;
				strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
				strDiscType = "V";
				strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
				
				strSOEditDiscType = "V";
				strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue).toString();
			
				dNetPrice =  dNet - dDiscValue;
		    	txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
		    	
			}
			
			else
			{
				cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_value_more_than_net_price));
				return;
			}
			
		}
		
		// The dialog is hidden only after a discount is accepted. Both rejection paths return
		// early, so the dialog stays open for the user to correct the value.
		dlgLineDisc.hide();
	}
	
	/*Requirement:
	 *To accommodate any value/percentage discount from user.
	 *If the amount in percentage exceeds 100, then it's invalid.
	 *If amount is not in percentage but value discount, then the net price after discount reduces accordingly.
	 *In case net price after discount goes below zero, then discount amount is also not valid.
	 */
	
	private void btnOKOnClick(View v)
	{
		if (txtDiscountValue.getText().toString().equals(""))
		{
			txtDiscountValue.setText("0");
		}
		
		if (rdoDiscPercentage.isChecked())
		{	//To check if the discount percentage is more than 100
			if(!(txtAmt.getText().toString().matches("")))
			{
				double dNetPrice;
				double dNet = Double.parseDouble(txtAmt.getText().toString().replace(",", ""));
				double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
				if(
						dDiscValue < 100
				)
				{
					// The reason is taken from the spinner item's display text, so the spinner
					// must be filled with cls_so_old.Object entries or this cast fails.
					strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
					strDiscType = "P";
					strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
					// With 200.00 at 15 percent, the net is 200 - 0.15 * 200 = 170.00.
					dNetPrice = dNet - ((dDiscValue / 100) * dNet);
			    	txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
					
				}
				
				else
				{
					
					cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_percentage_more_than_100));
					return;
				}
			}
		}
		else
		{	//To check if the discount value is larger than the net price. If true, discount cannot be accepted.
			if(!(txtAmt.getText().toString().matches("")))
			{
				double dNetPrice;
				double dNet = Double.parseDouble(txtAmt.getText().toString().replace(",", ""));
				double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
				if(
						dDiscValue < dNet
				)
				{
					strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
					strDiscType = "V";
					strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
					// With 200.00 and a value of 30.00, the net is 170.00.
					dNetPrice =  dNet - dDiscValue;
			    	txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
			    	
				}
				
				else
				{
					cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_value_more_than_net_price));
					return;
				}
			}
		}
		
		dlgLineDisc.hide();
	}
	
	private void btnCancelOnClick(View v)
	{
		dlgLineDisc.hide();
	}
	
	/**
	 * A spinner entry that pairs display text with a code. toString returns the text, so adapters
	 * show the text rather than the code.
	 */
	public class Object 
	{
	    private String mText;
	    private String mValue;    
	    public Object(String text, String value) {
	         mText = text;
	         mValue = value;
	    }

	    public String getValue() {
	        return mValue;
	    }

	    public void setValue(String text) {
	        this.mValue = text;
	    }

	    public String getText() {
	        return mText;
	    }

	    public void setText(String text) {
	        this.mText = text;
	    }
	    
	    public String toString() {
	         return mText;
	    }
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{    
		try {
			if (parent == lstPkgList)
			{
				TextView tvPkgCode = (TextView) view.findViewById(R.id.so_tv_pkg_code);
				TextView tvPkgDesc = (TextView) view.findViewById(R.id.so_tv_pkg_desc);
				TextView tvPeriodFrom = (TextView) view.findViewById(R.id.so_tv_pkg_period);
				TextView tvPeriodTo = (TextView) view.findViewById(R.id.so_tv_pkg_to);
				TextView tvMinQty = (TextView) view.findViewById(R.id.so_tv_pkg_min_qty);
				TextView tvFOC = (TextView) view.findViewById(R.id.so_tv_pkg_foc);
				TextView tvPkgType = (TextView) view.findViewById(R.id.so_tv_pkg_type);
				
				HashMap<String, String> condition = new HashMap<>();
				condition.put("pkg_code", tvPkgCode.getText().toString());
				
				// A package already present in the order summary is not opened again. The user
				// gets a message instead.
				cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
				
				if (dr.length == 0)
				{
					Bundle rptData = new Bundle();
					rptData.putString("Pkg_Code", tvPkgCode.getText().toString());
					rptData.putString("Pkg_Desc", tvPkgDesc.getText().toString());
					rptData.putString("Period_From", tvPeriodFrom.getText().toString());
					rptData.putString("Period_To", tvPeriodTo.getText().toString());
					rptData.putString("Min_Qty", tvMinQty.getText().toString());
					rptData.putString("Foc", tvFOC.getText().toString());
					// "N" marks this as a new package selection, not an edit of an existing one.
					rptData.putString("Edit", "N");
					
					// Only a type of exactly "Selective" (after trimming) opens the selective
					// package screen. Any other type opens the fixed package screen. The request
					// codes 10 and 2 tell the two results apart.
					if (tvPkgType.getText().toString().trim().equals("Selective"))
					{
						Intent i = new Intent(this, cls_so_pkg_sel_old.class);
						
						Bundle txnBundle = new Bundle();
	
						i.putExtras(txnBundle);
						i.putExtras(rptData);
						// The current order summary table goes along with the intent, so the
						// package screen can see what has already been ordered.
						i.putExtra("SOSumm",dtSOSumm);
						
						startActivityForResult(i, 10);					
					}
					else
					{
						Intent i = new Intent(this, cls_so_pkg_fix_old.class);
						
						Bundle txnBundle = new Bundle();
	
						i.putExtras(txnBundle);
						i.putExtras(rptData);
						i.putExtra("SOSumm",dtSOSumm);
						
						startActivityForResult(i, 2);	
						
					}
				}	
				else
				{
					cls_dialog.Info(cls_so_old.this, getString(R.string.txn_so_packaging_selected));
				}
			}	
				
			// Choosing a pay term from the list sets the header type to "Term". A successful pick
			// always clears any pay date set earlier.
			if (parent == lstPayTerm)
			{
					strHdrPayTermType = "Term";
					
					// Assign the selected pay term to the Text box
					TextView tvPayTermCode = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
					TextView tvPayTermName = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
					strHdrPayTermName = tvPayTermCode.getText().toString();
					strHdrPayTermCode = tvPayTermName.getText().toString();
					
					// Check to see if the pay term has been defined in the setup
					// If it has been defined, then check for the pay term days.
					// if it is higher than the customer pay term days, then it is invalid.		
					if (cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1"))
					{			
						int intPayTermDays = LoadPayTermDays(strHdrPayTermCode);		
		
						// Both day counts come from fresh database lookups, and either one reads
						// as 0 when its lookup throws. A pay term longer than the customer's own
						// pay term days is refused here, before the radio buttons, text box or
						// stored date change.
						if (intPayTermDays > LoadCustomerPayTerms())
						{
							InformationMessage(getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
							return;
						}
				
						// The two pay term radio buttons are kept mutually exclusive by hand.
						if (rdoPayTermDate.isChecked())
						{
							rdoPayTermDate.setChecked(false);
						}
						
						rdoPayTermTerm.setChecked(true);
					}
					
					txtPayTerm.setText(strHdrPayTermCode);
					txtPayTermDate.setText("");
					strHdrPayTermDate = "";
					strPayDate = "";
			}
			
		} catch (Exception e) {
			cls_dialog.Err(cls_so_old.this , "cls_so.onItemClick:" + e.getMessage());
		}
	}
	
	/**
	 * Hides every menu item first, then shows the ones the current tab needs. On "Item", only Add
	 * stays visible.
	 */
	public void onTabChanged(String tabId) 
	{	
		if (tabHost.getCurrentTabTag() == "Item")
		{
			if (mnuPullMatrix != null)
			{
				mnuPullMatrix.hide();
			}
			
			if (mnuAdd != null)
			{
				mnuAdd.show();
			}
			
			if (mnuEdit != null)
			{
				mnuEdit.hide();
			}
			
			if (mnuDelete != null)
			{
				mnuDelete.hide();
			}
			
			if (mnuTick != null)
			{
				mnuTick.hide();
			}
			
			if (mnuUnTick != null)
			{
				mnuUnTick.hide();
			}
			
			if (mnuRet != null)
			{
				mnuRet.hide();
			}
		}
		else
		{
			if (mnuPullMatrix != null)
			{
				mnuPullMatrix.hide();
			}
			
			if (mnuAdd != null)
			{
				mnuAdd.hide();
			}
			
			if (mnuEdit != null)
			{
				mnuEdit.hide();
			}
			
			if (mnuDelete != null)
			{
				mnuDelete.hide();
			}
			
			if (mnuTick != null)
			{
				mnuTick.hide();
			}
			
			if (mnuUnTick != null)
			{
				mnuUnTick.hide();
			}
			
			if (mnuRet != null)
			{
				mnuRet.hide();
			}
		}
		
		// Pull Matrix also depends on the "txn_so_pull_matrix" setup value. Return is shown only
		// when the order has at least one line and "txn_so_ret_link" is "1".
		if (tabHost.getCurrentTabTag() == "Order")		
		{
			if (mnuPullMatrix != null && cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1"))
			{
				mnuPullMatrix.show();
			}
			
			if (mnuTick != null)
			{
				mnuTick.show();
			}
			
			if (mnuDelete != null)
			{
				mnuDelete.show();
			}
			
			if (mnuUnTick != null)
			{
				mnuUnTick.hide();
			}

			if (dtSOSumm.getRowSize() > 0)
			{
				if (cls_variable.retrieveSetupSettingValue("txn_so_ret_link").equals("1"))
				{
					if (mnuRet != null)
					{
						mnuRet.show();
					}
					
				}
			}

			// The grid is redrawn on every switch to the Order tab, so changes made elsewhere show
			// up.
			dgSOSumm.refresh();
		}
		
		// Totals are recalculated before the header discount, because the discount is based on the
		// order total.
		if (tabHost.getCurrentTabTag() == "Summary")
		{	
			CalculateTotal();
			CalculateHeaderDiscount();			

		}
	}	
	
	/**
	 * Fills the header fields and screen controls from the stored order header. Any database error
	 * is shown in a dialog, and the fields keep their earlier values.
	 */
	private void LoadSOHdr(String strTxnNo)
	{
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSOHdr(EchoPlusApp.getDBInstance() , strTxnNo);
			
			// Moving to the first row before reading keeps the reads from starting before the
			// first row. With no rows, isAfterLast is true at once and no field is changed.
			csr.moveToFirst();

			while(!csr.isAfterLast())
			{
				for (int j = 0; j<csr.getCount();j++)
				{
					txtTxnNo.setText(csr.getString(csr.getColumnIndex("txn_no")));
					strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
					txtCustName.setText(csr.getString(csr.getColumnIndex("cust_name")));
					strCreatedDate = csr.getString(csr.getColumnIndex("txn_timestamp"));
					strDateIn = csr.getString(csr.getColumnIndex("txn_date_in"));
					strDateOut = csr.getString(csr.getColumnIndex("txn_date_out"));
					strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
					strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
					strSalesAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
					strContCode = csr.getString(csr.getColumnIndex("cont_code"));
					strContName = csr.getString(csr.getColumnIndex("cont_name"));
					txtPONo.setText(csr.getString(csr.getColumnIndex("po_no")));
					txtTtlAmt.setText(csr.getString(csr.getColumnIndex("ttl_ord_amt")));
					txtTtlDisc.setText(csr.getString(csr.getColumnIndex("disc_amt")));
					txtOrdNet.setText(csr.getString(csr.getColumnIndex("pay_amt")));
					txtRemarks.setText(csr.getString(csr.getColumnIndex("remarks")));
					txtTtlGSTAmt.setText(csr.getString(csr.getColumnIndex("gst_amt")));
					strUrgentFlat = csr.getString(csr.getColumnIndex("urgent_flag"));
					
					strShipToCode = csr.getString(csr.getColumnIndex("shipto_code"));
					strDlvryDate = csr.getString(csr.getColumnIndex("shipto_date"));
					strAdd1 = csr.getString(csr.getColumnIndex("add_1"));
					strAdd2 = csr.getString(csr.getColumnIndex("add_2"));
					strAdd3 = csr.getString(csr.getColumnIndex("add_3"));
					strAdd4 = csr.getString(csr.getColumnIndex("add_4"));
					strCity = csr.getString(csr.getColumnIndex("city"));
					strPostCode = csr.getString(csr.getColumnIndex("postcode"));
					strRouteCode = csr.getString(csr.getColumnIndex("route_code"));
					
					// The pay term code, name and date stored on the header are restored here.
					// They take the place of any values chosen before the load.
					strHdrPayTermCode = csr.getString(csr.getColumnIndex("pay_term_code"));
					strHdrPayTermName = csr.getString(csr.getColumnIndex("pay_term_name"));
					strHdrPayTermDate = csr.getString(csr.getColumnIndex("pay_date"));		
					
					strCustDiscMode = csr.getString(csr.getColumnIndex("cust_disc_mode"));
					strCustDiscAmt = csr.getString(csr.getColumnIndex("cust_disc_amt"));
					
					strPartialDlvy = csr.getString(csr.getColumnIndex("partial_dlvy"));
					strInvInd = csr.getString(csr.getColumnIndex("inv_ind"));
		            strDescInd = csr.getString(csr.getColumnIndex("desc_ind"));
		            strOrdType = csr.getString(csr.getColumnIndex("ord_type")); 
					txtPerson.setText(csr.getString(csr.getColumnIndex("ord_person")));
					txtContractNo.setText(csr.getString(csr.getColumnIndex("contract_no")));
				}	
				csr.moveToNext();
			}
			
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.LoadSOHdr:" + e.getMessage());
		}
	}
	
	/**
	 * Removes the proposed order rows for the current customer, so strCustCode must already be
	 * set, for example by LoadSOHdr.
	 */
	private void ClearSOProposeOrder()
	{
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			objSO.ClearProposeOrder(cls_so_old.this , strCustCode , EchoPlusApp.getDBInstance());
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.ClearSOProposeOrder:" + e.getMessage());
		}
	}
}

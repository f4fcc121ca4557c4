package alretec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import torsarel.LineType;
import torsarel.UOMFilter;

import quavovio.cls_so_new;
import quavovio.cls_so_package;

public class cls_product {
private static AutoCompleteTextView acTxtPrdSO;
	
	private static AutoCompleteTextView acTxtAddedPrdDrc;
	private ArrayAdapter<UOMFilter> adapterUOM;
	private ArrayAdapter<LineType> adapterLineType;
	private Spinner spnSummUOm,spnFooterSOLineType;
	private EditText txtFooterSOQty,txtFooterSOTotalAmt,txtFooterLineDiscountAmt,footerlineDiscountValue,txtFooterSOBonus;
	private ImageButton btnAdd;

	private Button btnFooterSOStkLvl,btnFooterSOSloc,btnFooterSOListPrice,btnSOFooterPackage;


	
	private ListView lvPrdSumm;
	
	private String strQuickSelectedUOM; // uom of the selected spinner item
	private String strQuickSelectedPrice; // price of the selected spinner item
	private String strPriceChangeInd; // "C" when the price was changed manually


	private boolean blnSlocOnOff; 
	private String strPrdCodeSelectedStkLvl;
	private String strDiscReason,strDiscType,strDiscValue;
	private String strCustCode ="";
	
	private Context ctx;
	private Activity act;
	private cls_txn_so_new soDB;
	private TextView txtHeaderTotal;
	private static AutoCompleteTextView acTxtHeaderPrdSO;

	/**
	 * Sets up the sales order footer: product search, UOM and line type spinners,
	 * quantity and amount fields, and the buttons that open the related dialogs.
	 */
	public void initFooterViewSO(final cls_txn_drc_new DB, String strPrdExc, ListView lst,ViewGroup header,ViewGroup footer )
	{
		// Any exception during setup is only printed, so a failure can leave later controls
		// without listeners.
		try
		{
			lvPrdSumm = lst;
			
			/** Get variable SLOC **/ 
			if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
				blnSlocOnOff = true;
			else
				blnSlocOnOff = false;
			
			/** Header Controls **/
			txtHeaderTotal = (TextView) act.findViewById(R.id.frm_txn_so_txtTotal);		
			acTxtHeaderPrdSO = (AutoCompleteTextView) act.findViewById(R.id.frm_txn_so_actAddedSearch);
			acTxtHeaderPrdSO.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filtering from the header search runs only when the direct sales search
					// field exists and has text.
					if(acTxtAddedPrdDrc != null)
					{
						if(acTxtAddedPrdDrc.getText().length()>0)
						{
							FilterAddedProductList(cls_so_new.dtSOSumm, acTxtHeaderPrdSO.getText().toString().trim());
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					// When the text is about to change from one character, the whole list is shown
					// first, so deleting the last character restores all rows.
					if(acTxtHeaderPrdSO != null && acTxtHeaderPrdSO.getText().length() == 1)
					{
						if(acTxtHeaderPrdSO.getText().length()>0)
						{
							FilterAddedProductListSO(cls_so_new.dtSOSumm, "");
						}
					}else if(acTxtHeaderPrdSO != null && acTxtHeaderPrdSO.getText().length()>0)
					{
						FilterAddedProductListSO(cls_so_new.dtSOSumm, acTxtHeaderPrdSO.getText().toString().trim());
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			/** Footer Product selection **/
			acTxtPrdSO = (AutoCompleteTextView) footer.findViewById(R.id.frm_global_added_footer_so_actxtPrd);
			acTxtPrdSO.setOnItemClickListener(new OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					// load uom
					String prdCode = (acTxtPrdSO.getText().toString().substring(0,acTxtPrdSO.getText().toString().indexOf(" - ") ));
					adapterUOM = new ArrayAdapter<UOMFilter>(ctx,
							android.R.layout.simple_list_item_1,
							LoadPrdUom(DB, prdCode));
					adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnSummUOm.setAdapter(adapterUOM);
					
					// Auto Select Default UOM
					String defUOM = getDefaultUOM(act, soDB, prdCode);
					// An empty default UOM selects the first entry; otherwise the last item whose
					// text contains the default UOM wins, since the loop does not stop on a match.
					if ("".equals(defUOM))
					{
						spnSummUOm.setSelection(0);
					}
					else
					{
						String mTemp;
						for (int i=0;i<adapterUOM.getCount();i++)
						{
							mTemp =  ((UOMFilter)adapterUOM.getItem(i)).mText;
							if (mTemp.contains(defUOM))
								spnSummUOm.setSelection(i);
						}
					}
				}
			});
			
			// reset uom spinner when product is blank.
			acTxtPrdSO.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					// Clearing the product text empties the UOM spinner so no UOM from an earlier
					// product stays selectable.
					if (arg0.length() == 0)
					{
						ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(ctx,	android.R.layout.simple_list_item_1,new ArrayList<UOMFilter>());
						spnSummUOm.setAdapter(adapter);
					}
						
				}
				
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
				}

				public void afterTextChanged(Editable arg0) {
						
				}
				
			});
			
			
			txtFooterLineDiscountAmt=(EditText) footer.findViewById(R.id.frm_so_footer_line_disc_amt);
			
			spnFooterSOLineType = (Spinner) footer.findViewById(R.id.frm_global_added_footer_so_spnLineType);
			final ArrayList<LineType> lineTypeList = LoadLineType(act);
			ArrayAdapter<LineType> adapterLineType=new ArrayAdapter<LineType>(act, 
					android.R.layout.simple_dropdown_item_1line, 
					lineTypeList);
			adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			this.spnFooterSOLineType.setAdapter(adapterLineType);
			// indexOf(".") compares the String "." against LineType items, so the result depends
			// on LineType.equals; when not found the first line type is selected.
			int pos = lineTypeList.indexOf(".");
				
			if(pos!=-1)
			{
				spnFooterSOLineType.setSelection(pos);
			}
			else
			{
				spnFooterSOLineType.setSelection(0);
			}
			
			// Add button clicked
			btnAdd = (ImageButton) footer.findViewById(R.id.frm_global_added_footer_so_btnAdd);
			btnAdd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// A customer code is required before any line can be added.
					if ("".equals(strCustCode))
					{
						cls_dialog.Info(act, ctx.getString(R.string.txn_so_add_product_err));
						return ;
					}
					
					if (acTxtPrdSO.getText().toString().trim().length() > 0 ){
						
						// Only entries containing "-" count as picked from the suggestion list;
						// free text is rejected.
						if (acTxtPrdSO.getText().toString().contains("-"))
						{
							// quick add
							
							LineType data = (LineType) ((ArrayAdapter<LineType>)spnFooterSOLineType.getAdapter()).getItem(spnFooterSOLineType.getSelectedItemPosition());	
							String discountedAmount="";
							if(txtFooterLineDiscountAmt.getText()!=null)
								discountedAmount=txtFooterLineDiscountAmt.getText().toString();
							// The summary table is replaced by the returned one, and the list is
							// redrawn only when it has at least one row.
							cls_so_new.dtSOSumm = quickAddSOSummaryData(cls_so_new.dtSOSumm, acTxtPrdSO.getText().toString().trim(),
									txtFooterSOQty.getText().toString().trim(), strQuickSelectedUOM, 
									btnFooterSOListPrice.getText().toString().trim(), txtFooterSOTotalAmt.getText().toString().trim(),data.getValue(), data.getText(), discountedAmount,
									strDiscReason,strDiscType,strDiscValue		);
							
							
							if (cls_so_new.dtSOSumm.getRowSize() > 0)
								refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
							
							// The footer is cleared after every quick add attempt that reached
							// this point, whether or not a row was added.
							clearFooterContentSO();

						}else{
								cls_dialog.Info(act, ctx.getString(R.string.txn_drc_add_prd_err));
						}
						
					}else{
						cls_dialog.Info(act, ctx.getString(R.string.txn_drc_select_prd_err));
					}
				}
			});
		
			// UOM selected
			spnSummUOm = (Spinner) footer.findViewById(R.id.frm_global_added_footer_so_spnUom);
			spnSummUOm.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					// Changing the UOM clears quantity, totals, bonus and the manual price flag,
					// because all of them were tied to the previous UOM's price.
					txtFooterSOQty.setText("");
					txtFooterSOTotalAmt.setText("");
					txtFooterSOBonus.setText("");
					txtFooterLineDiscountAmt.setText("");
					strPriceChangeInd = "";
					// UOM text and its price come from the same adapter item, so the price button
					// always shows the list price of the selected UOM until a quantity or manual
					// change alters it.
					strQuickSelectedUOM = adapterUOM.getItem(arg2).getText();
					strQuickSelectedPrice = adapterUOM.getItem(arg2).getValue();
					btnFooterSOListPrice.setText(cls_format.formatCurrency(Double.parseDouble(strQuickSelectedPrice)));
					// Same " - " split as on item click; the spinner only has items after a
					// product was picked, so the separator is expected here.
					String strPrdCode = acTxtPrdSO.getText().toString().substring(0, acTxtPrdSO.getText().toString().indexOf(" - "));
					
					DisplayBonus(strPrdCode,strQuickSelectedUOM,txtFooterSOQty.getText().toString().trim(), txtFooterSOBonus);
					// Each new UOM puts the line type back to the same default as at start-up.
					int pos = lineTypeList.indexOf(".");
				
					if(pos!=-1)
					{
						spnFooterSOLineType.setSelection(pos);
					}
					else
					{
						spnFooterSOLineType.setSelection(0);
					}
					
				}
				
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			
			txtFooterSOQty = (EditText) footer.findViewById(R.id.frm_global_added_footer_so_txtQty);
			txtFooterSOQty.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before.
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
				}
				
				public void afterTextChanged(Editable s) {
					// This method is called to notify you that, somewhere within s, the text has been changed.
					
					if (acTxtPrdSO.getText().toString().length() > 0){
						if (txtFooterSOQty.getText().toString().trim().length() > 0  && btnFooterSOListPrice.getText().toString().trim().length()>0)
						{
							
								Double dbPrice =0.0, dbQty=0.0, dbTotal=0.0 ;
								dbQty = Double.valueOf(txtFooterSOQty.getText().toString());
								String strPrdCode = acTxtPrdSO.getText().toString().substring(0, acTxtPrdSO.getText().toString().indexOf(" - "));
								String strPricing ;
								// A manually changed price ("C") is kept as is; otherwise the
								// price is looked up again for the new quantity, which can change
								// the price button text.
								if("C".equals(strPriceChangeInd)){
									//Used the changed price
									strPricing=btnFooterSOListPrice.getText().toString();
								}else{
									//Get the price for the quantity
									strPricing = CheckPricing(strPrdCode, strQuickSelectedUOM, txtFooterSOQty.getText().toString());
									if (strPricing!=null && strPricing.length()>0)
									{
										// Commas are removed before parsing because the price
										// comes back formatted, e.g. "1,250.00" becomes 1250.00.
										strPricing = strPricing.replace(",", "");
										btnFooterSOListPrice.setText(cls_format.formatCurrency(Double.parseDouble(strPricing)));
										
									}
								}
								
								//Get the current selected value for checking purpose							
								LineType data = (LineType) spnFooterSOLineType.getSelectedItem();
								cls_txn_so_new objSO = new cls_txn_so_new();
								
								// A line type whose indicator is "0" carries no amount, so total
								// and net are reset to the default amount and no price arithmetic
								// runs.
								if (objSO.LineTypeInd(ctx,data.getValue()).equals("0"))
								{
									txtFooterSOTotalAmt.setText(cls_Utils.setDefaultAmount());
									txtFooterLineDiscountAmt.setText(cls_Utils.setDefaultAmount());
								}
								else
								{
									// The price is read back from the button text, so it reflects
									// either the quantity price just set or the manual price.
									dbPrice = Double.valueOf(btnFooterSOListPrice.getText().toString().replace(",", ""));
									dbTotal = (dbQty * dbPrice);
									txtFooterSOTotalAmt.setText(cls_format.formatCurrency(dbTotal).toString());
									//Here we calculate the net line amount after discount.								
									Double dDiscValue = Double.parseDouble(strDiscValue.replace(",", ""));	
									double dNetPrice =0;
									if("P".equals(strDiscType))
									{
		
										// Percent discount: total 200.00 with value 10 gives
										// 200.00 - 20.00 = 180.00.
										dNetPrice = dbTotal - (dbTotal * (dDiscValue / 100));
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString()	);
									}
									else if("V".equals(strDiscType)){									
										// Value discount subtracts a fixed amount: total 200.00
										// with value 15 gives 185.00; the result is not floored at
										// zero.
										dNetPrice = dbTotal - (dDiscValue);
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString());													
									}
									else
									{
										
										// Any other discount type leaves the net equal to the
										// gross total.
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dbTotal).toString());
									}
									
									
								}					
								
								// Bonus is recalculated on every quantity edit, after the price
								// and total, for the current product and UOM.
								DisplayBonus(strPrdCode, strQuickSelectedUOM,txtFooterSOQty.getText().toString().trim(), txtFooterSOBonus);
						}
						else
						{
							// An empty quantity or empty price resets total and net to the default
							// amount.
							txtFooterLineDiscountAmt.setText(cls_Utils.setDefaultAmount());
							txtFooterSOTotalAmt.setText(cls_Utils.setDefaultAmount());
						}
					}
					
				}
			});
			
			
			txtFooterSOTotalAmt = (EditText) footer.findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
			
			txtFooterSOBonus = (EditText) footer.findViewById(R.id.frm_so_added_footer_txtBonus);
			
			btnFooterSOStkLvl = (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnStkLvl);
			btnFooterSOStkLvl.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if (acTxtPrdSO.getText().toString().length() > 0){
						strPrdCodeSelectedStkLvl = acTxtPrdSO.getText().toString().trim().substring(0, acTxtPrdSO.getText().toString().indexOf(" - "));
						initStkLvlDialog();
					}
				}
			});
			
			btnFooterSOSloc = (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnSloc);
			btnFooterSOSloc.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					initStorageLocationDialog("", btnFooterSOSloc);
				}
			});
			
			//Init the list price button for manual overwrite
			btnFooterSOListPrice = (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnListPrice);
			
			//Manual price overwrite is enabled by the setup setting
			if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1"))
				btnFooterSOListPrice.setEnabled(true);
			else
				btnFooterSOListPrice.setEnabled(false);
			
			btnFooterSOListPrice.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The line type selected at click time is passed so the price dialog uses the
					// current one; nothing opens if none is selected.
					LineType data = (LineType) spnFooterSOLineType.getSelectedItem(); //get latest linetype selected
					
					if (data != null)
					{						
						String lineTypeCode = data.getValue();
						initListPriceDialog("","",btnFooterSOListPrice.getText().toString().trim(),btnFooterSOListPrice,txtFooterSOTotalAmt,txtFooterLineDiscountAmt,txtFooterSOQty.getText().toString(),strDiscValue,strDiscType,lineTypeCode,false);
					}
				}
			});
			
			
			btnSOFooterPackage =  (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnPackage);
			btnSOFooterPackage.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if(!"".equals(strCustCode))
					{
						Intent IntentHhrRmks = new Intent(act, cls_so_package.class);
						// 1004 is the request code the activity uses to recognise the package
						// screen's result.
						act.startActivityForResult(IntentHhrRmks, 1004);						
						
					}
					else
					{
						cls_dialog.Info(ctx,"Please select customer to view package available.");
					}
				}
			});
			
			spnFooterSOLineType	.setOnItemSelectedListener(new OnItemSelectedListener() {
	
			    @Override
			    public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {	
			    	try
			    	  {	
			    		// Line type change reruns the same total and discount calculation as a
			    		// quantity edit, using the current quantity and price text; parse errors
			    		// are only printed.
			    		ArrayAdapter<LineType> lineTypeAdapt = (ArrayAdapter<LineType>) arg0.getAdapter();
			        	LineType type =  lineTypeAdapt.getItem(arg2);
			        	
			        	cls_txn_so_new objSO = new cls_txn_so_new();
			        	
			        	//check product linetype could add to so or not
			        	if (objSO.LineTypeInd(ctx,type.getValue()).equals("0"))
						{
							txtFooterSOTotalAmt.setText(cls_Utils.setDefaultAmount());
							txtFooterLineDiscountAmt.setText(cls_Utils.setDefaultAmount());
						}
			        	else
			        	{
			        		if (txtFooterSOQty.getText() != null )
							{
								if (txtFooterSOQty.getText().length() > 0)
								{	
									// Double.valueOf throws on non-numeric quantity text; the
									// surrounding catch swallows it and leaves the fields
									// unchanged.
									Double dbQty = Double.valueOf(txtFooterSOQty.getText().toString());
									String listPrice = btnFooterSOListPrice.getText().toString().replace(",", "");
									Double dbPrice = Double.valueOf(listPrice);
									Double dbTotal = (dbQty * dbPrice);
								
									
									// Unlike the quantity watcher, this total is written with
									// String.valueOf, not formatted as currency.
									txtFooterSOTotalAmt.setText(String.valueOf(dbTotal));
									
									//Here we calculate the net line amount after discount.								
									Double dDiscValue = Double.parseDouble(strDiscValue.replace(",", ""));	
									double dNetPrice =0;
									if("P".equals(strDiscType))
									{
		
										dNetPrice = dbTotal - (dbTotal * (dDiscValue / 100));
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString());									
										
									}
									else if("V".equals(strDiscType)){									
										dNetPrice = dbTotal - (dDiscValue);
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString());												
									}
									else
									{									
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dbTotal).toString());
									}
								
								}
							}
			        	}
			        		
			      }
			    	catch(Exception e)
			   		{
			   			e.printStackTrace();
			   		}
			    }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
	
			});
			
			initAutocompletePrdListSO(strPrdExc);
			
			// The footer is added before setAdapter so it appears in the list.
			lvPrdSumm.addFooterView(footer);
			
			
			// set the list adapter
			String[] str= {};
			// The list starts with an empty array; rows are shown once refreshAddedListViewSO
			// runs.
			lvPrdSumm.setAdapter(new AddedProductSwitchAdapterSO(act, str, null, DB));
	
			// Focus and enabled state of the storage location button both follow the txn_so_sloc
			// setting.
			if (blnSlocOnOff == true)
				btnFooterSOSloc.setFocusable(true);
			else
				btnFooterSOSloc.setFocusable(false);
			
			//Enable the control only if the setup setting is on
			if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
				btnFooterSOSloc.setEnabled(true);
			else
				btnFooterSOSloc.setEnabled(false);
				
			//Enable the control only if the setup setting is on
			if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
				spnFooterSOLineType.setEnabled(true);
			else
				spnFooterSOLineType.setEnabled(false);
			
			//Initialize line disc value
			footerlineDiscountValue = (EditText) footer.findViewById(R.id.footer_line_disc_value);
			
			final ImageButton btnLineDisc = (ImageButton) footer.findViewById(R.id.frm_txn_so_footer_land_btnLineDisc);
			
			//Disable the control if the setup setting turns off Line Discount
			if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
				btnLineDisc.setEnabled(true);
			else
				btnLineDisc.setEnabled(false);
			
			
			btnLineDisc.setOnClickListener(new OnClickListener() {				
				public void onClick(View arg0) {
					// The current discount reason, type and value are passed in so the dialog
					// opens with the values already set.
					initLineDiscDialog("","",strDiscReason,strDiscType,strDiscValue,false,txtFooterLineDiscountAmt,footerlineDiscountValue,
							txtFooterSOTotalAmt.getText().toString());
				}
			});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}

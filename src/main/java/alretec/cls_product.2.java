package alretec;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_prd;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;
import torsarel.LineType;
import torsarel.ObjectClass;

import quavovio.cls_so_new;

public class cls_product {

    private Context ctx;

    private Activity act;

    private ProgressDialog progressDialog;


    private Dialog slocDialog;
    private String strSloc[];

    private String strStockLevel = "0";

    private String strPriceChangeInd;



    public String strInd;

    private Dialog stkLvlDialog;
    private ArrayAdapter<ObjectClass> adapterStkLvlSloc;
    private Spinner spnPlant,spnStkLvlSLoc;
    private String strPrdCodeSelectedStkLvl;
    private Button btnStkLvlRefresh;
    private Thread tdBackground = null;

    private Dialog lisPriceDialog;

    
	Handler DownbloadFailedprogressHandler,progressHandlerInternetFailed,DownloadStock;
	private ArrayAdapter<ObjectClass> adapterPlant;
    
    private void initListPriceDialog(final String strPrdCode, final String uomCode, final String strListPrice, final Button btnPrice, final EditText editTotalAmt, final EditText editNetAmt, 
    		final String quantity, final String discValue, final String discType,final String lineTypeCode, final boolean addedProductFlag){
    	// Builds a fresh list-price dialog on every call. OK applies the typed price to the line's
    	// button and amount fields, and to its row in the order summary when the product is
    	// already added.
    	lisPriceDialog = new Dialog(act, R.style.dialog);
	    lisPriceDialog.setContentView(R.layout.frm_txn_so_land_list_price);
	    final EditText txtListPrice = (EditText)lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_txtListPrice);
	    Button btnOK = (Button)lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnOK);
	    btnOK.setOnClickListener(
		      new Button.OnClickListener(){  public void onClick(View v) 
			  {
				 
			    String strPrice = txtListPrice.getText().toString().trim();
			    btnPrice.setText(strPrice);

                // Marks the price as changed even when the input is empty and the method stops
                // without saving.
                strPriceChangeInd = "C";
			    if(strPrice != null && strPrice.length() > 0) {


                    // Text with a comma is shown as typed. Any other text is parsed and formatted,
                    // so a non-numeric value throws NumberFormatException here.
                    if(strPrice.contains(","))
                    {
                        btnPrice.setText(strPrice);
                    }
                    else
                    {
                        btnPrice.setText(cls_format.formatCurrency(Double.valueOf(Double.parseDouble(strPrice))));
                    }
			       
			    	//Invoice Page Interaction...
			    	if("".equals(quantity))
			    	{
			    		lisPriceDialog.dismiss();
			    		return;
			    	}
			    	Double dbTotal = 0.0;
			    	cls_txn_so_new objSO = new cls_txn_so_new();
			    	String strInd = objSO.LineTypeInd(ctx,lineTypeCode);
			    	// A line-type indicator of "0" resets both amounts to the default instead of
			    	// computing them. The price is still shown on the button.
			    	if (strInd.equals("0"))
			    	{
			    		editTotalAmt.setText(cls_Utils.setDefaultAmount());
				        editNetAmt.setText(cls_Utils.setDefaultAmount());
			    	}else{
			    		// Commas are stripped before parsing, so a price like "1,250.00" counts as
			    		// 1250.0.
			    		Double dbPrice = Double.valueOf(strPrice.replace(",", "")); 
			    		Double dbQty = Double.valueOf(quantity);    		
			    		dbTotal = (dbQty * dbPrice);      		
				        editTotalAmt.setText(cls_format.formatCurrency(dbTotal));
				        Double dDiscValue = Double.parseDouble(discValue.replace(",", ""));
				    	// "P" is a percentage discount: total 200, discount 10 gives 200 - 20 =
				    	// 180. "V" subtracts a fixed value: 200 - 15 = 185. Any other type leaves
				    	// the net equal to the total.
				    	if ("P".equals(discType))
				    	{
				    		double dNetPrice = dbTotal - (dbTotal * (dDiscValue/100));
				    		editNetAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
				    		
				    	}else if("V".equals(discType)){
				    		double dNetPrice = dbTotal - dDiscValue;
				    		editNetAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
				    		
				    	}else{
				    		editNetAmt.setText(cls_format.formatCurrency(dbTotal).toString());
				    	}
			    	}
			    	//////in case of list price change, update the summary dtSOSumm///////////
			    	
			    	if(addedProductFlag)
			    	{
			    		// Reads the net amount back from the field it was just written to, after
			    		// stripping the commas added by formatting.
			    		Double netAmt = Double.parseDouble(editNetAmt.getText().toString().replace(",", ""));
			    		HashMap<String, String> condition = new HashMap<String, String>();
			    		condition.put("prd_code", strPrdCode);
                        condition.put("uom_code", uomCode);
                        // Only summary rows with an empty order type are matched, and only the
                        // first match is updated.
                        condition.put("ord_type", "");
			    		 
			    		cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);
			    		if (drow.length > 0) {
				             drow[0].set("net_price", cls_format.formatCurrency(netAmt));
				             drow[0].set("amt", cls_format.formatCurrency(dbTotal));
				             drow[0].set("list_price",btnPrice.getText().toString());
                            drow[0].set("list_price_ind",strPriceChangeInd);


                        }
			    	}
                    // Recalculates the order totals after the line has changed.
                    CalculateTotal();
			    
			   
			    lisPriceDialog.dismiss();
			    
			   }else{
			   	cls_dialog.Warning(act, "Please input value for price.");
			   }
			    
			  }

              

            }
		     
		     );
	    
	    Button btnCancel = (Button)lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnCancel);
        btnCancel.setOnClickListener(new Button.OnClickListener(){     
				 public void onClick(View v) {			     
					lisPriceDialog.dismiss();
				 }
		     }
		  );
        // A stored price equal to the placeholder string is treated as no price, so the field
        // opens empty.
        if(strListPrice != null && strListPrice.length()>0 && !strListPrice.equals(act.getString(R.string.prd_dtl_listprice)))
	    	txtListPrice.setText(strListPrice);
	    else
	    	txtListPrice.setText("");
	    lisPriceDialog.show();
    }
    
    private void initStorageLocationDialog(String strPlant, final Button btn)
    {
    	cls_txn_prd objPRD = new cls_txn_prd();
    	int cnt = 0, intLinePosition = 0;
    	// The storage-location dialog and its list are built once, for the plant given on the
    	// first call. Later calls only show the dialog again, and they never reload the list for a
    	// different plant.
    	if(slocDialog == null)
    	{
    		slocDialog = new Dialog(act, R.style.dialog);
        	slocDialog.setContentView(R.layout.frm_txn_so_land_sloc);
        	ListView lst = (ListView)slocDialog.findViewById(R.id.frm_txn_so_land_sloc);
        	Cursor cur = objPRD.GetStorageLocation(ctx, strPlant,
        			EchoPlusApp.getDBInstance());
    		if(cur.getCount()>0)
    		{
    			strSloc = new String[cur.getCount()];
    			if(cur.moveToFirst()){
	        		do
	        		{    //Loading the stock level sloc TextView.
	        			// After the loop this holds the index of the last row, so the list scrolls
	        			// to the last location.
	        			intLinePosition = cnt;
	        			strSloc[cnt] = cur.getString(cur.getColumnIndex("sloc"));
	        			cnt++;
	        			cur.moveToNext();
	        		}while(cur.isAfterLast() == false);
    			}
    	    }
    		if(strSloc != null && strSloc.length > 0)
    		{
    			ArrayAdapter<String> adapterStkSLoc = new ArrayAdapter<String>(
    					act,android.R.layout.simple_list_item_1, strSloc);
    			lst.setAdapter(adapterStkSLoc);

    			lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    				public void onItemClick(
    						AdapterView<?> arg0, View arg1, int arg2,long arg3)
    				{
    					// The chosen location goes onto the caller's button. It keeps that button
    					// from the first call because the listener is bound only once.
    					btn.setText(strSloc[arg2]);
    					slocDialog.dismiss();
    				}

    			});
    			lst.setSelection(intLinePosition);
    		}
    		slocDialog.show();
    	}else{
			// Showing a dialog that is already visible is skipped. The cursor read in this branch
			// does not change any state.
			if(!slocDialog.isShowing())
			{
				Cursor cur = objPRD.GetStorageLocation(act, strPlant,
	        			EchoPlusApp.getDBInstance());
	    		if(cur.getCount()>0)
	    		{
	    			if(cur.moveToFirst()){
		        		do
		        		{
		        			cur.moveToNext();
		        		}while(cur.isAfterLast());
	    			}
	    	    }

				slocDialog.show();
			}
		}
    }

	public static ArrayList<LineType> loadFOCLineType()
    {

    	Cursor cur = null;
    	ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
		try {
			// Rows come only from lines with ind 'S' and sales_ind '0'. Each becomes a LineType
			// with the name first and the code second. An error returns whatever was read before
			// it.
			cur = EchoPlusApp.getDBInstance().query("SELECT line_type_code,line_type_name FROM TBL_MST_LINE_TYPE WHERE ind = 'S'  and sales_ind = '0' ORDER BY sales_ind DESC");

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					while (cur.isAfterLast() == false) {
						lineTypeList.add(new LineType(cur.getString(1),cur.getString(0)));
						cur.moveToNext();
					}
				}
			}
			if(cur!=null)
				cur.close();

		} catch (Exception err) {
			if(cur!=null)
				cur.close();
		}

		return lineTypeList;

    }

    public static ArrayList<LineType> LoadLineType(Context context)
    {
    	Cursor cur = null;
    	ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
		try {
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.LineType(context);

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					while (cur.isAfterLast() == false) {
						lineTypeList.add(new LineType(cur.getString(1),cur.getString(0)));
						cur.moveToNext();
					}
				}
			}else
			{
				// With no line types, a single "." placeholder is returned so that list users
				// always get at least one entry.
				lineTypeList.add(new LineType(".","."));
			}
			if(cur!=null)
				cur.close();

		} catch (Exception err) {
			if(cur!=null)
				cur.close();
	    }

		return lineTypeList;
     }

    public static ArrayList<LineType> DMSLineTypeList(Context context,String PrdCode)
    {

    	Cursor cur = null;
    	ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
		try {
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.LineType(context,PrdCode);

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					while (cur.isAfterLast() == false) {
						// Three columns are used here: name, the second value, then the code. With
						// no rows, a single "SALES" entry is the default.
						lineTypeList.add(new LineType(cur.getString(1),cur.getString(2),cur.getString(0)));
						cur.moveToNext();
					}
				}
			}else
			{
				lineTypeList.add(new LineType("SALES","."));
			}
		} catch (Exception err) {
			if(cur!=null && !cur.isClosed())
				cur.close();

	    }
		finally
		{
			if(cur!=null && !cur.isClosed())
				cur.close();

		}
		return lineTypeList;
    }

    private void LoadPlant(){
      	try
      	{
      		 List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
       		 
      		 cls_txn_prd objPRD = new cls_txn_prd();
       		 Cursor cur = objPRD.GetProductPlant(act, EchoPlusApp.getDBInstance());
       		 // Plants fill the plant spinner with column 1 as the display text and column 0 as the
       		 // value. Any error is swallowed, which leaves the previous adapter in place.
       		 for(cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()) {
 				mPlant.add(new ObjectClass(cur.getString(1),cur.getString(0)));
       		 }
       		 cur.close();
       		 adapterPlant = new ArrayAdapter<ObjectClass>(act,R.layout.frm_spinner_text,mPlant);
       		 adapterPlant.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
       		 spnPlant.setAdapter(adapterPlant); 
     
    		}
    		catch (Exception e)
    		{
    			
    		}
    }

    
    
private void initStkLvlDialog() {
	 
	try {
		if (stkLvlDialog == null) {
			stkLvlDialog = new Dialog(act, R.style.dialog);
			stkLvlDialog.setContentView(R.layout.frm_txn_so_land_stklvl);			
			btnStkLvlRefresh = (Button) stkLvlDialog	
					.findViewById(R.id.frm_txn_so_land_btnRefresh);
			spnStkLvlSLoc = (Spinner) stkLvlDialog
					.findViewById(R.id.frm_txn_so_land_stklvl_spnsloc);
			spnPlant = (Spinner) stkLvlDialog
					.findViewById(R.id.frm_txn_so_land_stklvl_spnplant);
             // Choosing a plant reloads the storage-location spinner with only that plant's
             // locations. The location code is both the label and the value.
             spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
	                @Override
					public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2, long arg3) 
					{

	                	if(((ObjectClass)spnPlant.getSelectedItem()).getValue()!=null) {
						     String strPlant = ((ObjectClass)spnPlant.getSelectedItem()).getValue();
	                	
						          cls_txn_prd objPRD = new cls_txn_prd();
	                	          List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
						          Cursor cur = objPRD.GetStorageLocation(act, strPlant, EchoPlusApp.getDBInstance());

	                	          for(cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()) {
	                	        	   mSloc.add(new ObjectClass(cur.getString(0),cur.getString(0)));
	                	          }
	                	          adapterStkLvlSloc = new ArrayAdapter<ObjectClass>(act,R.layout.frm_spinner_text,mSloc);
	                	          adapterStkLvlSloc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	                	          spnStkLvlSLoc.setAdapter(adapterStkLvlSloc);

	                	    }
					 }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
             });

			btnStkLvlRefresh.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View arg0) {
					  // A product must be selected, and both spinners must have entries, before
					  // the stock download starts.
					  if (!strPrdCodeSelectedStkLvl.equals("")) {
						  if (spnPlant.getCount() > 0
								  && spnStkLvlSLoc.getCount() > 0) {

								// The download runs only when no progress dialog exists. The
								// worker sets the dialog to null only on the no-Wi-Fi path, so
								// after a successful or failed download a second tap only shows
								// the old dialog again.
								if (progressDialog == null) {
									progressDialog = new ProgressDialog(act);
									progressDialog
											.setCanceledOnTouchOutside(false);
									progressDialog.setCancelable(false);
									progressDialog
									.setMessage(act.getString(R.string.dl_msg_downloading));
									progressDialog
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progressDialog.show();
									ThreadDownloadStock();
								} else {
									progressDialog.show();
								}
							}
						} else {
							cls_dialog.Info(act,
							"Please select product.");
						}
					}
			});

			LoadPlant();

			stkLvlDialog.show();
		} else {
			   // Each time the dialog is reopened, the plants are reloaded, which fires the
			   // listener and refreshes the locations.
			   LoadPlant();
			   stkLvlDialog.show();
		}
	}catch(Exception e)
		{
		  e.printStackTrace();
		}
	}
     
     
 private void ThreadDownloadStock() {
	 
	 
	 try{
		  tdBackground = new Thread(new Runnable() {
			  
			public void run() {
				try {
					// The download needs Wi-Fi. Without it, the failure handler is notified and
					// the progress dialog is closed after 2 seconds.
					if(EchoPlusApp.isWifiConnected()){	
						cls_comsvr objComSvr = new cls_comsvr();
						byte[] byteStock;
						byteStock = DownloadStock();
						if (byteStock != null && byteStock.length > 0) {
								strStockLevel = objComSvr.GetXMLStockData(byteStock);
								// Removes the "/ 0" text from the stock string before it is
								// displayed.
								strStockLevel = strStockLevel.replace("/ 0","");
								DownloadStock.sendMessage(DownloadStock.obtainMessage());	
						}
					}
					else {
						progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
						Thread.sleep(2000L);
						progressDialog.cancel();
						progressDialog.dismiss();
						progressDialog = null;
						tdBackground = null;
						System.gc();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
				} catch (IOException e) {
					e.printStackTrace();
					DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());

				} catch(InterruptedException ex){
				     ex.printStackTrace();	
				}
			}
		});
	   tdBackground.start();
	 
	 }catch(Exception e)
	 {
	   e.printStackTrace();
	 }
 }

 /**
  * Calls the DownloadStock SOAP operation for the selected product only, since the "from" and "to"
  * codes are the same product. It uses the selected plant and location, with a 1800000 ms (30
  * minute) timeout. It returns the Base64-decoded reply. A failure or an empty reply gives null,
  * and the caller then sends no message at all.
  */
 public byte[] DownloadStock() {
	// Create request
	byte[] result = null;

	final String METHOD_NAME = "DownloadStock";

	cls_read_xml xr = new cls_read_xml();
	try {
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("strSalesrepCode",xr.SalesrepCode());		
		request.addProperty("strUserMobileCode", xr.MobileID());
		request.addProperty("strUserPassword", xr.Pwd());
		// The spinners are read on the worker thread. Both adapters must already be loaded, or
		// this throws and is logged as a failed download.
		ObjectClass objPlant = adapterPlant.getItem(spnPlant.getSelectedItemPosition());
        ObjectClass objWHS = adapterStkLvlSloc.getItem(spnStkLvlSLoc.getSelectedItemPosition());
        request.addProperty("strPlantCode",objPlant.getValue()); 
		request.addProperty("strStrLocCode", objWHS.getValue()); 
		request.addProperty("strPrdGrpCode", "");
		request.addProperty("strPrdGrp4Code", "");		
		request.addProperty("strPrdCodeFrom", cls_properties.SelectedprdID);
		request.addProperty("strPrdCodeTo", cls_properties.SelectedprdID);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);//110
		// Enables the .NET-style SOAP encoding that ksoap2 needs for ASMX-type services.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(
				cls_read_xml.AuthURL(), 1800000);

		httpTransport.call("http://tempuri.org/" + METHOD_NAME, soapEnvelope);
		Object str = (Object)soapEnvelope.getResponse();

		if(str != null){
			result = Base64.decode(str.toString());
		}
		
		
	} catch (OutOfMemoryError e) {
		e.printStackTrace();
		Log.i("DownloadMasterList",e.getMessage());
		
	} catch (Exception e) {
		e.printStackTrace();
		Log.i("DownloadMasterList", e.getMessage());
	   
	}

	return result;
 }

 public void DownloadFailed(){
	 cls_dialog.Info(ctx,ctx.getString(R.string.strDownloadFailed));
 }
 
	

}

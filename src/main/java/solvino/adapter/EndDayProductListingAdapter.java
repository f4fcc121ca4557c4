/*
 * Binds an end-of-day stock list in which each product row shows its quantities and opens a
 * per-batch editing panel. Unless the day is confirmed, on-van and damaged counts are reloaded
 * from DBHelperEndDay on each bind and the difference is recomputed from them. Each row's expanded
 * state is kept in arrB by position, and addExtraLayoutForBatchWiseQty rebuilds the panel from
 * stored batch records each time a row is expanded or rebound. Save and delete both go through
 * getBatchWiseQtyRecordstoSave, which reads the fields of each batch row by child index and finds
 * the product by walking the view tree up to the ListView.
 */
package solvino.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import dravelix.object.TOProductItem;

import solvino.sql.DBHelperEndDay;

public class EndDayProductListingAdapter extends BaseAdapter
{

	/**
	 * Products behind the list; the row position passed to getView and found by getPositionForView
	 * indexes into it.
	 */
	ArrayList<TOProductItem> arrProductList=new ArrayList<TOProductItem>();
	Activity ctx;
	/**
	 * Selected day, passed to every DBHelperEndDay read, update and delete made here.
	 */
	String strSelectedDate="";
	/**
	 * isConfirmed skips the per-bind database reload and, with isPastDate, locks the batch
	 * spinner, save button and deletion of stored batches.
	 */
	boolean isConfirmed=false,isPastDate=false;
	/**
	 * Expanded flag for each row position, so a recycled view shows its panel open or closed by
	 * the flag of the row it is now bound to, not of the row it last showed.
	 */
	ArrayList<Boolean> arrB=new ArrayList<Boolean>();

	public EndDayProductListingAdapter(Activity context,ArrayList<TOProductItem> arrProductList,String strSelectedDate,boolean isPastDate,boolean isConfirmed) {
		ctx=context;
		this.arrProductList=arrProductList;
		this.strSelectedDate = strSelectedDate;
		this.isConfirmed = isConfirmed;
		this.isPastDate = isPastDate;

		// One false flag per product, so every row starts collapsed; the flags line up with
		// arrProductList as it is at construction.
		for(int i=0;i<arrProductList.size();i++)
		{
			arrB.add(i, false);
		}
	}

	public int getCount() {
		return arrProductList.size();
	}

	public Object getItem(int position) {
		return arrProductList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}


	/**
	 * Fills the row's text fields from the item, restores the batch panel to the row's arrB flag
	 * and wires the expand/collapse icon.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TOProductItem item=arrProductList.get(position);
		// Recycles the view when the list supplies one; every field below is set again, so nothing
		// from the previous row stays on screen.
		if(convertView==null)
		{
			convertView=ctx.getLayoutInflater().inflate(R.layout.endday_product_listing_item, null);
		}

		TextView tvPrdCode=(TextView) convertView.findViewById(R.id.txt_prdCode);
		TextView tvPrdName=(TextView) convertView.findViewById(R.id.txt_prdName);
		TextView tvQty=(TextView) convertView.findViewById(R.id.txt_qty);
		TextView tvUOM=(TextView) convertView.findViewById(R.id.txt_uom);
		TextView tvOnHand=(TextView) convertView.findViewById(R.id.txt_onHand);
		final ImageView imgBatchWiseQty=(ImageView)convertView.findViewById(R.id.img_addBatchQty);
		TextView tvExchange=(TextView) convertView.findViewById(R.id.txt_exchangeIn);
		TextView tvDifference=(TextView) convertView.findViewById(R.id.txt_difference);

		final EditText edtxt_OnVan=(EditText)convertView.findViewById(R.id.edtxt_onVan); 
		final EditText edtxt_damaged=(EditText)convertView.findViewById(R.id.edtxt_damaged);
		// The row-level on-van and damaged fields are display only; quantities are typed per batch
		// in the panel.
		edtxt_OnVan.setEnabled(false);
		edtxt_OnVan.setFocusable(false);
		edtxt_damaged.setEnabled(false);
		edtxt_damaged.setFocusable(false);


		//On Click Layout Controls
		final LinearLayout linear_Main_BatchWiseQty=(LinearLayout)convertView.findViewById(R.id.linear_Main_BatchWiseQty);
		final Spinner spnSelectBatch=(Spinner)convertView.findViewById(R.id.spn_selectBatchWise);
		final Button btnSave=(Button)convertView.findViewById(R.id.btn_save);
		final LinearLayout linear_addQty = (LinearLayout) convertView.findViewById(R.id.linear_addQty);//Total Layout

		HashMap<String, String> arrInitialDetails = new HashMap<String, String>();

		// Totals come fresh from the database on every bind and are stored back on the item before
		// display. Example: onhand 20, onvan 12, damaged 3 gives difference 20 - (12 + 3) = 5. All
		// three values must be integer strings for parseInt.
		if(!isConfirmed)
		{
			arrInitialDetails =	DBHelperEndDay.getInitialProductDetails(item.getStrPrdCode(),strSelectedDate);
			item.setStrDamangedQty(arrInitialDetails.get("damaged_qty"));
			item.setStronVanQty(arrInitialDetails.get("onvan_qty"));
			int onhandQty = Integer.parseInt(item.getStrOnhand());
			int onvanQty = Integer.parseInt(arrInitialDetails.get("onvan_qty"));
			int damangedQty = Integer.parseInt(arrInitialDetails.get("damaged_qty"));
			int differenceValue = onhandQty - (onvanQty + damangedQty);
			String differenceQty = String.valueOf(differenceValue);
			item.setStrDifference(differenceQty);
		}

		// The tag is reset on every bind so the click listener, which reads it later, updates the
		// flag of the row currently shown in this view.
		imgBatchWiseQty.setTag(position);//set tag at image on cliked
		convertView.setTag(position);

		tvPrdCode.setText(item.getStrPrdCode());
		tvPrdName.setText(item.getStrPrdName().trim());
		tvQty.setText(item.getStrQty());
		tvUOM.setText(item.getStrUOM());
		tvOnHand.setText(item.getStrOnhand());					
		tvExchange.setText(item.getStrExchangeQty());			
		edtxt_OnVan.setText(item.getStronVanQty());				
		edtxt_damaged.setText(item.getStrDamangedQty());			
		tvDifference.setText(item.getStrDifference());			


		//to check the value of boolean set for that position
		if(arrB.get((Integer) imgBatchWiseQty.getTag()))
		{
			linear_Main_BatchWiseQty.setVisibility(View.VISIBLE);
			imgBatchWiseQty.setImageResource(R.drawable.icon_x);
			
			//Add Extra Layout as per Batch Available in DB
			addExtraLayoutForBatchWiseQty(item.getStrOrdRefNo(),item.getStrPrdCode(),linear_addQty,spnSelectBatch,btnSave);
		}
		else
		{
			imgBatchWiseQty.setImageResource(R.drawable.addimg);
			linear_Main_BatchWiseQty.setVisibility(View.GONE);
		}

			//Add Extra Batch Wise Quantity Layout
			imgBatchWiseQty.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	
					if (linear_Main_BatchWiseQty.getVisibility() == View.VISIBLE)
					{
						imgBatchWiseQty.setImageResource(R.drawable.addimg);
						linear_Main_BatchWiseQty.setVisibility(View.GONE);
						arrB.set((Integer) imgBatchWiseQty.getTag(), false);
					} 
					else
					{
						linear_Main_BatchWiseQty.setVisibility(View.VISIBLE);
						imgBatchWiseQty.setImageResource(R.drawable.icon_x);
						arrB.set((Integer) imgBatchWiseQty.getTag(), true);

						//Add Extra Layout as per Batch Available in DB
						addExtraLayoutForBatchWiseQty(item.getStrOrdRefNo(),item.getStrPrdCode(),linear_addQty,spnSelectBatch,btnSave);
					}
				}
			});
		return convertView;
	}




	//Dialog To Confirm Deletion of Batch
	private AlertDialog dialogToConfirmDeleteBatch(final LinearLayout parentLayout,final View view)
	{
	    AlertDialog cancelDialogBox = new AlertDialog.Builder(ctx)
		//set message,title,positive & negative button
	    .setTitle("Warning")
	    .setMessage(R.string.strConfirmYourTransaction)
	    .setPositiveButton("YES", new DialogInterface.OnClickListener() 
	    {
	    public void onClick(DialogInterface dialog, int whichButton) 
	    {
	    	//GET BatchWiseQuantity Values and Delete It!
	    	try
			{
	    		// DELETE mode gathers only the clicked row, with "NoOrderFound" as the input
	    		// transaction number.
	    		ArrayList<HashMap<String, String>> arrGatherBatchWiseQty_Entered = getBatchWiseQtyRecordstoSave(parentLayout,"NoOrderFound",view,"DELETE");
		        
				if(arrGatherBatchWiseQty_Entered.size()>0)
				{
					Log.e("Found Deleted Record","No Of Record :-  "+arrGatherBatchWiseQty_Entered.size());
					
					DBHelperEndDay.deleteBatchWiseQty(arrGatherBatchWiseQty_Entered,strSelectedDate);
				}
				
				// The row view is removed even when nothing was gathered, so a new row with no
				// batch number never reaches the database and simply disappears.
				parentLayout.removeView((View) view.getParent());
				parentLayout.invalidate();
	    	    dialog.dismiss();
			}
			catch(Exception e)
	    	{
				e.printStackTrace();
	    	}
	    }
	    })
	    
	    .setNegativeButton("NO", new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
	    		dialog.dismiss();
	    	}
	    })
	    .create();
	 
		return cancelDialogBox;
	 }	
	
	
	
	//Add Extra Batch Wise Quantity Layout Little Bit More than Before Row
		public void addExtraLayoutForBatchWiseQty(String strTxnNo,String strPrdCode,final LinearLayout linear_addQty,Spinner spnSelectBatch,Button btn_save)
		{
			// Without this clear, each re-expand or rebind would append the same stored rows
			// again.
			if(linear_addQty.getChildCount()>0)
			{
				linear_addQty.removeAllViews();
			}

			//Get Previously Stored Batch Details 
			final ArrayList<HashMap<String, String>> arrBatchWiseQtyDetails = DBHelperEndDay.getRetrieveBatchWiseQty(strPrdCode,true,strSelectedDate,isConfirmed);//Retrive Batch No

			if(arrBatchWiseQtyDetails.size()>0)
			{
				BatchWiseAdapter adapter=new BatchWiseAdapter(ctx,arrBatchWiseQtyDetails);
				spnSelectBatch.setAdapter(adapter);

				// Enabled first so a recycled spinner and button do not keep a lock from another
				// product, then locked again below for confirmed or past days.
				spnSelectBatch.setEnabled(true);
				btn_save.setEnabled(true);

				//Confirmed or past date transactions cannot get new batches
				if(isConfirmed || isPastDate)
				{
					spnSelectBatch.setEnabled(false);
					btn_save.setEnabled(false);
				}

				for(int i=0;i<arrBatchWiseQtyDetails.size();i++)
				{
					final HashMap<String, String> map=arrBatchWiseQtyDetails.get(i);

					// Each stored row has the child order batch number, exchange, on van, damaged,
					// delete icon; getBatchWiseQtyRecordstoSave reads children 0 to 3 by that
					// index.
					if(map.get("status").equalsIgnoreCase("E") || map.get("status").equalsIgnoreCase("C"))//Status E or C <- Batch Already Added For Product
					{
						//Layout Set Dynamically to Add Batch Quantity
						LinearLayout parent=new LinearLayout(ctx);
						parent.setOrientation(LinearLayout.HORIZONTAL);
						parent.setMinimumHeight(80);

						// One params object is shared by the row's views; its weight is changed to
						// 0.4 just before it is set on the delete icon.
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.2f);
						params.setMargins(5,5,0,0);

						//Batch No.
						TextView txt_batchNo=new TextView(ctx);
						txt_batchNo.setMinHeight(20);
						txt_batchNo.setSingleLine(true);
						txt_batchNo.setTextColor(Color.BLACK);
						txt_batchNo.setLayoutParams(params);
						txt_batchNo.setText(map.get("batch_no"));
						parent.addView(txt_batchNo);

						EditText edtxt_exchange=new EditText(ctx);
						edtxt_exchange.setMinHeight(20);
						edtxt_exchange.setSingleLine(true);
						edtxt_exchange.setTextColor(Color.BLACK);
						edtxt_exchange.setLayoutParams(params);
						edtxt_exchange.setInputType(InputType.TYPE_CLASS_NUMBER);
						edtxt_exchange.setText(map.get("exchange_in")); 
						parent.addView(edtxt_exchange);

						EditText edtxt_onVan=new EditText(ctx);
						edtxt_onVan.setMinHeight(20);
						edtxt_onVan.setSingleLine(true);
						edtxt_onVan.setTextColor(Color.BLACK);
						edtxt_onVan.setLayoutParams(params);
						edtxt_onVan.setText(map.get("onvan_qty"));
						edtxt_onVan.setInputType(InputType.TYPE_CLASS_NUMBER); 
						parent.addView(edtxt_onVan);

						EditText edtxt_damaged=new EditText(ctx);
						edtxt_damaged.setMinHeight(20);
						edtxt_damaged.setSingleLine(true);
						edtxt_damaged.setTextColor(Color.BLACK);
						edtxt_damaged.setLayoutParams(params);
						edtxt_damaged.setInputType(InputType.TYPE_CLASS_NUMBER);
						edtxt_damaged.setText(map.get("damaged_qty"));
						parent.addView(edtxt_damaged);

						ImageView imgDelete=new ImageView(ctx);
						imgDelete.setImageResource(R.drawable.delete);
						params.weight=0.4f;
						imgDelete.setLayoutParams(params);
						parent.addView(imgDelete);

						linear_addQty.addView(parent);
						linear_addQty.invalidate();
						
						//Confirmed batch: disable adding new batches
						if(map.get("status").equalsIgnoreCase("C"))
						{
							spnSelectBatch.setEnabled(false);
							btn_save.setEnabled(false);
						}

						// Status C refuses deletion, an unlocked day asks for confirmation, and a
						// confirmed or past day refuses with the second message.
						imgDelete.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
								//Confirmed batches cannot be deleted
								if(map.get("status").equalsIgnoreCase("C"))
								{
									Toast.makeText(ctx, "Cannot delete, transaction for this product is already confirmed.", Toast.LENGTH_LONG).show();
								}
								else if(!isConfirmed && !isPastDate)
								{
									//if not confirm then only
									dialogToConfirmDeleteBatch(linear_addQty,v).show();
								}
								else
								{
									Toast.makeText(ctx, "Cannot delete, past date transaction for this product is already confirmed.", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}


				/***************************************************************************************************************/
				/** If Selected From The Batch Spinner/ListBox, Then Add Same Batch Details In Total_Qty_Layout(linear_addQty)**/
				/***************************************************************************************************************/

				spnSelectBatch.setOnItemSelectedListener(new OnItemSelectedListener()
				{
				    public void onItemSelected(AdapterView<?> adapter, View view, int position,long id) 
				    {
				    	//If Item Selected
				        if (position > 0) 
				        {
				        	Log.e("Selected Item", ""+adapter.getSelectedItem().toString());

				            HashMap<String, String> map=new HashMap<String, String>();
				            map=arrBatchWiseQtyDetails.get(position);


				            // Any status other than E adds a new row with the record's stored
				            // quantities; E shows a toast instead.
				            if(!map.get("status").equalsIgnoreCase("E"))//If Record Not Exits In DB Temp Table For This Batch No
				            {
				            	//Layout Set Dynamically to Add Batch Quantity
								LinearLayout parent=new LinearLayout(ctx);
								parent.setOrientation(LinearLayout.HORIZONTAL);
								parent.setMinimumHeight(80);

								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								params.weight=1.2f;
								params.setMargins(5,5,0,0);

								// Type New gives an editable batch number tagged "2"; any other
								// type shows the stored batch number as fixed text tagged "1".
								if(map.get("type").equalsIgnoreCase("New"))//If Batch Added Manually By User
								{
									//Batch No.
									EditText edtxt_batchNo=new EditText(ctx);
									edtxt_batchNo.setMinHeight(20);
									edtxt_batchNo.setSingleLine(true);
									edtxt_batchNo.setTextColor(Color.BLACK);
									// These rows keep the same child order as stored rows, which
									// the gatherer relies on.
									edtxt_batchNo.setMaxWidth(parent.getWidth()/4);
									edtxt_batchNo.setLayoutParams(params);
									edtxt_batchNo.setTag("2");
									parent.addView(edtxt_batchNo);
								}
								else
								{
									//Batch No.
									TextView txt_batchNo=new TextView(ctx);
									txt_batchNo.setMinHeight(20);
									txt_batchNo.setSingleLine(true);
									txt_batchNo.setTextColor(Color.BLACK);
									txt_batchNo.setMaxWidth(parent.getWidth()/4);
									txt_batchNo.setLayoutParams(params);
									txt_batchNo.setText(map.get("batch_no"));
									txt_batchNo.setTag("1");
									parent.addView(txt_batchNo);
								}

								EditText edtxt_exchange=new EditText(ctx);
								edtxt_exchange.setMinHeight(20);
								edtxt_exchange.setSingleLine(true);
								edtxt_exchange.setTextColor(Color.BLACK);
								edtxt_exchange.setLayoutParams(params);
								edtxt_exchange.setMaxWidth(parent.getWidth()/4);
								edtxt_exchange.setInputType(InputType.TYPE_CLASS_NUMBER);
								edtxt_exchange.setText(map.get("exchange_in")); 
								parent.addView(edtxt_exchange);

								EditText edtxt_onVan=new EditText(ctx);
								edtxt_onVan.setMinHeight(20);
								edtxt_onVan.setSingleLine(true);
								edtxt_onVan.setTextColor(Color.BLACK);
								edtxt_onVan.setLayoutParams(params);
								edtxt_onVan.setMaxWidth(parent.getWidth()/4);
								edtxt_onVan.setInputType(InputType.TYPE_CLASS_NUMBER); 
								edtxt_onVan.setText(map.get("onvan_qty"));
								parent.addView(edtxt_onVan);

								EditText edtxt_damaged=new EditText(ctx);
								edtxt_damaged.setMinHeight(20);
								edtxt_damaged.setSingleLine(true);
								edtxt_damaged.setTextColor(Color.BLACK);
								edtxt_damaged.setLayoutParams(params);
								edtxt_damaged.setMaxWidth(parent.getWidth()/4);
								edtxt_damaged.setInputType(InputType.TYPE_CLASS_NUMBER);
								edtxt_damaged.setText(map.get("damaged_qty"));
								parent.addView(edtxt_damaged);

								ImageView imgDelete=new ImageView(ctx);
								imgDelete.setImageResource(R.drawable.delete);
								params.weight=0.4f;
								imgDelete.setLayoutParams(params);
								parent.addView(imgDelete);

								//Parent Layout Created Dynamically has Been Added In Main Layout to  Add Batch Qty
								linear_addQty.addView(parent);
								linear_addQty.invalidate();

								// Rows added from the spinner go straight to the confirmation
								// dialog, without the status and lock checks used for stored rows.
								imgDelete.setOnClickListener(new View.OnClickListener()
								{
									public void onClick(View v) 
									{
										dialogToConfirmDeleteBatch(linear_addQty,v).show();
									}
								});
				            }
				            else
				            {
				            	Toast.makeText(ctx, map.get("batch_no")+"  is already added in list", Toast.LENGTH_LONG).show();
				            }
	            		}
				    }

				    @Override
				    public void onNothingSelected(AdapterView<?> parent) 
					{			
					}
				});
				 

				// Null from the gatherer means a zero-quantity row stopped the save and an alert
				// was shown; an empty list means no row had a batch number.
				btn_save.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						try
						{
							ArrayList<HashMap<String, String>> arrGatherBatchWiseQty_Entered = getBatchWiseQtyRecordstoSave(linear_addQty,strTxnNo,v,"SAVE");
							
							if(arrGatherBatchWiseQty_Entered == null)
							{
								Log.e("While Saving","Returns Null");
							}
							else
							{
								if(arrGatherBatchWiseQty_Entered.size()>0)
								{
									DBHelperEndDay.updateBatchWiseQtyTmpTable(arrGatherBatchWiseQty_Entered,strSelectedDate);
								}
								else
								{
									Log.e("Save Action","Nothing To Save");
								}
							}
						}
						catch(Exception e)
				    	{
							e.printStackTrace();
				    	}
					}
				});
			}
			
		}
		
		
		/**************************************************************************************************
		 ********************Get Batch Wise Quantity Entered ***************************** 
		 ***********************For Particular Product By User*******************************************/
		 /**********************************************************************************************/
		public ArrayList<HashMap<String, String>> getBatchWiseQtyRecordstoSave(final LinearLayout linear_addQty,String strTxnNo_Input,final View v,final String actionType)
		{
			ArrayList<HashMap<String, String>> arrGatherBatchWiseQty_Entered = new ArrayList<HashMap<String, String>>();//Return All Batch Wise Quantity Entered
			
			try
			{

		        View parentSubRow=(View) v.getParent();		        
		        LinearLayout linear=(LinearLayout) parentSubRow.getParent();//Main Layout
		        Log.e("Linear", "Linear Layout Id :- "+linear.getId());

		        View parentRow=(View) linear.getParent();

		        TOProductItem item;

		        if(actionType.equalsIgnoreCase("DELETE"))
		        {
		          LinearLayout tempLinear=(LinearLayout) parentRow.getParent();
		          ListView list=(ListView) tempLinear.getParent();
		          int position =list.getPositionForView(parentRow);

		          item=arrProductList.get(position);
		        }
		        else
		        {
		          ListView list=(ListView) parentRow.getParent();
		          int position =list.getPositionForView(parentRow);

		          item=arrProductList.get(position);
		        }
		    
				// Every gathered map carries tag "0", whichever kind of batch row it came from.
				String intTagBatchNo="0";
				String strBatchNo="";
				String strTxnNo="";

				int intTotalOnVanQty = 0;
				int intTotalDamagedQty = 0;

				if(linear_addQty.getChildCount()>0)
				{
					for(int i=0;i<linear_addQty.getChildCount();i++)
			    	{
						LinearLayout linearSub=(LinearLayout) linear_addQty.getChildAt(i);
						// In DELETE mode only the row holding the clicked icon is read.
						if(actionType.equalsIgnoreCase("DELETE") && linearSub != parentSubRow) continue;

						// Child 0 holds the batch number as a TextView or an EditText; its trimmed
						// text becomes strBatchNo.
						if(linearSub.getChildAt(0) instanceof TextView)
						{
							TextView txt_batchNo=(TextView) linearSub.getChildAt(0);
							strBatchNo = txt_batchNo.getText().toString().trim();
							Log.v("Action", "******** OLD ********* Existing Batch");
							Log.d("Batch No","Batch No :-  "+strBatchNo);
						}
						else
						{
							EditText edtxt_batchNo=(EditText) linearSub.getChildAt(0);
							strBatchNo = edtxt_batchNo.getText().toString().trim();
							Log.v("Action", "******** NEW ********* New Batch");
							Log.d("Batch No","Batch No :-  "+strBatchNo);
						}

						// A row with a blank batch number is skipped with a toast, and the
						// remaining rows are still read.
						if(strBatchNo.trim().length()>0)
						{
							EditText edtxt_exchange=(EditText) linearSub.getChildAt(1);
				    		Log.d("Exchange","Batch Qty :- "+edtxt_exchange.getText().toString());

				    		EditText edtxt_onvan=(EditText) linearSub.getChildAt(2);
				    		Log.d("On Van","Batch Qty :- "+edtxt_onvan.getText().toString());
				    		
				    		// Blank or non-numeric quantities throw here; the catch below shows
				    		// "Invalid quantity entered" and returns the rows gathered before the
				    		// failing one.
				    		intTotalOnVanQty += Integer.parseInt(edtxt_onvan.getText().toString().trim());
				    		Log.e("intTotalOnVanQty", " Total On Van Qty :- "+intTotalOnVanQty);

				    		EditText edtxt_damaged=(EditText) linearSub.getChildAt(3);
				    		Log.d("Damaged","Batch Qty :- "+edtxt_damaged.getText().toString());
				    		
				    		intTotalDamagedQty += Integer.parseInt(edtxt_damaged.getText().toString().trim());
				    		Log.e("intTotalDamagedQty", " Total Damaged Qty :- "+intTotalDamagedQty);
				    		
				    		//if current txn no and product order txn no both are blank
				    		strTxnNo = strTxnNo_Input;
				    		// The fallback applies only when both the input number and the
				    		// product's order reference are blank. Example: input "" with
				    		// reference "SO1" keeps strTxnNo as "", while input "" with reference
				    		// "" gives "NoOrderFound".
				    		if((strTxnNo_Input.trim().equalsIgnoreCase("") || strTxnNo_Input.trim().length()==0) && (item.getStrOrdRefNo().trim().equalsIgnoreCase("") || item.getStrOrdRefNo().trim().length()==0))
				    		{
				    			strTxnNo = "NoOrderFound";
				    		}
				    		
				    		Log.i("Txn No", "Txn No :-  "+strTxnNo);
				    		
				    		// On save, a row whose three fields are each exactly "0" stops the
				    		// whole gather with an alert and null, so no row is saved; the
				    		// untrimmed text is compared, so "00" passes.
				    		if(actionType.equalsIgnoreCase("SAVE") && edtxt_onvan.getText().toString().equalsIgnoreCase("0") && edtxt_damaged.getText().toString().equalsIgnoreCase("0") && edtxt_exchange.getText().toString().equalsIgnoreCase("0"))
				    		{
				    			dialogNotifyAllStockKeyIn("Product: "+item.getStrPrdCode()+"  Batch No: "+strBatchNo+" has 0 onvan or 0 damaged or 0 exchange quantity, either delete the batch or key in quantity. " , "Alert").show();
				    			return null;
				    		}

				    		HashMap<String, String> map=new HashMap<String, String>();
				    		map.put("ord_txn_no", strTxnNo);
				    		map.put("prd_code", item.getStrPrdCode());
				    		map.put("status", "E");
				    		map.put("type", "Normal");
				    		map.put("uom", item.getStrUOM());
				    		map.put("batch_no", strBatchNo);
							map.put("exchange_in", edtxt_exchange.getText().toString().trim());
							map.put("onvan_qty", edtxt_onvan.getText().toString().trim());
							map.put("damaged_qty", edtxt_damaged.getText().toString().trim());
				    		map.put("tag",intTagBatchNo);

				    		arrGatherBatchWiseQty_Entered.add(map);
						}
						else
						{
							//If Batch Number not given then show Toast.
							Toast.makeText(ctx, "Enter Batch Number",Toast.LENGTH_SHORT).show();
						}
			    	}

				    // Rebinds the visible rows, and expanded ones rebuild their panels from the
				    // database in getView; the null return above skips this.
				    notifyDataSetChanged();
				}
			}
			catch(Exception e)
	    	{
				e.printStackTrace();
				Toast.makeText(ctx, "Invalid quantity entered",Toast.LENGTH_SHORT).show();
	    	}

			// After a caught exception this list may be partial or empty.
			return arrGatherBatchWiseQty_Entered;
		}
		
		
		/**
		 * Builds an alert with a single Ok button that a tap outside the dialog does not close;
		 * the caller shows it.
		 */
		private Dialog dialogNotifyAllStockKeyIn(String Message,String title)
		{
		    AlertDialog.Builder cancelDialogBox = new AlertDialog.Builder(ctx)
			//set message,title & positive button
		    .setTitle(title)
		    .setMessage(Message)
		    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
		    {
		    public void onClick(DialogInterface dialog, int whichButton) 
		    {
		    	dialog.dismiss();
		    }
		    });
			
		    Dialog dialog = cancelDialogBox.create();
			dialog.setCanceledOnTouchOutside(false);
			
			return dialog;
		}
}

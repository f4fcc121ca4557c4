/*
 * Lists a customer's follow-up remarks in a table and lets the user edit one of them. onCreate
 * reads the customer code from the arguments. onActivityCreated then finds the views, fetches the
 * customer database and calls LoadDetails, in that order, because LoadDetails needs both.
 * onGetCustomerFollowAction fills the shared dtCust table from a cursor, keeping at most one
 * master row and one daily row, and LoadDetails turns each row with non-null remarks into a table
 * row whose id is its index plus one. The edit dialogs find rows in dtCust by that id and save
 * through cls_mst_cust.saveEditedFollowAction; they update the row and the screen only when the
 * save succeeds.
 */
package torsalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import pridetor.cls_dialog;

import revamp.EPFragmentBase;

public class CustomerFollowUpAction extends EPFragmentBase {
	
	private String strCustCode="";
	private TableLayout tblListData;
	private ImageView txt_tgtEdit;
	/**
	 * Holds the rows behind the screen. onGetCustomerFollowAction refills and returns this same
	 * object, and the click handlers read it later, so its contents at click time decide which row
	 * is edited.
	 */
	private cls_datatable dtCust=new cls_datatable();
	private cls_mst_cust custDB;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inUit();
		// The database must be fetched before LoadDetails; with a null database
		// onGetCustomerFollowAction returns an empty table and nothing is listed.
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		LoadDetails();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws NullPointerException if the fragment was created without an arguments Bundle; a
		// missing cust_code gives "".
		strCustCode=getArguments().getString("cust_code", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.customer_follow_up_action_layout, null);
	}

	public void inUit()
	{
		// Needs the fragment's view, so it can only run after onCreateView, as it does in
		// onActivityCreated.
		tblListData = (TableLayout) getView().findViewById(R.id.linlay);
		txt_tgtEdit=(ImageView) getView().findViewById(R.id.txt_tgtEdit);
		dtCust.addAllColumns(new String[]{"cust_code","visit_date","status","remarks","visitId","which"});
	}
	
	public void LoadDetails()
	{
		// onGetCustomerFollowAction clears and refills this same table and returns it, so the
		// assignment keeps dtCust pointing at the same object.
		dtCust.clear();
		cls_datatable.cls_datarow[] rows = (dtCust=onGetCustomerFollowAction(strCustCode)).getAllDatoRows();
		String strFieldLabel[]= { "visit_date","remarks"};
		// The shared edit icon stays hidden unless some row has null remarks.
		txt_tgtEdit.setVisibility(View.INVISIBLE);
		// Walks the rows from last to first, so they appear on screen in reverse table order; for
		// example, the table [master, daily] is shown with daily above master.
		for (int i = rows.length-1; i >=0 ; i--) {
			final cls_datatable.cls_datarow row = rows[i];
			
			// Rows with null remarks get no table row; they reveal txt_tgtEdit in the else branch
			// instead.
			if(row.get("remarks")!=null)
			{
				TableRow tblrows = new TableRow(getActivity());
				tblrows.setMinimumHeight(100);
				tblrows.setPadding(5, 10, 5, 0);
				// The id i+1 links the row back to the data. Click handlers read dtCust row
				// getId()-1, so table index 0 gets id 1. The refresh after a save removes the
				// children whose id lies in 1..rowSize.
				tblrows.setId(i+1);
				final ImageView img=new ImageView(getActivity());
				img.setImageResource(R.drawable.edit);
				// Master remark rows get an invisible icon, so only the other rows offer a
				// tappable edit icon.
				if(row.get("which").equalsIgnoreCase("mst_customer"))
					img.setVisibility(View.INVISIBLE);
				else
					img.setVisibility(View.VISIBLE);
				img.setId(i+1);
				tblrows.addView(img);

				// Children are added as icon, visit_date, then remarks, so child index 2 is the
				// remarks text that the save handler updates.
				for (int j = 0; j < strFieldLabel.length; j++) {
					TextView txtdesc = new TextView(getActivity());
					txtdesc.setMinimumWidth(50);
					txtdesc.setMinimumHeight(40);
					txtdesc.setTextColor(Color.BLACK);
					txtdesc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					txtdesc.setTextColor(Color.BLACK);
					txtdesc.setText(row.get(strFieldLabel[j]));
					tblrows.addView(txtdesc);
				}
				tblListData.addView(tblrows);
				
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Looks the row up again by the table row's id when the icon is clicked,
						// rather than using the loop's row.
						final cls_datatable.cls_datarow row = dtCust.getRow(tblrows.getId()-1);
						if(row!=null)
						{
							// Editing is allowed only for a daily_time_summ row with status P,
							// compared without case. Other statuses show "Cannot Edit", and other
							// kinds of row show "Cannot Edit Master Remark".
							if(row.get("which").equalsIgnoreCase("daily_time_summ"))
							{
								if(row.get("status").equalsIgnoreCase("P")){
									View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.edit_customer_followaction, null);
									TextView txt_priority=(TextView) alertLayout.findViewById(R.id.txt_priority);
									txt_priority.setText(row.get("visit_date"));
									final EditText edtxt_desc=(EditText) alertLayout.findViewById(R.id.edtxt_remarks);
									edtxt_desc.setText(row.get("remarks"));
									AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
									alert.setTitle("Edit Follow Action");
									alert.setView(alertLayout);
									// The dialog is not cancelable, so it closes only through
									// Cancel or Save.
									alert.setCancelable(false);

									alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									});
									//add buttons and listener for save part
									alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {
												dialog.dismiss();
												// Child 2 is the remarks TextView added in the loop
												// above.
												TextView txtTitle=(TextView) tblrows.getChildAt(2);
												cls_mst_cust objCust=new cls_mst_cust();
												// The on-screen text and the data row are updated
												// only after the save succeeds.
												if(objCust.saveEditedFollowAction(edtxt_desc.getText().toString(),row.get("cust_code"),row.get("visit_date"),row.get("visitId")))
												{
													Log.e("TAG","FOLLOW UP ACTION UPDATED");
													row.set("remarks", edtxt_desc.getText().toString());
													txtTitle.setText(edtxt_desc.getText().toString());
												}
												// Redraws the table whether or not the save
												// succeeded.
												tblListData.invalidate();
												tblListData.refreshDrawableState();
											} catch (Exception e) {
												e.printStackTrace();
												// Any exception during the save is reported in an
												// error dialog rather than propagated.
												cls_dialog.Err(getActivity(), "CustomerFollowUpAction.LoadDetails:" + e.getMessage());
											}
										}
									});


									AlertDialog dialog = alert.create();                                              
									dialog.show();
								}
								else{
									Toast.makeText(getActivity(), "Cannot Edit", Toast.LENGTH_LONG).show();
								} 
							}
							else
							{
								Toast.makeText(getActivity(), "Cannot Edit Master Remark", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}
			else
			{
				// Setting the listener again for a later null-remarks row replaces it with an
				// identical one.
				txt_tgtEdit.setVisibility(View.VISIBLE);
				txt_tgtEdit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// The shared icon always edits dtCust row 1, the second kept row, and does
						// nothing when there are fewer than two rows; for [master, daily] it edits
						// the daily row.
						if(dtCust.getRowSize()>1)
						{
							final cls_datatable.cls_datarow row = dtCust.getRow(1);
							if(row!=null)
							{
								if(row.get("which").equalsIgnoreCase("daily_time_summ"))
								{
									if(row.get("status").equalsIgnoreCase("P")){
										View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.edit_customer_followaction, null);
										TextView txt_priority=(TextView) alertLayout.findViewById(R.id.txt_priority);
										txt_priority.setText(row.get("visit_date"));
										final EditText edtxt_desc=(EditText) alertLayout.findViewById(R.id.edtxt_remarks);
										edtxt_desc.setText(row.get("remarks"));
										AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
										alert.setTitle("Edit Follow Action");
										alert.setView(alertLayout);
										alert.setCancelable(false);

										alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
										{																
										public void onClick(DialogInterface dialog, int which) 
										{
											dialog.dismiss();
										}													
										});
										//add buttons and listener for save part
										alert.setPositiveButton("Save", new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													dialog.dismiss();
													cls_mst_cust objCust=new cls_mst_cust();
													if(objCust.saveEditedFollowAction(edtxt_desc.getText().toString(),row.get("cust_code"),row.get("visit_date"),row.get("visitId")))
													{
														Log.e("TAG","FOLLOW UP ACTION UPDATED");
														row.set("remarks", edtxt_desc.getText().toString());
														// Removes the table rows that LoadDetails built,
														// identified by ids 1..rowSize. It counts down so
														// that each removal doesn't shift the indices still
														// to be visited, and children with other ids stay.
														// LoadDetails then rebuilds the table from the
														// database.
														for (int k = tblListData.getChildCount() - 1; k >= 0; k--) {
															int viewId = tblListData.getChildAt(k).getId();
															if (viewId > 0 && viewId <= dtCust.getRowSize())
																tblListData.removeViewAt(k);
														}
														LoadDetails();
														// Hides the icon after the rebuild, even if
														// LoadDetails showed it again for a row whose
														// remarks are still null.
														txt_tgtEdit.setVisibility(View.INVISIBLE);
													}
												} catch (Exception e) {
													e.printStackTrace();
													cls_dialog.Err(getActivity(), "CustomerFollowUpAction.LoadDetails:" + e.getMessage());
												}
											}
										});


										AlertDialog dialog = alert.create();                                              
										dialog.show();
									}
									else{
										Toast.makeText(getActivity(), "Cannot Edit", Toast.LENGTH_LONG).show();
									} 
								}
								else
								{
									Toast.makeText(getActivity(), "Cannot Edit Master Remark", Toast.LENGTH_LONG).show();
								}
							}
						}

					}
				});
			}
		}
	}

	  // Keeps only the first master remark row and the first daily transaction row
	  public cls_datatable onGetCustomerFollowAction(String code) 

	  { 

	    Cursor csr; 

	    dtCust.addAllColumns(new String[]{"cust_code","visit_date","status","remarks","visitId","which"});
	    dtCust.clear(); 
	    boolean isMstAdded=false,isTxnAdded=false;
	    // Without a database, the table is returned empty because it was cleared above.
	    if (custDB == null)

	      return dtCust; 

	    csr = custDB.getCustomerFollowAction(code);
	    try {

	    if (csr != null && csr.moveToFirst()) 

	    { 

	    	// Trace: cursor rows daily A, master B, daily C, master D give the table [A, B]. A is
	    	// taken as the first daily row and B as the first master row, while C and D are
	    	// skipped because their kind is already present. Rows with any other which value are
	    	// skipped.
	    	do 

	    	     { 
	    		// Before the master row is found, a daily row can still be taken, so the table
	    		// keeps the cursor's order.
	    		if(!isMstAdded)
	    		{
	    			if(csr.getString(csr.getColumnIndex("which")).equalsIgnoreCase("mst_customer"))
	    			{
	    				cls_datatable.cls_datarow dr = dtCust.newRow(); 
	    				dr.set("cust_code",csr.getString(csr.getColumnIndex("cust_code")));
	    				dr.set("visit_date",csr.getString(csr.getColumnIndex("visit_date")));
	    				dr.set("status",csr.getString(csr.getColumnIndex("status")));
	    				dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
	    				dr.set("visitId",csr.getString(csr.getColumnIndex("visitId")));
	    				dr.set("which",csr.getString(csr.getColumnIndex("which")));
	    				dtCust.add(dr);
	    				isMstAdded=true;
	    			}
	    			else
	    			{
	    				if(!isTxnAdded)
	    				{
		    				if(csr.getString(csr.getColumnIndex("which")).equalsIgnoreCase("daily_time_summ"))
		    				{
		    					cls_datatable.cls_datarow dr = dtCust.newRow(); 
		        				dr.set("cust_code",csr.getString(csr.getColumnIndex("cust_code")));
		        				dr.set("visit_date",csr.getString(csr.getColumnIndex("visit_date")));
		        				dr.set("status",csr.getString(csr.getColumnIndex("status")));
		        				dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
		        				dr.set("visitId",csr.getString(csr.getColumnIndex("visitId")));
		        				dr.set("which",csr.getString(csr.getColumnIndex("which")));
		        				dtCust.add(dr);
		        				isTxnAdded=true;
		    				}
	    				}
	    			}
	    		}
	    		else
	    		{
	    			// Once the master row is in, only the first daily_time_summ row is still
	    			// taken.
	    			if(!isTxnAdded)
    				{
	    				if(csr.getString(csr.getColumnIndex("which")).equalsIgnoreCase("daily_time_summ"))
	    				{
	    					cls_datatable.cls_datarow dr = dtCust.newRow(); 
	        				dr.set("cust_code",csr.getString(csr.getColumnIndex("cust_code")));
	        				dr.set("visit_date",csr.getString(csr.getColumnIndex("visit_date")));
	        				dr.set("status",csr.getString(csr.getColumnIndex("status")));
	        				dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
	        				dr.set("visitId",csr.getString(csr.getColumnIndex("visitId")));
	        				dr.set("which",csr.getString(csr.getColumnIndex("which")));
	        				dtCust.add(dr);
	        				isTxnAdded=true;
	    				}
    				}
	    		}

	    	     }while (csr.moveToNext());
	    
	      // The cursor is closed here once its rows are read; the finally block covers other cases.
	      csr.close(); 

	    } 
	    } finally {
	      if (csr != null && !csr.isClosed()) csr.close();
	    }
	    return dtCust; 

	  } 
}

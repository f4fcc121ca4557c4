package alretec;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dramerio.cls_datatable;

import ralnoria.cls_txn_drc_new;

import ep_next.com.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import torsarel.LineType;
import torsarel.UOMFilter;
import almerex.cls_drc_new;

public class cls_product
{
  private ListView lvPrdSumm;
  private TextView txtHeaderTotal;
  private Activity act;
  private Context ctx;
  private Button btnExpiry;
  private DatePickerDialog datedialog;
  private View vTmp;
  private int intFocusNumber;
  private int intFocusField;
  
  /**
   * Key listener for positive decimal amounts that caps how many digits may follow the decimal
   * point.
   */
  public static class MoneyValueFilter extends DigitsKeyListener 
  {
      /**
       * Maximum number of digits allowed after the decimal point; setDigits changes it for later
       * input.
       */
      private int digits = 2;
     
      public MoneyValueFilter() 
      {
          super(false, true);
      }
     
      public void setDigits(int d) 
      {
          digits = d;
      }

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
      {
          // The parent DigitsKeyListener(false, true) keeps only digits and one decimal point; a
          // non-null result replaces the typed text before the fraction-length check below.
          CharSequence out = super.filter(source, start, end, dest, dstart, dend);
                
          // if changed, replace the source
          if (out != null) 
          {
              source = out;
              start = 0;
              end = out.length();
          }
                
          int len = end - start;
                
          // if deleting, source is empty
          // and deleting can't break anything
          if (len == 0) 
          {
              return source;
          }
                
          int dlen = dest.length();
                
          // Find the position of the decimal . 
          for (int i = 0; i < dstart; i++) 
          {
              if (dest.charAt(i) == '.') 
              { 
              // being here means, that a number has
              // been inserted after the dot
              // check if the amount of digits is right
                  return (dlen-(i+1) + len > digits) ? 
                          "" :
                          new SpannableStringBuilder(source, start, end);
              }
          }
                
          for (int i = start; i < end; ++i)
          {
              if (source.charAt(i) == '.') 
              { 
                  // being here means, dot has been inserted
                  // check if the amount of digits is right
                  if ((dlen-dend) + (end-(i+1)) > digits)
                      return "";  
                  else
                      break;
              }
          }
                
          // if the dot is after the inserted part,
          // nothing can break
          return new SpannableStringBuilder(source, start, end);
      } 
  }
  
  /**
   * Adapter that shows each LineType as "value - text" in both the closed spinner and its
   * drop-down list.
   */
  public static class LineTypeArrayAdapter extends ArrayAdapter<LineType> 
  {
        public LineTypeArrayAdapter(Context context, int textViewResourceId, List<LineType> objects) 
        {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            LineType item = getItem(position);

            //use the default one or inflate else where
            View view = super.getView(position, convertView, parent);
            if(view != null)
            {
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setText(item.getValue() + " - " + item.getText());
            }
            
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) 
        {
            LineType item = getItem(position);
            //Use super class to create the View
            TextView tv = (TextView)super.getView(position, convertView, parent);
            tv.setText(item.getValue() + " - " + item.getText());
            return tv;
        }
  }
  
	/**
	 * Adapter whose rows show item.toString() with the text always disabled, so the choices look
	 * greyed out.
	 */
	public static class SpinnerDisabledAdapter <T>extends ArrayAdapter<T>
	{
		private int resLayoutId;
      private List<T> list;

      public SpinnerDisabledAdapter(Context context, int textViewResourceId, List<T> objects) 
      {
          super(context, textViewResourceId, objects);
          this.resLayoutId = textViewResourceId;
          this.list = objects;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) 
      {
          T item = list.get(position);

          if (convertView == null) 
          {
              LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              // Recycled views are reused as-is, so every field set below must be set on each
              // call, not only on inflation.
              convertView = inflater.inflate(resLayoutId, null);
          }

          TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
          
          tv.setEnabled(false);
         
          tv.setText(item.toString());
         
          return convertView;
      }
   }
   
   /**
    * Like SpinnerDisabledAdapter but for UOMFilter; the text is disabled unless bEnableUom was
    * passed true, and it shows getText() instead of toString().
    */
   public static class SpinnerDisabledUomAdapter extends ArrayAdapter<UOMFilter>
   {
         private int resLayoutId;
         private List<UOMFilter> list;
         private boolean bEnableUom = false;

         public SpinnerDisabledUomAdapter(Context context, int textViewResourceId, List<UOMFilter> objects) 
         {
             super(context, textViewResourceId, objects);
             this.resLayoutId = textViewResourceId;
             this.list = objects;
         }
  
         public SpinnerDisabledUomAdapter(Context context, int textViewResourceId, List<UOMFilter> objects, boolean bEnableUom) 
         {
                 super(context, textViewResourceId, objects);
                 this.resLayoutId = textViewResourceId;
                 this.list = objects;
                 this.bEnableUom = bEnableUom;
         }
  
         @Override
         public View getView(int position, View convertView, ViewGroup parent) 
         {
             UOMFilter item = list.get(position);

             if (convertView == null) 
             {
                 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 convertView = inflater.inflate(resLayoutId, null);
             }

             TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
             
             tv.setEnabled(bEnableUom);
             
             tv.setText(item.getText());

             return convertView;
         }
   }
	
	/**
	 * List adapter for the products added to a DRC, built over dtPrd; strPrdCode only gives the
	 * base adapter its item count, so it must have as many entries as dtPrd has rows.
	 */
	public class AddedProductSwitchAdapterDRC extends ArrayAdapter<String>
   {
		/**
		 * One flag per dtPrd row telling whether the detail panels are expanded; it is filled once
		 * here, so rows added to dtPrd later have no entry and make getView fail.
		 */
		private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
     
      TextView lblNumber;      

      EditText txtPrd;  
      EditText txtProp;
      EditText txtStore;
      EditText txtBatch;
      EditText txtShelf;
      EditText txtOpenBal;
      EditText txtA3M;
      EditText txtLQty;
    
      
      Spinner spnUom;

      String[] strPrdCode;
      String[] strPrdDesc;
      String[] strPrdPrice;
      String[] strStkLvl;
      
      ImageButton btnDelete;

      String item="";
      String item2="";
      String item3="";
      String item4="";
      String item5="";
      String item6="";
      String item7="";
      String item8="";
      String item9="";
      String itemUOM="";

      View vP=null, vP2=null, vP3=null, vP4=null;
      
      Activity act;
      
      String strUOM = "";
      String strPrice = "";
      cls_datatable dtPrd;
      cls_txn_drc_new DB;

      public AddedProductSwitchAdapterDRC(Activity act, String[] strPrdCode, cls_datatable dtPrd, cls_txn_drc_new DB)
      {
         super(act, android.R.layout.simple_list_item_1, strPrdCode);

         this.act = act;
         this.dtPrd = dtPrd;
         this.DB = DB;
         
         if (dtPrd != null)
         {
	        	for (int i = 0; i < dtPrd.getRowSize(); i++)
	        	{
	        		layoutVisibility.add(i,false); 	
	        	}
         }         
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent)
      {
         View row = convertView;
         
         try
         {
         	item = (String)dtPrd.getRow(position).get("prd_code") + " - " + (String)dtPrd.getRow(position).get("prd_name");         	
         	item2 = (String)dtPrd.getRow(position).get("shelf");
         	item3 = (String)dtPrd.getRow(position).get("store");
         	// item4 and itemUOM are final locals because the listeners below capture them; they
         	// shadow the fields of the same names.
         	final String item4 = (String)dtPrd.getRow(position).get("propose");
         	item5 = (String)dtPrd.getRow(position).get("exp_date");
         	item6 = (String)dtPrd.getRow(position).get("batch");
         	item7 = (String)dtPrd.getRow(position).get("openbal");
         	item8 = (String)dtPrd.getRow(position).get("avg_3_month_qty");
         	item9 = (String)dtPrd.getRow(position).get("last_qty"); 
         	final String itemUOM = (String)dtPrd.getRow(position).get("uom");
         	
            if (row == null)
            {
            	row = act.getLayoutInflater().inflate(R.layout.frm_global_added_prd_list_item_drc, null);
            }

            lblNumber = (TextView) row.findViewById(R.id.frm_global_added_prd_list_item_txtNumber);
            // The row number shown is position + 1; the focus listeners parse it back by dropping
            // ")".
            SpannableString spanString = new SpannableString(String.valueOf(position + 1) + ")");
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            lblNumber.setText(spanString);
            
            final LinearLayout lInfo1 = (LinearLayout) row.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info1);
            final LinearLayout lInfo2 = (LinearLayout) row.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info2);

            // Visibility comes from layoutVisibility rather than the recycled view, so expanded
            // rows stay expanded after scrolling.
            if (layoutVisibility.get(position) == true)
            {
            	lInfo1.setVisibility(View.VISIBLE);
            	lInfo2.setVisibility(View.VISIBLE);
            }
            else
            {
            	lInfo1.setVisibility(View.GONE);
            	lInfo2.setVisibility(View.GONE);
            }

            lblNumber.setOnClickListener(new View.OnClickListener() 
	        {
		        public void onClick(View v) 
		        { 
		        	try
		        	{
		        		if (lInfo1 != null && lInfo2 != null)
		        		{
		        			if (lInfo1.getVisibility() == View.GONE)
		        			{
		        				lInfo1.setVisibility(View.VISIBLE);
		        				lInfo2.setVisibility(View.VISIBLE);
		        			
		        				layoutVisibility.set(position, true);
		        			}
		        			else
		        			{
		        				lInfo1.setVisibility(View.GONE);
		        				lInfo2.setVisibility(View.GONE);
		        			
		        				layoutVisibility.set(position, false);
		        			}
		        		}
		        	}
		        	catch (Exception e) 
		        	{
		        	}
		        }
            });

            final Button btnExpiry = (Button)row.findViewById(R.id.frm_global_added_prd_list_item_drc_btnExpiry);
    				btnExpiry.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						// While the button still shows the placeholder text the picker opens
    						// on today; otherwise the shown text must parse as yyyy-MM-dd, or the
    						// picker is not opened.
    						if(ctx.getResources().getString(R.string.txn_drc_ExpDate).equals(btnExpiry.getText()))
    						{
    							// Registers this button with cls_drc_new before the dialog opens,
    							// so the DatePickerExpiry callback can be tied to it.
    							cls_drc_new.receiveView(btnExpiry);
    						
    				   		// Start the picker at today's date.
    				   		Date dt = new Date();
    			
    				   		// Date.getYear counts from 1900 and getMonth is zero-based, which
    				   		// matches the month argument DatePickerDialog expects.
    				   		int year = dt.getYear() + 1900;
    				   		int month = dt.getMonth();
    				   		int day = dt.getDate();
    						
    				   		// Show the Date Picker Dialog
    				   		datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, year, month, day);
    				   		datedialog.show(); 
    				   	
    				   		vTmp = v;
    						}
    						else
    						{
    							SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd"); 
    							Date dateObj = null;
    							try {
    								dateObj = date.parse(btnExpiry.getText().toString());
    							  cls_drc_new.receiveView(btnExpiry);
        				   		int year = dateObj.getYear() + 1900;
        				   		int month = dateObj.getMonth();
        				   		int day = dateObj.getDate();
        						
        				   		// Show the Date Picker Dialog
        				   		datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, year, month, day);
        				   		datedialog.show(); 
        				   	
        				   		vTmp = v;
    							} catch (ParseException e) {
    								e.printStackTrace();
    							}
    				   	   
    						}
    					}
    				});
            if (item5.length()>0)
    				{
    					btnExpiry.setText(item5);    					
    				}
    				else{
    					btnExpiry.setText(ctx.getResources().getString(R.string.txn_drc_ExpDate));    					
    				}
            
    				txtPrd = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            txtPrd.setText(item);
            txtPrd.setEnabled(false);
         
            txtShelf = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtShelf);
            txtShelf.setText(item2); 
            
            txtShelf.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					try
		      	{
		      		// Reads lblNumber, the field holding the label of the last row built, not
		      		// necessarily this row; "3)" gives 3.
		      		intFocusNumber = Integer.parseInt(((String)lblNumber.getText().toString()).replace(")", ""));
		      		intFocusField = 1;  // Get the field number.
		      		editDrcProducts(v);
		      	}
		      	catch (Exception exp)
		      	{
		      	   exp.printStackTrace();
		      	}					
				}
            	
            });
        
            txtStore = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtStore);
            txtStore.setText(item3); 
            txtStore.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					try
		      	{
		      		intFocusNumber = Integer.parseInt(((String)lblNumber.getText().toString()).replace(")", ""));
		      		intFocusField = 2;  // Get the field number.
		      		editDrcProducts(v);
		      	}
		      	catch (Exception exp)
		      	{
		      	   exp.printStackTrace();
		      	}					
				}
            	
            });

            final EditText txtProp = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp);
            // An empty stored propose value is shown as "0".
            if("".equals(item4))
            {           	
            	txtProp.setText("0");       
            }
            else
            {
            	 txtProp.setText(item4);  
            }
            
            txtProp.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					 
					try
		      	{
		      		intFocusNumber = Integer.parseInt(((String)lblNumber.getText().toString()).replace(")", ""));
		      		intFocusField = 3;  // Get the field number.
						HashMap<String, String> condition = new HashMap<String, String>(); 	
						condition.put("prd_code", (String)dtPrd.getRow(position).get("prd_code"));
						condition.put("uom", (String)dtPrd.getRow(position).get("uom"));
						
						// The detail row is matched on both prd_code and uom; only the first match
						// is updated.
						cls_datatable.cls_datarow[] drow = cls_drc_new.dtDtl.select(condition);
												
						if(drow.length > 0)
	      		{
							drow[0].set("propose", txtProp.getText().toString());
							cls_drc_new.dtDtl.update(drow[0]);		
	      		}
		      	}
		      	catch (Exception exp)
		      	{
		      	   exp.printStackTrace();
		      	}
					
				}
            	
            });
        
            final EditText txtBatch = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtBatch);
            txtBatch.setText(item6);        
            txtBatch.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					 
					try
		      	{
		      		HashMap<String, String> condition = new HashMap<String, String>();   
		      		String prdCode = (String)dtPrd.getRow(position).get("prd_code");


		      		condition.put("prd_code", prdCode);
		      		condition.put("uom", itemUOM);
		      		
		      		

							cls_datatable.cls_datarow [] drow = cls_drc_new.dtDtl.select(condition);
													
							// The batch is stored only when CheckStockAllocation accepts the
							// product, UOM and proposed quantity.
							if(drow.length > 0 && CheckStockAllocation(prdCode, itemUOM, item4))
		      		{
								drow[0].set("batch", txtBatch.getText().toString());
		      		
								cls_drc_new.dtDtl.update(drow[0]);		
		      		}
		      	}
		      	catch (Exception exp)
		      	{
		      		exp.printStackTrace();
		      	}
				}
          	
          });
        					        
				txtOpenBal = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtOpenBal);
        txtOpenBal.setText(item7);        
        txtOpenBal.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					 // Opening balance is saved only when the field loses focus.
					 if(!hasFocus)
				  		{
				  			try 
				  			{				  			
				  				editDrcProducts(v);							
								}
				  			catch (Exception e) 
				  			{
								e.printStackTrace();
							}
				  		}
					}
      	
      });
        
        txtA3M = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtA3M);
       	txtA3M.setText(item8);        
       	
       	txtLQty = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtLQty);
        txtLQty.setText(item9);
                        
        spnUom = (Spinner) row.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
        spnUom.setEnabled(false);
        
        final ArrayAdapter<UOMFilter> adapterUOM1 = new ArrayAdapter<UOMFilter> (act, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(DB, (String)dtPrd.getRow(position).get("prd_code")));
        adapterUOM1.setDropDownViewResource (android.R.layout.simple_dropdown_item_1line);
        
        spnUom.setAdapter(adapterUOM1);
        
        for (int i = 0; i < adapterUOM1.getCount(); i++)
        {
        	// Selects the UOM whose text contains the stored uom; if several match, the last one
        	// wins.
        	if (adapterUOM1.getItem(i).mText.contains(itemUOM))
            	spnUom.setSelection(i);
        }
      
        btnDelete = (ImageButton) row.findViewById(R.id.frm_global_added_prd_list_item_drc_btnDelete);  
        btnDelete.setOnClickListener(new View.OnClickListener() 
        {
					public void onClick(View v) 
					{
						 String strPrdCode = "";
						 vP=((LinearLayout)v.getParent());
						 vP2 = ((LinearLayout)vP.getParent());
						 vP3 = ((LinearLayout)vP2.getParent());
						 txtPrd = (EditText) (vP2).findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
						 if(txtPrd != null)
							 strPrdCode = ((String) txtPrd.getText().toString()).substring(0, ((String) txtPrd.getText().toString()).indexOf("-") - 1);
						 
						 spnUom = (Spinner) (vP3).findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
						 // The UOM is read from this row's spinner through adapterUOM1, so the
						 // position must be valid in that adapter.
						 strUOM = (String) adapterUOM1.getItem(spnUom.getSelectedItemPosition()).getText();
						 
						 if(strPrdCode.length() > 0)
                     {
							 // After removing the line, the list is rebuilt from the new dtDtl and
							 // the header shows the remaining row count.
							 cls_drc_new.dtDtl = quickRemoveDRCSummaryData(cls_drc_new.dtDtl, strPrdCode, strUOM);		
							 refreshAddedListViewDRC(cls_drc_new.dtDtl, lvPrdSumm, DB);
							 txtHeaderTotal.setText((CharSequence)String.valueOf(cls_drc_new.dtDtl.getRowSize()));				
                     }				
					}
				});		
				return row;		
			}
			catch (Exception exp)
			{
				exp.printStackTrace();		
			}
			// Any failure while building the row returns null to the ListView.
			return null;
		}
	}
}

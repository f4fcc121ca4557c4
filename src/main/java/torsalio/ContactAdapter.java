/*
 * Feeds the rows of a cls_datatable to a list view as contact cards. getCount and getItem read the
 * table each time they run. getView either builds a new cls_item_view from the row, which inflates
 * the card layout and fills its labels, or reuses a recycled cls_item_view and refills it through
 * populate. Each label shows a caption from string resources, then ": ", then the row's field
 * value; only the caption and ": " appear when cls_format.NullToEmpty gives "" for that value.
 */
package torsalio;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;

public class ContactAdapter extends BaseAdapter 
{
    /**
     * Context whose string resources supply the captions; it must be an Activity, because
     * cls_item_view casts its context to get a layout inflater.
     */
    private Context mContext;
    private int scale;
	private  cls_datatable dtCont=null;
    // Constructor
    public ContactAdapter(Context ctx, cls_datatable dtContact,int scale) 
    {
        mContext = ctx;
        dtCont=dtContact;
        this.scale=scale;
    }
 
    @Override
    public int getCount() 
    {
        // The table's row count decides how many cards the list asks for; an empty table yields an
        // empty list.
        return dtCont.getRowSize();
    }
    @Override
    public Object getItem(int position) 
    {
    	return dtCont.getRow(position);
    }
    @Override
    public long getItemId(int position) 
    {
        // The id is just the position, so it does not follow a row if the table is reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        cls_item_view ri = null;
        cls_datatable.cls_datarow dr = dtCont.getRow(position);
        // A null convertView means the list has no recycled card, so a new one is built and filled
        // in its constructor. Otherwise the recycled view is cast to cls_item_view, the only view
        // type getView returns, and refilled for the new row.
        if (convertView == null) 
        {
            ri = new cls_item_view(mContext,dr,scale);
        } 
        else 
        {
            ri = (cls_item_view) convertView;
            ri.populate(dr,position);
        }
        return ri;
   }

	//---------------------- cls_item_view Class----------------------
	class cls_item_view extends LinearLayout 
	{
		/**
		 * Card layout inflated from frm_mst_cust_contact_item and added as this LinearLayout's
		 * child; the TextView fields below point into it.
		 */
		private LinearLayout llContainer;
		private TextView tvName,tvCode,tvContClass,tvSpeciality,tvPosition,tvTel,tvXField_1,tvXField_2,tvXVisit_Freq;
		
		public cls_item_view(Context context,cls_datatable.cls_datarow dr,int scale) 
		{
			super(context);
		    // The context is cast to Activity to reach its layout inflater, so any other Context
		    // type throws ClassCastException. The layout is inflated with no parent and attached
		    // by addView at the end.
		    mContext=context;
	        // inflate the row layout
		    llContainer	=(LinearLayout)((Activity) context).getLayoutInflater()
		    	.inflate(R.layout.frm_mst_cust_contact_item,null);
		   
		    // get the textview references in the row layout
	        tvName=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_name);
	        tvCode=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_code);
	        tvContClass=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_class);
	        tvSpeciality=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_speciality);
	        tvPosition=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_position);
	        tvTel=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_tel);
	        tvXField_1=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_xfield1);
	        tvXField_2=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_xfield2);
	        tvXVisit_Freq=(TextView)llContainer.findViewById(R.id.lbl_mst_cust_cont_visit_freq);

	        // now set the data
	        tvName.setText(dr.get("cont_name"));
	        tvCode.setText(dr.get("cont_code"));
	        
	        // Worked example: with cont_class "A" the label reads the class caption + ": A". With
	        // a value that NullToEmpty turns into "", it reads the caption + ": ". Each field
	        // below follows the same pattern.
	        if(cls_format.NullToEmpty(dr.get("cont_class")).equals(""))
	        	tvContClass.setText(mContext.getString(R.string.mst_cust_class)+": "); 	        	
	        else
	        	tvContClass.setText(mContext.getString(R.string.mst_cust_class)+": "+dr.get("cont_class")); 

	        if(cls_format.NullToEmpty(dr.get("speciality_name")).equals(""))
	        	tvSpeciality.setText(mContext.getString(R.string.mst_cust_speciality)+": "); 	        	
	        else
	        	tvSpeciality.setText(mContext.getString(R.string.mst_cust_speciality)+": "+dr.get("speciality_name")); 
	        
	        if(cls_format.NullToEmpty(dr.get("position_name")).equals(""))
	        	tvPosition.setText(mContext.getString(R.string.mst_cust_position)+": "); 	        	
	        else
	        	tvPosition.setText(mContext.getString(R.string.mst_cust_position)+": "+dr.get("position_name")); 
	        
	        if(cls_format.NullToEmpty(dr.get("tel_no_1")).equals(""))
	        	tvTel.setText(mContext.getString(R.string.mst_cust_tel)+": "); 	        	
	        else
	        	tvTel.setText(mContext.getString(R.string.mst_cust_tel)+": "+dr.get("tel_no_1"));

	        if(cls_format.NullToEmpty(dr.get("xfield_1")).equals(""))
	        	tvXField_1.setText(mContext.getString(R.string.mst_cust_info_xfield1)+": "); 	        	
	        else
	        	tvXField_1.setText(mContext.getString(R.string.mst_cust_info_xfield1)+": "+dr.get("xfield_1"));

	        if(cls_format.NullToEmpty(dr.get("xfield_2")).equals(""))
	        	tvXField_2.setText(mContext.getString(R.string.mst_cust_info_xfield2)+": "); 	        	
	        else
	        	tvXField_2.setText(mContext.getString(R.string.mst_cust_info_xfield2)+": "+dr.get("xfield_2"));

	        if(cls_format.NullToEmpty(dr.get("visit_freq")).equals(""))
	        	tvXVisit_Freq.setText(mContext.getString(R.string.mst_cust_info_visit_freq)+": "); 	        	
	        else
	        	tvXVisit_Freq.setText(mContext.getString(R.string.mst_cust_info_visit_freq)+": "+dr.get("visit_freq"));
	        
	        // Attaches the filled card; until this runs the view has no visible content.
	        addView(llContainer);
	    }
	        
	    /**
	     * Refills a recycled card for another row, using the same field-by-field logic as the
	     * constructor.
	     */
	    public void populate(cls_datatable.cls_datarow dr,int position) 
	    {
	        tvName.setText(dr.get("cont_name"));
	        tvCode.setText(dr.get("cont_code"));
	        // Resets these three labels to VISIBLE before refilling, so a recycled card shows them
	        // regardless of the visibility it had before.
	        tvSpeciality.setVisibility(View.VISIBLE);
	        tvPosition.setVisibility(View.VISIBLE);
	        tvTel.setVisibility(View.VISIBLE);	
	        
	        if(cls_format.NullToEmpty(dr.get("cont_class")).equals(""))
	        	tvContClass.setText(mContext.getString(R.string.mst_cust_class)+": "); 	        	
	        else
	        	tvContClass.setText(mContext.getString(R.string.mst_cust_class)+": "+dr.get("cont_class")); 
	        
	        if(cls_format.NullToEmpty(dr.get("speciality_name")).equals(""))
	        	tvSpeciality.setText(mContext.getString(R.string.mst_cust_speciality)+": "); 	        	
	        else
	        	tvSpeciality.setText(mContext.getString(R.string.mst_cust_speciality)+": "+dr.get("speciality_name")); 
	        
	        if(cls_format.NullToEmpty(dr.get("position_name")).equals(""))
	        	tvPosition.setText(mContext.getString(R.string.mst_cust_position)+": "); 	        	
	        else
	        	tvPosition.setText(mContext.getString(R.string.mst_cust_position)+": "+dr.get("position_name")); 
	        
	        if(cls_format.NullToEmpty(dr.get("tel_no_1")).equals(""))
	        	tvTel.setText(mContext.getString(R.string.mst_cust_tel)+": "); 	        	
	        else
	        	tvTel.setText(mContext.getString(R.string.mst_cust_tel)+": "+dr.get("tel_no_1"));
	        
	        if(cls_format.NullToEmpty(dr.get("xfield_1")).equals(""))
	        	tvXField_1.setText(mContext.getString(R.string.mst_cust_info_xfield1)+": "); 	        	
	        else
	        	tvXField_1.setText(mContext.getString(R.string.mst_cust_info_xfield1)+": "+dr.get("xfield_1"));

	        if(cls_format.NullToEmpty(dr.get("xfield_2")).equals(""))
	        	tvXField_2.setText(mContext.getString(R.string.mst_cust_info_xfield2)+": "); 	        	
	        else
	        	tvXField_2.setText(mContext.getString(R.string.mst_cust_info_xfield2)+": "+dr.get("xfield_2"));

	        if(cls_format.NullToEmpty(dr.get("visit_freq")).equals(""))
	        	tvXVisit_Freq.setText(mContext.getString(R.string.mst_cust_info_visit_freq)+": "); 	        	
	        else
	        	tvXVisit_Freq.setText(mContext.getString(R.string.mst_cust_info_visit_freq)+": "+dr.get("visit_freq"));
	    }
	}        
}

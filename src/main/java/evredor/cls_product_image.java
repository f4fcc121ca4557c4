/*
 * Shows the product image screen with a fixed placeholder image and a one-row list whose only
 * entry is the img_error string; no product data is read.
 */
package evredor;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import pridetor.menu.cls_topmenu;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_product_image extends EPActivityBase {
	private cls_topmenu TopMenu;
	ListView lvPrdInfo;
	String[] Info=new String[1] ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_prd_image);

		try {
			ImageView imgView =(ImageView)findViewById(R.id.ProductImg);
			// No product image is available, so show the placeholder
			imgView.setImageResource(R.drawable.noimage);
			LoadInfo();

		} catch (Exception e) {
			// Setup errors are only printed as a stack trace, not shown to the user.
			e.printStackTrace();
		}

	}
	
	/**
	 * Info has exactly one slot, so the list always has a single row.
	 */
	private void LoadInfo(){
		Info[0]=getString(R.string.img_error);
		lvPrdInfo=(ListView)findViewById(R.id.lvPrdInfo);
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, R.layout.frm_custom_listview, Info);
		lvPrdInfo.setAdapter(adp);
	}
	
}

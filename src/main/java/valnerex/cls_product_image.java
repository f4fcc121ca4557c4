/*
 * Shows a product screen that displays a placeholder drawable and a one-entry list holding an
 * error message string, after first closing itself if EchoPlusApp has no database instance.
 */
package valnerex;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import app.EchoPlusApp;

import pridetor.menu.cls_topmenu;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_product_image extends EPActivityBase {
	private cls_topmenu TopMenu;
	ListView lvPrdInfo;
	String[] Info = new String[1];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_prd_image);
		
		if(EchoPlusApp.getDBInstance()==null)
		{
			finish();
			return;
		}

		
		try {
			ImageView prdimg = (ImageView) findViewById(R.id.ProductImg);
			
				prdimg.setImageResource(R.drawable.noimage);
				// Info has exactly one slot, so the list adapter shows a single row with this
				// message.
				Info[0] = getString(R.string.img_error);

				 lvPrdInfo =
				 (ListView)findViewById(R.id.lvPrdInfo);
				 lvPrdInfo.setAdapter(new ArrayAdapter<String>(this,
				 R.layout.frm_custom_listview, Info));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}

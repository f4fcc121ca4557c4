/*
 * Builds a tab screen holding one tab, tagged and labelled "Maintenance" with the control_out
 * icon, whose content is the cls_new_setup_comm activity started by intent; that tab is selected
 * on creation.
 */
package pelvanex;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import ep_next.com.R;

import jalmenia.cls_new_setup_comm;

public class cls_new_setup_tabs  extends TabActivity{
	protected TabHost tabHost;
	
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   tabHost = getTabHost();
	   newTabIntent("Maintenance", getResources().getDrawable(R.drawable.control_out), cls_new_setup_comm.class);
	   tabHost.setCurrentTab(0);
	}

	/**
	 * Uses the tag both as the tab's identifier and as its visible label, so it must be unique
	 * within this TabHost.
	 */
	protected void newTabIntent(String tag, Drawable icon, Class<?> intentClass)  
	{  
	  TabHost.TabSpec spec = tabHost.newTabSpec(tag);  
	  spec.setIndicator(tag, icon);  
	
	  Intent intent = new Intent(this, intentClass);
	  spec.setContent(intent);  
	  tabHost.addTab(spec);    
	}
}

/*
 * Full-screen portrait TabActivity whose tab bar is hidden. It hosts a single tab showing
 * cls_menu_new, so tabs change only from code. It also holds a string array and a menu flag that
 * other code can set and read. Its key handler consumes every key, and Back only switches from tab
 * 1 to tab 0.
 */
package beldetix;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import torsalio.cls_menu_new;

public class cls_sync_tabs extends TabActivity {
	
	/** The TabHost that will control the tabs.*/
	protected TabHost tabHost;
	public boolean blnMenu = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both window features are requested before getTabHost, since TabActivity sets its content
		// view when the host is first fetched.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tabHost = getTabHost();
        // With the widget gone the user cannot pick tabs, so setCurrentTab is the only way to
        // switch.
        tabHost.getTabWidget().setVisibility(View.GONE); 
    
    	newTabIntent("Real", null, cls_menu_new.class);
    
        tabHost.setCurrentTab(0);              
	}
	
	/**
	 * Each call adds one tab whose label is also its tag, with content from a new Intent for the
	 * given activity class.
	 */
	protected void newTabIntent(String label, Drawable drawable, Class<?> cls) {
        //Creates a new tab spec.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(label);
        //Setting up tab title text and icon image.
        tabSpec.setIndicator(label, drawable);
        //Set the content intent to the tab.
        tabSpec.setContent(new Intent(this, cls));
        //Adds the tab to the host.
        tabHost.addTab(tabSpec);
    }   
	
	public String[] str;

	public void setSomeObject(String[] someOjbect){
			this.str = someOjbect;	
	}
	
	public String[] getSomeObject(){
		return str;	
	}
	
	public void setMenu(boolean blnMode){
		this.blnMenu = blnMode;	
	}
	
	public boolean getMenu(){
		return blnMenu;	
	}
	
	/**
	 * Returning true for every key consumes Back even on tab 0, so Back never finishes this
	 * activity. onCreate adds only tab 0.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event){
		
		if(keyCode == KeyEvent.KEYCODE_BACK && tabHost.getCurrentTab() == 1){
			tabHost.setCurrentTab(0);
		}
		
		return true;
	}
	
	
}

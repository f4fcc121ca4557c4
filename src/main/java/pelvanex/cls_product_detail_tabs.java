/*
 * Shows layout frm_mst_prd_tab with six tabs, each hosting an activity started by an explicit
 * intent, and switches between them with six separate buttons from the same layout. Each button's
 * click selects the tab at its position (0 to 5) and restyles all six buttons, so the clicked one
 * gets the active background with black text and the other five get the normal background with
 * white text. Tab indices come from the order of the addTab calls, so the buttons, the listeners
 * and the tabs must stay in that order. The action bar's home item closes the screen.
 */
package pelvanex;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TabHost;

import ep_next.com.R;

import valnerex.cls_product_batch;
import valnerex.cls_product_custgroupprice;
import valnerex.cls_product_detail;
import valnerex.cls_product_pricegroupprice;
import valnerex.cls_product_specialprice;
import valnerex.cls_product_uom;

public class cls_product_detail_tabs  extends TabActivity implements AdapterView.OnItemClickListener{ 
	
	/**
	 * Button n (firstButton to sixButton) switches to tab index n-1; the click listeners in
	 * onCreate rely on this mapping.
	 */
	Button firstButton, secondButton, thirdButton, forthButton, fifthButton, sixButton;
	
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The layout is set first so that the findViewById lookups and getTabHost below find the
        // buttons and the TabHost declared in it.
        setContentView(R.layout.frm_mst_prd_tab);
        
        firstButton  = (Button)this.findViewById(R.id.firstButton); 
        secondButton = (Button)this.findViewById(R.id.secondButton); 
        thirdButton  = (Button)this.findViewById(R.id.thirdButton);
        forthButton  = (Button)this.findViewById(R.id.forthButton);
        fifthButton  = (Button)this.findViewById(R.id.fifthButton);
        sixButton    = (Button)this.findViewById(R.id.sixButton); 

        getResources();
        // Declared final so the anonymous click listeners below can capture it.
        final TabHost tabHost = getTabHost();

        // First tab, index 0: cls_product_detail with tag "first" and label "First". The next five
        // tabs follow the same pattern and get indices 1 to 5 in the order they are added.
        Intent intent = new Intent().setClass(this, cls_product_detail.class); 
        TabHost.TabSpec spec  = tabHost.newTabSpec("first").setIndicator("First").setContent(intent); 
        tabHost.addTab(spec);
        
        // The intent and spec variables are reused, but each newTabSpec call returns a new spec,
        // so every tab keeps its own content intent.
        intent = new Intent().setClass(this, cls_product_uom.class);
        spec = tabHost.newTabSpec("second").setIndicator("Second").setContent(intent);
        tabHost.addTab(spec);
  
        intent = new Intent().setClass(this, cls_product_batch.class);
        spec = tabHost.newTabSpec("third").setIndicator("Third").setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, cls_product_specialprice.class);
        spec = tabHost.newTabSpec("forth").setIndicator("Forth").setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, cls_product_pricegroupprice.class);
        spec = tabHost.newTabSpec("fifth").setIndicator("Fifth").setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, cls_product_custgroupprice.class);
        spec = tabHost.newTabSpec("six").setIndicator("Six").setContent(intent);
        tabHost.addTab(spec);
        
        // Opens on tab 0. Button styling is not changed here, so the buttons show their layout
        // styling until the first click.
        tabHost.setCurrentTab(0);
        
        // Each listener selects its tab and then rewrites the background and text colour of all
        // six buttons. For example, after a tap on thirdButton, only thirdButton shows
        // btn_item_active with black text. Adding or removing a tab means editing every listener.
        firstButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(0);
				firstButton.setBackgroundResource(R.drawable.btn_item_active);
				firstButton.setTextColor(getResources().getColor(R.color.black));
				
				secondButton.setBackgroundResource(R.drawable.btn_item);
				secondButton.setTextColor(getResources().getColor(R.color.white));
				thirdButton.setBackgroundResource(R.drawable.btn_item);
				thirdButton.setTextColor(getResources().getColor(R.color.white));
				forthButton.setBackgroundResource(R.drawable.btn_item);
				forthButton.setTextColor(getResources().getColor(R.color.white));
				fifthButton.setBackgroundResource(R.drawable.btn_item);
				fifthButton.setTextColor(getResources().getColor(R.color.white));
				sixButton.setBackgroundResource(R.drawable.btn_item);
				sixButton.setTextColor(getResources().getColor(R.color.white));
			}
		});
        
        // Index 1 is the second tab added, cls_product_uom.
        secondButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
				firstButton.setBackgroundResource(R.drawable.btn_item);
				firstButton.setTextColor(getResources().getColor(R.color.white));
				
				secondButton.setBackgroundResource(R.drawable.btn_item_active);
				secondButton.setTextColor(getResources().getColor(R.color.black));
				thirdButton.setBackgroundResource(R.drawable.btn_item);
				thirdButton.setTextColor(getResources().getColor(R.color.white));
				forthButton.setBackgroundResource(R.drawable.btn_item);
				forthButton.setTextColor(getResources().getColor(R.color.white));
				fifthButton.setBackgroundResource(R.drawable.btn_item);
				fifthButton.setTextColor(getResources().getColor(R.color.white));
				sixButton.setBackgroundResource(R.drawable.btn_item);
				sixButton.setTextColor(getResources().getColor(R.color.white));
			}
		});
        
        // Index 2 is the third tab added, cls_product_batch.
        thirdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(2);
				firstButton.setBackgroundResource(R.drawable.btn_item);
				firstButton.setTextColor(getResources().getColor(R.color.white));
				secondButton.setBackgroundResource(R.drawable.btn_item);
				secondButton.setTextColor(getResources().getColor(R.color.white));
				
				thirdButton.setBackgroundResource(R.drawable.btn_item_active);
				thirdButton.setTextColor(getResources().getColor(R.color.black));
				forthButton.setBackgroundResource(R.drawable.btn_item);
				forthButton.setTextColor(getResources().getColor(R.color.white));
				fifthButton.setBackgroundResource(R.drawable.btn_item);
				fifthButton.setTextColor(getResources().getColor(R.color.white));
				sixButton.setBackgroundResource(R.drawable.btn_item);
				sixButton.setTextColor(getResources().getColor(R.color.white));
			}
		});
        
        // Index 3 is the fourth tab added, cls_product_specialprice.
        forthButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(3);
				firstButton.setBackgroundResource(R.drawable.btn_item);
				firstButton.setTextColor(getResources().getColor(R.color.white));
				secondButton.setBackgroundResource(R.drawable.btn_item);
				secondButton.setTextColor(getResources().getColor(R.color.white));
				thirdButton.setBackgroundResource(R.drawable.btn_item);
				thirdButton.setTextColor(getResources().getColor(R.color.white));
				
				forthButton.setBackgroundResource(R.drawable.btn_item_active);
				forthButton.setTextColor(getResources().getColor(R.color.black));
				fifthButton.setBackgroundResource(R.drawable.btn_item);
				fifthButton.setTextColor(getResources().getColor(R.color.white));
				sixButton.setBackgroundResource(R.drawable.btn_item);
				sixButton.setTextColor(getResources().getColor(R.color.white));
			}
		});
        
        // Index 4 is the fifth tab added, cls_product_pricegroupprice.
        fifthButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(4);
				firstButton.setBackgroundResource(R.drawable.btn_item);
				firstButton.setTextColor(getResources().getColor(R.color.white));
				secondButton.setBackgroundResource(R.drawable.btn_item);
				secondButton.setTextColor(getResources().getColor(R.color.white));
				thirdButton.setBackgroundResource(R.drawable.btn_item);
				thirdButton.setTextColor(getResources().getColor(R.color.white));
				forthButton.setBackgroundResource(R.drawable.btn_item);
				forthButton.setTextColor(getResources().getColor(R.color.white));
				
				fifthButton.setBackgroundResource(R.drawable.btn_item_active);
				fifthButton.setTextColor(getResources().getColor(R.color.black));
				sixButton.setBackgroundResource(R.drawable.btn_item);
				sixButton.setTextColor(getResources().getColor(R.color.white));
			}
		});
        
        // Index 5 is the last tab added, cls_product_custgroupprice. The call would point past the
        // tabs if fewer than six were added.
        sixButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tabHost.setCurrentTab(5);
				firstButton.setBackgroundResource(R.drawable.btn_item);
				firstButton.setTextColor(getResources().getColor(R.color.white));
				secondButton.setBackgroundResource(R.drawable.btn_item);
				secondButton.setTextColor(getResources().getColor(R.color.white));
				thirdButton.setBackgroundResource(R.drawable.btn_item);
				thirdButton.setTextColor(getResources().getColor(R.color.white));
				forthButton.setBackgroundResource(R.drawable.btn_item);
				forthButton.setTextColor(getResources().getColor(R.color.white));
				fifthButton.setBackgroundResource(R.drawable.btn_item);
				fifthButton.setTextColor(getResources().getColor(R.color.white));
				
				sixButton.setBackgroundResource(R.drawable.btn_item_active);
				sixButton.setTextColor(getResources().getColor(R.color.black));
			}
		});
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Handles only the action bar's home item. Any other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	    // When android.R.id.home is pressed, the activity finishes, which closes all six tab
	    // activities with it. Returning true marks the selection as consumed, so the superclass
	    // does not also handle it.
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        finish();
	        return true;
	    }

	    return super.onOptionsItemSelected(item);
	    
	}
}

/*
 * Shows catalog images in a swipeable pager, decoded from file paths, with either a rating bar for
 * the current product or an auto-advancing slide show. onCreate picks the data from the intent: an
 * empty category loads one product's images and ratings and shows the rating panel, while a named
 * category (or "All") merges the images of each product it returns, keeps every product's ratings
 * in categoryRatingList, hides the panel and starts the slide show. The slide show is a Handler
 * runnable that reposts itself every flipInterval seconds while bSlideShowStart is true. The menu,
 * lifecycle callbacks and saved state start or pause it and swap the rating panel in or out.
 * Tapping a rating icon marks it selected in the shared map, stores it through the catalog
 * database and redraws the panel.
 */
package torrorix;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.EchoPlusApp;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import revamp.EPFragmentActivityBase;

public class cls_product_catalog extends EPFragmentActivityBase implements View.OnClickListener {
	private static final String TAG = "cls_product_catalog";
	private ViewPager mPager;

	
	private ImagePagerAdapter mAdapter;
	/**
	 * Replaced in onCreate by the PRODUCT_CODE intent extra.
	 */
	private String currentProductCode= "";
	/**
	 * Replaced in onCreate by the CATEGORY intent extra; empty means single-product mode.
	 */
	private String currentCategoryCode= "";
	private LinearLayout ratingPanel;
		
	// Options menu
	private static final int MENU_SLIDE_SHOW = 0;
	private static final int MENU_SETTINGS = 1;
	/**
	 * Id given to the settings dialog's EditText so the OK listener can find it again through the
	 * dialog.
	 */
	private static final int EDIT_ID = 100; 
	/**
	 * Seconds between page flips, multiplied by 1000 for postDelayed; the settings dialog only
	 * accepts 1 to 99.
	 */
	private int flipInterval = 3;

// Auto flip image every flipInterval seconds
	private boolean bSlideShowStart = false;
	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the activity.
	 */
	private Handler handler = new Handler();
	private int currentPosition = 0;
	/**
	 * Maps each product code to its rating options; the selected flag on an item marks the stored
	 * rating.
	 */
	private Map<String,ArrayList<RatingItem>>  categoryRatingList = new HashMap<>();
	
	
	/**
	 * The flag check keeps a second runnable from being queued, which would flip pages twice per
	 * interval.
	 */
	private void startSlideShow()
	{
		if (!bSlideShowStart) {
			bSlideShowStart = true;
			handler.postDelayed(runnable, flipInterval * 1000);
		}

	}

	/**
	 * Clears the flag and drops any pending flip, so the runnable stops rescheduling itself.
	 */
	private void pauseSlideShow()
	{
		bSlideShowStart = false;
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Advances one page and reschedules itself, so flips continue until removeCallbacks runs in
	 * pauseSlideShow or onPause.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			currentPosition = mPager.getCurrentItem();
			// wrap around to the first page after the last one

			if (currentPosition >= mAdapter.getCount() - 1) {
				currentPosition = 0;
			}
			else {
				currentPosition += 1;
			}
			
			mPager.setCurrentItem(currentPosition, true);

			
			// The new delay uses flipInterval as it is now, so a changed interval takes effect
			// from the next flip.
			handler.postDelayed(runnable, flipInterval * 1000);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_product_catalog);
        
        Intent myIntent = getIntent();
        currentProductCode = myIntent.getStringExtra("PRODUCT_CODE");
        currentCategoryCode = myIntent.getStringExtra("CATEGORY");
        ratingPanel = (LinearLayout) findViewById(R.id.rating_panel);
        
        ArrayList<CatalogItem>  catalogList = new ArrayList<CatalogItem>();
        
        // Single-product mode: the title, ratings and images all come from the one product code.
        if (currentCategoryCode.isEmpty()) {
        	String strTitle = getResources().getString(R.string.catalog_title, currentProductCode);
        	 
        	setTitle(strTitle);
        	
        	ArrayList<RatingItem>  ratingList = EchoPlusApp.getInstance().getProductCatalogDB().getProductRating(currentProductCode);
        	String selectedRating = EchoPlusApp.getInstance().getProductCatalogDB().getRatingData(currentProductCode);
        	
        	// An empty stored rating leaves every item unselected; otherwise only the first item
        	// whose code matches is marked.
        	if (!"".equals(selectedRating)) {
	        	for (RatingItem ratingItem : ratingList) {
	        		if (ratingItem.getRatingCode().equals(selectedRating)) {
	        			ratingItem.setSelected(true);
	        			break;
	        		}
	        	}
        	}
        	
        	this.categoryRatingList.put(currentProductCode, ratingList);


        	// The slide show is not started in this branch, so the panel is drawn at once for this
        	// product.
        	populateRatingView(currentProductCode);
        	
        	catalogList = EchoPlusApp.getInstance().getProductCatalogDB().getCatalogByProductCode(currentProductCode);
        }
        else {
    		String strTitle = getResources().getString(R.string.catalog_title, currentCategoryCode);
   	 	
        	setTitle(strTitle);
        	// "All" walks every category from the database and merges its products into one list.
        	if (currentCategoryCode.equals("All")) { //all category
            
            	ArrayList<String> categoryList = EchoPlusApp.getInstance().getProductCatalogDB().getCategoryList();
              
            	for (String categoryCode : categoryList)  {
            	
            		Map<String, ArrayList<CatalogItem>>  catalogMapList = EchoPlusApp.getInstance().getProductCatalogDB().getCatalogByCategory(categoryCode);
            	
            		// Each map key is used as a product code for the rating lookup, and its images
            		// are appended in the map's iteration order.
            		for (Map.Entry<String, ArrayList<CatalogItem>> entry : catalogMapList.entrySet()) {
                		
            			for (CatalogItem catalogItem: entry.getValue()) {
                			catalogList.add(catalogItem);
                		}
                		
            			 ArrayList<RatingItem>  ratingList = EchoPlusApp.getInstance().getProductCatalogDB().getProductRating(entry.getKey());
            	        	String selectedRating = EchoPlusApp.getInstance().getProductCatalogDB().getRatingData(entry.getKey());
            	        	
            	        	if (!"".equals(selectedRating)) {
            		        	for (RatingItem ratingItem : ratingList) {
            		        		if (ratingItem.getRatingCode().equals(selectedRating)) {
            		        			ratingItem.setSelected(true);
            		        			break;
            		        		}
            		        	}
            	        	}
            	        	
            	        	this.categoryRatingList.put(entry.getKey(), ratingList);
                		
                	}
            	}
            	
            }
        	else {
        		Map<String, ArrayList<CatalogItem>>   catalogMapList = EchoPlusApp.getInstance().getProductCatalogDB().getCatalogByCategory(currentCategoryCode);
            	for (Map.Entry<String, ArrayList<CatalogItem>> entry : catalogMapList.entrySet()) {
            		
        			for (CatalogItem catalogItem: entry.getValue()) {
            			catalogList.add(catalogItem);
            		}
        			
        			ArrayList<RatingItem>  ratingList = EchoPlusApp.getInstance().getProductCatalogDB().getProductRating(entry.getKey());
        	        	String selectedRating = EchoPlusApp.getInstance().getProductCatalogDB().getRatingData(entry.getKey());
        	        	
        	        	if (!"".equals(selectedRating)) {
        		        	for (RatingItem ratingItem : ratingList) {
        		        		if (ratingItem.getRatingCode().equals(selectedRating)) {
        		        			ratingItem.setSelected(true);
        		        			break;
        		        		}
        		        	}
        	        	}
        	        	this.categoryRatingList.put(entry.getKey(), ratingList);
        		
            	}
        		
        	}
        	
        	// Category views start in slide-show mode with the rating panel hidden.
        	ratingPanel.setVisibility(View.GONE);
        	startSlideShow();
        }
        
        getSupportFragmentManager();
        
        // The adapter keeps this list, so page positions index straight into catalogList.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), catalogList);
        
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Gap of 80 pixels between neighbouring pages.
        mPager.setPageMargin(80);
        // Keeps two pages on each side of the current one instantiated, so their bitmaps stay
        // decoded.
        mPager.setOffscreenPageLimit(2); ///cached two image
        
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
        	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// During the slide show the panel is hidden, so it is only rebuilt for the newly
				// shown product when browsing by hand.
				if (!bSlideShowStart) {// in view mode
					CatalogItem catalogItem = ( (ImagePagerAdapter)mPager.getAdapter()).getCatalogItem(arg0);

					populateRatingView(catalogItem.getProductCode());
				}
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        

        
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        if (savedInstanceState != null) {
        	
        	// Both keys are written on every save in onSaveInstanceState, so the interval comes
        	// back as it was.
        	flipInterval = savedInstanceState.getInt("slide_interval");
        	
        	if (savedInstanceState.getBoolean("isFlipping")) {
        		// Start flipping
        		startSlideShow();
				ratingPanel.setVisibility(View.GONE);
        		// Rebuilds the menu so it shows the stop item that matches the restarted slide
        		// show.
        		invalidateOptionsMenu();
        	}
        	else {
        		pauseSlideShow();
        		// Guards getCatalogItem, which would fail on an empty list.
        		if (mAdapter.getCount() > 0) {
        			CatalogItem catItem = mAdapter.getCatalogItem(mPager.getCurrentItem());
    				populateRatingView(catItem.getProductCode());
        		}
        		ratingPanel.setVisibility(View.VISIBLE);
        	}
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the state of the slide show
        outState.putBoolean("isFlipping", bSlideShowStart);
        outState.putInt("slide_interval", flipInterval);
    }
    
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// Menu items are only added when there is more than one image; the method returns true
    	// either way, so the menu is still shown.
    	if (mAdapter.getCount() > 1) {
	   	      if (bSlideShowStart) { // Flipping
	               
	               // Add a stop slide show menu item
	   	    	  menu.add(0, MENU_SLIDE_SHOW, 0, R.string.stop_slide);
	   	         	   	    	  
	               menu.findItem(MENU_SLIDE_SHOW).setIcon(R.drawable.pause);
	               menu.findItem(MENU_SLIDE_SHOW).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT); 
	            }
	            else { // Already stop flipping
	               
	               // Add a start slide show menu item
	            	menu.add(0, MENU_SLIDE_SHOW, 0, R.string.start_slide);

	            	menu.findItem(MENU_SLIDE_SHOW).setIcon(R.drawable.play);
	            	menu.findItem(MENU_SLIDE_SHOW).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT); 

	            }
	            menu.add(0, MENU_SETTINGS, 1, R.string.prd_settings);


	        
    	}
        
       return true;

    }
    
    /**
     * Respond when a menu item is selected.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
        if (item.getItemId() == MENU_SLIDE_SHOW ) {
        	// The current mode is worked out from the item's title: a start title means the slide
        	// show is stopped.
        	if (item.getTitle().equals(getResources().getString(R.string.start_slide))) {
 	               item.setTitle(R.string.stop_slide);
 	               item.setIcon(R.drawable.pause);

 	               startSlideShow();
 	               ratingPanel.setVisibility(View.GONE);

         
 	        }
 	        else {
 	               	// Stop flipping
 	               	 item.setTitle(R.string.start_slide);
 	               	 item.setIcon(R.drawable.play);
 	               	 pauseSlideShow();
 	           	     // This item only exists when the pager has at least two pages, so the current
 	           	     // position has a catalog entry.
 	           	     CatalogItem catItem = mAdapter.getCatalogItem(mPager.getCurrentItem());
 	            	 populateRatingView(catItem.getProductCode());
		             ratingPanel.setVisibility(View.VISIBLE);

 	        }	
        	 
                
        }
        else if (item.getItemId() == MENU_SETTINGS) {
        	// Number-only input prefilled with the current interval; EDIT_ID lets the OK listener
        	// find it.
        	EditText  edit = new EditText(this);
        	edit.setId(EDIT_ID);
        	edit.setInputType(InputType.TYPE_CLASS_NUMBER);

        	edit.setText(Integer.toString(flipInterval));
        	edit.setHint(R.string.edit_hint);
        	edit.setPadding(10, 10, 10, 10);
        	// Two characters at most, so the largest interval that can be typed is 99 seconds.
        	InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(2);
        	
        	InputFilter[] filter = new InputFilter[]{lengthFilter};
        	
        	edit.setFilters(filter);
        	
        	DialogInterface.OnClickListener okBtnListener = new DialogInterface.OnClickListener(){


            	 @Override
            	 public void onClick(DialogInterface arg0, int arg1) 
            	 {
            		 EditText editText = (EditText) ((AlertDialog) arg0).findViewById(EDIT_ID);
      
            		 if (editText != null) {
            		 	 // Empty input or zero keeps the old interval; "05" parses to 5 and is
            		 	 // accepted.
            		 	 if (editText.getEditableText().length() > 0 && Integer.parseInt(editText.getEditableText().toString()) > 0) {
			            	 flipInterval = Integer.parseInt(editText.getEditableText().toString());
	
            		 	 }            	
			                            	 
            		 } 
            	 }

        	 };
        	
        	// A null negative listener just dismisses the dialog and leaves the interval
        	// unchanged.
        	AlertDialog alert = new AlertDialog.Builder(this).setTitle(R.string.setting_title).setPositiveButton(R.string.txn_time_out_ok, okBtnListener).setNegativeButton(R.string.txn_time_out_cancel, null).setView(edit).create();
        	
        	
        	alert.show();
        	
        	
        }
        else if (item.getItemId() == android.R.id.home) {
    		// The home button closes the activity and returns straight away, without the base
    		// class handling.
    		finish();
    		return true;
        }

        return super.onOptionsItemSelected(item);

    }
    
    /**
     * Builds each page as an inflated layout with its image decoded from the item's file path.
     */
    private class ImagePagerAdapter extends PagerAdapter {
    	

		private ArrayList<CatalogItem> catalogList;
		private LayoutInflater inflater;
		
		
		
		/**
		 * Keeps a reference to the caller's list; the fragment manager argument is not stored.
		 */
		public ImagePagerAdapter(FragmentManager fm, ArrayList<CatalogItem> catalogList) {
			
			 this.catalogList = catalogList;
		}
		
		public CatalogItem getCatalogItem(int position) {
						
			return this.catalogList.get(position);
		}

		@Override
		public int getCount() {
			return this.catalogList.size();
		}

		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(this.catalogList.get(position).getFilePath());
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated root view, so a page matches by identity; the
			// cast needs that root to be a RelativeLayout.
			return view == ((RelativeLayout) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			 
	        TouchImageView imgDisplay;
	 
	        // The inflater is fetched again on every instantiation and kept in the field.
	        inflater = (LayoutInflater) cls_product_catalog.this.getSystemService(LAYOUT_INFLATER_SERVICE);
	        View viewLayout = inflater.inflate(R.layout.prd_catalog_img_item, container,
	                false);
	 
	        imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
	 
	        
	        // The full file is decoded at ARGB_8888 each time a page is created; decodeFile
	        // returns null for an unreadable file, which leaves the image empty.
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        Bitmap bitmap = BitmapFactory.decodeFile(this.catalogList.get(position).getFilePath(),
	                options);
	        imgDisplay.setImageBitmap(bitmap);
	 
	        ((ViewPager) container).addView(viewLayout);
	 
	        return viewLayout;
		}
		

		 /**
		  * Removes the page's view when it leaves the offscreen window, releasing its bitmap for
		  * garbage collection.
		  */
		 @Override
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            ((ViewPager) container).removeView((RelativeLayout) object);
	 
	           
	        }

	}

    /**
     * Clears the panel, then adds one 50 by 50 icon for each rating of the matching product; a
     * code that is not in the map leaves the panel empty.
     */
    private void populateRatingView(String productCode) {
    	
    	this.ratingPanel.removeAllViews();
    	
    	for (Map.Entry<String,ArrayList<RatingItem>> entrySet :this.categoryRatingList.entrySet()) {
    		
    		if (productCode.equals(entrySet.getKey())) {
	    		for (RatingItem ratingItem : entrySet.getValue()) {
	    			ImageView ratingBtn	= new ImageView(this);
	    			ViewGroup.LayoutParams  layoutParam = new ViewGroup.LayoutParams(50,50);
	    			ratingBtn.setPadding(5, 5, 5, 5);
	    			ratingBtn.setLayoutParams(layoutParam);
	    			ratingBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    			BitmapFactory.Options options = new BitmapFactory.Options();
	    	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    	        // Decoded for every item, although a selected one shows the tick drawable
	    	        // instead.
	    	        Bitmap bitmap = BitmapFactory.decodeFile(ratingItem.getRatingIconImgFilePath(), options);
	    	        if (ratingItem.isSelected()) {
	        			ratingBtn.setImageResource(R.drawable.tick);

	        		}
	        		else {
	        			ratingBtn.setImageBitmap(bitmap);
	        		}
	    			
	    			// The tag carries the rating item so onClick can tell which option was tapped.
	    			ratingBtn.setTag(ratingItem);
	    			ratingBtn.setOnClickListener(this);
	    			
	    			this.ratingPanel.addView(ratingBtn);
	    		}
    		}
    		
    	}
    }

	@Override
	public void onClick(View v) {
		// Only rating icons carry a RatingItem tag, so other clicks are ignored.
		if (v.getTag() != null && v.getTag() instanceof RatingItem) {
			// The rating applies to whatever product is on screen, not to the product the panel
			// was drawn for.
			CatalogItem catalogItem = ( (ImagePagerAdapter)mPager.getAdapter()).getCatalogItem(this.mPager.getCurrentItem());
  	        
			String productCode = catalogItem.getProductCode();
			
			for (Map.Entry<String,ArrayList<RatingItem>> entryMap : this.categoryRatingList.entrySet()) {
				
				if (productCode.equals(entryMap.getKey())) {
					
					RatingItem selectedRating= (RatingItem)v.getTag();
					
					// Compares by rating code, so after the loop exactly the tapped option is
					// selected and the rest are cleared.
					for (RatingItem ratingItem: entryMap.getValue()) {
						if (ratingItem.getRatingCode().equals(selectedRating.getRatingCode())) {
							ratingItem.setSelected(true);
						}
						else {
							ratingItem.setSelected(false);
						}
					}
					
				}
				
			}

			// Persists the choice so a later visit marks it selected through getRatingData.
			EchoPlusApp.getInstance().getProductCatalogDB().addRatingData(catalogItem.getProductCode(),((RatingItem)v.getTag()).getRatingCode());
			
			// Redraws so the tapped icon turns into the tick.
			populateRatingView(catalogItem.getProductCode());
					
		}
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Removes the pending flip but keeps bSlideShowStart, so onResume can restart the slide
		// show.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (bSlideShowStart) {
			// Removing first keeps a single callback queued before the new one is posted.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, flipInterval * 1000);
		}
	}
}

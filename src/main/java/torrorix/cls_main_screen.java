/*
 * Product catalog start screen. It filters a grid of product thumbnails by category and opens the
 * catalog screen for one product or for the chosen category. onCreate reads the customer and visit
 * data from the intent, sizes images from the display and fills a category spinner whose selection
 * reloads the grid. On back, if ratings were recorded, the user can turn them into a fact
 * transaction, started for result with code 2005. onActivityResult then offers to continue or to
 * time out that transaction.
 */
package torrorix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.cls_menu_new;

import weltero.cls_fact;

public class cls_main_screen extends EPActivityBase implements
        AdapterView.OnItemClickListener
{
    private static final String TAG = "cls_main_screen";
    /**
     * These customer, contact and visit fields come from the starting intent and are passed on
     * unchanged to cls_fact in onBackPressed.
     */
    private String strCustCode = "";
    private String strCustName = "";
    private String strContCode = "";
    private String strContName = "";
    
    /**
     * Set by the spinner listener. It stays empty until the first selection, and then it is "All"
     * or a category name. The play button sends it as the CATEGORY extra.
     */
    private String selectedCategory = "";
    
    /**
     * First spinner entry. Choosing it lists every product rather than filtering by name.
     */
    public static final String ALL_CAT = "All";
    private String strVisitId = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prd_catalog_main_layout);
        
        setTitle(R.string.mst_prd_catalog);
        
        final Intent myLocalIntent = getIntent();
        final Bundle myBundle = myLocalIntent.getExtras();
        
        if (myBundle != null)
        {
            strCustCode = myBundle.getString("cust_code");
            strCustName = myBundle.getString("cust_name");
            strContCode = myBundle.getString("cont_code");
            strContName = myBundle.getString("cont_name");
            strVisitId = myBundle.getString("VISIT_ID");
        }
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // Getting the screen height and width.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        // Uses a quarter of the larger screen side. For a 1080x1920 display, 1920 / 4 = 480.
        int imageSize =  height >width ? height: width;
        imageSize = imageSize/ 4;
        cls_Utils.appendLog("Product Catalog image size:"+ imageSize);
        
        // Without a database the screen closes at once. The return is needed because the code
        // below reads catalog data.
        if (EchoPlusApp.getDBInstance() != null)
        {
            EchoPlusApp.getInstance().getImageManager().setRequiredSize(imageSize);
        }
        else
        {
            finish();
            return;
        }
        
        final List<String> categoryList = EchoPlusApp.getInstance()
                .getProductCatalogDB().getCategoryList();
        
        // One slot more than the category list, so the "All" entry sits first. For categories
        // ["A","B"], the array is ["All","A","B"].
        final String[] category = new String[categoryList.size() + 1];
        category[0] = ALL_CAT;
        
        for (int i = 1; i < categoryList.size() + 1; i++)
        {
            category[i] = categoryList.get(i - 1);
        }
        
        final GridView productImageGrid = (GridView)findViewById(R.id.prd_image_grid);
        
        final Button playBtn = (Button)findViewById(R.id.play_slide_show);
        playBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Empty product code plus the current category. Before any spinner selection the
                // category is empty too.
                startCatalog("" , selectedCategory);
                
            }
        });
        
        // Category Selection
        
        final Spinner productCategory = (Spinner)findViewById(R.id.product_category_filter);
        final SpinnerAdapter spinnerApt = new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, category);
        productCategory.setAdapter(spinnerApt);
        // The grid gets an adapter only here. Android calls this listener for the spinner's
        // initial selection as well, so the full product list appears without user action.
        productCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int itemPosition, long id)
            {
                selectedCategory = (String)spinnerApt.getItem(itemPosition);
                
                // Position 0 is "All", so all products are loaded. Any other position filters by
                // its category name. Both branches install a new adapter and the same click
                // listener.
                if (itemPosition == 0)
                {
                    final ArrayList<ProductItem> productList = EchoPlusApp
                            .getInstance().getProductCatalogDB()
                            .getProductList();
                    productImageGrid.setAdapter(new ProductImageAdapter(
                            cls_main_screen.this, productList));
                    productImageGrid
                            .setOnItemClickListener(cls_main_screen.this);
                }
                else
                {
                    final String categoryName = (String)spinnerApt
                            .getItem(itemPosition);
                    final ArrayList<ProductItem> productList = EchoPlusApp
                            .getInstance().getProductCatalogDB()
                            .getProductsByCategoryName(categoryName);
                    productImageGrid.setAdapter(new ProductImageAdapter(
                            cls_main_screen.this, productList));
                    productImageGrid
                            .setOnItemClickListener(cls_main_screen.this);
                }
                
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position,
            long id)
    {
        // Only clicks from the product grid are handled, and other adapters fall through.
        switch (adapter.getId())
        {
        case R.id.prd_image_grid:
            final TextView productCode = (TextView)v
                    .findViewById(R.id.prdCode);
            // The code is read from the cell's own TextView, which getView filled from the
            // ProductItem. An empty code starts nothing. Otherwise the catalog opens at that
            // product with an empty category.
            if ((productCode != null) && (productCode.length() > 0))
            {
                startCatalog(productCode.getText().toString() , "");
            }
            
            break;
        
        default:
            break;
        }
        
    }
    
    /**
     * Builds a grid cell for each ProductItem. Cells are reused through convertView and rebound
     * each time, so a recycled cell never keeps the previous product's image or text.
     */
    private class ProductImageAdapter extends BaseAdapter
    {
        private Context context = null;
        
        private ArrayList<ProductItem> prdImgList = null;
        
        public ProductImageAdapter(Context c, ArrayList<ProductItem> list)
        {
            this.context = c;
            this.prdImgList = list;
        }
        
        @Override
        public int getCount()
        {
            // The list comes from the catalog database through the spinner listener, and an empty
            // list shows an empty grid.
            return prdImgList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return prdImgList.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ProductItem prd = prdImgList.get(position);
            
            View productImageLayout = convertView;
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater)this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                productImageLayout = inflater.inflate(R.layout.product_img,
                        null);
            }
            
            final ImageView prdImg = (ImageView)productImageLayout
                    .findViewById(R.id.prdImage);
            // Only an exactly empty path gets the placeholder. Any other value, including null,
            // goes to the image manager, and the bitmap it returns is set as it is.
            if ("".equals(prd.getPrdImgFilePath()))
            {
                final Drawable d = getResources().getDrawable(
                        R.drawable.noimage);
                prdImg.setImageDrawable(d);
            }
            else
            {
                
                // The bitmap is fetched on the UI thread while the cell is bound.
                final Bitmap bitmap = EchoPlusApp.getInstance().getImageManager().getBitmap(prd.getPrdImgFilePath(),true);
                prdImg.setImageBitmap(bitmap);
            }
            
            final TextView prdCode = (TextView)productImageLayout
                    .findViewById(R.id.prdCode);
            prdCode.setText(prd.getProductCode());
            
            final TextView prdName = (TextView)productImageLayout
                    .findViewById(R.id.prdName);
            prdName.setText(prd.getProductName());
            
            return productImageLayout;
        }
    }
    
    /**
     * The two extras tell cls_product_catalog what to show: a product code with an empty category,
     * or an empty code with a category.
     */
    private void startCatalog(String productCode, String category)
    {
        Intent i = new Intent(this, cls_product_catalog.class);
        i.putExtra("PRODUCT_CODE", productCode);
        i.putExtra("CATEGORY", category);
        startActivity(i);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home (up) button closes the screen directly, without the rating check done in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed()
    {
        // Recorded ratings make back ask whether to convert them. With none, back behaves
        // normally.
        if (EchoPlusApp.getInstance().getProductCatalogDB()
                .isDataAvailableInRatingTxnTable())
        {
            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Yes starts the fact screen and keeps the ratings table. Any other button
                    // clears the table and closes. Cancelling the dialog without a button runs
                    // neither branch, so the table is kept.
                    switch (which)
                    {
                    case DialogInterface.BUTTON_POSITIVE:
                        
                        final Intent i = new Intent(cls_main_screen.this, cls_fact.class);
                        final Bundle bdData = new Bundle();
                        bdData.putString("cust_code", strCustCode);
                        bdData.putString("cust_name", strCustName);
                        bdData.putString("cont_code", strContCode);
                        bdData.putString("cont_name", strContName);
                        bdData.putString("VISIT_ID", strVisitId);
                        bdData.putString("txn_status", "");
                        // mode "PC" and an empty txn_status go to cls_fact with the customer and
                        // visit data.
                        bdData.putString("mode", "PC");
                        i.putExtras(bdData);
                        // Request code 2005 is the value onActivityResult checks before offering
                        // the next-transaction dialog.
                        startActivityForResult(i, 2005);
                        
                        break;
                    default:
                        EchoPlusApp.getInstance().getProductCatalogDB().clearRatingTxnTable();
                        cls_main_screen.this.finish();
                        break;
                    }
                }
            };
            
            
            android.app.AlertDialog alert =  new android.app.AlertDialog.Builder(this,android.app.AlertDialog.THEME_HOLO_LIGHT).setMessage(
                    R.string.convert_to_fact_mssg)
                   .setTitle(R.string.txn_time_in_info)
                    .setPositiveButton(R.string.cls_so_yes,
                            dialogClickListener)
                    .setNegativeButton(R.string.cls_so_no,
                            dialogClickListener).create();
           alert.show();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Acts only on a successful result for request 2005. Other results go straight to super.
        if (requestCode == 2005 && resultCode == RESULT_OK
                && data.getExtras() != null)
        {
            // These locals shadow the fields of the same names, so the dialog uses the values
            // returned by the fact screen and not those this screen was started with.
            final String strContCode = data.getStringExtra("cont_code");
            final String strContName = data.getStringExtra("cont_name");
            final String strCustCode = data.getStringExtra("cust_code");
            final String strCustName = data.getStringExtra("cust_name");
            final String strVisitId = data.getStringExtra("VISIT_ID");
            final String strType = data.getStringExtra("visit_type");
            
            final DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    // NO hands the returned customer, contact, visit and type values to the menu
                    // module's time-out step before closing this screen.
                    cls_menu_new.getClsModules().timeOutForFACTFromProductCatalog(
                                    cls_main_screen.this, strCustCode,
                                    strCustName, strContCode, strContName,
                                    strVisitId, strType);
                    
                    finish();
                    
                }
            };
            
            AlertDialog gpsDialog = new AlertDialog.Builder(this, 2)
                    .setTitle("Continue Next Transaction?")
                    .setMessage(
                            "Do you wish to continue other transaction for the selected customer?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                           // OK only closes this screen and starts no time-out step.
                           finish();
                            
                        }
                    }).setNegativeButton("NO", noListener).create();
            gpsDialog.show();
        }
        
        // Called on every path, after the dialog is shown when the result matched.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

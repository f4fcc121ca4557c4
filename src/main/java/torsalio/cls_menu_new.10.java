package torsalio;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.EchoPlusApp;
import com.google.firebase.iid.FirebaseInstanceId;

import cyroza.cls_comsvr;
import cyroza.cls_download;
import cyroza.cls_properties;

import pridetor.cls_dialog;

import selrorel.FusedLocationTracker;

import ep_next.com.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import revamp.EPFragmentActivityBase;
import privovex.IDBThreadListener;

public class cls_menu_new extends EPFragmentActivityBase
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, IDBThreadListener,
        ISelectCustomerListener, IDashboardCallbackListener, ICustomerCallbackListener,
        IPreplanCallbackListener, ILocationListener,FragmentManager.OnBackStackChangedListener  {


    private FusedLocationTracker locationTracker;

    cls_comsvr objComSvr;

    private Uri outputFileUri;

    private cls_comsvr objcomserver = new cls_comsvr();

    private ProgressDialog progressDialog = null;
    private boolean showDownloadProgressDialog = false;



    public void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                {
                    Log.d("cls_menu_new", "Request for Location Permission");
                    String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

                    this.requestPermissions(permissions,
                            199);
                }
            }
            else {
                // Permission has already been granted
               Log.d("cls_menu_new", "Location Permission already granted start location updates");

                locationTracker.startLocationUpdates();
            }

        } else{
            locationTracker.startLocationUpdates();
        }
    }

    public void requestLastLocationPermission(String strTag) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    Log.d("cls_menu_new", "Request for Location Permission");
                    String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

                    this.requestPermissions(permissions,
                            199);
            }
            else {
                // Permission has already been granted
                Log.d("cls_menu_new", "Location Permission already granted get last location");
                locationTracker.getLastLocation(strTag, this);
            }

        } else{
            locationTracker.getLastLocation(strTag, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 199: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        switch (permissions[i]) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                            case Manifest.permission.ACCESS_COARSE_LOCATION:

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    Log.d("cls_menu_new", "LOCATION GRANTED");
                                    requestLocationPermission();
                                } else {
                                    Log.d("cls_menu_new", "USER DENY");
                                }

                                break;

                            default:
                                Log.d("cls_menu_new", "DEFAULT MODE");
                        }
                    }
                } else {
                    Log.d("cls_menu_new", "USER DENY ALL");
                }


                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }



    private void closeApp() {
        EchoPlusApp.getInstance().deInitThread();
        EchoPlusApp.getInstance().deInitDB();
        finish();
    }

    public class MainMenuAdapter extends BaseAdapter {

        private ArrayList<MenuButtonItem> menuItemList = new ArrayList<MenuButtonItem>();

        public MainMenuAdapter(ArrayList<MenuButtonItem> itemList) {
            menuItemList = itemList;
        }

        @Override
        public int getCount() {
            return menuItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            MenuButtonItem item = menuItemList.get(pos);
            if (convertView == null)
                convertView = getLayoutInflater().inflate(
                        R.layout.main_side_menu_item, null);

            TextView title = (TextView) convertView
                    .findViewById(R.id.side_menu_title);
            title.setText(item.getStringResId());

            ImageView icon = (ImageView) convertView
                    .findViewById(R.id.side_menu_icon);
            icon.setImageResource(item.getImageResId());

            return convertView;
        }

    }

    private class MenuButtonItem {
        private int imageResId = -1;
        private int stringResId = -1;
        private int menuID = -1;


        public MenuButtonItem(int imgRedID, int strResID, int iMenuID) {
            imageResId = imgRedID;
            stringResId = strResID;
            menuID = iMenuID;
        }

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int resID) {
            this.imageResId = resID;
        }

        public int getStringResId() {
            return stringResId;
        }

        public void setStringResId(int resID) {
            this.stringResId = resID;
        }

        public int getMenuID() {
            return menuID;
        }

        public void setMenuID(int menuID) {
            this.menuID = menuID;
        }


    }


    private class CheckVersionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String version = params[0];
            try {
                if(authentication()){
                    float ver = Float.parseFloat(version);
                    boolean HasNewVersion = false;
                    HasNewVersion = objcomserver.GetVersionSFA(ver);
                    if (HasNewVersion) {
                        return "NEW_VER";
                    }
                    else {
                        return "UP_TODATE";
                    }
                }
                else {
                    return "AUTHEN_ERR";
                }

            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ("AUTHEN_ERR".equals(result)) {
                cls_dialog.Warning(cls_menu_new.this, getResources().getString(R.string.strAuthenticationFailed));
                return;
            }
            else if ("UP_TODATE".equals(result)) {
                cls_dialog.Info(cls_menu_new.this, getString(R.string.upd_ver_uptodate));
                return;
            }
            else if ("NEW_VER".equals(result)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(cls_menu_new.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage(getString(R.string.upd_ver_new_version))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.upd_ver_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        new DownloadNewVersionAsyncTask().execute("");
                                    }
                                })
                        .setNegativeButton(getString(R.string.upd_ver_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                builder.show();
            } else {
                cls_dialog.Err(cls_menu_new.this, result);
                return;
            }
        }
    }

    private class DownloadNewVersionAsyncTask extends AsyncTask<String, String, String> {
        private ProgressDialog pd;
        private File apkFile;
        private String APKLocation;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pd = ProgressDialog.show(cls_menu_new.this, getString(R.string.upd_ver_upd),
                    getString(R.string.upd_ver_downloading));

            APKLocation = Environment.getExternalStorageDirectory()
                    + "/Patch/ep_next_v1.apk";
            if (new File(APKLocation).exists()) {
                new File(APKLocation).delete();
            }
            new File(Environment.getExternalStorageDirectory() + "/Patch")
                    .mkdir();
        }

        @Override
        protected String doInBackground(String... params) {
            String upgradePath = "";

            try {
                upgradePath = objcomserver.GetKeyValue_WebMethod("EP");
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            }

            try {
                if (upgradePath == null || "".equals(upgradePath)) {
                    return getString(R.string.upd_ver_apk_not_found);
                } else {
                    apkFile = new File(APKLocation);
                    boolean downloaded = cls_download.downloadUrl(upgradePath, apkFile);
                    if (downloaded) {
                        return "";
                    } else {
                        return  getString(R.string.upd_ver_failed);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "" + getString(R.string.upd_ver_failed) + ": FileNotFoundException";
            } catch (IOException e) {
                e.printStackTrace();
                return "" + getString(R.string.upd_ver_failed) + ": IOException";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd != null) {
                pd.dismiss();
            }
            if ("".equals(result)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outputFileUri = FileProvider.getUriForFile(getApplicationContext(), "ep_next.com.provider", new File(APKLocation));
                }
                else {
                    outputFileUri = Uri.parse("file://" + APKLocation);
                }
                intent.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                cls_menu_new.this.startActivity(intent);
            }
            else {
                cls_dialog.Err(cls_menu_new.this, result);
                return;
            }

        }
    }



    private class DownloadFile extends AsyncTask<String, Integer, String> {
        private String fileUrl = "";
        private File destinationFile = null;
        private ProgressDialog progressDialog;
        private boolean showProgressDialog = false;

        public DownloadFile(File destination, String url) {
            destinationFile = destination;
            fileUrl = url;
        }

        @Override
        protected String doInBackground(String... data) {
            boolean isSuccess = true;
            try {
                isSuccess = cls_download.downloadUrl(fileUrl, destinationFile);
            } catch (Exception e) {
                Log.d("Background Task",e.toString());
                isSuccess = false;
            }

            if (!isSuccess) {
                return "Failed";
            } else {
                return "";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog = showDownloadProgressDialog;
            if (showDownloadProgressDialog) {
                String message = "Downloading file: " + destinationFile.getName();
                progressDialog = ProgressDialog.show(cls_menu_new.this, "Download", message);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (showProgressDialog) {
                if ("Failed".equals(result)) {
                    cls_dialog.Err(cls_menu_new.this, "Failed to download file.");

                }
            }
        }
    }



    class MyTabsListener implements ActionBar.TabListener {
        public Fragment fragment;
        public String tag;

        public MyTabsListener(Fragment fragment,String tag) {
            this.fragment = fragment;
            this.tag =tag;
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

            if (fragment == null && "Announcement".equals(tag)) {
                 if(announcementDialog!=null
                         && !announcementDialog.isShowing()) {
                     try {
                         tab.setIcon(R.drawable.icon_annoument);
                         DownloadAllAnounncement(); }
                     catch(Exception e){
                         e.printStackTrace();
                     }
                     announcementDialog.show();
                 }
                else{
                     DownloadAllAnounncement();
                 }
            }
            else {
                if (!fragment.isVisible()) {
                    FragmentManager fm         = getFragmentManager();
                    int             iFragCount = fm.getBackStackEntryCount();
                    for (int i = 0; i < iFragCount; i++)  fm.popBackStack();

                    ft.replace(R.id.main_content, fragment,tag);
                }
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if(!"Announcement".equals(tag))
                previousSelectedTabPos = tab.getPosition();
        }
    }

    private AnnouncementDialog announcementDialog = null;
    private int previousSelectedTabPos = -1;


     private class UploadFirebaseTokenOperation extends AsyncTask<String, Void, String> {

        String strDeviceAndroidname = "";
         String teamcode;
         String salesrepcode;
         String token = "";
         String str ="false";

        @Override
        protected String doInBackground(String... params) {
            try {
                Authentication();
                salesrepcode=params[0];
                teamcode=params[1];
                strDeviceAndroidname = "";
                // Resolve the code name of the running SDK level
                for (Field codeName : Build.VERSION_CODES.class.getFields()) {
                    int sdkInt = -1;

                    try {
                        sdkInt = codeName.getInt(new Object());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if ((sdkInt) == Build.VERSION.SDK_INT) {
                        strDeviceAndroidname = codeName.getName();
                    }
                }

                if( cls_properties.strFirebaseToken != null && cls_properties.strFirebaseToken != "" ) {
                    if (FirebaseInstanceId.getInstance().getToken().equalsIgnoreCase(cls_properties.strFirebaseToken)) {
                        token = FirebaseInstanceId.getInstance().getToken();
                    } else {
                        token = cls_properties.strFirebaseToken;
                    }
                }
                else{
                    token = FirebaseInstanceId.getInstance().getToken();
                }

                str= cls_comsvr.sendFirebaseToken(params[0],params[1], token, Build.BRAND, strDeviceAndroidname, Settings.Secure.getString(cls_menu_new.this.getContentResolver(),Settings.Secure.ANDROID_ID), "Android");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.e("5345","Return Token value -> "+  str);
            return str;

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            if(result.equalsIgnoreCase("true")) {
                EchoPlusApp.getInstance().getDBInstance().execSQL("delete from TBL_MST_PUSH_NOTIFICATION_TOKEN");

                EchoPlusApp.getInstance().getDBInstance().execSQL("insert into TBL_MST_PUSH_NOTIFICATION_TOKEN " +
                        "(team_code, salesrep_code, device_token, device_name," +
                        "device_version, device_id, device_type) " +
                        "values('"+teamcode+"','"+salesrepcode+"','"+token+"','"+ Build.DEVICE+"','"+ Build.VERSION.SDK_INT+"','"+
                        Settings.Secure.getString(cls_menu_new.this.getContentResolver(),Settings.Secure.ANDROID_ID)+"','Android')");
            }
        }

        @Override
        protected void onPreExecute() {

        }

    }



}

/*
 * Startup screen that first obtains storage and calendar access, then scans the database folder
 * for database/config pairs and opens one of them. When two or more distinct pairs exist and
 * cls_variable is not yet loaded, a dialog lets the user pick one; otherwise the paths already
 * held by cls_variable are used. loadEPApplication then sets the shared scaling factors and fills
 * the instance fields (i, objBackup, clsScripter, lvstatus). checkRecovery, checkDB and
 * showRecovery read those fields, so they must run after it. checkRecovery routes to the login
 * screen, a backup restore prompt or the setup screen.
 */
package lanlelio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.EchoPlusApp;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import dramerio.cls_scripter;

import ralnoria.cls_backup;

import ep_next.com.R;

import java.io.File;
import java.util.ArrayList;

import revamp.EPActivityBase;

import torsalio.cls_login;

import jalmenia.cls_new_setup_comm;

public class cls_splash extends EPActivityBase {

    /**
     * Single-slot buffer behind the status list. SetStatus appends to slot 0, so the list shows
     * one row that grows, not one row per message.
     */
    String items[] = new String[1];
    File xmlfile;
    File dbfile;
    Intent i, j;
    cls_scripter clsScripter;
    cls_backup objBackup;
    AlertDialog.Builder builder;
    AlertDialog.Builder builderRecovery;
    ListView lvstatus;

    /**
     * Stays 0 until loadEPApplication runs. After that it is 1 only for high-density screens and 2
     * for every other density.
     */
    public static int xfactor = 0;
    /**
     * Set from the screen size class: 1 for normal, 1.5 for large, 2 for xlarge. Small or
     * undefined layouts keep the previous value, which starts at 1.
     */
    public static float xdgfactor = 1;
    public static boolean blnIsAdmin = false;

    public static boolean blIsDRmode = false;
    public static String strDRAuthURL = "gateway.example:18888";
    /**
     * Strings are immutable, so this keeps the initial value even if strDRAuthURL is reassigned
     * later.
     */
    public static String strDefDRAuthUrl = strDRAuthURL;

    /**
     * Distinct names, each normalised to "FFMS_AND" plus a suffix, collected by init. They are the
     * spinner items in showDialog; the contains check stops duplicates if init runs again.
     */
    ArrayList<String> arConfigDB= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_splash_screen);
        // init is reached only from inside the permission chain, once every needed grant is
        // present.
        checkPermissionAndInit();
    }

    /**
     * Entry point for the permission chain, re-run after every permission result that is not a
     * permanent denial, or settings return, until all grants exist. Request codes: 1251 is
     * storage, 42 is calendar, 2296 is the all-files settings screen.
     */
    private void checkPermissionAndInit(){
        // On Android 11+ a missing all-files grant opens one settings screen, and the retry comes
        // from onActivityResult with code 2296.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            // On Android 11 and later the legacy storage permissions are never requested, only the
            // all-files grant and the calendar pair.
            if (Environment.isExternalStorageManager()){
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    requestAndroidPermission(42, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                }else{
                    init();
                }
            }
            else{
                requestPermissionStorage();
            }
        }
        else{
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestAndroidPermission(1251, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            else{
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    requestAndroidPermission(42, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                }else{
                    init();
                }
            }
        }
    }

    /**
     * Folds every grant into one flag with AND, so one missing permission re-requests the whole
     * set. When all are granted, nothing is requested and no result callback follows.
     */
    public void requestAndroidPermission(int callbackId, String... permissionsId) {
        boolean permissions = true;
        for (String p : permissionsId) {
            permissions = permissions && ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED;
        }
        // Check if have permissions
        if (!permissions) {
            // Request permissions if don't have permission
            ActivityCompat.requestPermissions(this, permissionsId, callbackId);
        }
    }

    private void requestPermissionStorage(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // The first attempt opens the settings page for this package. If starting it
                // throws, the general all-files list opens instead. Both use code 2296, so
                // onActivityResult restarts the chain either way.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        }
        else {
            //below android 11
            requestAndroidPermission(1251, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void init() {
        // mkdirs also creates missing parent folders, while the image folder's mkdir creates only
        // the last level.
        new File(Contants.DB_FOLDER).mkdirs();
        File folder = new File(Contants.CONT_IMG_FOLDER);
        if (!folder.exists()) {
            folder.mkdir();
        }

        String path = Contants.DB_FOLDER;
        File directory = new File(path);
        // get all the files from a directory
        File[] files = directory.listFiles();
        // A file "CommConfig_A.xml" loses "CommConfig" and ".xml" and becomes "FFMS_AND_A". A
        // database "FFMS_AND_A" also becomes "FFMS_AND_A", so the pair counts once. Names
        // containing "journal" or ".zip" are skipped.
        for (int i = 0; i < files.length; i++)
        {
            boolean blnFileIsConfig= files[i].getName().trim().contains("CommConfig");
            boolean blnFileIsDB= (files[i].getName().trim().contains("FFMS_AND"));

            if((blnFileIsConfig || blnFileIsDB) && !files[i].getName().trim().contains("journal") && !files[i].getName().contains(".zip")){
                String strConfigDBName="FFMS_AND"+files[i].getName().trim().replace("CommConfig","").replace("FFMS_AND","").replace(".xml", "");
                if(!arConfigDB.contains(strConfigDBName)){
                    arConfigDB.add(strConfigDBName);
                }
            }
        }

        // With exactly one scanned name, the current cls_variable paths are loaded, not the
        // scanned entry.
        if(arConfigDB.size()>=2 && !cls_variable.isLoaded()){
            showDialog(this,"Multiple Database Detected, Please Select One.");
        }else{
            loadEPApplication(cls_variable.DB_PATH,cls_variable.CONFIG_PATH);
        }
    }

    /**
     * Both request codes simply restart the chain. A denial leads to a new request unless it is
     * permanent, because checkPermissionAndInit checks the current state again.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a permanent denial the chain stops and init never runs during this activity's
        // life.
        if (isPermanentlyDenied(permissions, grantResults)) {
            return;
        }
        if(requestCode == 1251) {
            checkPermissionAndInit();
        }
        if(requestCode == 42) {
            checkPermissionAndInit();
        }
    }

    private boolean isPermanentlyDenied(String[] permissions, int[] grantResults) {
        // A result counts as permanent when a permission is denied and no rationale should be
        // shown. The loop stops at the shorter array, so empty arrays return false.
        for (int k = 0; k < grantResults.length && k < permissions.length; k++) {
            if (grantResults[k] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[k])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With "A" then "B", slot 0 goes from null to "\nA..." and then to "\nA...\nB...". The adapter
     * must be notified before the change shows, which CheckDB does.
     */
    private void SetStatus(String status) {
        if (items[0] != null) {
            items[0] = items[0] + "\n" + status + "...";
        } else {
            items[0] = "\n" + status + "...";
        }
    }

    private void GenerateCommConfig() {
        Intent j = new Intent(cls_splash.this, cls_new_setup_comm.class);
        //DialogBox
        builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so OK is its only exit. OK finishes the splash and then
        // starts the setup screen.
        builder.setMessage(getString(R.string.alrt_msg_missing_conf_file))
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        cls_splash.this.finish();
                        startActivityForResult(j, 0);
                    }
                });
        builder.show();
    }

    private void CheckDB() {
        // Needs lvstatus and its adapter, which are created in loadEPApplication.
        SetStatus(getString(R.string.alrt_msg_chk_db_conf));
        ((ArrayAdapter) lvstatus.getAdapter()).notifyDataSetChanged();
        lvstatus.refreshDrawableState();
    }

    // Returning from the all-files access settings screen
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, such as 0 from the setup screen, goes to the default handling.
        if (requestCode == 2296) {
            checkPermissionAndInit();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void ExitApp() {
        // Force application to close
        super.onDestroy();
        finish();
    }

    /**
     * If the database file is missing, the config file is missing, TBL_ADM_MASTER_LIST_ANDROID is
     * missing or TBL_MST_SETUP is missing, a non-empty backup folder leads to showRecovery and an
     * empty one to GenerateCommConfig. Only when all four exist are settings loaded, the language
     * applied and checkDB run.
     */
    private void checkRecovery(File dbfile, File xmlfile) {
        // Created first so that the exists checks below normally find it. mkdir creates only the
        // last folder level.
        File folder = new File(Contants.DB_BACKUP_FOLDER);
        if (!folder.exists()) {
            folder.mkdir();
        }

        try {
            if (dbfile.exists() == false) {
                if (xmlfile.exists() == false) {
                    if (folder.exists()) {
                        String files[] = folder.list();
                        if (files.length > 0) {
                            showRecovery();
                        } else {
                            GenerateCommConfig();
                        }
                    } else {
                        GenerateCommConfig();
                    }
                } else {
                    if (folder.exists()) {
                        String files[] = folder.list();
                        if (files.length > 0) {
                            showRecovery();
                        } else {
                            GenerateCommConfig();
                        }
                    } else {
                        GenerateCommConfig();
                    }
                }
            } else {
                if (xmlfile.exists() == false) {
                    if (folder.exists()) {
                        String files[] = folder.list();
                        if (files.length > 0) {
                            showRecovery();
                        } else {
                            GenerateCommConfig();
                        }
                    } else {
                        GenerateCommConfig();
                    }
                    return;
                }

                // getCreateTableDB is called before each TableExists lookup; a result below 1
                // means the table is absent.
                EchoPlusApp.getInstance().getCreateTableDB();
                if (cls_create_table.TableExists("TBL_ADM_MASTER_LIST_ANDROID") < 1) {
                    if (folder.exists()) {
                        String files[] = folder.list();
                        if (files.length > 0) {
                            showRecovery();
                        } else {
                            GenerateCommConfig();
                        }
                    } else {
                        GenerateCommConfig();
                    }
                } else {
                    EchoPlusApp.getInstance().getCreateTableDB();
                    if (cls_create_table.TableExists("TBL_MST_SETUP") < 1) {
                        if (folder.exists()) {
                            String files[] = folder.list();
                            if (files.length > 0) {
                                showRecovery();
                            } else {
                                GenerateCommConfig();
                            }
                        } else {
                            GenerateCommConfig();
                        }
                    } else {
                        // Settings are loaded before the language change because the language is
                        // read from the multi_language setting.
                        cls_variable.loadSetupSettings();
                        cls_Utils.changeLanguage(cls_variable.retrieveSetupSettingValue("multi_language"), getBaseContext());
                        checkDB();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    private void checkDB() {
        try {
            // Refreshes the status row, then runs the scripter, which needs the clsScripter
            // instance created in loadEPApplication.
            CheckDB();
            clsScripter.scripter();

            EchoPlusApp.getInstance().getCreateTableDB();
            // Settings and language are loaded again after scripting, so they reflect the database
            // as the scripter left it.
            if (cls_create_table.TableExists("TBL_ADM_MASTER_LIST_ANDROID") >= 1) {
                EchoPlusApp.getInstance().getCreateTableDB();
                if (cls_create_table.TableExists("TBL_MST_SETUP") >= 1) {
                    cls_variable.loadSetupSettings();
                    cls_Utils.changeLanguage(cls_variable.retrieveSetupSettingValue("multi_language"), getBaseContext());
                }
            }

            // Opens login through the intent built in loadEPApplication and closes the splash so
            // Back does not return to it.
            startActivity(i);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    private void showRecovery() {
        Intent j = new Intent(cls_splash.this, cls_new_setup_comm.class);
        // The message includes objBackup's datetime text, so objBackup must already exist.
        String strMsg = objBackup.datetimeMessage();
        builderRecovery = new AlertDialog.Builder(this);
        builderRecovery.setMessage(getString(R.string.alrt_msg_missing_conf_file_recovery) + " Backup " + strMsg)
                .setCancelable(false)
                .setNegativeButton("Recovery", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // If the restore throws, the error is only printed. The dialog closes
                            // and the splash stays open without moving on.
                            objBackup.startRecovery();
                            startActivity(i);
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        builderRecovery.setPositiveButton("New Setup", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Unlike GenerateCommConfig, this opens setup without finishing the splash.
                startActivityForResult(j, 0);
            }
        });

        builderRecovery.show();
    }

    /**
     * Called from init or from the database selector's OK button. It rebuilds the file handles and
     * intents each time and opens the database before checkRecovery queries tables.
     */
    private void loadEPApplication(String strDBPath,String strConfigPath){
        xmlfile = new File(strConfigPath);
        dbfile = new File(strDBPath);
        new File(Contants.LOG_PATH);
        EchoPlusApp.getInstance().initiateDB();
        i = new Intent(cls_splash.this, cls_login.class);
        objBackup = new cls_backup();
        try {
            lvstatus = (ListView) findViewById(R.id.lvstatus);
            // Wraps the one-slot items array, so the list has exactly one row.
            ArrayAdapter itemsAdapter =
                    new ArrayAdapter(this, R.layout.frm_custom_listview, items);
            lvstatus.setAdapter(itemsAdapter);

            ImageView imgLogoutEcPlus = (ImageView) findViewById(R.id.img_login_echoplus);
            imgLogoutEcPlus.setImageResource(R.drawable.echoplus);

            SetStatus(getString(R.string.alrt_msg_chk_conf_file));
            lvstatus.refreshDrawableState();

            //Get actual device resolution
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // For example, DENSITY_LOW (120) gives 2, DENSITY_HIGH (240) gives 1, 320 gives 2, and
            // 480 falls to default and gives 2.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    xfactor = 2;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:  //160
                    xfactor = 2;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    xfactor = 1;
                    break;
                case 320:
                    xfactor = 2;
                    break;
                default:
                    xfactor = 2;
            }

            Configuration cf = getResources().getConfiguration();
            // Masking keeps only the size bits of screenLayout, so other layout flags do not
            // affect the comparisons.
            int sLayout = cf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (sLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                xdgfactor = 1;
            }
            if (sLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                xdgfactor = 1.5f;
            }
            if (sLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                xdgfactor = 2;
            }

            // The screen closes and returns early, so checkRecovery below does not run when
            // storage is not mounted.
            String state = Environment.getExternalStorageState();
            if (
                    !Environment.MEDIA_MOUNTED.equals(state)
            ) {
                finish();
                return;
            }
            // Created before checkRecovery because checkDB, reached from there, calls scripter on
            // it.
            clsScripter = new cls_scripter();
            checkRecovery(dbfile, xmlfile);

        } catch (Exception e) {
            e.printStackTrace();
            cls_dialog.Err(this, e.getMessage());
        }
    }

    public void showDialog(Activity activity, String msg){
        // Non-cancelable, so OK is the only way to close it and continue startup.
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Database Selector");
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.init_db_selection);
        dialog.setCancelable(false);

        TextView tvSelectDB = (TextView) dialog.findViewById(R.id.tvSelectDB);
        tvSelectDB.setText(msg);

        final Spinner spnDB = (Spinner) dialog.findViewById(R.id.spnDBSelector);

        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arConfigDB);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnDB.setAdapter(arrAdapter);

        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is filled from arConfigDB, which holds at least two names when this
                // dialog opens.
                String strDB= spnDB.getSelectedItem().toString();

                // Choosing "FFMS_AND_A" sets DB_NAME to "FFMS_AND_A" and CONFIG_NAME to
                // "CommConfig_A". Both names are set before the paths are refreshed and loaded.
                cls_variable.DB_NAME="FFMS_AND"+strDB.replace("FFMS_AND","");
                cls_variable.CONFIG_NAME="CommConfig"+strDB.replace("FFMS_AND", "");

                cls_variable.refreshDBnConfigPaths();

                loadEPApplication(cls_variable.DB_PATH,cls_variable.CONFIG_PATH);

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

package cor_Utils;

import android.os.Environment;

import beldetix.cls_variable;

/**
 * Folders and files of the app on external storage. Everything sits in the EchoPlus folder; the
 * database and config paths are the ones cls_variable holds, kept in step by
 * cls_variable.refreshDBnConfigPaths when another database is chosen.
 */
public class Contants {

    public static final String DB_FOLDER = Environment.getExternalStorageDirectory() + "/EchoPlus";
    public static String DB_PATH = cls_variable.DB_PATH;
    public static String CONFIG_PATH = cls_variable.CONFIG_PATH;
    /** Where each downloaded table is unzipped, one folder a table. */
    public static final String DOWNLOAD_PATH = DB_FOLDER + "/Download/";
    public static final String DOC_LIB = DB_FOLDER + "/Document Library";
    public static final String DETAILING_FOLDER = DB_FOLDER + "/Detailing/";
    public static final String PRODUCT_FOLDER = DB_FOLDER + "/Product Image/";
    public static final String CATALOG_FOLDER = DB_FOLDER + "/Catalog/";
    public static final String SURVEY_IMG_FOLDER = DB_FOLDER + "/Survey Image/";
    public static final String RATING_IMG_FOLDER = DB_FOLDER + "/Rating Image/";
    public static final String CONT_IMG_FOLDER = DB_FOLDER + "/Contact Image/";
    public static final String ANNOUNCEMENT_FOLDER = DB_FOLDER + "/Announcement/";
    /** The folder ralnoria.cls_backup writes its copies to. */
    public static final String DB_BACKUP_FOLDER = Environment.getExternalStorageDirectory() + "/SFA_BACKUP";
    /** The file cls_Utils.appendLog appends to. */
    public static final String LOG_PATH = DB_FOLDER + "/EchoPlusLog.txt";
}

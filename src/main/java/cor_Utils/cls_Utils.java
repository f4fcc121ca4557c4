package cor_Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import beldetix.cls_variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared across the app: null-safe text, the default amount, the app log, language,
 * dialogs kept across rotation, and image scaling and saving.
 */
public class cls_Utils {

    /** Longest side, in pixels, of a bitmap read by scaleImage. */
    private static final int IMAGE_MAX_SIDE = 1024;

    /** Characters that would break the SQL or the upload XML of a typed text. */
    private static final String BLOCKED_CHARS = "'\"<>&\\|~^`";

    /** Keeps typed text free of the blocked characters. */
    public static final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            boolean blnChanged = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (BLOCKED_CHARS.indexOf(c) >= 0) {
                    blnChanged = true;
                } else {
                    sb.append(c);
                }
            }
            return blnChanged ? sb.toString() : null;
        }
    };

    /** Null becomes "", anything else is returned as it is. */
    public static String CheckNull(String strValue) {
        return strValue == null ? "" : strValue;
    }

    /** The amount shown for none: "0.00", or "0" when decimals are switched off. */
    public static String setDefaultAmount() {
        if (cls_variable.retrieveLockSetting("dms_decimal_flag") == true) {
            return "0";
        }
        return "0.00";
    }

    /** Doubles single quotes so the text can sit inside a quoted SQL literal. */
    public static String formatString(String strValue) {
        return CheckNull(strValue).replace("'", "''");
    }

    /** The trimmed text of the field. */
    public static String getEditText(EditText et) {
        return et.getText().toString().trim();
    }

    /** Writes the values a transaction of the module is started with to the app log. */
    public static void createTxnArray(String[] strTxnValue, int intModule) {
        appendLog("Start module " + intModule + ": " + android.text.TextUtils.join("|", strTxnValue));
    }

    /** Appends a time-stamped line to the app log file (Contants.LOG_PATH); failures are only logged. */
    public static void appendLog(String strText) {
        File logFile = new File(Contants.LOG_PATH);
        try {
            if (logFile.getParentFile() != null) {
                logFile.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(logFile, true);
            String strLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())
                    + " " + strText + "\n";
            fos.write(strLine.getBytes("UTF-8"));
            fos.close();
        } catch (IOException e) {
            Log.e("cls_Utils.appendLog", e.toString());
        }
    }

    /** Switches the resources of the context to the language code; an empty code changes nothing. */
    public static void changeLanguage(String strLanguage, Context ctx) {
        if (strLanguage == null || strLanguage.trim().length() == 0 || ctx == null) {
            return;
        }
        Locale locale = new Locale(strLanguage.trim());
        Locale.setDefault(locale);
        Resources res = ctx.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Makes the shown dialog keep its size when the screen turns. */
    public static void doKeepDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** The drawable resource scaled to the given size. */
    public static Drawable resizeImage(Context ctx, int intResId, int intWidth, int intHeight) {
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), intResId);
        if (bmp == null) {
            return ctx.getResources().getDrawable(intResId);
        }
        return new BitmapDrawable(ctx.getResources(), Bitmap.createScaledBitmap(bmp, intWidth, intHeight, true));
    }

    /** Reads the image file, sampled down so its longest side is at most IMAGE_MAX_SIDE. */
    public static Bitmap scaleImage(String strPath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strPath, opt);
        int intSample = 1;
        while (Math.max(opt.outWidth, opt.outHeight) / intSample > IMAGE_MAX_SIDE) {
            intSample *= 2;
        }
        opt = new BitmapFactory.Options();
        opt.inSampleSize = intSample;
        return BitmapFactory.decodeFile(strPath, opt);
    }

    /** Writes the bitmap to the file as JPEG. */
    public static void writeFile(Bitmap bmp, File file) {
        saveBitmap(bmp, file);
    }

    /** Writes the bitmap to the file as JPEG, making its folder if needed. */
    public static void saveBitmap(Bitmap bmp, File file) {
        if (bmp == null) {
            return;
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            appendLog("cls_Utils.saveBitmap:" + e.getMessage());
        }
    }
}

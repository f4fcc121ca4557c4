package cor_Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Opens a downloaded or captured file in the viewer the phone has for its type, through the app's
 * FileProvider (authority: package name + ".provider").
 */
public class FileOpen {

    public static void openFile(Context context, File url) throws IOException {
        if (!url.exists()) {
            throw new IOException("File not found: " + url.getAbsolutePath());
        }
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", url);
        String strName = url.getName().toLowerCase();
        String strExt = strName.contains(".") ? strName.substring(strName.lastIndexOf(".") + 1) : "";
        String strType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
        if (strType == null) {
            strType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, strType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            throw new IOException("No application can open " + url.getName());
        }
    }
}

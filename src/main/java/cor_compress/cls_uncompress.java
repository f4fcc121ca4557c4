package cor_compress;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file that the sync saved in the app's private files (openFileOutput) into a
 * folder, keeping the folders of its entries. An entry whose path would leave the folder is
 * refused.
 */
public class cls_uncompress {

    private final String strZipFile;
    private final String strLocation;

    public cls_uncompress(String zipFile, String location) {
        strZipFile = zipFile;
        strLocation = location;
    }

    public void unzip(Context ctx) throws IOException {
        File dirTarget = new File(strLocation);
        dirTarget.mkdirs();
        String strTarget = dirTarget.getCanonicalPath() + File.separator;
        InputStream is = ctx.openFileInput(strZipFile);
        ZipInputStream zin = new ZipInputStream(is);
        try {
            byte[] buffer = new byte[4096];
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                File fOut = new File(dirTarget, ze.getName().replace("\\", "/"));
                if (!fOut.getCanonicalPath().startsWith(strTarget)) {
                    throw new IOException("Zip entry outside target folder: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    fOut.mkdirs();
                } else {
                    fOut.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(fOut);
                    try {
                        int count;
                        while ((count = zin.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                }
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
    }
}

package cor_compress;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip file (the upload and backup of the sync); each file becomes an entry
 * named after the file alone.
 */
public class cls_compress {

    private static final int BUFFER = 2048;

    private final String[] strFiles;
    private final String strZipFile;

    public cls_compress(String[] files, String zipFile) {
        strFiles = files;
        strZipFile = zipFile;
    }

    public void zip() throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(strZipFile));
        try {
            byte[] data = new byte[BUFFER];
            for (String strFile : strFiles) {
                BufferedInputStream origin = new BufferedInputStream(new FileInputStream(strFile), BUFFER);
                try {
                    out.putNextEntry(new ZipEntry(new File(strFile).getName()));
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    out.closeEntry();
                } finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }
}

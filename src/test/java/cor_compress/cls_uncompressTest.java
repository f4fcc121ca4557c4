package cor_compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync's zip files: packed by cls_compress, saved in the app's files and unpacked by cls_uncompress. */
@RunWith(RobolectricTestRunner.class)
public class cls_uncompressTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void filesPackedByCompressComeBackUnderTheTargetFolder() throws Exception {
        File dirSrc = new File(ctx.getCacheDir(), "src/TBL_MST_PRD");
        dirSrc.mkdirs();
        File fStruct = write(new File(dirSrc, "TBL_MST_PRD.xml"), "<Table><col>prd_code</col></Table>");
        byte[] bytData = new byte[5000];
        for (int i = 0; i < bytData.length; i++) {
            bytData[i] = (byte) i;
        }
        File fData = new File(dirSrc, "data.bin");
        Files.write(fData.toPath(), bytData);

        new cls_compress(new String[] { fStruct.getPath(), fData.getPath() },
                new File(ctx.getFilesDir(), "MasterTable.zip").getPath()).zip();
        File dirTarget = new File(ctx.getCacheDir(), "Download/TBL_MST_PRD/");
        new cls_uncompress("MasterTable.zip", dirTarget.getPath() + "/").unzip(ctx);

        assertEquals("<Table><col>prd_code</col></Table>",
                new String(Files.readAllBytes(new File(dirTarget, "TBL_MST_PRD.xml").toPath()), StandardCharsets.UTF_8));
        assertEquals(5000, Files.readAllBytes(new File(dirTarget, "data.bin").toPath()).length);
        assertEquals(bytData[4999], Files.readAllBytes(new File(dirTarget, "data.bin").toPath())[4999]);
    }

    @Test
    public void anEntryLeavingTheTargetFolderIsRefusedEvenIntoAFolderOfTheSamePrefix() throws Exception {
        File dirTarget = new File(ctx.getCacheDir(), "Download/S001");
        for (String strEntry : new String[] { "../evil.xml", "..\\S0012\\evil.xml" }) {
            ZipOutputStream zos = new ZipOutputStream(ctx.openFileOutput("S001", Context.MODE_PRIVATE));
            zos.putNextEntry(new ZipEntry(strEntry));
            zos.write("x".getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();
            zos.close();
            try {
                new cls_uncompress("S001", dirTarget.getPath() + "/").unzip(ctx);
                fail("entry " + strEntry + " was unpacked");
            } catch (IOException expected) {
            }
        }
        assertFalse(new File(dirTarget.getParentFile(), "evil.xml").exists());
        assertFalse(new File(dirTarget.getParentFile(), "S0012/evil.xml").exists());
    }

    private static File write(File f, String strText) throws IOException {
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(strText.getBytes(StandardCharsets.UTF_8));
        fos.close();
        return f;
    }
}

/*
 * Stand-in for the Zebra mobile printer, a Bluetooth device this machine does not have.
 * It takes a print job (the CPCL label text the app sends) as the printer would and keeps it as a
 * UTF-8 text file, one file a job, in the folder it is given, so a person can read what would have
 * been printed. Nothing else of the printer is imitated.
 */
package printer_standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZebraPrinter {

	private final File folder;

	public ZebraPrinter(String strFolder) {
		folder = new File(strFolder);
	}

	/** Prints one job: writes its text to a new file in the folder and returns that file. */
	public File print(String strJob) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
		String strStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
		File file = new File(folder, "print_" + strStamp + ".txt");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			w.write(strJob);
		}
		return file;
	}
}

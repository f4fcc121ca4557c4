package welrivel;

import android.util.Log;

import app.EchoPlusApp;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the last GPS fix that the cls_timer service writes to GPS.xml in the app's own files folder
 * (LastKnownLatitude, LastKnownLongitude, LastKnownLocalTime). Creating an instance reads the
 * file; the static readers give what the last read found, "" when there was no file or fix.
 */
public class cls_gps_read {

	private static String strLatitude = "";
	private static String strLongitude = "";
	private static String strGpsTime = "";

	public cls_gps_read() {
		strLatitude = "";
		strLongitude = "";
		strGpsTime = "";
		File file = new File(EchoPlusApp.getInstance().getFilesDir(), "GPS.xml");
		if (!file.exists()) {
			return;
		}
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(fstream, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String strName = xpp.getName();
					if ("LastKnownLatitude".equals(strName)) {
						strLatitude = nextText(xpp);
					} else if ("LastKnownLongitude".equals(strName)) {
						strLongitude = nextText(xpp);
					} else if ("LastKnownLocalTime".equals(strName)) {
						strGpsTime = nextText(xpp);
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.e("cls_gps_read", "read GPS.xml:" + e.getMessage());
		} finally {
			try {
				if (fstream != null)
					fstream.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static String nextText(XmlPullParser xpp) throws Exception {
		String text = xpp.nextText();
		return text == null ? "" : text;
	}

	public static String Latitute() {
		return strLatitude;
	}

	public static String Longitude() {
		return strLongitude;
	}

	public static String GpsTime() {
		return strGpsTime;
	}
}

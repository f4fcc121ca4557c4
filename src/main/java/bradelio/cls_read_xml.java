package bradelio;

import android.util.Log;
import android.util.Xml;

import beldetix.cls_variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the communication settings from the comm config file (cls_variable.CONFIG_PATH) that the
 * comm setup screens write: a Communication element holding AuthenticationURL, SalesrepCode, Pwd,
 * MobileID, Server, Userid, DBPassword and DB. Each read opens the file again, so a value saved a
 * moment ago is seen. A missing file or element gives null; an empty element gives "".
 */
public class cls_read_xml {

    public static String AuthURL() {
        return readConfig("AuthenticationURL");
    }

    public static String SalesrepCode() {
        return readConfig("SalesrepCode");
    }

    public static String Pwd() {
        return readConfig("Pwd");
    }

    public static String MobileID() {
        return readConfig("MobileID");
    }

    public static String Server() {
        return readConfig("Server");
    }

    public static String Userid() {
        return readConfig("Userid");
    }

    public static String DBPassword() {
        return readConfig("DBPassword");
    }

    public static String DB() {
        return readConfig("DB");
    }

    /** The text of the named element of the comm config. */
    public String ReadXml(String strElement) {
        return readConfig(strElement);
    }

    private static String readConfig(String strElement) {
        return readElement(cls_variable.CONFIG_PATH, strElement);
    }

    /** The text of the first element of that name in the XML file; null when absent. */
    private static String readElement(String strPath, String strElement) {
        File file = new File(strPath);
        if (!file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, null);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && strElement.equals(xpp.getName())) {
                    StringBuilder sb = new StringBuilder();
                    eventType = xpp.next();
                    while (eventType == XmlPullParser.TEXT) {
                        sb.append(xpp.getText());
                        eventType = xpp.next();
                    }
                    return sb.toString();
                }
                eventType = xpp.next();
            }
        } catch (Exception ex) {
            Log.e("cls_read_xml", "readElement " + strPath + ":" + ex.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    Log.e("cls_read_xml", ex.toString());
                }
            }
        }
        return null;
    }
}

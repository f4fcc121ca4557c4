/*
 * A small stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport.HttpTransportSE), which no
 * package registry serves. Written from the project's calls: it posts the envelope's request as a
 * SOAP 1.1 message over HTTP (java.net.HttpURLConnection) to the given URL with the SOAPAction
 * header, reads the reply and leaves the response element in envelope.bodyIn. A SOAP fault or an
 * HTTP error comes back as an IOException. XML is written and read with org.xmlpull.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    /** When true, requestDump and responseDump keep the XML sent and received. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope, null, null);
    }

    /**
     * As call(soapAction, envelope); headers are extra HTTP headers (unused by the project) and,
     * when outputFile is given, the raw reply is also written to that file before it is parsed.
     */
    public List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException {
        byte[] request = createRequestData(envelope);
        if (debug) {
            requestDump = new String(request, "UTF-8");
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try {
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();

            int status = connection.getResponseCode();
            InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] reply = readAll(is);
            if (debug) {
                responseDump = new String(reply, "UTF-8");
            }
            if (outputFile != null) {
                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(reply);
                fos.close();
            }
            if (reply.length == 0) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            parseResponse(envelope, reply, status);
        } finally {
            connection.disconnect();
        }
        return null;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (is == null) {
            return bos.toByteArray();
        }
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        is.close();
        return bos.toByteArray();
    }

    private static byte[] createRequestData(SoapEnvelope envelope) throws IOException, XmlPullParserException {
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        SoapObject body = (SoapObject) envelope.bodyOut;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
        xs.setOutput(bos, "UTF-8");
        xs.startDocument("UTF-8", null);
        xs.setPrefix("i", SoapEnvelope.XSI);
        xs.setPrefix("d", SoapEnvelope.XSD);
        xs.setPrefix("v", SoapEnvelope.ENV);
        xs.startTag(SoapEnvelope.ENV, "Envelope");
        xs.startTag(SoapEnvelope.ENV, "Header");
        xs.endTag(SoapEnvelope.ENV, "Header");
        xs.startTag(SoapEnvelope.ENV, "Body");

        String ns = body.getNamespace() == null ? "" : body.getNamespace();
        xs.setPrefix("", ns);
        xs.startTag(ns, body.getName());
        for (int i = 0; i < body.getPropertyCount(); i++) {
            // .NET style writes each parameter untyped in the method's namespace; otherwise it is
            // unqualified and typed.
            String pns = dotNet ? ns : "";
            Object value = body.getProperty(i);
            xs.startTag(pns, body.getPropertyName(i));
            if (value == null) {
                xs.attribute(SoapEnvelope.XSI, "nil", "true");
            } else {
                if (!dotNet) {
                    xs.attribute(SoapEnvelope.XSI, "type", "d:" + xsdType(value));
                }
                xs.text(value.toString());
            }
            xs.endTag(pns, body.getPropertyName(i));
        }
        xs.endTag(ns, body.getName());

        xs.endTag(SoapEnvelope.ENV, "Body");
        xs.endTag(SoapEnvelope.ENV, "Envelope");
        xs.endDocument();
        xs.flush();
        return bos.toByteArray();
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    private static void parseResponse(SoapEnvelope envelope, byte[] reply, int status)
            throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new ByteArrayInputStream(reply), null);

        // Move to the first element inside soap:Body.
        int event = xpp.next();
        boolean inBody = false;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (inBody) {
                    break;
                }
                if ("Body".equals(xpp.getName()) && SoapEnvelope.ENV.equals(xpp.getNamespace())) {
                    inBody = true;
                }
            }
            event = xpp.next();
        }
        if (event != XmlPullParser.START_TAG) {
            throw new IOException("HTTP status " + status + ": no SOAP body in the reply");
        }
        if ("Fault".equals(xpp.getName()) && SoapEnvelope.ENV.equals(xpp.getNamespace())) {
            SoapObject fault = readObject(xpp);
            String code = "", text = "";
            for (int i = 0; i < fault.getPropertyCount(); i++) {
                Object v = fault.getProperty(i);
                if ("faultcode".equals(fault.getPropertyName(i))) code = String.valueOf(v);
                if ("faultstring".equals(fault.getPropertyName(i))) text = String.valueOf(v);
            }
            throw new IOException("SoapFault - faultcode: '" + code + "' faultstring: '" + text + "'");
        }
        if (status >= 400) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        envelope.bodyIn = readObject(xpp);
    }

    /** Reads the element the parser is on as a SoapObject whose properties are its children. */
    private static SoapObject readObject(XmlPullParser xpp) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(xpp.getNamespace(), xpp.getName());
        int depth = xpp.getDepth();
        int event = xpp.next();
        while (!(event == XmlPullParser.END_TAG && xpp.getDepth() == depth)) {
            if (event == XmlPullParser.START_TAG) {
                String name = xpp.getName();
                obj.addProperty(name, readValue(xpp));
            }
            event = xpp.next();
        }
        return obj;
    }

    /**
     * Reads the element the parser is on: a SoapPrimitive holding its text, null for xsi:nil, or
     * a SoapObject when it has child elements. Leaves the parser on the element's end tag.
     */
    private static Object readValue(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String ns = xpp.getNamespace();
        String name = xpp.getName();
        boolean nil = "true".equals(xpp.getAttributeValue(SoapEnvelope.XSI, "nil"));
        int depth = xpp.getDepth();
        StringBuilder text = new StringBuilder();
        SoapObject nested = null;
        int event = xpp.next();
        while (!(event == XmlPullParser.END_TAG && xpp.getDepth() == depth)) {
            if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                text.append(xpp.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (nested == null) {
                    nested = new SoapObject(ns, name);
                }
                String childName = xpp.getName();
                nested.addProperty(childName, readValue(xpp));
            }
            event = xpp.next();
        }
        if (nested != null) {
            return nested;
        }
        return nil ? null : new SoapPrimitive(ns, name, text.toString());
    }
}

/*
 * The sync server stand-in (stubs/): a small working replacement for the SOAP web service at
 * namespace http://tempuri.org/ that the app syncs with, which cannot be had. It is a plain Java
 * program (JDK only: com.sun.net.httpserver and javax.xml), compiled by the project's build and
 * started with
 *
 *   java -cp target/classes stubserver.SyncServer [port] [datadir]
 *
 * (defaults: the port of datadir/server.properties, else 8765; datadir stubs/server-data). It
 * listens on 127.0.0.1 only. Every POST, whatever its path, is a SOAP 1.1 call whose body element
 * names the web method (SyncService answers it from the store of DataStore); GET /files/... hands
 * out the files of datadir/files (product images, documents) and GET / tells what the server is.
 * It is the GPS tracking server too: a position fix POSTed as JSON to .../api/Download/PostLocationInfo
 * (or sent as the query of a GET to a .aspx page) is kept as a line of datadir/uploads/gps_points.csv.
 * The app is pointed at it by its comm setup: AuthenticationURL = http://127.0.0.1:<port>/sync.asmx
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class SyncServer {

    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String NAMESPACE = "http://tempuri.org/";

    /** A web method's failure, sent back as a SOAP fault. */
    static final class SoapFault extends Exception {
        SoapFault(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final SyncService service;

    public SyncServer(int port, File dataDir) throws IOException {
        DataStore store = new DataStore(dataDir);
        service = new SyncService(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new Handler(store));
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        if (!new File(dataDir, "tables").isDirectory()) {
            System.err.println("No data folder with tables/ at " + dataDir.getAbsolutePath());
            System.exit(2);
        }
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            port = Integer.parseInt(new DataStore(dataDir).setting("port", "8765"));
        }
        SyncServer server = new SyncServer(port, dataDir);
        server.start();
        System.out.println("Sync server stand-in on http://127.0.0.1:" + server.port() + "/ with data "
                + dataDir.getAbsolutePath());
        System.out.println("Comm setup AuthenticationURL: http://127.0.0.1:" + server.port() + "/sync.asmx");
    }

    private final class Handler implements HttpHandler {
        private final DataStore store;

        Handler(DataStore store) {
            this.store = store;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                if (path.endsWith("/api/Download/PostLocationInfo") || path.endsWith(".aspx")) {
                    location(ex);
                } else if ("POST".equals(ex.getRequestMethod())) {
                    soap(ex);
                } else if ("GET".equals(ex.getRequestMethod())) {
                    get(ex);
                } else {
                    send(ex, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }

        private void get(HttpExchange ex) throws IOException {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            if (path.startsWith("/files/")) {
                File root = store.filesDir().getCanonicalFile();
                File f = new File(root, path.substring("/files/".length())).getCanonicalFile();
                if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
                    // Names are matched without regard to case, as the app lower-cases some paths.
                    f = findIgnoringCase(root, path.substring("/files/".length()));
                }
                if (f == null) {
                    send(ex, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            String text = "Sync server stand-in. POST SOAP 1.1 calls (namespace " + NAMESPACE
                    + ") to any path; GET /files/<path> for files. Data: " + store.dir.getAbsolutePath() + "\n";
            send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** One position fix: JSON salesrepCode, latitude, longitude, gpstime, type (or the GET query's
         *  sc, lat, long, datetime, type); one without a sales rep or coordinates is refused. */
        private void location(HttpExchange ex) throws IOException {
            boolean get = "GET".equals(ex.getRequestMethod());
            String q = get ? ex.getRequestURI().getRawQuery() : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String[] keys = {"salesrepCode|sc", "latitude|lat", "longitude|long", "gpstime|datetime", "type"};
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                Matcher m = Pattern.compile("(?:\"(?:" + keys[i] + ")\"\\s*:\\s*\"?|(?:^|&)(?:" + keys[i] + ")=)([^\",}&]*)").matcher(q == null ? "" : q);
                String v = m.find() ? (get ? URLDecoder.decode(m.group(1), "UTF-8") : m.group(1)).trim() : "";
                if (v.isEmpty() && i < 3) {   // no rep, latitude or longitude
                    send(ex, 400, "application/json", "{\"errorMsg\":\"A location needs salesrepCode, latitude and longitude\"}".getBytes(StandardCharsets.UTF_8));
                    System.out.println("PostLocationInfo: refused: " + q);
                    return;
                }
                row.append(v).append(',');
            }
            File f = new File(store.uploadsDir(), "gps_points.csv");
            synchronized (SyncServer.class) {
                f.getParentFile().mkdirs();
                String head = f.exists() ? "" : "salesrep_code,latitude,longitude,gps_time,type,received\n";
                Files.write(f.toPath(), (head + row + java.time.LocalDateTime.now().withNano(0) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            System.out.println("PostLocationInfo(" + row + "): ok");
            send(ex, 200, "application/json", "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
        }

        private File findIgnoringCase(File root, String rel) throws IOException {
            File cur = root;
            for (String part : rel.split("/")) {
                if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                    if (part.equals("..")) return null;
                    continue;
                }
                File[] kids = cur.listFiles();
                File next = null;
                if (kids != null) {
                    for (File k : kids) {
                        if (k.getName().equalsIgnoreCase(part)) {
                            next = k;
                            break;
                        }
                    }
                }
                if (next == null) return null;
                cur = next;
            }
            return cur.isFile() ? cur : null;
        }

        private void soap(HttpExchange ex) throws IOException {
            byte[] body = readAll(ex.getRequestBody());
            String method = null;
            String reply;
            int status = 200;
            try {
                Element call = bodyElement(body);
                method = call.getLocalName();
                Map<String, String> params = new LinkedHashMap<String, String>();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        Element p = (Element) n;
                        boolean nil = "true".equals(p.getAttributeNS(XSI, "nil"));
                        params.put(p.getLocalName(), nil ? null : p.getTextContent());
                    }
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
                String result = service.call(method, params, base);
                reply = envelope("<" + method + "Response xmlns=\"" + NAMESPACE + "\">"
                        + (result == null ? "" : "<" + method + "Result>" + escape(result) + "</" + method + "Result>")
                        + "</" + method + "Response>");
                log(method, params, "ok");
            } catch (SoapFault | IOException | RuntimeException e) {
                status = 500;
                String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                        + escape(msg) + "</faultstring><detail/></soap:Fault>");
                System.out.println((method == null ? "?" : method) + ": fault: " + msg);
            }
            send(ex, status, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }

        private void log(String method, Map<String, String> params, String result) {
            StringBuilder sb = new StringBuilder(method).append('(');
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                String v = e.getValue();
                if (v != null && v.length() > 60) {
                    v = v.substring(0, 20) + "...(" + v.length() + " chars)";
                }
                sb.append(first ? "" : ", ").append(e.getKey()).append('=').append(v);
                first = false;
            }
            System.out.println(sb.append("): ").append(result));
        }
    }

    private static Element bodyElement(byte[] body) throws SoapFault {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            Document doc = b.parse(new java.io.ByteArrayInputStream(body));
            Element env = doc.getDocumentElement();
            if (!"Envelope".equals(env.getLocalName()) || !SOAP_ENV.equals(env.getNamespaceURI())) {
                throw new SoapFault("Not a SOAP 1.1 envelope");
            }
            for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) {
                    for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if (m.getNodeType() == Node.ELEMENT_NODE) {
                            return (Element) m;
                        }
                    }
                }
            }
            throw new SoapFault("The SOAP body holds no call");
        } catch (SoapFault e) {
            throw e;
        } catch (Exception e) {
            throw new SoapFault("Bad request XML: " + e.getMessage());
        }
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\" xmlns:xsi=\"" + XSI
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + content
                + "</soap:Body></soap:Envelope>";
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default:
                    if (c < 0x20 && c != '\n' && c != '\t') {
                        sb.append(' ');
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }
}

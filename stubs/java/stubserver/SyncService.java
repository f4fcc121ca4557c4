/*
 * Part of the sync server stand-in (stubs/): the web methods, named and shaped as the app's
 * cyroza.cls_comsvr (and the few screens that call the server themselves) call them, each
 * answered from the store (DataStore) in the form the app's own parsers read:
 *
 *  - table structure: an XML record per column, its values in the order TABLE_NAME, COLUMN_NAME,
 *    COLUMN_FORMAT, COLUMN_LENGTH, COLUMN_SCALE, NULLABLE (what cls_comsvr.ReadTableStructure
 *    turns into CREATE TABLE); the first value starts each record, so no other value of a record
 *    may repeat it or each other;
 *  - table data: NewDataSet/Table/<column>value</column> (cls_comsvr.InsertXMLData), or a text
 *    file with a header line, values split by | (InsertTextData);
 *  - Download: a zip of <table>.xml (structure) and data.xml (data); DownloadZipFile: a zip with a
 *    folder per master table holding the same two files; both Base64 encoded, as are the single
 *    structure and data answers;
 *  - uploads (SendFileAndroid and the image and file sends): the Base64 file is decoded, checked
 *    and kept under uploads/; the answer is "True" ("0" for uploadImageGeneral), "Duplicate Record"
 *    for a transaction already received, or the reason it was refused.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class SyncService {

    static final String MASTER_LIST = "TBL_ADM_MASTER_LIST_ANDROID";

    /** The transfer orders GetTODetail answers from. */
    static final String PRESALES_TO = "TBL_MST_PRESALES_TO";

    /** The transaction tables whose numbers GetLastestTxnNo reports, with the app's type names. */
    private static final String[][] TXN_TYPES = {
            {"COACH", "TBL_TXN_COACH_HDR"}, {"COLL", "TBL_TXN_COLL_HDR"}, {"DN", "TBL_TXN_DN"},
            {"DRC", "TBL_TXN_DRC_HDR"}, {"MSS", "TBL_TXN_MSS_HDR_ADV"}, {"SFMS", "TBL_TXN_SFMS_HDR"},
            {"SO", "TBL_TXN_ORD_HDR"}, {"TRA", "TBL_TXN_TRADE_RET_HDR"}, {"VISIT", "TBL_TXN_DAILY_TIME_SUMM"},
            {"DET", "TBL_TXN_DET_HDR"}};

    private final DataStore store;

    SyncService(DataStore store) {
        this.store = store;
    }

    /** Answers one web method; base is the server's own address as the caller reached it. */
    synchronized String call(String method, Map<String, String> p, String base)
            throws SyncServer.SoapFault, IOException {
        switch (method) {
            case "Authentication":
                return String.valueOf(findUser(p.get("strSalesRepCode"), p.get("strMobileCode"), p.get("strPwd")) != null);
            case "GetConnString":
                return getConnString(user(p, "strSalesRepCode", "strMobileCode", "strPwd"), base);
            case "Download":
                return download(user(p), p, base);
            case "DownloadZipFile":
                return downloadZipFile(user(p), p, base);
            case "DownloadTableStructure": {
                user(p);
                DataStore.Result r = select(p, base);
                return b64(structureXml(p.get("strTable"), r.columns));
            }
            case "DownloadData":
                user(p);
                return b64(dataXml(select(p, base)));
            case "DownloadDataTextFile":
                user(p);
                return b64(dataText(select(p, base)));
            case "DownloadCustContTableStructure": {
                user(p);
                DataStore.Table t = store.table(p.get("strTable"));
                return b64(structureXml(p.get("strTable"), t.columns));
            }
            case "DownloadCustContData":
                user(p);
                return b64(dataXml(custContRows(p, base)));
            case "GetLastestTxnNo":
                return latestTxnNo(user(p));
            case "SendFileAndroid":
                return receiveTxnFile(p);
            case "SendFileAndroidChatter":
                return keep("chatter", p.get("strFileName"), text(p, "strEncodedXML").getBytes(StandardCharsets.UTF_8));
            case "SendZipDB":
                return receiveDb(p);
            case "SendImageFile":
                return keep("images/sfms", p.get("strTxnNo") + "_" + p.get("strCatCode") + "_" + p.get("strSubCatCode") + ".jpg",
                        decode(p, "bytFileB64string"));
            case "SendImageSOHdrFile":
                return keep("images/so", p.get("strTxnNo") + ".jpg", decode(p, "bytFileB64string"));
            case "uploadMSSImageV2":
                return keep("images/mss", p.get("strTxnNo") + "_" + p.get("strTitleCode") + "_" + p.get("strQuesCode") + "_"
                        + p.get("strSubQuesCode") + "_" + p.get("strSubQuesCodePosition") + ".jpg", decode(p, "bytFileB64string"));
            case "uploadImageGeneral":   // its callers take "0" for kept
                keep("images/" + text(p, "strDbConfigKey"), p.get("strFileName"), decode(p, "bytFile"));
                return "0";
            case "GetServerDatetime":
                return format(new Date(), text(p, "strDateFormat"));
            case "CompareServerDatetime":
                return compareDatetime(text(p, "strDateFormat"), text(p, "strPDADatetime"));
            case "ADM_Sync_Insert":
            case "ADM_Sync_Update":
                return syncLog(method, p);
            case "GetVersion":
                return required("version." + text(p, "Application"), "No version for application " + p.get("Application"));
            case "GetUpdate":
                return getUpdate(text(p, "strfile"));
            case "GetKeyValue":
                return required("key." + text(p, "strKey"), "No value for key " + p.get("strKey")).replace("{server}", base);
            case "SaveUserDevicePushToken":
                return pushToken(p);
            case "udpatePushNotification":
                appendCsv(new File(store.uploadsDir(), "push-read.csv"), new String[]{"time", "salesrep_code", "push_id"},
                        now(), p.get("strSalesrepCode"), p.get("strPushID"));
                return "True";
            case "UpdateCustomerGPS":
                return customerGps(p);
            case "VerifyManagerLogin":
                return verifyManager(p);
            case "SendEmail":
                return sendEmail(p);
            case "DownloadFile":
                return downloadFile(p);
            case "GetTODetail":
                return toDetail(p, base);
            case "DownloadStock":
            case "DownloadStockByWebService":
                user(p);
                return stock(p);
            default:
                throw new SyncServer.SoapFault("Web method not served by the stand-in: " + method);
        }
    }

    // ---------------------------------------------------------------- users

    /** The user of users.csv with that salesrep code and mobile ID whose password matches. */
    private Map<String, String> findUser(String salesrep, String mobile, String pwd) throws IOException {
        if (salesrep == null || mobile == null || pwd == null) {
            return null;
        }
        for (Map<String, String> u : store.records("users.csv")) {
            if (salesrep.trim().equalsIgnoreCase(nz(u.get("salesrep_code")).trim())
                    && mobile.trim().equalsIgnoreCase(nz(u.get("mobile_id")).trim())
                    && (pwd.equals(u.get("mobile_pwd")) || pwd.equals(u.get("password")))) {
                return u;
            }
        }
        return null;
    }

    private Map<String, String> user(Map<String, String> p) throws IOException, SyncServer.SoapFault {
        return user(p, "strSalesrepCode", "strUserMobileCode", "strUserPassword");
    }

    private Map<String, String> user(Map<String, String> p, String code, String mobile, String pwd)
            throws IOException, SyncServer.SoapFault {
        Map<String, String> u = findUser(p.get(code), p.get(mobile), p.get(pwd));
        if (u == null) {
            throw new SyncServer.SoapFault("Login failed for salesrep " + p.get(code) + " on mobile " + p.get(mobile));
        }
        return u;
    }

    private String getConnString(Map<String, String> u, String base) throws IOException {
        return "Data Source=" + store.setting("db.server", base) + ";Initial Catalog="
                + store.setting("db.name", store.dir.getName()) + ";User ID=" + u.get("salesrep_code");
    }

    // ---------------------------------------------------------------- downloads

    /** The rows the call's strSQL selects (or all of strView / strTable when it gives none). */
    private DataStore.Result select(Map<String, String> p, final String base) throws IOException {
        String sql = p.get("strSQL");
        if (sql == null || sql.trim().isEmpty()) {
            String from = p.get("strView") != null && !p.get("strView").trim().isEmpty() ? p.get("strView") : p.get("strTable");
            sql = "SELECT * FROM " + from;
        }
        return withUpdateDates(store.query(sql, v -> render(v, base)));
    }

    /** In the master list, an empty last_update_date is the date the table's file last changed. */
    private DataStore.Result withUpdateDates(DataStore.Result r) throws IOException {
        int code = indexOf(r, "table_code"), date = indexOf(r, "last_update_date");
        if (!MASTER_LIST.equalsIgnoreCase(r.table) || code < 0 || date < 0) {
            return r;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : r.rows) {
            String[] copy = row.clone();
            if ((copy[date] == null || copy[date].trim().isEmpty()) && store.hasTable(nz(copy[code]).trim())) {
                copy[date] = f.format(new Date(store.table(copy[code].trim()).lastModified));
            }
            rows.add(copy);
        }
        return new DataStore.Result(r.table, r.columns, rows);
    }

    private String download(Map<String, String> u, Map<String, String> p, String base) throws IOException {
        DataStore.Result r = select(p, base);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        addEntry(zos, p.get("strTable") + ".xml", structureXml(p.get("strTable"), r.columns));
        addEntry(zos, "data.xml", dataXml(r));
        zos.close();
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    /** Every active master table of the list strSQL selects: <table>/<table>.xml and data.xml. */
    private String downloadZipFile(Map<String, String> u, Map<String, String> p, String base) throws IOException {
        DataStore.Result list = select(p, base);
        int code = indexOf(list, "table_code"), sql = indexOf(list, "sql"), cat = indexOf(list, "category"),
                op = indexOf(list, "sync_operation");
        if (code < 0 || sql < 0) {
            throw new IOException("The list selected has no table_code and sql columns");
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        for (String[] row : list.rows) {
            if ((cat >= 0 && !"M".equalsIgnoreCase(nz(row[cat]).trim())) || (op >= 0 && "D".equalsIgnoreCase(nz(row[op]).trim()))) {
                continue;
            }
            String table = row[code].trim();
            DataStore.Result r = store.query(nz(row[sql]).replace("%slsrepcode", u.get("salesrep_code")), v -> render(v, base));
            addEntry(zos, table + "/" + table + ".xml", structureXml(table, r.columns));
            addEntry(zos, table + "/data.xml", dataXml(r));
        }
        zos.close();
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    private DataStore.Result custContRows(Map<String, String> p, final String base) throws IOException {
        DataStore.Table t = store.table(p.get("strTable")).map(v -> render(v, base));
        int cust = t.indexOf("cust_code"), cont = t.indexOf("cont_code");
        String c = nz(p.get("strCustCode")).trim(), k = nz(p.get("strContCode")).trim();
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : t.rows) {
            if (cust >= 0 && !c.isEmpty() && !c.equalsIgnoreCase(nz(row[cust]).trim())) continue;
            if (cont >= 0 && !k.isEmpty() && !k.equalsIgnoreCase(nz(row[cont]).trim())) continue;
            rows.add(row);
        }
        return new DataStore.Result(t.name, t.columns, rows);
    }

    private static int indexOf(DataStore.Result r, String column) {
        for (int i = 0; i < r.columns.size(); i++) {
            if (r.columns.get(i).name.equalsIgnoreCase(column)) return i;
        }
        return -1;
    }

    private static void addEntry(ZipOutputStream zos, String name, String text) throws IOException {
        zos.putNextEntry(new ZipEntry(name));
        zos.write(text.getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
    }

    /**
     * One record per column: TABLE_NAME, COLUMN_NAME, COLUMN_FORMAT, COLUMN_LENGTH, COLUMN_SCALE,
     * NULLABLE. The reader starts a new record when a value of the current one comes again, so a
     * value that would repeat one before it in its record is written in another spelling of the
     * same meaning (the type in capitals, the scale with a leading zero).
     */
    static String structureXml(String table, List<DataStore.Column> columns) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?>\n<NewDataSet>\n");
        for (DataStore.Column c : columns) {
            List<String> seen = new ArrayList<String>();
            seen.add(table);
            String name = c.name;
            seen.add(name);
            String format = c.format;
            if (seen.contains(format)) format = format.toUpperCase(Locale.ROOT);
            seen.add(format);
            String length = c.length;
            while (seen.contains(length)) length = "0" + length;
            seen.add(length);
            String scale = c.scale;
            while (seen.contains(scale)) scale = "0" + scale;
            seen.add(scale);
            String nullable = seen.contains("YES") ? "yes" : "YES";
            sb.append("  <Table>\n");
            element(sb, "TABLE_NAME", table);
            element(sb, "COLUMN_NAME", name);
            element(sb, "COLUMN_FORMAT", format);
            element(sb, "COLUMN_LENGTH", length);
            element(sb, "COLUMN_SCALE", scale);
            element(sb, "NULLABLE", nullable);
            sb.append("  </Table>\n");
        }
        return sb.append("</NewDataSet>\n").toString();
    }

    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?(?::([^}]+))?\\}");

    /**
     * A stored value as sent: {server} becomes the server's address as the caller reached it and
     * {today}, {today+N}, {today-N} a date counted from today (yyyy-MM-dd), so that routes and
     * price periods stay current; {today:M}, {today-31:yyyy-MM} and the like give the date in the
     * SimpleDateFormat pattern after the colon (a month number, a period).
     */
    static String render(String value, String base) {
        if (value == null || value.indexOf('{') < 0) {
            return value;
        }
        String v = value.replace("{server}", base);
        Matcher m = TODAY.matcher(v);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            String pattern = m.group(2) == null ? "yyyy-MM-dd" : m.group(2);
            String date = new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
            m.appendReplacement(sb, Matcher.quoteReplacement(date));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** NewDataSet/Table rows, one element per column; a NULL or blank value is left out. */
    static String dataXml(DataStore.Result r) {
        return dataXml(r, "Table");
    }

    /** The same with each row element named rowElement (a .NET DataSet names it after its table). */
    static String dataXml(DataStore.Result r, String rowElement) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?>\n<NewDataSet>\n");
        for (String[] row : r.rows) {
            sb.append("  <").append(rowElement).append(">\n");
            for (int i = 0; i < row.length; i++) {
                if (row[i] != null && !row[i].trim().isEmpty()) {
                    element(sb, r.columns.get(i).name, row[i]);
                }
            }
            sb.append("  </").append(rowElement).append(">\n");
        }
        return sb.append("</NewDataSet>\n").toString();
    }

    /** A header line of column names, then a line per row, values split by |. */
    static String dataText(DataStore.Result r) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < r.columns.size(); i++) {
            sb.append(i == 0 ? "" : "|").append(r.columns.get(i).name);
        }
        sb.append("\r\n");
        for (String[] row : r.rows) {
            for (int i = 0; i < row.length; i++) {
                String v = row[i] == null ? "" : row[i].replace("|", "/").replace("\r", " ").replace("\n", " ");
                sb.append(i == 0 ? "" : "|").append(v);
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }

    private static void element(StringBuilder sb, String name, String value) {
        sb.append("    <").append(name).append('>').append(SyncServer.escape(value)).append("</").append(name).append(">\n");
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private String stock(Map<String, String> p) throws IOException {
        String plant = nz(p.get("strPlantCode")).trim(), sloc = nz(p.get("strStrLocCode")).trim();
        String from = nz(p.get("strPrdCodeFrom")).trim(), to = nz(p.get("strPrdCodeTo")).trim();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?>\n<NewDataSet>\n");
        int n = 0;
        for (Map<String, String> s : store.records("stock.csv")) {
            String prd = nz(s.get("prd_code")).trim();
            if (!plant.isEmpty() && !plant.equalsIgnoreCase(nz(s.get("plant_code")).trim())) continue;
            if (!sloc.isEmpty() && !sloc.equalsIgnoreCase(nz(s.get("sloc_code")).trim())) continue;
            if (!from.isEmpty() && prd.compareToIgnoreCase(from) < 0) continue;
            if (!to.isEmpty() && prd.compareToIgnoreCase(to) > 0) continue;
            sb.append("  <Table>\n");
            element(sb, "Plant_Code", nz(s.get("plant_code")));
            element(sb, "SLoc_Code", nz(s.get("sloc_code")));
            element(sb, "Prd_Code", prd);
            element(sb, "Avai_Stock", nz(s.get("avai_stock")));
            sb.append("  </Table>\n");
            n++;
        }
        sb.append("</NewDataSet>\n");
        return n == 0 ? "" : b64(sb.toString());
    }

    /**
     * GetTODetail(strSalesrepCode, strToNo): the lines of one transfer order of the master table
     * TBL_MST_PRESALES_TO (the salesman's own, when the table has salesrep_code), in the form
     * cls_comsvr.GetTOFromXML reads: NewDataSet/TBL_MST_PRESALES_TO/<column>value</column>,
     * Base64. An unknown order gives a set without rows.
     */
    private String toDetail(Map<String, String> p, final String base) throws IOException {
        DataStore.Table t = store.table(PRESALES_TO).map(v -> render(v, base));
        int to = t.indexOf("to_no"), rep = t.indexOf("salesrep_code");
        if (to < 0) {
            throw new IOException(PRESALES_TO + " has no to_no column");
        }
        String no = text(p, "strToNo").trim(), salesrep = text(p, "strSalesrepCode").trim();
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : t.rows) {
            if (!no.isEmpty() && no.equalsIgnoreCase(nz(row[to]).trim())
                    && (rep < 0 || salesrep.isEmpty() || salesrep.equalsIgnoreCase(nz(row[rep]).trim()))) {
                rows.add(row);
            }
        }
        return b64(dataXml(new DataStore.Result(t.name, t.columns, rows), PRESALES_TO));
    }

    /** The file of files/<strFilePath>/<strFileName> as one element: name, version, Base64 data. */
    private String downloadFile(Map<String, String> p) throws IOException, SyncServer.SoapFault {
        String name = text(p, "strFileName"), path = nz(p.get("strFilePath")).replace('\\', '/');
        File root = store.filesDir().getCanonicalFile();
        File f = new File(new File(root, path), name).getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            throw new SyncServer.SoapFault("No file " + path + "/" + name);
        }
        return "<Files><File FileName=\"" + SyncServer.escape(name) + "\" FileVersion=\""
                + SyncServer.escape(nz(p.get("strFileVersion"))) + "\" FileData=\""
                + Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())) + "\"/></Files>";
    }

    private String getUpdate(String name) throws IOException, SyncServer.SoapFault {
        File dir = new File(store.dir, "updates");
        File[] files = dir.listFiles();
        if (files != null && !name.contains("/") && !name.contains("\\") && !name.contains("..")) {
            for (File f : files) {
                String n = f.getName();
                if (f.isFile() && (n.equalsIgnoreCase(name) || n.toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT) + "."))) {
                    return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
                }
            }
        }
        throw new SyncServer.SoapFault("No update " + name + " in " + dir);
    }

    // ---------------------------------------------------------------- uploads

    /**
     * A zipped transaction XML: checked against its length, unpacked, its records' keys checked
     * against what was received before, then kept under uploads/<salesrep>/<table>/.
     */
    private String receiveTxnFile(Map<String, String> p) throws IOException {
        byte[] zip = decode(p, "bytFileB64string");
        long declared = parseLong(p.get("lngFileLenght"));
        if (declared != zip.length) {
            return "File length mismatch: received " + zip.length + " of " + declared + " bytes";
        }
        String xmlName = null;
        byte[] xml = null;
        ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(zip));
        ZipEntry ze;
        while ((ze = zin.getNextEntry()) != null) {
            if (!ze.isDirectory() && xml == null) {
                xmlName = ze.getName();
                xml = SyncServer.readAll(zin);
            }
        }
        zin.close();
        if (xml == null) {
            return "Invalid zip file: no entry";
        }
        List<Map<String, String>> records;
        try {
            records = records(xml);
        } catch (Exception e) {
            return "Invalid XML in " + xmlName + ": " + e.getMessage();
        }
        String table = p.get("strTableName") == null || p.get("strTableName").isEmpty() ? "UNKNOWN" : p.get("strTableName");
        String salesrep = nz(p.get("strSalesRepCode")).trim();
        if (salesrep.isEmpty() && !records.isEmpty()) {
            salesrep = nz(records.get(0).get("salesrep_code")).trim();
        }
        if (salesrep.isEmpty()) {
            salesrep = "unknown";
        }
        String key = records.isEmpty() ? "" : txnKey(table, records.get(0));
        File index = new File(store.uploadsDir(), "received.csv");
        if (!key.isEmpty()) {
            for (Map<String, String> r : store.records("uploads/received.csv")) {
                if (table.equalsIgnoreCase(r.get("table_name")) && key.equals(r.get("txn_key"))
                        && salesrep.equalsIgnoreCase(nz(r.get("salesrep_code")))) {
                    keepFile(new File(store.uploadsDir(), safe(salesrep) + "/" + safe(table) + "/duplicates"), p.get("strZipFileName"), zip);
                    return "Duplicate Record";
                }
            }
        }
        File dir = new File(store.uploadsDir(), safe(salesrep) + "/" + safe(table));
        File zipFile = keepFile(dir, p.get("strZipFileName") == null ? xmlName + ".zip" : p.get("strZipFileName"), zip);
        keepFile(dir, xmlName, xml);
        appendCsv(index, new String[]{"time", "salesrep_code", "table_name", "txn_key", "records", "file"},
                now(), salesrep, table, key, String.valueOf(records.size()),
                store.uploadsDir().toPath().relativize(zipFile.toPath()).toString());
        return "True";
    }

    /** The element records of the uploaded XML: each element with attributes, as a map. */
    private static List<Map<String, String>> records(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        collect(doc.getDocumentElement(), out, true);
        return out;
    }

    private static void collect(Element e, List<Map<String, String>> out, boolean root) {
        NamedNodeMap attrs = e.getAttributes();
        if (!root && attrs.getLength() > 0) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (int i = 0; i < attrs.getLength(); i++) {
                m.put(attrs.item(i).getNodeName().toLowerCase(Locale.ROOT), attrs.item(i).getNodeValue());
            }
            out.add(m);
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                collect((Element) n, out, false);
            }
        }
    }

    /** The transaction number of a header record (txn_no, or the table's own key; a lead answer's with its question). */
    private static String txnKey(String table, Map<String, String> rec) {
        for (String k : new String[]{"txn_no", "dn_no", "visit_id", "msg_code"}) {
            String v = rec.get(k);
            if (v != null && !v.trim().isEmpty()) {
                // lead survey answers come one a file under their survey's number
                return "TBL_TXN_LEAD_ANS".equalsIgnoreCase(table) ? v.trim() + "/" + nz(rec.get("ques_code")).trim() : v.trim();
            }
        }
        return "";
    }

    /** For each transaction type, the highest running number received from the salesrep. */
    private String latestTxnNo(Map<String, String> u) throws IOException {
        Map<String, Long> max = new HashMap<String, Long>();
        Pattern tail = Pattern.compile("(\\d+)$");
        for (Map<String, String> r : store.records("uploads/received.csv")) {
            if (!nz(u.get("salesrep_code")).trim().equalsIgnoreCase(nz(r.get("salesrep_code")).trim())) {
                continue;
            }
            for (String[] type : TXN_TYPES) {
                if (type[1].equalsIgnoreCase(nz(r.get("table_name")))) {
                    Matcher m = tail.matcher(nz(r.get("txn_key")));
                    if (m.find()) {
                        String digits = m.group(1);
                        // A visit number is the date and then an 8-digit running number.
                        if (type[0].equals("VISIT") && digits.length() > 8) {
                            digits = digits.substring(digits.length() - 8);
                        }
                        if (digits.length() > 18) {
                            digits = digits.substring(digits.length() - 18);
                        }
                        long n = Long.parseLong(digits);
                        Long old = max.get(type[0]);
                        if (old == null || n > old) {
                            max.put(type[0], n);
                        }
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String[] type : TXN_TYPES) {
            sb.append(type[0]);
            if (max.containsKey(type[0])) {
                sb.append(max.get(type[0]));
            }
            sb.append(':');
        }
        return sb.toString();
    }

    private String receiveDb(Map<String, String> p) throws IOException {
        byte[] zip = decode(p, "bytFileB64string");
        long declared = parseLong(p.get("lngFileLenght"));
        if (declared != zip.length) {
            return "File length mismatch: received " + zip.length + " of " + declared + " bytes";
        }
        return keep("db", p.get("strZipFileName"), zip);
    }

    private String keep(String folder, String name, byte[] data) throws IOException {
        keepFile(new File(store.uploadsDir(), folder), name, data);
        return "True";
    }

    /** Writes data under dir with a safe form of name; an existing name gets a number added. */
    private static File keepFile(File dir, String name, byte[] data) throws IOException {
        dir.mkdirs();
        String base = safe(name == null || name.isEmpty() ? "upload.bin" : name);
        File f = new File(dir, base);
        int dot = base.lastIndexOf('.');
        for (int i = 1; f.exists(); i++) {
            f = new File(dir, dot > 0 ? base.substring(0, dot) + "_" + i + base.substring(dot) : base + "_" + i);
        }
        FileOutputStream fos = new FileOutputStream(f);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return f;
    }

    private static String safe(String name) {
        String s = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return s.replaceAll("^\\.+", "_");
    }

    private String customerGps(Map<String, String> p) throws IOException {
        String salesrep = nz(p.get("strSalesrepCode")).trim();
        appendCsv(new File(store.uploadsDir(), safe(salesrep.isEmpty() ? "unknown" : salesrep) + "/customer-gps.csv"),
                new String[]{"time", "cust_code", "latitude", "longitude", "gps_date"},
                now(), p.get("strCustCode"), p.get("strLagtitude"), p.get("strLongitude"), p.get("dGPSDate"));
        return "true";
    }

    private String pushToken(Map<String, String> p) throws IOException {
        appendCsv(new File(store.uploadsDir(), "push-tokens.csv"),
                new String[]{"time", "salesrep_code", "team_code", "device_token", "device_name", "device_version", "device_id", "device_type"},
                now(), p.get("strSalesrepCode"), p.get("strTeamCode"), p.get("strDeviceToken"), p.get("strDeviceName"),
                p.get("strDeviceVersion"), p.get("strDeviceId"), p.get("strDeviceType"));
        return "True";
    }

    private String verifyManager(Map<String, String> p) throws IOException {
        String id = nz(p.get("strUserID")).trim(), pwd = nz(p.get("strPassword"));
        for (Map<String, String> u : store.records("users.csv")) {
            if (id.equalsIgnoreCase(nz(u.get("user_id")).trim()) && pwd.equals(u.get("password"))
                    && "Y".equalsIgnoreCase(nz(u.get("manager")).trim())) {
                return "true";
            }
        }
        return "false";
    }

    private String sendEmail(Map<String, String> p) throws IOException, SyncServer.SoapFault {
        Map<String, String> u = user(p, "strSalesRepCode", "strMobileCode", "strPwd");
        String mail = "To: " + nz(p.get("strEmail")) + "\nFrom: " + u.get("salesrep_code") + "\nTransaction: "
                + nz(p.get("strTxnNo")) + "\nTime: " + now() + "\n";
        keepFile(new File(store.uploadsDir(), "mail"), "mail_" + nz(p.get("strTxnNo")) + ".txt", mail.getBytes(StandardCharsets.UTF_8));
        return "true";
    }

    // ---------------------------------------------------------------- time and sync log

    private String compareDatetime(String format, String pda) throws IOException, SyncServer.SoapFault {
        Date device = parseDeviceTime(pda, format);
        if (device == null) {
            throw new SyncServer.SoapFault("Cannot read the device time '" + pda + "'");
        }
        long tolerance = Long.parseLong(store.setting("clock_tolerance_minutes", "30")) * 60000L;
        return Math.abs(System.currentTimeMillis() - device.getTime()) <= tolerance ? "True" : "False";
    }

    private static Date parseDeviceTime(String text, String format) {
        String[] patterns = {"d MMM yyyy HH:mm:ss 'GMT'", javaFormat(format), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                if (pattern.endsWith("'GMT'")) {
                    f.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                f.setLenient(false);
                return f.parse(text.trim());
            } catch (ParseException | IllegalArgumentException e) {
                // try the next form
            }
        }
        return null;
    }

    /** A .NET date format (as the app sends) in SimpleDateFormat letters. */
    private static String javaFormat(String net) {
        String s = net.isEmpty() ? "yyyy/MM/dd H:mm:ss" : net;
        return s.replace("tt", "a").replace("fff", "SSS").replace("dddd", "EEEE").replace("ddd", "EEE");
    }

    private static String format(Date d, String netFormat) {
        return new SimpleDateFormat(javaFormat(netFormat), Locale.US).format(d);
    }

    private String syncLog(String method, Map<String, String> p) throws IOException {
        appendCsv(new File(store.uploadsDir(), "sync-log.csv"),
                new String[]{"time", "call", "salesrep_code", "action", "table_name", "version", "start_date", "end_date"},
                now(), method.equals("ADM_Sync_Insert") ? "START" : "END", p.get("salesrep_code"), p.get("action"),
                p.get("table_name"), p.get("version"), p.get("start_date"), p.get("end_date"));
        return "True";
    }

    // ---------------------------------------------------------------- helpers

    private static void appendCsv(File f, String[] header, String... values) throws IOException {
        f.getParentFile().mkdirs();
        boolean fresh = !f.exists();
        Writer w = new OutputStreamWriter(new FileOutputStream(f, true), StandardCharsets.UTF_8);
        try {
            if (fresh) {
                w.write(DataStore.csvLine(header));
            }
            w.write(DataStore.csvLine(values));
        } finally {
            w.close();
        }
    }

    private String required(String key, String missing) throws IOException, SyncServer.SoapFault {
        String v = store.settings().getProperty(key);
        if (v == null) {
            throw new SyncServer.SoapFault(missing);
        }
        return v.trim();
    }

    private static byte[] decode(Map<String, String> p, String name) throws IOException {
        String v = p.get(name);
        if (v == null) {
            throw new IOException("No " + name + " sent");
        }
        try {
            return Base64.getMimeDecoder().decode(v);
        } catch (IllegalArgumentException e) {
            throw new IOException(name + " is not Base64: " + e.getMessage());
        }
    }

    private static String text(Map<String, String> p, String name) {
        return nz(p.get(name));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(nz(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

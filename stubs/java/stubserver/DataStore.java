/*
 * Part of the sync server stand-in (stubs/): a small working replacement for the app's SOAP sync
 * server, which cannot be had. This class is its store: plain files in one data folder that a
 * person can read and edit while the server runs (each file is read again when it changes).
 *
 *   server.properties      settings: port, server versions (version.<Application>), key values
 *                          (key.<strKey>), clock tolerance, connection details
 *   users.csv              user_id,password,salesrep_code,mobile_id,mobile_pwd,manager
 *   stock.csv              plant_code,sloc_code,prd_code,avai_stock (live stock the app asks for)
 *   tables/<TABLE>.csv     one master table each; the first line is the column list, each column
 *                          "name" or "name:type" (type as varchar(50), int, decimal(18,4),
 *                          datetime, ...; plain "name" means varchar(100); the comma inside a
 *                          type's brackets does not split the line); then one row a line.
 *                          TBL_ADM_MASTER_LIST_ANDROID.csv lists the tables the app downloads
 *                          (table_code, view_name, sql with %slsrepcode, category, ...).
 *                          In a value, {server} stands for the server's own address as the app
 *                          reached it (e.g. http://127.0.0.1:8765) and {today}, {today+N},
 *                          {today-N} for a date counted from the day of the call (yyyy-MM-dd);
 *                          {today:M}, {today-31:yyyy-MM} give it in the pattern after the colon.
 *                          TBL_MST_PRESALES_TO also answers GetTODetail (one transfer order).
 *   files/                 files served by GET /files/... (images, documents) and DownloadFile
 *   updates/               application updates returned by GetUpdate
 *   uploads/               written by the server: every uploaded file, kept to be read back
 *
 * CSV: comma separated, "double quotes" around a value holding a comma, quote or line break
 * ("" inside for a quote); an empty value is NULL; lines starting with # are comments.
 *
 * The SELECTs the app sends run in H2 (query): an in-memory database in SQL Server mode, text
 * compared without regard to case, that holds the tables the statement names, typed as their files say.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DataStore {

    /** One column: its name and the SQL type the app's table is created with. */
    static final class Column {
        final String name;
        final String format;
        final String length;
        final String scale;

        Column(String name, String format, String length, String scale) {
            this.name = name;
            this.format = format;
            this.length = length;
            this.scale = scale;
        }
    }

    /** A table of the store: columns and rows (null for an empty value). */
    static final class Table {
        final String name;
        final List<Column> columns;
        final List<String[]> rows;
        final long lastModified;

        Table(String name, List<Column> columns, List<String[]> rows, long lastModified) {
            this.name = name;
            this.columns = columns;
            this.rows = rows;
            this.lastModified = lastModified;
        }

        /** The table with each value passed through the given rendering. */
        Table map(java.util.function.UnaryOperator<String> render) {
            List<String[]> out = new ArrayList<String[]>(rows.size());
            for (String[] row : rows) {
                String[] r = new String[row.length];
                for (int i = 0; i < row.length; i++) {
                    r[i] = render.apply(row[i]);
                }
                out.add(r);
            }
            return new Table(name, columns, out, lastModified);
        }

        int indexOf(String column) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).name.equalsIgnoreCase(column)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** The answer to a query: the table of its first column, its columns (with their types) and rows. */
    static final class Result {
        final String table;
        final List<Column> columns;
        final List<String[]> rows;

        Result(String table, List<Column> columns, List<String[]> rows) {
            this.table = table;
            this.columns = columns;
            this.rows = rows;
        }
    }

    private static final Pattern TYPE = Pattern.compile("\\s*([A-Za-z]+)\\s*(?:\\(\\s*(\\d+|max)\\s*(?:,\\s*(\\d+)\\s*)?\\))?\\s*");

    final File dir;
    private final Map<String, Table> cache = new HashMap<String, Table>();
    private final Map<String, List<String[]>> csvCache = new HashMap<String, List<String[]>>();
    private final Map<String, Long> csvStamp = new HashMap<String, Long>();
    private Properties settings;
    private long settingsStamp = -1;

    DataStore(File dir) {
        this.dir = dir;
    }

    File tablesDir() {
        return new File(dir, "tables");
    }

    File filesDir() {
        return new File(dir, "files");
    }

    File uploadsDir() {
        return new File(dir, "uploads");
    }

    /** The settings of server.properties (read again when the file changes). */
    synchronized Properties settings() throws IOException {
        File f = new File(dir, "server.properties");
        long stamp = f.exists() ? f.lastModified() : 0;
        if (settings == null || stamp != settingsStamp) {
            Properties p = new Properties();
            if (f.exists()) {
                InputStream is = Files.newInputStream(f.toPath());
                try {
                    p.load(is);
                } finally {
                    is.close();
                }
            }
            settings = p;
            settingsStamp = stamp;
        }
        return settings;
    }

    String setting(String key, String def) throws IOException {
        String v = settings().getProperty(key);
        return v == null ? def : v.trim();
    }

    /** A table of tables/, by name (case as in the file name or any case). */
    synchronized Table table(String name) throws IOException {
        File f = tableFile(name);
        if (f == null) {
            throw new IOException("No table " + name + " in " + tablesDir());
        }
        String key = f.getName();
        Table t = cache.get(key);
        if (t == null || t.lastModified != f.lastModified()) {
            t = loadTable(f);
            cache.put(key, t);
        }
        return t;
    }

    /**
     * Runs sql in a new in-memory H2 database holding each table of the store that it names, the
     * values passed through render first. A column taken from a table keeps its type there.
     */
    Result query(String sql, UnaryOperator<String> render) throws IOException {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
                + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE")) {
            Map<String, Table> tables = new TreeMap<String, Table>(String.CASE_INSENSITIVE_ORDER);
            Matcher word = Pattern.compile("\\w+").matcher(sql);
            while (word.find()) {
                if (!tables.containsKey(word.group()) && hasTable(word.group())) {
                    Table t = table(word.group());
                    tables.put(t.name, t);
                    StringBuilder create = new StringBuilder(), marks = new StringBuilder();
                    for (Column col : t.columns) {
                        create.append(create.length() == 0 ? "" : ",").append('"').append(col.name).append("\" ").append(col.format)
                                .append(col.format.endsWith("char") ? "(" + col.length + ")" : "")
                                .append(col.format.equals("decimal") || col.format.equals("numeric") ? "(" + col.length + "," + col.scale + ")" : "");
                        marks.append(marks.length() == 0 ? "?" : ",?");
                    }
                    c.createStatement().execute("CREATE TABLE \"" + t.name + "\" (" + create + ")");
                    PreparedStatement insert = c.prepareStatement("INSERT INTO \"" + t.name + "\" VALUES (" + marks + ")");
                    for (String[] row : t.rows) {
                        for (int i = 0; i < row.length; i++) {
                            insert.setString(i + 1, render.apply(row[i]));
                        }
                        insert.executeUpdate();
                    }
                }
            }
            ResultSet rs = c.createStatement().executeQuery(sql);
            ResultSetMetaData md = rs.getMetaData();
            List<Column> columns = new ArrayList<Column>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                Table t = tables.get(md.getTableName(i));
                Column col = t == null ? null : t.columns.get(t.indexOf(md.getColumnName(i)));
                columns.add(col == null ? new Column(md.getColumnLabel(i), md.getColumnTypeName(i).toLowerCase(Locale.ROOT),
                        String.valueOf(md.getPrecision(i)), String.valueOf(md.getScale(i)))
                        : new Column(md.getColumnLabel(i), col.format, col.length, col.scale));
            }
            List<String[]> rows = new ArrayList<String[]>();
            while (rs.next()) {
                String[] row = new String[columns.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return new Result(columns.isEmpty() ? "" : md.getTableName(1), columns, rows);
        } catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }

    boolean hasTable(String name) {
        return tableFile(name) != null;
    }

    private File tableFile(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_]+")) {
            return null;
        }
        File f = new File(tablesDir(), name + ".csv");
        if (f.exists()) {
            return f;
        }
        File[] all = tablesDir().listFiles();
        if (all != null) {
            for (File g : all) {
                if (g.getName().equalsIgnoreCase(name + ".csv")) {
                    return g;
                }
            }
        }
        return null;
    }

    private static Table loadTable(File f) throws IOException {
        String name = f.getName().substring(0, f.getName().length() - 4);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // The column line comes first (after any # comment lines); a type's "(18,2)" is not split.
        int start = 0;
        while (start < text.length() && (text.charAt(start) == '#' || text.charAt(start) == '\n' || text.charAt(start) == '\r')) {
            int nl = text.indexOf('\n', start);
            start = nl < 0 ? text.length() : nl + 1;
        }
        int end = text.indexOf('\n', start);
        String head = end < 0 ? text.substring(start) : text.substring(start, end);
        if (head.trim().isEmpty()) {
            throw new IOException(f + ": no column line");
        }
        List<Column> columns = new ArrayList<Column>();
        int depth = 0, from = 0;
        head = head.replace("\r", "");
        for (int i = 0; i <= head.length(); i++) {
            char c = i < head.length() ? head.charAt(i) : ',';
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) {
                columns.add(parseColumn(f, head.substring(from, i).replace("\"", "").trim()));
                from = i + 1;
            }
        }
        List<String[]> lines = parseCsv(end < 0 ? "" : text.substring(end + 1));
        lines.add(0, null);
        List<String[]> rows = new ArrayList<String[]>();
        for (int i = 1; i < lines.size(); i++) {
            String[] cells = lines.get(i);
            if (cells.length > columns.size()) {
                throw new IOException(f + ": row " + i + " has " + cells.length + " values for "
                        + columns.size() + " columns");
            }
            String[] row = new String[columns.size()];
            System.arraycopy(cells, 0, row, 0, cells.length);
            rows.add(row);
        }
        return new Table(name, columns, rows, f.lastModified());
    }

    private static Column parseColumn(File f, String spec) throws IOException {
        String colName = spec;
        String type = "varchar(100)";
        int colon = spec.indexOf(':');
        if (colon >= 0) {
            colName = spec.substring(0, colon);
            type = spec.substring(colon + 1);
        }
        colName = colName.trim();
        if (!colName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IOException(f + ": bad column name '" + colName + "'");
        }
        Matcher m = TYPE.matcher(type);
        if (!m.matches()) {
            throw new IOException(f + ": bad type '" + type + "' of column " + colName);
        }
        String format = m.group(1).toLowerCase(Locale.ROOT);
        String length = m.group(2);
        String scale = m.group(3);
        if ("max".equalsIgnoreCase(length)) {
            length = "4000";
        }
        if (length == null) {
            if (format.endsWith("char")) length = "100";
            else if (format.equals("int")) length = "10";
            else if (format.equals("bigint")) length = "19";
            else if (format.equals("smallint")) length = "5";
            else if (format.equals("decimal") || format.equals("numeric")) length = "18";
            else if (format.equals("float") || format.equals("real")) length = "53";
            else if (format.equals("datetime")) length = "23";
            else if (format.equals("date")) length = "10";
            else if (format.equals("bit")) length = "1";
            else length = "100";
        }
        if (scale == null) {
            if (format.equals("decimal") || format.equals("numeric")) scale = "4";
            else if (format.equals("datetime")) scale = "3";
            else scale = "0";
        }
        return new Column(colName, format, length, scale);
    }

    /** Rows of a plain CSV file of the data folder (first line: column names), as maps. */
    synchronized List<Map<String, String>> records(String fileName) throws IOException {
        File f = new File(dir, fileName);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        if (!f.exists()) {
            return out;
        }
        Long stamp = csvStamp.get(fileName);
        List<String[]> lines = csvCache.get(fileName);
        if (lines == null || stamp == null || stamp.longValue() != f.lastModified()) {
            lines = parseCsv(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            csvCache.put(fileName, lines);
            csvStamp.put(fileName, f.lastModified());
        }
        if (lines.isEmpty()) {
            return out;
        }
        String[] head = lines.get(0);
        for (int i = 1; i < lines.size(); i++) {
            Map<String, String> rec = new HashMap<String, String>();
            String[] cells = lines.get(i);
            for (int c = 0; c < head.length; c++) {
                rec.put(head[c].trim().toLowerCase(Locale.ROOT), c < cells.length ? cells[c] : null);
            }
            out.add(rec);
        }
        return out;
    }

    /** Parses CSV text into lines of cells; an empty unquoted cell is null. */
    static List<String[]> parseCsv(String text) {
        List<String[]> lines = new ArrayList<String[]>();
        List<String> cells = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false, wasQuoted = false, lineStart = true, comment = false;
        int n = text.length();
        for (int i = 0; i <= n; i++) {
            char c = i < n ? text.charAt(i) : '\n';
            if (comment) {
                if (c == '\n') {
                    comment = false;
                    lineStart = true;
                }
                continue;
            }
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < n && text.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else if (i < n) {
                    cell.append(c);
                }
                continue;
            }
            if (lineStart && c == '#') {
                comment = true;
                continue;
            }
            if (c == '\r') {
                continue;
            }
            if (c == '"' && cell.length() == 0) {
                quoted = true;
                wasQuoted = true;
                lineStart = false;
            } else if (c == ',' || c == '\n') {
                cells.add(cell.length() == 0 && !wasQuoted ? null : cell.toString());
                cell.setLength(0);
                wasQuoted = false;
                if (c == '\n') {
                    boolean blank = cells.size() == 1 && cells.get(0) == null;
                    if (!blank) {
                        lines.add(cells.toArray(new String[0]));
                    }
                    cells.clear();
                    lineStart = true;
                } else {
                    lineStart = false;
                }
            } else {
                cell.append(c);
                lineStart = false;
            }
        }
        return lines;
    }

    /** One CSV line for the given values (quoted where needed); null is written empty. */
    static String csvLine(String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            String v = values[i];
            if (v == null) {
                continue;
            }
            if (v.isEmpty() || v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0
                    || v.indexOf('\r') >= 0 || v.startsWith("#")) {
                sb.append('"').append(v.replace("\"", "\"\"")).append('"');
            } else {
                sb.append(v);
            }
        }
        return sb.append('\n').toString();
    }
}

/*
 * Part of the sync server stand-in (stubs/). Runs the SELECT statements the app sends with its
 * downloads (strSQL, taken from the master list's sql column) against the tables of the store.
 * It understands the subset those statements use:
 *
 *   SELECT [DISTINCT] * | col [AS name], ... FROM table [alias]
 *     [WHERE cond] [ORDER BY col [ASC|DESC], ...]
 *
 * where cond joins, with AND / OR / NOT and parentheses, comparisons (= <> != < > <= >=) of
 * columns and 'text' or number literals, col [NOT] IN (...), col [NOT] LIKE '...', col IS [NOT]
 * NULL; columns may be written alias.col or [col] and wrapped in UPPER, LOWER, TRIM, RTRIM or
 * LTRIM. Text compares without regard to case or trailing blanks; numbers compare as numbers.
 * Anything else is refused with a message naming what was not understood.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

final class TableQuery {

    /** The answer to a query: its columns (with their types) and rows. */
    static final class Result {
        final String table;
        final List<DataStore.Column> columns;
        final List<String[]> rows;

        Result(String table, List<DataStore.Column> columns, List<String[]> rows) {
            this.table = table;
            this.columns = columns;
            this.rows = rows;
        }
    }

    private interface Operand {
        String value(DataStore.Table t, String[] row);

        /** Whether the operand is a number (a number literal or a numeric column). */
        boolean numeric(DataStore.Table t);
    }

    private interface Cond {
        /** TRUE, FALSE or null for unknown (a NULL in a comparison). */
        Boolean test(DataStore.Table t, String[] row);
    }

    private final List<String> tokens;
    private int pos;

    private boolean distinct;
    private final List<String> selectNames = new ArrayList<String>();
    private final List<String> selectAliases = new ArrayList<String>();
    private String table;
    private String alias;
    private Cond where;
    private final List<String> orderBy = new ArrayList<String>();
    private final List<Boolean> orderDesc = new ArrayList<Boolean>();

    private TableQuery(String sql) throws IOException {
        tokens = tokenize(sql);
        parse();
    }

    /** The table named in the FROM clause of sql. */
    static String tableOf(String sql) throws IOException {
        return new TableQuery(sql).table;
    }

    /** Runs sql against the store, its values passed through render first. */
    static Result run(DataStore store, String sql, java.util.function.UnaryOperator<String> render) throws IOException {
        TableQuery q = new TableQuery(sql);
        return q.execute(store.table(q.table).map(render));
    }

    private Result execute(DataStore.Table t) throws IOException {
        List<DataStore.Column> cols = new ArrayList<DataStore.Column>();
        List<Integer> idx = new ArrayList<Integer>();
        if (selectNames.isEmpty()) {
            for (int i = 0; i < t.columns.size(); i++) {
                cols.add(t.columns.get(i));
                idx.add(i);
            }
        } else {
            for (int i = 0; i < selectNames.size(); i++) {
                int c = column(t, selectNames.get(i));
                DataStore.Column src = t.columns.get(c);
                String name = selectAliases.get(i) == null ? src.name : selectAliases.get(i);
                cols.add(new DataStore.Column(name, src.format, src.length, src.scale));
                idx.add(c);
            }
        }
        List<String[]> matched = new ArrayList<String[]>();
        for (String[] row : t.rows) {
            if (where == null || Boolean.TRUE.equals(where.test(t, row))) {
                matched.add(row);
            }
        }
        if (!orderBy.isEmpty()) {
            final int[] keys = new int[orderBy.size()];
            final boolean[] nums = new boolean[keys.length];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = column(t, orderBy.get(i));
                nums[i] = isNumeric(t.columns.get(keys[i]));
            }
            Collections.sort(matched, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    for (int i = 0; i < keys.length; i++) {
                        int r = compareValues(a[keys[i]], b[keys[i]], nums[i]);
                        if (r != 0) {
                            return orderDesc.get(i) ? -r : r;
                        }
                    }
                    return 0;
                }
            });
        }
        List<String[]> out = new ArrayList<String[]>();
        Set<String> seen = new LinkedHashSet<String>();
        for (String[] row : matched) {
            String[] r = new String[idx.size()];
            for (int i = 0; i < r.length; i++) {
                r[i] = row[idx.get(i)];
            }
            if (distinct && !seen.add(String.join("\u0001", nullsAsMarks(r)).toLowerCase(Locale.ROOT))) {
                continue;
            }
            out.add(r);
        }
        return new Result(t.name, cols, out);
    }

    private static String[] nullsAsMarks(String[] r) {
        String[] s = new String[r.length];
        for (int i = 0; i < r.length; i++) {
            s[i] = r[i] == null ? "\u0000" : r[i];
        }
        return s;
    }

    private int column(DataStore.Table t, String ref) throws IOException {
        int c = t.indexOf(ref);
        if (c < 0) {
            throw new IOException("Invalid column name '" + ref + "' of " + t.name);
        }
        return c;
    }

    // ---------------------------------------------------------------- parsing

    private static List<String> tokenize(String sql) throws IOException {
        List<String> out = new ArrayList<String>();
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder("'");
                i++;
                while (true) {
                    if (i >= n) throw new IOException("Unclosed quote in: " + sql);
                    char d = sql.charAt(i++);
                    if (d == '\'') {
                        if (i < n && sql.charAt(i) == '\'') {
                            sb.append('\'');
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(d);
                    }
                }
                out.add(sb.toString());
            } else if (c == '[') {
                int j = sql.indexOf(']', i);
                if (j < 0) throw new IOException("Unclosed [ in: " + sql);
                out.add(sql.substring(i + 1, j));
                i = j + 1;
            } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#') {
                int j = i + 1;
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'
                        || sql.charAt(j) == '.')) {
                    j++;
                }
                out.add(sql.substring(i, j));
                i = j;
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                int j = i + 1;
                while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) {
                    j++;
                }
                out.add("#" + sql.substring(i, j));
                i = j;
            } else if (i + 1 < n && (sql.startsWith("<=", i) || sql.startsWith(">=", i)
                    || sql.startsWith("<>", i) || sql.startsWith("!=", i))) {
                out.add(sql.substring(i, i + 2));
                i += 2;
            } else if ("=<>(),*;".indexOf(c) >= 0) {
                out.add(String.valueOf(c));
                i++;
            } else {
                throw new IOException("Unexpected '" + c + "' in: " + sql);
            }
        }
        while (!out.isEmpty() && out.get(out.size() - 1).equals(";")) {
            out.remove(out.size() - 1);
        }
        return out;
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean isWord(String w) {
        return peek().equalsIgnoreCase(w);
    }

    private boolean accept(String w) {
        if (isWord(w)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String w) throws IOException {
        if (!accept(w)) {
            throw new IOException("Expected " + w + " at '" + peek() + "' in: " + String.join(" ", tokens));
        }
    }

    private String identifier() throws IOException {
        String t = peek();
        if (t.isEmpty() || t.startsWith("'") || t.startsWith("#") || !Character.isLetter(t.charAt(0)) && t.charAt(0) != '_') {
            throw new IOException("Expected a name at '" + t + "' in: " + String.join(" ", tokens));
        }
        pos++;
        return t;
    }

    /** A column reference without its alias prefix. */
    private String columnRef() throws IOException {
        String id = identifier();
        int dot = id.lastIndexOf('.');
        return dot >= 0 ? id.substring(dot + 1) : id;
    }

    private static final Set<String> RESERVED = new LinkedHashSet<String>(java.util.Arrays.asList(
            "where", "order", "group", "inner", "left", "join", "on", "union"));

    private void parse() throws IOException {
        expect("SELECT");
        distinct = accept("DISTINCT");
        if (accept("*")) {
            // every column
        } else {
            do {
                selectNames.add(columnRef());
                if (accept("AS")) {
                    selectAliases.add(identifier());
                } else {
                    selectAliases.add(null);
                }
            } while (accept(","));
        }
        expect("FROM");
        table = identifier();
        if (table.indexOf('.') >= 0) {
            table = table.substring(table.lastIndexOf('.') + 1);
        }
        if (accept("AS")) {
            alias = identifier();
        } else if (!peek().isEmpty() && Character.isLetter(peek().charAt(0))
                && !RESERVED.contains(peek().toLowerCase(Locale.ROOT))) {
            alias = identifier();
        }
        if (accept("WHERE")) {
            where = orCond();
        }
        if (accept("ORDER")) {
            expect("BY");
            do {
                orderBy.add(columnRef());
                if (accept("DESC")) {
                    orderDesc.add(Boolean.TRUE);
                } else {
                    accept("ASC");
                    orderDesc.add(Boolean.FALSE);
                }
            } while (accept(","));
        }
        if (pos < tokens.size()) {
            throw new IOException("Not understood from '" + peek() + "' in: " + String.join(" ", tokens));
        }
    }

    private Cond orCond() throws IOException {
        final Cond first = andCond();
        if (!isWord("OR")) {
            return first;
        }
        final List<Cond> parts = new ArrayList<Cond>();
        parts.add(first);
        while (accept("OR")) {
            parts.add(andCond());
        }
        return new Cond() {
            public Boolean test(DataStore.Table t, String[] row) {
                boolean unknown = false;
                for (Cond c : parts) {
                    Boolean b = c.test(t, row);
                    if (Boolean.TRUE.equals(b)) return Boolean.TRUE;
                    if (b == null) unknown = true;
                }
                return unknown ? null : Boolean.FALSE;
            }
        };
    }

    private Cond andCond() throws IOException {
        final Cond first = notCond();
        if (!isWord("AND")) {
            return first;
        }
        final List<Cond> parts = new ArrayList<Cond>();
        parts.add(first);
        while (accept("AND")) {
            parts.add(notCond());
        }
        return new Cond() {
            public Boolean test(DataStore.Table t, String[] row) {
                boolean unknown = false;
                for (Cond c : parts) {
                    Boolean b = c.test(t, row);
                    if (Boolean.FALSE.equals(b)) return Boolean.FALSE;
                    if (b == null) unknown = true;
                }
                return unknown ? null : Boolean.TRUE;
            }
        };
    }

    private Cond notCond() throws IOException {
        if (accept("NOT")) {
            final Cond inner = notCond();
            return new Cond() {
                public Boolean test(DataStore.Table t, String[] row) {
                    Boolean b = inner.test(t, row);
                    return b == null ? null : Boolean.valueOf(!b.booleanValue());
                }
            };
        }
        if (accept("(")) {
            Cond c = orCond();
            expect(")");
            return c;
        }
        return predicate();
    }

    private Cond predicate() throws IOException {
        final Operand left = operand();
        if (accept("IS")) {
            final boolean not = accept("NOT");
            expect("NULL");
            return new Cond() {
                public Boolean test(DataStore.Table t, String[] row) {
                    boolean isNull = left.value(t, row) == null;
                    return Boolean.valueOf(not != isNull);
                }
            };
        }
        final boolean not = accept("NOT");
        if (accept("IN")) {
            expect("(");
            final List<Operand> items = new ArrayList<Operand>();
            do {
                items.add(operand());
            } while (accept(","));
            expect(")");
            return new Cond() {
                public Boolean test(DataStore.Table t, String[] row) {
                    String v = left.value(t, row);
                    if (v == null) return null;
                    for (Operand o : items) {
                        String w = o.value(t, row);
                        boolean num = left.numeric(t) || o.numeric(t);
                        if (w != null && compareValues(v, w, num) == 0) return Boolean.valueOf(!not);
                    }
                    return Boolean.valueOf(not);
                }
            };
        }
        if (accept("LIKE")) {
            final Operand right = operand();
            return new Cond() {
                public Boolean test(DataStore.Table t, String[] row) {
                    String v = left.value(t, row), p = right.value(t, row);
                    if (v == null || p == null) return null;
                    return Boolean.valueOf(not != likePattern(p).matcher(v).matches());
                }
            };
        }
        if (not) {
            throw new IOException("Expected IN or LIKE after NOT at '" + peek() + "'");
        }
        final String op = peek();
        if (!op.equals("=") && !op.equals("<>") && !op.equals("!=") && !op.equals("<")
                && !op.equals(">") && !op.equals("<=") && !op.equals(">=")) {
            throw new IOException("Expected a comparison at '" + op + "' in: " + String.join(" ", tokens));
        }
        pos++;
        final Operand right = operand();
        return new Cond() {
            public Boolean test(DataStore.Table t, String[] row) {
                String a = left.value(t, row), b = right.value(t, row);
                if (a == null || b == null) return null;
                int r = compareValues(a, b, left.numeric(t) || right.numeric(t));
                switch (op) {
                    case "=": return Boolean.valueOf(r == 0);
                    case "<>":
                    case "!=": return Boolean.valueOf(r != 0);
                    case "<": return Boolean.valueOf(r < 0);
                    case ">": return Boolean.valueOf(r > 0);
                    case "<=": return Boolean.valueOf(r <= 0);
                    default: return Boolean.valueOf(r >= 0);
                }
            }
        };
    }

    private Operand operand() throws IOException {
        String t = peek();
        if (t.startsWith("'")) {
            pos++;
            final String text = t.substring(1);
            return new Operand() {
                public String value(DataStore.Table tb, String[] row) {
                    return text;
                }

                public boolean numeric(DataStore.Table tb) {
                    return false;
                }
            };
        }
        if (t.startsWith("#")) {
            pos++;
            final String num = t.substring(1);
            return new Operand() {
                public String value(DataStore.Table tb, String[] row) {
                    return num;
                }

                public boolean numeric(DataStore.Table tb) {
                    return true;
                }
            };
        }
        if (t.equalsIgnoreCase("NULL")) {
            pos++;
            return new Operand() {
                public String value(DataStore.Table tb, String[] row) {
                    return null;
                }

                public boolean numeric(DataStore.Table tb) {
                    return false;
                }
            };
        }
        final String fn = t.toUpperCase(Locale.ROOT);
        if (pos + 1 < tokens.size() && tokens.get(pos + 1).equals("(")
                && (fn.equals("UPPER") || fn.equals("LOWER") || fn.equals("TRIM") || fn.equals("RTRIM") || fn.equals("LTRIM"))) {
            pos += 2;
            final Operand inner = operand();
            expect(")");
            return new Operand() {
                public String value(DataStore.Table tb, String[] row) {
                    String v = inner.value(tb, row);
                    if (v == null) return null;
                    switch (fn) {
                        case "UPPER": return v.toUpperCase(Locale.ROOT);
                        case "LOWER": return v.toLowerCase(Locale.ROOT);
                        case "TRIM": return v.trim();
                        case "RTRIM": return v.replaceAll("\\s+$", "");
                        default: return v.replaceAll("^\\s+", "");
                    }
                }

                public boolean numeric(DataStore.Table tb) {
                    return false;
                }
            };
        }
        final String col = columnRef();
        return new Operand() {
            public String value(DataStore.Table tb, String[] row) {
                int c = tb.indexOf(col);
                if (c < 0) {
                    throw new IllegalArgumentException("Invalid column name '" + col + "' of " + tb.name);
                }
                return row[c];
            }

            public boolean numeric(DataStore.Table tb) {
                int c = tb.indexOf(col);
                return c >= 0 && isNumeric(tb.columns.get(c));
            }
        };
    }

    static Pattern likePattern(String p) {
        StringBuilder sb = new StringBuilder();
        for (char c : p.toCharArray()) {
            if (c == '%') sb.append(".*");
            else if (c == '_') sb.append('.');
            else sb.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    static boolean isNumeric(DataStore.Column c) {
        return c.format.equals("int") || c.format.equals("bigint") || c.format.equals("smallint")
                || c.format.equals("tinyint") || c.format.equals("decimal") || c.format.equals("numeric")
                || c.format.equals("float") || c.format.equals("real") || c.format.equals("money")
                || c.format.equals("bit");
    }

    /**
     * Numbers as numbers when one side is numeric, otherwise text without regard to case or
     * trailing blanks; null first.
     */
    static int compareValues(String a, String b, boolean numeric) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Double x = number(a), y = number(b);
        if (numeric && x != null && y != null) {
            return Double.compare(x, y);
        }
        return a.replaceAll("\\s+$", "").compareToIgnoreCase(b.replaceAll("\\s+$", ""));
    }

    private static Double number(String s) {
        String t = s.trim();
        if (!t.matches("-?\\d+(\\.\\d+)?")) {
            return null;
        }
        return Double.valueOf(t);
    }
}

package dramerio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory table of named columns and rows of string values. Rows are made by newRow (values all
 * null, a row number from the table's running count) and only join the table through add.
 * Serializable so that a table can travel in an Intent extra.
 */
public class cls_datatable implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<String> alColumns = new ArrayList<>();
    private ArrayList<cls_datarow> alRows = new ArrayList<>();
    private String strName = "";
    private int intNextRowNo = 0;

    public cls_datatable() {
    }

    /**
     * One row: a map from column name to value. A row taken from one table may be added to another
     * of the same columns (the filters do so). Rows are told apart by identity, not by content.
     */
    public class cls_datarow extends HashMap<String, String> {

        private static final long serialVersionUID = 1L;

        private int intRowNo;

        private cls_datarow(int intRowNo) {
            this.intRowNo = intRowNo;
        }

        public String get(int intColumn) {
            return get(alColumns.get(intColumn));
        }

        /**
         * A name outside the table's columns is kept in the row too, but only the table's columns
         * are seen by index (get(int), getColumnName) and so by the XML writer and the grid sort.
         */
        public void set(String strColumn, String strValue) {
            put(strColumn, strValue);
        }

        public void set(int intColumn, String strValue) {
            put(alColumns.get(intColumn), strValue);
        }

        /** Number given by newRow, unique within the table it was made in. */
        public int getRowNo() {
            return intRowNo;
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    public void setName(String strTableName) {
        strName = strTableName;
    }

    public String getName() {
        return strName;
    }

    /** A column already present is not added twice. */
    public void addColumn(String strColumn) {
        if (!alColumns.contains(strColumn)) {
            alColumns.add(strColumn);
        }
    }

    public void addAllColumns(String[] strColumns) {
        for (String strColumn : strColumns) {
            addColumn(strColumn);
        }
    }

    public int getColumnSize() {
        return alColumns.size();
    }

    public String getColumnName(int intColumn) {
        return alColumns.get(intColumn);
    }

    /** A new empty row of this table's columns; it is not in the table until add. */
    public cls_datarow newRow() {
        return new cls_datarow(intNextRowNo++);
    }

    public void add(cls_datarow dr) {
        alRows.add(dr);
    }

    public cls_datarow getRow(int intRow) {
        return alRows.get(intRow);
    }

    public int getRowSize() {
        return alRows.size();
    }

    /** The table's own row list, in order. */
    public ArrayList<cls_datarow> getAllRows() {
        return alRows;
    }

    public cls_datarow[] getAllDatoRows() {
        return alRows.toArray(new cls_datarow[0]);
    }

    /** Rows whose value equals the condition's value in every condition column, in table order. */
    public cls_datarow[] select(HashMap<String, String> hmCondition) {
        ArrayList<cls_datarow> alFound = new ArrayList<>();
        for (cls_datarow dr : alRows) {
            boolean blnMatch = true;
            for (Map.Entry<String, String> entry : hmCondition.entrySet()) {
                String strValue = dr.get(entry.getKey());
                if (strValue == null ? entry.getValue() != null : !strValue.equals(entry.getValue())) {
                    blnMatch = false;
                    break;
                }
            }
            if (blnMatch) {
                alFound.add(dr);
            }
        }
        return alFound.toArray(new cls_datarow[0]);
    }

    /** Puts the row's values in the table row of the same row number. */
    public void update(cls_datarow dr) {
        int intIndex = indexOf(dr);
        if (intIndex >= 0 && alRows.get(intIndex) != dr) {
            alRows.get(intIndex).clear();
            alRows.get(intIndex).putAll(dr);
        }
    }

    public void remove(cls_datarow dr) {
        int intIndex = indexOf(dr);
        if (intIndex >= 0) {
            alRows.remove(intIndex);
        }
    }

    public void remove(int intRow) {
        alRows.remove(intRow);
    }

    /** Removes the rows; the columns stay. */
    public void clear() {
        alRows.clear();
    }

    /** A new table of the same name and columns holding copies of the rows. */
    public cls_datatable copy() {
        cls_datatable dt = new cls_datatable();
        dt.strName = strName;
        dt.alColumns.addAll(alColumns);
        dt.intNextRowNo = intNextRowNo;
        for (cls_datarow dr : alRows) {
            cls_datarow drCopy = dt.new cls_datarow(dr.intRowNo);
            drCopy.putAll(dr);
            dt.alRows.add(drCopy);
        }
        return dt;
    }

    private int indexOf(cls_datarow dr) {
        int intIndex = alRows.indexOf(dr);
        if (intIndex < 0) {
            for (int i = 0; i < alRows.size(); i++) {
                if (alRows.get(i).intRowNo == dr.intRowNo) {
                    return i;
                }
            }
        }
        return intIndex;
    }
}

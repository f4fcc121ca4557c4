/*
 * Holds one copied calendar entry: a source and target date, a grid position, a grid value and a
 * customer-code string. CalendarAdapter.getView splits dateFrom on "-" and reads its month part,
 * so it expects "yyyy-MM-dd".
 */
package cytevan;

public class CalendarMultiCopy {

    public String dateFrom;
    public String dateTo;

    public int gridValue;
    /**
     * Index of a cell in CalendarAdapter's dayString grid; getView compares it with the cell
     * position to mark copied dates.
     */
    public int position;

    public String strArrCopyCustCodes;

    public String getStrArrCopyCustCodes() {
        return strArrCopyCustCodes;
    }

    public void setStrArrCopyCustCodes(String strArrCopyCustCodes) {
        this.strArrCopyCustCodes = strArrCopyCustCodes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGridValue() {
        return gridValue;
    }

    public void setGridValue(int gridValue) {
        this.gridValue = gridValue;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }
}

/*
 * Holds one cell of call figures for a dashboard period: an integer tag and four call counts. Each
 * value can be read as an int or as its decimal string, and set on its own. The string getters
 * call String.valueOf on every read, so they always show the latest value set.
 */
package calroza.object;

public class CallCellItem {
    /**
     * Period key for the cell; SalesDashboardRptDBHelper fills it with a week number or a day of
     * the month.
     */
    private int intTag = 0;
    private int intCallTarget = 0;
    private int intActCall = 0;
    private int intEffCall = 0;
    private int intEffCallTarget = 0;

    /**
     * The effective-call target comes before the effective-call count here, the reverse of the
     * field order, so swapping the two arguments silently swaps the stored values.
     */
    public CallCellItem(int intTag, int intCallTarget, int intActCall, int intEffCallTarget, int intEffCall) {
        this.intTag = intTag;
        this.intCallTarget = intCallTarget;
        this.intActCall = intActCall;
        this.intEffCall = intEffCall;
        this.intEffCallTarget = intEffCallTarget;
    }

    public int getIntTag() {
        return intTag;
    }

    public String getStrTag() {
        return String.valueOf(intTag);
    }

    public void setIntTag(int intTag) {
        this.intTag = intTag;
    }

    public int getIntCallTarget() {
        return intCallTarget;
    }

    public String getStrCallTarget() {
        return String.valueOf(intCallTarget);
    }

    public void setIntCallTarget(int intCallTarget) {
        this.intCallTarget = intCallTarget;
    }

    public int getIntActCall() {
        return intActCall;
    }

    public String getStrActCall() {
        return String.valueOf(intActCall);
    }

    public void setIntActCall(int intActCall) {
        this.intActCall = intActCall;
    }

    public int getIntEffCall() {
        return intEffCall;
    }

    public String getStrEffCall() {
        return String.valueOf(intEffCall);
    }

    public void setIntEffCall(int intEffCall) {
        this.intEffCall = intEffCall;
    }

    public int getIntEffCallTarget() {
        return intEffCallTarget;
    }

    public String getStrEffCallTarget() {
        return String.valueOf(intEffCallTarget);
    }

    public void setIntEffCallTarget(int intEffCallTarget) {
        this.intEffCallTarget = intEffCallTarget;
    }
}

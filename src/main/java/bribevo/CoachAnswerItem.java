/*
 * Holds one answer option as four strings that start out empty, with getters that also parse the
 * percentage and the order index into numbers.
 */
package bribevo;

public class CoachAnswerItem {
    private String strAnsCode = "";
    private String strAnsDesc = "";
    private String strAnsPerc = "";
    private String strOrderInd = "";

    public String getStrAnsCode() {
        return strAnsCode;
    }

    public void setStrAnsCode(String strAnsCode) {
        this.strAnsCode = strAnsCode;
    }

    public String getStrAnsDesc() {
        return strAnsDesc;
    }

    public void setStrAnsDesc(String strAnsDesc) {
        this.strAnsDesc = strAnsDesc;
    }

    public String getStrAnsPerc() {
        return this.strAnsPerc;
    }

    /**
     * For example "75.5" gives 75.5, while "" or "abc" gives 0.
     */
    public double getDoubleAnsPerc() {
        try {
            return Double.parseDouble(this.strAnsPerc);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setStrAnsPerc(String strAnsPerc) {
        this.strAnsPerc = strAnsPerc;
    }

    public String getStrOrderInd() {
        return strOrderInd;
    }

    /**
     * For example "3" gives 3, while "", "2.0" or "x" gives -1.
     */
    public int getIntOrderInd() {
        try {
            return Integer.parseInt(this.strOrderInd);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setStrOrderInd(String strOrderInd) {
        this.strOrderInd = strOrderInd;
    }
}

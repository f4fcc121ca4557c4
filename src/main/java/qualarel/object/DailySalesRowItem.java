package qualarel.object;

/**
 * One customer's line of the daily sales report (DailySalesRptActivity): the value of the
 * pre-orders taken that day and of their deliveries, with the delivery status, for the sales
 * orders and for the exchange orders apart. Values are kept as the text of the figure; an empty
 * or unreadable one counts as 0.
 */
public class DailySalesRowItem {
    private String strCustCode = "";
    private String strCustName = "";
    private String strClass = "";
    private String strOrdValue = "0";
    private String strActOrdValue = "0";
    private String strStatus = "";
    private String strExchOrdValue = "0";
    private String strExchActValue = "0";
    private String strExchStatus = "";

    public DailySalesRowItem(String strCustCode, String strCustName, String strClass) {
        this.strCustCode = strCustCode;
        this.strCustName = strCustName;
        this.strClass = strClass;
    }

    private static double toDouble(String strValue) {
        try {
            return strValue == null || strValue.trim().length() == 0 ? 0 : Double.parseDouble(strValue.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getStrCustCode() {
        return strCustCode;
    }

    public String getStrCustName() {
        return strCustName;
    }

    public String getStrClass() {
        return strClass;
    }

    public double getDbOrdValue() {
        return toDouble(strOrdValue);
    }

    public void setStrOrdValue(String strOrdValue) {
        this.strOrdValue = strOrdValue;
    }

    public double getDbActOrdValue() {
        return toDouble(strActOrdValue);
    }

    public void setStrActOrdValue(String strActOrdValue) {
        this.strActOrdValue = strActOrdValue;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public double getDbExchOrdValue() {
        return toDouble(strExchOrdValue);
    }

    public void setStrExchOrdValue(String strExchOrdValue) {
        this.strExchOrdValue = strExchOrdValue;
    }

    public double getDbExchActValue() {
        return toDouble(strExchActValue);
    }

    public void setStrExchActValue(String strExchActValue) {
        this.strExchActValue = strExchActValue;
    }

    public String getStrExchStatus() {
        return strExchStatus;
    }

    public void setStrExchStatus(String strExchStatus) {
        this.strExchStatus = strExchStatus;
    }
}

package qualarel.object;

/**
 * One product a customer ordered on the report's date (the customer detail of
 * DailySalesRptActivity): its code and name, order type, quantity with UOM and line amount.
 */
public class ProductSalesItem {
    private String strPrdCode = "";
    private String strPrdName = "";
    private String strOrdType = "";
    private String strQty = "";
    private String strUom = "";
    private double dbAmt = 0;

    public ProductSalesItem(String strPrdCode, String strPrdName, String strOrdType, String strQty, String strUom, double dbAmt) {
        this.strPrdCode = strPrdCode;
        this.strPrdName = strPrdName;
        this.strOrdType = strOrdType;
        this.strQty = strQty;
        this.strUom = strUom;
        this.dbAmt = dbAmt;
    }

    public String getStrPrdCode() {
        return strPrdCode;
    }

    public String getStrPrdName() {
        return strPrdName;
    }

    public String getStrOrdType() {
        return strOrdType;
    }

    public String getStrQty() {
        return strQty;
    }

    public String getStrUom() {
        return strUom;
    }

    public double getDbAmt() {
        return dbAmt;
    }
}

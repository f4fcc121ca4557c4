/*
 * Holds one product batch as four strings set by the constructor and only read afterwards: batch
 * number, expiry date, remarks and stock level.
 */
package valnerex;

public class ProductBatch {
    String strBatchNo = "";
    String strExpDate = "";
    String strRemarks = "";
    String strStkLvl = "";

    public ProductBatch(String strBatchNo,String strExpDate,String strRemarks,String strStkLvl){
        this.strBatchNo = strBatchNo;
        this.strExpDate = strExpDate;
        this.strRemarks = strRemarks;
        this.strStkLvl = strStkLvl;
    }

    public String getBatchNo(){
        return strBatchNo;
    }

    public String getExpDate(){
        return strExpDate;
    }

    public String getRemarks(){
        return strRemarks;
    }

    /**
     * Returns the stock level as stored text; callers must parse it before doing arithmetic.
     */
    public String getStockLevel (){
        return strStkLvl;
    }
}

/*
 * Plain data holder for one calendar visit row, with empty-string and false defaults; the dialog's
 * customer list shows only strName.
 */
package cytevan;

public class cls_calendar_properties {

    public String strName = "";
    public String strCode = "";
    public String strDateFrom = "";
    public String strDateTo = "";
    public String strInd = "";
    public String strTxnStatus = "";
    public String strID = "";
    public String strVisitID = "";

    public String strRemarks = "";
    public Boolean blnVisited = false;
    public String strContCode = "";
    public boolean bIsMaster = false;

}

package lanvovan;

/**
 * One report of TBL_RPT_REPORT_HDR (cls_rpt.getReportHdr): its name, code, date (formatted for
 * display) and frequency.
 */
public class ReportItem {
    private String strReportName = "";
    private String strReportCode = "";
    private String strReportDate = "";
    private String strReportFreq = "";

    public ReportItem(String strReportName, String strReportCode, String strReportDate, String strReportFreq) {
        this.strReportName = strReportName;
        this.strReportCode = strReportCode;
        this.strReportDate = strReportDate;
        this.strReportFreq = strReportFreq;
    }

    public String getReportName() {
        return strReportName;
    }

    public String getReportCode() {
        return strReportCode;
    }

    public String getReportDate() {
        return strReportDate;
    }

    public String getReportFreq() {
        return strReportFreq;
    }
}

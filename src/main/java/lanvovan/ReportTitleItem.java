package lanvovan;

/**
 * One row of TBL_RPT_REPORT_TITLE (cls_rpt.getReportTitle): the titles of a report's columns
 * dcol_1 to dcol_15, "" where a title is empty.
 */
public class ReportTitleItem {
    private String strTitle1 = "";
    private String strTitle2 = "";
    private String strTitle3 = "";
    private String strTitle4 = "";
    private String strTitle5 = "";
    private String strTitle6 = "";
    private String strTitle7 = "";
    private String strTitle8 = "";
    private String strTitle9 = "";
    private String strTitle10 = "";
    private String strTitle11 = "";
    private String strTitle12 = "";
    private String strTitle13 = "";
    private String strTitle14 = "";
    private String strTitle15 = "";

    public ReportTitleItem(String strTitle1, String strTitle2, String strTitle3, String strTitle4, String strTitle5, String strTitle6, String strTitle7, String strTitle8, String strTitle9, String strTitle10, String strTitle11, String strTitle12, String strTitle13, String strTitle14, String strTitle15) {
        this.strTitle1 = strTitle1;
        this.strTitle2 = strTitle2;
        this.strTitle3 = strTitle3;
        this.strTitle4 = strTitle4;
        this.strTitle5 = strTitle5;
        this.strTitle6 = strTitle6;
        this.strTitle7 = strTitle7;
        this.strTitle8 = strTitle8;
        this.strTitle9 = strTitle9;
        this.strTitle10 = strTitle10;
        this.strTitle11 = strTitle11;
        this.strTitle12 = strTitle12;
        this.strTitle13 = strTitle13;
        this.strTitle14 = strTitle14;
        this.strTitle15 = strTitle15;
    }

    public String getTitle1() {
        return strTitle1;
    }

    public String getTitle2() {
        return strTitle2;
    }

    public String getTitle3() {
        return strTitle3;
    }

    public String getTitle4() {
        return strTitle4;
    }

    public String getTitle5() {
        return strTitle5;
    }

    public String getTitle6() {
        return strTitle6;
    }

    public String getTitle7() {
        return strTitle7;
    }

    public String getTitle8() {
        return strTitle8;
    }

    public String getTitle9() {
        return strTitle9;
    }

    public String getTitle10() {
        return strTitle10;
    }

    public String getTitle11() {
        return strTitle11;
    }

    public String getTitle12() {
        return strTitle12;
    }

    public String getTitle13() {
        return strTitle13;
    }

    public String getTitle14() {
        return strTitle14;
    }

    public String getTitle15() {
        return strTitle15;
    }
}

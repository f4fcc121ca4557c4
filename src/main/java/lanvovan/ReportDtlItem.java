package lanvovan;

/**
 * One row of TBL_RPT_REPORT_DTL (cls_rpt.getReportDetail): a report line's values dcol_1 to
 * dcol_15, "" where a value is empty.
 */
public class ReportDtlItem {
    private String strDCol1 = "";
    private String strDCol2 = "";
    private String strDCol3 = "";
    private String strDCol4 = "";
    private String strDCol5 = "";
    private String strDCol6 = "";
    private String strDCol7 = "";
    private String strDCol8 = "";
    private String strDCol9 = "";
    private String strDCol10 = "";
    private String strDCol11 = "";
    private String strDCol12 = "";
    private String strDCol13 = "";
    private String strDCol14 = "";
    private String strDCol15 = "";

    public ReportDtlItem(String strDCol1, String strDCol2, String strDCol3, String strDCol4, String strDCol5, String strDCol6, String strDCol7, String strDCol8, String strDCol9, String strDCol10, String strDCol11, String strDCol12, String strDCol13, String strDCol14, String strDCol15) {
        this.strDCol1 = strDCol1;
        this.strDCol2 = strDCol2;
        this.strDCol3 = strDCol3;
        this.strDCol4 = strDCol4;
        this.strDCol5 = strDCol5;
        this.strDCol6 = strDCol6;
        this.strDCol7 = strDCol7;
        this.strDCol8 = strDCol8;
        this.strDCol9 = strDCol9;
        this.strDCol10 = strDCol10;
        this.strDCol11 = strDCol11;
        this.strDCol12 = strDCol12;
        this.strDCol13 = strDCol13;
        this.strDCol14 = strDCol14;
        this.strDCol15 = strDCol15;
    }

    public String getDCol1() {
        return strDCol1;
    }

    public String getDCol2() {
        return strDCol2;
    }

    public String getDCol3() {
        return strDCol3;
    }

    public String getDCol4() {
        return strDCol4;
    }

    public String getDCol5() {
        return strDCol5;
    }

    public String getDCol6() {
        return strDCol6;
    }

    public String getDCol7() {
        return strDCol7;
    }

    public String getDCol8() {
        return strDCol8;
    }

    public String getDCol9() {
        return strDCol9;
    }

    public String getDCol10() {
        return strDCol10;
    }

    public String getDCol11() {
        return strDCol11;
    }

    public String getDCol12() {
        return strDCol12;
    }

    public String getDCol13() {
        return strDCol13;
    }

    public String getDCol14() {
        return strDCol14;
    }

    public String getDCol15() {
        return strDCol15;
    }
}

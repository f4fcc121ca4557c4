package lannovan;

/**
 * One period of a target duration (cls_mst_prf.getHdr): target assigned and achieved, weight,
 * point score and payout, kept as the numeric text of the table ("0" when empty).
 */
public class PrfHdrItem {
    private String period = "";
    private String tgtAssign = "0";
    private String tgtAch = "0";
    private String weight = "0";
    private String pointScore = "0";
    private String payout = "0";

    public PrfHdrItem(String period, String tgtAssign, String tgtAch, String weight, String pointScore, String payout) {
        this.period = period;
        this.tgtAssign = tgtAssign;
        this.tgtAch = tgtAch;
        this.weight = weight;
        this.pointScore = pointScore;
        this.payout = payout;
    }

    public String getPeriod() {
        return period;
    }

    public String getTgtAssign() {
        return tgtAssign;
    }

    public String getTgtAch() {
        return tgtAch;
    }

    public String getWeight() {
        return weight;
    }

    public String getPointScore() {
        return pointScore;
    }

    public String getPayout() {
        return payout;
    }
}

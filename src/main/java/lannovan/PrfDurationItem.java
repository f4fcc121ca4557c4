package lannovan;

/**
 * One target duration of the salesman's performance figures (cls_mst_prf.getDuration).
 */
public class PrfDurationItem {
    private String duration = "";

    public PrfDurationItem(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}

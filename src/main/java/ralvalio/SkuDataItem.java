/*
 * Keeps a SKU's store count, achieved count and achieved percentage as strings, with integer views
 * of the first two.
 */
package ralvalio;

public class SkuDataItem {
    private String noOfStores;
    private String achieved;
    private String achievedPerc;

    public SkuDataItem(String noOfStores, String achievedNo, String achievedPercent) {
        // These defaults are overwritten below, so a null argument leaves its field null.
        this.noOfStores = "0";
        this.achieved = "0";
        this.achievedPerc = "0";

        this.noOfStores = noOfStores;
        this.achieved = achievedNo;
        this.achievedPerc = achievedPercent;
    }

    public String getNoOfStores() {
        return noOfStores;
    }

    public String getAchieved() {
        return achieved;
    }

    public String getAchievedPerc() {
        return achievedPerc;
    }

    public int getNoOfStoresInInteger() {
        // Any text that is not an integer, such as "-" or "12.5", makes parseInt throw
        // NumberFormatException, and the method returns 0.
        try {
            return Integer.parseInt(this.noOfStores);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getAchievedInInteger() {
        try {
            return Integer.parseInt(this.achieved);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setNoOfStores(String noOfStores) {
        this.noOfStores = noOfStores;
    }

    public void setAchieved(String achieved) {
        this.achieved = achieved;
    }

    /**
     * Stores the decimal text of the number, so 7 becomes "7".
     */
    public void setNoOfStores(int _noOfStores) {
        this.noOfStores = String.valueOf(_noOfStores);
    }

    public void setAchieved(int _achieved) {
        this.achieved = String.valueOf(_achieved);
    }

    public void setAchievedPerc(String achievedPerc) {
        this.achievedPerc = achievedPerc;
    }
}

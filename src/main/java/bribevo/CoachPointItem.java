/*
 * Holds a running total percentage and a total point value, both starting at 0, each with a getter
 * and a setter.
 */
package bribevo;

public class CoachPointItem {
    private double dTotalPercentage = 0;
    private double dTotalPoint = 0;

    public double getdTotalPercentage() {
        return dTotalPercentage;
    }

    public void setdTotalPercentage(double dTotalPercentage) {
        this.dTotalPercentage = dTotalPercentage;
    }

    public double getdTotalPoint() {
        return dTotalPoint;
    }

    public void setdTotalPoint(double dTotalPoint) {
        this.dTotalPoint = dTotalPoint;
    }
}

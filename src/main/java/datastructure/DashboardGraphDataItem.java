/*
 * Holds one month's target and actual values for a dashboard graph, fixed at construction and read
 * through getters. The month is stored with no range check, and its -1 default is always
 * overwritten by the constructor.
 */
package datastructure;

public class DashboardGraphDataItem {

    private double target = 0.00;
    private double actual = 0.00;
    private int month = -1;

    public DashboardGraphDataItem(int month, double target, double actual) {
        this.month = month;
        this.target = target;
        this.actual = actual;
    }

    public int getMonth() {
        return month;
    }

    public double getTarget() {
        return target;
    }

    public double getActual() {
        return actual;
    }

    @Override
    public String toString() {
        return "month=" + month + " target=" + target + " actual=" + actual;
    }
}

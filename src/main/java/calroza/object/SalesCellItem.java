/*
 * Holds one cell of sales figures: an integer tag plus target, actual and difference amounts as
 * doubles. The amounts are formatted through cls_format.formatCurrency on each read, not cached.
 * The difference is stored as passed rather than computed, so setting target or actual alone
 * leaves it unchanged.
 */
package calroza.object;

import obvitia.cls_format;

public class SalesCellItem {
    private int intTag = 0;
    private double dbTarget = 0.0;
    private double dbActual = 0.0;
    private double dbDiff = 0.0;

    /**
     * The first argument is stored as the tag whatever its name; SalesDashboardRptDBHelper also
     * passes a day of the month here.
     */
    public SalesCellItem(int intWeek, double dbTarget, double dbActual, double dbDiff) {
        this.intTag         = intWeek;
        this.dbTarget       = dbTarget;
        this.dbActual       = dbActual;
        this.dbDiff         = dbDiff;
    }

    public int getIntTag() {
        return intTag;
    }

    public String getStrTag() {
        return String.valueOf(intTag);
    }

    public void setIntTag(int intTag) {
        this.intTag = intTag;
    }

    public double getDbTarget() {
        return dbTarget;
    }

    public String getStrTargetInCurrency() {
        return cls_format.formatCurrency(dbTarget);
    }

    public void setDbTarget(double dbTarget) {
        this.dbTarget = dbTarget;
    }

    public double getDbActual() {
        return dbActual;
    }

    public String getStrActualInCurrency() {
        return cls_format.formatCurrency(dbActual);
    }

    public void setDbActual(double dbActual) {
        this.dbActual = dbActual;
    }

    public double getDbDiff() {
        return dbDiff;
    }

    public String getStrDiffInCurrency() {
        return cls_format.formatCurrency(dbDiff);
    }

    public void setDbDiff(double dbDiff) {
        this.dbDiff = dbDiff;
    }
}

/*
 * Holds the state of a row in an expandable table: a product group code, a parent position, a
 * child count and an expanded flag. These default to empty, 0, 0 and false.
 */
package ralvalio;

public class RowTagItem {
    private String prdGroupCode;
    private int parentPosition;
    private int childCount;
    private boolean isExpanded;

    public RowTagItem(){
        this.prdGroupCode = "";
        this.parentPosition = 0;
        this.childCount = 0;
        this.isExpanded = false;
    }

    public String getPrdGrpCode() {
        return prdGroupCode;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getChildCount() {
        return childCount;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Each setter returns this, so the values can be chained onto one new RowTagItem.
     */
    public RowTagItem setPrdGroupCode(String prdGrpCode) {
        this.prdGroupCode = prdGrpCode;
        return this;
    }

    public RowTagItem setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
        return this;
    }

    public RowTagItem setChildCount(int childCount) {
        this.childCount = childCount;
        return this;
    }

    public RowTagItem setExpanded(boolean expanded) {
        this.isExpanded = expanded;
        return this;
    }
}

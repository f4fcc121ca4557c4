package mivara;

import java.util.ArrayList;

/**
 * A customer of the new preplan's customer list (cls_mst_custplan_new), the group of its contacts
 * (cls_ExpandChild_ListItem): name, code (id), the arrow that marks it planned (red) or not
 * (blue), and noBlueFlag, the count of unplanned contacts that cls_mst_custplan_new keeps.
 */
public class cls_ExpandParent_ListItem {
	private String strName = "";
	private String strId = "";
	private int intImgParentArrow;
	private int intTag;
	private int intNoBlueFlag;
	private ArrayList<cls_ExpandChild_ListItem> arrItems = new ArrayList<cls_ExpandChild_ListItem>();

	public void setName(String strName) { this.strName = strName; }

	public String getName() { return strName; }

	public void setId(String strId) { this.strId = strId; }

	public String getId() { return strId; }

	public void setImgParentArrow(int intImgParentArrow) { this.intImgParentArrow = intImgParentArrow; }

	public int getImgParentArrow() { return intImgParentArrow; }

	public void setTag(int intTag) { this.intTag = intTag; }

	public void setNoBlueFlag(int intNoBlueFlag) { this.intNoBlueFlag = intNoBlueFlag; }

	public int getNoBlueFlag() { return intNoBlueFlag; }

	public void setItems(ArrayList<cls_ExpandChild_ListItem> arrItems) { this.arrItems = arrItems; }

	public ArrayList<cls_ExpandChild_ListItem> getItems() { return arrItems; }
}

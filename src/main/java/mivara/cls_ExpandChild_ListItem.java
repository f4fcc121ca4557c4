package mivara;

/**
 * A contact of a customer in the new preplan's customer list (cls_mst_custplan_new): its first
 * name and name, code (tag), class, "call target|visit frequency", and the arrow that marks it
 * planned on the selected day (red) or not (blue).
 */
public class cls_ExpandChild_ListItem {
	private String strName = "";
	private String strTag = "";
	private String strContClass = "";
	private String strContTarget = "";
	private String strContName = "";
	private int intImgArrow;

	public void setName(String strName) { this.strName = strName; }

	public void setTag(String strTag) { this.strTag = strTag; }

	public String getTag() { return strTag; }

	public void setContClass(String strContClass) { this.strContClass = strContClass; }

	public String getContClass() { return strContClass; }

	public void setContTarget(String strContTarget) { this.strContTarget = strContTarget; }

	public String getContTarget() { return strContTarget; }

	public void setContName(String strContName) { this.strContName = strContName; }

	public String getContName() { return strContName; }

	public void setImgArrow(int intImgArrow) { this.intImgArrow = intImgArrow; }

	public int getImgArrow() { return intImgArrow; }
}

package fentelio;

import java.util.ArrayList;

/**
 * One row of the detailing screen. A header (TBL_MST_DETAILING det_code) carries its name, the
 * folder of its material, how often that folder was opened and its place in the presentation
 * order (seq); a sub-item carries its sub_det_code, name, feedback, the extra entries to choose
 * from and the chosen one; a compliance item (TBL_MST_DET_COMPLIANCE) its code, name and "1"/"0"
 * state. The check flags say whether the header or sub-item is staged in TBL_TMP_DET_CHECKED_REC.
 */
public class cls_DetailingFilter {

	private String strDetCode = "";
	private String strDetName = "";
	private String strDetFolder = "";
	private String strSeq = "";
	private boolean blnDetCheckIn = false;
	private int intNoOfFolderClicked = 0;

	private String strSubDetCode = "";
	private String strDetSubDetName = "";
	private String strFeedback = "";
	private String strPresentationSelected = "";
	private String strExtraDetCode = "";
	private boolean blnSubDetCheckIn = false;
	private ArrayList<cls_DetailingSpinnerFilter> aryItem = new ArrayList<cls_DetailingSpinnerFilter>();

	private String strComplianceCode = "";
	private String strComplianceName = "";
	private String strIsChecked = "0";
	private boolean blnTxnFromHistory = false;

	private static String NullToEmpty(String strValue) {
		return strValue == null ? "" : strValue;
	}

	public String getDetCode() {
		return strDetCode;
	}

	public void setDetCode(String strDetCode) {
		this.strDetCode = NullToEmpty(strDetCode);
	}

	public String getDetName() {
		return strDetName;
	}

	public void setDetName(String strDetName) {
		this.strDetName = NullToEmpty(strDetName);
	}

	public String getDetFolder() {
		return strDetFolder;
	}

	public void setDetFolder(String strDetFolder) {
		this.strDetFolder = NullToEmpty(strDetFolder);
	}

	public String getStrSeq() {
		return strSeq;
	}

	public void setStrSeq(String strSeq) {
		this.strSeq = NullToEmpty(strSeq);
	}

	public boolean getDetCheckIn() {
		return blnDetCheckIn;
	}

	public void setDetCheckIn(boolean blnDetCheckIn) {
		this.blnDetCheckIn = blnDetCheckIn;
	}

	public int getNoOfFolderClicked() {
		return intNoOfFolderClicked;
	}

	public void setNoOfFolderClicked(int intNoOfFolderClicked) {
		this.intNoOfFolderClicked = intNoOfFolderClicked;
	}

	public String getSubDetCode() {
		return strSubDetCode;
	}

	public void setSubDetCode(String strSubDetCode) {
		this.strSubDetCode = NullToEmpty(strSubDetCode);
	}

	public String getDetSubDetName() {
		return strDetSubDetName;
	}

	public void setDetSubDetName(String strDetSubDetName) {
		this.strDetSubDetName = NullToEmpty(strDetSubDetName);
	}

	public String getFeedback() {
		return strFeedback;
	}

	public void setFeedback(String strFeedback) {
		this.strFeedback = NullToEmpty(strFeedback);
	}

	/** The extra_cat_code of the chosen extra entry. */
	public String getPresentationSelected() {
		return strPresentationSelected;
	}

	public void setPresentationSelected(String strPresentationSelected) {
		this.strPresentationSelected = NullToEmpty(strPresentationSelected);
	}

	public String getExtraDetCode() {
		return strExtraDetCode;
	}

	public void setExtraDetCode(String strExtraDetCode) {
		this.strExtraDetCode = NullToEmpty(strExtraDetCode);
	}

	public boolean getSubDetCheckIn() {
		return blnSubDetCheckIn;
	}

	public void setSubDetCheckIn(boolean blnSubDetCheckIn) {
		this.blnSubDetCheckIn = blnSubDetCheckIn;
	}

	public ArrayList<cls_DetailingSpinnerFilter> getItem() {
		return aryItem;
	}

	public void setItem(ArrayList<cls_DetailingSpinnerFilter> aryItem) {
		this.aryItem = aryItem;
	}

	public String getStrComplianceCode() {
		return strComplianceCode;
	}

	public void setStrComplianceCode(String strComplianceCode) {
		this.strComplianceCode = NullToEmpty(strComplianceCode);
	}

	public String getStrComplianceName() {
		return strComplianceName;
	}

	public void setStrComplianceName(String strComplianceName) {
		this.strComplianceName = NullToEmpty(strComplianceName);
	}

	/** "1" when the compliance item is ticked, "0" when not. */
	public String getIsChecked() {
		return strIsChecked;
	}

	public void setIsChecked(String strIsChecked) {
		this.strIsChecked = strIsChecked == null ? "0" : strIsChecked;
	}

	public boolean getTxnFromHistroy() {
		return blnTxnFromHistory;
	}

	public void setTxnFromHistroy(boolean blnTxnFromHistory) {
		this.blnTxnFromHistory = blnTxnFromHistory;
	}
}

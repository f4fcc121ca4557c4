package fentelio;

/**
 * One extra entry (presentation) of a detailing sub-item, from TBL_MST_DETAILING_EXTRA_CAT: its
 * code, its name, shown in the sub-item's spinner, and the file it links to in the detailing
 * folder.
 */
public class cls_DetailingSpinnerFilter {

	private String strExtraSubDetCode = "";
	private String strExtraSubDetName = "";
	private String strExtraSubDetlink = "";

	public String getExtraSubDetCode() {
		return strExtraSubDetCode;
	}

	public void setExtraSubDetCode(String strExtraSubDetCode) {
		this.strExtraSubDetCode = strExtraSubDetCode == null ? "" : strExtraSubDetCode;
	}

	public String getExtraSubDetName() {
		return strExtraSubDetName;
	}

	public void setExtraSubDetName(String strExtraSubDetName) {
		this.strExtraSubDetName = strExtraSubDetName == null ? "" : strExtraSubDetName;
	}

	public String getExtraSubDetlink() {
		return strExtraSubDetlink;
	}

	public void setExtraSubDetlink(String strExtraSubDetlink) {
		this.strExtraSubDetlink = strExtraSubDetlink == null ? "" : strExtraSubDetlink;
	}

	/** The spinner shows the name. */
	@Override
	public String toString() {
		return strExtraSubDetName;
	}
}

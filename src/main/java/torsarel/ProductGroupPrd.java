package torsarel;

/**
 * Product group spinner item: the text (prd_grp_name) is shown through toString, the value holds
 * the prd_grp_code ("All" for every group).
 */
public class ProductGroupPrd {
	private String mText;
	private String mValue;

	public ProductGroupPrd(String text, String value) {
		mText = text;
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	public String getText() {
		return mText;
	}

	public String toString() {
		return mText;
	}
}

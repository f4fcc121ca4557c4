package torsarel;

/**
 * Warehouse spinner item: the text (whs_name) is shown through toString, the value holds the
 * whs_code.
 */
public class Warehouse {
	private String mText;
	private String mValue;

	public Warehouse(String text, String value) {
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

package torsarel;

/**
 * UOM spinner item: the text is the uom_code (shown through toString and matched by callers
 * through mText), the value is the UOM price.
 */
public class UOMFilter {
	public String mText;
	public String mValue;

	public UOMFilter(String text, String value) {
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

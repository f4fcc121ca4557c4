/*
 * Pairs a display text with a value, plus an optional sloc type. toString returns only the text.
 * The two-argument constructor leaves the sloc type at its empty default.
 */
package torsarel;

public class LineType {
	/**
	 * Starts empty, not null, so getmSlocType returns an empty string for objects built without a
	 * sloc type.
	 */
	private String mSlocType = "";
	public LineType(String text, String value)
	{
		mText = text;
		mValue = value;
	}
	
	public LineType(String text, String value, String slocType)
	{
		mText = text;
		mValue = value;
		mSlocType = slocType;
	}
	
	private String mValue;
	
	public String getValue() {
		return mValue;
	}
	
	public void setValue(String Value) {
		this.mValue = Value;
	}
	
	private String mText;
	
	public String getText() {
		return mText;
	}
	
	public void setText(String text) {
		this.mText = text;
	}
	
	public String toString() {
		return mText;
	}
	
	public String getmSlocType() {
		return mSlocType;
	}

	public void setmSlocType(String mSlocType) {
		this.mSlocType = mSlocType;
	}
}

/*
 * Holds a display text paired with a value. toString returns the text, so any list or spinner that
 * renders the object shows the text and not the value.
 */
package torsarel;

/**
 * 
 * @Agency
 * 
 * To store agency details
 * 
 */
public class Agency {
	
	public Agency(String Text, String Value)
	{
		mText = Text;
		mValue = Value;
	}
	
	public String mValue;
	
	public String getValue() {
		return mValue;
	}
	
	public void setValue(String Value) {
		this.mValue = Value;
	}
	
	public String mText;
	
	public String getText() {
		return mText;
	}
	
	public void setText(String Text) {
		this.mText = Text;
	}
	
	public String toString() {
		return mText;
	}

}

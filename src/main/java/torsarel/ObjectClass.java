/*
 * A text/value pair that sorts by text, is equal to another pair only when both fields match, and
 * can travel through an Android Parcel. compareTo looks only at the text, so two objects with the
 * same text but different values compare as 0 while equals returns false. Keep this in mind before
 * using them in sorted sets or as map keys.
 */
package torsarel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @ObjectClass
 * 
 * This class is to store string as object class
 * 
 */
public class ObjectClass implements Comparable<ObjectClass>, Parcelable
{
	private String mText;
	private String mValue;
	
	public ObjectClass(String text, String value )
	{
		mText = text;
		mValue = value;
	}

	public String getValue() 
	{
		return mValue;
	}
	
	public void setValue(String value) 
	{
		this.mValue = value;
	}
	
	public String getText() 
	{
		return mText;
	}

	public void setText(String text) 
	{
		this.mText = text;
	}
	
	public String toString() 
	{
		return mText;
	}

	@Override
	public int hashCode()
	{
		// Standard 31-multiplier hash over both fields, with a null field counted as 0. For
		// example, text "a" with a null value gives 31*1+97 = 128, then 31*128+0 = 3968.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mText == null) ? 0 : mText.hashCode());
		result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object objClass)
	{
		if (objClass == null)
		{
			return false;
		}
		if (!(objClass instanceof ObjectClass))
		{
			return false;
		}
		if (objClass == this)
		{
			return true;
		}
		ObjectClass objBlock = (ObjectClass) objClass;
		// Null text or value matches only null, consistent with hashCode.
		return (objBlock.mText == null ? mText == null : objBlock.mText.equals(mText))
				&& (objBlock.mValue == null ? mValue == null : objBlock.mValue.equals(mValue));
	}

	@Override
	public int compareTo(ObjectClass arg0)
	{
		// Null text sorts before any non-null text.
		if (arg0 == null)
		{
			// A null argument ranks after this object, so nulls go last when sorting.
			return -1;
		}
		if (mText == null)
		{
			return arg0.mText == null ? 0 : -1;
		}
		if (arg0.mText == null)
		{
			return 1;
		}
		return mText.compareTo(arg0.mText);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1)
	{
		// The write order must match the private Parcel constructor, which reads the text first
		// and then the value.
		arg0.writeString(mText);
		arg0.writeString(mValue);
	}
	
	/**
	 * Android finds this static field by name when it rebuilds ObjectClass instances from a
	 * Parcel.
	 */
	public static final Creator<ObjectClass> CREATOR = new Creator<ObjectClass>()
	{
		public ObjectClass createFromParcel(Parcel in)
		{
			return new ObjectClass(in);
		}

		public ObjectClass[] newArray(int size)
		{
			return new ObjectClass[size];
		}
	};

	private ObjectClass(Parcel in)
	{
		mText = in.readString();
		mValue = in.readString();
	}
}

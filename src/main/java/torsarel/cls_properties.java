/*
 * Holds one product's code, description, price, stock level, quantity and check flag. The fields
 * are protected, for subclasses and same-package code, and the class reports no special Parcel
 * contents.
 */
package torsarel;

import android.os.Parcel;
import android.os.Parcelable;

public class cls_properties implements Parcelable 
{
    protected String strPrdCode = null;
    protected String strPrdDesc = null;
    protected String strPrdPrice = null;
    protected String strStkLvl = null;
    protected int intQty = 0;
    protected boolean blnCheck = false;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}

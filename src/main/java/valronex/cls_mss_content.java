package valronex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One spinner entry of the market survey: the text shown and the code stored (question, criteria
 * or reason code). The list is kept across recreation as a parcelable list.
 */
public class cls_mss_content implements Parcelable {
	private String strText;
	private String strValue;

	public cls_mss_content(String strText, String strValue) {
		this.strText = strText;
		this.strValue = strValue;
	}

	public String getText() {
		return strText;
	}

	public String getValue() {
		return strValue;
	}

	// the adapters show the text
	@Override
	public String toString() {
		return strText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strText);
		dest.writeString(strValue);
	}

	public static final Parcelable.Creator<cls_mss_content> CREATOR = new Parcelable.Creator<cls_mss_content>() {
		public cls_mss_content createFromParcel(Parcel in) {
			return new cls_mss_content(in.readString(), in.readString());
		}

		public cls_mss_content[] newArray(int size) {
			return new cls_mss_content[size];
		}
	};
}

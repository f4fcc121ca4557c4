package torsalio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Route spinner entry: toString returns the route name so ArrayAdapter shows it; the value is the
 * route_code that the customer queries use ("all" for every route). Parcelable, because the route
 * list travels in the customer fragment's arguments and saved state.
 */
public class Route implements Parcelable {
	private String mText;
	private String mValue;

	public Route(String text, String value) {
		mText = text;
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	public String getText() {
		return mText;
	}

	@Override
	public String toString() {
		return mText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Text before value; the parcel constructor reads them back in the same order.
		dest.writeString(mText);
		dest.writeString(mValue);
	}

	public static final Creator<Route> CREATOR = new Creator<Route>() {
		public Route createFromParcel(Parcel in) {
			return new Route(in.readString(), in.readString());
		}

		public Route[] newArray(int size) {
			return new Route[size];
		}
	};
}

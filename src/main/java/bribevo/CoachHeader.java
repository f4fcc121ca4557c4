/*
 * Carries the header of one coaching transaction as a Parcelable: its number, status, date, the
 * sales rep's code and name, the manager's name, and three focus-area codes with their names.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. equals and
 * hashCode use only id.
 */
package bribevo;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachHeader implements Parcelable {
    int id;
    public String strTxnNo;
    public String strTxnStatus;
    public String strSalesrepCode;
    public String strKeyAreaFocus1;
    public String strKeyAreaFocus2;
    public String strKeyAreaFocus3;
    public String strTxnDate;
    /**
     * Only the sales rep and manager names start as ""; every other string stays null until it is
     * assigned.
     */
    public String strSalesrepName = "";
    public String strManagerName = "";
    public String strKeyAreaFocusName1;
    public String strKeyAreaFocusName2;
    public String strKeyAreaFocusName3;

    @Override
    public int describeContents() {
        return 0;
    }

    public CoachHeader() {
    }

    /**
     * Reads fields in the same order as writeToParcel: nine transaction fields, then the three
     * focus names, then id.
     */
    public CoachHeader(Parcel in) {
        // Parcel strings can be null, so fields that were never set come back as null and are not
        // turned into "".
        this.strTxnNo = in.readString();
        this.strTxnStatus = in.readString();
        this.strSalesrepCode = in.readString();
        this.strKeyAreaFocus1 = in.readString();
        this.strKeyAreaFocus2 = in.readString();
        this.strKeyAreaFocus3 = in.readString();
        this.strTxnDate = in.readString();
        this.strSalesrepName = in.readString();
        this.strManagerName = in.readString();

        this.strKeyAreaFocusName1 = in.readString();
        this.strKeyAreaFocusName2 = in.readString();
        this.strKeyAreaFocusName3 = in.readString();
        this.id = in.readInt();
    }

    public static final Creator<CoachHeader> CREATOR = new Creator<CoachHeader>() {
        @Override
        public CoachHeader createFromParcel(Parcel in) {
            return new CoachHeader(in);
        }

        @Override
        public CoachHeader[] newArray(int size) {
            return new CoachHeader[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoachHeader account = (CoachHeader) o;

        // Equality depends only on id.
        return id == account.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode in step with the id-only equals.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field to this method but not to the constructor, or at a different spot, makes
        // every later read pick up the wrong value.
        dest.writeString(this.strTxnNo);
        dest.writeString(this.strTxnStatus);
        dest.writeString(this.strSalesrepCode);
        dest.writeString(this.strKeyAreaFocus1);
        dest.writeString(this.strKeyAreaFocus2);
        dest.writeString(this.strKeyAreaFocus3);
        dest.writeString(this.strTxnDate);
        dest.writeString(this.strSalesrepName);
        dest.writeString(this.strManagerName);

        dest.writeString(this.strKeyAreaFocusName1);
        dest.writeString(this.strKeyAreaFocusName2);
        dest.writeString(this.strKeyAreaFocusName3);
        dest.writeInt(this.id);
    }
}

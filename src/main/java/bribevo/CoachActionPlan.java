/*
 * Carries an action plan and its target date, keyed by an int id, between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * equals and hashCode use only id, so two plans with the same id count as equal whatever their
 * text.
 */
package bribevo;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachActionPlan implements Parcelable {
    int id;
    public String strActionPlan;
    public String strTargetDate;

    @Override
    public int describeContents() {
        return 0;
    }

    public CoachActionPlan() {
    }

    /**
     * Reads fields in the same order as writeToParcel: action plan, target date, then id.
     */
    public CoachActionPlan(Parcel in) {
        this.strActionPlan = in.readString();
        this.strTargetDate = in.readString();
        this.id = in.readInt();
    }

    /**
     * Android calls this CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<CoachActionPlan> CREATOR = new Creator<CoachActionPlan>() {
        @Override
        public CoachActionPlan createFromParcel(Parcel in) {
            return new CoachActionPlan(in);
        }

        @Override
        public CoachActionPlan[] newArray(int size) {
            return new CoachActionPlan[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoachActionPlan account = (CoachActionPlan) o;

        return id == account.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes would not fail, but on reading the plan and date strings would
        // silently trade places.
        dest.writeString(this.strActionPlan);
        dest.writeString(this.strTargetDate);
        dest.writeInt(this.id);
    }
}

/*
 * Holds one coaching criterion as a Parcelable: its category, title, weight, criteria text and
 * point value, four rating flags, and the user's answer, score and comment. Both constructors set
 * every rating flag and the mandatory flag to false and the answer-set and chapter fields to
 * empty. writeToParcel and the Parcel constructor share one field order. The chapter fields and
 * dResultTtlPoint are never written, so an unparceled copy has empty chapter fields and
 * dResultTtlPoint 0.0. equals and hashCode use only id.
 */
package bribevo;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachData implements Parcelable {
    int id;
    public String strCategory;
    public String strTitle;
    /**
     * dPercentage and dPoint are boxed and have no default, so both must be set before
     * writeToParcel, which unboxes them.
     */
    public Double dPercentage;
    public String strCriteria;
    public Double dPoint;
    /**
     * None of the shown code keeps the four flags exclusive, so a caller must clear the others
     * itself if only one rating may be set.
     */
    public Boolean blnNo;
    public Boolean blnBelow;
    public Boolean blnAverage;
    public Boolean blnAbove;

    //for saving the user's score/answer
    private boolean bIsMandatory = false;
    private String strAnswerCode = "";
    private String strAnswerDesc = "";
    /**
     * dAnsPercentage and dResultPoint start at 0.0 and are parceled; dResultTtlPoint starts at 0.0
     * and is not.
     */
    public Double dAnsPercentage = 0.0;
    public Double dResultPoint = 0.0;
    public Double dResultTtlPoint = 0.0;
    public String strComment = "";
    private String strAnsSetCode = "";
    private String strChapterCode = "", strChapterName = "";

    /**
     * The String answer fields already default to "" from their initializers; this sets the boxed
     * flags so that later unboxing finds no null.
     */
    public CoachData() {
        this.blnNo = false;
        this.blnBelow = false;
        this.blnAverage = false;
        this.blnAbove = false;
        this.bIsMandatory = false;
        this.strAnsSetCode = "";
        this.strChapterCode = "";
        this.strChapterName = "";
    }

    /**
     * The defaults are set first so the chapter fields, which are not in the parcel, still end up
     * as "" rather than null.
     */
    public CoachData(Parcel in) {
        this.blnNo = false;
        this.blnBelow = false;
        this.blnAverage = false;
        this.blnAbove = false;
        this.bIsMandatory = false;
        this.strAnsSetCode = "";
        this.strChapterCode = "";
        this.strChapterName = "";
        // Reads must follow writeToParcel exactly; one read out of place shifts every field after
        // it.
        this.id = in.readInt();
        this.strCategory = in.readString();
        this.strTitle = in.readString();
        this.dPercentage = in.readDouble();
        this.strCriteria = in.readString();
        this.dPoint = in.readDouble();
        // Flags come back from single bytes, where any nonzero byte means true.
        this.blnNo = in.readByte() != 0;
        this.blnBelow = in.readByte() != 0;
        this.blnAverage = in.readByte() != 0;
        this.blnAbove = in.readByte() != 0;
        this.bIsMandatory = in.readByte() != 0;
        this.strAnswerCode = in.readString();
        this.strAnswerDesc = in.readString();
        this.dAnsPercentage = in.readDouble();
        this.dResultPoint = in.readDouble();
        this.strComment = in.readString();
        this.strAnsSetCode = in.readString();
    }

    public static final Creator<CoachData> CREATOR = new Creator<CoachData>() {
        @Override
        public CoachData createFromParcel(Parcel in) {
            return new CoachData(in);
        }

        @Override
        public CoachData[] newArray(int size) {
            return new CoachData[size];
        }
    };

    public String getCategory() {
        return this.strCategory;
    }

    public void setCategory(String strCategory) {
        this.strCategory = strCategory;
    }

    public String getTitle() {
        return this.strTitle;
    }

    public void setTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public Double getPercentage() {
        return this.dPercentage;
    }

    public void setPercentage(Double dPercentage) {
        this.dPercentage = dPercentage;
    }

    public String getCriteria() {
        return this.strCriteria;
    }

    public void setCriteria(String strCriteria) {
        this.strCriteria = strCriteria;
    }

    public Double getPoint() {
        return this.dPoint;
    }

    public void setPoint(Double dPoint) {
        this.dPoint = dPoint;
    }


    public Boolean getblnNo() {
        return this.blnNo;
    }

    public void setblnNo(Boolean blnNo) {
        this.blnNo = blnNo;
    }

    public Boolean getblnBelow() {
        return this.blnBelow;
    }

    public void setblnBelow(Boolean blnBelow) {
        this.blnBelow = blnBelow;
    }

    public Boolean getblnAverage() {
        return this.blnAverage;
    }

    public void setblnAverage(Boolean blnAverage) {
        this.blnAverage = blnAverage;
    }

    public Boolean getblnAbove() {
        return this.blnAbove;
    }

    public void seblnAbove(Boolean blnAbove) {
        this.blnAbove = blnAbove;
    }

    public String getStrAnswerCode() {
        return strAnswerCode;
    }

    public void setStrAnswerCode(String strAnswerCode) {
        this.strAnswerCode = strAnswerCode;
    }

    public String getStrAnswerDesc() {
        return strAnswerDesc;
    }

    public void setStrAnswerDesc(String strAnswerDesc) {
        this.strAnswerDesc = strAnswerDesc;
    }

    public Double getDoubleAnsPercentage() {
        return dAnsPercentage;
    }

    public void setDoubleAnsPercentage(Double dAnsPercentage) {
        this.dAnsPercentage = dAnsPercentage;
    }

    public String getStrAnsSetCode() {
        return strAnsSetCode;
    }

    public void setStrAnsSetCode(String strAnsSetCode) {
        this.strAnsSetCode = strAnsSetCode;
    }

    public boolean isMandatory() {
        return bIsMandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.bIsMandatory = mandatory;
    }

    /**
     * Order: id, category, title, percentage, criteria, point, five flag bytes, answer code,
     * answer text, answer percentage, result point, comment, answer-set code.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.strCategory);
        dest.writeString(this.strTitle);
        dest.writeDouble(this.dPercentage);
        dest.writeString(this.strCriteria);
        dest.writeDouble(this.dPoint);
        // Each Boolean is unboxed and stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.blnNo ? 1 : 0));
        dest.writeByte((byte) (this.blnBelow ? 1 : 0));
        dest.writeByte((byte) (this.blnAverage ? 1 : 0));
        dest.writeByte((byte) (this.blnAbove ? 1 : 0));
        dest.writeByte((byte) (this.bIsMandatory ? 1 : 0));
        dest.writeString(this.strAnswerCode);
        dest.writeString(this.strAnswerDesc);
        // dAnsPercentage and dResultPoint are unboxed here, which is why they start at 0.0 rather
        // than null.
        dest.writeDouble(this.dAnsPercentage);
        dest.writeDouble(this.dResultPoint);
        dest.writeString(this.strComment);
        dest.writeString(this.strAnsSetCode);
    }

    /**
     * Two objects with the same id are equal even when their answers or scores differ, which
     * matters when they are kept in sets or used as map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoachData account = (CoachData) o;

        return id == account.id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode in step with the id-only equals.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStrChapterCode() {
        return strChapterCode;
    }

    public void setStrChapterCode(String strChapterCode) {
        this.strChapterCode = strChapterCode;
    }

    public String getStrChapterName() {
        return strChapterName;
    }

    public void setStrChapterName(String strChapterName) {
        this.strChapterName = strChapterName;
    }
}

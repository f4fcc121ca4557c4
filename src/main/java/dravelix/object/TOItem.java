/*
 * Carries one order record, made of its header strings, two flags and a list of TOProductItem
 * lines, and lets it be passed between Android components as a Parcel. writeToParcel and the
 * private Parcel constructor must handle the fields in exactly the same sequence, with the product
 * list nested as a typed list and the flags as ints. Getters and setters read and change the
 * fields in place; product lines can only be appended, through addTOProduItem.
 */
package dravelix.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TOItem implements Parcelable {

    private String strToNum = "";
    private String strToDate = "";
    private String strPoNum = "";
    private String strDoNum = "";
    private String strWhsNo = "";
    private String strPickingArea = "";
    private String strSloc="";
    private String strCustCode = "";
    private String strOrderRefNo = "";
    /**
     * Starts empty and is replaced only by unparcelling; the getter hands out this same list, so
     * changes made through it change the item.
     */
    private List<TOProductItem> aryLstPrdItem = new ArrayList<>();
    private String strOrderTakenDate = "";
    private String strSalesrepCode = "";
    private String strOrderType = "";
    private boolean isExchangeOrder=false;
    /**
     * Defaults to true, so a new item counts as fulfilled until setTOFulfill(false) is called.
     */
    private boolean isTOFulfill=true;

    public TOItem(){}
    /**
     * Sets nine header strings only; the product list, order-taken date, sales rep code, order
     * type and both flags keep their defaults.
     */
    public TOItem(String strToNum,String strToDate, String strPoNum, String strDoNum,
                  String strWhsNo, String strPickingArea,String strSloc,String strCustCode,String strOrderRefNo)
    {
        this.strToNum = strToNum;
        this.strToDate = strToDate;
        this.strPoNum = strPoNum;
        this.strDoNum = strDoNum;
        this.strWhsNo = strWhsNo;
        this.strPickingArea = strPickingArea;
        this.strSloc = strSloc;
        this.strCustCode = strCustCode;
        this.strOrderRefNo = strOrderRefNo;


    }

    /**
     * Reads in the order writeToParcel writes, including strCustCode before strSloc, which differs
     * from the field order; moving any read shifts every later value into the wrong field.
     */
    private TOItem(Parcel in) {

        strToNum = in.readString();
        strToDate = in.readString();
        strPoNum = in.readString();
        strDoNum = in.readString();
        strWhsNo = in.readString();
        strPickingArea = in.readString();
        strCustCode  = in.readString();
        strSloc = in.readString();
        strOrderRefNo = in.readString();
        // Rebuilds each product line through TOProductItem.CREATOR, matching writeTypedList on the
        // write side.
        aryLstPrdItem = in.createTypedArrayList(TOProductItem.CREATOR);
        strOrderTakenDate = in.readString();
        strSalesrepCode = in.readString();
        strOrderType = in.readString();
        // Booleans travel as ints: 1 reads back as true and any other value as false.
        isExchangeOrder = in.readInt()==1;
        isTOFulfill = in.readInt()==1;


    }

    /**
     * Used by Android to rebuild TOItem objects and arrays of them from a Parcel.
     */
    public static final Creator<TOItem> CREATOR = new Creator<TOItem>() {
        @Override
        public TOItem createFromParcel(Parcel in) {
            return new TOItem(in);
        }

        @Override
        public TOItem[] newArray(int size) {
            return new TOItem[size];
        }
    };


    public String getStrToNum() {
        return strToNum;
    }

    public void setStrToNum(String strToNum) {
        this.strToNum = strToNum;
    }

    public String getStrToDate() {
        return strToDate;
    }

    public void setStrToDate(String strToDate) {
        this.strToDate = strToDate;
    }

    public String getStrPoNum() {
        return strPoNum;
    }

    public void setStrPoNum(String strPoNum) {
        this.strPoNum = strPoNum;
    }

    public String getStrDoNum() {
        return strDoNum;
    }

    public void setStrDoNum(String strDoNum) {
        this.strDoNum = strDoNum;
    }
    public String getStrWhsNo() {
        return strWhsNo;
    }

    public void setStrWhsNo(String strWhsNo) {
        this.strWhsNo = strWhsNo;
    }

    public String getStrPickingArea() {
        return strPickingArea;
    }

    public void setStrPickingArea(String strPickingArea) {
        this.strPickingArea = strPickingArea;
    }

    public String getStrSloc() {
        return strSloc;
    }

    public void setStrSloc(String strSloc) {
        this.strSloc = strSloc;
    }

    public String getStrCustCode() {
        return strCustCode;
    }

    public void setStrCustCode(String strCustCode) {
        this.strCustCode = strCustCode;
    }

    public String getStrOrderRefNo() {
        return strOrderRefNo;
    }

    public void setStrOrderRefNo(String strOrderRefNo) {
        this.strOrderRefNo = strOrderRefNo;
    }

    public List<TOProductItem> getAryLstPrdItem() {
        return aryLstPrdItem;
    }


    /**
     * Appends without checking for duplicates or null.
     */
    public void addTOProduItem(TOProductItem objItem) {
        this.aryLstPrdItem.add(objItem);
    }

    public boolean isExchangeOrder() {
        return isExchangeOrder;
    }

    public void setExchangeOrder(boolean exchangeOrder) {
        isExchangeOrder = exchangeOrder;
    }

    public String getStrOrderTakenDate() {
        return strOrderTakenDate;
    }

    public void setOrderTakenDate(String strOrderTakenDate) {
        this.strOrderTakenDate = strOrderTakenDate;
    }

    public String getStrOrderType() {
        return strOrderType;
    }

    public void setStrOrderType(String strOrderType) {
        this.strOrderType = strOrderType;
    }

    public String getStrSalesrepCode() {
        return strSalesrepCode;
    }

    public void setStrSalesrepCode(String strSalesrepCode) {
        this.strSalesrepCode = strSalesrepCode;
    }

    public boolean isTOFulfill() {
        return isTOFulfill;
    }

    public void setTOFulfill(boolean TOFulfill) {
        isTOFulfill = TOFulfill;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(strToNum);
        parcel.writeString(strToDate);
        parcel.writeString(strPoNum);
        parcel.writeString(strDoNum);
        parcel.writeString(strWhsNo);
        parcel.writeString(strPickingArea);
        parcel.writeString(strCustCode);
        parcel.writeString(strSloc);
        parcel.writeString(strOrderRefNo);
        // The product list is written as a typed list, each element through its own writeToParcel.
        parcel.writeTypedList(aryLstPrdItem);
        parcel.writeString(strOrderTakenDate);
        parcel.writeString(strSalesrepCode);
        parcel.writeString(strOrderType);
        // E.g. an exchange order that is only partly fulfilled writes 1 then 0.
        parcel.writeInt(isExchangeOrder ? 1 : 0);
        parcel.writeInt(isTOFulfill ? 1 : 0);
    }
}

/*
 * Holds one product line of an order, with every value, quantities and price included, stored as a
 * string that defaults to "". Four public constructors each fill a different subset of fields,
 * leaving the rest empty, and getters and setters expose every field. getQtyInInteger turns the
 * quantity text into an int. The class is Parcelable: writeToParcel and the private Parcel
 * constructor walk the fields in one fixed sequence, so the two must be changed together.
 */
package dravelix.object;

import android.os.Parcel;
import android.os.Parcelable;

public class TOProductItem implements Parcelable {

    /**
     * Every field defaults to "", so a constructor that skips it still leaves a non-null value
     * unless a caller passes null.
     */
    private String strToNo = "";
    private String strToDate = "";
    private String strPoNo = "";
    private String strDoNo = "";
    private String strWhNo ="";
    private String strPickingArea ="";
    private String strCustCode = "";
    private String strOrdRefNo ="";
    private String strDriverCode = "";
    private String strPoItemNo = "";
    private String strPrdCode = "";
    private String strPrdName = "";
    private String strMatGrp = "";
    private String strUOM = "";
    private String strExpDate = "";
    private String strBatchNo = "";
    /**
     * Kept as text; getQtyInInteger parses it when a number is needed.
     */
    private String strQty = "";
    private String strTOItemNo = "";
    /**
     * strPrdFrom and strPrdTo take the strSrcLoc and strRecLoc arguments of the 23-argument
     * constructor, or strProdFrom and strProdTo of the seven-argument one.
     */
    private String strPrdFrom = "";
    private String strPrdTo = "";
    private String strStatus = "";

    /**
     * Price is stored as text and never parsed in this class.
     */
    private String strNetPrice = "";
    private String strTxnNo = "" ;

    /**
     * These eight fields, with strBillingQty, are set only by the seventeen-argument constructor,
     * the setters and unparcelling.
     */
    private String strExchangeQty = "";
    private String stronVanQty = "";
    private String strDamangedQty = "";
    private String strDifference = "";
    private String strQtyByBatchNo = "";
    private String strGrpPrdCode = "";
    private String strGrpPrdName = "";
    private String strOnhand = "";

    private String strBillingQty = "";

    /**
     * Sets 23 fields from 23 arguments; strSrcLoc is stored as strPrdFrom, strRecLoc as strPrdTo
     * and strPrdDesc as strPrdName. Here strBatchNo comes before strExpDate, unlike in the
     * eight-argument constructor. The eight quantity and group fields and strBillingQty stay
     * empty.
     */
    public TOProductItem(String strToNo, String strToDate, String strPoNo, String strDoNo,
                         String strWhNo, String strPickingArea, String strSrcLoc, String strRecLoc, String strCustCode, String strToItemNo, String strPoItemNo,
                         String strMatGrp, String strPrdCode, String strPrdDesc, String strUom, String strBatchNo, String strExpDate,
                         String strQty,String ordrefNo,String driver_code,String netPrice,String status,String txnno)
    {
        this.strToNo =strToNo;
        this.strToDate=strToDate ;
        this.strPoNo =strPoNo;
        this.strDoNo =strDoNo;
        this.strWhNo =strWhNo;
        this.strPickingArea =strPickingArea;
        this.strCustCode=strCustCode;
        this.strOrdRefNo=ordrefNo;
        this.strDriverCode=driver_code;

        this.strPrdCode = strPrdCode;
        this.strPrdName = strPrdDesc;
        this.strMatGrp = strMatGrp;
        this.strUOM = strUom;
        this.strExpDate = strExpDate;
        this.strBatchNo = strBatchNo;
        this.strQty = strQty;
        this.strTOItemNo = strToItemNo;
        this.strPoItemNo = strPoItemNo;
        this.strPrdFrom = strSrcLoc;
        this.strPrdTo = strRecLoc;
        this.strNetPrice = netPrice;
        this.strStatus =status;
        this.strTxnNo = txnno;

    }

    /**
     * Reads fields in the exact sequence writeToParcel writes them; each readString takes the next
     * string, so one read out of place shifts every later field.
     */
    private TOProductItem(Parcel in)
    {
        strToNo =  in.readString();
        strToDate= in.readString() ;
        strPoNo= in.readString();
        strDoNo= in.readString();
        strWhNo = in.readString();
        strPickingArea= in.readString();
        strCustCode= in.readString();
        strOrdRefNo= in.readString();
        strDriverCode= in.readString();
        strPoItemNo= in.readString();
        strPrdCode= in.readString();
        strPrdName= in.readString();
        strMatGrp= in.readString();
        strUOM= in.readString();
        strExpDate= in.readString();
        strBatchNo= in.readString();
        strQty= in.readString();
        strTOItemNo = in.readString();
        strPrdFrom = in.readString();
        // strPrdName appears a second time in the stream, between strPrdFrom and strPrdTo,
        // matching the second write; both reads get the same value and must be kept or removed
        // together.
        strPrdName = in.readString();
        strPrdTo = in.readString();
        strStatus = in.readString();
        strNetPrice = in.readString();
        strTxnNo = in.readString();


        // The quantity and group block follows, with strOnhand read before strGrpPrdCode, as in
        // writeToParcel.
        strExchangeQty = in.readString();
        stronVanQty = in.readString();
        strDamangedQty = in.readString();
        strDifference = in.readString();
        strQtyByBatchNo = in.readString();
        strOnhand = in.readString();
        strGrpPrdCode = in.readString();
        strGrpPrdName = in.readString();
        strBillingQty = in.readString();

    }



    /**
     * Lets Android rebuild single items, and the typed lists inside TOItem, from a Parcel.
     */
    public static final Creator<TOProductItem> CREATOR = new Creator<TOProductItem>() {
        @Override
        public TOProductItem createFromParcel(Parcel in) {
            return new TOProductItem(in);
        }

        @Override
        public TOProductItem[] newArray(int size) {
            return new TOProductItem[size];
        }
    };

    /**
     * Leaves every field as an empty string.
     */
    public TOProductItem()
    {
    }


    /**
     * Fills seven fields: product code, name, from, to, quantity, unit and status; everything else
     * stays empty.
     */
    public  TOProductItem(String strProdCode,String strProdName,String strProdFrom,
                          String strProdTo,String strProdQty,String strProdUOM,String strProdStatus)
    {
        this.strPrdCode = strProdCode;
        this.strPrdName = strProdName;
        this.strPrdFrom =strProdFrom;
        this.strPrdTo = strProdTo;
        this.strQty =strProdQty;
        this.strUOM = strProdUOM;
        this.strStatus = strProdStatus;

    }
    /**
     * Fills eight product-line fields, taking expiry date before batch number in the argument
     * list; order header fields stay empty.
     */
    public  TOProductItem(String strPrdCode,String strPrdName,String strMatGrp,String strUOM,
                         String strExpDate,String strBatchNo,String strQty,String strTOItemNo)
    {
        this.strPrdCode = strPrdCode;
        this.strPrdName = strPrdName;
        this.strMatGrp = strMatGrp;
        this.strUOM =strUOM;
        this.strExpDate =strExpDate;
        this.strBatchNo = strBatchNo;
        this.strQty = strQty;
        this.strTOItemNo = strTOItemNo;

    }
    /**
     * Fills seventeen fields, including the quantity breakdown; strOnHand comes before stronVanQty
     * in the arguments, and strGrpName before strGrpCode. strOrdRefNos is stored in strOrdRefNo.
     */
    public  TOProductItem(String strToDate,String strPrdCode,String strUom,String strBatchNo,
                          String strQty,String strExchangeQty,String strOnHand,String stronVanQty,
                          String strDamangedQty,String strDifference,String strQtyByBatchNo,
                          String strPrdName,String strOrdRefNos,String strGrpName,String strGrpCode,String strBillingQty
            ,String strStatus)
    {
        this.strToDate =strToDate;
        this.strPrdCode = strPrdCode;
        this.strUOM = strUom;
        this.strBatchNo = strBatchNo;
        this.strQty = strQty;
        this.strExchangeQty = strExchangeQty;
        this.stronVanQty = stronVanQty;
        this.strDamangedQty = strDamangedQty;
        this.strDifference = strDifference;
        this.strQtyByBatchNo = strQtyByBatchNo;
        this.strOnhand = strOnHand;
        this.strPrdName = strPrdName;
        this.strOrdRefNo = strOrdRefNos;
        this.strGrpPrdName = strGrpName;
        this.strGrpPrdCode = strGrpCode;
        this.strBillingQty = strBillingQty;
        this.strStatus = strStatus;


    }

    public String getStrPrdCode() {
        return strPrdCode;
    }

    public void setStrPrdCode(String strPrdCode) {
        this.strPrdCode = strPrdCode;
    }

    public String getStrPrdName() {
        return strPrdName;
    }

    public void setStrPrdName(String strPrdName) {
        this.strPrdName = strPrdName;
    }

    public String getStrMatGrp() {
        return strMatGrp;
    }

    public void setStrMatGrp(String strMatGrp) {
        this.strMatGrp = strMatGrp;
    }

    public String getStrUOM() {
        return strUOM;
    }

    public void setStrUOM(String strUOM) {
        this.strUOM = strUOM;
    }

    public String getStrExpDate() {
        return strExpDate;
    }

    public void setStrExpDate(String strExpDate) {
        this.strExpDate = strExpDate;
    }

    public String getStrBatchNo() {
        return strBatchNo;
    }

    public void setStrBatchNo(String strBatchNo) {
        this.strBatchNo = strBatchNo;
    }

    public String getStrQty() {
        return strQty;
    }

    /**
     * Returns the quantity as an int: first as a whole number, then by truncating a decimal toward
     * zero, else 0. E.g. "12" gives 12; "12.7" fails parseInt, parses as 12.7 and gives 12; "-3.9"
     * gives -3; "abc" or "" fails both and gives 0. A value too large for int, such as
     * "3000000000", fails parseInt and is clamped by the double-to-int cast to 2147483647.
     */
    public int getQtyInInteger()
    {
        int intQty = 0;
        try {
            // Whole-number text such as "7" or "-2" parses here; a leading "+" is accepted too.
            intQty = Integer.parseInt(strQty);
        } catch(NumberFormatException e){
            try {
                // Reached only when the text is not a plain int; accepts forms such as "12.7",
                // "1e3" or a number with surrounding spaces.
                double dbQty = Double.parseDouble(strQty);
                // The cast drops the fraction toward zero and clamps to the int range; a parsed
                // NaN becomes 0.
                intQty =  (int) dbQty;

            } catch (NumberFormatException e2) {
                // not a valid number, return....
                return intQty;
            }
        }
        return  intQty;
    }

    public void setStrQty(String strQty) {
        this.strQty = strQty;
    }

    public String getStrTOItemNo() { return strTOItemNo;}
    public void setStrTOItemNo(String strTOItemNo)  { this.strTOItemNo = strTOItemNo;   }
    public String getStrPrdFrom() {        return strPrdFrom;    }
    public void setStrPrdFrom(String strPrdFrom) {        this.strPrdFrom = strPrdFrom;    }
    public String getStrPrdTo() {        return strPrdTo;    }
    public void setStrPrdTo(String strPrdTo) {        this.strPrdTo = strPrdTo;    }
    public String getStrStatus() {        return strStatus;    }
    public void setStrStatus(String strStatus) { this.strStatus = strStatus; }

    public String getStrToNo() {return strToNo; }
    public void setStrToNo(String strToNo) {this.strToNo = strToNo;}
    public String getStrToDate() {return strToDate;}
    public void setStrToDate(String strToDate) {this.strToDate = strToDate; }
    public String getStrPoNo() {return strPoNo;}
    public void setStrPoNo(String strPoNo) {this.strPoNo = strPoNo;}
    public String getStrDoNo() {return strDoNo;}
    public void setStrDoNo(String strDoNo) {this.strDoNo = strDoNo;}
    public String getStrWhNo() {return strWhNo;}
    public void setStrWhNo(String strWhNo) {this.strWhNo = strWhNo;}
    public String getStrPickingArea() {return strPickingArea;}
    public void setStrPickingArea(String strPickingArea) {this.strPickingArea = strPickingArea;}
    public String getStrCustCode() {return strCustCode;}
    public void setStrCustCode(String strCustCode) {this.strCustCode = strCustCode;}
    public String getStrOrdRefNo() {return strOrdRefNo;}
    public void setStrOrdRefNo(String strOrdRefNo) {this.strOrdRefNo = strOrdRefNo;}
    public String getStrDriverCode() {return strDriverCode;}
    public void setStrDriverCode(String strDriverCode)  { this.strDriverCode= strDriverCode;}
    public String getStrPoItemNo() {        return strPoItemNo;    }
    public void setStrPoItemNo(String strPoItemNo) {        this.strPoItemNo = strPoItemNo;    }
    public String getStrNetPrice() {        return strNetPrice;    }
    public void setStrNetPrice(String strNetPrice) {        this.strNetPrice = strNetPrice;    }
    public String getStrTxnNo() { return strTxnNo; }
    public void setStrTxnNo(String strTxnNo) { this.strTxnNo = strTxnNo;    }
    public String getStrExchangeQty() {return strExchangeQty; }
    public void setStrExchangeQty(String strExchangeQty) { this.strExchangeQty = strExchangeQty; }
    public String getStronVanQty() { return stronVanQty; }
    public void setStronVanQty(String stronVanQty) { this.stronVanQty = stronVanQty; }
    public String getStrDamangedQty() { return strDamangedQty; }
    public void setStrDamangedQty(String strDamangedQty) { this.strDamangedQty = strDamangedQty; }
    public String getStrDifference() { return strDifference; }
    public void setStrDifference(String strDifference) { this.strDifference = strDifference; }
    public String getStrQtyByBatchNo() { return strQtyByBatchNo; }
    public void setStrQtyByBatchNo(String strQtyByBatchNo) { this.strQtyByBatchNo = strQtyByBatchNo; }
    public String getStrOnhand() { return strOnhand; }
    public void setStrOnhand(String strOnhand) { this.strOnhand = strOnhand; }


    public String getStrGrpPrdCode() {
        return strGrpPrdCode;
    }

    public void setStrGrpPrdCode(String strGrpPrdCode) {
        this.strGrpPrdCode = strGrpPrdCode;
    }

    public String getStrGrpPrdName() {
        return strGrpPrdName;
    }

    public void setStrGrpPrdName(String strGrpPrdName) {
        this.strGrpPrdName = strGrpPrdName;
    }

    public String getStrBillingQty() {
        return strBillingQty;
    }

    public void setStrBillingQty(String strBillingQty) {
        this.strBillingQty = strBillingQty;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(strToNo );
        parcel.writeString(strToDate);
        parcel.writeString(strPoNo );
        parcel.writeString(strDoNo );
        parcel.writeString(strWhNo);
        parcel.writeString(strPickingArea );
        parcel.writeString(strCustCode );
        parcel.writeString(strOrdRefNo );
        parcel.writeString(strDriverCode );
        parcel.writeString(strPoItemNo );
        parcel.writeString(strPrdCode );
        parcel.writeString(strPrdName );
        parcel.writeString(strMatGrp );
        parcel.writeString(strUOM );
        parcel.writeString(strExpDate );
        parcel.writeString(strBatchNo );
        parcel.writeString(strQty );
        parcel.writeString(strTOItemNo);
        parcel.writeString(strPrdFrom);
        // Second write of strPrdName, paired with the second read in the Parcel constructor.
        parcel.writeString(strPrdName);
        parcel.writeString(strPrdTo);
        parcel.writeString(strStatus);
        parcel.writeString(strNetPrice);
        parcel.writeString(strTxnNo);

        // Quantity and group fields are written last; unparcelling restores them, while the
        // 23-argument constructor does not set them.
        parcel.writeString(strExchangeQty);
        parcel.writeString(stronVanQty);
        parcel.writeString(strDamangedQty);
        parcel.writeString(strDifference);
        parcel.writeString(strQtyByBatchNo);
        parcel.writeString(strOnhand);
        parcel.writeString(strGrpPrdCode);
        parcel.writeString(strGrpPrdName);
        parcel.writeString(strBillingQty);




    }
}

/*
 * Serializable value holder whose public fields describe a category, subcategory and
 * extra-category selection, along with transaction, customer, contact and visit details, rating,
 * remarks, quantity and an optional image.
 */
package weltero;

import java.io.Serializable;

public class cls_fact_properties implements Serializable {

	/**
	 * A fixed value, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public static final int NO_IMG = 0;
	public static final int MAND_IMG = 1;
	public static final int MAND_QUES_OPT_IMG = 2;
	public static final int NOT_MAN_QUES_OPT_IMG = 3;

	public boolean blnSelector = false;
	public String strCatCode;
	public String strCatName;
	public String strSubCatCode;
	public String strSubCatName;
	public String strExtraCatCode;
	public String strExtraCatName;
	public String strQuantity;
	public String strFeedback;
	public String strMode;
	public String strRating;
	public String strTxnNo;
	public String strTxnDateIn;
	public String strTxnDateOut;
	public String strRemarks;
	/**
	 * strCustCode, strContCode, strTxnStatus and strInd start empty, intCameraInd starts at 0, and
	 * the other String fields start null.
	 */
	public String strCustCode = "";
	public String strCustName;
	public String strContCode = "";
	public String strContName;
	public byte[] bytImage;
	public String strTxnStatus = "";
	public String strInd = "";
	public int intCameraInd = 0;
	public String strVisitID;
	public String strSalesrepCode;
	public String strSalesAreaCode;
	public String strBackDate;
	public String strPercentage;
	public boolean blnExtraCat;
	public boolean blnCamera;
	public boolean isImplemented = false;
	public boolean isImplementDisplay = false;

	public cls_fact_properties() {

	}

	/**
	 * The text goes to strCatName and the value to strCatCode, the same order as Category(text,
	 * value).
	 */
	public cls_fact_properties(String text, String value) {
		strCatName = text;
		strCatCode = value;

	}
}

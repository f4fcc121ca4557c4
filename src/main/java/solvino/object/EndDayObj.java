package solvino.object;

/**
 * One entry of the end-of-day spinners: a product group (code and name) or a product (code and
 * name), as RtmEndDay fills them from DBHelperEndDay.getProductList.
 */
public class EndDayObj {

	private String strPrdGrpCode = "";
	private String strPrdGrpName = "";
	private String strPrdCode = "";
	private String strPrdName = "";

	public String getStrPrdGrpCode() {
		return strPrdGrpCode;
	}

	public void setStrPrdGrpCode(String strPrdGrpCode) {
		this.strPrdGrpCode = strPrdGrpCode;
	}

	public String getStrPrdGrpName() {
		return strPrdGrpName;
	}

	public void setStrPrdGrpName(String strPrdGrpName) {
		this.strPrdGrpName = strPrdGrpName;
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
}

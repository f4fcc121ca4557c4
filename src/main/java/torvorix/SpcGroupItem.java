/*
 * Holds one material's rules within a special group: minimum quantity and value, scale, and
 * must-buy flags. Numbers are kept as strings, and each numeric getter parses on demand and
 * returns 0 when parsing fails.
 */
package torvorix;

public class SpcGroupItem {

	private String strMatCode = "";
	private String strSalesUomCode = "";
	private String strBaseUomCode = "";
	private String strMinQty = "";
	private String strMinUomCode = "";
	private String strMinValue = "";
	private String strSpcMatGrp = "";
	private String strMatGrpCode = "";
	private boolean bIsMustBuyPrd = false;
	private String strScaleType = "";
	private String strScaleValue = "";
	private boolean bIsMustBuyPrdFixQty = false;

	/**
	 * Leaves every string "" and both flags false.
	 */
	public SpcGroupItem (){
		
	}
	
	/**
	 * Sets only the material and sales unit; everything else keeps its default.
	 */
	public SpcGroupItem (String strPrdCode, String strSalesUomCode){
		this.strMatCode = strPrdCode;
		this.strSalesUomCode = strSalesUomCode;
	}
	
	public String getStrMatCode() {
		return strMatCode;
	}
	public void setStrMatCode(String strMatCode) {
		this.strMatCode = strMatCode;
	}
	public String getStrSalesUomCode() {
		return strSalesUomCode;
	}
	public void setStrSalesUomCode(String strSalesUomCode) {
		this.strSalesUomCode = strSalesUomCode;
	}
	public String getStrBaseUomCode() {
		return strBaseUomCode;
	}
	public void setStrBaseUomCode(String strBaseUomCode) {
		this.strBaseUomCode = strBaseUomCode;
	}
	public String getStrMinQty() {
		return strMinQty;
	}
	/**
	 * Tries an int first, then a double truncated toward zero, then gives up: "3" gives 3, "2.7"
	 * gives 2, and "" or "abc" give 0.
	 */
	public int getIntMinQty() {
		try {
			return Integer.parseInt(strMinQty);
		}catch (NumberFormatException nfe) {
			try {
				return (int)Double.parseDouble(strMinQty);
			}catch (NumberFormatException nfe1) {
				return 0;
			}
		}
	}
	public void setStrMinQty(String strMinQty) {
		this.strMinQty = strMinQty;
	}
	public String getStrMinUomCode() {
		return strMinUomCode;
	}
	public void setStrMinUomCode(String strMinUomCode) {
		this.strMinUomCode = strMinUomCode;
	}
	public String getStrMinValue() {
		return strMinValue;
	}
	
	/**
	 * Any text that does not parse, such as "", gives 0.0.
	 */
	public double getDbMinValue() {
		try {
			double dbPrice = Double.parseDouble(strMinValue);
			return dbPrice;
		}catch (NumberFormatException nfe) {
			return 0.0;
		}
	}
	
	public void setStrMinValue(String strMinValue) {
		this.strMinValue = strMinValue;
	}
	public String getStrSpcMatGrp() {
		return strSpcMatGrp;
	}
	public void setStrSpcMatGrp(String strSpcMatGrp) {
		this.strSpcMatGrp = strSpcMatGrp;
	}
	public String getStrMatGrpCode() {
		return strMatGrpCode;
	}
	public void setStrMatGrpCode(String strMatGrpCode) {
		this.strMatGrpCode = strMatGrpCode;
	}

	public boolean isbIsMustBuyPrd() {
		return bIsMustBuyPrd;
	}

	public void setbIsMustBuyPrd(boolean bIsMustBuyPrd) {
		this.bIsMustBuyPrd = bIsMustBuyPrd;
	}

	public String getStrScaleType() {
		return strScaleType;
	}

	public void setStrScaleType(String strScaleType) {
		this.strScaleType = strScaleType;
	}

	public String getStrScaleValue() {
		return strScaleValue;
	}

	public void setStrScaleValue(String strScaleValue) {
		this.strScaleValue = strScaleValue;
	}
	
	public double getDbScaleValue() {
		try {
			double dbValue = Double.parseDouble(strScaleValue);
			return dbValue;
		}catch (NumberFormatException nfe) {
			return 0.0;
		}
	}
	
	/**
	 * Unlike getIntMinQty there is no double fallback, so "2.5" gives 0 here while getDbScaleValue
	 * gives 2.5.
	 */
	public int getIntScaleValue() {
		try {
			int intValue = Integer.parseInt(strScaleValue);
			return intValue;
		}catch (NumberFormatException nfe) {
			return 0;
		}
	}

	public boolean isbIsMustBuyPrdFixQty() {
		return bIsMustBuyPrdFixQty;
	}

	public void setbIsMustBuyPrdFixQty(boolean bIsMustBuyPrdFixQty) {
		this.bIsMustBuyPrdFixQty = bIsMustBuyPrdFixQty;
	}
}

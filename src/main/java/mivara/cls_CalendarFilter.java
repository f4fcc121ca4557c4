package mivara;

/**
 * One customer contact planned on the selected day of the new preplan (cls_mst_custplan_new): a
 * row of cls_mst_cust_plan.RetrieveCustNewPrePlanDateWise or an appointment just set, as the
 * planned list (CustomerContactListAdapter) shows it.
 */
public class cls_CalendarFilter {
	private String strId = "";
	private String strDate = "";
	private String strPosition = "";
	private String strSalesRepCode = "";
	private String strRouteDate = "";
	private String strCustCode = "";
	private String strCustName = "";
	private String strTxnStatus = "";
	private String strContCode = "";
	private String strContName = "";
	private boolean blnIsMaster = false;

	public void setId(String strId) { this.strId = strId; }

	public void setDate(String strDate) { this.strDate = strDate; }

	public void setPosition(String strPosition) { this.strPosition = strPosition; }

	public void setSalesRepCode(String strSalesRepCode) { this.strSalesRepCode = strSalesRepCode; }

	public String getSalesRepCode() { return strSalesRepCode; }

	public void setRouteDate(String strRouteDate) { this.strRouteDate = strRouteDate; }

	public String getRouteDate() { return strRouteDate; }

	public void setCustCode(String strCustCode) { this.strCustCode = strCustCode; }

	public String getCustCode() { return strCustCode; }

	public void setCustName(String strCustName) { this.strCustName = strCustName; }

	public String getCustName() { return strCustName; }

	public void setTxnStatus(String strTxnStatus) { this.strTxnStatus = strTxnStatus; }

	public String getTxnStatus() { return strTxnStatus; }

	public void setContCode(String strContCode) { this.strContCode = strContCode; }

	public String getContCode() { return strContCode; }

	public void setContName(String strContName) { this.strContName = strContName; }

	public String getContName() { return strContName; }

	public void setIsMaster(boolean blnIsMaster) { this.blnIsMaster = blnIsMaster; }

	public boolean getIsMaster() { return blnIsMaster; }
}

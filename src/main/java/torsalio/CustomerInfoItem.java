package torsalio;

/**
 * One row of the main menu's customer or contact list (CustomerFragment): the customer, and in
 * contact view its contact, with the list columns of that row (visit indicator, priority, class,
 * speciality, last and local visit, x-fields, total calls, phone, image path). The curSel* fields
 * carry the row the user picked on to cls_menu_new, which reads them as getCurrentSel*.
 */
public class CustomerInfoItem {

	private String custName = "";
	private String custCode = "";
	private String contCode = "";
	private String contName = "";
	private String indicator = "";
	private String priorityInd = "";
	private String custClass = "";
	private String speciality = "";
	private String lastVisit = "";
	private String localVisit = "";
	private String xField1 = "";
	private String xField2 = "";
	private String xField3 = "";
	private String xField4 = "";
	private String xField5 = "";
	private String xField6 = "";
	private String xField1_id = "";
	private String xField2_id = "";
	private String xField3_id = "";
	private String xField4_id = "";
	private String xField5_id = "";
	private String xField6_id = "";
	private String totalCall = "";
	private String telNo = "";
	private String customerImgFilePath = "";
	private String curSelCustCode = "";
	private String curSelCustName = "";
	private String curSelContCode = "";
	private String curSelContName = "";

	public CustomerInfoItem(String custName, String custCode) {
		this.custName = custName;
		this.custCode = custCode;
	}

	public String getCustName() {
		return custName;
	}

	public String getCustCode() {
		return custCode;
	}

	public String getContCode() {
		return contCode;
	}

	public void setContCode(String contCode) {
		this.contCode = contCode;
	}

	public String getContName() {
		return contName;
	}

	public void setContName(String contName) {
		this.contName = contName;
	}

	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}

	public void setPriorityInd(String priorityInd) {
		this.priorityInd = priorityInd;
	}

	public void setCustClass(String custClass) {
		this.custClass = custClass;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}

	public String getLocalVisit() {
		return localVisit;
	}

	public void setLocalVisit(String localVisit) {
		this.localVisit = localVisit;
	}

	public String getxField1() {
		return xField1;
	}

	public void setxField1(String xField1) {
		this.xField1 = xField1;
	}

	public String getxField2() {
		return xField2;
	}

	public void setxField2(String xField2) {
		this.xField2 = xField2;
	}

	public String getxField3() {
		return xField3;
	}

	public void setxField3(String xField3) {
		this.xField3 = xField3;
	}

	public String getxField4() {
		return xField4;
	}

	public void setxField4(String xField4) {
		this.xField4 = xField4;
	}

	public String getxField5() {
		return xField5;
	}

	public void setxField5(String xField5) {
		this.xField5 = xField5;
	}

	public String getxField6() {
		return xField6;
	}

	public void setxField6(String xField6) {
		this.xField6 = xField6;
	}

	public String getxField1_id() {
		return xField1_id;
	}

	public void setxField1_id(String xField1_id) {
		this.xField1_id = xField1_id;
	}

	public String getxField2_id() {
		return xField2_id;
	}

	public void setxField2_id(String xField2_id) {
		this.xField2_id = xField2_id;
	}

	public String getxField3_id() {
		return xField3_id;
	}

	public void setxField3_id(String xField3_id) {
		this.xField3_id = xField3_id;
	}

	public String getxField4_id() {
		return xField4_id;
	}

	public void setxField4_id(String xField4_id) {
		this.xField4_id = xField4_id;
	}

	public String getxField5_id() {
		return xField5_id;
	}

	public void setxField5_id(String xField5_id) {
		this.xField5_id = xField5_id;
	}

	public String getxField6_id() {
		return xField6_id;
	}

	public void setxField6_id(String xField6_id) {
		this.xField6_id = xField6_id;
	}

	public void setTotalCall(String totalCall) {
		this.totalCall = totalCall;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	public String getCustomerImgFilePath() {
		return customerImgFilePath;
	}

	public void setCustomerImgFilePath(String customerImgFilePath) {
		this.customerImgFilePath = customerImgFilePath;
	}

	public String getCurrentSelCustCode() {
		return curSelCustCode;
	}

	public void setCurSelCustCode(String curSelCustCode) {
		this.curSelCustCode = curSelCustCode;
	}

	public String getCurrentSelCustName() {
		return curSelCustName;
	}

	public void setCurSelCustName(String curSelCustName) {
		this.curSelCustName = curSelCustName;
	}

	public String getCurrentSelContCode() {
		return curSelContCode;
	}

	public void setCurSelContCode(String curSelContCode) {
		this.curSelContCode = curSelContCode;
	}

	public String getCurrentSelContName() {
		return curSelContName;
	}

	public void setCurSelContName(String curSelContName) {
		this.curSelContName = curSelContName;
	}
}

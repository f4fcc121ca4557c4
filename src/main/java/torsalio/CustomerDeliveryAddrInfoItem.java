package torsalio;

/**
 * One ship-to address of a customer, as shown in the delivery address view of the customer list.
 * Every field reads back "" until it is set.
 */
public class CustomerDeliveryAddrInfoItem {
	private String shiptoCode = "";
	private String add1 = "";
	private String add2 = "";
	private String add3 = "";
	private String add4 = "";
	private String postCode = "";
	private String city = "";
	private String province = "";
	private String telNo = "";

	public String getShiptoCode() { return shiptoCode; }
	public void setShiptoCode(String shiptoCode) { this.shiptoCode = shiptoCode; }

	public String getAdd1() { return add1; }
	public void setAdd1(String add1) { this.add1 = add1; }

	public String getAdd2() { return add2; }
	public void setAdd2(String add2) { this.add2 = add2; }

	public String getAdd3() { return add3; }
	public void setAdd3(String add3) { this.add3 = add3; }

	public String getAdd4() { return add4; }
	public void setAdd4(String add4) { this.add4 = add4; }

	public String getPostCode() { return postCode; }
	public void setPostCode(String postCode) { this.postCode = postCode; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }

	public String getTelNo() { return telNo; }
	public void setTelNo(String telNo) { this.telNo = telNo; }
}

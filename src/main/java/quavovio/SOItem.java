/*
 * Holds one sales-order line item as a mutable, serializable record whose prices, quantities,
 * discounts, tax and FOC values are kept as strings. The *InDouble and *InInteger getters parse
 * those strings on demand and return 0 when parsing fails, while the double setters store text
 * formatted by cls_format.formatCurrency. The copy constructor duplicates most fields and rebuilds
 * the condition entries as new CondType objects, but it shares the special-group lists with the
 * source item. addCondTypeToList merges pricing conditions into one entry per condition type,
 * rescaling "C" calc-type values to the item's UOM and resolving "A" against "M" discount
 * indicators. getDiscPercentage derives a whole-number percentage from the amount and the net
 * price.
 */
package quavovio;

import android.util.Log;

import obvitia.cls_format;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Locale;

import torvorix.CondType;
import torvorix.SOTHCGDBHelper;

/**
 * 
 * A class representation for SalesOrder item.
 *
 */
public class SOItem implements Serializable {
	/**
	 * Product category parsed from a stored code. Each constant's string is the code it matches,
	 * so SAMPLE is matched by "SAMP" rather than by its constant name.
	 */
	public enum PrdCatType {
		SALES("SALES"), FOC("FOC"), SAMPLE("SAMP"), NIL("");

		private String prdCategoryType = "";

		private PrdCatType(String paymentTypeString) {
			prdCategoryType = paymentTypeString;
		}

		public String toString() {
			return prdCategoryType;
		}

		/**
		 * Scans every constant and returns the first whose code equals the upper-cased input, so
		 * "samp" and "Samp" both give SAMPLE, while "sample" matches nothing. A null argument
		 * throws NullPointerException from toUpperCase before any comparison is made.
		 */
		public static PrdCatType getEnum(String paymentTypeString) {
			for (PrdCatType type : values()) {
				// Locale.UK fixes the case mapping, so the match does not change with the device's
				// default locale.
				if (type.toString().equals(paymentTypeString.toUpperCase(Locale.UK)))
					return type;
			}
			// Unknown codes throw here; setPrdCatType(String) catches this and falls back to NIL
			// instead.
			throw new IllegalArgumentException("Cannot cast " + paymentTypeString
					+ " to PrdCatType.class type.");
		}
	}

	private String lineNo = "";
	private String prdCode = "";
	private String prdName = "";
	private String uomCode = "";
	/**
	 * Default text for a zero price. The *InDouble getters parse it to 0.0 until a setter replaces
	 * it.
	 */
	private String listPrice = "0.00";
	/**
	 * Read only by getListPriceOriInDouble, which falls back to listPrice while this value is zero
	 * or unparsable.
	 */
	private String listPriceOri = "0.00";
	private String listPriceIndicator = "";
	private String amount = "0.00";
	private String selectedSLoc = "";
	/**
	 * Stored as text; getQuantityInInteger parses it with no comma stripping.
	 */
	private String quantity = "0";
	private String netPrice = "0.00";
	private String lineTypeCode = "";
	private String lineTypeName = "";
	private String foc = "";
	private String discValue = "0.00";
	private String discType = "";
	private String discReason = "";
	private String discountAmount = "0.00";
	private String ordType = "";
	private String focType = "";
	private String eanNo = "";
	private String batchNo = "";
	private String focQty = "0";
	private String focInd = "";
	private String focUOM = "";
	private String focReasonCode = "";
	private String packageCode = "";
	private String packageQty = "";
	private String packageType = "";
	private String dgGroupInd = "";
	private String extFocInd = "";
	private String prdReasonCode = "";
	private String prdReasonName = "";
	private String lineTypeInd = "";
	private String prdGroupCode = "";
	private String prdGroupName = "";
	private String stockLevel = "";
	private String AvgPurchageQty = "";
	private boolean isFOCPrd = false;

	private String bonusDisplayString = "";
	private String discPercentage = "0%";

	private boolean isSalesItem = true;

	private String prdGroup = "";
	private String prdGroup3 = "";
	private String prdGroup4 = "";
	private String prdGroup5 = "";

	private String isPromotion;
	private String isMustSell;

	private PrdCatType prdCatType = PrdCatType.NIL;

	/**
	 * Null until set, and the copy constructor checks for null before duplicating it.
	 */
	private CondType listPriceCondType = null;
	/**
	 * Holds at most one entry per condition type as long as entries are added through
	 * addCondTypeToList. setCondTypeList swaps in the caller's list as it is.
	 */
	private ArrayList<CondType> condTypeList = new ArrayList<CondType>();
	private String taxRate = "0.00";
	private String taxRateAmt = "0.00";
	private boolean isInclusive = false;

	/**
	 * Separate from quantity, with its own string and int setters and its own parsing getter.
	 */
	private String oriQuantity = "0";
	private String bonusFrequencey = "";
	private String bonusType = "";
	private boolean isSelectiveBonus = false;
	private String groupBonusIndicator = "";
	private String bonusID = "";

	private String prdHier = "";
	private String prdHier1 = "";
	private String prdHier2 = "";
	private String prdHier3 = "";
	private String prdHier4 = "";
	private String prdHier5 = "";
	private String prdHier6 = "";
	private String prdHier7 = "";

	/**
	 * These lists start empty. The set* methods store the caller's list reference, and the add*
	 * methods skip values already present.
	 */
	private ArrayList<String> arySpcGroup = new ArrayList<>();
	private ArrayList<String> aryFixQtySpcGroup = new ArrayList<>();
	private ArrayList<String> arySpcGroupPricing = new ArrayList<>();
	private ArrayList<String> aryFixPkgSpcGroupPricing = new ArrayList<>();

	private String strFocSubGroup = "";
	private String strBonusScheme;
	private String strBonusSchemeCode;
	private String strExceedBudgetIndicator;
	private String strExceedBudgetReason;
	private String strPriceID;
	private String strPriceName;
	private String strPriceExceedReason;
	private String strPriceSchemeCode;

	private String strVat = "";

	private String strCurrCode = "";
	private boolean isContractPrd = false;
	private String strContractCode;
	private String strContractName;
	/**
	 * Parsed as a double and truncated by getIntContractRemainingQty.
	 */
	private String strContractRemainingQty = "0";

	private boolean bUomSpinnerTouchFlag = false;

	public String getStrExceedBudgetIndicator() {
		return strExceedBudgetIndicator;
	}

	public void setStrExceedBudgetIndicator(String strExceedBudgetIndicator) {
		this.strExceedBudgetIndicator = strExceedBudgetIndicator;
	}

	public String getStrExceedBudgetReason() {
		return strExceedBudgetReason;
	}

	public void setStrExceedBudgetReason(String strExceedBudgetReason) {
		this.strExceedBudgetReason = strExceedBudgetReason;
	}

	public String getStrPriceID() {
		return strPriceID;
	}

	public void setStrPriceID(String strPriceID) {
		this.strPriceID = strPriceID;
	}

	public String getStrPriceName() {
		return strPriceName;
	}

	public void setStrPriceName(String strPriceName) {
		this.strPriceName = strPriceName;
	}

	public String getStrPriceExceedReason() {
		return strPriceExceedReason;
	}

	public void setStrPriceExceedReason(String strPriceExceedReason) {
		this.strPriceExceedReason = strPriceExceedReason;
	}

	public String getStrPriceSchemeCode() {
		return strPriceSchemeCode;
	}

	public void setStrPriceSchemeCode(String strPriceSchemeCode) {
		this.strPriceSchemeCode = strPriceSchemeCode;
	}

	/**
	 * Every field keeps its declared default here. isPromotion, isMustSell and the price, budget
	 * and scheme strings stay null.
	 */
	public SOItem() {
	}

	/**
	 * Sets only identity, group and flag fields; prices, quantities and conditions keep their
	 * defaults.
	 */
	public SOItem(String prdCode, String prdDesc, String prdGrpCode, String prdGrpName, String Promotion, String MustSell) {
		this.prdCode = prdCode;
		this.prdName = prdDesc;
		this.prdGroupCode = prdGrpCode;
		this.prdGroupName = prdGrpName;
		this.isPromotion = Promotion;
		this.isMustSell = MustSell;
	}

	/**
	 * Copies field by field from another item. Fields not set here keep their declared defaults in
	 * the copy. These include listPriceOri, taxRate, taxRateAmt, prdCatType, oriQuantity, prdHier,
	 * isSalesItem, isFOCPrd, the VAT, currency and contract fields, the promotion and must-sell
	 * flags, and both pricing-group lists.
	 */
	public SOItem(SOItem item) {
		prdCode = item.getPrdCode();
		prdName = item.getPrdName();
		prdGroupCode = item.getPrdGroupCode();
		prdGroupName = item.getPrdGroupName();

		this.lineNo = item.getLineNo();
		this.uomCode = item.getUomCode();
		// Assigned directly rather than through setListPrice, so an empty source price stays empty
		// instead of becoming "0".
		this.listPrice = item.getListPrice();
		this.setListPriceIndicator(item.getListPriceIndicator());
		this.setAmount(item.getAmount());
		this.setSelectedSLoc(item.getSelectedSLoc());
		this.setQuantity(item.getQuantity());
		this.setNetPrice(item.getNetPrice());
		this.setLineTypeCode(item.getLineTypeCode());
		this.setLineTypeName(item.getLineTypeName());
		this.setFoc(item.getFoc());
		this.setDiscValue(item.getDiscValue());
		this.setDiscType(item.getDiscType());
		this.setDiscReason(item.getDiscReason());
		this.setOrdType(item.getOrdType());
		this.setFocType(item.getFocType());
		this.setEanNo(item.getEanNo());
		this.setBatchNo(item.getBatchNo());
		this.setFocQty(item.getFocQty());
		this.setFocInd(item.getFocInd());
		this.setFocUOM(item.getFocUOM());
		this.setFocReasonCode(item.getFocReasonCode());
		this.setPackageCode(item.getPackageCode());
		this.setPackageQty(item.getPackageQty());
		this.setPackageType(item.getPackageType());
		this.setDgGroupInd(item.getDgGroupInd());
		this.setExtFocInd(item.getExtFocInd());
		this.setPrdReasonCode(item.getPrdReasonCode());
		this.setPrdReasonName(item.getPrdReasonName());
		this.setLineTypeInd(item.getLineTypeInd());
		this.setBonusDisplayString(item.getBonusDisplayString());
		this.setPrdGroup(item.getPrdGroup());
		this.setPrdGroup3(item.getPrdGroup3());
		this.setPrdGroup4(item.getPrdGroup4());
		this.setPrdGroup5(item.getPrdGroup5());
		this.setStockLevel(item.getStockLevel());

		this.setPrdHier1(item.getPrdHier1());
		this.setPrdHier2(item.getPrdHier2());
		this.setPrdHier3(item.getPrdHier3());
		this.setPrdHier4(item.getPrdHier4());
		this.setPrdHier5(item.getPrdHier5());
		this.setPrdHier6(item.getPrdHier6());
		this.setPrdHier7(item.getPrdHier7());

		// A new CondType is built from the source's list-price condition so the two items do not
		// hold the same object.
		if (item.getListPriceCondType() != null)
			this.setListPriceCondType(new CondType(item.getListPriceCondType()));

		// Each condition is rebuilt as a new CondType. addCondTypeToList on the copy then edits
		// its own entries and leaves the source item's entries alone.
		ArrayList<CondType> tmpCondTypeList = item.getCondTypeList();
		for (CondType copyData : tmpCondTypeList) {
			condTypeList.add(new CondType(copyData));
		}

		this.setBonusInclusive(item.isBonusInclusive());
		this.setBonusFrequency(item.getBonusFrequency());
		this.setBonusType(item.getBonusType());
		this.setBonusId(item.getBonusId());
		this.setGroupBonusIndicator(item.getGroupBonusIndicator());
		this.setSelectiveBonus(item.isSelectiveBonus());

		// Reads the source field directly; the result is the same value getAvgPurchaseQty would
		// return.
		this.setAvgPurchaseQty(item.AvgPurchageQty);

		// Both special-group lists are shared by reference. addSpecialGroup or
		// addFixQtySpecialGroup on either item therefore changes the list seen by both.
		this.setSpecialGroupList(item.getSpecialGroupList());
		this.setFixQtySpecialGroupList(item.getFixQtySpcGroupList());
		
		this.setStrFocSubGroup(item.getStrFocSubGroup());
		this.setStrBonusScheme(item.getStrBonusScheme());
		this.setStrBonusSchemeCode(item.getStrBonusSchemeCode());
		this.setStrExceedBudgetIndicator(item.getStrExceedBudgetIndicator());
		this.setStrExceedBudgetReason(item.getStrExceedBudgetReason());
		this.setStrPriceID(item.getStrPriceID());
		this.setStrPriceName(item.getStrPriceName());
		this.setStrPriceExceedReason(item.getStrPriceExceedReason());
		this.setStrPriceSchemeCode(item.getStrPriceSchemeCode());
	}

	public String getLineNo() {
		return lineNo;
	}

	public boolean isSalesItem() {
		return isSalesItem;
	}

	public String getPrdCode() {
		return prdCode;
	}

	public String getPrdName() {
		return prdName;
	}

	public String getUomCode() {
		return uomCode;
	}

	public String getListPrice() {
		return listPrice;
	}

	/**
	 * Strips thousands separators before parsing, so "1,234.50" gives 1234.5. Text that still
	 * cannot be parsed, such as "", gives 0.
	 */
	public double getListPriceInDouble() {
		double dbPrice = 0;
		try {
			String price = listPrice.replaceAll(",", "");
			dbPrice = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			dbPrice = 0;
		}
		return dbPrice;
	}

	/**
	 * Starts from the list price, then tries listPriceOri without stripping commas. That value
	 * comes from String.valueOf(double), so it holds none. A parsed zero, as with the default
	 * "0.00", or a parse failure returns the list price instead.
	 */
	public double getListPriceOriInDouble() {
		double dbPrice = getListPriceInDouble();
		try {
			dbPrice = Double.parseDouble(listPriceOri);
			if (dbPrice == 0)
				dbPrice = getListPriceInDouble();
		} catch (NumberFormatException e) {
			dbPrice = getListPriceInDouble();
		}
		return dbPrice;
	}

	public String getListPriceIndicator() {
		return listPriceIndicator;
	}

	public String getAmount() {
		return amount;
	}

	public double getAmountInDouble() {
		double amt = 0;
		try {
			String strAmt = amount.replaceAll(",", "");
			amt = Double.parseDouble(strAmt);
		} catch (NumberFormatException e) {
			amt = 0;
		}
		return amt;
	}

	/**
	 * Integer.parseInt rejects a decimal part, so an amount of "12.50" gives 0. Only whole values
	 * such as "12" or "1,200" parse.
	 */
	public int getAmountInInteger() {
		int amt = 0;
		try {
			String strAmt = amount.replaceAll(",", "");
			amt = Integer.parseInt(strAmt);
		} catch (NumberFormatException e) {
			amt = 0;
		}
		return amt;
	}

	public String getSelectedSLoc() {
		return selectedSLoc;
	}

	public String getQuantity() {
		return quantity;
	}

	/**
	 * No comma stripping here, so "1,000" fails to parse and gives 0. An empty string also gives
	 * 0.
	 */
	public int getQuantityInInteger() {
		int qty = 0;
		try {
			qty = Integer.parseInt(quantity);
		} catch (NumberFormatException e) {
			qty = 0;
		}
		return qty;
	}

	public String getNetPrice() {
		return netPrice;
	}

	public double getNetPriceInDouble() {
		double dbNet = 0;
		try {
			String price = netPrice.replaceAll(",", "");
			dbNet = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			dbNet = 0;
		}
		return dbNet;
	}

	public String getLineTypeCode() {
		return lineTypeCode;
	}

	public String getLineTypeName() {
		return lineTypeName;
	}

	public String getFoc() {
		return foc;
	}

	public String getDiscValue() {
		return discValue;
	}

	/**
	 * Same comma-stripping parse as the other double getters. A discount value of "" or any
	 * non-numeric text reads as 0.
	 */
	public double getDiscValueInDouble() {
		double disc = 0;
		try {
			String strDiscValue = discValue.replaceAll(",", "");
			disc = Double.parseDouble(strDiscValue);
		} catch (NumberFormatException e) {
			disc = 0;
		}
		return disc;
	}

	public String getDiscType() {
		return discType;
	}

	public String getDiscReason() {
		return discReason;
	}

	public String getOrdType() {
		return ordType;
	}

	public String getFocType() {
		return focType;
	}

	public String getEanNo() {
		return eanNo;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getFocQty() {
		return focQty;
	}

	/**
	 * Parsed like quantity: no comma removal, and any parse failure gives 0.
	 */
	public int getFocQtyInInteger() {
		int qty = 0;
		try {
			qty = Integer.parseInt(focQty);
		} catch (NumberFormatException e) {
			qty = 0;
		}
		return qty;
	}

	public String getFocInd() {
		return focInd;
	}

	public String getFocUOM() {
		return focUOM;
	}

	public String getFocReasonCode() {
		return focReasonCode;
	}

	public String getPackageCode() {
		return packageCode;
	}

	public String getPackageQty() {
		return packageQty;
	}

	public String getPackageType() {
		return packageType;
	}

	public String getDgGroupInd() {
		return dgGroupInd;
	}

	public String getExtFocInd() {
		return extFocInd;
	}

	public String getPrdReasonCode() {
		return prdReasonCode;
	}

	public String getPrdReasonName() {
		return prdReasonName;
	}

	public String getLineTypeInd() {
		return lineTypeInd;
	}

	public String getPrdGroupCode() {
		return prdGroupCode;
	}

	public String getPrdGroupName() {
		return prdGroupName;
	}

	public String getPrdGroup() {
		return prdGroup;
	}

	public String getPrdGroup3() {
		return prdGroup3;
	}

	public String getPrdGroup4() {
		return prdGroup4;
	}

	public String getPrdGroup5() {
		return prdGroup5;
	}

	public ArrayList<CondType> getCondTypeList() {
		return condTypeList;
	}

	public CondType getListPriceCondType() {
		return listPriceCondType;
	}

	public boolean isBonusInclusive() {
		return isInclusive;
	}

	public String getOriQuantity() {
		return oriQuantity;
	}

	/**
	 * Same parsing rules as getQuantityInInteger, applied to oriQuantity.
	 */
	public int getOriQuantityInInteger() {
		int qty = 0;
		try {
			qty = Integer.parseInt(oriQuantity);
		} catch (NumberFormatException e) {
			qty = 0;
		}
		return qty;
	}

	public String getBonusFrequency() {
		return bonusFrequencey;
	}

	public boolean isSelectiveBonus() {
		return isSelectiveBonus;
	}

	public String getBonusType() {
		return bonusType;
	}

	public String getBonusId() {
		return bonusID;
	}

	public String getGroupBonusIndicator() {
		return groupBonusIndicator;
	}

	public String getStockLevel() {
		return stockLevel;
	}

	/**
	 * stockLevel defaults to "", which fails to parse, so an item whose stock was never set
	 * reports 0.
	 */
	public int getStockLevelInInteger() {
		int qty = 0;
		try {
			qty = Integer.parseInt(stockLevel);
		} catch (NumberFormatException e) {
			qty = 0;
		}
		return qty;
	}

	public String getBonusDisplayString() {
		return bonusDisplayString;
	}

	public String getPrdHier() {
		return prdHier;
	}

	public String getPrdHier1() {
		return prdHier1;
	}

	public String getPrdHier2() {
		return prdHier2;
	}

	public String getPrdHier3() {
		return prdHier3;
	}

	public String getPrdHier4() {
		return prdHier4;
	}

	public String getPrdHier5() {
		return prdHier5;
	}

	public String getPrdHier6() {
		return prdHier6;
	}

	public String getPrdHier7() {
		return prdHier7;
	}

	public String getTaxRate() {
		return taxRate;
	}

	/**
	 * Comma-stripping parse of the tax rate text; a failure gives 0.
	 */
	public double getTaxRateInDouble() {
		double dbPrice = 0;
		try {
			String price = taxRate.replaceAll(",", "");
			dbPrice = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			dbPrice = 0;
		}
		return dbPrice;
	}

	public PrdCatType getPrdCatType() {
		return prdCatType;
	}

	public String getTaxAmount() {
		return taxRateAmt;
	}

	/**
	 * Same parse applied to the tax amount text.
	 */
	public double getTaxAmtInDouble() {
		double dbPrice = 0;
		try {
			String price = taxRateAmt.replaceAll(",", "");
			dbPrice = Double.parseDouble(price);
		} catch (NumberFormatException e) {
			dbPrice = 0;
		}
		return dbPrice;
	}

	public String getAvgPurchaseQty() {
		return AvgPurchageQty;
	}

	public void setAvgPurchaseQty(String AvgPurchaseQty) {
		this.AvgPurchageQty = AvgPurchaseQty;
	}

	public void setIsFocPrd(boolean bFlag) {
		this.isFOCPrd = bFlag;
	}

	public boolean isFOCPrd() {
		return isFOCPrd;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public void setSalesItem(boolean isSalesItem) {
		this.isSalesItem = isSalesItem;
	}

	public void setPrdCode(String prdCode) {
		this.prdCode = prdCode;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}

	public void setUomCode(String uomCode) {
		this.uomCode = uomCode;
	}

	/**
	 * An empty argument is stored as "0" rather than "0.00". A null argument throws
	 * NullPointerException from length().
	 */
	public void setListPrice(String listPrice) {
		if (listPrice.length() > 0)
			this.listPrice = listPrice;
		else
			this.listPrice = "0";
	}

	/**
	 * Formats through cls_format.formatCurrency; any commas in that output are stripped again by
	 * getListPriceInDouble.
	 */
	public void setListPrice(double listPrice) {
		this.listPrice = cls_format.formatCurrency(listPrice);
	}

	/**
	 * Stored with String.valueOf rather than the currency formatter, so the value is plain double
	 * text.
	 */
	public void setListPriceOri(double listPrice) {
		this.listPriceOri = String.valueOf(listPrice);
	}

	public void setListPriceIndicator(String listPriceIndicator) {
		this.listPriceIndicator = listPriceIndicator;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAmount(double amount) {
		this.amount = cls_format.formatCurrency(amount);
	}

	public void setSelectedSLoc(String selectedSLoc) {
		this.selectedSLoc = selectedSLoc;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/**
	 * Stores the decimal text of the int, e.g. 5 becomes "5".
	 */
	public void setQuantity(int quantity) {
		this.quantity = Integer.toString(quantity);
	}

	public void setNetPrice(String netPrice) {
		this.netPrice = netPrice;
	}

	public void setNetPrice(double netPrice) {
		this.netPrice = cls_format.formatCurrency(netPrice);
	}

	public void setLineTypeCode(String lineTypeCode) {
		this.lineTypeCode = lineTypeCode;
	}

	public void setLineTypeName(String lineTypeName) {
		this.lineTypeName = lineTypeName;
	}

	public void setFoc(String foc) {
		this.foc = foc;
	}

	public void setDiscValue(String discValue) {
		this.discValue = discValue;
	}

	public void setDiscValue(double discValue) {
		this.discValue = cls_format.formatCurrency(discValue);
	}

	public void setDiscType(String discType) {
		this.discType = discType;
	}

	public void setDiscReason(String discReason) {
		this.discReason = discReason;
	}

	public void setOrdType(String ordType) {
		this.ordType = ordType;
	}

	public void setFocType(String focType) {
		this.focType = focType;
	}

	public void setEanNo(String eanNo) {
		this.eanNo = eanNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setFocQty(String focQty) {
		this.focQty = focQty;
	}

	public void setFocQty(int focQty) {
		this.focQty = Integer.toString(focQty);
	}

	public void setFocInd(String focInd) {
		this.focInd = focInd;
	}

	public void setFocUOM(String focUOM) {
		this.focUOM = focUOM;
	}

	public void setFocReasonCode(String focReasonCode) {
		this.focReasonCode = focReasonCode;
	}

	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

	public void setPackageQty(String packageQty) {
		this.packageQty = packageQty;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public void setDgGroupInd(String dgGroupInd) {
		this.dgGroupInd = dgGroupInd;
	}

	public void setExtFocInd(String extFocInd) {
		this.extFocInd = extFocInd;
	}

	public void setPrdReasonCode(String prdReasonCode) {
		this.prdReasonCode = prdReasonCode;
	}

	public void setPrdReasonName(String prdReasonName) {
		this.prdReasonName = prdReasonName;
	}

	public void setLineTypeInd(String lineTypeInd) {
		this.lineTypeInd = lineTypeInd;
	}

	public void setPrdGroupCode(String prdGroupCode) {
		this.prdGroupCode = prdGroupCode;
	}

	public void setPrdGroupName(String prdGroupName) {
		this.prdGroupName = prdGroupName;
	}

	public void setPrdGroup(String prdGroup) {
		this.prdGroup = prdGroup;
	}

	public void setPrdGroup3(String prdGroup3) {
		this.prdGroup3 = prdGroup3;
	}

	public void setPrdGroup4(String prdGroup4) {
		this.prdGroup4 = prdGroup4;
	}

	public void setPrdGroup5(String prdGroup5) {
		this.prdGroup5 = prdGroup5;
	}

	/**
	 * Replaces the list reference, so the one-entry-per-type rule holds only if the caller's list
	 * already keeps it.
	 */
	public void setCondTypeList(ArrayList<CondType> condTypeList) {
		this.condTypeList = condTypeList;
	}

	public void setListPriceCondType(CondType listPriceCondType) {
		this.listPriceCondType = listPriceCondType;
	}

	public void setBonusDisplayString(String str) {
		bonusDisplayString = str;
	}

	public void setBonusInclusive(boolean isInclusive) {
		this.isInclusive = isInclusive;
	}

	public void setOriQuantity(String quantity) {
		oriQuantity = quantity;
	}

	public void setOriQuantity(int quantity) {
		oriQuantity = Integer.toString(quantity);
	}

	public void setBonusFrequency(String bonusFrequency) {
		bonusFrequencey = bonusFrequency;
	}

	public void setSelectiveBonus(boolean isSeletiveBonus) {
		isSelectiveBonus = isSeletiveBonus;
	}

	public void setBonusType(String bonusType) {
		this.bonusType = bonusType;
	}

	public void setBonusId(String bonusID) {
		this.bonusID = bonusID;
	}

	public void setGroupBonusIndicator(String groupBonusIndicator) {
		this.groupBonusIndicator = groupBonusIndicator;
	}

	public void setStockLevel(String stockLevel) {
		this.stockLevel = stockLevel;
	}

	public void setPrdHier(String prdHier) {
		this.prdHier = prdHier;
	}

	public void setPrdHier1(String prdHier1) {
		this.prdHier1 = prdHier1;
	}

	public void setPrdHier2(String prdHier2) {
		this.prdHier2 = prdHier2;
	}

	public void setPrdHier3(String prdHier3) {
		this.prdHier3 = prdHier3;
	}

	public void setPrdHier4(String prdHier4) {
		this.prdHier4 = prdHier4;
	}

	public void setPrdHier5(String prdHier5) {
		this.prdHier5 = prdHier5;
	}

	public void setPrdHier6(String prdHier6) {
		this.prdHier6 = prdHier6;
	}

	public void setPrdHier7(String prdHier7) {
		this.prdHier7 = prdHier7;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	/**
	 * Any exception from getEnum falls back to NIL. This covers an unknown code and also a null
	 * code, which fails inside toUpperCase.
	 */
	public void setPrdCatType(String catType) {
		try {
			PrdCatType type = PrdCatType.getEnum(catType);
			this.prdCatType = type;
		} catch (Exception ex) {
			this.prdCatType = PrdCatType.NIL;
		}
	}

	/**
	 * Stores the argument as given, including null.
	 */
	public void setPrdCatType(PrdCatType type) {
		this.prdCatType = type;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = cls_format.formatCurrency(taxRate);
	}

	public void setTaxAmount(String taxAmt) {
		taxRateAmt = taxAmt;
	}

	public void setTaxAmount(double taxRateAmt) {
		this.taxRateAmt = cls_format.formatCurrency(taxRateAmt);
	}

	/**
	 * Merges a condition into condTypeList, keyed on getCondType(), so at most one entry per
	 * condition type is kept when every add goes through here. A new type is appended, after its
	 * value is rescaled to this item's UOM when it is a "C" calc type. An existing entry is
	 * updated in place and the new object is dropped, so later changes to the argument do not
	 * reach the list. A condition whose UOM factor cannot be found changes nothing.
	 */
	public void addCondTypeToList(CondType condType) {
		// The loop keeps scanning after a match, so if the list holds duplicates of a type, the
		// last matching entry is the one updated.
		boolean foundFlag = false;
		CondType foundCondType = null;
		for (CondType entry : condTypeList) {
			if (condType.getCondType().equals(entry.getCondType())) {
				foundFlag = true;
				foundCondType = entry;
			}
		}
		if (!foundFlag) {
			// Only "C" calc types are rescaled; conditions of any other calc type are appended
			// with their value unchanged.
			if ("C".equals(condType.getCalcType())) {
				// When the condition already uses this item's UOM, its value needs no scaling.
				if (!getUomCode().equals(condType.getUomCode())) {
					double dFactor = 0;

					// recalculate whenever there is difference UOM
					if ("".equals(condType.getUomCode())) {
						// A condition with no UOM is treated as already in this item's UOM, so the
						// factor is 1 and the value is unchanged.
						dFactor = 1;
					} else {
						// If the factor lookup throws, the value cannot be put in this item's
						// UOM, and the condition is not added.
						try {
							// The factor comes from getUomConversionFactor with this product, this
							// item's UOM and the condition's UOM, in that order.
							dFactor = SOTHCGDBHelper.getUomConversionFactor(getPrdCode(), getUomCode(),
									condType.getUomCode());
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}

					// The value is multiplied by the factor, e.g. 2.00 with a factor of 12 becomes
					// 24.00 formatted. The argument object itself is changed before it is stored.
					String discValue = cls_format.formatCurrency((condType
							.getDiscValueInDouble() * dFactor));
					condType.setDiscValue(discValue);
				}
			}
			// The caller's object is appended, so later changes the caller makes to it do show in
			// this list.
			condTypeList.add(condType);
		} else {
			// check if need to replace
			if (foundCondType != null) {
				// An existing "A" entry met by an "M" condition records its old indicator and
				// value as the original pair before taking the manual value. Its scheme, price id
				// and sequence are kept, and the value is not rescaled. If the existing indicator
				// is neither "A" nor "M", nothing changes.
				if ("A".equals(foundCondType.getDiscInd())
						&& "M".equals(condType.getDiscInd())) {
					foundCondType.setOriDiscInd("A");
					foundCondType
							.setOriDiscValue(foundCondType.getDiscValue());
					foundCondType.setDiscInd("M");
					foundCondType.setDiscValue(condType.getDiscValue());
				} else if ("A".equals(foundCondType.getDiscInd())) {
					// keep the existing condition if it comes from an earlier FR table sequence
					if (foundCondType.getFrTableSequence() < condType.getFrTableSequence()){
						// Example: an existing sequence 1 against an incoming sequence 3 returns
						// here. Equal or lower incoming sequences fall through and overwrite the
						// entry.
						return;
					}
					// From here on, the existing entry keeps its indicator "A" but takes the
					// incoming value, group tag, price id, scheme code and name, special-group
					// flag and sequence.
					if ("C".equals(condType.getCalcType())) {
						if (!getUomCode().equals(condType.getUomCode())) {
							double dFactor = 0;

							// recalculate whenever there is
							// difference UOM
							if ("".equals(condType.getUomCode())) {
								// An empty condition UOM means no conversion, the same as in the
								// add branch.
								dFactor = 1;
							} else {
								// As in the add branch, a failed lookup leaves the list as it
								// is: the existing entry is kept, not overwritten with zero.
								try {
									dFactor = SOTHCGDBHelper
											.getUomConversionFactor(getPrdCode(), getUomCode(),
													condType.getUomCode());
								} catch (Exception e) {
									Log.d("SOItem","addCondType error:" + e.toString());
									return;
								}
							}

							// The incoming value is scaled into this item's UOM, e.g. 1.50 with a
							// factor of 6 gives 9.00, before it overwrites the existing value.
							String discValue = cls_format
									.formatCurrency((condType
											.getDiscValueInDouble() * dFactor));
							foundCondType.setDiscValue(discValue);
							foundCondType.setPrdGroupTag(condType.getPrdGroupTag());
							foundCondType.setStrPriceId(condType.getStrPriceId());
							foundCondType.setSchemeCode(condType.getSchemeCode());
							foundCondType.setSchemeName(condType.getSchemeName());
							foundCondType.setSpecialGroupCond(condType.isSpecialGroupCond());
							foundCondType.setFrTableSequence(condType.getFrTableSequence());
						} else {
							// The UOM already matches, so the incoming value is copied as it is.
							foundCondType.setDiscValue(condType.getDiscValue());
							foundCondType.setPrdGroupTag(condType.getPrdGroupTag());
							foundCondType.setStrPriceId(condType.getStrPriceId());
							foundCondType.setSchemeCode(condType.getSchemeCode());
							foundCondType.setSchemeName(condType.getSchemeName());
							foundCondType.setSpecialGroupCond(condType.isSpecialGroupCond());
							foundCondType.setFrTableSequence(condType.getFrTableSequence());
						}
					} else {
						// Non-"C" calc types overwrite the existing value without any UOM scaling.
						foundCondType.setDiscValue(condType.getDiscValue());
						foundCondType.setPrdGroupTag(condType.getPrdGroupTag());
						foundCondType.setStrPriceId(condType.getStrPriceId());
						foundCondType.setSchemeCode(condType.getSchemeCode());
						foundCondType.setSchemeName(condType.getSchemeName());
						foundCondType.setSpecialGroupCond(condType.isSpecialGroupCond());
						foundCondType.setFrTableSequence(condType.getFrTableSequence());
					}
				} else if ("M".equals(foundCondType.getDiscInd())) {
					// A manual value already in place is kept. The incoming value is recorded only
					// as the original, unscaled, and paired with indicator "A"; only the group tag
					// is updated besides.
					foundCondType.setOriDiscInd("A");
					foundCondType.setOriDiscValue(condType.getDiscValue());
					foundCondType
							.setPrdGroupTag(condType.getPrdGroupTag());
				}
			}
		}
	}

	public String toString() {

		// Trims the product name and splits the output over four lines with \r\n. A null product
		// name throws NullPointerException here.
		return "SOItem prdCode=" + getPrdCode() + " prdName="
				+ getPrdName().trim() + " uomCode=" + getUomCode()
				+ " lineType=" + getLineTypeCode() + " LineTypeName="
				+ getLineTypeName() + " listPrice=" + getListPrice()
				+ "\r\n quantity=" + getQuantity() + " bonus="
				+ getBonusDisplayString() + "\r\n focQuantity=" + getFocQty()
				+ " orderType=" + getOrdType() + "\r\n dgLineGrpInd="
				+ getDgGroupInd();
	}

	public String getVat() {
		return strVat;
	}

	public void setVat(String strVat) {
		this.strVat = strVat;
	}

	/**
	 * Computed each time from the amount and the net price. Example: amount 100, net 90 gives
	 * 90/100*100-100 = -10, which is reported as "10%".
	 */
	public String getDiscPercentage() {
		Double amt, ntPrc, discPercentage;
		try {
			amt = getAmountInDouble();
			ntPrc = getNetPriceInDouble();

			// The sign is dropped next, so a net price above the amount also reports a positive
			// figure, e.g. amount 100 and net 110 give "10%".
			discPercentage = (ntPrc / amt) * 100 - 100;

			if (discPercentage < 0)
				discPercentage = discPercentage * -1.0;

			// A zero amount yields Infinity, or NaN when the net price is also zero; both are
			// reported as "0%".
			if (Double.isNaN(discPercentage) || Double.isInfinite(discPercentage))
				discPercentage = 0.0;
		} catch (Exception ex) {
			discPercentage = 0.0;
			ex.printStackTrace();
		}
		// new BigDecimal(double) uses the double's exact value, and HALF_EVEN rounds ties to the
		// even neighbour, so 12.5 gives "12%" and 13.5 gives "14%".
		BigDecimal bd = new BigDecimal(discPercentage)
				.setScale(0, RoundingMode.HALF_EVEN);
		return bd.toString() + "%";
	}

	public void setDiscPercentage(String discPercentage) {
		this.discPercentage = discPercentage;
	}

	public String getCurrCode() {
		return strCurrCode;
	}

	public void setCurrCode(String strCurrCode) {
		this.strCurrCode = strCurrCode;
	}

	public void setContractCode(String strContractNo) {
		strContractCode = strContractNo;
	}

	public String getContractCode() {
		return strContractCode;
	}

	public void setContractName(String ContractName) {
		strContractName = ContractName;
	}

	public String getContractName() {
		return strContractName;
	}

	public boolean isContractPrd() {
		return isContractPrd;
	}

	public void setContractPrd(boolean contractPrd) {
		this.isContractPrd = contractPrd;
	}

	/**
	 * Duplicate group names are ignored; the list may be shared with an item copied from or into
	 * this one.
	 */
	public void addSpecialGroup(String strSpcGroup) {
		if (!arySpcGroup.contains(strSpcGroup))
			arySpcGroup.add(strSpcGroup);
	}

	public String getStrContractRemainingQty() {
		return strContractRemainingQty;
	}

	/**
	 * Parsed as a double and truncated toward zero, so "12.9" gives 12 and "-0.5" gives 0.
	 * Comma-grouped or empty text returns 0.
	 */
	public int getIntContractRemainingQty() {
		double qty = 0.0;
		try {
			qty = Double.parseDouble(strContractRemainingQty);
		} catch (NumberFormatException e) {
			return 0;
		}
		return (int) qty;
	}

	public void setStrContractRemainingQty(String strContractRemainingQty) {
		this.strContractRemainingQty = strContractRemainingQty;
	}

	/**
	 * Keeps the caller's list itself, so later additions through addSpecialGroup also appear in
	 * the caller's list.
	 */
	public void setSpecialGroupList(ArrayList<String> arySpcGroup) {
		this.arySpcGroup = arySpcGroup;
	}

	public ArrayList<String> getSpecialGroupList() {
		return arySpcGroup;
	}

	/**
	 * Skips values already present, the same way addSpecialGroup does.
	 */
	public void addFixQtySpecialGroup(String strFixQtySpcGroup) {
		if (!aryFixQtySpcGroup.contains(strFixQtySpcGroup))
			aryFixQtySpcGroup.add(strFixQtySpcGroup);
	}

	public void setFixQtySpecialGroupList(
			ArrayList<String> aryFixQtySpcGroup) {
		this.aryFixQtySpcGroup = aryFixQtySpcGroup;
	}

	public ArrayList<String> getFixQtySpcGroupList() {
		return aryFixQtySpcGroup;
	}

	public String getStrFocSubGroup() {
		return strFocSubGroup;
	}

	public void setStrFocSubGroup(String strFocSubGroup) {
		this.strFocSubGroup = strFocSubGroup;
	}

	/**
	 * Stores the caller's list reference unchanged; the copy constructor does not carry this list
	 * across.
	 */
	public void setSpcGroupPricingList(
			ArrayList<String> arySpcGroupPricing) {
		this.arySpcGroupPricing = arySpcGroupPricing;
	}

	public ArrayList<String> getSpcGroupPricingList() {
		return arySpcGroupPricing;
	}

	public void setFixPkgSpcGroupPricingList(
			ArrayList<String> aryFixPkgSpcGroupPricing) {
		this.aryFixPkgSpcGroupPricing = aryFixPkgSpcGroupPricing;
	}

	public ArrayList<String> getFixPkgSpcGroupPricingList() {
		return aryFixPkgSpcGroupPricing;
	}

	public String getStrBonusScheme() {
		return strBonusScheme;
	}

	public void setStrBonusScheme(String strBonusScheme) {
		this.strBonusScheme = strBonusScheme;
	}

	public String getStrBonusSchemeCode() {
		return strBonusSchemeCode;
	}

	public void setStrBonusSchemeCode(String strBonusSchemeCode) {
		this.strBonusSchemeCode = strBonusSchemeCode;
	}

	public boolean isbUomSpinnerTouchFlag() {
		return bUomSpinnerTouchFlag;
	}

	public void setbUomSpinnerTouchFlag(boolean bUomSpinnerTouchFlag) {
		this.bUomSpinnerTouchFlag = bUomSpinnerTouchFlag;
	}

	/**
	 * Returns the stored string, not a boolean, and it is null unless the six-argument constructor
	 * or setPromotion set it.
	 */
	public String isPromotion() {
		return isPromotion;
	}

	public void setPromotion(String promotion) {
		this.isPromotion = promotion;
	}

	/**
	 * Same as isPromotion: a nullable string flag, set only by the six-argument constructor or
	 * setMustSell.
	 */
	public String isMustSell() {
		return isMustSell;
	}

	public void setMustSell(String mustSell) {
		this.isMustSell = mustSell;
	}
}

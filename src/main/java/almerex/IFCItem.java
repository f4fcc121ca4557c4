/*
 * Carries one product line: product and group identity, unit, price and amount, and shelf, store,
 * propose, offtake, stock, opening balance, stock take and stock transfer counts. Every value is
 * kept as a String, and numeric fields start at "0" or "0.00" so a fresh item reads as zero.
 * Setter pairs accept either text or a number, and numbers are turned into text with
 * Integer.toString or cls_format.formatCurrency. The matching getters parse the text back and fall
 * back to 0 when it cannot be parsed.
 */
package almerex;

import obvitia.cls_format;

public class IFCItem {
	private String indicator = "";
    private String lineNo = "";
    private String prdCode = "";
    private String prdName = "";
    private String uomCode = "";
    private String price = "0.00";
    private String shelf = "0";
    private String store = "0";
    private String propose = "0";
    private String offtake = "0";
    private String stock = "0";
    private String openBalance = "0";

    private String ico = "";

    private String prdGroup = "";
	private String prdGroupName = "";
    private String amount = "0.00";
    private String batch = "";
	private String expDate = "";
	private String ams = "";
	private String cardId = "";

	private String stkTk = "0";
    private String stkTrf = "0";

    private String avg3MthQty = "0";
    /**
     * These two default to "0" but have only text getters and setters, with no parsing
     * counterpart.
     */
    private String lastQty    = "0";

    /**
     * Boxed Boolean read and written through getMegaShelf and setMegaShelf. setMegaShelf can store
     * null, and getMegaShelf then returns null rather than false.
     */
    private Boolean blnShelf = false;
    private String prd_highlight = "";

    /**
     * Starts false and changes only through setShelfClickedtoNo.
     */
    private boolean isShelfClickedtoNo = false;
	private String strBrandName="";
	private String strBrandCode="";

    /**
     * Leaves every field at its declared default, so all numeric getters of an item built here
     * return zero.
     */
    public IFCItem()
    {

    }
    
    /**
     * Sets only the product code, name, group code and group name. Every other field keeps its
     * declared default, such as "0.00" for price.
     */
    public IFCItem(String prdCode, String prdDesc, String prdGrpCode, String prdGrpName){
		this.prdCode = prdCode;
		this.prdName = prdDesc;
		this.prdGroup = prdGrpCode;
		this.prdGroupName = prdGrpName;
    }
	
	/**
	 * Does what the four-argument constructor does and also stores the last two arguments as
	 * strBrandCode and strBrandName.
	 */
	public IFCItem(String prdCode, String prdDesc, String prdGrpCode, String prdGrpName, String strWarehouseCode, String strWarehouseName)
{
	this.prdCode 	  = prdCode;
	this.prdName 	  = prdDesc;
	this.prdGroup 	  = prdGrpCode;
	this.prdGroupName = prdGrpName;
	this.strBrandCode  = strWarehouseCode;
	this.strBrandName  = strWarehouseName;
}

    public String getIndicator() {
		return indicator;
	}

	public String getLineNo(){
    	return lineNo;
    }
    
	public String getPrdCode() {
		return prdCode;
	}

	public String getPrdName() {
		return prdName;
	}

	public String getUomCode(){
    	return uomCode;
    }

	public String getPrice() {
		return price;
	}
	/**
	 * Commas are stripped before parsing, so "1,234.50" yields 1234.5. Any failure, including a
	 * null price, gives 0.00 because the catch takes every Exception.
	 */
	public double getPriceInDouble() {
		double dbPrice = 0.00;
		try{
			String strPrice = price.replaceAll(",", "");
    		dbPrice = Double.parseDouble(strPrice);
    	} catch(Exception e){
    		dbPrice = 0.00;
    	}
		return dbPrice;
	}

	public String getShelf() {
		return shelf;
	}
	/**
	 * Accepts whole numbers only: "12" gives 12, while "", "12.5" or null give 0. The store,
	 * propose, stock, open balance, stock take and stock transfer getters use the same
	 * parse-or-zero pattern.
	 */
	public int getShelfInInteger() {
		int intShelf;
		try{
    		intShelf = Integer.parseInt(shelf);
    	} catch(NumberFormatException nfe){
    		intShelf = 0;
    	}
    	return intShelf;
	}

	public String getStore() {
		return store;
	}
	public int getStoreInInteger() {
		int intStore;
		try{
    		intStore = Integer.parseInt(store);
    	} catch(NumberFormatException nfe){
    		intStore = 0;
    	}
    	return intStore;
	}

	public String getPropose() {
		return propose;
	}

	public String getOffTake() { return offtake; }

	public int getProposeInInteger() {
		int intPropose;
		try{
    		intPropose = Integer.parseInt(propose);
    	} catch(NumberFormatException nfe){
    		intPropose = 0;
    	}
    	return intPropose;
	}

	public String getStock() {
		return stock;
	}
	public int getStockInInteger() {
		int intStock;
		try{
    		intStock = Integer.parseInt(stock);
    	} catch(NumberFormatException nfe){
    		intStock = 0;
    	}
    	return intStock;
	}

	public String getOpenBalance() {
		return openBalance;
	}
	public int getOpenBalanceInInteger() {
		int opBalance ;
		try{
    		opBalance = Integer.parseInt(openBalance);
    	} catch(NumberFormatException nfe){
    		opBalance = 0;
    	}
    	return opBalance;
	}

	public String getIco() {
		return ico;
	}

	public String getPrdGroup() {
		return prdGroup;
	}

	public String getPrdGroupName() {
		return prdGroupName;
	}

	public String getAmount() {
		return amount;
	}
	/**
	 * Commas are not removed here, so an amount such as "1,234.50" gives 0. Only
	 * NumberFormatException is caught.
	 */
	public double getAmountInDouble() {
		double dbAmt;
		try{
    		dbAmt = Double.parseDouble(amount);
    	} catch(NumberFormatException nfe){
    		dbAmt = 0;
    	}
    	return dbAmt;
	}

	public String getBatch() {
		return batch;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getAms() {
		return ams;
	}

	public String getCardId() {
		return cardId;
	}

	public String getStkTk() {
		return stkTk;
	}
	public int getStkTkInInteger() {
		int intStkTk;
		try{
    		intStkTk = Integer.parseInt(stkTk);
    	} catch(NumberFormatException nfe){
    		intStkTk = 0;
    	}
    	return intStkTk;
	}

	public String getStkTrf() {
		return stkTrf;
	}
	public int getStkTrfInInteger() {
		int intStkTrf;
		try{
    		intStkTrf = Integer.parseInt(stkTrf);
    	} catch(NumberFormatException nfe){
    		intStkTrf = 0;
    	}
    	return intStkTrf;
	}

	public String getAvg3MthQty() {
		return avg3MthQty;
	}

	public String getLastQty() {
		return lastQty;
	}

	public Boolean getMegaShelf() {
		return blnShelf;
	}
	public String getPrdHighlight() {
		return prd_highlight;
	}

	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}
	public void setLineNo(String lineNo){
    	this.lineNo = lineNo;
    }
	public void setPrdCode(String prdCode) {
		this.prdCode = prdCode;
	}
	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}
	public void setUomCode(String uom){
    	this.uomCode = uom;
    }
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * Stores the text produced by cls_format.formatCurrency, which getPriceInDouble later parses
	 * back after removing commas.
	 */
	public void setPrice(double price){
		this.price = cls_format.formatCurrency(price);
    }

	public void setShelf(String shelf) {
		this.shelf = shelf;
	}
	/**
	 * Keeps the number as its decimal text, so 5 becomes "5" and getShelfInInteger returns it
	 * unchanged.
	 */
	public void setShelf(int shelf) {
		this.shelf = Integer.toString(shelf);
	}

	public void setStore(String store) {
		this.store = store;
	}
	public void setStore(int store) {
		this.store = Integer.toString(store);
	}

	public void setPropose(String propose) {
		this.propose = propose;
	}
	public void setPropose(int propose) {
		this.propose = Integer.toString(propose);
	}

	public void setOffTake(String offTake) { this.offtake = offTake; }
	public void setOffTake(int offTake) { this.offtake = Integer.toString(offTake); }

	public void setStock(String stock) {
		this.stock = stock;
	}
	public void setStock(int stock) {
		this.stock = Integer.toString(stock);
	}

	public void setOpenBalance(String openBalance) {
		this.openBalance = openBalance;
	}
	public void setOpenBalance(int openBalance) {
		this.openBalance = Integer.toString(openBalance);
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public void setPrdGroup(String prdGroup) {
		this.prdGroup = prdGroup;
	}

	public void setPrdGroupName(String prdGroupName) {
		this.prdGroupName = prdGroupName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
    /**
     * getAmount returns this formatted text, and getAmountInDouble parses it without removing
     * commas.
     */
    public void setAmount(double amt){
    	this.amount = cls_format.formatCurrency(amt);
    }
	
	public void setBatch(String batch) {
		this.batch = batch;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setAms(String ams) {
		this.ams = ams;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setStkTk(String stkTk) {
		this.stkTk = stkTk;
	}
	public void setStkTk(int stkTk) {
		this.stkTk = Integer.toString(stkTk);
	}

	public void setStkTrf(String stkTrf) {
		this.stkTrf = stkTrf;
	}
	public void setStkTrf(int stkTrf) {
		this.stkTrf = Integer.toString(stkTrf);
	}

	public void setAvg3MthQty(String avg3MthQty) {
		this.avg3MthQty = avg3MthQty;
	}

	public void setLastQty(String lastQty) {
		this.lastQty = lastQty;
	}

	public void setMegaShelf(Boolean blnShelf) {
		this.blnShelf = blnShelf;
	}

	public void setPrdHighlight(String strPriority) {
		this.prd_highlight = strPriority;
	}



    /**
     * Builds a multi-line summary with "\r\n" breaks. It covers code, name, group, unit, price,
     * expiry and the shelf, store, propose, stock take and stock transfer counts, and leaves the
     * other fields out.
     */
    @Override
    public String toString(){
    	return "IFCItem: " +
    	"prdCode="+getPrdCode() + " prdName="+getPrdName() +"\r\n"+
    	" prdGroupCode="+this.getPrdGroup() + " prdGroupName="+getPrdGroupName() +"\r\n"+
    	" uomCode="+this.getUomCode() + " price="+getPrice() +
    	" expiryDate="+this.getExpDate() +"\r\n"+

    	" shelf="+this.getShelf() +
    	" store="+this.getStore() +
    	" propose="+this.getPropose() +"\r\n"+
    	" stkTk="+getStkTk() +
    	" stkTrf="+getStkTrf() ;
    }

    public boolean isShelfClickedtoNo() {
		return isShelfClickedtoNo;
	}

	public void setShelfClickedtoNo(boolean isShelfClickedtoNo) {
		this.isShelfClickedtoNo = isShelfClickedtoNo;
	}

	public String getStrBrandName() {
		return strBrandName;
	}

	public void setStrBrandName(String strBrandName) {
		this.strBrandName = strBrandName;
	}

	public String getStrBrandCode() {
		return strBrandCode;
	}

	public void setStrBrandCode(String strBrandCode) {
		this.strBrandCode = strBrandCode;
	}
}

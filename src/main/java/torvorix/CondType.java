/*
 * Holds one pricing condition as mostly string fields, with lenient parsers that turn unparsable
 * text into a fallback value instead of throwing. The numeric getters strip thousands separators
 * before parsing, and the double-taking setters store a formatted currency string instead. The
 * copy constructor duplicates an existing condition, and ordering by step lets a list of
 * conditions be sorted into processing order. The nested PriceType enum maps short codes to price
 * categories, and setPriceType(String) resolves incoming codes through it.
 */
package torvorix;

import cor_Utils.cls_Utils;

import obvitia.cls_format;

/**
 * Natural ordering is by step only, so two conditions with the same step compare as equal even
 * when every other field differs.
 */
public class CondType implements Comparable<CondType>{
	private String condType = "";
	/**
	 * Defaults to "0" so the numeric getters parse a valid zero before any value is set.
	 */
	private String discValue = "0";
	private String discType = "";
	private String calcType = "";
	private String scaleQty = ""; 
	private String scaleType = ""; 
	
	private String discountIndicator = "";  //DiscInd - Pro-rate or Inter-block
	private String oriDiscInd = "";	//Original discount indicator after pro-rate
	private String oriDiscValue = "0";
	
	private PriceType priceType = PriceType.PRICE; //PriceType indicator
	private int step = 0;	//Step number
	private int frTableSequence = 0; //Formula table sequence
	private String prdGroupTag = ""; //Product group tag
	private String uomCode = ""; //UOM code tag
	private String plusMinus = "";
	private String condTypeDesc = "";
	private String lineNo = "";
	private String grouping = "";
	private String totalCondTypeAmount = "";	//Condition type total amount
	private String specialInd = "";
	private String scaleValue = "0";
	private boolean isGroupCond = false;
	private String schemeCode = "";
	private String schemeName = "";
	private boolean isSpecialGroupCond = false;
	private String strPriceId = "";
	private String strMaxScaleValue = "";

	
	public CondType(String condType, String discValue, String discType){
		this.condType = condType;
		this.discValue = discValue;
		this.discType = discType;
	}
	
	/**
	 * Copies field by field through the setters, picking the int and PriceType overloads because
	 * the getters return those types. totalCondTypeAmount and specialInd are not copied and keep
	 * their defaults ("") in the new object.
	 */
	public CondType(CondType condType){
		setCondType(condType.getCondType());
		setDiscValue(condType.getDiscValue());
		setDiscType(condType.getDiscType());
		setCalcType(condType.getCalcType());
		setDiscInd(condType.getDiscInd());
		setFrTableSequence(condType.getFrTableSequence());
		setPrdGroupTag(condType.getPrdGroupTag());
		setPriceType(condType.getPriceType());
		setScaleQty(condType.getScaleQty());
		setScaleValue(condType.getScaleValue());
		setScaleType(condType.getScaleType());
		setStep(condType.getStep());
		setUomCode(condType.getUomCode());
		setPlusMinus(condType.getPlusMinus());
		setCondTypeDesc(condType.getCondTypeDesc());
		setOriDiscInd(condType.getOriDiscInd());
		setOriDiscValue(condType.getOriDiscValue());
		setLineNo(condType.getLineNo());
		setGrouping(condType.getGrouping());
		setGroupCond(condType.isGroupCond());
		setSpecialGroupCond(condType.isSpecialGroupCond());
		setStrPriceId(condType.getStrPriceId());
		setSchemeName(condType.getSchemeName());
		setSchemeCode(condType.getSchemeCode());
		setStrMaxScaleValue(condType.getStrMaxScaleValue());
	}
	
	public String getSchemeCode() {
		return schemeCode;
	}

	public void setSchemeCode(String schemeCode) {
		this.schemeCode = schemeCode;
	}

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public String getCondType(){
		return condType;
	}
	
	public String getDiscValue(){
		return discValue;
	}
	
	/**
	 * Commas are removed before parsing, so "1,250.50" gives 1250.5; any text Double.parseDouble
	 * rejects gives 0.0.
	 */
	public double getDiscValueInDouble(){
		try{
			String price = discValue.replaceAll(",", "");
			double dbPrice=Double.parseDouble(price);
			return dbPrice;
		}
		catch(NumberFormatException e){
			return 0.00;
		}
	}
	
	/**
	 * Parses as an int but returns a double, so "1,200" gives 1200.0 while a decimal such as
	 * "12.5" fails the integer parse and gives 0.0.
	 */
	public double getDiscValueInInteger(){
		try{
			String price = discValue.replaceAll(",", "");
			int dbPrice=Integer.parseInt(price);
			return dbPrice;
		}
		catch(NumberFormatException e){
			return 0.00;
		}
	}
	
	public String getDiscType(){
		return discType;
	}
	
	public String getCalcType(){
		return calcType;
	}
	
	public String getScaleQty(){
		return scaleQty;
	}
	
	/**
	 * Unlike the discount getters, commas are not stripped here, so "1,000" fails to parse and
	 * returns 0.
	 */
	public int getScaleQtyInInteger(){
		int dbScaleQty;
		try{
			dbScaleQty=Integer.parseInt(scaleQty);
			return dbScaleQty;
		}
		catch(NumberFormatException e){
			return 0;
		}
	}
	
	public String getDiscInd(){
		return discountIndicator;
	}
	
	public String getOriDiscInd(){
		return oriDiscInd;
	}
	
	public String getOriDiscValue(){
		return oriDiscValue;
	}
	
	public PriceType getPriceType(){
		return priceType;
	}
	
	public int getStep(){
		return step;
	}
	
	public String getStepInString(){
		String strStep = Integer.toString(step);
		return strStep;
	}
	
	public int getFrTableSequence(){
		return frTableSequence;
	}
	
	public String getFrTableSequenceInString(){
		String seq = Integer.toString(frTableSequence);
		return seq;
	}
	
	public String getPrdGroupTag(){
		return prdGroupTag;
	}
	
	public String getUomCode(){
		return uomCode;
	}
	
	public String getPlusMinus(){
		return plusMinus;
	}
	
	public String getCondTypeDesc(){
		return condTypeDesc;
	}
	
	public String getLineNo(){
		return lineNo;
	}
	
	public String getGrouping(){
		return grouping;
	}
	
	/**
	 * Any value Integer.valueOf rejects, including "", leaves the result at 0 without signalling
	 * the failure.
	 */
	public int getGroupingInInt(){		
		int value = 0;
		try{		
			value = Integer.valueOf(grouping);
		}
		catch(NumberFormatException e){
		}
		return value;
	}

	public boolean isGroupCond() {
		return isGroupCond;
	}
	
	public String getTtlCondTypeAmt(){
		return totalCondTypeAmount;
	}
		
	/**
	 * Same comma-stripping parse as the discount value: "3,000.00" gives 3000.0 and unparsable
	 * text gives 0.0.
	 */
	public double getTtlCondTypeAmtInDouble(){
		try{
			String price = totalCondTypeAmount.replaceAll(",", "");
			double dbPrice=Double.parseDouble(price);
			return dbPrice;
		}
		catch(NumberFormatException e){
			return 0.00;
		}
	}
	
	public String getSpecialInd(){
		return specialInd;
	}
	
	public String getScaleValue() {
		if("".equals(scaleValue)) //treat an empty value as zero
			scaleValue = "0";
		return scaleValue;
	}
	
	/**
	 * Strips commas before parsing, so "2,000.00" gives 2000.0. The local variable shadows the
	 * field, so the assignment in the catch block still writes the field through this.
	 */
	public double getScaleValueInDouble(){
		try {
			String value = this.scaleValue.replaceAll(",", "");
			double scaleValue = Double.parseDouble(value);
			return scaleValue;
		} catch (NumberFormatException e) {
			this.scaleValue = "0"; //reset an unparsable value to zero
			return 0.00;
		}
	}

	public String getScaleType() {
		return scaleType;
	}

	public void setCondType(String condType){
		this.condType = condType;
	}
	
	public void setDiscValue(String discValue){
		this.discValue = discValue;
	}
	
	public void setDiscType(String discType){
		this.discType = discType;
	}
	
	public void setCalcType(String calcType){
		this.calcType = calcType;
	}
	
	public void setScaleQty(String scaleQty){
		this.scaleQty = scaleQty;
	}
	
	public void setDiscInd(String ind){
		this.discountIndicator = ind;
	}
	
	public void setOriDiscInd(String ind) {
		this.oriDiscInd = ind;
	}
	
	public void setOriDiscValue(String value){
		this.oriDiscValue = value;
	}
	
	/**
	 * Compares each enum code against the argument, so "P", "DI" and "DH" select their constants.
	 * Any other text, including null and lowercase variants, falls through to UNKNOWN.
	 */
	public void setPriceType(String strType){
		if(PriceType.PRICE.getValue().equals(strType))
				priceType = PriceType.PRICE;
		else if(PriceType.DISCOUNT_ITEM.getValue().equals(strType))
				priceType = PriceType.DISCOUNT_ITEM;
		else if(PriceType.DISCOUNT_HEADER.getValue().equals(strType))
			priceType = PriceType.DISCOUNT_HEADER;
		else
			priceType = PriceType.UNKNOWN;			
	}
	
	public void setPriceType(PriceType type){
		priceType = type;
	}

	/**
	 * Text that does not parse, such as "" or "2a", sets step to -1 rather than leaving the
	 * default 0. Because compareTo subtracts steps, such a condition sorts before every condition
	 * with a step of 0 or more.
	 */
	public void setStep(String strStep){	
		try{
			step = Integer.parseInt(strStep);  
		}
		catch(NumberFormatException e){
			step = -1;
		}
	}
	
	public void setStep(int step){
		this.step = step;
	}
	
	public void setFrTableSequence(int frTableSequence){
		this.frTableSequence = frTableSequence;
	}
	
	public void setPrdGroupTag(String prdGroupTag){
		this.prdGroupTag = prdGroupTag;
	}
	
	public void setUomCode(String uomCode){
		this.uomCode = uomCode;
	}
	
	public void setPlusMinus(String plusMinus){
		this.plusMinus = plusMinus;
	}
	
	public void setCondTypeDesc(String condTypeDesc){
		this.condTypeDesc = condTypeDesc;
	}
	
	public void setLineNo(String lineNo){
		this.lineNo = lineNo;
	}
	
	public void setGrouping(String grouping){
		this.grouping = grouping;
	}
	
	public void setGroupCond(boolean flag){
		isGroupCond = flag;
	}
	
	public void setTtlCondTypeAmt(String amt){
		this.totalCondTypeAmount = amt;
	}
	
	/**
	 * Stores the currency-formatted text of the amount. If formatting throws any exception, the
	 * default amount from cls_Utils is stored instead, so the field is never left at its old
	 * value.
	 */
	public void setTtlCondTypeAmt(double amt){
		try{
			this.totalCondTypeAmount = cls_format.formatCurrency(amt);
		}
		catch(Exception e){
			this.totalCondTypeAmount = cls_Utils.setDefaultAmount();
		}
	}
	
	public void setSpecialInd(String specialInd){
		this.specialInd = specialInd;
	}
	
	public void setScaleValue(String scaleValue) {
		this.scaleValue = scaleValue;
	}
	
	/**
	 * Same formatting and fallback as setTtlCondTypeAmt(double). The stored string may contain
	 * separators, which getScaleValueInDouble strips again when it reads the value back.
	 */
	public void setScaleValue(double scaleValue) {
		try{
			this.scaleValue = cls_format.formatCurrency(scaleValue);
		}
		catch(Exception e){
			this.scaleValue = cls_Utils.setDefaultAmount();
		}
	}
	
	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}
	
	/**
	 * Return the isSpecialGroupCond property in a String format
	 * @return String value indicator of isSpecialGroupCond in '1' if true and '0' is otherwise.
	 * 
	 */
	public String getSpecialGroupCondString() {
		
		if (isSpecialGroupCond)
			return "1";
		else
			return "0";
	}

	/**
	 * 
	 * @return <code>boolean</code> true if this cond type is group cond and price
	 *            should be retrieve using special query
	 */
	public boolean isSpecialGroupCond() {
		return isSpecialGroupCond;
	}

	/**
	 * 
	 * @param isSpecialGroupCond set boolean value of whether this cond type is group cond and price
	 *            should be retrieve using special query
	 */
	public void setSpecialGroupCond(boolean isSpecialGroupCond) {
		this.isSpecialGroupCond = isSpecialGroupCond;
	}

	/**
	 * @return <code>String</code> the strPriceId
	 */
	public String getStrPriceId() {
		return strPriceId;
	}

	/**
	 * @param strPriceId <code>String</code> the strPriceId to set
	 */
	public void setStrPriceId(String strPriceId) {
		this.strPriceId = strPriceId;
	}
	
	/**
	 * @return <code>String</code> the strMaxScaleValue
	 */
	public String getStrMaxScaleValue() {
		return strMaxScaleValue;
	}

	/**
	 * @param strMaxScaleValue <code>String</code> the strMaxScaleValue to set
	 */
	public void setStrMaxScaleValue(String strMaxScaleValue) {
		this.strMaxScaleValue = strMaxScaleValue;
	}

	/**
	 * Do not use this method for logic determination. Only to be used for creating string for logging
	 * purpose.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Covers only the core pricing fields. Grouping, scheme, scale value and price id are left
		// out of the text.
		return "ConditionType: condType=" + getCondType() + " condValue=" + getDiscValue() + " valueType=" + getDiscType() + " scaleQty=" + getScaleQty()
				+ "\r\n priceType=" + getPriceType() + " calcType=" + getCalcType() + " step=" + step + " frTableSeq=" + getFrTableSequence()
				+ "\r\n oriDiscInd=" + getOriDiscInd() + " oriDiscValue=" + getOriDiscValue();
	}

	@Override
	public int compareTo(CondType arg0) {
		// Returns the step difference: step 3 against step 5 gives -2, so the lower step sorts
		// first. A null argument gives -1, which places this object before the null.
		if (arg0 != null)
			return this.getStep() - arg0.getStep();

		return -1;
	}

	
	/**
	 * Each constant carries the short code that setPriceType(String) matches against. UNKNOWN
	 * holds "" but is reached only through the fallback branch, never through a match.
	 */
	public enum PriceType {
		PRICE ("P"),
		DISCOUNT_ITEM ("DI"),
		DISCOUNT_HEADER ("DH"),
		UNKNOWN ("");
				
		private String strValue = "";
		
		private PriceType(String value){
			strValue= value;		
		}
		
		public String getValue(){
			return strValue;
		}
	}

	
}

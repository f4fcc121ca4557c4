/*
 * Holds one good-return line as strings, with numeric fields kept in their display form. The
 * default constructor sets every field to an empty string except the unit price, list price and
 * amount, which start at "0.00", so the getters return no null unless a setter stores one. The
 * double setters format their value through cls_format.formatCurrency, and the ...InDouble getters
 * strip commas before parsing, so a formatted value such as "1,234.50" reads back as 1234.5. Text
 * that cannot be parsed yields 0 rather than an exception.
 */
package norvoza;

import obvitia.cls_format;

public class GoodReturnItem
{
	private String lineNo, prdCode, prdName, uomCode, uomPrice, retLineTypeCode, retExpiry;
	private String quantity, prdGroupCode, prdGroupName, reasonCode, amount;
	private String listPriceIndicator, listPrice, batch, remark;

	public GoodReturnItem()
	{
		this.lineNo = "";
		this.prdCode = "";
		this.prdName = "";
		this.uomCode = "";
		this.uomPrice = "0.00";
		this.quantity = "";
		this.prdGroupCode = "";
		this.prdGroupName = "";
		this.reasonCode = "";
		this.retLineTypeCode = "";
		this.amount = "0.00";
		this.retExpiry = "";
		this.listPrice = "0.00";
		this.listPriceIndicator = "";
		this.batch = "";
		this.remark = "";
	}

	public GoodReturnItem(String prdCode, String prdDesc, String prdGrpCode, String prdGrpName)
	{
		// Calls the default constructor first so that the remaining fields start at their
		// defaults.
		this();
		this.prdCode = prdCode;
		this.prdName = prdDesc;
		this.prdGroupCode = prdGrpCode;
		this.prdGroupName = prdGrpName;
	}

	/*******************************************************************************/
	// Getters
	public String getPrdCode()
	{
		return prdCode;
	}

	public String getPrdName()
	{
		return prdName;
	}

	public String getUomCode()
	{
		return uomCode;
	}

	public String getUomPrice()
	{
		return uomPrice;
	}

	public double getUomPriceInDouble()
	{
		try
		{
			// Commas are removed before parsing so that grouped text parses; "" or any other text
			// that cannot be parsed gives 0.
			String price = uomPrice.replaceAll(",", "");
			double dbPrice = Double.parseDouble(price);
			return dbPrice;
		}
		catch (NumberFormatException numException)
		{
			return 0;
		}
	}

	public String getQuantity()
	{
		return quantity;
	}

	public int getQuantityInInteger()
	{
		try
		{
			// No commas are stripped here, so "1,000" or "" returns 0, while "12" returns 12.
			int qty = Integer.parseInt(quantity);
			return qty;
		}
		catch (NumberFormatException numException)
		{
			return 0;
		}
	}

	public String getPrdGroupCode()
	{
		return prdGroupCode;
	}

	public String getPrdGroupName()
	{
		return prdGroupName;
	}

	public String getReasonCode()
	{
		return reasonCode;
	}

	public String getLineNo()
	{
		return lineNo;
	}

	public String getRetLineTypeCode()
	{
		return retLineTypeCode;
	}

	public String getAmount()
	{
		return amount;
	}

	public double getAmountInDouble()
	{
		try
		{
			// Same comma handling as getUomPriceInDouble: "2,500.00" gives 2500.0.
			String price = amount.replaceAll(",", "");
			double dbAmt = Double.parseDouble(price);
			return dbAmt;
		}
		catch (NumberFormatException numException)
		{
			return 0;
		}
	}

	public String getRetExpiry()
	{
		return retExpiry;
	}

	public String getListPriceIndicator()
	{
		return listPriceIndicator;
	}
	
	public String getListPrice()
	{
		return listPrice;
	}

	public double getListPriceInDouble()
	{
		try
		{
			String price = listPrice.replaceAll(",", "");
			double dbPrice = Double.parseDouble(price);
			return dbPrice;
		}
		catch (NumberFormatException numException)
		{
			return 0;
		}
	}

	public String getBatch()
	{
		return batch;
	}
	
	public String getRemark()
	{
		return remark;
	}
	
	/*******************************************************************************/
	// Setters
	public void setPrdCode(String prdCode)
	{
		this.prdCode = prdCode;
	}
	
	public void setPrdName(String prdName)
	{
		this.prdName = prdName;
	}
	
	public void setUomCode(String uomCode)
	{
		this.uomCode = uomCode;
	}
	
	public void setUomPrice(String listPrice)
	{
		this.uomPrice = listPrice;
	}
	
	public void setUomPrice(double listPrice)
	{
		// Stored as text formatted by cls_format.formatCurrency, which getUomPriceInDouble parses
		// back after removing commas.
		this.uomPrice = cls_format.formatCurrency(listPrice);
	}

	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}

	public void setQuantity(int quantity)
	{
		// Example: 5 is stored as "5", which getQuantityInInteger reads back as 5.
		this.quantity = Integer.toString(quantity);
	}

	public void setPrdGroupCode(String prdGroupCode)
	{
		this.prdGroupCode = prdGroupCode;
	}

	public void setPrdGroupName(String prdGroupName)
	{
		this.prdGroupName = prdGroupName;
	}

	public void setReasonCode(String reasonCode)
	{
		this.reasonCode = reasonCode;
	}

	public void setLineNo(String lineNo)
	{
		this.lineNo = lineNo;
	}

	public void setRetLineTypeCode(String lineTypeCode)
	{
		this.retLineTypeCode = lineTypeCode;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public void setAmount(double dbAmount)
	{
		// Stored in formatted form, so getAmount returns display text and getAmountInDouble parses
		// it back after stripping commas.
		this.amount = cls_format.formatCurrency(dbAmount);
	}

	public void setRetExpiry(String retExpiry)
	{
		this.retExpiry = retExpiry;
	}

	public void setListPriceIndicator(String listPriceIndicator)
	{
		this.listPriceIndicator = listPriceIndicator;
	}
	
	public void setListPrice(String listPrice)
	{
		this.listPrice = listPrice;
	}

	public void setListPrice(double dbListPrice)
	{
		this.listPrice = cls_format.formatCurrency(dbListPrice);
	}

	public void setBatch(String batch)
	{
		this.batch = batch;
	}
	
	public void setRemark(String remark)
	{
		this.remark = remark;
	}

} // End of Class

package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_datatable;

import torvorix.CondType;

/**
 * Static helpers of cls_txn_so_new that write sales order header, detail, line
 * discount and header discount rows into the temporary order tables, inserting
 * when no matching row exists and updating otherwise.
 */
public class cls_txn_so_new {
	/**
	 * Only row 0 of dtHdr is read, so any further rows are ignored. An empty table returns false
	 * and writes nothing.
	 */
	public static boolean insertOrdTxnHdr(cls_datatable dtHdr) throws Exception {
		boolean retValue = false;
		// The size check runs first because every later read goes to getRow(0).
		if (dtHdr.getRowSize() == 0) {
			return retValue;
		}
		// quotes are doubled so the value stays inside its SQL literal
		String strCustCode = String.valueOf(dtHdr.getRow(0).get("cust_code")).replace("'", "''");
		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_HDR where cust_code = '"
							+ strCustCode + "'");

			ContentValues cv = new ContentValues();
			// cust_code, cont_code and cont_name call toString() directly, so a null in any of
			// them throws. That is rethrown as "insertOrdTxnHdr error:". The other columns go
			// through CheckNull instead.
			cv.put("cust_code",
					dtHdr.getRow(0).get("cust_code").toString().trim());
			cv.put("cont_code",
					dtHdr.getRow(0).get("cont_code").toString().trim());
			cv.put("cont_name",
					dtHdr.getRow(0).get("cont_name").toString().trim());
			cv.put("add_1",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_1")));
			cv.put("add_2",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_2")));
			cv.put("add_3",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_3")));
			cv.put("add_4",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("add_4")));
			cv.put("city",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("city")));
			cv.put("street",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("street")));
			cv.put("tel",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("tel")));
			cv.put("zone_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("zone_code")));
			cv.put("postcode",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("postcode")));
			cv.put("route_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("route_code")));
			cv.put("partial_dlvy",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("partial_dlvy")));
			cv.put("dlvy_blk",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("dlvy_blk")));
			cv.put("shipto_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("shipto_code")));
			cv.put("shipto_date",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("shipto_date")));
			cv.put("inv_ind",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("inv_ind")));
			cv.put("desc_ind",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("desc_ind")));
			cv.put("ord_type",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ord_type")));
			cv.put("ord_reason",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ord_reason")));
			cv.put("ord_person",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ord_person")));
			cv.put("po_no",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("po_no")));
			cv.put("remarks",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("remarks")));
			cv.put("contract_no",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("contract_no")));
			cv.put("gst_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("gst_amt")));
			cv.put("ttl_ord_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("ttl_ord_amt")));
			cv.put("disc_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("disc_amt")));
			cv.put("pay_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_amt")));
			cv.put("pay_term_code",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_term_code")));
			cv.put("pay_term_name",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_term_name")));
			cv.put("pay_date",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("pay_date")));
			cv.put("cust_disc_mode",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("cust_disc_mode")));
			cv.put("cust_disc_amt",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("cust_disc_amt")));
			cv.put("urgent_flag",
					cls_Utils.CheckNull(dtHdr.getRow(0).get("urgent_flag")));
            cv.put("sales_org_code",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("sales_org_code")));
            cv.put("division",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("division")));
            cv.put("distchannel",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("distchannel")));
            cv.put("shipping_condition",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("shipping_condition")));
            cv.put("shipping_instruction",
                    cls_Utils.CheckNull(dtHdr.getRow(0).get("shipping_instruction")));


            // The header table holds at most one row. A new customer wipes whatever header was
            // there before inserting, and a known customer is updated in place on its cust_code.
            if (cursor.getCount() == 0) {
                // if not yet in, clear the table and insert
                EchoPlusApp.getDBInstance().execSQL("DELETE FROM TBL_TMP_TXN_ORD_HDR");
                EchoPlusApp.getDBInstance().insert(
                        "TBL_TMP_TXN_ORD_HDR", cv);
            } else {
				// if in, update
				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_HDR", cv,
						"cust_code='" + strCustCode
								+ "'", null);

			}

		} catch (Exception e) {
			// Only the text of the cause is kept in the new exception, not the original exception
			// object.
			throw new Exception("insertOrdTxnHdr error:" + e.toString());
		}
		// True is returned only when the query and the insert or update finished without throwing.
		return true;
	}

	/**
	 * Without a previous line type code, the row's own line_type_code is used to find the existing
	 * detail row.
	 */
	public static boolean insertOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow)throws Exception{
		return insertOrdTmpDtl(dtDtlRow, "");
	}

	/**
	 * Upserts one detail row, matched on product, UOM, order type, line type code and package
	 * code. A non-empty prevLineTYpeCode replaces the row's line_type_code in the match only. This
	 * lets a line whose type changed overwrite its old row, while the new line_type_code is still
	 * the one written.
	 */
	public static boolean insertOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow,String prevLineTYpeCode)
			throws Exception {
		boolean retValue = false;
		// A null row writes nothing and returns false.
		if (dtDtlRow == null) {
			return retValue;
		}
		// key values are only used inside SQL literals, so quotes are doubled
		String prdCode = String.valueOf(dtDtlRow.get("prd_code")).replace("'", "''");
		String uomCode = String.valueOf(dtDtlRow.get("uom_code")).replace("'", "''");
		String ordType = String.valueOf(dtDtlRow.get("ord_type")).replace("'", "''");
        String lineTypeCode;
        // An empty string means "no previous code". Any other value, including "null", is used as
        // given.
        if ("".equals(prevLineTYpeCode)){
            lineTypeCode = String.valueOf(dtDtlRow.get("line_type_code")).replace("'", "''");
        }
        else{
            lineTypeCode = String.valueOf(prevLineTYpeCode).replace("'", "''");
        }


		String packageCode = String.valueOf(dtDtlRow.get("pkg_code")).replace("'", "''");
		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_DTL"
							+ " where prd_code = '" + prdCode + "'"
							+ " and uom_code = '" + uomCode + "'"
							+ " and ord_type = '" + ordType + "'"
						    + "and line_type_code='" + lineTypeCode + "'"
                            + " and package_code='" + packageCode + "'");

			ContentValues cv = new ContentValues();
			cv.put("line_no",
					dtDtlRow.get("line_no"));
			cv.put("prd_code", dtDtlRow.get(
					"prd_code").toString());
			
			cv.put("ord_type", dtDtlRow.get(
					"ord_type").toString());
			cv.put("qty", dtDtlRow.get("qty")
					.toString());
			cv.put("foc_qty", dtDtlRow.get(
					"foc_qty").toString());
			// Thousands separators are stripped from money fields before storing, so "1,234.50" is
			// saved as "1234.50".
			cv.put("list_price",
					dtDtlRow.get("list_price").toString().replace(",", ""));
			cv.put("disc_amt",
					dtDtlRow.get("disc_amt").toString().replace(",", ""));
			cv.put("net_price",
					dtDtlRow.get("net_price").toString().replace(",", ""));
			cv.put(
					"amt",
					dtDtlRow.get("amt").toString().replace(",", "")
							.replace(",", ""));
			cv.put("batch_no", dtDtlRow.get(
					"batch_no").toString());
			cv.put("foc_ind", dtDtlRow.get(
					"foc_ind").toString());
			cv.put("ext_foc_ind",
					dtDtlRow.get("ext_foc_ind").toString());
			cv.put("foc_uom", dtDtlRow.get(
					"foc_uom").toString());
			cv.put("disc_type", dtDtlRow.get(
					"disc_type").toString());
			cv.put("disc_reason", dtDtlRow.get(
					"disc_reason").toString());
			cv.put("ean_no", dtDtlRow.get("ean_no")
					.toString());
			cv.put("uom_code", dtDtlRow.get(
					"uom_code").toString());

			// The line_type column takes the row's line_type_name, not its code.
			cv.put("line_type", dtDtlRow.get(
					"line_type_name").toString());
			cv.put("line_type_code", dtDtlRow.get(
					"line_type_code").toString());
			cv.put("list_price_ind", dtDtlRow.get(
					"list_price_ind").toString());
			// The row uses pkg_* keys, which are stored as package_* columns. pkg_code is also
			// part of the match key.
			cv.put("package_code", dtDtlRow.get(
                    "pkg_code").toString());
			cv.put("package_qty", dtDtlRow.get(
                    "pkg_qty").toString());
			cv.put("package_type", dtDtlRow.get(
                    "pkg_type").toString());
			cv.put("prd_reason_code", dtDtlRow.get(
					"prd_reason_code").toString());
			cv.put("prd_reason_name", dtDtlRow.get(
					"prd_reason_name").toString());
            cv.put("dg_grp_ind", dtDtlRow.get("dg_grp_ind").toString());
            // If reading contract_no throws, an empty string is stored instead, so a missing
            // contract does not abort the whole row.
            try {
                cv.put("contract_no", cls_Utils.CheckNull(dtDtlRow.get("contract_no")));
            }
            catch (Exception ex){
                cv.put("contract_no","");
                ex.printStackTrace();
            }


            // The source key is upper-case FOC, but the column is foc. A missing value is stored
            // as an empty string rather than null.
            if (dtDtlRow.get("FOC")!=null) {
				cv.put("foc",
						dtDtlRow.get("FOC").toString());

			} else {
				cv.put("foc","");
			}
	
			// A missing sloc is stored as an empty string.
			if (dtDtlRow.get("sloc")!=null) {
				cv.put("sloc",
						dtDtlRow.get("sloc").toString());

			} else {
				cv.put("sloc","");
			}
			// No row with the same five-part key means a new line. Otherwise every column of the
			// matching rows is overwritten.
			if (cursor.getCount() == 0) {
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_DTL", cv);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_DTL",
						cv,
						"prd_code = '"
								+ prdCode + "' and uom_code = '"
								+ uomCode + "' and ord_type = '"
								+ ordType + "' and line_type_code='"
								+ lineTypeCode
								+ "'"
                                + " and package_code='"
                                        +packageCode
                                        + "'", null);

			}
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdTmpDtl:"
					+ e.getMessage());
		}

		// This returns false on every path, so failure is reported only by the thrown exception.
		return retValue;
	}
    /**
     * Like insertOrdTmpDtl, but also stores pricing, tax, bonus, scheme and price-exceed fields.
     */
    public static boolean insertAdvOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow)throws Exception{
		return insertAdvOrdTmpDtl(dtDtlRow, "");
	}
    /**
     * Same match key and prevLineTYpeCode rule as insertOrdTmpDtl.
     */
    public static boolean insertAdvOrdTmpDtl(
			cls_datatable.cls_datarow dtDtlRow,String prevLineTYpeCode)
			throws Exception {
		boolean retValue = false;
		if (dtDtlRow == null) {
			return retValue;
		}
		// key values are only used inside SQL literals, so quotes are doubled
		String prdCode = String.valueOf(dtDtlRow.get("prd_code")).replace("'", "''");
		String uomCode = String.valueOf(dtDtlRow.get("uom_code")).replace("'", "''");
		String ordType = String.valueOf(dtDtlRow.get("ord_type")).replace("'", "''");
        String lineTypeCode;
        if ("".equals(prevLineTYpeCode)){
            lineTypeCode = String.valueOf(dtDtlRow.get("line_type_code")).replace("'", "''");
        }
        else{
            lineTypeCode = String.valueOf(prevLineTYpeCode).replace("'", "''");
        }


		String packageCode = String.valueOf(dtDtlRow.get("pkg_code")).replace("'", "''");
		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_DTL"
							+ " where prd_code = '" + prdCode + "'"
							+ " and uom_code = '" + uomCode + "'"
							+ " and ord_type = '" + ordType + "'"
						    + "and line_type_code='" + lineTypeCode + "'"
                            + " and package_code='" + packageCode + "'");

			ContentValues cv = new ContentValues();
			cv.put("line_no",
					dtDtlRow.get("line_no"));
			cv.put("prd_code", dtDtlRow.get(
					"prd_code").toString());

			cv.put("ord_type", dtDtlRow.get(
					"ord_type").toString());
			cv.put("qty", dtDtlRow.get("qty")
					.toString());
			cv.put("foc_qty", dtDtlRow.get(
					"foc_qty").toString());
			cv.put("list_price",
					dtDtlRow.get("list_price").toString().replace(",", ""));
			// The condition type written here comes from the row's listprice_cond_type key.
			cv.put("cond_type",
					cls_Utils.CheckNull(dtDtlRow.get("listprice_cond_type")).toString());
			cv.put("disc_amt",
					dtDtlRow.get("disc_amt").toString().replace(",", ""));
			// tax_value is null-checked before commas are stripped, so a missing value becomes an
			// empty string instead of throwing.
			cv.put("tax_value",
					cls_Utils.CheckNull(dtDtlRow.get("tax_value")).replace(",", ""));
			cv.put("net_price",
					dtDtlRow.get("net_price").toString().replace(",", ""));
			cv.put(
					"amt",
					dtDtlRow.get("amt").toString().replace(",", "")
							.replace(",", ""));
			cv.put("batch_no", dtDtlRow.get(
					"batch_no").toString());
			cv.put("foc_ind", dtDtlRow.get(
					"foc_ind").toString());
			cv.put("ext_foc_ind",
					dtDtlRow.get("ext_foc_ind").toString());
			cv.put("foc_uom", dtDtlRow.get(
					"foc_uom").toString());
			cv.put("disc_type", dtDtlRow.get(
					"disc_type").toString());
			cv.put("disc_reason", dtDtlRow.get(
					"disc_reason").toString());
			cv.put("ean_no", dtDtlRow.get("ean_no")
					.toString());
			cv.put("uom_code", dtDtlRow.get(
					"uom_code").toString());

			cv.put("line_type", dtDtlRow.get(
					"line_type_name").toString());
			cv.put("line_type_code", dtDtlRow.get(
					"line_type_code").toString());
			cv.put("list_price_ind", dtDtlRow.get(
					"list_price_ind").toString());
			cv.put("package_code", dtDtlRow.get(
                    "pkg_code").toString());
			cv.put("package_qty", dtDtlRow.get(
                    "pkg_qty").toString());
			cv.put("package_type", dtDtlRow.get(
                    "pkg_type").toString());
			cv.put("prd_reason_code", dtDtlRow.get(
					"prd_reason_code").toString());
			cv.put("prd_reason_name", dtDtlRow.get(
					"prd_reason_name").toString());
            cv.put("dg_grp_ind", dtDtlRow.get("dg_grp_ind").toString());
            cv.put("batch_no", dtDtlRow.get("batch_no").toString());
            cv.put("bonus_type", cls_Utils.CheckNull(dtDtlRow.get("bonus_type")));
            cv.put("multiple_bonus_ind",
                    cls_Utils.CheckNull(dtDtlRow.get("multiple_bonus_ind")));
            cv.put("grp_bonus_ind", cls_Utils.CheckNull(dtDtlRow.get("grp_bonus_ind")));
            cv.put("bonus_id", cls_Utils.CheckNull(dtDtlRow.get("bonus_id")));
            cv.put("inc_ind", cls_Utils.CheckNull(dtDtlRow.get("inc_ind")));
            // ori_qty is stored beside qty, so both the current and the original quantity are
            // kept.
            cv.put("ori_qty", cls_Utils.CheckNull(dtDtlRow.get("ori_qty")));

            if (dtDtlRow.get("FOC")!=null) {
				cv.put("foc",
						dtDtlRow.get("FOC").toString());

			} else {
				cv.put("foc","");
			}

			if (dtDtlRow.get("sloc")!=null) {
				cv.put("sloc",
						dtDtlRow.get("sloc").toString());

			} else {
				cv.put("sloc","");
			}
            // Scheme and price fields go through CheckNull, so rows without them still save. They
            // are stored as empty strings when absent.
            cv.put("scheme_code", cls_Utils.CheckNull(dtDtlRow.get("scheme_code")).toString());
            cv.put("scheme_name", cls_Utils.CheckNull(dtDtlRow.get("scheme_name")).toString());
            cv.put("exceed_ind", cls_Utils.CheckNull(dtDtlRow.get("exceed_ind")).toString());
            cv.put("exceed_reason", cls_Utils.CheckNull(dtDtlRow.get("exceed_reason")).toString());

            cv.put("price_id", cls_Utils.CheckNull(dtDtlRow.get("price_id")).toString());
            cv.put("price_name", cls_Utils.CheckNull(dtDtlRow.get("price_name")).toString());
            cv.put("price_exceed_reason", cls_Utils.CheckNull(dtDtlRow.get("price_exceed_reason")).toString());
            cv.put("price_scheme_code", cls_Utils.CheckNull(dtDtlRow.get("price_scheme_code")).toString());
            // Insert or update uses the same five-part key as the lookup above.
            if (cursor.getCount() == 0) {
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_DTL", cv);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_DTL",
						cv,
						"prd_code = '"
								+ prdCode + "' and uom_code = '"
								+ uomCode + "' and ord_type = '"
								+ ordType + "' and line_type_code='"
								+ lineTypeCode
								+ "'"
                                + " and package_code='"
                                        +packageCode
                                        + "'", null);

			}
            cursor.close();
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdTmpDtl:"
					+ e.getMessage());
		}

		// This returns false on every path. Errors surface only as exceptions.
		return retValue;
	}
	
	//LINE DISC	
	public static boolean insertOrdLineDisc(
			cls_datatable.cls_datarow dtDtlRow) throws Exception {
		// Without a previous line number, the row's own line_no is used to find the existing
		// discount.
		return insertOrdLineDisc(dtDtlRow, "");
	}
	
	/**
	 * Upserts one line discount, keyed on product, line number and condition type. A non-empty
	 * prevLineNo is used only for matching. The stored line_no is still the row's own, so a
	 * renumbered line moves its discount to the new number.
	 */
	public static boolean insertOrdLineDisc(
			cls_datatable.cls_datarow dtDtlRow,String prevLineNo) throws Exception {
		boolean retValue = false;
		if (dtDtlRow == null) {
			return retValue;
		}
		// The raw product code is stored. The quote-doubled copy is used only inside SQL.
		String prdCode = dtDtlRow.get("prd_code");
		// quotes are doubled where values go inside SQL literals
		String sqlPrdCode = String.valueOf(prdCode).replace("'", "''");
        String lineNo;
        if ("".equals(prevLineNo)){
            lineNo = String.valueOf(dtDtlRow.get("line_no")).replace("'", "''");
        }
        else{
            lineNo = String.valueOf(prevLineNo).replace("'", "''");
        }


		// A null cond_type becomes the text "null" for matching, while CheckNull decides the
		// stored value.
		String strCondType = String.valueOf(dtDtlRow.get("cond_type")).replace("'", "''");

		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_LINE_DISC"
							+ " where prd_code = '" + sqlPrdCode + "' and "
							+ "line_no='"
							+ lineNo + "' and "
							+ "cond_type='"+strCondType+"'");
			
			ContentValues cvLineDisc = new ContentValues();
			cvLineDisc.put("line_no",
					dtDtlRow.get("line_no"));
			cvLineDisc.put("prd_code", prdCode);
			cvLineDisc.put("disc_code", cls_Utils.CheckNull(
					dtDtlRow.get("disc_code")));
			cvLineDisc.put("disc_type", cls_Utils.CheckNull(
					dtDtlRow.get("disc_type")));
			cvLineDisc.put("reason_code", cls_Utils.CheckNull(
					dtDtlRow.get("reason_code")));
			cvLineDisc.put("disc_value", cls_Utils.CheckNull(
					dtDtlRow.get("disc_value")));			
			cvLineDisc.put("cond_type", cls_Utils.CheckNull(
					dtDtlRow.get("cond_type")));			
			cvLineDisc.put("calc_type", cls_Utils.CheckNull(
					dtDtlRow.get("calc_type")));
			cvLineDisc.put("disc_ind", cls_Utils.CheckNull(
					dtDtlRow.get("disc_ind")));
			cvLineDisc.put("price_type", cls_Utils.CheckNull(
					dtDtlRow.get("price_type")));
			cvLineDisc.put("seq_step", cls_Utils.CheckNull(
					dtDtlRow.get("seq_step")));
			cvLineDisc.put("ori_disc_ind", cls_Utils.CheckNull(
					dtDtlRow.get("ori_disc_ind")));
			cvLineDisc.put("ori_disc_value", cls_Utils.CheckNull(
					dtDtlRow.get("ori_disc_value")));
			cvLineDisc.put("spc_grp_cond", cls_Utils.CheckNull(
					dtDtlRow.get("spc_grp_cond")));
			cvLineDisc.put("price_id", cls_Utils.CheckNull(
					dtDtlRow.get("price_id")));
			cvLineDisc.put("table_seq", cls_Utils.CheckNull(
					dtDtlRow.get("table_seq")));
            cvLineDisc.put("disc_scheme_code", cls_Utils.CheckNull(
					dtDtlRow.get("disc_scheme_code")));
            cvLineDisc.put("disc_scheme_name", cls_Utils.CheckNull(
					dtDtlRow.get("disc_scheme_name")));
			cvLineDisc.put("max_scale_value", cls_Utils.CheckNull(
					dtDtlRow.get("max_scale_value")));
			cvLineDisc.put("scale_qty", cls_Utils.CheckNull(
					dtDtlRow.get("scale_qty")));
			cvLineDisc.put("scale_type", cls_Utils.CheckNull(
					dtDtlRow.get("scale_type")));
						
			// One discount row exists per product, line and condition type. A repeat call replaces
			// its values.
			if (cursor.getCount() == 0) {							  	  
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_LINE_DISC", cvLineDisc);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_LINE_DISC",
						cvLineDisc,
						"prd_code = '"
								+ sqlPrdCode
								+ "' and line_no = '"
								+ lineNo
								+ "' and cond_type='"
								+strCondType							 
								+ "'", null);
							
			}
		} catch (Exception e) {
			throw new Exception("cls_txn_so_new.insertOrdLineDisc:"
					+ e.getMessage());
		}

		// This returns false on every path. Errors surface only as exceptions.
		return retValue;
	}

	//HDR DISC
	public static boolean insertOrdHdrDisc(CondType hdrCondType) throws Exception {
		boolean retValue = false;
		// A null condition writes nothing and returns false.
		if (hdrCondType == null) {
			return retValue;
		}
		String condType = hdrCondType.getCondType();
		// quotes are doubled where the value goes inside SQL literals
		String sqlCondType = String.valueOf(condType).replace("'", "''");

		try {
			// check if exist
			Cursor cursor = EchoPlusApp.getDBInstance().query(
					"SELECT * from TBL_TMP_TXN_ORD_DISC"
							+ " where " 
							+ "cond_type = '"+sqlCondType+"'");
			
			ContentValues cvHdrDisc = new ContentValues();
			cvHdrDisc.put("line_no",
					hdrCondType.getLineNo());			
			cvHdrDisc.put("disc_type",
					hdrCondType.getDiscType());
			// disc_code is always written as an empty string for header discounts.
			cvHdrDisc.put("disc_code","");
			// The condition's discount value is stored in the disc_amt column.
			cvHdrDisc.put("disc_amt",
					hdrCondType.getDiscValue());			
			cvHdrDisc.put("cond_type", condType);
			cvHdrDisc.put("calc_type",hdrCondType.getCalcType());
			cvHdrDisc.put("disc_ind", hdrCondType.getDiscInd());	
			// seq_step takes the string form of the condition's step.
			cvHdrDisc.put("seq_step", hdrCondType.getStepInString());
			cvHdrDisc.put("ori_disc_ind", hdrCondType.getOriDiscInd());
			cvHdrDisc.put("ori_disc_value", hdrCondType.getOriDiscValue());
					
			// A repeated condition type updates the existing row instead of adding a second one.
			if (cursor.getCount() == 0) {							  	  
				// if not yet in, insert
				EchoPlusApp.getDBInstance().insert(
						"TBL_TMP_TXN_ORD_DISC", cvHdrDisc);
			} else {
				// if in, update

				EchoPlusApp.getDBInstance().update(
						"TBL_TMP_TXN_ORD_DISC",
						cvHdrDisc,
						"cond_type"
								+ " = '" +sqlCondType	+ "'", null);
							
			}
		} catch (Exception e) {
			// Only the message of the cause is kept, prefixed with the method name.
			throw new Exception("cls_txn_so_new.insertOrdHdrDisc:"
					+ e.getMessage());
		}

		return retValue;
	}

}

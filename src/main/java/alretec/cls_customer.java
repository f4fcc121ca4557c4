/*
 * Reads one customer's records from the app's local customer and transaction databases and packs
 * them into display-ready objects: a map of last-activity labels to values, a general-info item, a
 * list of delivery name and code pairs, and one delivery address. Every query method is static but
 * depends on the static custDB and ctx, which only the constructor sets, so an instance must be
 * built before any of them is called. Each method opens a Cursor and reads its first row or walks
 * all rows. It copies non-empty columns onto its result and closes the cursor. Amounts are
 * formatted through cls_format, and values that are missing keep their defaults.
 */
package alretec;

import android.content.Context;
import android.database.Cursor;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import dramerio.cls_scripter;

import ralnoria.cls_mst_cust;
import ralnoria.cls_txn;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torsalio.CustomerDeliveryAddrInfoItem;
import torsalio.CustomerGeneralInfoItem;

import torsarel.ObjectClass;

import torvorix.SOTHCGDBHelper;

public class cls_customer {
    /**
     * Customer database used by every static method; it is null until the constructor runs and is
     * replaced each time a new instance is built.
     */
    private static cls_mst_cust custDB = null;
    /**
     * Context used to look up the string resources that serve as map keys and default texts; like
     * custDB, it is set by the constructor and overwritten by each later instance.
     */
    private static Context ctx = null;

    /**
     * Stores the context and takes the customer database from the application singleton into the
     * static fields, so one construction prepares all the static methods for use.
     */
    public cls_customer(Context cx) {
        ctx = cx;
        custDB = EchoPlusApp.getInstance().getCustomerDB();
    }

    /**
     * Builds a map from localized label strings to the customer's credit limit, outstanding
     * balance, payment term and last-activity dates. Every key is seeded with a default first, so
     * the map holds the same ten keys even when the query finds no rows or fails. Rows from
     * getCustHist are then walked in order, and each non-empty column overwrites its key, so the
     * last row that has a value wins. Any exception inside the try is swallowed, and the map is
     * returned as filled so far.
     */
    public static Map<String, String> getLastVisitHist(String strCustCode) {
        cls_txn txnDB = EchoPlusApp.getInstance().getTxnDB();
        Cursor csr;
        Map<String, String> dataList = new HashMap<>();

        // Defaults: the amounts come from cls_Utils.setDefaultAmount and the text fields use the
        // none string. These lines sit outside the try, so ctx must already be set or the method
        // throws here.
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_crd_limit),cls_Utils.setDefaultAmount());
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_open_bal),cls_Utils.setDefaultAmount());
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_pay_term_name), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_ldrc), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_lso), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_lret), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_lfact), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_lmss), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_lvisit), ctx.getResources().getString(R.string.txn_time_in_none));
        dataList.put(ctx.getResources().getString(R.string.txn_time_in_lphone), ctx.getResources().getString(R.string.txn_time_in_none));

        try {
            csr = txnDB.getCustHist(strCustCode);

            // moveToFirst returns false on an empty cursor, so a customer with no history keeps
            // every default in place.
            if (csr.moveToFirst()) {
                do {
                    //credit limit
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("crd_limit"))))) {
                        // The column is read as a double only after its string form is known to be
                        // non-empty, so a null column cannot replace the default amount with a
                        // formatted zero.
                        Double crdLimit = csr.getDouble(csr.getColumnIndex("crd_limit"));
                        dataList.put(ctx.getResources().getString(R.string.txn_time_in_crd_limit), cls_format.formatCurrency(crdLimit));
                    }
                    //outstanding balance
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("out_bal"))))) {
                        Double bal = csr.getDouble(csr.getColumnIndex("out_bal"));
                        dataList.put(ctx.getResources().getString(R.string.txn_time_in_open_bal), cls_format.formatCurrency(bal));
                    }
                    //payment term name
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("pay_term_name"))))) {
                        // Payment term text is copied exactly as stored, with no formatting.
                        dataList.put(ctx.getResources().getString(R.string.txn_time_in_pay_term_name), csr.getString(csr.getColumnIndex("pay_term_name")));
                    }
                    //last DRC
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("drc"))))) {
                        try {
                            // Dates are reformatted to the short display form. A value that cannot
                            // be parsed is shown as invalid date, and the remaining columns of the
                            // row are still read.
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_ldrc), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("drc"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_ldrc), "invalid date");
                        }
                    }
                    //last order
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("so"))))) {
                        try {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lso), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("so"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lso), "invalid date");
                        }
                    }
                    //last return order
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("ret"))))) {
                        try {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lret), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("ret"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lret), "invalid date");
                        }
                    }
                    //last fact
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("sfms"))))) {
                        try {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lfact), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("sfms"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lfact), "invalid date");
                        }
                    }
                    //last MSS
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("mss"))))) {
                        try {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lmss), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("mss"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lmss), "invalid date");
                        }
                    }
                    //last visit
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("visit"))))) {
                        try {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lvisit), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("visit"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lvisit), "invalid date");
                        }
                    }
                    //last phone in
                    if (!"".equals(cls_format.formatString(csr.getString(csr.getColumnIndex("phone_in"))))) {
                        try {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lphone), cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("phone_in"))));
                        } catch (ParseException pe) {
                            dataList.put(ctx.getResources().getString(R.string.txn_time_in_lphone), "invalid date");
                        }
                    }
                }while (csr.moveToNext());
            }

            csr.close();
        } catch(Exception e) {
        }
        // The keys are resource strings, so callers must look values up with the same R.string
        // keys resolved through a matching context.
        return dataList;
    }

    /**
     * Collects everything the customer's general information needs into one item. Whether a
     * mapping table exists decides which main query runs and whether the cgcode columns are read.
     * After the main row, separate queries fill the call time, priority, product specialities,
     * visit frequency and operating time, and then the block code is added. Any exception stops
     * this sequence, and the item is returned with only the fields set up to that point.
     */
    public static CustomerGeneralInfoItem getGeneralInfo(String strCustCode) {
        CustomerGeneralInfoItem generalInfo = new CustomerGeneralInfoItem();

        try {
            boolean mapExist;
            boolean gmmColumnsExists;
            Cursor csrCust;
            Cursor csrCust1;

            EchoPlusApp.getInstance().getCustomerDB();
            // The mapping table may be absent from the database. Its presence is stored on the
            // item and picks the query that joins it.
            mapExist = cls_mst_cust.dbExistChecker("tbl_mst_cust_mapping");

            generalInfo.setMapExist(mapExist);
            if (!mapExist) {
                // Without the mapping table, the plain general-info query runs and no cgcode
                // columns are read from it.
                csrCust = custDB.RetrieveCustGeneralInfo(strCustCode);
            } else {
                csrCust = custDB.RetrieveCustGeneralInfoWithMapping(strCustCode);
            }

            // The group of extra columns near the end is read only when the rdl column exists on
            // the customer table; this one column stands for the whole group.
            gmmColumnsExists = cls_scripter.CheckColumnExist("TBL_MST_CUSTOMER", "rdl");

            // Only the first row is read; if the query finds nothing, every general field keeps
            // the item's own default.
            if (csrCust.getCount() > 0) {
                if (csrCust.moveToFirst()) {
                    generalInfo.setTelNo(csrCust.getString(csrCust.getColumnIndex("tel_no")));
                    generalInfo.setFaxNo(csrCust.getString(csrCust.getColumnIndex("fax_no")));
                    generalInfo.setStatus(csrCust.getString(csrCust.getColumnIndex("status")));
                    generalInfo.setPayterm(csrCust.getString(csrCust.getColumnIndex("pay_term_name")));
                    generalInfo.setCustType(csrCust.getString(csrCust.getColumnIndex("cust_type_name")));
                    // tax_id is read only when the cursor has that column, because getColumnIndex
                    // returns -1 for a column that is not there.
                    if (csrCust.getColumnIndex("tax_id") != -1) {
                        generalInfo.setTaxID(csrCust.getString(csrCust.getColumnIndex("tax_id")));
                    }
                    // Each optional field is copied only when it is neither null nor an empty
                    // string; otherwise the item keeps its default. Amounts are read as doubles
                    // and passed through formatCurrency rather than shown as the raw column text.
                    if (csrCust.getString(csrCust.getColumnIndex("out_bal")) != null) {
                        if (csrCust.getString(csrCust.getColumnIndex("out_bal")).compareTo("") != 0) {
                            Double dblOutBal = csrCust.getDouble(csrCust.getColumnIndex("out_bal"));
                            generalInfo.setOutBalance(cls_format.formatCurrency(dblOutBal));
                        }
                    }
                    if (csrCust.getString(csrCust.getColumnIndex("crd_limit"))!= null) {
                        if (csrCust.getString(csrCust.getColumnIndex("crd_limit")).compareTo("") != 0) {
                            Double crdLimit = csrCust.getDouble(csrCust.getColumnIndex("crd_limit"));
                            generalInfo.setCreditLimit(cls_format.formatCurrency(crdLimit));
                        }
                    }
                    if (csrCust.getString(csrCust.getColumnIndex("email")) != null) {
                        if (csrCust.getString(csrCust.getColumnIndex("email")).compareTo("") != 0)
                            generalInfo.setEmail(csrCust.getString(csrCust.getColumnIndex("email")));
                    }
                    // Dates here are stored as the raw column text, unlike getLastVisitHist, which
                    // reformats them to the short date form.
                    if (csrCust.getString(csrCust.getColumnIndex("open_date")) != null) {
                        if (csrCust.getString(csrCust.getColumnIndex("open_date")).compareTo("") != 0)
                            generalInfo.setOpenDate(csrCust.getString(csrCust.getColumnIndex("open_date")));
                    }
                    if (csrCust.getString(csrCust.getColumnIndex("remarks")) != null) {
                        if (csrCust.getString(csrCust.getColumnIndex("remarks")).compareTo("") != 0)
                            generalInfo.setRemarks(csrCust.getString(csrCust.getColumnIndex("remarks")));
                    }
                    if (csrCust.getString(csrCust.getColumnIndex("start_visit_date")) != null) {
                        if (csrCust.getString(csrCust.getColumnIndex("start_visit_date")).compareTo("") != 0)
                            generalInfo.setVisitDate(csrCust.getString(csrCust.getColumnIndex("start_visit_date")));
                    }
                    // The cgcode columns are read only on the mapping query, so they are touched
                    // only when mapExist is true. cgcode is trimmed, and the numbered ones are
                    // stored as returned.
                    if (mapExist) {
                        String cgCode;
                        if (csrCust.getString(csrCust.getColumnIndex("cgcode")) != null) {
                            if (csrCust.getString(csrCust.getColumnIndex("cgcode")).compareTo("") != 0) {
                                cgCode = csrCust.getString(csrCust.getColumnIndex("cgcode"));
                                if (cgCode != null)
                                    generalInfo.setcgcode(cgCode.trim());
                            }
                        }
                        if (csrCust.getString(csrCust.getColumnIndex("cgcode1")) != null) {
                            if (csrCust.getString(csrCust.getColumnIndex("cgcode1")).compareTo("") != 0) {
                                cgCode = csrCust.getString(csrCust.getColumnIndex("cgcode1"));
                                if (cgCode != null)
                                    generalInfo.setcgcode1(cgCode);
                            }
                        }
                        if (csrCust.getString(csrCust.getColumnIndex("cgcode2")) != null) {
                            if (csrCust.getString(csrCust.getColumnIndex("cgcode2")).compareTo("") != 0) {
                                cgCode = csrCust.getString(csrCust.getColumnIndex("cgcode2"));
                                if (cgCode != null)
                                    generalInfo.setcgcode2(cgCode);
                            }
                        }
                        if (csrCust.getString(csrCust.getColumnIndex("cgcode3")) != null) {
                            if (csrCust.getString(csrCust.getColumnIndex("cgcode3")).compareTo("") != 0) {
                                cgCode = csrCust.getString(csrCust.getColumnIndex("cgcode3"));
                                if (cgCode != null)
                                    generalInfo.setcgcode3(cgCode);
                            }
                        }
                        if (csrCust.getString(csrCust.getColumnIndex("cgcode4")) != null) {
                            if (csrCust.getString(csrCust.getColumnIndex("cgcode4")).compareTo("") != 0) {
                                cgCode = csrCust.getString(csrCust.getColumnIndex("cgcode4"));
                                if (cgCode != null)
                                    generalInfo.setcgcode4(cgCode);
                            }
                        }
                        if (csrCust.getString(csrCust.getColumnIndex("cgcode5")) != null) {
                            if (csrCust.getString(csrCust.getColumnIndex("cgcode5")).compareTo("") != 0) {
                                cgCode = csrCust.getString(csrCust.getColumnIndex("cgcode5"));
                                if (cgCode != null)
                                    generalInfo.setcgcode5(cgCode);
                            }
                        }
                    }
                    // These columns are passed through cls_Utils.CheckNull instead of the null and
                    // empty checks used above.
                    if (gmmColumnsExists) {
                        generalInfo.setStrCircumstance(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("circumstance"))));
                        generalInfo.setStrConsumerCharacter(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("consumer_character"))));
                        generalInfo.setStrSalesRevenue(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("sales_revenue"))));
                        generalInfo.setStrConsumerPerDay(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("consumer_per_day"))));
                        generalInfo.setStrWDSRate(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("wds_ratio"))));
                        generalInfo.setStrSquare(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("square_feet"))));
                        generalInfo.setStrHighPriceLowPrice(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("price_tag"))));
                        generalInfo.setStrContractCompany(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("contract"))));
                        generalInfo.setStrRDL(cls_Utils.CheckNull(csrCust.getString(csrCust.getColumnIndex("rdl"))));                    }
                }
            }
            csrCust.close();

            // csrCust1 is reused for each follow-up query, and each cursor is closed before the
            // variable takes the next one. Each query reads only its first row.
            csrCust1 = custDB.RetrieveCustBTCall(strCustCode);
            if (csrCust1.getCount() > 0) {
                if (csrCust1.moveToFirst()) {
                    if (csrCust1.getString(csrCust1.getColumnIndex("call_time")) != null) {
                        if (csrCust1.getString(csrCust1.getColumnIndex("call_time")).compareTo("") != 0)
                            generalInfo.setBtCall(csrCust1.getString(csrCust1.getColumnIndex("call_time")));
                    }
                }
            }
            csrCust1.close();

            // Priority, visit frequency and call time each come from their own query and are set
            // only from a non-empty value in the first row.
            csrCust1 = custDB.RetrieveCustPriority(strCustCode);
            if (csrCust1.getCount() > 0) {
                if (csrCust1.moveToFirst()) {
                    if (csrCust1.getString(csrCust1.getColumnIndex("priority_name")) != null) {
                        if (csrCust1.getString(csrCust1.getColumnIndex("priority_name")).compareTo("") != 0)
                            generalInfo.setSalesmanPriority(csrCust1.getString(csrCust1.getColumnIndex("priority_name")));
                    }
                }
            }
            csrCust1.close();

            // Joins the speciality names of the rows with a comma and a space, so rows A, B and C
            // give A, B, C. A null first name leaves the text empty, so the next row becomes the
            // first entry without a leading comma.
            csrCust1 = custDB.RetrieveProductSpeciality(strCustCode);
            if (csrCust1.getCount() > 0) {
                csrCust1.moveToFirst();
                String prdSpecialityString = "";
                while (csrCust1.isAfterLast() == false) {
                    String product = csrCust1.getString(csrCust1.getColumnIndex("prd_specialty_name"));
                    if ("".equals(prdSpecialityString)) {
                        prdSpecialityString = product != null ? product : "";
                    } else {
                        prdSpecialityString = prdSpecialityString + ", " + product;
                    }
                    csrCust1.moveToNext();
                }
                generalInfo.setProductSpeciality(prdSpecialityString);
            }
            csrCust1.close();

            csrCust1 = custDB.RetrieveCustVisitFreq(strCustCode);
            if (csrCust1.getCount() > 0) {
                if (csrCust1.moveToFirst()) {
                    if (csrCust1.getString(csrCust1.getColumnIndex("visit_freq")) != null) {
                        if (csrCust1.getString(csrCust1.getColumnIndex("visit_freq")).compareTo("") != 0)
                            generalInfo.setVisitFrequency(csrCust1.getString(csrCust1.getColumnIndex("visit_freq")));
                    }
                }
            }
            csrCust1.close();

            // The indicator is tested for the letters O, C and D, and each match routes the same
            // opr_time value to the opening time, closing time or delivery day. An indicator
            // holding several letters, such as OC, sets each matching field from that one value.
            // Only the first row is looked at.
            csrCust1 = custDB.RetrieveCustOperatingTime(strCustCode);
            if (csrCust1.getCount() > 0) {
                if (csrCust1.moveToFirst()) {
                    if (csrCust1.getString(csrCust1.getColumnIndex("opr_ind")) != null) {
                        if (csrCust1.getString(csrCust1.getColumnIndex("opr_ind")).compareTo("") != 0) {
                            if (csrCust1.getString(csrCust1.getColumnIndex("opr_ind")).contains("O")) {
                                generalInfo.setOpeningTime(csrCust1.getString(csrCust1.getColumnIndex("opr_time")));
                            }
                            if (csrCust1.getString(csrCust1.getColumnIndex("opr_ind")).contains("C")) {
                                generalInfo.setClosingTime(csrCust1.getString(csrCust1.getColumnIndex("opr_time")));
                            }
                            if (csrCust1.getString(csrCust1.getColumnIndex("opr_ind")).contains("D")) {
                                generalInfo.setDelDay(csrCust1.getString(csrCust1.getColumnIndex("opr_time")));
                            }
                        }
                    }
                }
            }
            csrCust1.close();

            // Block code shown as: Customer Block Code + " - " + Customer Block Text
            ObjectClass blockCode = SOTHCGDBHelper.customerBlockCode(strCustCode);
            // A null result leaves the block code unset. Otherwise value X with text Held becomes
            // X - Held on the item.
            if (blockCode != null) {
                String blockText = blockCode.getValue() + " - " + blockCode.getText();
                generalInfo.setBlockCode(blockText);
            }
        }catch(Exception e){
        }

        return generalInfo;
    }

    /**
     * Lists the customer's delivery destinations as name and code pairs, one per row in query
     * order. getColumnIndexOrThrow makes a missing column throw before any row is read. That
     * exception and any other is printed, and the list is returned empty or partly filled.
     */
    public static List<ObjectClass> getDeliveryAddressList(String strCustCode) {
        List<ObjectClass> deliveryFilter = new ArrayList<>();
        try {
            Cursor cursor = custDB.RetrieveCustDeliveryName(strCustCode);
            final int shiptoName = cursor.getColumnIndexOrThrow("shipto_name");
            final int shiptoCode = cursor.getColumnIndexOrThrow("shipto_code");

            if (cursor.moveToFirst()) {
                do {
                    // ObjectClass gets the ship-to name first and the code second; code that reads
                    // the pair must keep that order.
                    deliveryFilter.add(new ObjectClass(cursor.getString(shiptoName), cursor.getString(shiptoCode)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return deliveryFilter;
    }

    /**
     * Loads one delivery address by ship-to code, such as the codes listed by
     * getDeliveryAddressList, and not by customer code. Only the first row is copied. This method
     * has no try block, so a query or column error reaches the caller. An empty result returns an
     * item with nothing set.
     */
    public static CustomerDeliveryAddrInfoItem getDeliveryAddress(String shiptoCode) {
        Cursor csr = custDB.RetrieveCustShipToInfo(shiptoCode);
        CustomerDeliveryAddrInfoItem item = new CustomerDeliveryAddrInfoItem();
        if (csr.getCount() > 0) {
            if (csr.moveToFirst()) {
                    item.setShiptoCode(csr.getString(csr.getColumnIndex("shipto_code")));
                    item.setAdd1(csr.getString(csr.getColumnIndex("add_1")));
                    item.setAdd2(csr.getString(csr.getColumnIndex("add_2")));
                    item.setAdd3(csr.getString(csr.getColumnIndex("add_3")));
                    item.setAdd4(csr.getString(csr.getColumnIndex("add_4")));
                    // The address lines, postcode, city and phone are copied as returned, nulls
                    // included, with no empty check.
                    item.setPostCode(csr.getString(csr.getColumnIndex("postcode")));
                    item.setCity(csr.getString(csr.getColumnIndex("city")));
                    // the province column is optional
                    if ((csr.getColumnIndex("province")) >0) {
                        item.setProvince(csr.getString(csr.getColumnIndexOrThrow("province")));
                    }
                    item.setTelNo(csr.getString(csr.getColumnIndex("tel_no")));
            }
        }
        csr.close();

        return item;
    }
}

/*
 * Static lookups for sales-order entry. Each method reads pricing, bonus, unit-of-measure,
 * customer, ship-to, stock or budget rows from the app's SQLite database through the shared
 * database instance. It shapes them into Query lists, a CondType map, cls_datatable tables, item
 * lists, single values or raw Cursors. Caller values are mostly passed as bind arguments built by
 * bindArgs rather than spliced into the SQL text. Many methods first probe the schema with
 * cls_scripter or cls_create_table checks and choose an SQL variant naming only existing columns
 * or tables. No state is shared between calls apart from the public static fields, and a method
 * returning a Cursor leaves closing it to the caller.
 */
package torvorix;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import rallato.cls_create_table;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import datastructure.CustomerMappingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torsarel.Agency;
import torsarel.LineType;
import torsarel.ObjectClass;

import quavovio.SOItem;

public class SOTHCGDBHelper {

    /**
     * Prefix for the wrapped exception messages thrown by most methods here. It is a mutable
     * public static, so reassigning it changes every later message.
     */
    public static String TAG = "SOTHCGDBHelper";

    /**
     * Highest N probed for the param_N key columns by the configuration readers, so param_1
     * through param_10 are read. The field is public and not final, so changing it changes how
     * many key columns every reader looks at.
     */
    public static int KEY_PARAM_COUNT = 10;

    public static String QUANTITY = "qty";

    /**
     * Copies the given values into a fresh String array for use as SQL bind arguments.
     * String.valueOf turns a null element into the four-letter text "null", so a null value is
     * bound as that text rather than as SQL NULL. An existing array passed in, as in the toArray
     * calls below, arrives as the varargs array itself.
     */
    private static String[] bindArgs(String... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /***
     * return list of bonus config (In terms of sequence query)
     *
     * @return list of bonus sequence config
     * @throws Exception
     */
    public static ArrayList<Query> retrieveBonusSeqByMatOnly() throws Exception {
        // Reads the bonus configuration rows whose group_cond is not 1, with NULL counted here
        // too; this is the complement of the filter in retrieveBonusSeqByMatGrpOnly. Casting seq
        // to int orders the rows numerically, so a seq of "10" comes after "9" rather than before
        // "2" as a text sort would put it. The returned list keeps that order.
        String strCommand = "SELECT * FROM TBL_CFG_BONUS where group_cond <> 1 or group_cond is NULL" + " order by cast(seq as int) asc ";
        // The query runs before the try block, so a failure while opening it reaches the caller
        // unwrapped and without the message used by the catch below.
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand);
        ArrayList<Query> bonusSeqQueryList = new ArrayList<Query>();

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));

                ArrayList<String> dbKeyList = new ArrayList<String>();
                String strParamInitial = "param_";
                // Collects the non-blank param_1..param_N values in column order. A column the
                // table lacks gives index -1 and is skipped, and NULL or whitespace-only values
                // are dropped, so positions close up: param_1 "A", param_2 "  ", param_3 "B"
                // yields [A, B]. Kept values are added untrimmed.
                for (int i = 1; i <= KEY_PARAM_COUNT; i++) {
                    if (cursor.getColumnIndex(strParamInitial + i) != -1) {
                        String key = cursor.getString(cursor.getColumnIndex(strParamInitial + i));
                        if (key != null && !"".equals(key.trim())) {
                            dbKeyList.add(key);
                        }
                    }
                }

                Query query = new Query();
                query.setSqlQuery(sql);
                query.setKeyParamList(dbKeyList);
                bonusSeqQueryList.add(query);

                cursor.moveToNext();
            }
            // On success the cursor is closed here. The catch closes it on any failure during
            // reading and rethrows a new exception that carries only the text of the original,
            // prefixed with the method name.
            cursor.close();
            return bonusSeqQueryList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error retrieveBonusSeqByMatOnly e=" + e.toString());
        }

    }

    /***
     * return list of bonus config (In terms of sequence query)
     *
     * @return list of bonus sequence config
     * @throws Exception
     */
    public static ArrayList<Query> retrieveBonusSeqByMatGrpOnly() throws Exception {
        // Counterpart of retrieveBonusSeqByMatOnly that keeps only rows with group_cond = 1. Rows
        // become Query objects the same way, with numeric seq ordering and the same param_N key
        // collection.
        String strCommand = "SELECT * FROM TBL_CFG_BONUS where group_cond = 1" + " order by cast(seq as int) asc ";
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand);
        ArrayList<Query> bonusSeqQueryList = new ArrayList<Query>();

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));

                ArrayList<String> dbKeyList = new ArrayList<String>();
                String strParamInitial = "param_";
                for (int i = 1; i <= KEY_PARAM_COUNT; i++) {
                    if (cursor.getColumnIndex(strParamInitial + i) != -1) {
                        String key = cursor.getString(cursor.getColumnIndex(strParamInitial + i));
                        if (key != null && !"".equals(key.trim())) {
                            dbKeyList.add(key);
                        }
                    }
                }

                // Bonus Query objects get only the SQL text and the key list; no sequence or
                // product-group indicator is set, unlike the pricing readers below.
                Query query = new Query();
                query.setSqlQuery(sql);
                query.setKeyParamList(dbKeyList);
                bonusSeqQueryList.add(query);

                cursor.moveToNext();
            }
            cursor.close();
            return bonusSeqQueryList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error retrieveBonusSeqByMatGrpOnly e=" + e.toString());
        }

    }

    /***
     * return list of list price query
     *
     * @param priceProcedure
     * @return
     * @throws Exception
     */
    public static ArrayList<Query> retrieveListPriceSeq(String priceProcedure) throws Exception {
        // Builds the list-price Query list from TBL_CFG_PRICE rows flagged list_price_ind = '1',
        // in numeric seq order. Each Query carries its SQL, its seq value and its non-blank
        // param_N keys.
        boolean procedureColumn = false;

        if (cls_scripter.CheckColumnExist("TBL_CFG_PRICE", "procedure")) {
            procedureColumn = true;
        }

        String strCommand;
        String[] args;
        // The procedure filter needs both conditions. The column must exist, because naming a
        // missing column makes the SQL invalid. A null or empty procedure means no filtering at
        // all.
        if ((procedureColumn) && (priceProcedure != null) && !("".equals(priceProcedure))) {
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind = '1' " + " and procedure=? order by cast(seq as int) asc ";
            args = bindArgs(priceProcedure);
        } else {
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind = '1' order by cast(seq as int) asc ";
            args = new String[0];
        }

        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, args);

        // handle fallback
        if(cursor.getCount() == 0){
            // When the procedure-filtered read finds nothing, the unfiltered read replaces it, so
            // an unmatched procedure such as "P9" still gets every list-price row. The re-read
            // also happens when the unfiltered query was already empty; it then returns nothing
            // again and the method gives an empty list.
            cursor.close();
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind = '1' order by cast(seq as int) asc ";
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
        }


        ArrayList<Query> pricingSeqQueryList = new ArrayList<Query>();

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));
                String seq = cursor.getString(cursor.getColumnIndex("seq"));

                ArrayList<String> dbKeyList = new ArrayList<String>();
                String strParamInitial = "param_";
                for (int i = 1; i <= KEY_PARAM_COUNT; i++) {
                    if (cursor.getColumnIndex(strParamInitial + i) != -1) {
                        String key = cursor.getString(cursor.getColumnIndex(strParamInitial + i));
                        if (key != null && !"".equals(key.trim())) {
                            dbKeyList.add(key);
                        }
                    }
                }

                Query query = new Query();
                query.setSqlQuery(sql);
                // The seq string is stored on the Query as read, so callers see the configured
                // order value, not the position in the list.
                query.setSequence(seq);
                query.setKeyParamList(dbKeyList);
                pricingSeqQueryList.add(query);

                cursor.moveToNext();
            }
            cursor.close();
            return pricingSeqQueryList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error getting pricing sequence e=" + e.toString());
        }

    }

    /***
     * return list of pricing query
     *
     * @param priceProcedure
     * @return list of pricing sequence config
     * @throws Exception
     */
    public static ArrayList<Query> retrievePricingSeq(String priceProcedure) throws Exception {
        // Builds the non-list-price pricing sequence from TBL_CFG_PRICE. It reads rows with
        // list_price_ind other than 1, orders them numerically by seq and narrows them to one
        // procedure when the column exists and a procedure is given.
        boolean procedureColumn = false;

        String strHasSpecialGroupSeqChecking = "";

        if (cls_scripter.CheckColumnExist("TBL_CFG_PRICE", "procedure")) {
            procedureColumn = true;
        }

        // When the table has a special_group column, rows whose special_group is anything but NULL
        // or 0 are left out here. retrieveSpecialGroupPricingSeq reads the rows with special_group
        // = 1.
        if (cls_scripter.CheckColumnExist("TBL_CFG_PRICE", "special_group")) {
            strHasSpecialGroupSeqChecking = " and (special_group is null or special_group = 0) ";
        }

        String strCommand;
        String[] args;

        if ((procedureColumn) && (priceProcedure != null) && !("".equals(priceProcedure))) {
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind <> 1 " + strHasSpecialGroupSeqChecking + " and procedure=?"
                    + " order by cast(seq as int) asc ";
            args = bindArgs(priceProcedure);
        } else {
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind <> 1 " + strHasSpecialGroupSeqChecking
                    + " order by cast(seq as int) asc";
            args = new String[0];
        }

        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, args);

        //handle fallback
        if(cursor.getCount() == 0){
            cursor.close();
            // The fallback drops only the procedure condition and keeps the special-group
            // exclusion. A procedure with no rows therefore falls back to all non-list-price,
            // non-special-group rows.
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind <> 1 " + strHasSpecialGroupSeqChecking
                    + " order by cast(seq as int) asc";
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
        }

        ArrayList<Query> pricingSeqQueryList = new ArrayList<Query>();

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));
                String seq = cursor.getString(cursor.getColumnIndex("seq"));
                String grpCond = cursor.getString(cursor.getColumnIndex("group_cond"));

                ArrayList<String> dbKeyList = new ArrayList<String>();
                String strParamInitial = "param_";
                for (int i = 1; i <= KEY_PARAM_COUNT; i++) {
                    if (cursor.getColumnIndex(strParamInitial + i) != -1) {
                        String key = cursor.getString(cursor.getColumnIndex(strParamInitial + i));
                        if (key != null && !"".equals(key.trim())) {
                            dbKeyList.add(key);
                        }
                    }
                }

                Query query = new Query();
                query.setSqlQuery(sql);
                query.setKeyParamList(dbKeyList);
                query.setSequence(seq);
                // Only a group_cond of exactly "1" sets the product-group indicator. NULL, "0" or
                // a padded value such as " 1" leave it false.
                query.setQueryForPrdGroupInd("1".equals(grpCond) ? true : false);
                pricingSeqQueryList.add(query);

                cursor.moveToNext();
            }
            cursor.close();
            return pricingSeqQueryList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error getting pricing sequence e=" + e.toString());
        }

    }

    /**
     * Returns the factor between two units of a product from TBL_MST_PRD_ConversionFactor. It
     * first looks for a row that pairs the two units directly. If none exists, it maps both units
     * against the product's base unit from getBaseUom and derives the factor from their two
     * measures. Every failure, including a missing row, leaves as an exception whose message
     * starts with "error convertToUOM" and names the product.
     */
    public static double getUomConversionFactor(String prdCode, String frUomCode, String toUomCode) throws Exception {
        double factor = 1;
        String command;
        Cursor cursor;

        // Running state for the base-unit path: the two ALTUOM values found against the base unit,
        // split into the one with the larger ALTUOMMeasure and the one with the smaller.
        boolean useBaseUomFlag = false;
        // for UOM mapping to Base Uom
        String largerScaleUom = "";
        double largerScaleUomQty = 0;
        String lowerScaleUom = "";
        double lowerScaleUomQty = 0;

        command = "SELECT * FROM TBL_MST_PRD_ConversionFactor where TRIM(PrdCode) = ? and ((TRIM(UOM)= ? and TRIM(ALTUOM) =?"
                + ") or (TRIM(UOM)= ? and TRIM(ALTUOM) =?))";

        // The arguments list the pair in both orders, from/to then to/from, so a row stored either
        // way round is found.
        cursor = EchoPlusApp.getDBInstance().query(command, bindArgs(prdCode, frUomCode, toUomCode, toUomCode, frUomCode));

        try {
            if (cursor.getCount() == 0) {
                // No direct row exists, so the empty cursor is closed before the base-unit query
                // replaces it.
                cursor.close();
                // no direct conversion, map both UOMs against the base UOM
                String baseUom = getBaseUom(prdCode);
                command = "SELECT * FROM TBL_MST_PRD_ConversionFactor where TRIM(PrdCode) = ? and ((TRIM(UOM)= ? and TRIM(ALTUOM) =?"
                        + ") or (TRIM(UOM)= ? and TRIM(ALTUOM) =?))";
                // Selects rows whose UOM is the base unit and whose ALTUOM is either the source
                // unit or the target unit. Normally this yields one row per unit.
                cursor = EchoPlusApp.getDBInstance().query(command, bindArgs(prdCode, baseUom, frUomCode, baseUom, toUomCode));
                useBaseUomFlag = true;
                if (cursor.getCount() == 0) {
                    // Thrown inside the try, so the catch below wraps it a second time under the
                    // "error convertToUOM" message.
                    throw new Exception("conversion factor is not maintained, frUomCode=" + frUomCode + " toUomCode=" + toUomCode);
                }
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String uom = cursor.getString(cursor.getColumnIndex("UOM"));
                String denoteFactor = cursor.getString(cursor.getColumnIndex("DenoFactor"));
                String altUom = cursor.getString(cursor.getColumnIndex("ALTUOM"));
                String altUomMeasure = cursor.getString(cursor.getColumnIndex("ALTUOMMeasure"));

                // For a direct row the factor depends on which column holds the target unit. If
                // the target is the row's UOM, the factor is DenoFactor times ALTUOMMeasure. If it
                // is the ALTUOM, the factor is DenoFactor divided by ALTUOMMeasure. Example: UOM
                // "U1", ALTUOM "U2", DenoFactor 1 and ALTUOMMeasure 12 give 12 when converting U2
                // to U1, and 1/12 when converting U1 to U2. With several matching rows, the last
                // row read decides.
                if (!useBaseUomFlag) {
                    // Non-numeric DenoFactor or ALTUOMMeasure text throws NumberFormatException,
                    // which the catch wraps.
                    double dDenFac = Double.parseDouble(denoteFactor);
                    double dAltUomMeasure = Double.parseDouble(altUomMeasure);
                    if (toUomCode.equals(uom.trim())) {
                        factor = dDenFac * dAltUomMeasure;
                    } else if (toUomCode.equals(altUom.trim())) {
                        factor = dDenFac / dAltUomMeasure;
                    }
                } else {
                    // Trace with rows read in the order U1 (measure 24) then U3 (measure 6). U1
                    // fills the empty larger slot. U3 is not above 24, so it becomes the lower. In
                    // the other read order, U3 first takes the larger slot, then U1 pushes it down
                    // to lower and takes over, so the outcome is the same.
                    double dAltUomMeasure = Double.parseDouble(altUomMeasure);
                    // for UOM mapping to Base Uom, find the largest scale of
                    // uom and the lower scale of uom, both vs baseUom
                    if (dAltUomMeasure > largerScaleUomQty) {
                        if ("".equals(largerScaleUom)) {
                            largerScaleUomQty = dAltUomMeasure;
                            largerScaleUom = altUom;
                        } else {
                            // A new maximum moves the previous larger unit into the lower slot
                            // before replacing it.
                            lowerScaleUomQty = largerScaleUomQty;
                            lowerScaleUom = largerScaleUom;

                            largerScaleUomQty = dAltUomMeasure;
                            largerScaleUom = altUom;
                        }
                    } else {
                        // A measure that is not above the current maximum overwrites the lower
                        // slot, so the last such row read is the one kept.
                        lowerScaleUomQty = dAltUomMeasure;
                        lowerScaleUom = altUom;
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();

            // change the return qty
            if (useBaseUomFlag) {
                // A zero lower measure means only one unit was found against the base unit, or
                // that unit's measure is 0. One case is a source or target that is itself the base
                // unit and has no row of its own. Both cases are reported as missing configuration
                // instead of dividing by zero.
                if (lowerScaleUomQty == 0) {
                    throw new Exception("conversion factor is not maintained, frUomCode=" + frUomCode + " toUomCode=" + toUomCode);
                }
                // Comparing against lowerScaleUom (the trimmed ALTUOM value) decides the direction.
                // Every other target takes the smaller-over-larger ratio.
                if (toUomCode.equals(lowerScaleUom.trim())) {
                    // With U1 at 24 and U3 at 6 against the base unit, converting U1 to U3 gives
                    // 24 / 6 = 4, and converting U3 to U1 gives 6 / 24 = 0.25.
                    factor = largerScaleUomQty / lowerScaleUomQty;
                } else {
                    factor = lowerScaleUomQty / largerScaleUomQty;
                }
            }

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error convertToUOM e=" + e.toString() + " prdCode=" + prdCode);
        }

        return factor;
    }

    /**
     * Returns the trimmed UOM column of the first conversion row found for the product. The query
     * has no ORDER BY, so the result is well defined only when all rows of the product share one
     * UOM. No rows give an empty string, and a NULL UOM is returned as null.
     */
    public static String getBaseUom(String prdCode) throws Exception {
        String uom = "";
        String strCommand = "SELECT UOM FROM TBL_MST_PRD_ConversionFactor where TRIM(PrdCode) = ?";
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(prdCode));

        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                uom = cursor.getString(cursor.getColumnIndex("UOM"));
                if (uom != null && uom.length() > 0) {
                    uom = uom.trim();
                }
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error getBaseUom e=" + e.toString());
        }
        return uom;
    }

    /**
     * Looks up a product name. The stored code is upper-cased and trimmed in SQL, but the argument
     * is bound as given, so it must already be trimmed and upper case to match. With several
     * distinct names the last row read wins. No match gives an empty string, and a read error
     * gives whatever was read so far because the catch only closes the cursor.
     */
    public static String getPrdNameByPrdCode(String prdCode) {
        String prdName = "";
        String strCommand = "SELECT DISTINCT B.prd_name FROM TBL_MST_PRD B WHERE RTRIM(LTRIM(UPPER(B.prd_code)))=?";
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(prdCode));

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                prdName = cursor.getString(cursor.getColumnIndex("prd_name"));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return prdName;
    }

    /***
     * Retrieve condition type configuration data from db
     *
     * @return condition type configuration data object
     * @throws Exception
     */
    public static Map<String, CondType> retrieveCondTypeConfiguration(String priceProcedure) throws Exception {
        // Builds a map from trimmed condition type code to its CondType settings from
        // TBL_CFG_PRICING_PROCEDURE. Unlike the pricing sequence readers there is no fallback, so
        // an unmatched procedure yields an empty map.
        boolean procedureColumn = false;

        if (cls_scripter.CheckColumnExist("TBL_CFG_PRICING_PROCEDURE", "procedure")) {
            procedureColumn = true;
        }

        String strCommand;
        String[] args;
        // The stored procedure is trimmed in SQL while the argument is bound untrimmed. The filter
        // is used only when the column exists and a non-empty procedure is given.
        if ((procedureColumn) && (priceProcedure != null) && !("".equals(priceProcedure))) {
            strCommand = "SELECT step, condtype, description, ind, grouping, disc_type_code, CalculationType, PlusMinus, Special_Ind, CondGroup FROM TBL_CFG_PRICING_PROCEDURE where trim(procedure)= ?";
            args = bindArgs(priceProcedure);
        } else {
            strCommand = "SELECT step, condtype, description, ind, grouping, disc_type_code, CalculationType, PlusMinus, Special_Ind, CondGroup FROM TBL_CFG_PRICING_PROCEDURE";
            args = new String[0];
        }

        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, args);

        Map<String, CondType> map = new HashMap<String, CondType>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String condtype = cursor.getString(cursor.getColumnIndex("condtype"));
                String plusMinus = cursor.getString(cursor.getColumnIndex("PlusMinus"));
                String calcType = cursor.getString(cursor.getColumnIndex("CalculationType"));
                String desc = cursor.getString(cursor.getColumnIndex("description"));
                int step = cursor.getInt(cursor.getColumnIndex("step"));
                String discType = cursor.getString(cursor.getColumnIndex("disc_type_code"));
                String grouping = cursor.getString(cursor.getColumnIndex("grouping"));
                String priceType = cursor.getString(cursor.getColumnIndex("ind"));
                String specialInd = cursor.getString(cursor.getColumnIndex("Special_Ind"));
                String condGroup = cursor.getString(cursor.getColumnIndex("CondGroup"));

                if (condGroup != null) {
                    condGroup = condGroup.trim();
                }

                // The ind column is translated, comparing after trimming: "L" becomes "DI" and "H"
                // becomes "DH". Any other non-empty value is kept untrimmed, and NULL or empty
                // stays as read.
                if ((priceType != null) && !"".equals(priceType)) {
                    if ("L".equals(priceType.trim())) {
                        priceType = "DI";
                    } else if ("H".equals(priceType.trim())) {
                        priceType = "DH";
                    }

                }

                // The second constructor argument is always an empty string here. Step,
                // description, calculation type, sign, price type, grouping and special indicator
                // are set afterwards through setters.
                CondType data = new CondType(condtype, "", discType);
                data.setStep(step);
                data.setCondTypeDesc(desc);
                data.setCalcType(calcType);
                data.setPlusMinus(plusMinus);
                data.setPriceType(priceType);
                data.setGrouping(grouping);
                data.setSpecialInd(specialInd == null ? "" : specialInd);

                // Only a trimmed CondGroup of exactly "X" marks the type as a group condition;
                // NULL or any other value gives false.
                if ("X".equals(condGroup)) {
                    data.setGroupCond(true);
                } else {
                    data.setGroupCond(false);
                }
                // Keys are trimmed condtype codes, so two rows whose codes differ only by padding
                // collide and the later row replaces the earlier. A NULL condtype throws on trim,
                // and the whole call fails through the catch.
                map.put(condtype.trim(), data);
                cursor.moveToNext();
            }
            cursor.close();
            return map;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception("error getting CondType Steps e=" + e.toString());
        }
    }

    /**
     * Lists shipping conditions as ObjectClass entries. The label is the trimmed code, a dash and
     * the description, so code "01 " with description "Standard" gives "01 - Standard", while the
     * value keeps the code untrimmed. Failures are swallowed: the cursor is closed and whatever
     * was collected so far is returned, possibly an empty list.
     */
    public static ArrayList<ObjectClass> getShippingCondition() {
        Cursor cursor = null;
        ArrayList<ObjectClass> shippingConditionList = new ArrayList<ObjectClass>();
        try {
            String strCommand = "SELECT * FROM TBL_MST_ShippingCondition";
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String shippingCond = cursor.getString(cursor.getColumnIndex("ShippingCondition"));
                String description = "";
                if (shippingCond != null) {
                    description = shippingCond.trim() + " - ";
                }
                description += cursor.getString(cursor.getColumnIndex("Description"));
                shippingConditionList.add(new ObjectClass(description, shippingCond));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shippingConditionList;
    }

    /***
     * Retrieve manual discount condition type
     *
     * @return list of condition type object
     * @throws Exception
     */
    public static ArrayList<CondTypeObjClass> loadManualDiscountCondType(String salesRepCode) throws Exception {
        // Reads the line-level manual discounts configured for one sales rep from
        // TBL_MST_LINE_ORD_DISC. Each row becomes a CondTypeObjClass built from the discount code
        // and condition, with the discount type set afterwards. The list follows the database's
        // row order, since there is no ORDER BY.
        ArrayList<CondTypeObjClass> condTypeList = new ArrayList<CondTypeObjClass>();
        Cursor cursor = null;
        try {
            String strCommand = "SELECT disc_code, disc_type, disc_cond FROM TBL_MST_LINE_ORD_DISC where salesrep_code=?";
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(salesRepCode));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String discCode = cursor.getString(cursor.getColumnIndex("disc_code"));
                String discType = cursor.getString(cursor.getColumnIndex("disc_type"));
                String discCond = cursor.getString(cursor.getColumnIndex("disc_cond"));

                CondTypeObjClass condType = new CondTypeObjClass(discCode, discCond);
                condType.setDiscType(discType);

                condTypeList.add(condType);
                cursor.moveToNext();
            }
            cursor.close();

            return condTypeList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: loadManualDiscountCondType e=" + e.toString());
        }

    }

    /**
     * Same shape as loadManualDiscountCondType but reads the header-level discounts from
     * TBL_MST_ORD_DISC. checkMaxHeaderDisc reads its disc_amt limit from the same table.
     */
    public static ArrayList<CondTypeObjClass> loadManualHeaderDiscCondType(String salesRepCode) throws Exception {
        ArrayList<CondTypeObjClass> condTypeList = new ArrayList<CondTypeObjClass>();
        Cursor cursor = null;
        try {
            String strCommand = "SELECT disc_code, disc_type, disc_cond FROM TBL_MST_ORD_DISC where salesrep_code=?";
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(salesRepCode));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String discCode = cursor.getString(cursor.getColumnIndex("disc_code"));
                String discType = cursor.getString(cursor.getColumnIndex("disc_type"));
                String discCond = cursor.getString(cursor.getColumnIndex("disc_cond"));

                CondTypeObjClass condType = new CondTypeObjClass(discCode, discCond);
                condType.setDiscType(discType);

                condTypeList.add(condType);
                cursor.moveToNext();
            }
            cursor.close();

            return condTypeList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: loadManualDiscountCondType e=" + e.toString());
        }

    }

    /**
     * Returns a product's priority level from its first column, or 0 when the product has no row;
     * with several rows the last one read wins. The product code is compared exactly, without
     * trimming. The finally block closes the cursor after a normal read, and a read failure is
     * rethrown with the TAG prefix.
     */
    public static int LoadProductPriority(String strPrdCode) throws Exception {
        Cursor cur = null;
        int intPriorityLvl = 0;
        String strSQL = "SELECT prd_priority_lvl FROM TBL_MST_PRD_PRIORITY WHERE prd_code = ?";
        try {
            cur = EchoPlusApp.getDBInstance().query(strSQL, bindArgs(strPrdCode));

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                intPriorityLvl = cur.getInt(0);
                cur.moveToNext();
            }

        } catch (Exception e) {
            if (cur != null) {
                cur.close();
            }
            throw new Exception(TAG + " error: LoadProductPriority e=" + e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return intPriorityLvl;
    }

    /**
     * Builds the agency picker list: an "All" entry first, then each distinct agency sorted by
     * description. An agency qualifies when it has a product flagged prd_attrib_1 'X' for the
     * given sales org and channel and its team appears in TBL_MST_SALESREP. The WHERE test on
     * c.prd_attrib_1 discards rows without a grouping match, so the outer join on c acts like an
     * inner join.
     */
    public static List<Agency> LoadAgency(String salesOrg, String distChannel) throws Exception {
        Cursor cur = null;
        List<Agency> mAgency;
        try {
            mAgency = new ArrayList<Agency>();
            String strSQL = "SELECT distinct a.agency, b.agencyDesc FROM TBL_MST_PRD a " + "left outer join TBL_LK_AGENCY b on a.agency = b.agency "
                    + "left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=? and a.prd_code = c.prd_code "
                    + "WHERE c.prd_attrib_1 LIKE 'X' AND b.team in (SELECT distinct team FROM TBL_MST_SALESREP) " + "ORDER BY b.agencyDesc";
            cur = EchoPlusApp.getDBInstance().query(strSQL, bindArgs(salesOrg, distChannel));

            cur.moveToFirst();
            // The "All" entry is added even when no agency matches, so the list always has at
            // least one entry. ProductListByAgencyPrdGrpWarehouse turns an "All" agency into a
            // LIKE wildcard.
            mAgency.add(new Agency("All", "All"));
            while (!cur.isAfterLast()) {
                // Column 1 (agencyDesc) is passed first and column 0 (agency) second, the same
                // description-then-code order as the "All" entry.
                mAgency.add(new Agency(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }
        } catch (Exception e) {

            if (cur != null) {
                cur.close();
            }
            throw new Exception(TAG + " error: LoadAgency e=" + e.toString());

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mAgency;
    }

    /**
     * Builds and runs the product list query for order entry and returns the open Cursor, which
     * the caller must close. Agency, product group and warehouse narrow the products, strFilter
     * adds a Must Sell, Promotion or Historical restriction, and intSort picks one of two column
     * layouts. Each SQL variant has its own bind list, assembled in the order its placeholders
     * appear in the text. An intSort other than 0 or 1 runs no query and returns null.
     */
    public static Cursor ProductListByAgencyPrdGrpWarehouse(String strAgency, String strPrdGrpCode, String strWarehouse, int intSort, String strPrdExc, String salesOrg,
                                                            String distchannel, String strFilter, String strCGCode, String strCustCode, String strContCode,
                                                            CustomerMappingInfo objMappingInfo) throws Exception {
        Cursor cursor = null;
        String strFinalSQL = "", strSQL = "", strPrdGrpCode1 = "";
        String strSQLFilter = "";
        boolean bIsAdvMustSell = false;
        String columnName = "";
        String strPromotionMustSellExtraQuery = "";

        try {

            /* start check is advance must sell or normal must sell */

            String strCustCodeFilter = " = ? ";
            // Bind values for the isPromotion and mustSell subqueries. In the non-Historical
            // variants they come before every other argument, because those subqueries sit in the
            // SELECT list ahead of the join and WHERE placeholders.
            List<String> promoArgs = new ArrayList<String>();

            // The presence of TBL_MST_PRD_MUST_SELL_ADV decides which must-sell rule is used. The
            // standard expression built next is replaced below when that table exists.
            if (cls_create_table.TableExists("TBL_MST_PRD_MUST_SELL_ADV").intValue() == 1) {
                bIsAdvMustSell = true;
            }

            // Standard rule. isPromotion is '1' when the product has a TBL_MST_PROMOTION row with
            // any non-NULL cg_code. mustSell is '1' when a TBL_MST_PRD_MUST_SELL param_value
            // equals one of the customer's mapping values for the sales org: cgcode to cgcode5,
            // cust_code, region or distchannel. Each of these nine lookups uses two placeholders,
            // customer code then sales org.
            strPromotionMustSellExtraQuery = " ,(CASE WHEN a.prd_code IN (SELECT L.prd_code FROM TBL_MST_PROMOTION L WHERE L.cg_code like '%' AND L.prd_code = a.prd_code) THEN '1' ELSE '0' END) "
                    + "as isPromotion, "
                    + "(CASE WHEN a.prd_code IN (select distinct valuetype.prd_code  from (select distinct "
                    + " param_type, RTRIM(param_value) as param_value, prd_code, RTRIM(param_type)  "
                    + "from tbl_mst_prd_must_sell) as valuetype "
                    + "where valuetype.param_value in (select RTRIM(cgcode) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(cgcode1) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(cgcode2) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(cgcode3) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(cgcode4) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(cgcode5) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(cust_code) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(region) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ") or "
                    + "valuetype.param_value in (select RTRIM(distchannel) from tbl_mst_cust_mapping WHERE cust_code "
                    + strCustCodeFilter
                    + " AND sales_org_code = ?"
                    + ")) THEN '1' ELSE '0' END) as mustSell  ";
            // Adds the nine customer and sales-org pairs in placeholder order; the loop count has
            // to match the number of lookups in the expression above. strCustCode is trimmed here
            // even when the advanced rule later replaces these values, so it must not be null.
            for (int i = 0; i < 9; i++) {
                promoArgs.add(strCustCode.trim());
                promoArgs.add(salesOrg);
            }

            if (bIsAdvMustSell) {
                // Advanced rule: mustSell is '1' when a TBL_MST_PRD_MUST_SELL_ADV row names this
                // customer. It is also '1' when a row has no customer and each of its other
                // columns is empty or equal to the customer's value. Example: a row with empty
                // cust_code, region "R1" and every other column empty applies to every customer in
                // region R1.
                strPromotionMustSellExtraQuery = " ,(CASE WHEN a.prd_code IN (SELECT L.prd_code FROM TBL_MST_PROMOTION L WHERE L.cg_code like '%' AND L.prd_code = a.prd_code) THEN '1' ELSE '0' END) as isPromotion, "
                        + "(CASE WHEN a.prd_code IN (select distinct prd_code from TBL_MST_PRD_MUST_SELL_ADV where cust_code = ?"
                        + " or (ifnull(cust_code, '') ='' and"
                        + " (region = ?"
                        + " or ifnull(region, '') ='') and (distchannel = ?"
                        + " or ifnull(distchannel, '') = '') and (pricegroup = ?"
                        + " or ifnull(pricegroup,'') = '') and"
                        + "(cgcode = ?"
                        + " or ifnull(cgcode,'') = '') and (cgcode1 = ?"
                        + " or ifnull(cgcode1,'') = '') and (cgcode2 = ?"
                        + " or ifnull(cgcode2,'') = '') and (cgcode3 = ?"
                        + " or ifnull(cgcode3,'') = '') and (cgcode4 = ?"
                        + " or ifnull(cgcode4,'') = '') and (cgcode5 = ?"
                        + " or ifnull(cgcode5,'') = '') and (cust_class = ?"
                        + " or ifnull(cust_class, '') = '')))"
                        + " THEN '1' ELSE '0' END) as mustSell ";
                // The eleven advanced values replace the nine pairs entirely and follow the
                // placeholder order: customer, region, channel, price group, cgcode to cgcode5,
                // customer class. objMappingInfo must be non-null when the advanced table exists.
                promoArgs.clear();
                Collections.addAll(promoArgs, objMappingInfo.getStrCustCode(), objMappingInfo.getStrRegion(), objMappingInfo.getStrDistChannel(),
                        objMappingInfo.getStrPriceGroup(), objMappingInfo.getStrCgCode(), objMappingInfo.getStrCgCode1(), objMappingInfo.getStrCgCode2(),
                        objMappingInfo.getStrCgCode3(), objMappingInfo.getStrCgCode4(), objMappingInfo.getStrCgCode5(), objMappingInfo.getStrCustClass());
            }

            /* end check is advance must sell or normal must sell */

            strPrdGrpCode1 = cls_Utils.formatString(strPrdGrpCode);

            // Only these three strFilter values change the query; any other value, such as an
            // empty string, adds no filter. strFilter must be non-null, since equals is called on
            // it.
            if (strFilter.equals("Must Sell")) {
                strSQLFilter = " and mustSell = '1' ";
            }

            if (strFilter.equals("Promotion")) {
                strSQLFilter = " and isPromotion = '1' ";
            }

            if (strFilter.equals("Historical")) {
                strSQLFilter = "AND EXISTS (SELECT 1 FROM TBL_MST_ORD_HIST z WHERE RTRIM(z.cust_code)='" + strCustCode + "' AND RTRIM(a.prd_code) = RTRIM"
                        + "(z.prd_code))";
            }

            // add item cat grp column when available
            if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "item_cat_grp")) {
                // The optional grouping columns are appended to every SQL variant. The column
                // count of the returned Cursor therefore depends on whether item_cat_grp and
                // prd_attrib_2 exist in the schema.
                columnName = ", c.item_cat_grp";
            }
            // add prd_attrib_2 column when available
            if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "prd_attrib_2")) {
                columnName += ", c.prd_attrib_2";
            }

            // Layout for intSort 0: exc_ind follows the empty literal column. In the Historical
            // variants, the constant isPromotion and mustSell columns come before exc_ind. In the
            // others, the computed ones follow the optional grouping columns.
            if (intSort == 0) {
                List<String> sqlArgs = new ArrayList<String>();
                // With warehouse "All", products come from TBL_MST_PRD. With a specific warehouse
                // they come from TBL_MST_PRD_LVL filtered on whs_code with LIKE, and DISTINCT
                // collapses repeated product rows.
                if ("All".equals(strWarehouse)) {
                    if (strFilter.equals("Historical")) {
                        // Historical variant: the inner join on TBL_MST_ORD_HIST keeps only
                        // products this customer has ordered before, matching codes after
                        // right-trimming. Its promotion and must-sell flags are fixed at '0', so
                        // promoArgs are not bound.
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'', '0' as isPromotion, '0' as mustSell, "
                                + "exc_ind "
                                + columnName
                                + " FROM TBL_MST_PRD a "
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " inner join TBL_MST_ORD_HIST z on RTRIM(a.prd_code) = RTRIM(z.prd_code) AND RTRIM(z.cust_code) =  ?"
                                + " WHERE  a.prd_grp_code LIKE ?" + "  AND a.agency like ?"
                                + "  AND c.prd_attrib_1 LIKE 'X' "
                                + "ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
                        // Bind order: sales org and channel for the grouping join, customer code
                        // for the history join, then product group and agency for the WHERE
                        // clause. Replacing "All" with "%" turns that choice into a LIKE pattern
                        // matching any value.
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strCustCode, strPrdGrpCode1.replace("All", "%"),
                                strAgency.replace("All", "%").trim());
                    } else {
                        // Non-Historical variant over TBL_MST_PRD. Rows are ordered by
                        // TBL_MST_PRD_SEQ.seq, with a missing sequence replaced by the IFNULL
                        // constant, then by code and name. strSQLFilter is placed before ORDER BY
                        // and tests the isPromotion or mustSell result columns by name.
                        strSQL = "SELECT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind,'',exc_ind " + columnName
                                + strPromotionMustSellExtraQuery
                                + " FROM TBL_MST_PRD a "
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code"
                                + " WHERE  a.prd_grp_code LIKE ?" + "  AND a.agency like ?"
                                + "  AND c.prd_attrib_1 LIKE 'X' "
                                + strSQLFilter + "ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
                        // promoArgs are added first, because the subquery placeholders appear
                        // earlier in the text than the join and WHERE placeholders.
                        sqlArgs.addAll(promoArgs);
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strPrdGrpCode1.replace("All", "%"), strAgency.replace("All", "%").trim());
                    }
                } else {
                    if (strFilter.equals("Historical")) {
                        // Warehouse-specific Historical variant. The warehouse code is bound
                        // between the customer code and the product group, matching the
                        // placeholder order in the WHERE clause.
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'', '0' as isPromotion, '0' as mustSell,a.exc_ind"
                                + " "
                                + columnName
                                + " FROM TBL_MST_PRD_LVL a left outer join TBL_MST_PRD b on a.prd_code = b.prd_code "
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ j ON A.prd_code = j.prd_code "
                                + " inner join TBL_MST_ORD_HIST z on RTRIM(a.prd_code) = RTRIM(z.prd_code) AND RTRIM(z.cust_code) =  ?"
                                + " where  a.whs_code LIKE ?  " + " AND a.prd_grp_code LIKE ?"
                                + "  AND a.agency like ?" + "  AND c.prd_attrib_1 LIKE 'X' "
                                + "ORDER BY IFNULL(j.seq,999999),a.prd_code,a.prd_name";
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strCustCode, strWarehouse, strPrdGrpCode1.replace("All", "%"),
                                strAgency.replace("All", "%").trim());
                    } else {
                        // Warehouse-specific non-Historical variant. The sequence table is aliased
                        // j because b already names the joined TBL_MST_PRD row.
                        strSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'',a.exc_ind"
                                + " "
                                + columnName
                                + strPromotionMustSellExtraQuery
                                + " FROM TBL_MST_PRD_LVL a left outer join TBL_MST_PRD b on a.prd_code = b.prd_code "
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ j ON A.prd_code = j.prd_code"
                                + " where  a.whs_code LIKE ?  " + " AND a.prd_grp_code LIKE ?"
                                + "  AND a.agency like ?" + "  AND c.prd_attrib_1 LIKE 'X' "
                                + strSQLFilter + "ORDER BY IFNULL(j.seq,999999),a.prd_code,a.prd_name";
                        sqlArgs.addAll(promoArgs);
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strWarehouse, strPrdGrpCode1.replace("All", "%"),
                                strAgency.replace("All", "%").trim());
                    }
                }

                // The collected list becomes the bind array; its length must equal the placeholder
                // count of the chosen SQL text.
                cursor = EchoPlusApp.getDBInstance().query(strSQL, bindArgs(sqlArgs.toArray(new String[0])));
            }
            // Layout for intSort 1: there is no exc_ind column. In the Historical variants the
            // constant isPromotion and mustSell columns come before the empty literal. In the
            // others the computed ones follow the optional grouping columns.
            if (intSort == 1) {
                List<String> sqlArgs = new ArrayList<String>();
                if ("All".equals(strWarehouse)) {
                    if (strFilter.equals("Historical")) {
                        strFinalSQL = "SELECT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind, '0' as isPromotion, '0' as mustSell, '' "
                                + columnName
                                + " FROM TBL_MST_PRD a "
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " inner join TBL_MST_ORD_HIST z on RTRIM(a.prd_code) = RTRIM(z.prd_code) AND RTRIM(z.cust_code) =  ?"
                                + " WHERE  a.prd_grp_code LIKE ?" + "  AND a.agency like ?"
                                + "  AND c.prd_attrib_1 LIKE 'X' "
                                + "ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strCustCode, strPrdGrpCode1.replace("All", "%"),
                                strAgency.replace("All", "%").trim());
                    } else {
                        strFinalSQL = "SELECT a.prd_code,a.prd_name,a.list_price,ifnull(a.stk_level,0) as stk_level,a.disc_min_qty,a.disc_ind, '' " + columnName
                                + strPromotionMustSellExtraQuery
                                + " FROM TBL_MST_PRD a "
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code"
                                + " WHERE  a.prd_grp_code LIKE ?" + "  AND a.agency like ?"
                                + "  AND c.prd_attrib_1 LIKE 'X' "
                                + strSQLFilter + "ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
                        sqlArgs.addAll(promoArgs);
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strPrdGrpCode1.replace("All", "%"), strAgency.replace("All", "%").trim());
                    }
                } else {
                    if (strFilter.equals("Historical")) {
                        strFinalSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind, '0' as isPromotion, '0' as mustSell,'' "
                                + columnName
                                + " FROM TBL_MST_PRD_LVL a left outer join TBL_MST_PRD p on a.prd_code = p.prd_code"
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code "
                                + " inner join TBL_MST_ORD_HIST z on RTRIM(a.prd_code) = RTRIM(z.prd_code) AND RTRIM(z.cust_code) =  ?"
                                + " WHERE a.whs_code LIKE ?  and a.prd_grp_code LIKE ?"
                                + "  AND a.agency like ?" + "  AND c.prd_attrib_1 LIKE 'X' "
                                + "ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strCustCode, strWarehouse, strPrdGrpCode1.replace("All", "%"),
                                strAgency.replace("All", "%").trim());
                    } else {
                        strFinalSQL = "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, ifnull(a.stk_level,0) as stk_level, a.disc_min_qty, a.disc_ind,'' "
                                + columnName
                                + strPromotionMustSellExtraQuery
                                + " FROM TBL_MST_PRD_LVL a left outer join TBL_MST_PRD p on a.prd_code = p.prd_code"
                                + " left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=?"
                                + " and a.prd_code = c.prd_code "
                                + " LEFT OUTER JOIN TBL_MST_PRD_SEQ B ON A.prd_code = B.prd_code"
                                + " WHERE a.whs_code LIKE ?  and a.prd_grp_code LIKE ?"
                                + "  AND a.agency like ?" + "  AND c.prd_attrib_1 LIKE 'X' "
                                + strSQLFilter + "ORDER BY IFNULL(b.seq,999999),a.prd_code,a.prd_name";
                        // Same bind order as the warehouse variant of the other layout: promoArgs,
                        // sales org, channel, warehouse, product group, agency.
                        sqlArgs.addAll(promoArgs);
                        Collections.addAll(sqlArgs, salesOrg, distchannel, strWarehouse, strPrdGrpCode1.replace("All", "%"),
                                strAgency.replace("All", "%").trim());
                    }
                }

                // This layout keeps its text in strFinalSQL rather than strSQL and binds from its
                // own sqlArgs list.
                cursor = EchoPlusApp.getDBInstance().query(strFinalSQL, bindArgs(sqlArgs.toArray(new String[0])));
            }

        } catch (Exception e) {
            // Only a failure while building or opening the query lands here; on success the
            // returned Cursor stays open.
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: ProductListByAgencyPrdGrpWarehouse e=" + e.toString());
        }

        // Null when intSort is neither 0 nor 1, since no branch assigned a cursor.
        return cursor;
    }

    /**
     * Returns the trimmed province of the customer under the given sales rep. No matching row or a
     * NULL value gives an empty string. The stored codes are trimmed in SQL, while the arguments
     * are bound as given.
     */
    public static String getCustomerProvince(String salesrepCode, String custCode) throws Exception {
        String province = "";

        // Checked before any query, so a missing database instance gives an empty result instead
        // of an exception.
        if (EchoPlusApp.getDBInstance() == null)
            return province;

        try {
            String strCommand = "SELECT province FROM TBL_MST_CUSTOMER where TRIM(cust_code) = ? and TRIM(salesrep_code) =?";
            Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(custCode, salesrepCode));

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                province = cursor.getString(cursor.getColumnIndex("province"));
                if (province == null) {
                    province = "";
                } else {
                    province = province.trim();
                }
            }
            cursor.close();
        } catch (Exception e) {
            throw new Exception("getCustomerProvince error:" + e.toString());
        }

        return province;

    }

    /**
     * Joins the non-empty address lines of the customer's first matching row, trimming each and
     * putting ", " between them. Example: add_1 "12 Main St ", add_2 NULL and add_3 "North" give
     * "12 Main St, North". No match gives an empty string. There is no try block, so a query or
     * read failure reaches the caller.
     */
    public static String getCustomerAddress(String salesrepCode, String custCode) {
        String addr = "";

        String strCommand = "SELECT add_1, add_2, add_3, add_4 from "
                + "TBL_MST_CUSTOMER where TRIM(cust_code) = ? and TRIM(salesrep_code) =?";
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(custCode, salesrepCode));

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            String add1 = cursor.getString(cursor.getColumnIndex("add_1"));
            String add2 = cursor.getString(cursor.getColumnIndex("add_2"));
            String add3 = cursor.getString(cursor.getColumnIndex("add_3"));
            String add4 = cursor.getString(cursor.getColumnIndex("add_4"));

            if ((add1 != null) && !add1.equals("")) {
                addr = add1.trim();
            }

            if ((add2 != null) && !add2.equals("")) {
                addr = addr + ", " + add2.trim();
            }

            if ((add3 != null) && !add3.equals("")) {
                addr = addr + ", " + add3.trim();
            }

            if ((add4 != null) && !add4.equals("")) {
                addr = addr + ", " + add4.trim();
            }
        }
        cursor.close();

        return addr;
    }

    /**
     * Returns every mapping row of the customer under the sales rep as a cls_datatable with the
     * same eleven columns whatever the schema holds. Optional columns are selected only when they
     * exist. Otherwise their cells are filled with empty strings, so callers can read every column
     * name without checking the schema.
     */
    public static cls_datatable getCustomerSalesOrgInfo(String salesrepCode, String custCode) throws Exception {

        String deptColumn = "dept";
        String distChannelColumn = "distchannel";

        String priceProcedure;
        boolean procedureColumn = false;

        String addColumn = "";
        String colCustClass = "";
        String colAdd = "sales_txt";

        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_MAPPING", "price_procedure")) {
            procedureColumn = true;
        }
        // The pricelist check alone decides whether pricegroup, salesdistrict and sales_txt are
        // selected along with it.
        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_MAPPING", "pricelist")) {
            addColumn = ", pricelist, pricegroup, salesdistrict, "+colAdd+" ";
        }
        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_MAPPING", "cust_class")) {
            colCustClass = ", cust_class ";
        }

        String strCommand;
        if (procedureColumn) {
            strCommand = "SELECT sales_org_code, division, distchannel, dept, price_procedure, region " + addColumn + colCustClass + "from "
                    + "TBL_MST_CUST_MAPPING where TRIM(cust_code) = ? and TRIM(salesrep_code) =?";
        } else {
            strCommand = "SELECT sales_org_code, division, distchannel, dept, region " + addColumn + colCustClass + "from "
                    + "TBL_MST_CUST_MAPPING where TRIM(cust_code) = ? and TRIM(salesrep_code) =?";
        }
        // Both codes are trimmed before binding, so they must be non-null. This runs before the
        // try, so a null fails without the method's error wrapping.
        String[] args = new String[]{custCode.trim(), salesrepCode.trim()};
        cls_datatable table = new cls_datatable();
        table.addAllColumns(new String[]{"sales_org_code", "division", "distchannel", "dept", "price_procedure", "pricelist", "pricegroup", "salesdistrict",
                "cust_text", "cust_class", "region"});


        // Logs the chosen SQL text at verbose level; the bound values are not part of it.
        Log.v("SO and Dist Channel", "asd -> "+strCommand);
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, args);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String salesOrgCode = cursor.getString(cursor.getColumnIndex("sales_org_code"));
                String division = cursor.getString(cursor.getColumnIndex("division"));
                String distchannel = cursor.getString(cursor.getColumnIndex(distChannelColumn));
                String strRegion = cursor.getString(cursor.getColumnIndex("region"));

                String dept = cursor.getString(cursor.getColumnIndex(deptColumn));

                priceProcedure = "";
                String priceList = "";
                String priceGroup = "";
                String salesDistrict = "";
                String custText = "";
                String strCustClass = "";
                if (procedureColumn) {
                    priceProcedure = cursor.getString(cursor.getColumnIndex("price_procedure"));
                }
                if (!"".equals(addColumn)) {
                    priceList = cursor.getString(cursor.getColumnIndex("pricelist"));
                    priceGroup = cursor.getString(cursor.getColumnIndex("pricegroup"));
                    salesDistrict = cursor.getString(cursor.getColumnIndex("salesdistrict"));
                    // The sales_txt value is stored under the table column name cust_text.
                    custText = cursor.getString(cursor.getColumnIndex(colAdd));
                }
                // -- variable for add cust class
                if (!"".equals(colCustClass)) {
                    strCustClass = cursor.getString(cursor.getColumnIndex("cust_class"));
                }
                cls_datatable.cls_datarow row = table.newRow();
                // sales_org_code, division and distchannel are trimmed, so a NULL in any of them
                // throws and the call fails through the catch. dept and region are stored as read.
                row.set("sales_org_code", salesOrgCode.trim());
                row.set("division", division.trim());
                row.set(distChannelColumn, distchannel.trim());
                row.set(deptColumn, dept);
                row.set("price_procedure", priceProcedure);
                row.set("pricelist", priceList);
                row.set("pricegroup", priceGroup);
                row.set("salesdistrict", salesDistrict);
                row.set("cust_text", custText);
                row.set("cust_class", strCustClass);
                row.set("region", strRegion);
                table.add(row);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getCustomerSalesOrgInfo for custCode=" + custCode + " error=" + e.toString());
        }

        return table;
    }

    /**
     * Returns the pricing-related mapping values for one customer under one sales rep, sales org,
     * division and channel, one table row per mapping row. The result has the seven columns added
     * to the table here.
     */
    public static cls_datatable getCustomerMappingData(String salesrepCode, String custCode, String salesOrgCode, String division, String distchannel)
            throws Exception {
        String strCommand = "";
        boolean procedureColumn = false;
        boolean pricelistColumn = false;
        cls_datatable table = new cls_datatable();
        table.addAllColumns(new String[]{"price_procedure", "pricelist", "pricegroup", "salesdistrict", "cust_text", "cust_class", "region"});

        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_MAPPING", "price_procedure")) {
            procedureColumn = true;
        }
        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_MAPPING", "pricelist")) {
            pricelistColumn = true;
        }
        String strColAdd = "";
        if (cls_scripter.CheckColumnExist("TBL_MST_CUST_MAPPING", "cust_class")) {
            strColAdd = ", cust_class";
        }

        // None of the three optional columns exists, so nothing pricing-related can be read. The
        // empty table with its seven columns is returned and no query runs.
        if (!procedureColumn && !pricelistColumn && strColAdd.length() == 0) {
            return table;
        }
        Cursor cursor = null;

        String colAdd = "sales_txt";
        String custClassColumn = "cust_class";
        String regionColumn = "region";
        String priceGroupColumn = "pricegroup";

        try {
            // The four variants select the same column names and use '' AS name for the absent
            // optional columns, so the reading loop below can look every column up by a fixed
            // name. sales_txt is always among them, read or as an empty literal, and region is
            // always read.
            if (procedureColumn && pricelistColumn) {
                strCommand = "SELECT price_procedure, pricelist, pricegroup, salesdistrict,  " + colAdd + ", region " + strColAdd + " " + "from "
                        + "TBL_MST_CUST_MAPPING where TRIM(cust_code) = ? and TRIM(salesrep_code) =?" + " and TRIM"
                        + "(sales_org_code)=? and TRIM(division)=? " + "and TRIM(distchannel)=?";
            } else if (procedureColumn) {
                strCommand = "SELECT price_procedure, '' as pricelist, '' as pricegroup, '' as salesdistrict, '' as " + colAdd + ", region " + strColAdd + " " + "from "
                        + "TBL_MST_CUST_MAPPING where TRIM(cust_code) = ? and TRIM(salesrep_code) =?" + " and TRIM"
                        + "(sales_org_code)=? and TRIM(division)=? " + "and TRIM(distchannel)=?";
            } else if (pricelistColumn) {
                strCommand = "SELECT '' as price_procedure, pricelist, pricegroup, salesdistrict, " + colAdd + ", region " + strColAdd + " " + "from "
                        + "TBL_MST_CUST_MAPPING where TRIM(cust_code) = ? and TRIM(salesrep_code) =?" + " and TRIM"
                        + "(sales_org_code)=? and TRIM(division)=? " + "and TRIM(distchannel)=?";
            } else {
                strCommand = "SELECT '' as price_procedure, '' as pricelist, '' as pricegroup, '' as salesdistrict, '' as " + colAdd + ", region " + strColAdd + " " + "from "
                        + "TBL_MST_CUST_MAPPING where TRIM(cust_code) = ? and TRIM(salesrep_code) =?" + " and TRIM"
                        + "(sales_org_code)=? and TRIM(division)=? " + "and TRIM(distchannel)=?";
            }

            // Stored codes are trimmed in SQL while the five arguments are bound untrimmed. Their
            // order is customer, sales rep, sales org, division, channel.
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(custCode, salesrepCode, salesOrgCode, division, distchannel));

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String priceProcedure = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("price_procedure")));
                    String priceList = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("pricelist")));
                    String pricegroup = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex(priceGroupColumn)));
                    String salesDistrict = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("salesdistrict")));
                    String txt = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex(colAdd)));
                    String strRegion = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex(regionColumn)));
                    String strCustClass = "";
                    // When cust_class is selected it is the last column, so its index is above
                    // zero. Without it, getColumnIndex returns -1 and the class stays empty.
                    int colCount = cursor.getColumnIndex(custClassColumn);
                    if (colCount > 0)
                        strCustClass = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex(custClassColumn)));

                    cls_datatable.cls_datarow row = table.newRow();
                    row.set("price_procedure", priceProcedure);
                    row.set("pricelist", priceList);
                    row.set(priceGroupColumn, pricegroup);
                    row.set("salesdistrict", salesDistrict);
                    // As in getCustomerSalesOrgInfo, the sales_txt value goes into the cust_text
                    // column.
                    row.set("cust_text", txt);
                    row.set(custClassColumn, strCustClass);
                    row.set(regionColumn, strRegion);

                    table.add(row);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getCustomerMappingData for custCode=" + custCode + " error=" + e.toString());
        }

        return table;
    }

    /**
     * Returns the dept of the customer under the sales rep. With several mapping rows the last one
     * read wins, and no row or a NULL value gives an empty string.
     */
    public static String getDeptName(String salesrepCode, String custCode) throws Exception {
        String deptName = "";
        Cursor cursor = null;

        try {
            String strCommand = "SELECT dept from TBL_MST_CUST_MAPPING where " + "TRIM(cust_code) = ? and TRIM(salesrep_code) =?";
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(custCode, salesrepCode));
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    deptName = cursor.getString(0);
                    if (deptName == null) {
                        deptName = "";
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();

            return deptName;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getDeptName for custCode=" + custCode + " error=" + e.toString());
        }
    }

    /**
     * Returns an open Cursor over the ship-to names and first two address lines of the customer in
     * a sales org, channel and division; the caller must close it. Columns are compared through
     * ifnull(...,''), so an empty-string argument also matches NULL columns.
     */
    public static Cursor shipToName(String strCustCode, String salesOrgCode, String distchannel, String division) throws Exception {
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(
                    "SELECT DISTINCT salesorg, distchannel, division, shipto_code, shipto_name,add_1,add_2 " + "FROM TBL_MST_SHIPTO_ADDRESS "
                            + "WHERE ifnull(cust_code,'') = ? and ifnull(salesorg,'')=? " + "and ifnull(distchannel,'')="
                            + "? and ifnull(division,'')=?", bindArgs(strCustCode, salesOrgCode, distchannel, division));

            // nothing found for the division, fall back to division T0
            if ((cursor != null) && (cursor.getCount() == 0)) {
                // When the exact division has no rows, the empty cursor is closed and the rows for
                // division 'T0' are read instead. This fallback trims the customer code on both
                // sides, which the first query does not.
                cursor.close();
                cursor = EchoPlusApp.getDBInstance().query(
                        "SELECT DISTINCT salesorg, distchannel, division, shipto_code, shipto_name, add_1, add_2 " + "FROM TBL_MST_SHIPTO_ADDRESS "
                                + "WHERE ifnull(trim(cust_code),'') = trim(?) and ifnull(salesorg,'')=? "
                                + "and ifnull(distchannel,'')=? and division = 'T0'", bindArgs(strCustCode, salesOrgCode, distchannel));
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: ShipToName for custCode=" + strCustCode + " salesOrgCode=" + salesOrgCode + " distchannel=" + distchannel
                    + " division=" + division + " error=" + e.toString());
        }

        return cursor;
    }

    /**
     * Returns an open Cursor with the full address of one ship-to, which the caller must close.
     * The first argument is compared with shipto_code, not cust_code, so callers pass a ship-to
     * code there. When the exact division has no rows, the rows for division 'T0' are read
     * instead.
     */
    public static Cursor shipToAddress(String strCustCode, String salesOrgCode, String distchannel, String division) throws Exception {
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT salesorg, distchannel, division, shipto_code, shipto_name, add_1, add_2, add_3, add_4, pobox, "
                    + "city FROM TBL_MST_SHIPTO_ADDRESS " + "WHERE ifnull(trim(shipto_code),'') = trim(?) and ifnull(salesorg,'')=?"
                    + " " + "and ifnull(distchannel,'')=? and ifnull(division,'')=?", bindArgs(strCustCode, salesOrgCode, distchannel, division));
            // nothing found for the division, fall back to division T0
            if ((cursor != null) && (cursor.getCount() == 0)) {
                cursor.close();
                cursor = EchoPlusApp.getDBInstance().query(
                        "SELECT DISTINCT salesorg, distchannel, division, shipto_code, shipto_name, add_1, add_2, add_3, add_4, pobox, " + "city "
                                + "FROM TBL_MST_SHIPTO_ADDRESS " + "WHERE ifnull(trim(shipto_code),'') = trim(?) and ifnull(salesorg,'')="
                                + "? " + "and ifnull(distchannel,'')=? and division = 'T0'", bindArgs(strCustCode, salesOrgCode, distchannel));
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: shipToAddress for custCode=" + strCustCode + " salesOrgCode=" + salesOrgCode + " distchannel=" + distchannel
                    + " division=" + division + " error=" + e.toString());
        }

        return cursor;
    }

    /**
     * Builds ShipToAddr objects for the customer's ship-to rows in a sales org, channel and
     * division, replacing each NULL address part, city or postcode with an empty string. When the
     * division has no rows, the second query drops the division test altogether. It then returns
     * ship-tos from every division, unlike the 'T0' fallback in shipToName and shipToAddress.
     */
    public static ArrayList<ShipToAddr> getShipToAddressList(String strCustCode, String salesOrgCode, String distChannel, String division) throws Exception {
        ArrayList<ShipToAddr> addrList = new ArrayList<ShipToAddr>();
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query(
                    "SELECT DISTINCT salesorg, distchannel, division, shipto_code, shipto_name, add_1, add_2, add_3, add_4, "
                            + "postcode, city FROM TBL_MST_SHIPTO_ADDRESS WHERE ifnull(trim(cust_code),'') = trim(?) and ifnull(salesorg,'')="
                            + "? " + "and ifnull(distchannel,'')=? and ifnull(division,'')=?", bindArgs(strCustCode, salesOrgCode, distChannel, division));
            // nothing found for the division, retry without division
            if ((cursor != null) && (cursor.getCount() == 0)) {
                cursor = EchoPlusApp.getDBInstance().query(
                        "SELECT DISTINCT salesorg, distchannel, division, shipto_code, shipto_name, add_1, add_2, add_3, add_4, " + "postcode, city "
                                + "FROM TBL_MST_SHIPTO_ADDRESS " + "WHERE ifnull(trim(cust_code),'') = trim(?) and ifnull(salesorg,'')="
                                + "? " + "and ifnull(distchannel,'')=?", bindArgs(strCustCode, salesOrgCode, distChannel));
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String shipToCode = cursor.getString(cursor.getColumnIndex("shipto_code"));
                String shipToName = cursor.getString(cursor.getColumnIndex("shipto_name"));
                String add1 = cursor.getString(cursor.getColumnIndex("add_1"));
                String add2 = cursor.getString(cursor.getColumnIndex("add_2"));
                String add3 = cursor.getString(cursor.getColumnIndex("add_3"));
                String add4 = cursor.getString(cursor.getColumnIndex("add_4"));
                String city = cursor.getString(cursor.getColumnIndex("city"));
                String postCode = cursor.getString(cursor.getColumnIndex("postcode"));
                ShipToAddr addr;
                addr = new ShipToAddr(shipToCode, shipToName, add1 == null ? "" : add1, add2 == null ? "" : add2, add3 == null ? "" : add3, add4 == null ? "" : add4,
                        city == null ? "" : city, postCode == null ? "" : postCode);
                addrList.add(addr);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getShipToAddressList for custcode=" + strCustCode + " e=" + e.toString());
        }
        return addrList;
    }

    /***
     * Retrieve bonus group selection product list
     *
     * @param bonusId
     *           Bonus Id condition
     * @return list of product code
     * @throws Exception
     */
    public static ArrayList<String> retrieveMatGroupSelectionProductList(String bonusId) throws Exception {
        // Lists the trimmed product codes attached to a bonus id in TBL_MST_BONUS_DTL, in database
        // order. A NULL prd_code makes trim throw, and the rethrown exception names only the bonus
        // id, not the cause.
        ArrayList<String> prdList = new ArrayList<String>();
        String strCommand = "SELECT prd_code from TBL_MST_BONUS_DTL where bonus_id = ?";
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(bonusId));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String prdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                prdList.add(prdCode.trim());
                cursor.moveToNext();
            }
            cursor.close();

            return prdList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrieveMatGroupSelectionProductList for bonusId=" + bonusId);
        }
    }

    /***
     * Retrieve FOC group selection product list
     *
     * @param bonusId
     *           Bonus Id condition
     * @return list of product SO item object
     * @throws Exception
     */
    public static ArrayList<SOItem> retrieveFOCGroupSelectionProductList(String bonusId) throws Exception {
        // Turns each TBL_MST_BONUS_FOC row of the bonus into an SOItem with trimmed product and
        // UOM codes; the stored bonus_id is trimmed in SQL. A NULL product or UOM code throws and
        // fails the whole call with a message naming only the bonus id.
        ArrayList<SOItem> focPrdList = new ArrayList<SOItem>();
        String strCommand = "SELECT * from TBL_MST_BONUS_FOC where TRIM(bonus_id) = ?";
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(bonusId));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String prdCode = cursor.getString(cursor.getColumnIndex("prd_code")).trim();
                String uomCode = cursor.getString(cursor.getColumnIndex("uom_code")).trim();

                SOItem item = new SOItem();
                item.setPrdCode(prdCode);
                item.setUomCode(uomCode);

                // foc sub group configuration
                if (cursor.getColumnIndex("sub_group") != -1) {
                    // Sub-group columns exist only on some schemas. When sub_group is present,
                    // mat_grp_code, spc_mat_grp and min_qty are read with it.
                    String strSubGroup = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("sub_group")));
                    String strMatGrpCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("mat_grp_code")));
                    String strSpcMatGrp = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("spc_mat_grp")));
                    String strMinQty = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_qty")));

                    // Only a non-empty sub group sets the sub-group fields. The product group then
                    // comes from mat_grp_code, and the quantity from min_qty or 0 when min_qty is
                    // empty. Items without a sub group keep the values of a new SOItem.
                    if ((strSubGroup != null) && !"".equals(strSubGroup)) {
                        item.setStrFocSubGroup(strSubGroup);
                        item.setPrdGroup(strMatGrpCode);

                        if (!"".equals(strMinQty)) {
                            item.setQuantity(strMinQty);
                        } else {
                            item.setQuantity(0);
                        }
                    }
                }

                focPrdList.add(item);
                cursor.moveToNext();
            }
            cursor.close();

            return focPrdList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrieveFOCGroupSelectionProductList for bonusId=" + bonusId);
        }

    }

    /***
     * Retrieve propose order list
     *
     * @param strCustCode
     *           customer code
     * @return
     * @throws Exception
     */
    public static Cursor rtrvProposeOrder(String strCustCode, String salesOrg, String distChannel) throws Exception {
        // Returns an open Cursor of proposed order quantities for the customer, which the caller
        // must close. proposed_ord_qty is summed per product, UOM and UOM price over detail lines
        // with a positive proposal that belong to the customer's headers in status 'P'. Only
        // products flagged default_prd_ind 'Y', priced in TBL_MST_PRD_UOM for that UOM and flagged
        // prd_attrib_1 'X' for the sales org and channel are included.
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp
                    .getDBInstance()
                    .query(" SELECT DISTINCT "
                            + "TTDD.prd_code,"
                            + "PRD.prd_name, "
                            + "TTDD.uom_code,"
                            + "SUM(TTDD.proposed_ord_qty) AS proposed_ord_qty,"
                            + "TMPU.uom_price, "
                            + "PRD.prd_grp_code, "
                            + "PRD.prd_grp_name "
                            + "FROM TBL_TXN_DRC_DTL TTDD "
                            + "INNER JOIN TBL_TXN_DRC_HDR TTDH ON TTDD.txn_no IN ("
                            + "SELECT txn_no FROM TBL_TXN_DRC_HDR WHERE cust_code = ?"
                            + " AND txn_status = 'P'"
                            + ") "
                            + "AND TTDD.proposed_ord_qty > 0 "
                            + "AND TTDD.txn_no = TTDH.txn_no "
                            + "INNER JOIN TBL_MST_PRD_UOM TMPU ON TMPU.prd_code = TTDD.prd_code AND RTRIM(TMPU.uom_code) = RTRIM(TTDD.uom_code) "
                            + "INNER JOIN TBL_MST_PRD PRD ON TTDD.prd_code = PRD.prd_code "
                            + "INNER JOIN TBL_MST_PRD_GROUPING GROUPING on GROUPING.prd_code = TTDD.prd_code and GROUPING.salesOrg =? and GROUPING.distchannel="
                            + "? and GROUPING.prd_attrib_1 LIKE 'X' " + "WHERE default_prd_ind = 'Y' "
                            + "GROUP BY TTDD.prd_code, TTDD.uom_code,TMPU.uom_price", bindArgs(strCustCode, salesOrg, distChannel));

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: rtrvProposeOrder for custCode=" + strCustCode + " e=" + e.toString());
        }

        return cursor;
    }

    /***
     * Retrieve inquiry SO details
     *
     * @param strTxnNo
     *           SO No
     * @return cursor of SO details
     */
    public static Cursor rtrvSODtl(String strTxnNo, String salesOrg, String distChannel) {
        // Product hierarchy columns ph to ph7 are added to the select list only when the grouping
        // table has a ph1 column.
        String prdHierQuery = "";
        if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "ph1")) {
            prdHierQuery = ", GRPING.ph, GRPING.ph1, GRPING.ph2, GRPING.ph3, GRPING.ph4, GRPING.ph5, GRPING.ph6, GRPING.ph7 ";
        }

        // Returns an open Cursor of one order's detail lines, which the caller must close. The
        // inner join to TBL_MST_PRD keeps only lines whose product exists there. The left join to
        // the grouping row keeps lines without one, with NULL grouping columns. There is no try
        // block, so a failure reaches the caller directly.
        String strCommand = "SELECT DISTINCT "
                + "ORD.txn_no,"
                + "ORD.line_no,"
                + "ORD.prd_code,"
                + "PRD.prd_name,"
                + "PRD.prd_grp_code,"
                + "PRD.prd_grp_name,"
                + "ifnull(PRD.stk_level,0) as stk_level, "
                + "ORD.ord_type,"
                + "ORD.qty,"
                + "ORD.foc_qty,"
                + "ORD.list_price,"
                + "ORD.disc_amt,"
                + "ORD.net_price,"
                + "ORD.amt,"
                + "ORD.batch_no,"
                + "ORD.foc_ind,"
                + "ORD.ext_foc_ind,"
                + "ORD.foc_uom,"
                + "ORD.disc_type,"
                + "ORD.disc_reason,"
                + "ORD.ean_no,"
                + "ORD.uom_code,"
                + "ORD.line_type, "
                + "ORD.cond_type, "
                + "ORD.bonus_type, "
                + "ORD.multiple_bonus_ind, "
                + "ORD.grp_bonus_ind, "
                + "ORD.bonus_id, "
                + "ORD.inc_ind, "
                + "ORD.ori_qty,"
                + "ORD.line_type_code,"
                + "ORD.list_price_ind,"
                + "ORD.package_code,"
                + "ORD.package_qty,"
                + "ORD.package_type,"
                + "ORD.grp_ind,"
                + "ORD.prd_reason_code,"
                + "ORD.prd_reason_name,"
                + "ORD.txn_timestamp,"
                + "ORD.dg_grp_ind, "
                + "ORD.foc,"
                + "ORD.sloc, "
                + "ORD.tax_value, "
                + "GRPING.prin_code as prdgrp, GRPING.prdgrp3, GRPING.prdgrp4, GRPING.prdgrp5" + prdHierQuery
                + " , ORD.scheme_code,ORD.scheme_name,"
                + "ORD.price_id,ORD.price_name,"
                + "ORD.exceed_reason,ORD.price_exceed_reason, "
                + "ORD.exceed_ind, ORD.exceed_reason, ORD.price_id, ORD.price_name, ORD.price_exceed_reason, ORD.price_scheme_code ";
        strCommand += " FROM TBL_TXN_ORD_DTL ORD "
                + "INNER JOIN TBL_MST_PRD PRD ON ORD.prd_code = PRD.prd_code " + "LEFT OUTER JOIN TBL_MST_PRD_GROUPING GRPING on trim(GRPING.salesorg) = "
                + "? and trim(GRPING.distchannel)=? and trim(GRPING.prd_code) = trim(ORD.prd_code) ";

        strCommand += " WHERE ORD.txn_no = ?";

        // Bind order follows the text: the two join placeholders come before the txn_no
        // placeholder in the WHERE clause.
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(salesOrg, distChannel, strTxnNo));
        return cursor;
    }

    /***
     * Retrieve product group information
     *
     * @param strProdCode
     *           product code
     * @return cursor of product group information
     * @throws Exception
     */
    public static Cursor retrievePrdGrpInfo(String strProdCode, String salesOrg, String distChannel) throws Exception {
        // Returns an open Cursor of one product's group code and name, joined to its grouping row
        // for the sales org and channel; the caller must close it.
        Cursor cursor = null;
        String columnName = "";
        String strCommand;

        if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "item_cat_grp")) {
            columnName = ", b.item_cat_grp";
        }
        if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "prd_attrib_2")) {
            columnName = ", b.prd_attrib_2";
        }

        if (cls_scripter.CheckColumnExist("TBL_MST_PRD_GROUPING", "ph1")) {
            // With ph1 present, the hierarchy columns ph to ph7 are selected too. Both variants
            // bind sales org, channel, then product code.
            strCommand = "SELECT DISTINCT a.PRD_GRP_CODE, a.PRD_GRP_NAME, b.prin_code as prdgrp, b.prdgrp3, b.prdgrp4, b.prdgrp5, b.tax_rate,b.ph, b.ph1, b.ph2, "
                    + "b.ph3, b.ph4, b.ph5, b.ph6, b.ph7" + columnName + " " + "from TBL_MST_PRD a "
                    + " left outer join TBL_MST_PRD_GROUPING b on trim(b.salesorg) = ?" + " and trim(b.distchannel)=?"
                    + " and trim(a.prd_code) = trim(b.prd_code)" + " where a.prd_code = ?";
        } else {
            strCommand = "SELECT DISTINCT a.PRD_GRP_CODE, a.PRD_GRP_NAME, b.prin_code as prdgrp, b.prdgrp3, b.prdgrp4, b.prdgrp5, b.tax_rate" + columnName + " "
                    + "from TBL_MST_PRD a "
                    + " left outer join TBL_MST_PRD_GROUPING b on trim(b.salesorg) = ?" + " and trim(b.distchannel)=?"
                    + " and trim(a.prd_code) = trim(b.prd_code)" + " where a.prd_code = ?";
        }
        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(salesOrg, distChannel, strProdCode));
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrievePrdGrpInfo for prdcode=" + strProdCode + " e=" + e.toString());
        }
        return cursor;
    }

    /**
     * Returns an open Cursor over the six customer group codes of the customer's mapping rows for
     * the sales org, channel and division; the caller must close it. Stored values are trimmed in
     * SQL, the arguments are not.
     */
    public static Cursor getCustGroup(String strCustCode, String salesOrgCode, String distChannel, String division) throws Exception {
        Cursor cursor = null;
        String strCommand = "SELECT cgcode, cgcode1, cgcode2, cgcode3, cgcode4, cgcode5 " + "FROM TBL_MST_CUST_MAPPING " + "where trim(cust_code)="
                + "? " + "and trim(sales_org_code)=? " + "and trim(distchannel)=? " + "and trim(division)="
                + "?";

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(strCustCode, salesOrgCode, distChannel, division));
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getCustGroup for custcode=" + strCustCode + " e=" + e.toString());
        }
        return cursor;
    }

    /***
     * Retrieve free good line type configuration
     *
     * @return line type code configuration value
     */
    public static String getFreeGoodLineTypeCode() {
        // Picks the code used for free-goods lines; any failure is logged and the code read so
        // far, or an empty string, is returned.
        Cursor cursor;
        String strInd = "";
        try {
            // storage location at product level: take the non-sales storage location
            if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                // Rows are ordered by sloc_type ascending and the loop keeps the last value, so
                // the non-sales location with the highest sloc_type is returned.
                cursor = EchoPlusApp.getDBInstance().query(
                        "SELECT sloc_code as line_type_code " + "FROM TBL_MST_STORAGE_LOC " + "WHERE sales_ind = '0' " + "ORDER BY sloc_type ASC ");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    strInd = cursor.getString(0);
                    cursor.moveToNext();
                }
            } else {
                // Otherwise the non-sales line type 'F01' is preferred. If there is no such row,
                // any non-sales line type with ind 'S' is taken, limited to one row.
                cursor = EchoPlusApp.getDBInstance().query(
                        "SELECT line_type_code " + "FROM TBL_MST_LINE_TYPE " + "WHERE ind = 'S' " + "AND sales_ind = '0' and line_type_code='F01' ");
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        strInd = cursor.getString(0);
                        cursor.moveToNext();
                    }
                } else {
                    cursor.close();
                    cursor = EchoPlusApp.getDBInstance().query(
                            "SELECT line_type_code " + "FROM TBL_MST_LINE_TYPE " + "WHERE ind = 'S' " + "AND sales_ind = '0' limit 1");
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        strInd = cursor.getString(0);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("SOTHCGDBHelper", "getFreeGoodLineTypeCode" + e.getMessage());
        }
        return strInd;
    }


    /**
     * Retrieve customer block
     *
     * @param strCustCode
     * 			customer code
     * @param salesOrgCode
     * 			sales organization code
     * @param division
     * 			division
     * @param distChannel
     * 			distribution channel
     * @return block indicator
     * @throws Exception
     */
    public static String customerBlock(String strCustCode,String salesOrgCode,String division,String distChannel) throws Exception {
        // Returns the block indicator for the customer in one sales org, division and channel. No
        // matching row gives an empty string, and a NULL block_ind is returned as null.
        Cursor cursor = null;
        String strBlockInd = "" ;

        try {
            // cust_code is matched exactly, and the last block_ind read wins.
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT block_ind FROM TBL_MST_CUST_MAPPING WHERE "
                            + "trim(cust_code) = trim(?) and trim(sales_org_code) = ? and trim(division) = ? and trim(distchannel)=?",
                    bindArgs(strCustCode, salesOrgCode, division, distChannel));

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                strBlockInd = cursor.getString(0) ;
                cursor.moveToNext() ;
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: customerBlock for custcode=" + strCustCode +" " +e.toString());
        }

        return strBlockInd;
    }

    /**
     * Returns the customer's sales-order block description and code, both trimmed, as an
     * ObjectClass, or null when no row has both values. The customer is matched across all sales
     * orgs, and with several distinct pairs the last complete one read wins.
     */
    public static ObjectClass customerBlockCode(String strCustCode) throws Exception {
        Cursor cursor = null;
        ObjectClass retValue = null;
        String blkCode, desc;

        try {
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT so_blk_code, so_blk_desc FROM TBL_MST_CUST_MAPPING WHERE "
                            + "trim(cust_code) = trim(?)", bindArgs(strCustCode));

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                blkCode  = cursor.getString(cursor.getColumnIndex("so_blk_code"));
                desc  = cursor.getString(cursor.getColumnIndex("so_blk_desc"));
                if (blkCode != null && desc != null)
                    retValue = new ObjectClass(desc.trim(), blkCode.trim());
                cursor.moveToNext() ;
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: customerBlock for custcode=" + strCustCode +" " +e.toString());
        }

        return retValue;
    }

    /**
     * Returns the bounced-cheque indicator of the customer across all its mapping rows. No row
     * gives an empty string, and a NULL indicator is returned as null.
     */
    public static String chequeBlock(String strCustCode) throws Exception {
        Cursor cursor = null;
        String strBlockInd = "" ;

        try {
            // Exact match on cust_code, as above. The last indicator read is returned.
            cursor = EchoPlusApp.getDBInstance().query("SELECT DISTINCT bounce_chq_ind FROM TBL_MST_CUST_MAPPING WHERE "
                    + "trim(cust_code) = trim(?)", bindArgs(strCustCode));

            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                strBlockInd = cursor.getString(0) ;
                cursor.moveToNext() ;
            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: customerBlock for custcode=" + strCustCode +" " +e.toString());
        }

        return strBlockInd;
    }

    /**
     * Retrieve product attached to special group
     *
     * @param strPrdCode
     * 			Product Code
     * @param strSalesOrgCode
     * 			Sales Organization Code
     * @param strMatGrp
     *          Product Group Code
     * @return list of special group
     * @throws Exception
     */
    public static ArrayList<String> getPrdSpecGroupList(String strPrdCode,String strSalesOrgCode, String strMatGrp) throws Exception {
        // Lists the distinct non-empty bonus special groups containing the product for the sales
        // org and material group. Stored values are trimmed in SQL, the arguments are bound as
        // given, and the group codes are returned untrimmed.
        Cursor cursor = null;
        ArrayList<String> aryListSpecialGroup  = new ArrayList<String>();

        try {
            cursor = EchoPlusApp.getDBInstance().query("select distinct spc_mat_grp from tbl_mst_bonus_spcgrp where trim(mat_code) = ? and trim(sales_org_code) = ? and trim(mat_grp_code) = ?",
                    bindArgs(strPrdCode, strSalesOrgCode, strMatGrp));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String strSpcMatGrp = cursor.getString(cursor.getColumnIndex("spc_mat_grp"));
                if(strSpcMatGrp != null && strSpcMatGrp.length()>0){
                    aryListSpecialGroup.add(strSpcMatGrp);
                }
                cursor.moveToNext() ;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getPrdSpecGroupList for strPrdCode=" + strPrdCode +" " +e.toString());
        }

        return aryListSpecialGroup;
    }

    /**
     * Retrieve product attached to fix quantity special group
     *
     * @param strPrdCode
     * 			Product Code
     * @param strSalesOrgCode
     * 			Sales Organization Code
     * @return list of special group
     * @throws Exception
     */
    public static ArrayList<String> getPrdFixQtySpecGroupList(String strPrdCode,String strSalesOrgCode) throws Exception {
        // Like getPrdSpecGroupList, but reads the fixed-quantity table tbl_mst_bonus_fix_spcgrp
        // and has no material group condition.
        Cursor cursor = null;
        ArrayList<String> aryListSpecialGroup  = new ArrayList<String>();

        try {
            cursor = EchoPlusApp.getDBInstance().query("select distinct spc_mat_grp from tbl_mst_bonus_fix_spcgrp where trim(mat_code) = ? and trim(sales_org_code) = ?",
                    bindArgs(strPrdCode, strSalesOrgCode));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String strSpcMatGrp = cursor.getString(cursor.getColumnIndex("spc_mat_grp"));
                if(strSpcMatGrp != null && strSpcMatGrp.length()>0){
                    aryListSpecialGroup.add(strSpcMatGrp);
                }
                cursor.moveToNext() ;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getPrdFixQtySpecGroupList for strPrdCode=" + strPrdCode +" " +e.toString());
        }

        return aryListSpecialGroup;
    }
    /***
     * Retrieve special group bought product selection product list
     *
     * @param strSpcGrp
     * 				Special Group
     * @param strMatGrpCode
     * 				Materil Group
     * @param strSalesOrgCode
     * 				Sales Orgainzation Code
     *
     * @return list of product code
     * @throws Exception
     */
    public static ArrayList<SpcGroupItem> retrieveSpecialGroupProductList(String strSpcGrp,String strMatGrpCode,String strSalesOrgCode) throws Exception {
        // Builds SpcGroupItem entries for the products of a bonus special group in a sales org. An
        // empty material group drops the mat_grp_code condition. A null one does not, since
        // "".equals(null) is false, and bindArgs binds it as the text "null".
        ArrayList<SpcGroupItem> spcPrdList = new ArrayList<SpcGroupItem>();
        String strCommand;

        String[] args;
        if("".equals(strMatGrpCode)){
            strCommand = "SELECT * from TBL_MST_BONUS_SPCGRP where spc_mat_grp = ? and sales_org_code=?";
            args = bindArgs(strSpcGrp, strSalesOrgCode);
        }else{
            strCommand = "SELECT * from TBL_MST_BONUS_SPCGRP where spc_mat_grp = ? and mat_grp_code = ? and sales_org_code=?";
            args = bindArgs(strSpcGrp, strMatGrpCode, strSalesOrgCode);
        }
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, args);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String prdCode = cursor.getString(cursor.getColumnIndex("mat_code"));
                String strSalesUomCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("sales_uom_code")));
                String strBaseUomCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("base_uom_code")));
                String strMinQty = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_qty")));
                String strMinUomCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_uom_code")));
                String strMinValue = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_value")));
                String strFlag = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("flag")));
                SpcGroupItem spcGrpItem = new SpcGroupItem();
                spcGrpItem.setStrMatCode(prdCode);
                spcGrpItem.setStrSalesUomCode(strSalesUomCode);
                spcGrpItem.setStrBaseUomCode(strBaseUomCode);
                spcGrpItem.setStrMinQty(strMinQty);
                spcGrpItem.setStrMinUomCode(strMinUomCode);
                spcGrpItem.setStrMinValue(strMinValue);
                spcGrpItem.setStrSpcMatGrp(strSpcGrp);
                // Each item records the material group that was asked for, not the row's own
                // mat_grp_code, so it is empty when the query ran without that filter.
                spcGrpItem.setStrMatGrpCode(strMatGrpCode);

                // Flag "X" marks a must-buy product and "F" a must-buy product with fixed
                // quantity. Any other value, including empty, marks neither.
                if("X".equals(strFlag)){
                    spcGrpItem.setbIsMustBuyPrd(true);
                }else if("F".equals(strFlag)){
                    spcGrpItem.setbIsMustBuyPrd(true);
                    spcGrpItem.setbIsMustBuyPrdFixQty(true);
                }else{
                    spcGrpItem.setbIsMustBuyPrd(false);
                }
                spcPrdList.add(spcGrpItem);
                cursor.moveToNext() ;
            }
            cursor.close();
            return spcPrdList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrieveSpecialGroupProductList for spcGrp=" + strSpcGrp);
        }
    }

    /**
     * Builds SpcGroupItem entries from the fixed-quantity special group table for the sales org.
     * Only code, minimum quantity and value, sales UOM and group are set, and no must-buy flags.
     * sales_uom_code is taken as read, without the CheckNull call applied to the other columns.
     */
    public static ArrayList<SpcGroupItem> retrieveFixSpcMatGroupProductList(String strSpcGrp,String strSalesOrgCode) throws Exception {
        ArrayList<SpcGroupItem> fixQtySpcPrdList = new ArrayList<SpcGroupItem>();

        String strCommand = "SELECT * from TBL_MST_BONUS_FIX_SPCGRP where spc_mat_grp = ? and sales_org_code=?";
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(strSpcGrp, strSalesOrgCode));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String prdCode = cursor.getString(cursor.getColumnIndex("mat_code"));
                String strMinQty = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_qty")));
                String strMinValue = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("min_value")));
                String strSalesUomCode = cursor.getString(cursor.getColumnIndex("sales_uom_code"));
                SpcGroupItem spcGrpItem = new SpcGroupItem();
                spcGrpItem.setStrMatCode(prdCode);
                spcGrpItem.setStrMinQty(strMinQty);
                spcGrpItem.setStrMinValue(strMinValue);
                spcGrpItem.setStrSalesUomCode(strSalesUomCode);
                spcGrpItem.setStrSpcMatGrp(strSpcGrp);

                fixQtySpcPrdList.add(spcGrpItem);
                cursor.moveToNext() ;
            }
            cursor.close();
            return fixQtySpcPrdList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrieveFixSpcMatGroupProductList for spcGrp=" + strSpcGrp);
        }
    }

    /**
     * Retrieve product attached to special group for pricing purpose
     *
     * @param strPrdCode
     * 			Product Code
     * @param strSalesOrgCode
     * 			Sales Organization Code
     * @param strMatGrp
     *          Product Group Code
     * @param strDivCode
     *          Division Code
     * @return list of special group
     * @throws Exception
     */
    public static ArrayList<String> getPrdSpecGroupPricingList(String strPrdCode,String strSalesOrgCode, String strMatGrp, String strDivCode) throws Exception {
        // Pricing counterpart of getPrdSpecGroupList. It reads TBL_MST_PRICE_SPCGRP and also
        // requires the division code, which is compared untrimmed.
        Cursor cursor = null;
        ArrayList<String> aryListSpecialGroup  = new ArrayList<String>();

        try {
            cursor = EchoPlusApp.getDBInstance().query("select distinct spc_mat_grp from TBL_MST_PRICE_SPCGRP where trim(mat_code) = ? " +
                    "and trim(sales_org_code) = ? and trim(mat_grp_code) = ? and div_code=?", bindArgs(strPrdCode, strSalesOrgCode, strMatGrp, strDivCode));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String strSpcMatGrp = cursor.getString(cursor.getColumnIndex("spc_mat_grp"));
                if(strSpcMatGrp != null && strSpcMatGrp.length()>0){
                    aryListSpecialGroup.add(strSpcMatGrp);
                }
                cursor.moveToNext() ;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getPrdSpecGroupPricingList for strPrdCode=" + strPrdCode +" " +e.toString());
        }

        return aryListSpecialGroup;
    }

    /**
     * Retrieve fix package product attached to special group for pricing purpose
     *
     * @param strPrdCode
     * 			Fix Package Product Code
     * @param strSalesOrgCode
     * 			Sales Organization Code
     * @param strDivCode
     *          Division Code
     * @return list of special group
     * @throws Exception
     */
    public static ArrayList<String> getPrdFixPkgSpecGroupPricingList(String strPrdCode,String strSalesOrgCode, String strDivCode) throws Exception {
        // Returns the distinct non-empty pricing special groups of a fixed-package product from
        // TBL_MST_PRICE_SPCGRP_PKG. It matches the trimmed prd_code and sales org and the division
        // code as stored.
        Cursor cursor = null;
        ArrayList<String> aryListSpecialGroup  = new ArrayList<String>();

        try {
            cursor = EchoPlusApp.getDBInstance().query("select distinct spc_mat_grp from TBL_MST_PRICE_SPCGRP_PKG where trim(prd_code) = ? " +
                    "and trim(sales_org_code) = ? and div_code=?", bindArgs(strPrdCode, strSalesOrgCode, strDivCode));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String strSpcMatGrp = cursor.getString(cursor.getColumnIndex("spc_mat_grp"));
                if(strSpcMatGrp != null && strSpcMatGrp.length()>0){
                    aryListSpecialGroup.add(strSpcMatGrp);
                }
                cursor.moveToNext() ;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getPrdFixPkgSpecGroupPricingList for strPrdCode=" + strPrdCode +" " +e.toString());
        }

        return aryListSpecialGroup;
    }

    /***
     * Retrieve special group bought product selection product list
     *
     * @param strSpcGrp
     * 				Special Group
     * @param strMatGrpCode
     * 				Materil Group
     * @param strSalesOrgCode
     * 				Sales Orgainzation Code
     * @param divCode
     *              Division Code
     *
     * @return list of product code
     * @throws Exception
     */
    public static ArrayList<SpcGroupItem> retrieveSpecialGroupPricingProductList(String strSpcGrp,String strMatGrpCode,String strSalesOrgCode,String divCode) throws Exception {
        // Pricing counterpart of retrieveSpecialGroupProductList. It reads scale type and scale
        // value instead of minimums, also filters by division, and drops the material group
        // condition when that argument is empty. Flags are read the same way: "X" means must-buy,
        // "F" means must-buy with fixed quantity.
        ArrayList<SpcGroupItem> spcPrdList = new ArrayList<SpcGroupItem>();
        String strCommand;

        String[] args;
        if("".equals(strMatGrpCode)){
            strCommand = "SELECT * from TBL_MST_PRICE_SPCGRP where spc_mat_grp = ? and sales_org_code=? and div_code =?";
            args = bindArgs(strSpcGrp, strSalesOrgCode, divCode);
        }else{
            strCommand = "SELECT * from TBL_MST_PRICE_SPCGRP where spc_mat_grp = ? and mat_grp_code = ? and sales_org_code=? and div_code =?";
            args = bindArgs(strSpcGrp, strMatGrpCode, strSalesOrgCode, divCode);
        }
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, args);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String prdCode = cursor.getString(cursor.getColumnIndex("mat_code"));
                String strScaleType = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("scale_type")));
                String strSalesUomCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("sales_uom_code")));
                String strScaleValue = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("scale_value")));
                String strFlag = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("flag")));

                SpcGroupItem spcGrpItem = new SpcGroupItem();
                spcGrpItem.setStrMatCode(cls_Utils.CheckNull(prdCode));
                spcGrpItem.setStrSalesUomCode(strSalesUomCode);
                spcGrpItem.setStrScaleType(strScaleType);
                spcGrpItem.setStrScaleValue(strScaleValue);
                spcGrpItem.setStrSpcMatGrp(strSpcGrp);
                spcGrpItem.setStrMatGrpCode(strMatGrpCode);

                if("X".equals(strFlag)){
                    spcGrpItem.setbIsMustBuyPrd(true);
                }else if("F".equals(strFlag)){
                    spcGrpItem.setbIsMustBuyPrd(true);
                    spcGrpItem.setbIsMustBuyPrdFixQty(true);
                }else{
                    spcGrpItem.setbIsMustBuyPrd(false);
                }
                spcPrdList.add(spcGrpItem);
                cursor.moveToNext() ;
            }
            cursor.close();
            return spcPrdList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrieveSpecialGroupProductList for spcGrp=" + strSpcGrp);
        }
    }

    /***
     * Retrieve fix package special group product selection product list
     *
     * @param strSpcGrp
     * 				Special Group
     * @param strSalesOrgCode
     * 				Sales Orgainzation Code
     * @param divCode
     *              Division Code
     *
     * @return list of product code
     * @throws Exception
     */
    public static ArrayList<SpcGroupItem> retrieveFixPkgSpecialGroupPricingProductList(String strSpcGrp,String strSalesOrgCode,String divCode) throws Exception {
        // Builds SpcGroupItem entries for the products of a fixed-package pricing special group,
        // with scale type, scale value and sales UOM. The product code comes from prd_code rather
        // than mat_code, and no flags are set.
        ArrayList<SpcGroupItem> spcPrdList = new ArrayList<SpcGroupItem>();
        String strCommand = "SELECT * from TBL_MST_PRICE_SPCGRP_PKG where spc_mat_grp = ? and sales_org_code=? and div_code =?";
        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(strSpcGrp, strSalesOrgCode, divCode));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String prdCode = cursor.getString(cursor.getColumnIndex("prd_code"));
                String strScaleType = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("scale_type")));
                String strSalesUomCode = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("sales_uom_code")));
                String strScaleValue = cls_Utils.CheckNull(cursor.getString(cursor.getColumnIndex("scale_value")));

                SpcGroupItem spcGrpItem = new SpcGroupItem();
                spcGrpItem.setStrMatCode(prdCode);
                spcGrpItem.setStrSalesUomCode(strSalesUomCode);
                spcGrpItem.setStrScaleType(strScaleType);
                spcGrpItem.setStrScaleValue(strScaleValue);
                spcGrpItem.setStrSpcMatGrp(strSpcGrp);

                spcPrdList.add(spcGrpItem);
                cursor.moveToNext() ;
            }
            cursor.close();
            return spcPrdList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: retrieveFixPkgSpecialGroupPricingProductList for spcGrp=" + strSpcGrp);
        }
    }

    /***
     * return list of special group pricign query
     *
     * @param priceProcedure
     * @return special group pricing sequence list
     * @throws Exception
     */
    public static ArrayList<Query> retrieveSpecialGroupPricingSeq(String priceProcedure) throws Exception {
        // Returns the pricing sequence for special groups: non-list-price TBL_CFG_PRICE rows with
        // special_group = 1, in numeric seq order. The rows are narrowed to a procedure when the
        // column exists and a procedure is given.
        boolean procedureColumn = false;
        ArrayList<Query> spcGroupPricingSeqQueryList = new ArrayList<Query>();

        if(cls_scripter.CheckColumnExist("TBL_CFG_PRICE", "procedure")){
            procedureColumn = true;
        }
        // Checked before any query, because the SQL below names special_group. Without that column
        // the method returns the empty list.
        if(!cls_scripter.CheckColumnExist("TBL_CFG_PRICE", "special_group")){
            //return empty object
            return spcGroupPricingSeqQueryList;
        }

        String strCommand;
        String[] args;
        if((procedureColumn) && (priceProcedure!=null) && !("".equals(priceProcedure))){
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind <> 1 and special_group = 1 and procedure=? order by cast(seq as int) asc ";
            args = bindArgs(priceProcedure);
        }else{
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind <> 1 and special_group = 1 order by cast(seq as int) asc";
            args = new String[0];
        }
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, args);
        // handle fallback
        if(cursor.getCount() == 0){
            // When the procedure-filtered read returns no rows, this re-read drops the procedure
            // condition, as in the other pricing readers.
            strCommand = "SELECT * FROM TBL_CFG_PRICE where list_price_ind <> 1 and special_group = 1 order by cast(seq as int) asc";
            cursor = EchoPlusApp.getDBInstance().query(strCommand);
        }

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String sql = cursor.getString(cursor.getColumnIndex("sql"));
                String seq = cursor.getString(cursor.getColumnIndex("seq"));
                String grpCond =  cursor.getString(cursor.getColumnIndex("group_cond"));

                ArrayList<String> dbKeyList = new ArrayList<String>();
                String strParamInitial = "param_";
                for (int i = 1; i <= KEY_PARAM_COUNT; i++) {
                    if (cursor.getColumnIndex(strParamInitial + i) != -1) {
                        String key = cursor.getString(cursor.getColumnIndex(strParamInitial + i));
                        if (key != null && !"".equals(key.trim())) {
                            dbKeyList.add(key);
                        }
                    }
                }

                Query query = new Query();
                query.setSqlQuery(sql);
                query.setKeyParamList(dbKeyList);
                query.setSequence(seq);
                // Queries get the same fields as in retrievePricingSeq: SQL text, keys, seq and
                // the product-group indicator set only for a group_cond of "1".
                query.setQueryForPrdGroupInd( "1".equals(grpCond) ? true : false);
                spcGroupPricingSeqQueryList.add(query);

                cursor.moveToNext();
            }
            cursor.close();
            return spcGroupPricingSeqQueryList;
        } catch (Exception e) {
            if(cursor != null){
                cursor.close();
            }
            throw new Exception("error getting special group pricing sequence e=" + e.toString());
        }

    }

    /**
     * Like LoadAgency, but keeps only agencies linked through TBL_MST_PRD_GRP to the given
     * warehouse. whs_code is part of the DISTINCT, but with a single warehouse bound it is the
     * same on every row. Rows therefore stay distinct per agency and description, after the
     * leading "All" entry.
     */
    public static List<Agency> LoadAgencyByWarehouseSel(String salesOrg, String distChannel, String strWarehouseCode) throws Exception {
        List<Agency> mAgency;
        Cursor cur = null;

        try {
            mAgency = new ArrayList<Agency>();
            String strSQL = "SELECT distinct a.agency, b.agencyDesc, d.whs_code "
                    + "FROM TBL_MST_PRD a "
                    + "left outer join TBL_LK_AGENCY b on a.agency = b.agency "
                    + "left outer join TBL_MST_PRD_GROUPING c on c.salesorg = ? and c.distchannel=? and a.prd_code = c.prd_code "
                    + "inner join TBL_MST_PRD_GRP d on b.agency = d.agency_code "
                    + "WHERE c.prd_attrib_1 LIKE 'X' AND b.team in (SELECT distinct team FROM TBL_MST_SALESREP) "
                    + "and d.whs_code = ? "
                    + "ORDER BY b.agencyDesc";
            cur = EchoPlusApp.getDBInstance().query(strSQL, bindArgs(salesOrg, distChannel, strWarehouseCode));

            cur.moveToFirst();
            mAgency.add(new Agency("All", "All"));
            while (!cur.isAfterLast()) {
                mAgency.add(new Agency(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }

        } catch (Exception e) {

            if (cur != null){
                cur.close();
            }
            throw new Exception(TAG + " error: LoadAgencyByWarehouseSel e=" + e.toString());

        }finally{
            if (cur != null){
                cur.close();
            }
        }
        return mAgency;
    }

    /**
     * Returns true when the product has at least the given stock level at one storage location;
     * the strLineType argument is compared with sloc_code. Any failure is swallowed and gives
     * false.
     */
    public static Boolean checkPrdStockLevel(String strPrdCode, int intStockLevel, String strLineType){

        Cursor cursor = null;
        Boolean blResult = false;

        try {

            cursor = EchoPlusApp.getDBInstance().query("select 1 from tbl_mst_prd_lvl where prd_code = ? and stk_level >= ? and sloc_code = ? ",
                    new String[] { strPrdCode, String.valueOf(intStockLevel), strLineType });

            if(cursor.getCount()>0){
                blResult = true;
            }else{
                blResult = false;
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return blResult;
    }

    /**
     * Same test across every storage location: true when any single location row reaches the given
     * level. Levels at different locations are not added together.
     */
    public static Boolean checkPrdStockLevelAll(String strPrdCode, int intStockLevel){

        Cursor cursor = null;
        Boolean blResult = false;

        try {

            cursor = EchoPlusApp.getDBInstance().query("select 1 from tbl_mst_prd_lvl where prd_code = ? and stk_level >= ?",
                    new String[] { strPrdCode, String.valueOf(intStockLevel)});

            if(cursor.getCount()>0){
                blResult = true;
            }else{
                blResult = false;
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return blResult;
    }
    /**
     * Returns the stock level of the first row for the product and storage location, parsed as an
     * int. No row gives 0. A NULL or non-integer text such as "4.5" throws inside the try and also
     * leaves 0.
     */
    public static Integer getPrdStockLevel(String strPrdCode, String strLineType){

        Cursor cursor = null;
        Integer intResult = 0;

        try {

            cursor = EchoPlusApp.getDBInstance().query("select stk_level from tbl_mst_prd_lvl where prd_code = ? and sloc_code = ? ",
                    new String[] { strPrdCode, strLineType });

            if(cursor.getCount()>0){
                cursor.moveToFirst();
                if(cursor != null){
                    intResult = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stk_level")).toString());
                }
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return intResult;
    }
    /**
     * Sums the stock level over every location of the product. The aggregate always returns one
     * row. With no matching rows the sum is NULL, which fails in the parse and leaves the result
     * at 0.
     */
    public static Integer getPrdStockLevelAll(String strPrdCode){

        Cursor cursor = null;
        Integer intResult = 0;

        try {

            cursor = EchoPlusApp.getDBInstance().query("select sum(stk_level) as stk_level from tbl_mst_prd_lvl where prd_code = ?",
                    new String[] { strPrdCode });

            if(cursor.getCount()>0){
                cursor.moveToFirst();
                if(cursor != null){
                    intResult = Integer.parseInt(cursor.getString(cursor.getColumnIndex("stk_level")).toString());
                }
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return intResult;
    }

    /**
     * Returns the product's minimum order quantity when the requested quantity is below it,
     * otherwise 0. Example: min_ord_qty 10 gives 10 for "4" and 0 for "12". No TBL_MST_PRD_DST row
     * or a read failure gives 0.
     */
    public static Integer checkPrdMinPurchaseQty(String strPrdCode, String strPrdQty){

        Cursor cursor = null;
        Integer intMinOrdQty;
        Integer intPrdQty = 0;
        Integer intResult = 0;

        try {
            cursor = EchoPlusApp.getDBInstance().query("select min_ord_qty from TBL_MST_PRD_DST where trim(prd_code) = ?", bindArgs(strPrdCode));

            try {
                // A quantity text that is not an int only prints the stack trace and leaves
                // intPrdQty at 0, so any positive minimum is then returned.
                intPrdQty = Integer.parseInt(strPrdQty);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if(cursor.getCount()>0){
                cursor.moveToFirst();
                if(cursor != null){
                    intMinOrdQty = Integer.parseInt(cursor.getString(cursor.getColumnIndex("min_ord_qty")).toString());

                    if(intPrdQty < intMinOrdQty){
                        intResult = intMinOrdQty;
                    }

                    cursor.close();
                }
            }else{
                if (cursor != null) {
                    cursor.close();
                }
                return intResult;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return intResult;
    }


    /**
     * Returns the budget-control discount rows for the given price ids that are active today. One
     * placeholder is generated per id, so the SQL text grows with the list while the ids stay bind
     * arguments.
     */
    public static List<BudgetControlItem> getBudgetControlDiscount(ArrayList<String> aryPriceId) throws Exception{

        String strVal;
        ArrayList<BudgetControlItem> arrayList = new ArrayList<BudgetControlItem>();

        String strId = "";
        String strIdParams = "";
        ArrayList<String> aryIdArgs = new ArrayList<String>();
        for(int i=0;i<aryPriceId.size();i++){
            strVal =cls_Utils.CheckNull(aryPriceId.get(i));
            // An id that is null or empty after CheckNull is replaced by "0", so every list entry
            // still gets its own placeholder. Example: ["7", "", "9"] gives "?,?,?" and binds 7, 0
            // and 9. strId holds the same values only for the error message.
            if(TextUtils.isEmpty(strVal))
                strVal = "0";

            if(i==0){
                strId += strVal;
                strIdParams += "?";
            }else{
                strId += ","+strVal;
                strIdParams += ",?";
            }
            aryIdArgs.add(strVal);
        }
        // DATE('NOW', 'localtime') is today's local date. substr(...,0,11) keeps the leading ten
        // characters of the stored start and end values so DATE() reads only their date part, and
        // BETWEEN includes both end days.
        String strCommand = "SELECT * from TBL_MST_BUDGET_CONTROL_DISC where price_id in ("+strIdParams+") "
                + "and DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11))";

        Cursor cursor = null;

        try {
            cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(aryIdArgs.toArray(new String[0])));
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                String strPriceId = cursor.getString(cursor.getColumnIndex("price_id"));
                String strSchemeCode = cursor.getString(cursor.getColumnIndex("scheme_code"));
                String strSchemeName = cursor.getString(cursor.getColumnIndex("scheme_name"));
                String strDstCode = cursor.getString(cursor.getColumnIndex("dst_code"));
                // Quantities are read as doubles and converted to text, so a stored 5 becomes
                // "5.0".
                String strAllocateQty = String.valueOf(cursor.getDouble(cursor.getColumnIndex("allocate_qty")));
                String strUtilizedQty = String.valueOf(cursor.getDouble(cursor.getColumnIndex("utilized_qty")));
                String strBalQty = String.valueOf(cursor.getDouble(cursor.getColumnIndex("bal_qty")));

                BudgetControlItem objItem = new BudgetControlItem(strPriceId);
                objItem.setStrSchemeCode(strSchemeCode);
                objItem.setStrSchemeName(strSchemeName);
                objItem.setStrDstCode(strDstCode);
                objItem.setStrAllocateQty(strAllocateQty);
                objItem.setStrUtilizeQty(strUtilizedQty);
                objItem.setStrBalQty(strBalQty);

                arrayList.add(objItem);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            throw new Exception(TAG + " error: getBudgetControlDiscount for priceId=" + strId +" error=" +e.toString());
        }
        return arrayList;
    }

    /**
     * Runs a caller-supplied query as given and, for each row, deletes the file named in the
     * strFileNameCol column. Delete results are not checked. A failure stops the loop, closes the
     * cursor and is only written to the log.
     */
    public static void deleteFiles(String strQuery, String strFileDirectory, String strFileNameCol) {
        Cursor cursor = null;
        try {
            cursor = EchoPlusApp.getDBInstance().query(strQuery);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String strFileName = cursor.getString(cursor.getColumnIndex(strFileNameCol));
                File objFile = new File(strFileDirectory, strFileName);
                // exists() decides which path is deleted. It deletes the file inside
                // strFileDirectory when present, otherwise strFileName on its own as a path,
                // resolved against the working directory when relative.
                if (objFile.exists()) {
                    objFile.delete();
                } else {
                    objFile = new File(strFileName);
                    objFile.delete();
                }

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            cls_Utils.appendLog(TAG + " error: deleteFiles for folder=" + strFileDirectory);
        }

    }

    /**
     * Returns every row of TBL_MST_BUDGET_CONTROL_DISC, without a date filter, as maps keyed by
     * column name with string values. An empty table gives an empty list, and a failure gives the
     * rows collected so far.
     */
    public static ArrayList<HashMap<String, String>> retrieveBudgetDisc(){
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> arDiscList = new ArrayList<HashMap<String, String>>();

        try {

            cursor = EchoPlusApp.getDBInstance().query("select price_id, scheme_code, "
                    + " allocate_qty, utilized_qty, bal_qty "
                    + " from TBL_MST_BUDGET_CONTROL_DISC ");

            cursor.moveToFirst();
            if (cursor == null || cursor.getCount() <= 0)
            {
                // nothing found
            }
            else{
                // A do-while fits here because moveToFirst already placed the cursor on the first
                // row; moveToNext returning false ends the loop.
                do{

                    HashMap<String, String> arDiscItem = new HashMap<String, String>();
                    arDiscItem.put("price_id",cursor.getString(cursor.getColumnIndex("price_id")));
                    arDiscItem.put("scheme_code",cursor.getString(cursor.getColumnIndex("scheme_code")));
                    arDiscItem.put("allocate_qty",cursor.getString(cursor.getColumnIndex("allocate_qty")));
                    arDiscItem.put("utilized_qty",cursor.getString(cursor.getColumnIndex("utilized_qty")));
                    arDiscItem.put("bal_qty",cursor.getString(cursor.getColumnIndex("bal_qty")));

                    arDiscList.add(arDiscItem);

                }while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arDiscList;
    }

    /**
     * Returns today's active FOC budget rows for the bonus scheme codes of the given items, as
     * maps keyed by column name with string values.
     */
    public static ArrayList<HashMap<String, String>> retrieveBudgetFOC(ArrayList<SOItem> SOItemList){
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> arFOCList = new ArrayList<HashMap<String, String>>();

        String strSchemeCodes = "";
        ArrayList<String> arySchemeCodes = new ArrayList<String>();
        for (SOItem soItem : SOItemList) {
            // The IN list starts with a literal '' and each item adds ", ?", so it is never empty:
            // two items give in ('', ?, ?). A null scheme code binds as the text "null" through
            // bindArgs, and repeated codes still return each row once.
            strSchemeCodes += ", ?";
            arySchemeCodes.add(soItem.getStrBonusSchemeCode());
        }

        try {

            cursor = EchoPlusApp.getDBInstance().query("select scheme_code, "
                    + "allocate_qty, utilized_qty, bal_qty " +
                    " from TBL_MST_BUDGET_CONTROL_FOC where scheme_code in (''" + strSchemeCodes +
                    ") AND DATE('NOW', 'localtime') BETWEEN DATE(substr(start_date,0,11)) AND DATE(substr(end_date,0,11))",
                    bindArgs(arySchemeCodes.toArray(new String[0])));

            cursor.moveToFirst();
            if (cursor == null || cursor.getCount() <= 0)
            {
                // nothing found
            }
            else{
                do{

                    HashMap<String, String> arFOCItem = new HashMap<String, String>();
                    arFOCItem.put("scheme_code", cursor.getString(cursor.getColumnIndex("scheme_code")));
                    arFOCItem.put("allocate_qty", cursor.getString(cursor.getColumnIndex("allocate_qty")));
                    arFOCItem.put("utilized_qty", cursor.getString(cursor.getColumnIndex("utilized_qty")));
                    arFOCItem.put("bal_qty", cursor.getString(cursor.getColumnIndex("bal_qty")));

                    arFOCList.add(arFOCItem);

                }while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arFOCList;
    }


    /**
     * Writes the utilized and balance quantities from hmValues to every TBL_MST_BUDGET_CONTROL_FOC
     * row with the scheme code. A key missing from the map puts null into ContentValues, which
     * stores NULL. Any failure is caught and ignored, so callers get no sign that nothing was
     * written.
     */
    public static void updateFOCBudgetUsageAmount(String strSchemeCode, HashMap<String, String> hmValues) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("utilized_qty", hmValues.get("utilized_qty"));
            cv.put("bal_qty", hmValues.get("bal_qty"));

            EchoPlusApp.getDBInstance().update("TBL_MST_BUDGET_CONTROL_FOC", cv, "scheme_code = ?", bindArgs(strSchemeCode));
        }
        catch(Exception e){

        }
    }

    /**
     * Same update for TBL_MST_BUDGET_CONTROL_DISC keyed by price id. Every row with that id is
     * updated and failures are ignored.
     */
    public static void updateDIBudgetUsageAmount(String strPriceID, HashMap<String, String> hmValues) {
        try{
            ContentValues cv = new ContentValues();
            cv.put("utilized_qty", hmValues.get("utilized_qty"));
            cv.put("bal_qty", hmValues.get("bal_qty"));

            EchoPlusApp.getDBInstance().update("TBL_MST_BUDGET_CONTROL_DISC", cv, "price_id = ?", bindArgs(strPriceID));
        }
        catch(Exception e){

        }
    }

    /**
     * Returns the name of the first reason row with the code, or an empty string when none
     * matches. The query runs outside the try, so only a read failure is caught.
     */
    public static String getReasonName(String strReasonCode) {
        String strReasonName = "", strCommand;

        strCommand = "SELECT reason_name FROM TBL_MST_REASON WHERE reason_code=?";
        Cursor cursor = EchoPlusApp.getDBInstance().query(strCommand, bindArgs(strReasonCode));

        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                strReasonName = cursor.getString(cursor.getColumnIndex("reason_name"));
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }

        return strReasonName;
    }

    /**
     * Returns the controlled_promotion value of the product's agency, with NULL read as 0. It
     * returns null when TBL_MST_AGENCY_PROMO_CONTROL is absent or has no row for that agency.
     */
    public static String checkPrdControlledPromo(String strPrdCode) throws Exception {

        Cursor cursor = null;

        //Check table
        if (cls_scripter.CheckTableExist("TBL_MST_AGENCY_PROMO_CONTROL").intValue() == 0) {
            return null;
        } else {
            String strBlockInd = null;

            try {
                // The agency comes from a scalar subquery that matches any product code containing
                // strPrdCode, so a short code can match several products; SQLite then uses the
                // first row the subquery yields. With several control rows for the agency, the
                // last one read wins.
                cursor = EchoPlusApp.getDBInstance().query("SELECT ifnull(controlled_promotion, 0) AS controlled_promotion "
                        + "FROM TBL_MST_AGENCY_PROMO_CONTROL WHERE agency_code = (SELECT DISTINCT agency FROM TBL_MST_PRD WHERE prd_code LIKE '%' || ? || '%') ",
                        bindArgs(strPrdCode));

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    strBlockInd = cursor.getString(0);
                    cursor.moveToNext();
                }
                cursor.close();

            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                throw new Exception(TAG + " error promo block for prdcode=" + strPrdCode + " " + e.toString());
            }
            return strBlockInd;
        }
    }

    /**
     * Returns a LineType for the first non-sales storage location holding a stock row for the
     * product, built from name, code and type in that order. Without a match, or on a logged
     * failure, it returns a LineType of three empty strings.
     */
    public static LineType getDMSFreeGoodLineTypeCode(String prdCode) {

        LineType objLineType = new LineType("", "", "");
        String strSlocType = "";
        String strSlocCode = "";
        String strSlocName = "";

        try {
            Cursor cursor = EchoPlusApp.getDBInstance().query(
                    "SELECT B.sloc_type, B.sloc_code, B.sloc_name FROM TBL_MST_PRD_LVL AS A "
                            + "inner JOIN TBL_MST_STORAGE_LOC AS B ON A.SLOC_CODE = B.SLOC_CODE "
                            + "WHERE A.PRD_CODE =? and sales_ind = '0' ", new String[]{prdCode});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                strSlocType = cursor.getString(0);
                strSlocCode = cursor.getString(1);
                strSlocName = cursor.getString(2);
                objLineType =  new LineType(strSlocName, strSlocCode, strSlocType);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("SOTHCGDBHelper", "getDMSFreeGoodLineTypeCode" + e.getMessage());
        }
        return objLineType;
    }

    /**
     * Returns true when the absolute discount value exceeds the disc_amt header limit configured
     * for the sales rep and condition. Example: a limit of "10" gives true for -12.5 and false for
     * 8. With several rows only the last one read decides. No row or any failure, such as a
     * non-numeric limit, gives false.
     */
    public static Boolean checkMaxHeaderDisc(String strSalesrep, double dValue, String strDiscCond) {

        Cursor cursor = null;
        Boolean blResult = false;
        double dblMaxHeaderDisc = 0;

        try {
            cursor = EchoPlusApp.getDBInstance().query("select disc_amt from tbl_mst_ord_disc where salesrep_code = ? " +
                    "and disc_cond = ? ", new String[] { strSalesrep, strDiscCond });
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    dblMaxHeaderDisc = Double.parseDouble(cursor.getString(0));

                    if (Math.abs(dValue) > dblMaxHeaderDisc)
                        blResult = true;
                    else
                        blResult = false;

                    cursor.moveToNext() ;
                }
            }else{
                blResult = false;
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return blResult;
    }

}

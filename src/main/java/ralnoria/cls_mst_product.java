package ralnoria;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.EchoPlusApp;

import cor_Utils.Contants;

import dramerio.cls_db;
import dramerio.cls_scripter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import torrorix.CatalogItem;
import torrorix.ProductItem;
import torrorix.RatingItem;

import valnerex.ProductAgency;
import valnerex.ProductBatch;
import valnerex.ProductCustGrpPrice;
import valnerex.ProductData;
import valnerex.ProductGroup;
import valnerex.ProductPlant;
import valnerex.ProductPriceGrpPrice;
import valnerex.ProductSloc;
import valnerex.ProductSpecialPrice;
import valnerex.ProductUOM;
import valnerex.ProductWarehouse;

/**
 * Product master and catalog database (EchoPlusApp.getProductCatalogDB): the product list of the
 * product master screen and its detail tabs, and the catalog pages, categories and ratings.
 * Master tables come from the sync download; a table that is not there yet gives an empty list.
 * Catalog, product and rating images are the files the download stores under Contants.CATALOG_FOLDER,
 * PRODUCT_FOLDER and RATING_IMG_FOLDER by the last segment of their file_path.
 */
public class cls_mst_product {

    private static final String TAG = "cls_mst_product";
    private cls_db DB;

    public cls_mst_product() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    private Cursor query(String strSQL, String... strArgs) {
        try {
            return DB.query(strSQL, strArgs);
        } catch (Exception ex) {
            Log.e(TAG, "cls_mst_product.query:" + ex.getMessage());
            return null;
        }
    }

    private static String str(Cursor cur, int intCol) {
        String strValue = cur.getString(intCol);
        return strValue == null ? "" : strValue;
    }

    private static String localFile(String strFolder, String strFilePath) {
        if (strFilePath == null || strFilePath.trim().length() == 0) {
            return "";
        }
        return new File(strFolder, strFilePath.substring(strFilePath.lastIndexOf("/") + 1)).getPath();
    }

    private static String like(String strValue) {
        return (strValue == null || strValue.length() == 0 || "All".equals(strValue)) ? "%" : strValue;
    }

    // ---------------------------------------------------------------- product master

    public ArrayList<ProductWarehouse> GetProductWarehouse() {
        ArrayList<ProductWarehouse> list = new ArrayList<ProductWarehouse>();
        Cursor cur = query("SELECT DISTINCT whs_code, whs_name FROM TBL_MST_WHS ORDER BY whs_name");
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductWarehouse(str(cur, 0), str(cur, 1)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductAgency> GetProductAgency() {
        ArrayList<ProductAgency> list = new ArrayList<ProductAgency>();
        Cursor cur = query("SELECT DISTINCT agency, agencyDesc FROM TBL_LK_AGENCY " +
                "WHERE team IN (SELECT DISTINCT team FROM TBL_MST_SALESREP) ORDER BY agencyDesc");
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductAgency(str(cur, 0), str(cur, 1)));
        }
        cur.close();
        return list;
    }

    /**
     * Columns 0-8 in ProductData's order: code, name, list price, stock level, discount minimum
     * quantity, discount indicator, product info, promotion flag, must-sell flag.
     */
    private String productColumns(String strStkLevel) {
        String strPromotion = cls_scripter.CheckTableExist("TBL_MST_PROMOTION") > 0
                ? "CASE WHEN EXISTS (SELECT 1 FROM TBL_MST_PROMOTION P WHERE P.prd_code = a.prd_code) THEN '1' ELSE '0' END"
                : "'0'";
        String strMustSell = cls_scripter.CheckTableExist("TBL_MST_PRD_MUST_SELL") > 0
                ? "CASE WHEN EXISTS (SELECT 1 FROM TBL_MST_PRD_MUST_SELL M WHERE M.prd_code = a.prd_code) THEN '1' ELSE '0' END"
                : "'0'";
        String strInfo = cls_scripter.CheckColumnExist("TBL_MST_PRD", "prd_info") ? "a.prd_info" : "''";
        return "SELECT DISTINCT a.prd_code, a.prd_name, a.list_price, " + strStkLevel + ", a.disc_min_qty, " +
                "ifnull(a.disc_ind,''), ifnull(" + strInfo + ",''), " + strPromotion + ", " + strMustSell + " ";
    }

    private ArrayList<ProductData> productList(Cursor cur) {
        ArrayList<ProductData> list = new ArrayList<ProductData>();
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductData(str(cur, 0), str(cur, 1), str(cur, 2), str(cur, 3), str(cur, 4),
                    str(cur, 5), str(cur, 6), str(cur, 7), str(cur, 8)));
        }
        cur.close();
        return list;
    }

    /**
     * Products of a group, warehouse ("All" for every warehouse) and agency, whose exclusion
     * indicator matches strExclude ("%" for all), searched by code or name, sorted by code (0) or
     * name (1).
     */
    public ArrayList<ProductData> LoadProductData(String strPrdGrpCode, String strWhsCode, String strAgyCode,
                                                  int intSort, String strSearch, String strExclude) {
        ArrayList<String> args = new ArrayList<String>();
        String strSQL;
        if (strWhsCode == null || "All".equals(strWhsCode) || "".equals(strWhsCode)) {
            strSQL = productColumns("a.stk_level") + "FROM TBL_MST_PRD a WHERE 1 = 1 ";
        } else {
            strSQL = productColumns("ifnull(L.stk_level, a.stk_level)") +
                    "FROM TBL_MST_PRD a INNER JOIN TBL_MST_PRD_LVL L ON L.prd_code = a.prd_code AND L.whs_code = ? WHERE 1 = 1 ";
            args.add(strWhsCode);
        }
        strSQL += "AND ifnull(a.prd_grp_code,'') LIKE ? AND ifnull(a.agency,'') LIKE ? AND ifnull(a.exc_ind,'') LIKE ? ";
        args.add(like(strPrdGrpCode));
        args.add(like(strAgyCode));
        args.add(strExclude == null ? "%" : strExclude);
        if (strSearch != null && strSearch.trim().length() > 0) {
            strSQL += "AND (a.prd_code LIKE ? OR a.prd_name LIKE ?) ";
            args.add("%" + strSearch.trim() + "%");
            args.add("%" + strSearch.trim() + "%");
        }
        strSQL += intSort == 1 ? "ORDER BY a.prd_name" : "ORDER BY a.prd_code";
        return productList(query(strSQL, args.toArray(new String[args.size()])));
    }

    public ArrayList<ProductData> EANProductData(String strEAN) {
        return productList(query(productColumns("a.stk_level") +
                "FROM TBL_MST_PRD a INNER JOIN TBL_MST_PRD_EAN D ON D.prd_code = a.prd_code " +
                "WHERE D.ean_no = ? ORDER BY a.prd_code", strEAN == null ? "" : strEAN.trim()));
    }

    public ArrayList<ProductData> SearchProductData(String strSearch, String strExclude) {
        String strLike = "%" + (strSearch == null ? "" : strSearch.trim()) + "%";
        return productList(query(productColumns("a.stk_level") +
                "FROM TBL_MST_PRD a WHERE (a.prd_code LIKE ? OR a.prd_name LIKE ?) " +
                "AND ifnull(a.exc_ind,'') LIKE ? ORDER BY a.prd_code",
                strLike, strLike, strExclude == null ? "%" : strExclude));
    }

    public ArrayList<ProductGroup> GetPrdProductGrp(String strPrdCode) {
        ArrayList<ProductGroup> list = new ArrayList<ProductGroup>();
        Cursor cur = query("SELECT DISTINCT B.prd_grp_code, B.prd_grp_name FROM TBL_MST_PRD A " +
                "INNER JOIN TBL_MST_PRD_GRP B ON A.prd_grp_code = B.prd_grp_code WHERE A.prd_code = ?", strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductGroup(str(cur, 0), str(cur, 1)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductPlant> GetProductPlant() {
        ArrayList<ProductPlant> list = new ArrayList<ProductPlant>();
        Cursor cur = query("SELECT DISTINCT plant FROM TBL_MST_PLANT WHERE ifnull(plant,'') <> '' ORDER BY plant");
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductPlant(str(cur, 0)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductSloc> GetStorageLocation(String strPlant) {
        ArrayList<ProductSloc> list = new ArrayList<ProductSloc>();
        Cursor cur = query("SELECT DISTINCT sloc FROM TBL_MST_PLANT WHERE plant = ? AND ifnull(sloc,'') <> '' ORDER BY sloc",
                strPlant);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductSloc(str(cur, 0)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductBatch> LoadProductBatch(String strPrdCode) {
        ArrayList<ProductBatch> list = new ArrayList<ProductBatch>();
        Cursor cur = query("SELECT batch_no, exp_date, remarks, stk_level FROM TBL_MST_PRD_BATCH " +
                "WHERE prd_code = ? ORDER BY exp_date, batch_no", strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductBatch(str(cur, 0), str(cur, 1), str(cur, 2), str(cur, 3)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductUOM> LoadProductUOM(String strPrdCode) {
        ArrayList<ProductUOM> list = new ArrayList<ProductUOM>();
        String strEAN = cls_scripter.CheckTableExist("TBL_MST_PRD_EAN") > 0
                ? "(SELECT E.ean_no FROM TBL_MST_PRD_EAN E WHERE E.prd_code = A.prd_code LIMIT 1)" : "''";
        Cursor cur = query("SELECT A.uom_code, A.uom_name, A.convertion_factor, ifnull(A.uom_price,0), " +
                "ifnull(" + strEAN + ",'') FROM TBL_MST_PRD_UOM A WHERE A.prd_code = ? ORDER BY A.uom_ind DESC", strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductUOM(str(cur, 0), str(cur, 1), str(cur, 2), str(cur, 3), str(cur, 4)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductCustGrpPrice> LoadProductCustGroupPrice(String strPrdCode) {
        ArrayList<ProductCustGrpPrice> list = new ArrayList<ProductCustGrpPrice>();
        Cursor cur = query("SELECT cust_type_code, uom_code, min_qty, ifnull(list_price,0) FROM TBL_MST_CUST_GRP_PRICE " +
                "WHERE prd_code = ? ORDER BY cust_type_code, uom_code, min_qty", strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductCustGrpPrice(str(cur, 0), str(cur, 1), str(cur, 2), str(cur, 3)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductPriceGrpPrice> LoadProductPriceGroupPrice(String strPrdCode) {
        ArrayList<ProductPriceGrpPrice> list = new ArrayList<ProductPriceGrpPrice>();
        Cursor cur = query("SELECT price_grp_code, uom_code, min_qty, ifnull(list_price,0) FROM TBL_MST_PRICE_GRP_PRICE " +
                "WHERE prd_code = ? ORDER BY price_grp_code, uom_code, min_qty", strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductPriceGrpPrice(str(cur, 0), str(cur, 1), str(cur, 2), str(cur, 3)));
        }
        cur.close();
        return list;
    }

    public ArrayList<ProductSpecialPrice> LoadProductSpecialPrice(String strPrdCode) {
        ArrayList<ProductSpecialPrice> list = new ArrayList<ProductSpecialPrice>();
        Cursor cur = query("SELECT A.cust_code, ifnull(B.cust_name,''), A.uom_code, A.min_qty, ifnull(A.list_price,0) " +
                "FROM TBL_MST_CUST_SPEC_PRICE A LEFT OUTER JOIN TBL_MST_CUSTOMER B ON A.cust_code = B.cust_code " +
                "WHERE A.prd_code = ? ORDER BY A.cust_code, A.uom_code, A.min_qty", strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductSpecialPrice(str(cur, 0), str(cur, 1), str(cur, 2), str(cur, 3), str(cur, 4)));
        }
        cur.close();
        return list;
    }

    /**
     * Local file of the product's image (TBL_MST_PRD_IMG), or "" when it has none.
     */
    public String getProductImageFilePath(String strPrdCode) {
        String strPath = "";
        Cursor cur = query("SELECT file_path FROM TBL_MST_PRD_IMG WHERE prd_code = ? AND ifnull(file_path,'') <> '' LIMIT 1",
                strPrdCode);
        if (cur == null) return strPath;
        if (cur.moveToFirst()) {
            strPath = localFile(Contants.PRODUCT_FOLDER, cur.getString(0));
        }
        cur.close();
        return strPath;
    }

    // ---------------------------------------------------------------- catalog

    public ArrayList<String> getCategoryList() {
        ArrayList<String> list = new ArrayList<String>();
        Cursor cur = query("SELECT DISTINCT category FROM TBL_MST_PRD_CATALOG WHERE ifnull(category,'') <> '' ORDER BY category");
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(cur.getString(0));
        }
        cur.close();
        return list;
    }

    private ArrayList<ProductItem> catalogProducts(String strWhere, String... strArgs) {
        ArrayList<ProductItem> list = new ArrayList<ProductItem>();
        Cursor cur = query("SELECT A.prd_code, ifnull(B.prd_name,''), MIN(A.file_path) FROM TBL_MST_PRD_CATALOG A " +
                "LEFT OUTER JOIN TBL_MST_PRD B ON A.prd_code = B.prd_code " + strWhere +
                " GROUP BY A.prd_code ORDER BY A.prd_code", strArgs);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new ProductItem(str(cur, 0), str(cur, 1), localFile(Contants.CATALOG_FOLDER, cur.getString(2))));
        }
        cur.close();
        return list;
    }

    /**
     * Every product that has catalog pages, with its first page as the thumbnail.
     */
    public ArrayList<ProductItem> getProductList() {
        return catalogProducts("");
    }

    public ArrayList<ProductItem> getProductsByCategoryName(String strCategory) {
        return catalogProducts("WHERE A.category = ?", strCategory);
    }

    public ArrayList<CatalogItem> getCatalogByProductCode(String strPrdCode) {
        ArrayList<CatalogItem> list = new ArrayList<CatalogItem>();
        Cursor cur = query("SELECT prd_code, file_path FROM TBL_MST_PRD_CATALOG WHERE prd_code = ? ORDER BY file_path",
                strPrdCode);
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new CatalogItem(str(cur, 0), localFile(Contants.CATALOG_FOLDER, cur.getString(1))));
        }
        cur.close();
        return list;
    }

    /**
     * The pages of a category, grouped by product code in product order.
     */
    public Map<String, ArrayList<CatalogItem>> getCatalogByCategory(String strCategory) {
        Map<String, ArrayList<CatalogItem>> map = new LinkedHashMap<String, ArrayList<CatalogItem>>();
        Cursor cur = query("SELECT prd_code, file_path FROM TBL_MST_PRD_CATALOG WHERE category = ? ORDER BY prd_code, file_path",
                strCategory);
        if (cur == null) return map;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            String strPrdCode = str(cur, 0);
            if (!map.containsKey(strPrdCode)) {
                map.put(strPrdCode, new ArrayList<CatalogItem>());
            }
            map.get(strPrdCode).add(new CatalogItem(strPrdCode, localFile(Contants.CATALOG_FOLDER, cur.getString(1))));
        }
        cur.close();
        return map;
    }

    /**
     * The rating choices (TBL_MST_PRD_CATALOG_RATING) offered for a product, each with its icon.
     */
    public ArrayList<RatingItem> getProductRating(String strPrdCode) {
        ArrayList<RatingItem> list = new ArrayList<RatingItem>();
        Cursor cur = query("SELECT DISTINCT rate_code, file_path FROM TBL_MST_PRD_CATALOG_RATING ORDER BY rate_code");
        if (cur == null) return list;
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            list.add(new RatingItem(str(cur, 0), localFile(Contants.RATING_IMG_FOLDER, cur.getString(1))));
        }
        cur.close();
        return list;
    }

    /**
     * The rating recorded for the product in this catalog session, or "" when none.
     */
    public String getRatingData(String strPrdCode) {
        String strRate = "";
        Cursor cur = query("SELECT rate_code FROM TBL_TXN_PRODUCT_RATING WHERE prd_code = ? ORDER BY _id DESC LIMIT 1",
                strPrdCode);
        if (cur == null) return strRate;
        if (cur.moveToFirst()) {
            strRate = str(cur, 0);
        }
        cur.close();
        return strRate;
    }

    /**
     * Records the product's rating, replacing an earlier one.
     */
    public void addRatingData(String strPrdCode, String strRateCode) {
        try {
            DB.delete("TBL_TXN_PRODUCT_RATING", "prd_code = ?", new String[] { strPrdCode });
            ContentValues cv = new ContentValues();
            cv.put("prd_code", strPrdCode);
            cv.put("rate_code", strRateCode);
            cv.put("ind", "N");
            cv.put("txn_timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            DB.insert("TBL_TXN_PRODUCT_RATING", cv);
        } catch (Exception ex) {
            Log.e(TAG, "cls_mst_product.addRatingData:" + ex.getMessage());
        }
    }

    public boolean isDataAvailableInRatingTxnTable() {
        boolean blnResult = false;
        Cursor cur = query("SELECT prd_code FROM TBL_TXN_PRODUCT_RATING LIMIT 1");
        if (cur == null) return false;
        blnResult = cur.getCount() > 0;
        cur.close();
        return blnResult;
    }

    public void clearRatingTxnTable() {
        try {
            DB.delete("TBL_TXN_PRODUCT_RATING", null, null);
        } catch (Exception ex) {
            Log.e(TAG, "cls_mst_product.clearRatingTxnTable:" + ex.getMessage());
        }
    }
}

package ralnoria;

import android.content.Context;
import android.database.Cursor;

import pridetor.cls_dialog;

import dramerio.cls_db;

/**
 * Product lookups shared by the product detail screen, the product footer dialogs and the sales
 * order stock level dialog: plants and storage locations (TBL_MST_PLANT) and the stored product
 * image (TBL_MST_PRD_IMG).
 */
public class cls_txn_prd {

    /**
     * Plants: column 0 is the plant code (value), column 1 the text shown.
     */
    public Cursor GetProductPlant(Context context, cls_db DBcon) {
        Cursor results = null;
        try {
            results = DBcon.query("SELECT DISTINCT plant, plant AS plant_name FROM TBL_MST_PLANT " +
                    "WHERE ifnull(plant,'') <> '' ORDER BY plant");
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.GetProductPlant:" + ex.getMessage());
        }
        return results;
    }

    /**
     * Storage locations of one plant, in column 0 named "sloc".
     */
    public Cursor GetStorageLocation(Context context, String strPlant, cls_db DBcon) {
        Cursor results = null;
        try {
            results = DBcon.query("SELECT DISTINCT sloc FROM TBL_MST_PLANT " +
                    "WHERE plant = ? AND ifnull(sloc,'') <> '' ORDER BY sloc", new String[] { strPlant });
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.GetStorageLocation:" + ex.getMessage());
        }
        return results;
    }

    /**
     * The product's image as Base64 text in column 0.
     */
    public Cursor GetProductImage(Context context, String strPrdCode, cls_db DBcon) {
        Cursor results = null;
        try {
            results = DBcon.query("SELECT prd_image FROM TBL_MST_PRD_IMG WHERE prd_code = ?",
                    new String[] { strPrdCode });
        } catch (Exception ex) {
            cls_dialog.Err(context, "cls_txn_prd.GetProductImage:" + ex.getMessage());
        }
        return results;
    }
}

package ralnoria;

import android.database.Cursor;

import app.EchoPlusApp;

import dramerio.cls_db;

import java.util.ArrayList;

import lannovan.PrfDurationItem;
import lannovan.PrfHdrItem;

/**
 * The salesman's performance figures (profile, 1007) from the downloaded TBL_MST_AG_PRFM_HDR: one
 * row a target duration and period with the target assigned and achieved, weight, point score and
 * payout.
 */
public class cls_mst_prf {

    private cls_db DB;

    public cls_mst_prf() {
        this.DB = EchoPlusApp.getDBInstance();
    }

    /**
     * The target durations, in order, each once.
     */
    public ArrayList<PrfDurationItem> getDuration() {
        ArrayList<PrfDurationItem> dataList = new ArrayList<PrfDurationItem>();
        Cursor csr = DB.query("SELECT DISTINCT tgt_duration FROM TBL_MST_AG_PRFM_HDR " +
                "WHERE ifnull(tgt_duration,'') <> '' ORDER BY tgt_duration", new String[] {});
        if (csr != null) {
            while (csr.moveToNext()) {
                dataList.add(new PrfDurationItem(csr.getString(0)));
            }
            csr.close();
        }
        return dataList;
    }

    /**
     * The periods of one target duration, in order; empty figures read as "0".
     */
    public ArrayList<PrfHdrItem> getHdr(String strDuration) {
        ArrayList<PrfHdrItem> dataList = new ArrayList<PrfHdrItem>();
        Cursor csr = DB.query("SELECT period, ifnull(tgt_assign,0) AS tgt_assign, ifnull(tgt_ach,0) AS tgt_ach, " +
                "ifnull(weight,0) AS weight, ifnull(point_score,0) AS point_score, ifnull(payout,0) AS payout " +
                "FROM TBL_MST_AG_PRFM_HDR WHERE tgt_duration = ? ORDER BY period", new String[] { strDuration });
        if (csr != null) {
            while (csr.moveToNext()) {
                dataList.add(new PrfHdrItem(csr.getString(csr.getColumnIndex("period")),
                        csr.getString(csr.getColumnIndex("tgt_assign")),
                        csr.getString(csr.getColumnIndex("tgt_ach")),
                        csr.getString(csr.getColumnIndex("weight")),
                        csr.getString(csr.getColumnIndex("point_score")),
                        csr.getString(csr.getColumnIndex("payout"))));
            }
            csr.close();
        }
        return dataList;
    }
}

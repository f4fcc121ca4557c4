/*
 * Sales order state that alretec.cls_product and alretec.cls_so_custom_dialog share as static
 * fields: the order summary and header discount tables, the header discount chosen in the custom
 * dialog, the GST value and the total fields that cls_product.CalculateTotal writes. The total
 * fields are the order screen's own views and must be assigned before a total is calculated.
 */
package quavovio;

import android.widget.EditText;

import dramerio.cls_datatable;

public class cls_so_new {
    public static cls_datatable dtSOSumm = new cls_datatable();
    public static cls_datatable dtSOHdrDisc = new cls_datatable();
    public static String strDiscReason = "", strDiscType = "", strDiscValue = "0.00", strGST;
    public static EditText txtTtlAmt, txtTtlDisc, txtTtlGSTAmt, txtTtlFOCQty, txtTtlOrdQty, txtOrdNet;
}

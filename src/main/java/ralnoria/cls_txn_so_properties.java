/*
 * Holds a salesperson code in one public field, with no logic.
 */
package ralnoria;

public class cls_txn_so_properties {

    public String strSalesrepCode;

    public cls_txn_so_properties() {
    }
}

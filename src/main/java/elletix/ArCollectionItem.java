package elletix;

/**
 * One AR document row (invoice, credit note, debit note, or a customer's pending settlement
 * total) as cls_txn_ar_collection reads it from TBL_MST_AR_COLLECTION or
 * TBL_TMP_TXN_AR_COLLECTION_SUMM. Rows read from the master table carry the customer in
 * ar_cust_code, rows read from the temp summary in ar_customer; both getters return it.
 */
public class ArCollectionItem {

    private int ar_collection_id;
    private String ar_cust_code;
    private String ar_customer;
    private String ar_check;
    private String ar_type;
    private String ar_inv_no;
    private String ar_due_date;
    private String ar_doc_date;
    private String ar_cn_no;
    private double ar_ttl_amt;
    private double ar_outstanding_amount;
    private double ar_collection;
    private String ar_reason;
    private String ar_bill_status;
    private String ar_comp_code;
    private String ar_dbrd;
    private String ar_status;
    private String arFiDocumentNumber;
    private String arFiscalPeriod;
    private String arLineItem;
    private String ar_CashBonus;
    private String arDueDays;

    /** Outstanding list (getOutstandingData): the amount is both total and outstanding. */
    public ArCollectionItem(int ar_collection_id, String ar_cust_code, String ar_type, String ar_inv_no,
                            String ar_due_date, String ar_doc_date, String ar_cn_no, double ar_ttl_amt,
                            String ar_bill_status, String ar_comp_code, String ar_dbrd, String ar_status) {
        this.ar_collection_id = ar_collection_id;
        this.ar_cust_code = ar_cust_code;
        this.ar_customer = ar_cust_code;
        this.ar_type = ar_type;
        this.ar_inv_no = ar_inv_no;
        this.ar_due_date = ar_due_date;
        this.ar_doc_date = ar_doc_date;
        this.ar_cn_no = ar_cn_no;
        this.ar_ttl_amt = ar_ttl_amt;
        this.ar_outstanding_amount = ar_ttl_amt;
        this.ar_bill_status = ar_bill_status;
        this.ar_comp_code = ar_comp_code;
        this.ar_dbrd = ar_dbrd;
        this.ar_status = ar_status;
    }

    /** Customer documents from the master table: original amount and the amount still open. */
    public ArCollectionItem(String ar_cust_code, String ar_type, String ar_inv_no, String ar_due_date,
                            String ar_doc_date, String ar_cn_no, double ar_orig_amt, double ar_ttl_amt,
                            String ar_bill_status, String ar_comp_code, String ar_dbrd, String ar_status,
                            String arFiDocumentNumber, String arFiscalPeriod, String arLineItem,
                            String ar_CashBonus, String arDueDays) {
        this.ar_cust_code = ar_cust_code;
        this.ar_customer = ar_cust_code;
        this.ar_type = ar_type;
        this.ar_inv_no = ar_inv_no;
        this.ar_due_date = ar_due_date;
        this.ar_doc_date = ar_doc_date;
        this.ar_cn_no = ar_cn_no;
        this.ar_ttl_amt = ar_orig_amt;
        this.ar_outstanding_amount = ar_ttl_amt;
        this.ar_bill_status = ar_bill_status;
        this.ar_comp_code = ar_comp_code;
        this.ar_dbrd = ar_dbrd;
        this.ar_status = ar_status;
        this.arFiDocumentNumber = arFiDocumentNumber;
        this.arFiscalPeriod = arFiscalPeriod;
        this.arLineItem = arLineItem;
        this.ar_CashBonus = ar_CashBonus;
        this.arDueDays = arDueDays;
    }

    /** Pending settlement: one total per customer. */
    public ArCollectionItem(String ar_cust_code, double ar_ttl_amt) {
        this.ar_cust_code = ar_cust_code;
        this.ar_customer = ar_cust_code;
        this.ar_ttl_amt = ar_ttl_amt;
    }

    /** Rows of the temp collection summary, with the tick, the collected amount and the reason. */
    public ArCollectionItem(String ar_customer, String ar_check, String ar_type, String ar_inv_no,
                            String ar_due_date, String ar_doc_date, String ar_cn_no, double ar_ttl_amt,
                            double ar_outstanding_amount, double ar_collection, String ar_reason,
                            String ar_dbrd, String ar_bill_status, String ar_comp_code, String ar_status,
                            String arFiDocumentNumber, String arFiscalPeriod, String arLineItem,
                            String ar_CashBonus, String arDueDays) {
        this.ar_customer = ar_customer;
        this.ar_cust_code = ar_customer;
        this.ar_check = ar_check;
        this.ar_type = ar_type;
        this.ar_inv_no = ar_inv_no;
        this.ar_due_date = ar_due_date;
        this.ar_doc_date = ar_doc_date;
        this.ar_cn_no = ar_cn_no;
        this.ar_ttl_amt = ar_ttl_amt;
        this.ar_outstanding_amount = ar_outstanding_amount;
        this.ar_collection = ar_collection;
        this.ar_reason = ar_reason;
        this.ar_dbrd = ar_dbrd;
        this.ar_bill_status = ar_bill_status;
        this.ar_comp_code = ar_comp_code;
        this.ar_status = ar_status;
        this.arFiDocumentNumber = arFiDocumentNumber;
        this.arFiscalPeriod = arFiscalPeriod;
        this.arLineItem = arLineItem;
        this.ar_CashBonus = ar_CashBonus;
        this.arDueDays = arDueDays;
    }

    public String getAr_cust_code() { return ar_cust_code; }
    public String getAr_customer() { return ar_customer; }
    public String getAr_check() { return ar_check; }
    public String getAr_type() { return ar_type; }
    public String getAr_inv_no() { return ar_inv_no; }
    public String getAr_due_date() { return ar_due_date; }
    public String getAr_doc_date() { return ar_doc_date; }
    public String getAr_cn_no() { return ar_cn_no; }
    public double getAr_ttl_amt() { return ar_ttl_amt; }
    public double getAr_outstanding_amount() { return ar_outstanding_amount; }
    public double getAr_collection() { return ar_collection; }
    public String getAr_reason() { return ar_reason; }
    public String getAr_bill_status() { return ar_bill_status; }
    public String getAr_comp_code() { return ar_comp_code; }
    public String getAr_dbrd() { return ar_dbrd; }
    public String getAr_status() { return ar_status; }
    public String getArFiDocumentNumber() { return arFiDocumentNumber; }
    public String getArFiscalPeriod() { return arFiscalPeriod; }
    public String getArLineItem() { return arLineItem; }
    public String getAr_CashBonus() { return ar_CashBonus; }
    public String getArDueDays() { return arDueDays; }
}

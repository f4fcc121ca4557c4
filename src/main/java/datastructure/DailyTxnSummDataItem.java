package datastructure;

/**
 * One module's figures in the day's TBL_TXN_DAILY_TXN_SUMM row: the row _id, the number of
 * transactions and their total amount.
 */
public class DailyTxnSummDataItem {

    private String id = null;
    private int number = 0;
    private double amount = 0;

    public DailyTxnSummDataItem(String id, int number, double amount) {
        this.id = id;
        this.number = number;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The same figure as getNumber; the return module keeps it in ret_count.
     */
    public int getCount() {
        return number;
    }

    public double getAmount() {
        return amount;
    }
}

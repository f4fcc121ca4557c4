package elletix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class ArPayment extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    TextView strPaymentCollection, strTotalSettlement, strTotalCollection, strTotalDeduction, strTotalCollection2, strBalance;

    String strUpperTolerance = "", strLowerTolerance = "";

    ListView lvTopSummary;

    List<HashMap<Object, String>> listTopSummary = new ArrayList<HashMap<Object, String>>();


    //SUMMARY
    private void retrieveUpperAndLowerTolerance() {
        strUpperTolerance = EchoPlusApp.getInstance().getARDB().getUpperTolerance(NewArCollection.strSelectedCompanyCode);
        strLowerTolerance = EchoPlusApp.getInstance().getARDB().getLowerTolerance(NewArCollection.strSelectedCompanyCode);
    }

    public void getCollectionSummary() {
        List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
        listTopSummary = new ArrayList<HashMap<Object, String>>();
        HashMap<Object, String> hashMap;

        double custSettlement = 0, custCollection = 0, custDeduction = 0;
        double ttlSettlement = 0, ttlCollection = 0, ttlDeduction = 0;
        // Starts as "0" so the first row opens a new group; a customer whose code is literally "0"
        // would instead hit the update branch with an empty list and throw.
        String oldCustomerCode = "0";
        String[] amount;
        for (int i = 0; i < arcollectionlist.size(); i++) {
            // Grouping only works if getSummaryData returns rows ordered by customer; a customer
            // appearing in two separate runs gets two summary rows and its deductions are added
            // twice.
            if (oldCustomerCode.equals(arcollectionlist.get(i).getAr_customer())) {
                custSettlement += arcollectionlist.get(i).getAr_collection();
                ttlSettlement += arcollectionlist.get(i).getAr_collection();
                custCollection += arcollectionlist.get(i).getAr_collection();
                ttlCollection += arcollectionlist.get(i).getAr_collection();
                // Updates the row opened for this customer; the deduction value stays as set when
                // the row was created.
                listTopSummary.get(listTopSummary.size() - 1).put("settlement", cls_format.formatCurrency(custSettlement));
                listTopSummary.get(listTopSummary.size() - 1).put("collection", cls_format.formatCurrency(custCollection));
            } else {
                hashMap = new HashMap<Object, String>();
                hashMap.put("customer", arcollectionlist.get(i).getAr_customer());
                oldCustomerCode = arcollectionlist.get(i).getAr_customer();
                custSettlement = 0;
                custCollection = 0;
                custDeduction = 0;
                custSettlement += arcollectionlist.get(i).getAr_collection();
                ttlSettlement += arcollectionlist.get(i).getAr_collection();
                custCollection += arcollectionlist.get(i).getAr_collection();
                ttlCollection += arcollectionlist.get(i).getAr_collection();
                // Deductions are fetched once per customer, when its group opens, so they are not
                // repeated for each further collection row.
                amount = EchoPlusApp.getInstance().getARDB()
                        .getCustomerDeduction(arcollectionlist.get(i).getAr_customer());

                if (amount != null) {
                    for (int j = 0; j < amount.length; j++) {
                        // When this flag is set, deductions also count toward settlement; without
                        // it settlement equals collection.
                        if(EchoPlusApp.getInstance().getARDB().isExcludeDeduction()){
                            custSettlement += Double.parseDouble(amount[j]);
                            ttlSettlement += Double.parseDouble(amount[j]);
                        }

                        custDeduction += Double.parseDouble(amount[j]);
                        ttlDeduction += Double.parseDouble(amount[j]);
                    }
                }

                hashMap.put("settlement", cls_format.formatCurrency(custSettlement));
                hashMap.put("collection", cls_format.formatCurrency(custCollection));
                hashMap.put("deduction", cls_format.formatCurrency(custDeduction));
                listTopSummary.add(hashMap);
            }
        }

        if (listTopSummary != null) {
            lvTopSummary.setAdapter(new summaryTopAdapter(listTopSummary));
            strTotalSettlement.setText(cls_format.formatCurrency(ttlSettlement));
            strTotalCollection.setText(cls_format.formatCurrency(ttlCollection));
            strTotalDeduction.setText(cls_format.formatCurrency(ttlDeduction));
            strTotalCollection2.setText(cls_format.formatCurrency(ttlCollection));
            // The balance is the payment typed in strPaymentCollection minus total collection;
            // commas are stripped first because Double.parseDouble rejects grouped text such as
            // "1,500.00", and an empty or non-numeric field throws NumberFormatException here.
            strBalance.setText(cls_format.formatCurrency(Double.parseDouble(strPaymentCollection.getText().toString().replace(",", "")) - ttlCollection));

            ListAdapter listAdapter = lvTopSummary.getAdapter();
            if (listAdapter == null) {
                return;
            }

            // Sizes the ListView to its full content height, so all rows show without their own
            // scrolling.
            int totalHeight = 0;
            int len = listAdapter.getCount();

            for (int i = 0; i < len; i++) {
                hashMap = (HashMap<Object, String>) listAdapter.getItem(i);
                View listItem = listAdapter.getView(i, null, lvTopSummary);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();

                // Names longer than 13 characters get half a row extra, assuming they wrap onto a
                // second line.
                if (EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(hashMap.get("customer")).length() > 13) {
                    totalHeight += listItem.getMeasuredHeight() / 2;
                }
            }

            ViewGroup.LayoutParams params = lvTopSummary.getLayoutParams();
            // Adds one divider between each pair of rows: 3 rows give 2 dividers.
            params.height = totalHeight + (lvTopSummary.getDividerHeight() * (listAdapter.getCount() - 1));
            lvTopSummary.setLayoutParams(params);
        }
    }

}

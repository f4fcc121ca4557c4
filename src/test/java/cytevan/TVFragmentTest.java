package cytevan;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beldetix.cls_variable;

/** The multiple-dates copy of the pre-plan calendar (TVFragment): which customers a paste copies. */
@RunWith(RobolectricTestRunner.class)
public class TVFragmentTest {

    @Test
    public void blockingTheOneCustomerOverItsVisitFrequencyLeavesItOutOfTheCopy() {
        // as cls_txn_calendar.getTxnCustCodeofSelectedDt gives a day (its last comma dropped) and
        // cls_mst_cust_plan.getAllowedCustCode gives the customers over their visit frequency
        ArrayList<String> days = new ArrayList<String>();
        days.add("('S001','##','C0001','P'),('S001','##','C0002','P')");
        cls_variable.str_BlockedCustCodeFromCopy_preplan = "##('C0002')";

        ArrayList<String> copied = new TVFragment().getFilteredCustCode(days, false);   // Block

        assertEquals("('C0001')##NO", copied.get(0));
    }
}

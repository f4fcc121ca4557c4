package obvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import beldetix.cls_variable;

import java.text.ParseException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts and dates as the order, collection and report screens show them. */
@RunWith(RobolectricTestRunner.class)
public class cls_formatTest {

    @After
    public void tearDown() {
        cls_variable.map.remove("dms_decimal_flag");
    }

    @Test
    public void amountsGroupRoundHalfUpShowZeroAsTheDefaultAndDropDecimalsWhenTheSetupSaysSo() {
        assertEquals("1,234,567.13", cls_format.formatCurrency(1234567.125));
        assertEquals("-12.50", cls_format.formatCurrency(-12.5));
        assertEquals("0.00", cls_format.formatCurrency(0.0));
        assertEquals("0.00", cls_format.formatCurrency((Double) null));
        assertEquals("1,200.00", cls_format.formatCurrency("1200"));
        assertEquals("0.00", cls_format.formatCurrency("0"));
        // setup value as cls_variable.getMSetupSetting loads it from TBL_MST_SETUP
        cls_variable.map.put("dms_decimal_flag", "1");
        assertEquals("1,235", cls_format.formatCurrency(1234.5));
        assertEquals("0", cls_format.formatCurrency(0.0));

        assertEquals("0.00", cls_format.formatTwoDecimal(""));
        assertEquals("0.00", cls_format.formatTwoDecimal((String) null));
        assertEquals("1234.50", cls_format.formatTwoDecimal("1,234.5"));
        assertEquals("0.13", cls_format.formatTwoDecimal(0.125));
        assertEquals(3.0, cls_format.formatDoubleDecimalRoundUp(2.5), 0);
        assertEquals(0.0, cls_format.formatDouble("abc"), 0);
    }

    @Test
    public void datesAreCutToTheirPartsAndBadTextIsRefused() throws Exception {
        assertEquals("2024-03-05", cls_format.formatShortDateFrStr("2024-03-05 00:00:00"));
        assertEquals("2024-03-05 14:07", cls_format.formatLongDateFrStr("2024-03-05 14:07:09"));
        assertEquals("05/03/2024", cls_format.convertDate("2024-03-05"));
        assertEquals("01:02:03", cls_format.formatElapsedTime(3723000));
        assertEquals("25:00:00", cls_format.formatElapsedTime(90000000));
        try {
            cls_format.formatShortDateFrStr("05/03/2024");
            fail("a date not in yyyy-MM-dd was taken");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void anAmountOfOneBahtIsSpelledAsOneNotAsTheTrailingOne() {
        assertEquals("หนึ่งบาทถ้วน", cls_format.numToAlpha(cls_format.formatCurrency(1.0)));
        assertEquals("สิบเอ็ดบาทถ้วน", cls_format.numToAlpha(cls_format.formatCurrency(11.0)));
    }
}

package quavovio;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.PhoneFixture;
import torvorix.CondType;

/** A sales order line's conditions, on a phone set up from the server stand-in (its UOM conversions). */
@RunWith(RobolectricTestRunner.class)
public class SOItemTest {
  @Rule public PhoneFixture phone = new PhoneFixture();

  /** P0001 has no conversion from BTL to DOZ: a per-DOZ value condition is not added at a zero value. */
  @Test
  public void aConditionInAUomWithoutConversionIsNotAddedAsZero() {
    SOItem item = new SOItem();
    item.setPrdCode("P0001");
    item.setUomCode("BTL");
    CondType cond = new CondType("ZD01", "1.20", "RM");
    cond.setCalcType("C");
    cond.setUomCode("DOZ");
    item.addCondTypeToList(cond);
    assertEquals(0, item.getCondTypeList().size());
  }
}

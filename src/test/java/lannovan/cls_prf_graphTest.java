package lannovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import app.EchoPlusApp;
import ep_next.com.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The performance graph (opened from cls_prf_dtl with a line's target and achieved values). */
@RunWith(RobolectricTestRunner.class)
public class cls_prf_graphTest {

    @Test
    public void theGraphOfTheLineIsShownWithNoOtherChartOnTop() {
        Intent intent = new Intent(EchoPlusApp.getInstance(), cls_prf_graph.class).putExtra("Tgt", "15000").putExtra("Ach", "11200");
        cls_prf_graph graph = Robolectric.buildActivity(cls_prf_graph.class, intent).setup().get();
        assertEquals(1, ((ViewGroup) graph.findViewById(R.id.imgGraph)).getChildCount());
        assertEquals(null, shadowOf(graph).getNextStartedActivity());
    }
}

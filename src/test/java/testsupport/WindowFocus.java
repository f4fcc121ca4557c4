package testsupport;

import android.app.Activity;
import android.view.View;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** An activity's current focus as a phone keeps it, the focused view of its window (Robolectric's
 *  own answers from a field nothing sets): {@code @Config(shadows = WindowFocus.class)}. */
@Implements(Activity.class)
public class WindowFocus extends ShadowActivity {
  @RealObject private Activity act;

  @Implementation
  @Override
  protected View getCurrentFocus() {
    View decor = act.getWindow() == null ? null : act.getWindow().peekDecorView();
    return decor == null ? null : decor.findFocus();
  }
}

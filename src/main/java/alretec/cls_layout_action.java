/*
 * Switches a two-panel LinearLayout screen between two states. When collapsed, the left panel is
 * hidden and a button fills most of the row; when expanded, the panels are split 70/30 and the
 * button is hidden. Both methods change weights and visibility, then play a 300 ms horizontal
 * slide on an accelerating curve. A view that is not a LinearLayout causes a cast error, which is
 * printed and ignored.
 */
package alretec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

public class cls_layout_action {

    /**
     * Collapses the left panel: the right panel gets weight 0.03 and the button 0.97, so the
     * button fills almost the whole width. The slide runs from the left panel's width to the
     * button's width, and both are read before the new weights are laid out. For example, widths
     * of 700 and 40 move the right panel from 700 px to 40 px.
     */
    public void hideLayout(Context ctx, View vLeft, View vRight, Button btn) {
        try {
            LinearLayout.LayoutParams layoutRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.03f);
            LinearLayout.LayoutParams btnPrm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.97f);
            LinearLayout llLeft = (LinearLayout) vLeft;
            LinearLayout llRight = (LinearLayout) vRight;
            Button btnTmp = btn;

            btnTmp.setLayoutParams(btnPrm);
            btnTmp.setVisibility(View.VISIBLE);
            llRight.setLayoutParams(layoutRight);
            llRight.setVisibility(View.GONE);

            TranslateAnimation animRight = new TranslateAnimation(llLeft.getWidth(), btnTmp.getWidth(), 0, 0);

            animRight.setDuration(300);
            animRight.setInterpolator(new AccelerateInterpolator(1.0f));
            llRight.startAnimation(animRight);

            // The right panel stays hidden while its new params are applied and is shown again
            // once the animation has started; the left panel is removed last.
            llRight.setVisibility(View.VISIBLE);
            llLeft.setVisibility(View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Expands back to a 0.70/0.30 split. The left panel slides in from its own width past the left
     * edge, for example from -700 px to 0, and the button is hidden.
     */
    public void showLayout(Context ctx, View vLeft, View vRight, Button btn) {
        try {
            LinearLayout.LayoutParams layoutLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.70f);
            LinearLayout.LayoutParams layoutRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.30f);
            LinearLayout llLeft = (LinearLayout) vLeft;
            LinearLayout llRight = (LinearLayout) vRight;

            llLeft.setLayoutParams(layoutLeft);

            TranslateAnimation animLeft = new TranslateAnimation(llLeft.getWidth() * -1, 0, 0, 0);

            animLeft.setDuration(300);
            animLeft.setInterpolator(new AccelerateInterpolator(1.0f));
            llLeft.startAnimation(animLeft);

            llLeft.setVisibility(View.VISIBLE);
            llRight.setLayoutParams(layoutRight);
            llRight.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}

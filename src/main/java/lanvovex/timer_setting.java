/*
 * Displays the timer settings layout and nothing more; no values are read or saved here.
 */
package lanvovex;

import android.os.Bundle;

import ep_next.com.R;

import revamp.EPActivityBase;

public class timer_setting  extends EPActivityBase  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_adm_timer_setting);
    }

}

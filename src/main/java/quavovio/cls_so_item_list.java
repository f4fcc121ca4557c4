/*
 * Inflates its layout and otherwise only shows a short toast on each resume before the base
 * class's onResume runs, while onPause simply defers to the base class.
 */
package quavovio;

import android.os.Bundle;
import android.widget.Toast;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so_item_list extends EPActivityBase{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_txn_so_item_list);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        Toast.makeText(getApplicationContext(), "On Resume", Toast.LENGTH_SHORT).show();
        super.onResume();
    }
}

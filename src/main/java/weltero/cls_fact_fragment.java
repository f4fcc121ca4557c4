/*
 * Activity whose content is the fact fragment layout, set after the base class's onCreate has run.
 */
package weltero;

import android.os.Bundle;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_fact_fragment extends EPActivityBase {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.frm_txn_fact_fragment);
  }


}

/*
 * Only delegates to its base on creation and sets no layout of its own.
 */
package brivelor.com;

import android.os.Bundle;

import revamp.EPActivityBase;

public class brivelor_2 extends EPActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

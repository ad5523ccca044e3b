/*
 * Registers SystemBarsPlugin before super.onCreate, so the Capacitor bridge built there includes
 * it.
 */
package com.dorrinia.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerPlugin(SystemBarsPlugin.class);
        super.onCreate(savedInstanceState);
    }
}

package com.dorrinia.app;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Recolors the Android system bars and the window background, and sets
 * light or dark bar icons.
 *
 * flushCookies forces an immediate disk commit of the WebView cookies.
 */
@CapacitorPlugin(name = "SystemBars")
public class SystemBarsPlugin extends Plugin {

    @PluginMethod
    public void set(PluginCall call) {
        final String colorHex = call.getString("color", "#ffffff");
        // Boolean.TRUE.equals turns a null into false.
        final boolean dark = Boolean.TRUE.equals(call.getBoolean("dark", false));

        // Window changes must run on the UI thread, so the call settles there.
        getActivity().runOnUiThread(() -> {
            try {
                // An unparseable color throws here and rejects the call with the exception
                // message, before any bar or background is changed. Accepts "#RRGGBB" or
                // "#AARRGGBB".
                final int color = Color.parseColor(colorHex);
                Window window = getActivity().getWindow();
                View decor = window.getDecorView();

                decor.setBackgroundColor(color);

                // API 35 ignores status/nav bar colors; edge-to-edge is enforced.
                // The visible screen fill is the opaque view behind the WebView.
                if (Build.VERSION.SDK_INT < 35) {
                    window.setStatusBarColor(color);
                    window.setNavigationBarColor(color);
                }

                WindowInsetsControllerCompat ctl =
                    WindowCompat.getInsetsController(window, decor);
                // A "light" appearance means dark icons, so dark=true gives light icons for a dark
                // bar color.
                ctl.setAppearanceLightStatusBars(!dark);
                ctl.setAppearanceLightNavigationBars(!dark);

                call.resolve();
            } catch (Exception e) {
                call.reject(e.getMessage());
            }
        });
    }

    @PluginMethod
    public void flushCookies(PluginCall call) {
        CookieManager.getInstance().flush();
        call.resolve();
    }
}

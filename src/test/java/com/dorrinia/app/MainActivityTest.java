/*
 * Robolectric tests that drive the SystemBars plugin through the same JavaScript bridge a web page
 * would use. start builds the activity with a patched Capacitor config. call posts one plugin
 * message and drains every looper. Each test then checks the reply the bridge sent back to the
 * WebView and the window state the plugin changed.
 */
package com.dorrinia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapConfig;
import com.getcapacitor.MessageHandler;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;

    @Before
    public void start() throws Exception {
        // A current WebView package with a version name is set before the activity is built, since
        // the bridge and its WebView are created during setup.
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.packageName = "com.android.webview";
        webViewPackage.versionName = "140.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        var controller = Robolectric.buildActivity(MainActivity.class);
        // The private config field is set by reflection before setup() runs onCreate, so the
        // bridge is built from this config with service-worker request resolving turned off.
        Field config = BridgeActivity.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(controller.get(), new CapConfig.Builder(controller.get()).setResolveServiceWorkerRequests(false).create());
        activity = controller.setup().get();
        webView = activity.getBridge().getWebView();
    }

    private String call(String method, String options) {
        MessageHandler handler = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        handler.postMessage("{'callbackId':'1','pluginId':'SystemBars','methodName':'" + method + "','options':" + options + "}");
        // Work posted from one looper to another may land after a single pass, so all loopers are
        // idled three times before the result is read.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        // The reply is the last script the bridge evaluated, which carries the success flag and
        // any error text.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void startsWithTheSystemBarsPlugin() {
        assertNotNull(activity.getBridge().getPlugin("SystemBars"));
    }

    @Test
    public void setColorsTheWindowAndTurnsIconsLight() {
        View decor = activity.getWindow().getDecorView();
        WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(activity.getWindow(), decor);
        // Starting from dark icons on a light bar shows that dark:true turns the light appearance
        // off, giving light icons.
        bars.setAppearanceLightStatusBars(true);

        assertTrue(call("set", "{'color':'#112233','dark':true}").contains("\"success\":true"));
        // 0xFF112233 is #112233 with full alpha added.
        assertEquals(0xFF112233, ((ColorDrawable) decor.getBackground()).getColor());
        assertFalse(bars.isAppearanceLightStatusBars());

        // A colour string that cannot be parsed must be rejected and leave the earlier background
        // unchanged.
        String rejected = call("set", "{'color':'no-colour'}");
        assertTrue(rejected.contains("\"success\":false") && rejected.contains("Unknown color"));
        assertEquals(0xFF112233, ((ColorDrawable) decor.getBackground()).getColor());
    }

    @Test
    public void flushCookiesResolves() {
        assertTrue(call("flushCookies", "{}").contains("\"success\":true"));
    }
}

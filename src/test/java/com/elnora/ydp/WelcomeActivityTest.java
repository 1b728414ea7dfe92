package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnora.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
    }

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    @Test
    public void firstStartAsksConsentThenGuideThenTouristHome() throws Exception {
        Activity welcome = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.confirmView).performClick();

        GuideActivity guide = next(welcome, GuideActivity.class);
        assertTrue(welcome.isFinishing());
        guide.findViewById(R.id.iv_skip).performClick();

        MainActivity main = next(guide, MainActivity.class);
        ShadowLooper.idleMainLooper();
        assertFalse(main.findViewById(R.id.tv_place_holder).isShown());
        WebView webView = findWebView(main.getWindow().getDecorView());
        assertNotNull(webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://app.example/client/pages/init/init?touristId="));

        // a later start goes straight to the home page
        next(launch(), MainActivity.class);
    }

    @Test
    public void refusingConsentClosesTheApp() throws Exception {
        Activity welcome = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelView).performClick();
        assertTrue(welcome.isFinishing());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.elnora.ydp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.soldevel.common.util.MMKVHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsFromManifestWithItsStores() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getContext());
        assertNotNull(MyApplication.mWxApi);

        MMKVHelper.putString("loginResult", "{\"login\":true}");
        MMKVHelper.putStringForReport("loginResult", "report");
        MMKVHelper.putInt("video_network", 2);
        assertEquals("{\"login\":true}", MMKVHelper.getString("loginResult"));
        assertEquals("report", MMKVHelper.getStringForReport("loginResult", null));
        assertNull(MMKVHelper.getStringForWeb("loginResult", null));
        assertEquals(2, MMKVHelper.getInt("video_network", 0));
    }

    @Test
    public void webStoreBelongsToTheOriginThatWroteFirst() {
        assertTrue(MMKVHelper.isSameOrigin("https//a.example", true));
        MMKVHelper.putStringForWeb("k", "v");
        assertTrue(MMKVHelper.isSameOrigin("https//a.example", false));
        assertFalse(MMKVHelper.isSameOrigin("https//b.example", false));
        assertFalse(MMKVHelper.isSameOrigin("https//b.example", true));
        assertFalse(MMKVHelper.isSameOrigin(null, false));

        MMKVHelper.clearWebData();
        assertNull(MMKVHelper.getStringForWeb("k", null));
        assertFalse(MMKVHelper.isSameOrigin("https//b.example", true));
    }

    @Test
    public void activityStackIsKeptAcrossPartialFinish() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        Activity third = Robolectric.buildActivity(Activity.class).create().get();

        MyApplication.finishActivity(1);
        assertTrue(third.isFinishing());
        assertFalse(second.isFinishing());

        MyApplication.finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}

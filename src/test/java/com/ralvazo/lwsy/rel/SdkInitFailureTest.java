package com.ralvazo.lwsy.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.q1.sdk.internal.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Its own class: only a first init checks the app key. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitFailureTest {

    @Test
    public void withoutAppKeyInitShowsTheHintAndFails() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("Q1_APPKEY");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.Q1_Hint_InitAppKeyNull), ShadowToast.getTextOfLatestToast());
        assertFalse(SdkCore.getInstance().init(activity));
    }
}

/*
 * Checks init when the manifest lacks both the app id and the app key. The launch must show the
 * app-id hint. A second init, run after only the id has been put back, must show the app-key hint
 * and return false.
 */
package com.ralvazo.lwsy.rel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.q1.sdk.internal.AppConfig;
import com.q1.sdk.internal.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Its own class: only a first init checks the app id and key. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitFailureTest {

    @Test
    public void withoutAppIdOrAppKeyInitShowsTheHintAndFails() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The id is saved before removal so it can be put back later. getInt gives 0 if the key is
        // absent.
        int appId = metaData.getInt("Q1_APPID");
        metaData.remove("Q1_APPID");
        metaData.remove("Q1_APPKEY");

        // Launching runs the SDK's first init, which finds no app id and shows that hint as a
        // toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(app.getString(R.string.Q1_Hint_InitAppIdNull), ShadowToast.getTextOfLatestToast());
        // The id is put back by reflection into AppConfig's static metaData Bundle. The next init
        // then gets past the id check and stops at the missing key.
        ReflectionHelpers.<Bundle>getStaticField(AppConfig.class, "metaData").putInt("Q1_APPID", appId);
        SdkCore.getInstance().init(activity);
        assertEquals(app.getString(R.string.Q1_Hint_InitAppKeyNull), ShadowToast.getTextOfLatestToast());
        // With the key still absent, init reports failure through its return value as well as
        // through the toast.
        assertFalse(SdkCore.getInstance().init(activity));
    }
}

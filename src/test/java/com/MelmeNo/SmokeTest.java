package com.MelmeNo;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.MelmeNo.activity.GallaryActivityNew;
import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.activity.OneTimeRegistration;
import com.MelmeNo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void screensStart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstTime", false).putString("SHOWCASE", "true").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNotNull(Robolectric.buildActivity(OneTimeRegistration.class).setup().get());
        assertNotNull(Robolectric.buildActivity(GallaryActivityNew.class).setup().get());
    }
}

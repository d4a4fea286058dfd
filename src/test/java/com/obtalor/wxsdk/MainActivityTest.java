package com.obtalor.wxsdk;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat share's test screen opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void testScreenOpens() throws Exception {
        WXTestSupport.start();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof TextView);
    }
}

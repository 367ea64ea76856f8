/*
 * Checks under Robolectric that a colour scheme of three entries is refused with
 * InvalidParameterException.
 */
package com.baoyz.widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class WaterDropDrawableTest {

    @Test(expected = InvalidParameterException.class)
    public void refusesFewerThanFourColours() {
        WaterDropDrawable drawable = new WaterDropDrawable(RuntimeEnvironment.getApplication(), new PullRefreshLayout(RuntimeEnvironment.getApplication(), null));
        // Only this call may throw; the layout above already gave its own drawable four colours.
        drawable.setColorSchemeColors(new int[]{1, 2, 3});
    }
}

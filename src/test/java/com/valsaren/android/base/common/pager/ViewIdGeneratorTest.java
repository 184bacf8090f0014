/*
 * Checks that ViewIdGenerator hands out two different positive ids, both below 0x01000000.
 */
package com.valsaren.android.base.common.pager;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewIdGeneratorTest {

    /** Fresh ids, below the range of the ids aapt gives the resources (0x7f...). */
    @Test
    public void givesAFreshIdEachTime() {
        ViewIdGenerator generator = new ViewIdGenerator();
        int first = generator.generateViewId();
        int second = generator.generateViewId();
        assertNotEquals(first, second);
        // The bound of 0x01000000 keeps both ids well under the 0x7f resource range named above.
        assertTrue(first > 0 && second > 0 && first < 0x01000000 && second < 0x01000000);
    }
}

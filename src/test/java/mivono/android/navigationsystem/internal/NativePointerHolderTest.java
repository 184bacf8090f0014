package mivono.android.navigationsystem.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** No SDK class of this build holds a native pointer yet, so a holder of the test's own stands in. */
@RunWith(RobolectricTestRunner.class)
public class NativePointerHolderTest {

    private final List<Long> freed = new ArrayList<>();

    private class Holder extends NativePointerHolder {
        Holder(long pointer, boolean owns) {
            super(pointer, owns);
        }

        @Override
        protected void destroy(long nativePointer) {
            freed.add(nativePointer);
        }
    }

    @Test
    public void pointerIsFreedOnceOnlyByItsOwnerAndAlsoWhenLeftToFinalize() throws Throwable {
        Holder owner = new Holder(42, true);
        assertEquals(42, owner.getNativePointer());
        owner.destroy();
        owner.destroy();
        owner.finalize();
        assertThrows(NullPointerException.class, owner::getNativePointer);

        new Holder(7, false).destroy();
        // Left to finalize: warns (the SDK log is off in this build) and frees.
        new Holder(9, true).finalize();
        assertEquals(Arrays.asList(42L, 9L), freed);
    }
}

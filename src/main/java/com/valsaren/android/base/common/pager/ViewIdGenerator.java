/*
 * Hands out unique view ids by delegating to View.generateViewId. A nested private generator does
 * the same job with its own atomic counter.
 */
package com.valsaren.android.base.common.pager;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

class ViewIdGenerator {

    int generateViewId() {
        return View.generateViewId();
    }

    private static final class PreApi17ViewIdGenerator {

        private static final int START_OF_AAPT_GENERATED_IDS = 0x00FFFFFF;

        private static final AtomicInteger NEXT_GENERATED_ID =
                new AtomicInteger(1);

        /**
         * The method returns the value it read and advances the counter in a compare-and-set loop.
         * Ids therefore stay between 1 and 0x00FFFFFF, wrapping back to 1.
         */
        static int generateViewId() {
            for (;;) {
                final int result = NEXT_GENERATED_ID.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > START_OF_AAPT_GENERATED_IDS) {
                    newValue = 1; // Roll over to 1, not 0.
                }
                // Fails if another thread moved the counter first, and the loop then retries with
                // the fresh value.
                if (NEXT_GENERATED_ID.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

}

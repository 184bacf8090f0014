/*
 * Drives ProgressButtonTimer on Robolectric's paused main looper and records each listener call as
 * text, so one list shows both the values and their order. The first timer runs to its end. The
 * second is cancelled partway, through the shared instance.
 */
package com.rentanex.android.navmiiviews.views.progress_button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressButtonTimerTest {

    private final List<String> events = new ArrayList<>();
    private final ProgressButtonTimer.onTimerListener listener = new ProgressButtonTimer.onTimerListener() {
        @Override public void onTick(int progress) { events.add(String.valueOf(progress)); }
        @Override public void onTimerFinished() { events.add("finished"); }
        @Override public void onTimerStopped() { events.add("stopped"); }
    };

    @Test
    public void countsDownFromHundredThenFinishesOrStops() {
        // 10000 ms with a tick every 2500 ms gives four ticks, 100, 75, 50 and 25, then finished,
        // with no tick at 0.
        ProgressButtonTimer timer = ProgressButtonTimer.newInstance(10000, 2500);
        timer.setOnTimerListener(listener);
        timer.startCountdownTimer();
        assertTrue(ProgressButtonTimer.IS_TIMER_ACTIVATED);
        // 11 s of looper time passes the 10 s countdown, so every delayed tick and the end run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(List.of("100", "75", "50", "25", "finished"), events);
        assertFalse(ProgressButtonTimer.IS_TIMER_ACTIVATED);

        events.clear();
        ProgressButtonTimer second = ProgressButtonTimer.newInstance(10000, 2500);
        second.setOnTimerListener(listener);
        second.startCountdownTimer();
        // 3000 ms reaches only the ticks at 0 and 2500 ms, hence 100 and 75 before the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Cancelled through getInstance, which has to return the second timer for "stopped" to
        // reach this listener.
        ProgressButtonTimer.getInstance().cancelTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(List.of("100", "75", "stopped"), events);
        assertFalse(ProgressButtonTimer.IS_TIMER_ACTIVATED);
    }
}

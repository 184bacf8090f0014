/*
 * Feeds a ScalingGestureDetector a six-event gesture of up to three fingers and checks the exact
 * sequence of begin, scale-factor and end callbacks.
 */
package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.valsaren.android.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScalingGestureDetectorTest {

    @Test
    public void aThirdFingerTakesOverThePinchWithoutASecondBegin() {
        StringBuilder heard = new StringBuilder();
        ScalingGestureDetector detector = new ScalingGestureDetector(new ScalingGestureDetector.OnScalingGestureListener() {
            public void onScalingBegin(ScalingGestureDetector d) { heard.append("begin "); }
            public void onScaling(ScalingGestureDetector d) { heard.append(d.getScaleFactor()).append(' '); }
            public void onScalingEnd(ScalingGestureDetector d) { heard.append("end"); }
        });

        detector.onTouchEvent(StartApp.fingers(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(StartApp.fingers(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100));
        // The two fingers move from 100 to 200 px apart, so begin is followed by a factor of 2.0.
        detector.onTouchEvent(StartApp.fingers(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        detector.onTouchEvent(StartApp.fingers(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 300, 100, 100, 300));
        // The third finger moves from y 300 to 200, halving its distance from the first finger
        // from 200 to 100. This matches the expected 0.5, reported with no second begin.
        detector.onTouchEvent(StartApp.fingers(MotionEvent.ACTION_MOVE, 100, 100, 300, 100, 100, 200));
        detector.onTouchEvent(StartApp.fingers(MotionEvent.ACTION_UP, 100, 100));

        assertEquals("begin 2.0 0.5 end", heard.toString());
    }
}

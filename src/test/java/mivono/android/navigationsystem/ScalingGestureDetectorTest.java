package mivono.android.navigationsystem;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScalingGestureDetectorTest {

    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static int pointerDown(int index) {
        return MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void aThirdFingerTakesOverThePinchWithoutASecondBegin() {
        StringBuilder heard = new StringBuilder();
        ScalingGestureDetector detector = new ScalingGestureDetector(new ScalingGestureDetector.OnScalingGestureListener() {
            public void onScalingBegin(ScalingGestureDetector d) { heard.append("begin "); }
            public void onScaling(ScalingGestureDetector d) { heard.append(d.getScaleFactor()).append(' '); }
            public void onScalingEnd(ScalingGestureDetector d) { heard.append("end"); }
        });

        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(pointerDown(1), 100, 100, 200, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        detector.onTouchEvent(event(pointerDown(2), 100, 100, 300, 100, 100, 300));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 300, 100, 100, 200));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));

        assertEquals("begin 2.0 0.5 end", heard.toString());
    }
}

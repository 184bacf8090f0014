/*
 * Detects a two-finger vertical drag with the fingers held roughly level, and reports it as tilt
 * begin, update and end callbacks. onTouchEvent records the first finger at touch-down and the
 * second on its arrival, together with their starting midpoint height. Each later move compares
 * the current midpoint with that height, and the state switches to InProgress once the midpoint
 * has moved far enough while the finger line stays near horizontal. cancel fires the end callback
 * and resets all tracking; it runs on up, cancel, the lift of a tracked finger, or a move missing
 * one.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import mivono.android.navigationsystem.internal.Util;

/**
 * 2D 地图和 3D 地图切换监听器
 */
public class TiltGestureDetector {

    /**
     * How far a lone finger may wander before the detector gives up on this touch sequence.
     */
    private static final float SINGLE_POINTER_CANCEL_THRESHOLD_DP = 5.0f;
    private static final float MAX_ANGLE_FROM_HORIZONTAL = 45.0f;
    private static final float TILT_THRESHOLD_Y_DP = 20.0f;

    private static final int INVALID_POINTER_ID = -1;

    private static enum State {
        Waiting,
        InProgress
    }

    private OnTiltGestureListener mListener;
    private TiltGestureDetector.State mState = State.Waiting;
    private int mFirstPointerId = INVALID_POINTER_ID;
    private int mSecondPointerId = INVALID_POINTER_ID;
    private PointF mFirstPointerTouchDownPoint;
    private float mOriginalFocusY;
    private float mFocusX;
    private float mFocusY;
    private long mEventTime;

    public TiltGestureDetector(OnTiltGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event, Context context) {
        mEventTime = event.getEventTime();
        final int action = event.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                mFirstPointerId = event.getPointerId(0);
                mSecondPointerId = INVALID_POINTER_ID;
                // Single-finger moves are measured from this point.
                mFirstPointerTouchDownPoint = new PointF(event.getX(), event.getY());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {

                int firstPointerIndex = event.findPointerIndex(mFirstPointerId);
                if (firstPointerIndex == -1) {

                    // Happens after an earlier cancel cleared the first finger, so no tilt can
                    // start until a new ACTION_DOWN arrives.
                    cancel();

                } else {
                    int newPointerIndex = event.getActionIndex();

                    // A third finger doesn't replace the second.
                    if (mSecondPointerId == INVALID_POINTER_ID) {
                        mSecondPointerId = event.getPointerId(newPointerIndex);
                    }

                    if (mState == State.Waiting) {

                        // Taken between the two tracked fingers, as the focus is.
                        mOriginalFocusY = (event.getY(firstPointerIndex) +
                                event.getY(event.findPointerIndex(mSecondPointerId))) / 2.0f;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int firstPointerIndex  = event.findPointerIndex(mFirstPointerId);
                int secondPointerIndex = event.findPointerIndex(mSecondPointerId);

                // While only one finger is down, movement under the threshold is ignored; a larger
                // move reaches the cancel below, which clears tracking for the rest of the touch
                // sequence.
                if (firstPointerIndex != -1 && secondPointerIndex == -1) {

                    float cancelThresholdPx = Util.dpToPx(context, SINGLE_POINTER_CANCEL_THRESHOLD_DP);

                    float movedX = event.getX(firstPointerIndex);
                    float movedY = event.getY(firstPointerIndex);

                    float deltaX = movedX - mFirstPointerTouchDownPoint.x;
                    float deltaY = movedY - mFirstPointerTouchDownPoint.y;

                    if (Math.sqrt(Math.pow(deltaX, 2.0) + Math.pow(deltaY, 2.0)) < cancelThresholdPx) {
                        break;
                    }
                }

                if (firstPointerIndex == -1 || secondPointerIndex == -1) {

                    cancel();

                } else {

                    float fX0    = event.getX(firstPointerIndex);
                    float fY0    = event.getY(firstPointerIndex);
                    float fX1    = event.getX(secondPointerIndex);
                    float fY1    = event.getY(secondPointerIndex);

                    mFocusX = (fX0 + fX1) / 2.0f;
                    mFocusY = (fY0 + fY1) / 2.0f;

                    switch (mState) {

                        case Waiting:

                            // The second line runs horizontally from the first finger, so the
                            // result measures how far the finger line leans from horizontal; the
                            // sign is then dropped.
                            float angle = (float) Util.getAngleBetweenLines(fX0, fY0, fX1, fY1, fX0, fY0, fX1, fY0);
                            angle = Math.abs(angle);
                            float focusDeltaY = Math.abs(mFocusY - mOriginalFocusY);
                            float tiltThresholdPx = Util.dpToPx(context, TILT_THRESHOLD_Y_DP);
                            // Example: fingers at y 500 and 520 start at focus 510; moving to 440
                            // and 460 gives focus 450, a change of 60 px, which begins a tilt if
                            // 60 px exceeds the threshold and the angle stays below the limit.
                            if (focusDeltaY > tiltThresholdPx && angle < MAX_ANGLE_FROM_HORIZONTAL) {

                                mState = State.InProgress;
                                mListener.onTiltBegin(this);

                            }
                            break;

                        case InProgress:

                            // Once begun, every two-finger move is reported with no further angle
                            // or distance checks.
                            mListener.onTilt(this);
                            break;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: { // FALL THROUGH
            }
            case MotionEvent.ACTION_CANCEL: {

                cancel();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {

                int liftedPointerIndex  = event.getActionIndex();
                int firstPointerIndex   = event.findPointerIndex(mFirstPointerId);
                int secondPointerIndex  = event.findPointerIndex(mSecondPointerId);

                // Lifting an untracked extra finger leaves the tilt running.
                boolean pointerIsPrimary = (liftedPointerIndex == firstPointerIndex) ||
                        (liftedPointerIndex == secondPointerIndex);

                if (pointerIsPrimary) {
                    cancel();
                }
                break;
            }
        }

        return true;
    }

    /**
     * 返回两指中点的 X 坐标
     */
    public float getFocusX() {
        return mFocusX;
    }

    /**
     * 返回两指中点的 Y 坐标
     */
    public float getFocusY() {
        return mFocusY;
    }

    /**
     * 返回本次事件的事件发生时间
     */
    public long getEventTime() {
        return mEventTime;
    }

    /**
     * 返回是否在进行 2D 地图和 3D 地图切换操作
     */
    public boolean isInProgress() {
        return mState == State.InProgress;
    }

    /**
     * 2D 地图和 3D 地图切换操作取消
     */
    public void cancel() {
        // The end is reported before fields are cleared, so the listener still reads the last
        // focus and event time; afterwards getEventTime returns 0, even for the event that caused
        // the cancel.
        if (mState == State.InProgress) {
            mListener.onTiltEnd(this);
        }

        mState = State.Waiting;
        mFirstPointerId = INVALID_POINTER_ID;
        mSecondPointerId = INVALID_POINTER_ID;
        mFirstPointerTouchDownPoint = null;
        mOriginalFocusY = 0.0f;
        mFocusX = 0.0f;
        mFocusY = 0.0f;
        mEventTime = 0;
    }

    /**
     * 2D 地图和 3D 地图切换操作监听接口
     */
    public static interface OnTiltGestureListener {
        /**
         * Called once, on the move that first passes both the distance and angle checks.
         */
        void onTiltBegin(TiltGestureDetector detector);

        void onTilt(TiltGestureDetector detector);

        /**
         * Called from cancel, only if a tilt had begun.
         */
        void onTiltEnd(TiltGestureDetector detector);
    }
}

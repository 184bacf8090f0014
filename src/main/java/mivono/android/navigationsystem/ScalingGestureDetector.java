/*
 * Turns two-finger pinches from a stream of touch events into begin, per-move and end callbacks on
 * OnScalingGestureListener. onTouchEvent tracks two pointer ids: the first finger down and the
 * most recently added finger. On each move it recomputes their midpoint and the ratio of their
 * current spacing to their spacing at the previous event. When a tracked finger lifts, a finger
 * still down takes its place. The gesture ends once fewer than two fingers remain tracked, or on
 * up or cancel, and listeners read focus, factor and event time through the getters during
 * callbacks.
 */
package mivono.android.navigationsystem;

import android.view.MotionEvent;

/**
 * 用于改变 ZOOM 等级的监听类
 */
public class ScalingGestureDetector {

    private static final String LOG_TAG = "ScalingGestureDetector";
    /**
     * Spacings below this many pixels are never used as a divisor; the next move then reports a
     * factor of 1.
     */
    private static final float MIN_DISTANCE = 0.1f;
    private static final int INVALID_POINTER_ID = -1;

    /**
     * May be null, in which case every callback is skipped.
     */
    private ScalingGestureDetector.OnScalingGestureListener mListener;
    private int mFirstPointerId = INVALID_POINTER_ID;
    private int mSecondPointerId = INVALID_POINTER_ID;
    private float mFocusX = 0.0f;
    private float mFocusY = 0.0f;
    /**
     * Change in spacing since the previous event, not since the gesture began; 1 means no change.
     */
    private float mScaleFactor = 1.0f;
    private float mLastDistance = 0.0f;
    private boolean mIsInProgress = false;
    private long mEventTime = 0;

    public ScalingGestureDetector(OnScalingGestureListener  listener) {
        mListener = listener;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    public boolean isInProgress() {
        return mIsInProgress;
    }

    /**
     * Fires onScalingEnd only if a gesture had begun, so repeated calls end it once; focus and
     * last spacing keep their values.
     */
    public void cancel() {
        mFirstPointerId = INVALID_POINTER_ID;
        mSecondPointerId = INVALID_POINTER_ID;
        mScaleFactor = 1.0f;
        if (mIsInProgress) {
            mIsInProgress = false;
            if (mListener != null) {
                mListener.onScalingEnd(this);
            }
        }
    }

    public long getEventTime() {
        return mEventTime;
    }

    /**
     * Returns true for every event. Only ACTION_DOWN fills the first slot, so no pinch can begin
     * without it.
     */
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getActionMasked();
        mEventTime = event.getEventTime();

        switch (action) {

            case MotionEvent.ACTION_POINTER_DOWN: {

                // The newest finger always becomes the second pointer, replacing any earlier
                // second one while the first stays.
                mSecondPointerId = event.getPointerId(event.getActionIndex());

                int firstPointerIndex  = event.findPointerIndex(mFirstPointerId);
                int secondPointerIndex = event.findPointerIndex(mSecondPointerId);

                // Cleared before the early return so no stale spacing survives when either tracked
                // finger is missing.
                mLastDistance = 0.0f;
                if (firstPointerIndex == -1 || secondPointerIndex == -1) {
                    return true;
                }

                float x0 = event.getX(firstPointerIndex);
                float y0 = event.getY(firstPointerIndex);
                float x1 = event.getX(secondPointerIndex);
                float y1 = event.getY(secondPointerIndex);

                mFocusX = (x0 + x1) / 2.0f;
                mFocusY = (y0 + y1) / 2.0f;

                float distX = x1 - x0;
                float distY = y1 - y0;
                mLastDistance = (float) Math.sqrt(distX * distX + distY * distY);

                mScaleFactor = 1.0f;

                // A third finger only changes the pair: the gesture has begun already.
                boolean begun = mIsInProgress;
                mIsInProgress = true;

                if (mListener != null && !begun) {
                    mListener.onScalingBegin(this);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int firstPointerIndex  = event.findPointerIndex(mFirstPointerId);
                int secondPointerIndex = event.findPointerIndex(mSecondPointerId);

                if (firstPointerIndex == -1 || secondPointerIndex == -1) {
                    break;
                }

                float x0 = event.getX(firstPointerIndex);
                float y0 = event.getY(firstPointerIndex);
                float x1 = event.getX(secondPointerIndex);
                float y1 = event.getY(secondPointerIndex);

                mFocusX = (x0 + x1) / 2.0f;
                mFocusY = (y0 + y1) / 2.0f;

                float distX = x1 - x0;
                float distY = y1 - y0;
                float currentDistance = (float) Math.sqrt(distX * distX + distY * distY);

                // Example: a spacing of 200 px followed by 220 px gives 220 / 200 = 1.1; the next
                // move divides by 220, so successive factors multiply rather than add.
                if (Math.abs(mLastDistance) >= MIN_DISTANCE) {
                    mScaleFactor = currentDistance / mLastDistance;
                } else {
                    mScaleFactor = 1.0f;
                }
                mLastDistance = currentDistance;

                if (mListener != null) {
                    mListener.onScaling(this);
                }

                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted finger is still part of this event, which is why the loop below skips
                // its id.
                int releasedPointerId = event.getPointerId(event.getActionIndex());

                if (mFirstPointerId == releasedPointerId) {
                    mFirstPointerId = INVALID_POINTER_ID;
                } else if (mSecondPointerId == releasedPointerId) {
                    mSecondPointerId = INVALID_POINTER_ID;
                }

                // Refills the freed slot with a finger still down that isn't tracked. Example:
                // first A, second B, C also down; lifting B keeps A first and makes C second.
                for (int i = 0; i < event.getPointerCount(); ++i) {
                    int pointerId = event.getPointerId(i);

                    if (pointerId != releasedPointerId
                            && pointerId != mFirstPointerId
                            && pointerId != mSecondPointerId) {
                        if (mFirstPointerId == INVALID_POINTER_ID) {
                            mFirstPointerId = pointerId;
                        }
                        if (mSecondPointerId == INVALID_POINTER_ID) {
                            mSecondPointerId = pointerId;
                        }
                    }
                }

                // If the first finger lifted and no spare finger replaced it, the remaining
                // tracked finger moves to the first slot.
                if (mFirstPointerId == INVALID_POINTER_ID) {
                    mFirstPointerId = mSecondPointerId;
                    mSecondPointerId = INVALID_POINTER_ID;
                }

                int firstPointerIndex  = event.findPointerIndex(mFirstPointerId);
                int secondPointerIndex = event.findPointerIndex(mSecondPointerId);

                // Fewer than two fingers remain tracked, so the pinch ends while the remaining
                // finger stays first, letting a later ACTION_POINTER_DOWN start a new pinch with
                // it.
                if (firstPointerIndex == -1 || secondPointerIndex == -1) {

                    if (firstPointerIndex == -1) {
                        mFirstPointerId = INVALID_POINTER_ID;
                    }
                    if (secondPointerIndex == -1) {
                        mSecondPointerId = INVALID_POINTER_ID;
                    }

                    mScaleFactor = 1.0f;

                    if (mIsInProgress) {
                        mIsInProgress = false;
                        if (mListener != null) {
                            mListener.onScalingEnd(this);
                        }
                    }
                } else {

                    // The new pair gets a fresh baseline, so the next ratio isn't taken against
                    // the old pair's spacing.
                    float x0 = event.getX(firstPointerIndex);
                    float y0 = event.getY(firstPointerIndex);
                    float x1 = event.getX(secondPointerIndex);
                    float y1 = event.getY(secondPointerIndex);

                    float distX = x1 - x0;
                    float distY = y1 - y0;
                    mLastDistance = (float) Math.sqrt(distX * distX + distY * distY);
                }

                break;
            }

            case MotionEvent.ACTION_DOWN: {
                mFirstPointerId = event.getPointerId(event.getActionIndex());
                mSecondPointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancel();
                break;
        }

        return true;
    }

    /**
     * 缩放状态通知接口
     */
    public static interface OnScalingGestureListener {
        /**
         * Called when a finger joins and both tracked fingers are found, unless a gesture is
         * already under way.
         */
        void onScalingBegin(ScalingGestureDetector detector);

        /**
         * Called on each move with both tracked fingers present, after focus and factor are
         * updated.
         */
        void onScaling(ScalingGestureDetector detector);

        /**
         * Called only if a gesture had begun, from cancel or when a lift leaves fewer than two
         * tracked fingers.
         */
        void onScalingEnd(ScalingGestureDetector detector);
    }
}

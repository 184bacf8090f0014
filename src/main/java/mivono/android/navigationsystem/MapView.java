package mivono.android.navigationsystem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import evtavo.ValsarenControl;

/**
 * The map on screen: the engine draws into it at the camera's centre, zoom and 2D/3D mode. A
 * pinch zooms; a two-finger drag up tilts the map into 3D, down back to 2D.
 */
public class MapView extends View implements ScalingGestureDetector.OnScalingGestureListener,
        TiltGestureDetector.OnTiltGestureListener {

    private final ScalingGestureDetector scalingDetector = new ScalingGestureDetector(this);
    private final TiltGestureDetector tiltDetector = new TiltGestureDetector(this);
    private ValsarenControl control;
    /** Where the two fingers' midpoint was when the second one landed. */
    private float tiltStartY;

    public MapView(Context context) {
        super(context);
    }

    public void setValsarenControl(ValsarenControl control) {
        this.control = control;
        control.setMapViewSize(getWidth(), getHeight(), getResources().getDisplayMetrics().densityDpi);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (control != null) {
            control.setMapViewSize(w, h, getResources().getDisplayMetrics().densityDpi);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (control == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            tiltStartY = (event.getY(0) + event.getY(1)) / 2;
        }
        scalingDetector.onTouchEvent(event);
        return tiltDetector.onTouchEvent(event, getContext());
    }

    @Override
    public void onScalingBegin(ScalingGestureDetector detector) {
    }

    /** Fingers twice as far apart show half as much map. */
    @Override
    public void onScaling(ScalingGestureDetector detector) {
        control.setMapZoom(control.getMapZoom() / detector.getScaleFactor());
    }

    @Override
    public void onScalingEnd(ScalingGestureDetector detector) {
    }

    @Override
    public void onTiltBegin(TiltGestureDetector detector) {
        onTilt(detector);
    }

    @Override
    public void onTilt(TiltGestureDetector detector) {
        control.setMapViewMode3D(detector.getFocusY() < tiltStartY);
    }

    @Override
    public void onTiltEnd(TiltGestureDetector detector) {
    }
}

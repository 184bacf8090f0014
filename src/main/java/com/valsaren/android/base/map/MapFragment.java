package com.valsaren.android.base.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.R;

import evtavo.ValsarenControl;
import mivono.android.navigationsystem.MapView;

/**
 * The map over the whole screen, and the helper that fits the camera into the part of it that is
 * left free.
 */
public class MapFragment extends Fragment {

    /** The parts of the map view under the system bars, in pixels: the map shows between them. */
    public static final class MapPadding {
        private static int left;
        private static int top;
        private static int right;
        private static int bottom;

        public static int horizontalSum() {
            return left + right;
        }

        public static int verticalSum() {
            return top + bottom;
        }
    }

    private final MapHelper mapHelper = new MapHelper();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MapView mapView = new MapView(requireContext());
        mapView.setId(R.id.map_view);
        mapView.setBackgroundResource(R.color.map_background);
        return mapView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ValsarenControl control = ((SdkHolder) requireActivity()).getValsarenControl();
        ((MapView) view).setValsarenControl(control);
        mapHelper.setValsarenControl(control);
        mapHelper.setMapView(view);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            MapPadding.left = insets.getSystemWindowInsetLeft();
            MapPadding.top = insets.getSystemWindowInsetTop();
            MapPadding.right = insets.getSystemWindowInsetRight();
            MapPadding.bottom = insets.getSystemWindowInsetBottom();
            return insets;
        });
    }

    public MapHelper getMapHelper() {
        return mapHelper;
    }
}

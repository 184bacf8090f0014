package com.valsaren.android.regular.hud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewStubProxy;
import androidx.fragment.app.Fragment;

import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.R;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.hud.controllers.HudController;
import com.valsaren.android.base.map.MapFragment;
import com.valsaren.android.base.preferences.manager.SettingsKeys;
import com.valsaren.android.databinding.FragmentDefaultHudBinding;
import com.valsaren.android.regular.common.NavigationDrawerView;
import com.valsaren.android.regular.hud.buttons.MultiHudButton;
import com.valsaren.android.regular.hud.buttons.ZoomHudButtons;
import com.valsaren.android.regular.map_reports.sent_reports.MapReportsListActivity;

/**
 * The HUD over the map: binds layout fragment_default_hud to the models that its HudController
 * keeps in step with the engine, and to the slide-up panel's position. It shows the HUD tutorial
 * the first time.
 */
public class DefaultHudFragment extends Fragment {

    private final SlideUpData slideUpData = new SlideUpData();
    private FragmentDefaultHudBinding binding;
    private HudController hudController;
    private HudContentsController contents;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentDefaultHudBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hudController = new HudController(requireContext(), ((SdkHolder) requireActivity()).getValsarenControl());
        binding.setHudModeInfo(hudController.getHudModeInfo());
        binding.setHudData(hudController.getHudData());
        binding.setCountryData(hudController.getCountryData());
        binding.setSlideUpData(slideUpData);
        hudController.setRegularTopNavigationBar(binding.regularTopNavigationBar);
        contents = new HudContentsController(this, binding, hudController, ((SdkHolder) requireActivity()).getValsarenControl());
        binding.zoomButtons.setOnZoomListener(new ZoomHudButtons.OnZoomListener() {
            @Override
            public void onZoomStart(boolean isZoomingIn) {
                hudController.startZooming(isZoomingIn);
            }

            @Override
            public void onZoomStop() {
                hudController.stopZooming();
            }
        });
        binding.multiButton.setOnClickListener(v -> {
            if (binding.multiButton.getButtonMode() == MultiHudButton.MODE_MY_POSITION) {
                hudController.snapToGps();
            } else {
                ((NavigationDrawerView) requireActivity().findViewById(R.id.navigation_drawer)).open(Gravity.END);
            }
        });
        // The mode button opens the control centre, where the map's modes are switched.
        binding.modeChange.setOnClickListener(v ->
                ((NavigationDrawerView) requireActivity().findViewById(R.id.navigation_drawer)).open(Gravity.START));
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> padMap());
        View.OnClickListener openSearch = v -> ((RegularHudActivity) requireActivity()).openSearch(null);
        binding.hudSearchBar.setOnClickListener(openSearch);
        binding.toolbarActionSearch.setOnClickListener(openSearch);
        binding.mapReportButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), MapReportsListActivity.class)));
        binding.slideUp.setOnPanelSlideListener((slideUp, panelHeight, anchorHeight, anchoredPercent) -> {
            slideUpData.setPanelHeight(panelHeight);
            slideUpData.setPanelAnchorHeight(Math.min(panelHeight, anchorHeight));
            slideUpData.setAnchoredPercent(anchoredPercent);
        });
        showTutorial(binding.stubTutorialHud, SettingsKeys.TutorialHudShown);
    }

    @Override
    public void onStart() {
        super.onStart();
        hudController.start();
        contents.start();
    }

    @Override
    public void onStop() {
        contents.stop();
        hudController.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The models hold the binding through its listeners: let go of it.
        binding.setHudModeInfo(null);
        binding.setHudData(null);
        binding.setCountryData(null);
        binding.setSlideUpData(null);
        binding = null;
        super.onDestroyView();
    }

    public FragmentDefaultHudBinding getBinding() {
        return binding;
    }

    public HudController getHudController() {
        return hudController;
    }

    /** The slide-up panel's contents and the screenshot menu. */
    public HudContentsController getContents() {
        return contents;
    }

    /** Camera fits keep places out from under the HUD's bars and button columns. */
    private void padMap() {
        Fragment map = getParentFragmentManager().findFragmentById(R.id.map_container);
        if (binding == null || !(map instanceof MapFragment)) {
            return;
        }
        View root = binding.getRoot();
        int buttonsLeft = binding.buttonsLayout.getLeft();
        View rightButtons = (View) binding.zoomButtons.getParent();
        ((MapFragment) map).getMapHelper().setPadding(buttonsLeft + binding.leftButtonsContainer.getRight(),
                root.getWidth() - buttonsLeft - rightButtons.getLeft(), binding.switchProxyTopBar.getBottom(),
                root.getHeight() - binding.bottomContainer.getTop());
    }

    /** Inflates a tutorial until the user has tapped it away once. */
    private void showTutorial(ViewStubProxy stub, SettingsKeys shownKey) {
        SharedPreferences preferences = PreferencesUtils.createSharedPreferences(requireContext());
        if (stub.isInflated() || PreferencesUtils.getBoolean(preferences, shownKey)) {
            return;
        }
        View tutorial = stub.getViewStub().inflate();
        tutorial.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            preferences.edit().putBoolean(shownKey.key(), true).apply();
        });
    }
}

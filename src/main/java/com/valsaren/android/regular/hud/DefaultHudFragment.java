/*
 * Builds the HUD view and its models, then hands the slide-up contents to a HudContentsController
 * made from the same binding. onViewCreated does all the wiring once per view: it creates the
 * HudController, binds its models and slideUpData, and attaches the click, zoom, slide and layout
 * listeners. onStart and onStop start and stop the controller and the contents in mirrored order,
 * onResume places or removes the ads, and onDestroyView unbinds the models before dropping the
 * binding. Tutorials share one rule in showTutorial: each shows at most until tapped away, and
 * never while another is visible.
 */
package com.valsaren.android.regular.hud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.databinding.ViewStubProxy;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.rentanex.android.navmiiviews.views.SdkHolder;
import com.valsaren.android.BR;
import com.valsaren.android.R;
import com.valsaren.android.base.common.ads.AdvertHolder;
import com.valsaren.android.base.common.ads.AdvertManager;
import com.valsaren.android.base.common.utils.PreferencesUtils;
import com.valsaren.android.base.hud.contents_v2.ContentManager;
import com.valsaren.android.base.hud.contents_v2.elements.PoiInfoContent;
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
 * keeps in step with the engine, and to the slide-up panel's position. It shows each tutorial the
 * first time its part is used, and the shared banners while ads are shown.
 */
public class DefaultHudFragment extends Fragment {

    /**
     * Panel height, anchor height and anchored percent, written by the slide listener and bound to
     * the layout so views can follow the panel's position.
     */
    private final SlideUpData slideUpData = new SlideUpData();
    /**
     * Set in onCreateView and nulled in onDestroyView, so getBinding() and padMap() see null
     * outside the view's lifetime.
     */
    private FragmentDefaultHudBinding binding;
    /**
     * Both are created anew in each onViewCreated, which must run before onStart uses them.
     */
    private HudController hudController;
    private HudContentsController contents;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentDefaultHudBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity must implement SdkHolder, or this cast throws ClassCastException.
        hudController = new HudController(requireContext(), ((SdkHolder) requireActivity()).getValsarenControl());
        binding.setHudModeInfo(hudController.getHudModeInfo());
        binding.setHudData(hudController.getHudData());
        binding.setCountryData(hudController.getCountryData());
        binding.setSlideUpData(slideUpData);
        hudController.setRegularTopNavigationBar(binding.regularTopNavigationBar);
        // Built after the models are bound, since it takes the same binding and controller.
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
            // In my-position mode the button recentres on GPS; in any other mode it opens the end
            // drawer, and the menu tutorial follows once that drawer closes.
            if (binding.multiButton.getButtonMode() == MultiHudButton.MODE_MY_POSITION) {
                hudController.snapToGps();
            } else {
                openDrawer(Gravity.END, binding.stubTutorialMenu, SettingsKeys.TutorialMenuShown);
            }
        });
        // The mode button opens the control centre, where the map's modes are switched.
        binding.modeChange.setOnClickListener(v -> openDrawer(Gravity.START, binding.stubTutorialControl, SettingsKeys.TutorialControlShown));
        // Padding is recomputed after every layout pass of the root, so it tracks bars and button
        // columns as they appear or resize.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> padMap());
        // One listener serves both the search bar and the toolbar's search action; the activity
        // must be a RegularHudActivity.
        View.OnClickListener openSearch = v -> ((RegularHudActivity) requireActivity()).openSearch(null);
        binding.hudSearchBar.setOnClickListener(openSearch);
        binding.toolbarActionSearch.setOnClickListener(openSearch);
        binding.mapReportButton.setOnClickListener(v -> startActivity(new Intent(requireContext(), MapReportsListActivity.class)));
        View.OnClickListener shareMyRide = v -> binding.shareMyRidePanel.share();
        binding.shareMyRideButton.setOnClickListener(shareMyRide);
        binding.bottomBar.findViewById(R.id.bottom_bar_share_my_ride).setOnClickListener(shareMyRide);
        binding.slideUp.setOnPanelSlideListener((slideUp, panelHeight, anchorHeight, anchoredPercent) -> {
            slideUpData.setPanelHeight(panelHeight);
            // The anchor is clamped to the panel height, e.g. panel 300 and anchor 500 give an
            // anchor of 300.
            slideUpData.setPanelAnchorHeight(Math.min(panelHeight, anchorHeight));
            slideUpData.setAnchoredPercent(anchoredPercent);
            // The panel's tutorial the first time it opens, the one of a list of places the first time one shows.
            if (panelHeight > 0) {
                showTutorial(binding.stubTutorialSlideUp, SettingsKeys.TutorialSlideUpDragShown);
            }
            ContentManager.Content content = contents.getContentManager().getCurrentContent();
            // More than one place means the panel offers previous and next, which the slide-across
            // tutorial explains; a single place never triggers it.
            if (content instanceof PoiInfoContent && ((PoiInfoContent) content).getPoiItemList().size() > 1) {
                showTutorial(binding.stubTutorialSlideAcross, SettingsKeys.TutorialSlideUpAcrossShown);
            }
        });
        showTutorial(binding.stubTutorialHud, SettingsKeys.TutorialHudShown);
        // The speedometer's tutorial the first time it shows a speed.
        hudController.getHudData().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Every other property change on the HUD data is ignored here.
                if (propertyId == BR.speed) {
                    showTutorial(binding.stubTutorialSpeedo, SettingsKeys.TutorialHudSpeedoShown);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controller starts before the contents, and onStop stops them in the reverse order.
        hudController.start();
        contents.start();
    }

    /** The activity has made the shared banners: the HUD's and the slide-up panel's go in, while ads are shown. */
    @Override
    public void onResume() {
        super.onResume();
        // The activity must implement AdvertHolder.AdHolder; the slide-up containers are looked up
        // by id from the root rather than through the binding.
        AdvertHolder ads = ((AdvertHolder.AdHolder) requireActivity()).getAdvertHolder();
        AdvertManager adverts = AdvertManager.getInstance();
        if (adverts.shouldShowAdvert()) {
            adverts.addAdToContainer(ads.getHudAd(), binding.adViewContainer);
            adverts.addAdToContainer(ads.getSlideUpSmallAd(), binding.getRoot().findViewById(R.id.slide_up_small_ad_container));
            adverts.addAdToContainer(ads.getSlideUpHugeAd(), binding.getRoot().findViewById(R.id.slide_up_huge_ad_container));
        } else {
            ads.removeAdsFromContainers();
        }
    }

    @Override
    public void onStop() {
        // Contents stop first, mirroring onStart, so they stop while the controller they use is
        // still running.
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
        // After this, padMap() returns early and getBinding() gives null.
        binding = null;
        super.onDestroyView();
    }

    /**
     * HudContentsController reads this for the what3words view; it returns null while no view
     * exists.
     */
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
        // The map fragment comes from the parent fragment manager; without a view or a MapFragment
        // nothing is padded.
        Fragment map = getParentFragmentManager().findFragmentById(R.id.map_container);
        if (binding == null || !(map instanceof MapFragment)) {
            return;
        }
        View root = binding.getRoot();
        // Left inset is buttonsLeft plus the left column's right edge, right inset is the root
        // width minus buttonsLeft and the right column's left edge, top is the top bar's bottom,
        // bottom is the root height minus the bottom container's top; e.g. width 1080, buttonsLeft
        // 0, left column right 150 and right column left 930 give 150 on each side, and height
        // 1920 with the bottom container at 1700 gives 220.
        int buttonsLeft = binding.buttonsLayout.getLeft();
        View rightButtons = (View) binding.zoomButtons.getParent();
        ((MapFragment) map).getMapHelper().setPadding(buttonsLeft + binding.leftButtonsContainer.getRight(),
                root.getWidth() - buttonsLeft - rightButtons.getLeft(), binding.switchProxyTopBar.getBottom(),
                root.getHeight() - binding.bottomContainer.getTop());
    }

    /** Opens a drawer; its tutorial shows once the drawer has closed again, as the drawer would cover it. */
    private void openDrawer(int gravity, ViewStubProxy tutorial, SettingsKeys shownKey) {
        NavigationDrawerView drawer = requireActivity().findViewById(R.id.navigation_drawer);
        drawer.open(gravity);
        // The listener removes itself on the first close, so each opening makes one tutorial
        // attempt and listeners do not pile up across clicks.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                drawer.removeDrawerListener(this);
                showTutorial(tutorial, shownKey);
            }
        });
    }

    /** Inflates a tutorial until the user has tapped it away once; it waits while another one shows. */
    private void showTutorial(ViewStubProxy stub, SettingsKeys shownKey) {
        SharedPreferences preferences = PreferencesUtils.createSharedPreferences(requireContext());
        // A tutorial that is skipped here is not queued; it only shows on a later trigger, after
        // the one showing has been tapped away.
        if (stub.isInflated() || PreferencesUtils.getBoolean(preferences, shownKey) || isTutorialShown()) {
            return;
        }
        // Tapping hides the tutorial and stores its flag; apply() writes asynchronously, but later
        // checks still read the new value from the same preferences.
        View tutorial = stub.getViewStub().inflate();
        tutorial.setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            preferences.edit().putBoolean(shownKey.key(), true).apply();
        });
    }

    /** One left in the collapsed slide-up panel cannot be seen, so it holds none back. */
    private boolean isTutorialShown() {
        // With the panel collapsed (height 0) only tutorialContainer is checked.
        ViewGroup[] containers = binding.slideUp.getPanelHeight() > 0
                ? new ViewGroup[]{binding.tutorialContainer, binding.slideUpTutorialContainer} : new ViewGroup[]{binding.tutorialContainer};
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                // Children that are still ViewStubs are not inflated tutorials and are skipped,
                // and tapped-away tutorials are GONE, so they no longer block others.
                if (!(child instanceof ViewStub) && child.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }
}

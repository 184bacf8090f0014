/*
 * Hosts two tabs of sent map reports, events and errors, under a toolbar whose back arrow closes
 * the activity. onCreate exits at once when the SDK is not initialized. Otherwise it inflates the
 * layout, installs the toolbar as the action bar, fills a ViewPager with the two report fragments
 * and binds the TabLayout to that pager. The activity also closes itself whenever the UI mode
 * changes to in-car.
 */
package com.valsaren.android.regular.map_reports.sent_reports;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentanex.android.navmiiviews.controllers.FragmentPageAdapter;
import com.rentanex.android.navmiiviews.controllers.StatusBarUtils;
import com.valsaren.android.R;
import com.valsaren.android.UIMode;
import com.valsaren.android.base.BaseValsarenActivity;
import com.valsaren.android.base.common.UiModeManager;

public class MapReportsListActivity extends BaseValsarenActivity
{
    public static final String REPORT_TYPE = "reportType";
    public static final int EVENT = 0, ERROR = 1;
    public static final String REPORT_INDEX = "reportId";

    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        if ( !isSdkInitialized( ) )
        {
            finish( );
            // finish alone does not stop onCreate, so the return is what keeps the view setup from
            // running.
            return;
        }

        setContentView( R.layout.activity_map_reports_list );
        final Toolbar toolbar = findViewById( R.id.toolbar );
        final TabLayout tabLayout = findViewById( R.id.tabs );
        final ViewPager viewPager = findViewById( R.id.viewpager );
        setSupportActionBar( toolbar );

        toolbar.setNavigationOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( final View v )
            {
                finish( );
            }
        } );
        StatusBarUtils.addStatusBarPadding( toolbar );
        // The action bar could be absent, so the title and home settings are applied only when
        // there is one.
        if ( null != getSupportActionBar( ) )
        {
            getSupportActionBar( ).setDisplayHomeAsUpEnabled( true );
            getSupportActionBar( ).setDisplayShowHomeEnabled( true );
            getSupportActionBar( ).setTitle( R.string.MapReportsListDialog_MyReports );
        }
        setupViewPager( viewPager );
        // The tabs are built from the pager's adapter, so this call has to come after
        // setupViewPager has set that adapter.
        tabLayout.setupWithViewPager( viewPager );
    }

    private void setupViewPager( final ViewPager viewPager )
    {
        final FragmentPageAdapter<Fragment> adapter = new FragmentPageAdapter<>( getSupportFragmentManager( ) );
        // Pages follow insertion order: page 0 is events and page 1 is errors, the same numbers as
        // EVENT and ERROR.
        adapter.addFragment( SentMapEventsFragment.newInstance( ), getString( R.string.MapReportsListDialog_MapReportsButton ) );
        adapter.addFragment( SentMapErrorsFragment.newInstance( ), getString( R.string.MapReportsListDialog_MapErrorsButton ) );
        viewPager.setAdapter( adapter );
    }

    @Override
    protected void onChangeUiMode( UIMode uiMode )
    {
        super.onChangeUiMode( uiMode );
        // The check reads the current mode from the UiModeManager singleton, not from the uiMode
        // argument.
        boolean inCar = UiModeManager.getInstance( ).getUiMode( ) == UIMode.InCar;
        if ( inCar )
        {
            finish( );
        }
    }
}

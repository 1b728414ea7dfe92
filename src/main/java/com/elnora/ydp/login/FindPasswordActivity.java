/*
 * Runs the password-recovery flow as a two-page pager: page 0 verifies the phone and page 1 sets a
 * new password. A factory given to MainFragmentPagerAdapter creates each page by position.
 * mViewPager is filled by the view binding class and must be set before init runs. init gives the
 * pager a white background and wires the adapter, and pages then switch through setCurrentItem.
 */
package com.elnora.ydp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.soldevel.common.mvp.MvpPresenter;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.AppFragment;
import com.elnora.ydp.R;
import com.elnora.ydp.adapter.MainFragmentPagerAdapter;

public class FindPasswordActivity extends AppActivity {

    /**
     * Size of the fragment array, which must match the positions handled in the factory's switch.
     */
    private static final int FRAGEMNT_SIZE = 2;

    public static void start(Context context) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts through the Fragment, using its context to build the Intent.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), FindPasswordActivity.class);
        fragment.startActivity(intent);
    }

    ViewPager mViewPager;
    private AppFragment[] mAppFragments;
    private MainFragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the window background before super.onCreate stops the window drawing its own
        // background; the pager is given white in init.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected MvpPresenter initPresenter() {
        // No presenter is used by this activity.
        return null;
    }

    @Override
    protected boolean isShowActionBar() {
        return true;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mViewPager.setBackgroundResource(R.color.common_color_white);
        initFragment();
    }

    private void initFragment() {
        // The array starts empty and is handed to the adapter together with the factory that
        // builds each page by position.
        mAppFragments = new AppFragment[FRAGEMNT_SIZE];
        mPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), mAppFragments, new MainFragmentPagerAdapter.FragmentFactory() {
            @Override
            public AppFragment newFragment(int position) {
                AppFragment appFragment = null;
                switch (position) {
                    case 0:
                        appFragment = VerifyPhoneFragment.newInstance();
                        break;
                    case 1:
                        appFragment = SetupPasswordFragment.newInstance();
                        break;
                }
                // Any position other than 0 or 1 yields null.
                return appFragment;
            }
        });
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Does nothing when the pager is not bound.
     */
    public void setCurrentItem(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }
}

/*
 * Hosts the main tabs: a ViewPager paired with a bottom navigation bar whose titles come from the
 * hosting MainActivity's menu module. init reads that list once. initView renames the menu items
 * to match, and initFragment creates the pager adapter, with this fragment as the factory that
 * builds page 0 as a HomeFragment and pages 1 to 3 as web pages. Bar taps move the pager, and each
 * page change lazy-loads the selected page and reports its title and index to a static listener.
 * The refresh methods forward to the home page, and a static HybridPlugin flag checked in onResume
 * requests reloads on later selections.
 */
package com.elnora.ydp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.ConfigResult;
import com.elnora.ydp.adapter.MainFragmentPagerAdapter;
import com.elnora.ydp.home.HomeFragment;
import com.elnora.ydp.web.YdpWebFragment;
import com.elnora.ydp.web.interaction.HybridPlugin;

import java.util.List;

public class MainFragment extends AppFragment implements ViewPager.OnPageChangeListener,
        BottomNavigationView.OnNavigationItemSelectedListener, MainFragmentPagerAdapter.FragmentFactory {
    ViewPager mViewPager;
    BottomNavigationView mBottomNavigationView;

    /**
     * Set only when the host is a MainActivity; otherwise init finds no menu data and builds
     * nothing.
     */
    private MainActivity mActivity;
    private MainFragmentPagerAdapter mPagerAdapter;
    /**
     * Zero-based index of the selected page.
     */
    private int mCurPos;//start from 0
    private int menuId;

    /**
     * Sized to the menu data in initFragment and handed to the pager adapter together with this
     * fragment as factory.
     */
    private AppFragment[] mAppFragments;
    private static final String TAG = "MainFragment";
    private List<ConfigResult.ModulesBean.ListBean> menuData;
    /**
     * Static, so it is shared by every instance, and each newInstance call replaces it for all of
     * them.
     */
    private static OnNavigationItemSelectedListener mOnNavigationItemSelectedListener;
    /**
     * Set in onResume after a return from the account assistant. While true, each selected page is
     * loaded with refresh requested until every page reports its flag.
     */
    private boolean isRefresh;

    /**
     * The listener is not stored in the arguments bundle, so it lives only in the static field.
     */
    public static MainFragment newInstance(OnNavigationItemSelectedListener listener) {
        mOnNavigationItemSelectedListener = listener;
        Bundle bundle = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity)
            mActivity = (MainActivity) context;
    }

    @Override
    protected void init() {
        // Menu data comes from the host activity; with no module or no list, the pager and bar
        // stay empty.
        if (mActivity != null) {
            ConfigResult.ModulesBean module = mActivity.getMenuModule();
            if (module != null) {
                menuData = module.getList();
            }
        }
        if (menuData != null) {
            initView();
            initFragment();
        }
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is consumed here: it is cleared at once and turned into isRefresh for
        // this fragment.
        if (HybridPlugin.isFromAccountAssistant) {

            CommonLogger.d(TAG, "onResume: getOrganization");

            HybridPlugin.isFromAccountAssistant = false;
            isRefresh = true;
        }
    }

    private void initFragment() {
        mAppFragments = new AppFragment[menuData.size()];
        mPagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), mAppFragments, this);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit equal to the page count keeps every created page alive, so switching tabs does
        // not recreate fragments.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
    }

    private void initView() {
        mViewPager.addOnPageChangeListener(this);
        menuId = R.menu.menu_store;
        // The bar always starts from the same menu, and only item titles are replaced by position.
        // menuData must not have more entries than the menu has items, or getItem(i) goes out of
        // range.
        mBottomNavigationView.inflateMenu(R.menu.menu_store);
        Menu menu = mBottomNavigationView.getMenu();
        int size = menuData.size();
        for (int i = 0; i < size; i++) {
            ConfigResult.ModulesBean.ListBean listBean = menuData.get(i);
            String name = listBean.getName();
            MenuItem item = menu.getItem(i);
            item.setTitle(name);
        }
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Reports the first entry as selected at start-up, which needs menuData to be non-empty.
        if (mOnNavigationItemSelectedListener != null) {
            mOnNavigationItemSelectedListener.onNavigationItemSelected(menuData.get(0).getName(), 0);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        CommonLogger.d(TAG, "onPageSelected: i=" + i);
        mCurPos = i;
        AppFragment currentFragment = mAppFragments[i];
        // While a refresh is pending, flag ends true only if every page's getFlag is true: it
        // starts from page 0's value, and any false page keeps it false from then on. For example,
        // flags true, false, true give false, so isRefresh stays set. With all true, isRefresh is
        // cleared and every flag is reset to false.
        if (isRefresh) {
            boolean flag = false;
            for (int j = 0, length = mAppFragments.length; j < length; j++) {
                AppFragment mAppFragment = mAppFragments[j];
                boolean f = mAppFragment.getFlag();
                if (j == 0) {
                    flag = f;
                } else if (flag && f) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
            if (flag) {
                isRefresh = false;
                for (AppFragment iterator : mAppFragments) {
                    iterator.setFlag(false);
                }
            }
        }

        // The selected page gets the current isRefresh, so the selection that clears it passes
        // false.
        currentFragment.lazyLoad(isRefresh);
        if (mOnNavigationItemSelectedListener != null) {
            mOnNavigationItemSelectedListener.onNavigationItemSelected(menuData.get(i).getName(), i);
        }
    }

    /**
     * Returns the page at position only if it exists and is a YdpWebFragment; out-of-range, not
     * yet created or home pages give null.
     */
    public YdpWebFragment getWebFragment(int position) {
        boolean web = mAppFragments != null && position >= 0 && position < mAppFragments.length
                && mAppFragments[position] instanceof YdpWebFragment;
        return web ? (YdpWebFragment) mAppFragments[position] : null;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Maps a menu item id to a pager index, with the enquiry and forms items both mapping to 1.
     * setCurrentItem fires onPageSelected when the index changes. Returning false for unknown ids
     * tells the bar not to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int index = -1;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.home_worktable:
                CommonLogger.d(TAG, "onNavigationItemSelected: index = 0");
                item.setChecked(true);
                index = 0;
                mViewPager.setCurrentItem(index);
                break;
            case R.id.home_enquiry:
            case R.id.home_forms:
                CommonLogger.d(TAG, "onNavigationItemSelected: index = 1");
                item.setChecked(true);
                index = 1;
                mViewPager.setCurrentItem(index);
                break;
            case R.id.home_goods:
                CommonLogger.d(TAG, "onNavigationItemSelected: index = 2");
                item.setChecked(true);
                index = 2;
                mViewPager.setCurrentItem(index);
                break;
            case R.id.home_mine:
                CommonLogger.d(TAG, "onNavigationItemSelected: index = 3");
                item.setChecked(true);
                index = 3;
                mViewPager.setCurrentItem(index);
                break;
        }
        return (index != -1);
    }

    @Override
    public AppFragment newFragment(int position) {
        CommonLogger.e(TAG, "newFragment: pos=" + position);
        MenuItem menuItem = mBottomNavigationView.getMenu().getItem(position);
        String title = (String) menuItem.getTitle();
        String link = "https://mobile-portal01.example/api/";
        // Keeps only the first 31 characters of link. Pages 1 to 3 build their address as this
        // prefix plus "/manage" plus the entry's own link.
        String substring = link.substring(0, 31);
        // Positions outside 0 to 3 return null.
        AppFragment fragment = null;
        switch (position) {
            case 0:
                fragment = HomeFragment.newInstance(position, title);
                break;
            case 1:
                ConfigResult.ModulesBean.ListBean listBean = menuData.get(position);
                link = null;
                if (listBean != null) {
                    link = listBean.getLink();
                }
                // A missing link only shows a toast; the web page is still created with the
                // concatenated address.
                if (TextUtils.isEmpty(link))
                    ToastUtil.toast("link为null");

                fragment = YdpWebFragment.newInstance(position, title,substring +"/manage"+ link);
                break;
            case 2:
                listBean = menuData.get(position);
                link = null;
                if (listBean != null) {
                    link = listBean.getLink();
                }
                if (TextUtils.isEmpty(link))
                    ToastUtil.toast("link为null");
                fragment =  YdpWebFragment.newInstance(position, title,substring + "/manage"+ link);
                break;
            case 3:
                link = null;
                listBean = menuData.get(position);
                if (listBean != null) {
                    link = listBean.getLink();
                }
                if (TextUtils.isEmpty(link))
                    ToastUtil.toast("link为null");

                fragment = YdpWebFragment.newInstance(position, title,substring + "/manage"+ link);
                break;
        }
        return fragment;

    }

    /**
     * Each refresh method forwards to page 0 only if it exists and is a HomeFragment. Before
     * initFragment, or while page 0 is not yet created, the call does nothing.
     */
    public void refreshPerformance(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshPerformance(date, random);
            }
        }
    }

    public void refreshNoticeList(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshNoticeList(date, random);
            }
        }
    }

    public void refreshTodoList(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshTodoList(date, random);
            }
        }
    }

    /**
     * 快捷工具
     */
    public void refreshToolsList(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshToolsList(date, random);
            }
        }
    }

    public void refreshLineReport(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshLineReport(date, random);
            }
        }
    }

    public void refreshGridReport(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshGridReport(date, random);
            }
        }
    }

    public void refreshPieReport(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshPieReport(date, random);
            }
        }
    }

    public void refreshListReport(String date, boolean random) {
        if (mAppFragments != null && mAppFragments.length > 0) {
            AppFragment mAppFragment = mAppFragments[0];
            if (mAppFragment instanceof HomeFragment) {
                ((HomeFragment) mAppFragment).refreshListReport(date, random);
            }
        }
    }

    /**
     * Receives the title and zero-based index of the page that became selected, including index 0
     * at start-up.
     */
    public interface OnNavigationItemSelectedListener {
        void onNavigationItemSelected(String title, int position);
    }
}

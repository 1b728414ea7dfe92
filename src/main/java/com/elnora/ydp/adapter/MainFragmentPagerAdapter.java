/*
 * Supplies pager pages from an array of fragments. A missing page is created on first request
 * through the given factory and stored back into the same array the caller passed in. The page
 * count is the array length, so the array size fixes the number of pages even while some slots are
 * still null.
 */
package com.elnora.ydp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnora.ydp.AppFragment;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private AppFragment[] fragments;
    private FragmentFactory fragmentFactory;
    public MainFragmentPagerAdapter(FragmentManager fm,
                                    AppFragment[] fragments,
                                    FragmentFactory fragmentFactory) {
        super(fm);
        this.fragments = fragments;
        this.fragmentFactory = fragmentFactory;
    }


    @Override
    public Fragment getItem(int position) {
        if(this.fragments !=null){
            AppFragment fragment = fragments[position];
            if(fragment ==null&&fragmentFactory!=null){
                fragment = fragmentFactory.newFragment(position);
                // Writing into the shared array caches the fragment, so the factory runs at most
                // once per filled slot.
                this.fragments[position] = fragment;
            }
            return fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
    public interface FragmentFactory{
        AppFragment newFragment(int position);
    }
}

/*
 * Feeds a ViewPager from two parallel lists that only addFragment fills, so they stay the same
 * length: position n gives the nth fragment and the nth title, and the page count is the fragment
 * count.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments and tab titles added in order.
 */
public class CustomViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public CustomViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        this.mFragmentList.add(fragment);
        this.mFragmentTitleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions follow the order of the addFragment calls, and a position past the end throws
        // IndexOutOfBoundsException.
        return this.mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return this.mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.mFragmentTitleList.get(position);
    }
}

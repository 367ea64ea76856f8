/*
 * Supplies the two pager pages, a FacebookFragment at position 0 and a DownloadsFragment at
 * position 1, and any other position gives null.
 */
package com.cyrodor.new_.fast.hd.quick.fbvideodownloader;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, and
     * getCount keeps the index at 0 or 1.
     */
    @Override
    public Fragment getItem(int num) {
        Fragment fragment = null;
        switch (num) {
            case 0:
                fragment = new FacebookFragment();
                break;
            case 1:
                fragment = new DownloadsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}

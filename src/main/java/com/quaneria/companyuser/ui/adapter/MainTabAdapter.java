/*
 * Supplies the main screen's tab pages from a map of prebuilt fragments keyed by screen mode, with
 * positions 0, 1 and 2 fixed to ORDER_LIST, NOTICE_LIST and ORDER_MENU.
 */
package com.quaneria.companyuser.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.base.BaseFragment;

import java.util.HashMap;

public class MainTabAdapter extends FragmentStatePagerAdapter {

    int count;
    HashMap<MainActivity.SCREEN_MODE, BaseFragment> screens = null;

    public MainTabAdapter(FragmentManager fm, HashMap<MainActivity.SCREEN_MODE, BaseFragment> screens) {
        super(fm);
        // The page count is taken once from the map's size, so entries added to the map later do
        // not change it.
        count = screens.size();
        this.screens = screens;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return screens.get(MainActivity.SCREEN_MODE.ORDER_LIST);
            case 1:
                return screens.get(MainActivity.SCREEN_MODE.NOTICE_LIST);
            case 2:
                return screens.get(MainActivity.SCREEN_MODE.ORDER_MENU);
            // Any other position returns the NONE fragment, or null if the map holds no entry for
            // NONE.
            default:
                return screens.get(MainActivity.SCREEN_MODE.NONE);
        }
    }
}

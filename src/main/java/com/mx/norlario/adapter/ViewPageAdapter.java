/*
 * Supplies a fixed list of fragments to a ViewPager and remembers which one the pager last made
 * primary. Callers read that through getCurrentFragment.
 */
package com.mx.norlario.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mx.norlario.base.BaseFragment;

import java.util.ArrayList;

public class ViewPageAdapter extends FragmentStatePagerAdapter {

    ArrayList<BaseFragment> fragments;
    FragmentManager fm;
    BaseFragment currentFragment;

    public ViewPageAdapter(ArrayList<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        this.fm=fm;
        this.fragments = fragments;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the fragment the pager just made current. getCurrentFragment returns null until
        // the pager first calls this.
        currentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public BaseFragment getCurrentFragment(){
        return currentFragment;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the instance held in the list; the adapter creates no new fragment.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so a changed
        // list is always shown.
        return POSITION_NONE;
    }
}

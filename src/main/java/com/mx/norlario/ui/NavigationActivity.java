/*
 * First-run intro screen. A ViewPager pages through FragmentOne and FragmentTwo, and the go button
 * is visible only while the last page is selected. Tapping the button writes false under
 * Constant.NAVIGATION_KEY in MMKV and hands off to LoginActivity through jumpTo_finish.
 */
package com.mx.norlario.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mx.norlario.Constant;
import com.mx.norlario.R;
import com.mx.norlario.adapter.ViewPageAdapter;
import com.mx.norlario.base.BaseActivity;
import com.mx.norlario.base.BaseFragment;
import com.mx.norlario.ui.fragment.NavigationFragment.FragmentOne;
import com.mx.norlario.ui.fragment.NavigationFragment.FragmentTwo;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class NavigationActivity extends BaseActivity {

    private ArrayList<BaseFragment> aList;
    private ViewPager nav_viewpager;
    private TextView navigation_go;
    private ObjectAnimator objectAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        nav_viewpager = findViewById(R.id.navigation_viewpager);
        navigation_go = findViewById(R.id.navigation_go);
        navigation_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, so NAVIGATION_KEY already reads false by the
                // time LoginActivity opens.
                MMKV.defaultMMKV().putBoolean(Constant.NAVIGATION_KEY, false);
                jumpTo_finish(NavigationActivity.this,LoginActivity.class);
            }
        });

        // Order in this list is display order, and the last entry is the page that shows the go
        // button.
        aList = new ArrayList<BaseFragment>();
        aList.add(new FragmentOne());
        aList.add(new FragmentTwo());
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(aList, getSupportFragmentManager());
        nav_viewpager.setAdapter(viewPageAdapter);
        nav_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager does not call onPageSelected for the starting page, so until the first
                // swipe the button's visibility comes from the layout. With two pages, selecting
                // position 1 shows the button and returning to position 0 hides it again.
                if (position==aList.size()-1){
                    navigation_go.setVisibility(View.VISIBLE);
                }else {
                    navigation_go.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}

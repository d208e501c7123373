/*
 * Builds a row of dot ImageViews, one per page, inside the given LinearLayout and, as a ViewPager
 * page-change listener, highlights the dot of the selected page. The first dot starts selected; on
 * each page change every dot's background is reset to selected or unselected.
 */
package com.mx.norlario.helper;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mx.norlario.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator implements ViewPager.OnPageChangeListener {
	private List<ImageView> mImgList;
	private int mPageCount;
	private int img_select;
	private int img_unSelect;

	public PageIndicator(Context context, LinearLayout linearLayout, int pageCount) {
		mPageCount = pageCount;
		mImgList = new ArrayList<>();
		img_select = R.drawable.indicator_select;
		img_unSelect = R.drawable.indicator_unselect;
		// 根据页数创建ImageView
		for (int i = 0; i < mPageCount; i++) {
			// 初始化小圆点的imageView控件
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Margins and the 25 by 25 size are raw pixels, not dp, so the dots appear smaller on
			// denser screens.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.height = 25;
			layoutParams.width = 25;
			if (i == 0) {
				// 默认选中第0个位置
				imageView.setBackgroundResource(img_select);
			} else {
				imageView.setBackgroundResource(img_unSelect);
			}
			// 添加布局组件到LinearLayout(这个布局相当于小圆点容器)内
			linearLayout.addView(imageView, layoutParams);
			// 往mImgList集合中添加imageView，方便对集合中存放的imageView进行操作
			mImgList.add(imageView);
		}
	}

	// 在onPageSelected中修改选中的小圆点的imageView
	@Override
	public void onPageSelected(int positon) {
		for (int i = 0; i < mPageCount; i++) {
			// Taking the position modulo the page count maps pager positions beyond the dot count
			// back onto the dots: with 3 dots, position 7 selects dot 1. With zero pages the loop
			// body never runs.
			if ((positon % mPageCount) == i) {
				// 选中
				mImgList.get(i).setBackgroundResource(img_select);
			} else {
				// 未选中
				mImgList.get(i).setBackgroundResource(img_unSelect);
			}
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}
}

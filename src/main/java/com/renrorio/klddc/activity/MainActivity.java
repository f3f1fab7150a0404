/*
 * Builds a five-tab bottom bar whose tabs host the home, goods, merchant, member and more
 * activities, each with an icon and label inflated from the tab_bottom layout. composeLayout
 * stores each icon view in imageList in the order the tabs are added, so list index n is tab n.
 * The starting tab comes from Constant.tableindex. On every later tab change, all icons are reset
 * to their tabbar2 drawables, the chosen tab gets its tabbar1 drawable, and the tab_top_select
 * marker slides under it, starting from the tab held in mCurSelectTabIndex.
 */
package com.renrorio.klddc.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.renrorio.klddc.R;
import com.renrorio.klddc.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/** 
 * tab bottom
 * 
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements OnTabChangeListener {

	private TabHost tabHost;
	int statusBarHeight;// 系统状态栏高度
	/**
	 * Filled only by composeLayout, one entry per addTab call; onTabChanged indexes 0 to 4, so it
	 * expects exactly the five tabs from init.
	 */
	public List<ImageView> imageList = new ArrayList<ImageView>();// 按钮图片集合

	/**
	 * Static, so it is shared by every instance; moveTopSelect reads it as the slide's start tab
	 * and then overwrites it with the target.
	 */
	public static int mCurSelectTabIndex = 0; // 默认tab

	private final int INIT_SELECT = 0;
	private final int DELAY_TIME = 500;

	/**
	 * Runs on the main thread; an INIT_SELECT message slides the marker to Constant.tableindex
	 * once the tab views have been laid out.
	 */
	@SuppressLint("HandlerLeak") private Handler initSelectTabHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_SELECT:
				moveTopSelect(Constant.tableindex);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	private void init() {
		tabHost = getTabHost();
		tabHost.setup();

		Intent menuIntent = new Intent(this, HomeActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("menu_tab")
				.setIndicator(
						composeLayout(R.drawable.home_tabbar1,
								R.string.tab_group)).setContent(menuIntent));

		Intent goodsIntent = new Intent(this, BuyGoodsActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("goods_tab")
				.setIndicator(
						composeLayout(R.drawable.goods_tabbar2,
								R.string.tab_goods)).setContent(goodsIntent));

		Intent productIntent = new Intent(this, MerchantActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("product_tab")
				.setIndicator(
						composeLayout(R.drawable.merchant_tabbar2,
								R.string.tab_merchant)).setContent(productIntent));

		Intent navigationIntent = new Intent(this, MyActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("navigation_tab")
				.setIndicator(
						composeLayout(R.drawable.my_tabbar2, R.string.tab_members))
				.setContent(navigationIntent));

		Intent moreIntent = new Intent(this, MoreActivity.class);
		tabHost.addTab(tabHost
				.newTabSpec("more_tab")
				.setIndicator(
						composeLayout(R.drawable.more_tabbar2,
								R.string.tab_more)).setContent(moreIntent));
		// Tab 0's indicator was built with home_tabbar1, the selected look, so for start index 1
		// the first two icons are swapped by hand here.
		tabHost.setBackgroundResource(R.drawable.bottom_tabbar);
		if (Constant.tableindex == 1) {
			Drawable topd = getResources().getDrawable(
					R.drawable.home_tabbar2);
			imageList.get(0).setImageDrawable(topd);
			Drawable topd2 = getResources().getDrawable(
					R.drawable.goods_tabbar1);
			imageList.get(1).setImageDrawable(topd2);

		}

		// The listener is attached only after this call, so choosing the start tab does not run
		// onTabChanged; the icon swap above and initCurSelectTab stand in for it.
		tabHost.setCurrentTab(Constant.tableindex);
		tabHost.setOnTabChangedListener(this);// 设置tab切换Listener
		initCurSelectTab();
	}

	/**
	 * 初始化第一个选中位置
	 */
	public void initCurSelectTab() {
		Message msg = new Message();
		msg.what = INIT_SELECT;
		// The marker position is computed from getLeft and getWidth, which stay zero until layout,
		// so the first slide runs after a 500 ms delay instead of directly from onCreate.
		initSelectTabHandle.sendMessageDelayed(msg, DELAY_TIME);
	}

	/**
	 * 
	 * 动画效果 Tab 选中下边的响应
	 */
	public void moveTopSelect(int selectIndex) {
		View topSelect = findViewById(R.id.tab_top_select);
		// Centres the marker on a tab: tab left + half the tab width − half the marker width. For
		// example, a tab at left 0 with width 200 and a 40-wide marker gives 0 + 100 − 20 = 80.
		int start = tabHost.getTabWidget().getChildAt(mCurSelectTabIndex)
				.getLeft()
				+ tabHost.getTabWidget().getChildAt(mCurSelectTabIndex)
						.getWidth() / 2 - topSelect.getWidth() / 2;
		int end = tabHost.getTabWidget().getChildAt(selectIndex).getLeft()
				+ tabHost.getTabWidget().getChildAt(selectIndex).getWidth() / 2
				- topSelect.getWidth() / 2;
		// The end x is made relative to the marker's own left, the start x is not; with the marker
		// at left 0, a move to a tab at left 400 with width 200 animates from 80 to 480.
		TranslateAnimation a = new TranslateAnimation(start, end
				- topSelect.getLeft(), 0, 0);
		a.setDuration(200);
		// Keeps the marker at the end position after the 200 ms slide, since the animation alone
		// does not move the view.
		a.setFillAfter(true);
		topSelect.bringToFront();
		topSelect.startAnimation(a);
		mCurSelectTabIndex = selectIndex;
	}

	public View composeLayout(int iconId, int labelId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.tab_bottom, null);

		ImageView img = (ImageView) v.findViewById(R.id.tab_img);
		TextView tv = (TextView) v.findViewById(R.id.tab_name);

		// Each call appends, so the order of composeLayout calls sets which tab each icon index
		// belongs to.
		imageList.add(img);
		img.setImageResource(iconId);
		tv.setText(labelId);
		return v;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Resets all five icons to the tabbar2 look before the matching branch gives one tab its
		// tabbar1 look; a tabId matching no branch leaves every icon reset and the marker where it
		// was.
		Drawable topd = getResources().getDrawable(
				R.drawable.home_tabbar2);
		imageList.get(0).setImageDrawable(topd);
		Drawable topd2 = getResources().getDrawable(
				R.drawable.goods_tabbar2);
		imageList.get(1).setImageDrawable(topd2);
		Drawable topd3 = getResources().getDrawable(
				R.drawable.merchant_tabbar2);
		imageList.get(2).setImageDrawable(topd3);
		Drawable topd4 = getResources().getDrawable(
				R.drawable.my_tabbar2);
		imageList.get(3).setImageDrawable(topd4);
		Drawable topd5 = getResources().getDrawable(
				R.drawable.more_tabbar2);
		imageList.get(4).setImageDrawable(topd5);

		if (tabId.equalsIgnoreCase("menu_tab")) {
			Drawable topdown = getResources()
					.getDrawable(
							R.drawable.home_tabbar1);
			imageList.get(0).setImageDrawable(topdown);
			moveTopSelect(0);
		} else if (tabId.equalsIgnoreCase("goods_tab")) {
			Drawable topdown = getResources()
					.getDrawable(
							R.drawable.goods_tabbar1);
			imageList.get(1).setImageDrawable(topdown);
			moveTopSelect(1);
		} else if (tabId.equalsIgnoreCase("product_tab")) {
			Drawable topdown = getResources()
					.getDrawable(
							R.drawable.merchant_tabbar1);
			imageList.get(2).setImageDrawable(topdown);
			moveTopSelect(2);
		} else if (tabId.equalsIgnoreCase("navigation_tab")) {
			Drawable topdown = getResources()
					.getDrawable(
							R.drawable.my_tabbar1);
			imageList.get(3).setImageDrawable(topdown);
			moveTopSelect(3);
		} else if (tabId.equalsIgnoreCase("more_tab")) {
			Drawable topdown = getResources()
					.getDrawable(
							R.drawable.more_tabbar1);
			imageList.get(4).setImageDrawable(topdown);
			moveTopSelect(4);
		}
	}

}

/*
 * Robolectric tests of the tab screen. Each of the five tabs must show its label, open its page
 * activity, switch to its selected icon and slide the indicator under itself. start() builds
 * MainActivity and lets the main looper run its start-up work. assertSelected then checks the
 * page, every icon and the indicator's final animation offset.
 */
package com.renrorio.klddc.activity;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renrorio.klddc.R;
import com.renrorio.klddc.constant.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Position i in PAGES, LABELS, SELECTED and UNSELECTED describes tab i, counting from the
	 * left.
	 */
	static final Class<?>[] PAGES = {HomeActivity.class, BuyGoodsActivity.class,
			MerchantActivity.class, MyActivity.class, MoreActivity.class};
	static final String[] LABELS = {"首页", "商品", "商家", "我的", "更多"};
	static final int[] SELECTED = {R.drawable.home_tabbar1, R.drawable.goods_tabbar1,
			R.drawable.merchant_tabbar1, R.drawable.my_tabbar1, R.drawable.more_tabbar1};
	static final int[] UNSELECTED = {R.drawable.home_tabbar2, R.drawable.goods_tabbar2,
			R.drawable.merchant_tabbar2, R.drawable.my_tabbar2, R.drawable.more_tabbar2};

	/**
	 * tableindex is static and outlives a test within the JVM, so it is restored to keep later
	 * tests opening on tab 0.
	 */
	@After
	public void reset() {
		Constant.tableindex = 0;
	}

	MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs posted work and 500 ms of the looper's clock before the views are inspected.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		return main;
	}

	/** The tab shows its page, only it has its selected icon and the indicator ends under it. */
	void assertSelected(MainActivity main, int tab) {
		assertEquals(PAGES[tab], main.getCurrentActivity().getClass());
		// Compares the resource ids the drawables were created from, so only the chosen tab may
		// carry its selected image.
		for (int i = 0; i < 5; i++) {
			int icon = shadowOf(main.imageList.get(i).getDrawable()).getCreatedFromResId();
			assertEquals(i == tab ? SELECTED[i] : UNSELECTED[i], icon);
		}
		View tabView = main.getTabWidget().getChildTabViewAt(tab);
		View indicator = main.findViewById(R.id.tab_top_select);
		Animation slide = indicator.getAnimation();
		Transformation t = new Transformation();
		// Starting at 0 and sampling at 1000 ms reads the transform the slide ends on, provided it
		// lasts no longer than that.
		slide.initialize(0, 0, 0, 0);
		slide.setStartTime(0);
		slide.getTransformation(1000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// The indicator must end centred under the tab. For example, a tab left of 200, tab width
		// 100 and indicator width 40 give 200 + 50 - 20 = 230; the integer halves round down.
		assertEquals(tabView.getLeft() + tabView.getWidth() / 2 - indicator.getWidth() / 2,
				m[Matrix.MTRANS_X], 0);
	}

	@Test
	public void tapOnATabShowsItsPageIconAndIndicator() {
		MainActivity main = start();
		TabWidget tabs = main.getTabWidget();
		// Going right to left makes every click change the selection, including the last one on
		// tab 0, which starts out selected.
		for (int i = 4; i >= 0; i--) {
			assertEquals(LABELS[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_name)).getText());
			tabs.getChildTabViewAt(i).performClick();
			// Lets the tab switch and its posted work finish before the check.
			shadowOf(getMainLooper()).idle();
			assertSelected(main, i);
		}
	}

	@Test
	public void tableindexOneOpensOnTheGoodsTab() {
		// Set before start so MainActivity reads it while opening.
		Constant.tableindex = 1;
		assertSelected(start(), 1);
	}
}

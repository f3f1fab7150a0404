package com.renrorio.klddc;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shop.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: mvn -q test -Dtest=StartApp [-Dtab=N] [-Duid=ID]. Robolectric hosts the
 * app: with the shop's server stand-in running and uid (1001 unless given) stored as the logged-in
 * user, it launches the manifest's launcher activity as the launcher would, taps tab N if given,
 * and prints what the window shows: the tab labels, then the texts of the page on show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShopServer.start(app.getString(R.string.ip));
		app.getSharedPreferences("user", 0).edit().putString("id", System.getProperty("uid", "1001")).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		TabActivity main = (TabActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		if (System.getProperty("tab") != null) {
			main.getTabWidget().getChildTabViewAt(Integer.parseInt(System.getProperty("tab"))).performClick();
		}
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("== tabs ==");
		print(main.getTabWidget());
		System.out.println("== " + main.getCurrentActivity().getClass().getSimpleName() + " ==");
		print(main.getCurrentActivity().getWindow().getDecorView());
	}

	static void print(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}

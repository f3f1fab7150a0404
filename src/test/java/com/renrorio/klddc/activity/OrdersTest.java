/*
 * End-to-end tests of the orders page. Before each test the shop server is started with its data
 * reloaded and user 1001 is stored as logged in. MainActivity then opens on tab 3, and the test
 * waits for three order rows. Network work runs on pool threads while Robolectric's main looper is
 * paused, so waitFor alternates idling the looper with real sleeps until a condition holds. The
 * helpers reach rows and nested item lists by position, read texts, pictures and visibility, and
 * confirm dialogs. Each test drives one flow (pay, delete, open, confirm receipt or comment) and
 * checks the toasts, the list and the server's later answers.
 */
package com.renrorio.klddc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renrorio.klddc.R;
import com.renrorio.klddc.adapter.OrderAdapter;
import com.renrorio.klddc.beans.Order;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab of MainActivity, with the shop's server stand-in holding user 1001's orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	MainActivity main;
	/**
	 * Reassigned when a test builds its own MyActivity or OrderInfoActivity, after which the
	 * helpers read that page.
	 */
	MyActivity my;

	@Before
	public void openMyTab() throws Exception {
		// Each start reloads orders.json, so deletions, receipts and comments in one test do not
		// carry into the next.
		ShopServer.start(RuntimeEnvironment.getApplication().getString(R.string.ip));
		login("1001");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabWidget().getChildTabViewAt(3).performClick();
		my = (MyActivity) main.getCurrentActivity();
		// Waits for laid-out child rows and not just adapter data, so the row helpers find views.
		waitFor(() -> my.listView.getChildCount() == 3);
	}

	@After
	public void unpaid() {
		// PayTask keeps static state; clearing it stops a paid answer or a recorded order leaking
		// into the next test.
		PayTask.answerPaid(false);
		PayTask.lastOrder = null;
	}

	static void login(String uid) {
		// Writes the preference SharePerfenceUtil reads, so the next request carries this uid;
		// commit writes synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("id", uid).commit();
	}

	/**
	 * Up to 500 rounds. Each round advances the main looper 20 ms to run what pool threads posted,
	 * then sleeps 20 ms of real time so they can progress. The test fails after about 10 s.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	static void waitForToast(String text) throws InterruptedException {
		// Passes as soon as the latest toast has this text, so each wait in a sequence has to
		// target a text not already showing.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Child index equals adapter position only while every row is on screen, as all orders here
	 * are.
	 */
	View row(int order) {
		return my.listView.getChildAt(order);
	}

	/**
	 * Each order row nests its items in the list with id order_listView.
	 */
	View item(int order, int item) {
		return ((ListView) row(order).findViewById(R.id.order_listView)).getChildAt(item);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static Drawable picture(View item) {
		return ((ImageView) item.findViewById(R.id.goods_image_view_id)).getDrawable();
	}

	static boolean shown(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void confirm() {
		// Presses the positive button of the newest AlertDialog, the confirm step that delete and
		// receipt ask for.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void showsTheUsersOrdersAndTheirItems() throws Exception {
		assertEquals("鲜果小铺", text(row(0), R.id.item_name));
		assertEquals("35.00", text(row(0), R.id.totalPrice));
		assertEquals("订单号:20261201001", text(row(0), R.id.order_number));
		assertEquals("(运费: ￥5)", text(row(0), R.id.show_postage));
		assertEquals("去支付", text(row(0), R.id.text_pay));
		// Postage and the pay control are hidden, not just left empty, on orders that do not need
		// them.
		assertFalse(shown(row(1), R.id.show_postage));
		assertFalse(shown(row(1), R.id.pay));
		assertFalse(shown(row(2), R.id.show_postage));
		assertEquals(2, ((ListView) row(0).findViewById(R.id.order_listView)).getChildCount());
		assertEquals("苹果", text(item(0, 0), R.id.goods_name));
		assertEquals("x2", text(item(0, 0), R.id.goods_count));
		assertEquals("10.00", text(item(0, 0), R.id.goods_price));
		// An unpaid order's item offers neither receipt nor comment.
		assertFalse(shown(item(0, 0), R.id.go_comment));
		assertEquals(R.drawable.nopicture, shadowOf(picture(item(0, 1))).getCreatedFromResId());
		// The picture loads asynchronously from the server, so the test waits until a bitmap
		// replaces the placeholder.
		waitFor(() -> picture(item(0, 0)) instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) picture(item(0, 0))).getBitmap().getWidth());
		// The go_comment text follows the item's state: confirm receipt, then go comment, then
		// commented.
		assertEquals("确认收货", text(item(1, 0), R.id.go_comment));
		assertEquals("已评论", text(item(2, 0), R.id.go_comment));
		assertEquals("去评论", text(item(2, 1), R.id.go_comment));
	}

	@Test
	public void payHandsTheOrderToAlipayAndShowsItsAnswer() throws Exception {
		ListAdapter orders = my.listView.getAdapter();
		// Renders order 0 into a view first built for order 1, whose pay button is hidden, so
		// getView must reset visibility on reuse.
		View paidRowReused = orders.getView(0, orders.getView(1, null, my.listView), my.listView);
		assertTrue(shown(paidRowReused, R.id.pay));
		paidRowReused.findViewById(R.id.pay).performClick();
		waitForToast("支付失败");
		// PayTask answers unpaid by default, so the first tap fails; the recorded order string
		// carries row 0's number, shop name and total.
		assertEquals("out_trade_no=\"20261201001\"&subject=\"鲜果小铺\"&total_fee=\"35.00\"", PayTask.lastOrder);
		PayTask.answerPaid(true);
		row(0).findViewById(R.id.pay).performClick();
		waitForToast("支付成功");
	}

	@Test
	public void anOrderWithoutNumberIsNeitherPaidNorDeleted() throws Exception {
		List<Order> orders = new ArrayList<Order>();
		// Only pay is set, so orderNum and every other field read as empty strings.
		orders.add(new Order(new JSONObject("{\"pay\":\"2\"}")));
		my.listView.setAdapter(new OrderAdapter(my, orders));
		waitFor(() -> my.listView.getChildCount() == 1);
		// The pay tap is refused with the order-info error before anything reaches PayTask, as the
		// null lastOrder later confirms.
		row(0).findViewById(R.id.pay).performClick();
		waitForToast("订单信息有误");
		row(0).findViewById(R.id.order_deleted).performClick();
		// Deleting still asks for confirmation, then ends in the network-failure toast, and the
		// local list keeps its one order.
		confirm();
		waitForToast("这网络真不给力");
		assertNull(PayTask.lastOrder);
		assertEquals(1, orders.size());
	}

	@Test
	public void deleteRemovesTheOrderHereAndOnTheServer() throws Exception {
		row(1).findViewById(R.id.order_deleted).performClick();
		// The negative button cancels; the second tap works only because the row is still there.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		row(1).findViewById(R.id.order_deleted).performClick();
		confirm();
		waitForToast("删除成功");
		// Three rows become two locally; the fresh MyActivity below proves the server dropped the
		// order too, leaving the former third row second.
		assertEquals(2, my.listView.getAdapter().getCount());
		my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor(() -> my.listView.getChildCount() == 2 && "花花世界".equals(text(row(1), R.id.item_name)));
	}

	@Test
	public void refusedDeleteKeepsTheOrderAndDelDialogDeletes() throws Exception {
		// As another user, the server matches none of 1001's orders and answers result 2, so the
		// row stays.
		login("1002");
		row(0).findViewById(R.id.order_deleted).performClick();
		confirm();
		waitForToast("删除失败");
		assertEquals(3, my.listView.getAdapter().getCount());
		login("1001");
		((OrderAdapter) my.listView.getAdapter()).delDialog(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_sure).performClick();
		waitForToast("删除成功");
		assertEquals(2, my.listView.getAdapter().getCount());
	}

	@Test
	public void tappingAnItemOpensItsOrder() throws Exception {
		ListView items = (ListView) row(1).findViewById(R.id.order_listView);
		// Tapping an item starts the detail screen with that order's id as an extra; row 1 holds
		// order id 2.
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent intent = shadowOf(my).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("orderId"));
		// Built from that intent, it loads only the matching order through the orderInfo path.
		my = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
		waitFor(() -> my.listView.getChildCount() == 1);
		assertEquals("老王烧烤", text(row(0), R.id.item_name));
		assertEquals("羊肉串", text(item(0, 0), R.id.goods_name));
	}

	@Test
	public void confirmReceiptThenTheItemAsksForAComment() throws Exception {
		View receipt = item(1, 0).findViewById(R.id.go_comment);
		receipt.performClick();
		confirm();
		waitForToast("确认成功");
		// A second confirmation reaches the server again, which answers 0 for an order already
		// marked used and gives the already-confirmed toast.
		receipt.performClick();
		confirm();
		waitForToast("您已经确认收货了");
		// After a reload the item offers the comment step.
		waitFor(() -> "去评论".equals(text(item(1, 0), R.id.go_comment)));
	}

	@Test
	public void commentIsSentAndTheItemThenReadsCommented() throws Exception {
		item(2, 1).findViewById(R.id.go_comment).performClick();
		Intent intent = shadowOf(my).getNextStartedActivity();
		assertEquals(SendCommentActivity.class.getName(), intent.getComponent().getClassName());
		SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class,
				new Intent(intent).putExtra("gid", "99")).setup().get();
		send.findViewById(R.id.send_comment).performClick();
		waitForToast("评论失败");
		assertFalse(send.isFinishing());
		// With the original extras the comment succeeds, and the screen finishes.
		send = Robolectric.buildActivity(SendCommentActivity.class, intent).setup().get();
		((EditText) send.findViewById(R.id.comment_text)).setText("很新鲜");
		send.findViewById(R.id.send_comment).performClick();
		waitForToast("评论成功");
		assertTrue(send.isFinishing());
		// The gain_success broadcast reloads the list; the item now reads commented and has no
		// click handler.
		waitFor(() -> "已评论".equals(text(item(2, 1), R.id.go_comment)));
		assertFalse(item(2, 1).findViewById(R.id.go_comment).hasOnClickListeners());
	}
}

/*
 * Drives the push receiver, the message list, the notify table and the start-page image service
 * under Robolectric against the shared test server, then checks what each leaves in the database,
 * the views, the notifications and the started intents. reset runs before every test: it clears
 * the receiver's static helper, the current user and the screen density so no test sees another's
 * state, and it opens a new NotifyDBHelper. The insert helper seeds rows through that helper and
 * the assertions read rows back from it. push sends a broadcast and idles the main looper, so the
 * receiver has finished before the next assertion runs.
 */
package com.zalsavel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solmetia.app.AppConfig;
import com.zalsavel.ContentActivity;
import com.zalsavel.R;
import com.zalsavel.TestSupport;
import com.zalsavel.WebViewLocalDataActivity;
import com.zalsavel.WelcomeActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.Notice;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.house.FloorDetailActivity;
import com.zalsavel.house.MessageListActivity;
import com.zalsavel.service.DownloadStarImageService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** Messages, push received and opened, start-page image; the notify table and delHTMLTag rules. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private Application app;
	/**
	 * Opened in reset on the application context; it seeds rows and reads back what the activities
	 * and the receiver wrote.
	 */
	private NotifyDBHelper db;

	@BeforeClass
	public static void server() {
		// Fails the class before any test runs when TestSupport has no server.
		assertNotNull(TestSupport.SERVER);
	}

	@Before
	public void reset() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new process would start without these: the receiver's helper opened on an earlier
		// test's files, the user, and the paths AppConfig fixed for an earlier test's dirs.
		Field helper = MyReceiver.class.getDeclaredField("notifyDBHelper");
		// The field is private and static, so it must be made accessible, and set takes a null
		// target.
		helper.setAccessible(true);
		helper.set(null, null);
		AppContext.setUser(null);
		AppConfig.SCREEN_DENSITY = 0;
		db = new NotifyDBHelper(app);
	}

	private void insert(String title, String type, String content) {
		Notice n = new Notice();
		n.setTitle(title);
		n.setType(type);
		n.setBuildId("101");
		n.setContent(content);
		n.setDate(System.currentTimeMillis());
		// Every seeded row has build id 101 and the current time as its date; the assertion stops
		// the test at the row that failed to go in.
		assertTrue(db.insertNotify(n));
	}

	private void push(String action, String title, String extra) {
		Intent i = new Intent(action);
		i.putExtra(JPushInterface.EXTRA_MESSAGE, title);
		i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(i);
		// Idling runs the queued broadcast delivery on the main looper, so the receiver's work is
		// done when push returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Tests pass spjg "2" and then check how a push's type changes it: type 5 gives "3", type 4
	 * gives "1".
	 */
	private static ArhUser user(String spjg) {
		ArhUser u = new ArhUser();
		u.setId("40001");
		u.setSpjg(spjg);
		return u;
	}

	@Test
	public void messageListPagesOpensByTypeMarksReadAndDeletes() {
		// Rows come back newest first, so the list reads the ad row, the 楼盘消息 row, then 消息10 down
		// to 消息1.
		for (int i = 1; i <= 10; i++) {
			insert("消息" + i, "0", "");
		}
		insert("楼盘消息", "1", "");
		insert("广告消息", "3", "广告正文");
		MessageListActivity list = TestSupport.launch(MessageListActivity.class,
				new Intent(app, MessageListActivity.class)).get();
		PullToRefreshListView ptr = list.findViewById(R.id.pullToRefreshListViewMessage);
		ListView view = ptr.getRefreshableView();
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
		// The first page holds 10 rows: the two last-inserted rows, then 消息10 to 消息3.
		assertEquals(10, adapter.getWrappedAdapter().getCount());
		list.onPullUpToRefresh(ptr); // what the list calls when a pull up is let go
		// The second page adds 消息2 and 消息1, so 消息1 ends up at index 11.
		TestSupport.waitFor(() -> adapter.getWrappedAdapter().getCount() == 12);
		assertEquals("消息1", ((Notice) adapter.getWrappedAdapter().getItem(11)).getTitle());

		// Position 1 opens the ad, which is wrapped index 0, so one header row comes before the
		// data; the ad's content is passed as the page data.
		view.performItemClick(null, 1, 0);
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewLocalDataActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("广告正文", web.getStringExtra("data"));
		assertEquals("广告详情", web.getStringExtra("title"));
		// Position 2 is the type 1 row; it opens the floor detail with the row's build id and type
		// 2.
		view.performItemClick(null, 2, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(FloorDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("id"));
		assertEquals(2, detail.getIntExtra("type", 0));
		List<Notice> rows = db.getNotify(0, 20);
		// Opening a row marks it read, so only the two clicked rows change.
		assertTrue(rows.get(0).isReaded() && rows.get(1).isReaded() && !rows.get(2).isReaded());
		// 12 rows less the 2 opened leaves 10 unread.
		assertEquals(10, db.getNoReadNotifyCount());

		// Position 3 is wrapped index 2, 消息10; the confirm button in the dialog deletes it.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 3, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		rows = db.getNotify(0, 20);
		assertEquals(11, rows.size());
		// With 消息10 gone, 消息9 moves up to index 2.
		assertEquals("消息9", rows.get(2).getTitle());
		assertEquals(11, adapter.getWrappedAdapter().getCount());
	}

	@Test
	public void pushIsStoredStrippedBadgedNotifiedAndOpensMessages() {
		new TSF(app).setCity("全国");
		AppContext.setUser(user("2"));
		ContentActivity content = TestSupport.launch(ContentActivity.class, new Intent(app, ContentActivity.class)).get();
		TextView badge = content.findViewById(R.id.tv_no_read_notice_count);
		// No unread rows exist yet, so the badge starts hidden.
		assertEquals(View.GONE, badge.getVisibility());

		// A type 5 extra whose content carries tags and a script block.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "认证通过",
				"{\"type\":\"5\",\"content\":\"<p>您的<b>实名认证</b>已通过</p><script>go()</script>\"}");
		List<Notice> rows = db.getNotify(0, 10);
		assertEquals(1, rows.size());
		assertEquals("认证通过", rows.get(0).getTitle());
		// The stored content keeps only the text: the tags and the whole script block are dropped.
		assertEquals("您的实名认证已通过", rows.get(0).getContent());
		assertFalse(rows.get(0).isReaded());
		// The badge picks up the unread count without a relaunch.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// A type 5 push moves the user's spjg from "2" to "3".
		assertEquals("3", AppContext.getCurrentUser().getSpjg());
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		// The notification's text is the message title, and tapping it opens the message list.
		assertEquals("认证通过", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MessageListActivity.class.getName(),
				shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "没有附加数据", null); // nothing to store or show
		// The notify table and the notification count stay at one.
		assertEquals(1, db.getNotify(0, 10).size());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());

		// An opened notification with an empty extra brings up the message list over the content
		// screen, and that list shows the stored message.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{}");
		MessageListActivity list = TestSupport.startNext(content, MessageListActivity.class);
		assertTrue(TestSupport.texts(list.getWindow().getDecorView()).contains("认证通过"));
	}

	@Test
	public void pushOffStoresWithoutStatusBarNotice() {
		// With push off, the message is still stored and still changes the user; only the status
		// bar notice is left out.
		new TSF(app).setReceiverPush(false);
		AppContext.setUser(user("2"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "认证未通过", "{\"type\":\"4\",\"content\":\"请重新提交\"}");
		assertEquals(1, db.getNoReadNotifyCount());
		// A type 4 push sets spjg to "1".
		assertEquals("1", AppContext.getCurrentUser().getSpjg());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void notifyTablePagesNewestFirstAndKeepsReadStatePerRow() {
		for (int i = 1; i <= 23; i++) {
			// Row 7 gets a title with apostrophes, which must come back unchanged.
			insert(i == 7 ? "O'Neil's" : "n" + i, "0", "");
		}
		List<Notice> first = db.getNotify(0, 10);
		assertEquals(10, first.size());
		// Page 0 holds n23 down to n14, page 1 holds n13 to n4, and page 2 holds n3 to n1.
		assertEquals("n23", first.get(0).getTitle());
		assertEquals("n14", first.get(9).getTitle());
		List<Notice> last = db.getNotify(2, 10);
		assertEquals(3, last.size());
		// Index 6 of page 1 is 13 − 6 = row 7, the apostrophe title.
		assertEquals("O'Neil's", db.getNotify(1, 10).get(6).getTitle());
		assertTrue(db.getNotify(3, 10).isEmpty());

		// Marks n2, the middle row of the last page, so 23 − 1 = 22 rows stay unread.
		assertTrue(db.setNotifyIsReaded(last.get(1).getId()));
		assertEquals(22, db.getNoReadNotifyCount());
		last = db.getNotify(2, 10);
		assertTrue(last.get(1).isReaded() && !last.get(0).isReaded() && !last.get(2).isReaded());
		assertTrue(db.delNotifyById(last.get(1).getId()));
		// Deleting the row that was read leaves the unread count unchanged at 22.
		assertEquals(22, db.getNoReadNotifyCount());
		assertEquals(2, db.getNotify(2, 10).size());
	}

	@Test
	public void delHTMLTagDropsTagsScriptsAndStyles() {
		assertEquals("Hi", MyReceiver.delHTMLTag("<p>Hi<script>x()</script></p>"));
		// Tag names match in any case, style and script bodies go even across newlines, and the
		// result is trimmed; the space before the br tag is what stays between a and b.
		assertEquals("a b", MyReceiver.delHTMLTag(" <STYLE type=\"text/css\">p {\n color: red }</STYLE>a <br/>b\n"));
		// A '<' inside a script body does not end the removal early.
		assertEquals("ok", MyReceiver.delHTMLTag("<Script src=\"u\">\nif (a < b) {}\n</SCRIPT><a href=\"x\">ok</a>"));
		assertEquals("plain text", MyReceiver.delHTMLTag("plain text"));
	}

	@Test
	public void startImageIsDownloadedOncePerImageId() {
		ImageLoader loader = AppContext.getImageLoader(app);
		// Empty caches force the image to come from the server.
		loader.clearMemoryCache();
		loader.clearDiskCache();
		String image = "/fb-arh/upload/start1.png";
		// The server is shared, so hits are counted from a baseline.
		int before = TestSupport.SERVER.hits(image);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(0xff00897b, windowColour(welcome)); // none saved yet: the ic_welcome placeholder
		Intent start = shadowOf(welcome).getNextStartedService();
		assertEquals(DownloadStarImageService.class.getName(), start.getComponent().getClassName());
		Service first = Robolectric.buildService(DownloadStarImageService.class, start).create().startCommand(0, 1).get();
		TSF tsf = new TSF(app);
		// The service stores image id 11 once its download is done.
		TestSupport.waitFor(() -> tsf.getStartPageImageId() == 11);
		assertEquals(before + 1, TestSupport.SERVER.hits(image));
		assertTrue(new File(tsf.getStartPageImagePath()).length() > 0);
		assertTrue(shadowOf(first).isStoppedBySelf());
		// A new start screen shows the saved image in place of the placeholder.
		assertEquals(0xfffac850, windowColour(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));

		// This run has empty caches again but the same id is saved: the ad is asked for once more,
		// while the image must not be fetched again.
		loader.clearMemoryCache();
		loader.clearDiskCache();
		int asked = TestSupport.SERVER.hits("/fb-arh/m/startAdvertising.do");
		Service second = Robolectric.buildService(DownloadStarImageService.class, start).create().startCommand(0, 2).get();
		TestSupport.waitFor(() -> TestSupport.SERVER.hits("/fb-arh/m/startAdvertising.do") > asked);
		// Waits 1.5 s past the ask, so a late download would already show in the hit count.
		long settled = System.currentTimeMillis() + 1500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(before + 1, TestSupport.SERVER.hits(image));
		assertTrue(shadowOf(second).isStoppedBySelf());
	}

	/** The colour the start screen's window shows at its top left. */
	private static int windowColour(WelcomeActivity welcome) {
		// The cast holds only while the window background is a bitmap drawable.
		return ((BitmapDrawable) welcome.getWindow().getDecorView().getBackground()).getBitmap().getPixel(0, 0);
	}
}

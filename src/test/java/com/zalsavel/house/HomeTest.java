/*
 * Drives the main screen's home tab and the change-city screen under Robolectric, with answers
 * from the server replacement and a test location fed to LocationClient. Most tests store a city
 * through TSF, launch ContentActivity and wait for the row count that city's data gives, such as 8
 * for the whole-country value. They then tap views and read the extras of the next started intent.
 * rows() reads any list the same way: it keeps only BuildingInfo and SortModel items, so header
 * rows never count. reset() clears the per-test state, but the server and its hit counters
 * persist, so counts are compared as differences.
 */
package com.zalsavel.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalsavel.ContentActivity;
import com.zalsavel.LoginActivity;
import com.zalsavel.R;
import com.zalsavel.RecommendActivity;
import com.zalsavel.TestSupport;
import com.zalsavel.WebViewLocalDataActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.BuildingInfo;
import com.zalsavel.bean.Notice;
import com.zalsavel.bean.SortModel;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.widget.BannerLayout;
import com.zalsavel.widget.SideBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home list, home taps, change city. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Home list endpoint; tests count its hits around a refresh or reload.
	 */
	private static final String INDEX = "/fb-arh/m/recommendIndex.do";
	private TSF tsf;

	@BeforeClass
	public static void server() {
		// Reading SERVER runs TestSupport's static setup, so the server is up and the app points
		// at it before any activity starts.
		TestSupport.SERVER.baseUrl();
	}

	@Before
	public void reset() {
		AppContext.setUser(null);
		// Null means no location fix; tests that need a fix set one before the screen asks for it.
		LocationClient.setTestLocation(null);
		tsf = new TSF(RuntimeEnvironment.getApplication());
	}

	private static BDLocation at(String city) {
		BDLocation location = new BDLocation();
		location.setCity(city);
		return location;
	}

	private static ListView list(Activity home) {
		// The pull-to-refresh wrapper holds the ListView that carries the adapter.
		return ((PullToRefreshListView) home.findViewById(R.id.pullToRefreshListViewHouse)).getRefreshableView();
	}

	/** Names of the building rows (header rows left out). */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		// Items are read from the adapter, not from child views, so rows off screen count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof BuildingInfo) {
				names.add(((BuildingInfo) item).getName());
			} else if (item instanceof SortModel) {
				names.add(((SortModel) item).getName());
			}
		}
		return names;
	}

	/** The main screen, once its home list holds that many rows. */
	private static ContentActivity home(int rows) {
		ContentActivity content = TestSupport.launch(ContentActivity.class, null).get();
		// The count is exact: home(0) returns as soon as the activity exists, before any first-use
		// prompt is answered.
		TestSupport.waitFor(() -> rows(list(content)).size() == rows);
		return content;
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idle so the dialog's click handler and any tasks it posts run before results are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls see
		// consecutive starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstUseLocatesCityThenShowsItsHome() {
		// The fix names a city, so the OK path of the first-use prompt has a city to adopt.
		LocationClient.setTestLocation(at("上海"));
		ContentActivity content = home(0);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(prompt.getWindow().getDecorView()).contains("您第一次使用本软件,是否开启定位获取您当前的城市?"));
		// OK starts locating; the fix's city becomes both the chosen and the located city, and the
		// list loads for it.
		tap(prompt, R.id.tv_ok);
		ListView list = list(content);
		TestSupport.waitFor(() -> rows(list).size() > 0);
		assertEquals(Arrays.asList("滨江壹号", "虹桥悦府"), rows(list));
		assertEquals("上海", tsf.getCity());
		assertEquals("上海", tsf.getLocatingCity());
		assertEquals("上海", ((TextView) content.findViewById(R.id.textViewLocationCity)).getText().toString());
		BannerLayout banner = (BannerLayout) content.findViewById(R.id.banner);
		assertEquals(3, TestSupport.find(banner, ViewPager.class).getAdapter().getCount()); // 304, 305, 303
		// The floor tip joins the loaded items, each followed by four spaces.
		assertEquals("滨江壹号 江景大平层    滨江壹号 精致两居    虹桥悦府 改善三居    ",
				((TextView) content.findViewById(R.id.tv_floorTip)).getText().toString());
		// getView(2) gives the first building's row, so positions 0 and 1 hold non-building items.
		List<String> row = TestSupport.texts(list.getAdapter().getView(2, null, list));
		assertTrue(row.toString(), row.containsAll(Arrays.asList("滨江壹号", "浦东新区", "￥1.0", "2026-07-31")));

		// a row reused for a building without a picture shows none
		View first = list.getAdapter().getView(2, null, list);
		ImageView picture = first.findViewById(R.id.imageViewHouse);
		// The wait lets row 2's picture load, so the reuse below has a picture to clear.
		TestSupport.waitFor(() -> picture.getDrawable() != null);
		((BuildingInfo) list.getAdapter().getItem(3)).setImageInfo(null);
		list.getAdapter().getView(3, first, list);
		assertNull(picture.getDrawable());

		// unread-notice badge, read from the notify table
		TextView badge = (TextView) content.findViewById(R.id.tv_no_read_notice_count);
		assertEquals(View.GONE, badge.getVisibility());
		NotifyDBHelper db = new NotifyDBHelper(content);
		// 101 notices, with only the first marked read: after i == 2 there are 2 unread, and after
		// i == 100 there are 100, which the badge shows as 99+.
		for (int i = 0; i < 101; i++) {
			Notice notice = new Notice();
			notice.setTitle("t" + i);
			notice.setReaded(i == 0);
			db.insertNotify(notice);
			if (i == 2 || i == 100) { // 2 unread, then 100
				// The badge is re-read on this broadcast, so each count is checked after sending
				// it and idling.
				content.sendBroadcast(new Intent(IndexHouseListFragment.ACTION_UPDATE_NO_READ_COUNT));
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(View.VISIBLE, badge.getVisibility());
				assertEquals(i == 2 ? "2" : "99+", badge.getText().toString());
			}
		}

		// pull-down refresh asks again for the same city
		PullToRefreshListView ptr = (PullToRefreshListView) content.findViewById(R.id.pullToRefreshListViewHouse);
		int loads = TestSupport.SERVER.hits(INDEX);
		// The 600 px drag starts a refresh, seen as isRefreshing and as one more index hit for the
		// same city.
		pullDown(ptr);
		assertTrue(ptr.isRefreshing());
		TestSupport.waitFor(() -> !ptr.isRefreshing());
		assertEquals(loads + 1, TestSupport.SERVER.hits(INDEX));
		assertEquals(Arrays.asList("滨江壹号", "虹桥悦府"), rows(list));
		TestSupport.SERVER.failNext(INDEX); // a refresh that fails ends too
		pullDown(ptr);
		// Even after the failed answer, refreshing must end, or waitFor would time out.
		TestSupport.waitFor(() -> !ptr.isRefreshing());
	}

	@Test
	public void firstUseCancelOrNoFixLoadsWholeCountry() {
		ContentActivity content = home(0);
		// Cancel on the first-use prompt stores the whole-country value and loads its 8 rows.
		tap(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
		TestSupport.waitFor(() -> rows(list(content)).size() == 8);
		assertEquals("全国", tsf.getCity());
		assertEquals("全国", ((TextView) content.findViewById(R.id.textViewLocationCity)).getText().toString());

		// again on a first use, OK with no location fix
		RuntimeEnvironment.getApplication().getSharedPreferences("System", 0).edit().remove("city").commit();
		ContentActivity again = home(0);
		tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
		TestSupport.waitFor(() -> rows(list(again)).size() == 8);
		// With no test location, OK falls back to the whole-country list and shows the failure
		// toast.
		assertEquals("定位失败，请稍后再试...", ShadowToast.getTextOfLatestToast());

		// and with a fix that names no city
		RuntimeEnvironment.getApplication().getSharedPreferences("System", 0).edit().remove("city").commit();
		// A fix whose city name is empty also falls back to the whole country.
		LocationClient.setTestLocation(at(""));
		ContentActivity third = home(0);
		tap(ShadowDialog.getLatestDialog(), R.id.tv_ok);
		TestSupport.waitFor(() -> rows(list(third)).size() == 8);
		assertEquals("全国", tsf.getCity());
	}

	/** Taps the banner page at index, as shown on screen. */
	private static void tapBanner(Activity home, int index) {
		ViewPager pager = TestSupport.find(home.findViewById(R.id.banner), ViewPager.class);
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is on screen when its left edge equals the pager's scroll offset; the width
			// check rules out a pager not yet laid out, and exactly one page must match so only
			// the shown page is tapped.
			if (page.getLeft() == pager.getScrollX() && pager.getWidth() > 0) {
				page.performClick();
				shown++;
			}
		}
		assertEquals(1, shown);
	}

	@Test
	public void homeTapsOpenTheirScreens() {
		tsf.setCity("北京");
		// For this stored city the home list holds two building rows.
		ContentActivity content = home(2);
		ListView list = list(content);
		// Position 3 is the second building; performItemClick passes the row view and position as
		// a real tap would.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		Bundle row = next(content, FloorDetailActivity.class).getExtras();
		assertEquals("102", row.getString("id"));
		assertEquals("西山府", row.getString("title"));
		assertEquals(2, row.getInt("type"));

		tapBanner(content, 0); // ad 301, type 1: the building
		Bundle ad = next(content, FloorDetailActivity.class).getExtras();
		assertEquals("101", ad.getString("id"));
		assertEquals(2, ad.getInt("type"));
		tapBanner(content, 1); // ad 302, type 2: the house
		ad = next(content, FloorDetailActivity.class).getExtras();
		assertEquals("201", ad.getString("id"));
		assertEquals(1, ad.getInt("type"));
		tapBanner(content, 2); // ad 303, type 3: its remark as a local page
		ad = next(content, WebViewLocalDataActivity.class).getExtras();
		// Ad type 3 passes its remark as page data with a fixed title instead of opening a detail
		// screen.
		assertTrue(ad.getString("data").contains("推荐有礼"));
		assertEquals("项目详情", ad.getString("title"));

		// The floor tip, the message icon and the city bar each start their own screen.
		content.findViewById(R.id.linearLayoutFloorTip).performClick();
		next(content, FloorListActivity.class);
		content.findViewById(R.id.imageViewMessage).performClick();
		next(content, MessageListActivity.class);
		content.findViewById(R.id.linearLayoutLocationCity).performClick();
		next(content, ChangeCityActivity.class);
	}

	@Test
	public void recommendButtonNeedsSignIn() {
		tsf.setCity("北京");
		ContentActivity content = home(2);
		ListView list = list(content);
		// The first Button found in the second building's row is used as its recommend action.
		Button recommend = TestSupport.find(list.getAdapter().getView(3, null, list), Button.class);
		recommend.performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(prompt.getWindow().getDecorView()).contains("您还没有登录，不能做推荐操作，您要现在去登录吗?"));
		// While signed out, the tap only shows the prompt and starts nothing until OK is tapped.
		assertNull(shadowOf(content).peekNextStartedActivity());
		tap(prompt, R.id.tv_ok);
		next(content, LoginActivity.class);

		// Signs in by parsing the server's stored record for this account into an ArhUser; the
		// same button then passes the row's id, name and commission to the recommend screen.
		AppContext.setUser(JSON.parseObject(TestSupport.SERVER.user("13800138000").toJSONString(), ArhUser.class));
		recommend.performClick();
		Bundle extras = next(content, RecommendActivity.class).getExtras();
		assertEquals("1.2", extras.getString("commission"));
		assertEquals("102", extras.getString("id"));
		assertEquals("西山府", extras.getString("houseInfo"));
		assertEquals("0", extras.getString("recommendType"));
	}

	private static ListView cities(Activity change) {
		ListView list = (ListView) change.findViewById(R.id.listViewCity);
		// The change-city list loads 12 cities, and the wait lasts until all of them are in the
		// adapter.
		TestSupport.waitFor(() -> rows(list).size() == 12);
		return list;
	}

	@Test
	public void pickCityFromSortedListThenHomeReloads() {
		tsf.setCity("全国");
		ActivityController<ContentActivity> controller = TestSupport.launch(ContentActivity.class, null);
		ContentActivity content = controller.get();
		TestSupport.waitFor(() -> rows(list(content)).size() == 8);
		content.findViewById(R.id.linearLayoutLocationCity).performClick();
		// Pausing and stopping the main screen, as Android would when another screen covers it,
		// lets the later restart and resume reload it.
		controller.pause().stop();
		ChangeCityActivity change = TestSupport.startNext(content, ChangeCityActivity.class);
		ListView list = cities(change);
		assertEquals(Arrays.asList("北京", "成都", "重庆", "长沙", "广州", "杭州", "南京", "上海", "深圳", "武汉", "西安", "厦门"), rows(list));
		// A city that begins a new letter shows that letter above its name; 重庆 is under the same
		// letter and shows only its name.
		assertEquals(Arrays.asList("C", "成都"), TestSupport.texts(list.getAdapter().getView(2, null, list)));
		assertEquals(Arrays.asList("重庆"), TestSupport.texts(list.getAdapter().getView(3, null, list)));

		SideBar bar = (SideBar) change.findViewById(R.id.sidrbar);
		touch(bar, "A"); // no city under A: the list stays
		assertEquals(0, list.getFirstVisiblePosition());
		touch(bar, "N");
		assertEquals(7, list.getFirstVisiblePosition()); // 南京, after the header row

		// Position 9 is 深圳: its index in rows() is 8, plus the header row.
		View row = list.getAdapter().getView(9, null, list);
		assertEquals(Arrays.asList("深圳"), TestSupport.texts(row));
		// Picking a city stores it as the chosen city and finishes the picker.
		row.performClick();
		assertEquals("深圳", tsf.getCity());
		assertTrue(change.isFinishing());
		int loads = TestSupport.SERVER.hits(INDEX);
		// Restart and resume make the main screen reload once for the new city, which gives one
		// row.
		controller.restart().resume();
		TestSupport.waitFor(() -> rows(list(content)).size() == 1);
		assertEquals(Arrays.asList("星河湾"), rows(list(content)));
		assertEquals(loads + 1, TestSupport.SERVER.hits(INDEX));
		assertEquals("深圳", ((TextView) content.findViewById(R.id.textViewLocationCity)).getText().toString());
	}

	/** Drags the view down from near its top by 600 px and lets go. */
	private static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// All events share one down time, are 20 ms apart and are dispatched straight to the view.
		float x = view.getWidth() / 2f;
		// The finger moves from y 10 to 610: two small moves, then the long jump, then the release
		// at the same point.
		float[] ys = { 10, 60, 64, 610, 610 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
		}
	}

	/** Touches the side bar at the letter, then lifts. */
	private static void touch(SideBar bar, String letter) {
		String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
		// The bar splits its height evenly over 27 entries, and the touch lands mid-slot; for
		// example, N has index 13, so y = 13.5 × height / 27.
		float y = (letters.indexOf(letter) + 0.5f) * bar.getHeight() / letters.length();
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(Activity change, String keyword) {
		((TextView) change.findViewById(R.id.editTextCityName)).setText(keyword);
		change.findViewById(R.id.textViewSearch).performClick();
	}

	@Test
	public void searchCityByNameInitialsOrPinyin() {
		ChangeCityActivity change = TestSupport.launch(ChangeCityActivity.class, null).get();
		ListView list = cities(change);
		search(change, "京");
		// A search for a character two names share matches both cities, and search results drop
		// the header row.
		assertEquals(Arrays.asList("北京", "南京"), rows(list));
		assertEquals(0, list.getHeaderViewsCount());
		// A keyword can also match a city by its initials, as sz and xm do, or by its full
		// spelling, as chongqing does.
		search(change, "sz");
		assertEquals(Arrays.asList("深圳"), rows(list));
		search(change, "chongqing");
		assertEquals(Arrays.asList("重庆"), rows(list));
		search(change, "xm");
		assertEquals(Arrays.asList("厦门"), rows(list));
		search(change, "zz");
		// A keyword with no match only shows a toast and leaves the last result in place.
		assertEquals("没有找到相关城市，请重新输入查找...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("厦门"), rows(list));
		search(change, "n"); // every city, without the header row: the side bar still finds the letter's first
		assertEquals(12, rows(list).size());
		assertEquals(0, list.getHeaderViewsCount());
		touch((SideBar) change.findViewById(R.id.sidrbar), "N");
		// Without the header row, the letter's first city sits at index 6, one less than with the
		// header.
		assertEquals(6, list.getFirstVisiblePosition());
		assertEquals("南京", rows(list).get(list.getFirstVisiblePosition()));
		// An empty keyword shows a toast and restores the full list with its header row.
		search(change, "");
		assertEquals("请输入搜索关键字...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(12, rows(list).size());
	}

	@Test
	public void locatedCityHeaderRefreshesAndPicks() {
		tsf.setLocatingCity("上海");
		ChangeCityActivity change = TestSupport.launch(ChangeCityActivity.class, null).get();
		TextView now = (TextView) change.findViewById(R.id.textViewNowCity);
		assertEquals("上海", now.getText().toString());
		// No test location is set, so refreshing shows a failure toast and keeps the stored
		// located city.
		change.findViewById(R.id.imageViewRefresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("定位失败，请稍后再试...", ShadowToast.getTextOfLatestToast());
		assertEquals("上海", now.getText().toString());

		// With a fix, refreshing updates both the header and the stored located city; tapping the
		// header then picks it as the city and closes the screen.
		LocationClient.setTestLocation(at("杭州"));
		change.findViewById(R.id.imageViewRefresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杭州", now.getText().toString());
		assertEquals("杭州", tsf.getLocatingCity());
		change.findViewById(R.id.linearLayoutNowCity).performClick();
		assertEquals("杭州", tsf.getCity());
		assertTrue(change.isFinishing());
	}
}

/*
 * Robolectric tests drive the house list, the building and house detail screens and the image
 * viewer against the shared test server in TestSupport.SERVER. Each test launches an activity with
 * TestSupport.launch and uses waitFor until the asynchronous server answers reach the views. It
 * then checks the shown texts, the house ids in the list and the intents the screens start. The
 * signed-in user and the image list live in static AppContext state, so signedOut clears them
 * before every test. The helpers signIn and openDetail build the state a test needs, and ids reads
 * the list back as house ids.
 */
package com.zalsavel.house;

import static com.zalsavel.TestSupport.find;
import static com.zalsavel.TestSupport.texts;
import static com.zalsavel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalsavel.LoginActivity;
import com.zalsavel.R;
import com.zalsavel.RecommendActivity;
import com.zalsavel.TestSupport;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.HouseInfo;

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
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseTest {

	/**
	 * Touches the shared server once before any test in the class; the returned base URL is not
	 * used.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.SERVER.baseUrl();
	}

	/**
	 * AppContext keeps the user and the image list in static state that an earlier test may have
	 * left set, so each test starts signed out with no images.
	 */
	@Before
	public void signedOut() {
		AppContext.setUser(null);
		AppContext.imageList.clear();
	}

	/** Pages of Search.do are appended on pull-up, replaced on pull-down and by a keyword; a tap opens the house. */
	@Test
	public void houseListPagesSearchesAndOpensHouse() {
		// the home ticker starts it with no extras
		FloorListActivity list = TestSupport.launch(FloorListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FloorListActivity.class)).get();
		// The pull-to-refresh wrapper owns the real ListView, and that ListView is what the
		// adapter fills and what the assertions read.
		PullToRefreshListView ptr = list.findViewById(R.id.pullToRefreshListViewHouse);
		ListView rows = ptr.getRefreshableView();
		// The first page arrives asynchronously. Ten rows is the first page, and the later counts
		// build on it: the second page adds two rows to make 12.
		waitFor(() -> ids(rows).size() == 10);
		assertEquals("201", ids(rows).get(0));
		assertTrue(texts(rows).contains("锦华苑 南北通透三居"));

		// Only the next Search.do call is made to fail, so the first pull-up below fails and the
		// retry after it gets a normal answer.
		TestSupport.SERVER.failNext("/fb-arh/m/Search.do");
		list.onPullUpToRefresh(ptr); // fails: the next pull-up asks for the same page
		// Waiting for the refresh indicator to clear makes sure the failed request has finished
		// before the retry begins.
		waitFor(() -> !ptr.isRefreshing());
		list.onPullUpToRefresh(ptr);
		// The retry appends the second page, giving 10 + 2 = 12 rows, with house 212 last at index
		// 11.
		waitFor(() -> ids(rows).size() == 12);
		assertEquals("212", ids(rows).get(11));
		list.onPullUpToRefresh(ptr); // past the last page
		waitFor(() -> "没有找到相关房源，请重新查找...".equals(ShadowToast.getTextOfLatestToast()));
		// An empty page leaves the rows as they were at 12; only the toast reports it.
		assertEquals(12, ids(rows).size());
		// Pull-down drops the appended page and reloads the first one, so the count goes back from
		// 12 to 10.
		list.onPullDownToRefresh(ptr);
		waitFor(() -> ids(rows).size() == 10);

		((EditText) list.findViewById(R.id.editTextCityName)).setText("云山里");
		// A keyword search replaces the rows with its own results instead of appending them, here
		// the two houses 207 and 208.
		list.findViewById(R.id.textViewSearch).performClick();
		waitFor(() -> ids(rows).size() == 2);
		assertEquals("[207, 208]", ids(rows).toString());

		// a row reused for a house without a picture shows none
		View row = rows.getAdapter().getView(1, null, rows);
		ImageView picture = row.findViewById(R.id.imageViewFloor);
		// Position 1 is bound into a fresh view, and the test waits until its picture has loaded
		// so the view holds a drawable.
		waitFor(() -> picture.getDrawable() != null);
		((HouseInfo) rows.getItemAtPosition(2)).setImageInfo(null);
		// Rebinding that same view for position 2, whose image info was just cleared, checks that
		// the adapter removes the recycled picture instead of leaving it.
		rows.getAdapter().getView(2, row, rows);
		assertNull(picture.getDrawable());

		// Position 2 is house 208 because the list holds one entry that is not a HouseInfo ahead
		// of the two houses; see ids.
		shadowOf(rows).performItemClick(2);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(FloorDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("208", next.getStringExtra("id"));
		// Type 1 is what the house list sends; the building tests below open ids such as 101 with
		// type 2.
		assertEquals(1, next.getIntExtra("type", 0));
	}

	/** The stored city limits the list; a keyword with no house leaves it empty and says so. */
	@Test
	public void storedCityAndSearchWithoutResult() {
		// The city stored through TSF before launch limits the first load to three houses.
		new TSF(RuntimeEnvironment.getApplication()).setCity("上海");
		FloorListActivity list = TestSupport.launch(FloorListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FloorListActivity.class)).get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListViewHouse)).getRefreshableView();
		waitFor(() -> ids(rows).size() == 3);
		assertEquals("[204, 205, 206]", ids(rows).toString());
		((EditText) list.findViewById(R.id.editTextCityName)).setText("锦华苑");
		// A keyword with no match in the stored city empties the list instead of keeping the old
		// rows, and the empty-result toast is shown.
		list.findViewById(R.id.textViewSearch).performClick();
		waitFor(() -> ids(rows).isEmpty());
		assertEquals("没有找到相关房源，请重新查找...", ShadowToast.getTextOfLatestToast());
	}

	/** The building detail with its info, show-more toggle, house-type strip, call confirm and recommend. */
	@Test
	public void buildingDetailShowsInfoCallsAndRecommends() {
		// Type 2 asks for the building with id 101.
		ActivityController<FloorDetailActivity> turned = openDetail("101", 2);
		waitFor(() -> texts(turned.get().getWindow().getDecorView()).contains("锦华苑"));
		turned.recreate(); // rotated: the restored info is replaced by the reloaded one
		FloorDetailActivity detail = turned.get();
		View root = detail.getWindow().getDecorView();
		waitFor(() -> ((TextView) detail.findViewById(R.id.textViewTitle)).getText().toString().equals("锦华苑"));
		// Exactly one address text after the recreate shows that the reload replaced the restored
		// views instead of adding a second copy.
		assertEquals(1, Collections.frequency(texts(root), "朝阳区锦华路18号"));
		List<String> shown = texts(root);
		// The texts are passed as the failure message, so a missing price shows what was actually
		// rendered.
		assertTrue(shown.toString(), shown.contains("68000元/平方米"));
		assertTrue(shown.contains("朝阳区锦华路18号"));
		assertTrue(shown.contains("二期9号楼在售"));
		assertTrue(shown.contains("主力户型(2)"));
		assertTrue(shown.contains("01065550101"));
		// The banner wraps a ViewPager, which find locates so its page count, one per building
		// image, can be read.
		assertEquals(3, find(detail.findViewById(R.id.banner), ViewPager.class).getAdapter().getCount());
		RecyclerView strip = detail.findViewById(R.id.recyclerViewMainHouse);
		assertEquals(2, strip.getAdapter().getItemCount());

		// show more
		View hidden = detail.findViewById(R.id.linearLayoutHidePart);
		// The extra info starts hidden. Each tap on the expand row toggles it, and the expanded
		// state shows the licence text and the collapse label.
		assertEquals(View.GONE, hidden.getVisibility());
		detail.findViewById(R.id.linearLayoutExpand).performClick();
		assertEquals(View.VISIBLE, hidden.getVisibility());
		assertTrue(texts(root).contains("京房售证字(2025)101号"));
		assertTrue(texts(root).contains("收起"));
		detail.findViewById(R.id.linearLayoutExpand).performClick();
		assertEquals(View.GONE, hidden.getVisibility());

		// call confirm
		detail.findViewById(R.id.linearLayoutPhone).performClick();
		// The confirm dialog is the latest one shown, and only its ok button starts the call.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确定要拨打电话到:01065550101"));
		confirm.findViewById(R.id.tv_ok).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// ACTION_CALL carries the number as a tel: URI taken from the shown phone text.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065550101", call.getDataString());

		// signed out: the login prompt
		detail.findViewById(R.id.textViewRight).performClick();
		// Signed out, the recommend button shows a login prompt, and accepting it must start
		// LoginActivity.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.tv_ok).performClick();
		TestSupport.startNext(detail, LoginActivity.class);

		// signed in: the recommend form for this building
		signIn("13800138000");
		detail.findViewById(R.id.textViewRight).performClick();
		// All recommend extras are strings: the commission, the building id, its name as houseInfo
		// and recommendType 0 for a building.
		Bundle extras = shadowOf(detail).getNextStartedActivity().getExtras();
		assertEquals("1.5", extras.getString("commission"));
		assertEquals("101", extras.getString("id"));
		assertEquals("锦华苑", extras.getString("houseInfo"));
		assertEquals("0", extras.getString("recommendType"));
	}

	/** The house detail with its info and description toggle; recommend opens the form for the house. */
	@Test
	public void houseDetailShowsInfoAndRecommends() {
		// Signing in first leaves the failed detail load as the only reason the recommend button
		// can start nothing.
		signIn("13800138000");
		TestSupport.SERVER.failNext("/fb-arh/m/houseDeataiInfo.do");
		FloorDetailActivity failed = openDetail("201", 1).get();
		failed.findViewById(R.id.textViewRight).performClick(); // no detail to recommend from
		// With no detail loaded, the recommend click starts no activity at all.
		assertNull(shadowOf(failed).getNextStartedActivity());

		ActivityController<FloorDetailActivity> turned = openDetail("201", 1);
		waitFor(() -> texts(turned.get().getWindow().getDecorView()).contains("91m²"));
		turned.recreate();
		FloorDetailActivity detail = turned.get();
		View root = detail.getWindow().getDecorView();
		waitFor(() -> ((TextView) detail.findViewById(R.id.textViewTitle)).getText().toString().equals("锦华苑 南北通透三居"));
		// Again the area text must appear once, proving that the reload after the recreate
		// replaced the restored copy.
		assertEquals(1, Collections.frequency(texts(root), "91m²"));
		List<String> shown = texts(root);
		assertTrue(shown.toString(), shown.contains("620万"));
		assertTrue(shown.contains("(68132元/平方米)"));
		assertTrue(shown.contains("15/28"));
		assertTrue(shown.contains("91m²"));
		assertTrue(shown.contains("朝阳区 朝阳区锦华路18号"));
		assertTrue(shown.contains("01065550101"));
		assertEquals(2, find(detail.findViewById(R.id.banner), ViewPager.class).getAdapter().getCount());

		TextView desc = detail.findViewById(R.id.textViewDetailDesc);
		// The description starts clamped to two lines. Expanding lifts the limit to a large value
		// rather than a fixed count, so the test only checks that it exceeds 1000.
		assertEquals(2, desc.getMaxLines());
		detail.findViewById(R.id.linearLayoutVisibleState).performClick();
		assertTrue(desc.getMaxLines() > 1000);
		detail.findViewById(R.id.linearLayoutVisibleState).performClick();
		assertEquals(2, desc.getMaxLines());

		detail.findViewById(R.id.textViewRight).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecommendActivity.class.getName(), form.getComponent().getClassName());
		// A house sends its own commission, its id and its title, with recommendType 1 where a
		// building sends 0.
		assertEquals("8000", form.getStringExtra("commission"));
		assertEquals("201", form.getStringExtra("id"));
		assertEquals("锦华苑 南北通透三居", form.getStringExtra("houseInfo"));
		assertEquals("1", form.getStringExtra("recommendType"));
	}

	/** A banner tap opens the viewer with one page per image, "n/total" and the description; a tap closes it. */
	@Test
	public void imageViewerPagesAndCloses() {
		FloorDetailActivity detail = openDetail("101", 2).get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("锦华苑"));
		ViewPager banner = find(detail.findViewById(R.id.banner), ViewPager.class);
		// Tapping the first banner page records an intent. Launching and then recreating the
		// viewer checks that it still has one page per building image, three here.
		banner.getChildAt(0).performClick();
		ActivityController<FloorImageViewPagerActivity> turned = TestSupport.launch(FloorImageViewPagerActivity.class,
				shadowOf(detail).getNextStartedActivity());
		turned.recreate();
		FloorImageViewPagerActivity viewer = turned.get();
		ViewPager pages = viewer.findViewById(R.id.viewPagerFloorImage);
		assertEquals(3, pages.getAdapter().getCount());
		View root = viewer.getWindow().getDecorView();
		// Switching without a smooth scroll and then idling the main looper lets the pager lay out
		// the third page before its texts are read.
		pages.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The test reads the pager's last child as the page that was just shown.
		View third = pages.getChildAt(pages.getChildCount() - 1);
		List<String> shown = texts(third);
		// Each page shows its position over the total, here 3/3, followed by the image
		// description.
		assertEquals("[3/3, 锦华苑 样板间客厅]", shown.toString());

		View image = third.findViewById(R.id.iv_big_image);
		// A down and an up 50 ms and about five pixels apart make a tap on the big image, which
		// finishes the viewer.
		long now = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 105, 204, 0));
		assertTrue(viewer.isFinishing());
	}

	/** The main house-type strip opens the viewer with one page per house type. */
	@Test
	public void houseTypeStripOpensViewer() {
		FloorDetailActivity detail = openDetail("103", 2).get();
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("主力户型(2)"));
		// The check-all row opens the viewer over the main house types, two for building 103,
		// instead of over the banner images.
		detail.findViewById(R.id.linearLayoutCheckAll).performClick();
		FloorImageViewPagerActivity viewer = TestSupport.startNext(detail, FloorImageViewPagerActivity.class);
		ViewPager pages = viewer.findViewById(R.id.viewPagerFloorImage);
		assertEquals(2, pages.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The first page is labelled 1/2 and carries that house type's layout and area.
		assertEquals("[1/2, 4室2厅3卫 200㎡]", texts(pages.getChildAt(0)).toString());
		// In this viewer a tap on the page itself finishes the activity.
		pages.getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}

	/**
	 * Builds the intent a list row sends, with the id as a string extra and the type as an int
	 * extra. The controller is returned so callers can recreate the activity.
	 */
	private static ActivityController<FloorDetailActivity> openDetail(String id, int type) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putInt("type", type);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorDetailActivity.class).putExtras(bundle);
		return TestSupport.launch(FloorDetailActivity.class, intent);
	}

	private static void signIn(String phone) {
		// The server's user JSON is parsed into an ArhUser, so AppContext holds the same fields
		// the server has at this moment.
		AppContext.setUser(JSON.parseObject(TestSupport.SERVER.user(phone).toJSONString(), ArhUser.class));
	}

	/** The ids of the houses the list holds, in order. */
	private static List<String> ids(ListView rows) {
		// Walks ListView positions rather than adapter positions so they line up with
		// getItemAtPosition and performItemClick. Entries that are not HouseInfo are skipped, so
		// the result holds only house ids in list order.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItemAtPosition(i);
			if (item instanceof HouseInfo) {
				ids.add(((HouseInfo) item).getId());
			}
		}
		return ids;
	}
}

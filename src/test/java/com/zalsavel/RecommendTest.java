/*
 * Robolectric tests for the recommendation form and for the list of a user's recommendations, run
 * against TestSupport's shared server. Each test signs a user in by turning a server JSON user
 * into ArhUser, opens screens through TestSupport.launch and awaits server replies with waitFor.
 * The list helpers reach each status tab's fragment through the pager's adapter, find its
 * pull-to-refresh list and read its row texts or data count. While a tab has no view, they return
 * an empty list or -1, so waits keep polling. A fake contacts provider answers the form's contact
 * picker.
 */
package com.zalsavel;

import static com.zalsavel.TestSupport.find;
import static com.zalsavel.TestSupport.texts;
import static com.zalsavel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.myrecommend.MyRecommendListActivity;
import com.zalsavel.myrecommend.fragment.MyRecommendListFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	private static final String DEMO = "13800138000";
	private static final String RECOMMEND = "/fb-arh/m/recommend.do";

	@BeforeClass
	public static void server() {
		TestSupport.SERVER.baseUrl();
	}

	@Before
	public void signedOut() {
		// Each test signs in the user it needs, so none starts with the previous test's user.
		AppContext.setUser(null);
	}

	/** A contact picked, the form sent, the recommendation stored and the success dialog closing the form. */
	@Test
	public void recommendBuyerFromContacts() {
		ArhUser user = signIn(TestSupport.createUser("13920000001", "pass1234"));
		// The city stored here is shown on the form and sent with the recommendation.
		new TSF(RuntimeEnvironment.getApplication()).setCity("北京"); // the home screen stores the city
		RecommendActivity form = openForm("201", "锦华苑 南北通透三居", "8000", "1");
		View root = form.getWindow().getDecorView();
		// With type 1 the form shows the house label and the commission as a currency amount. The
		// new user has one star and no verified mark.
		assertTrue(texts(root).containsAll(List.of("用户0001", "0000", "意向房源", "锦华苑 南北通透三居", "￥8000", "北京")));
		assertEquals(1, visibleStars(form));
		assertEquals(View.GONE, form.findViewById(R.id.imageViewUserVerify).getVisibility());

		// Registers the fake provider under the contacts authority, so it answers for the contact
		// URI handed back below.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		form.findViewById(R.id.imageViewContact).performClick();
		// The contact icon starts a pick activity for result; receiveResult hands back contact 7
		// as if the user had chosen it.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("王小二", text(form, R.id.editTextName));
		// The provider's number contains spaces, but the field holds it without them.
		assertEquals("13920000077", text(form, R.id.editTextPhoneNumber));
		((EditText) form.findViewById(R.id.editTextNote)).setText("周末看房");

		form.findViewById(R.id.buttonRecommend).performClick();
		// Waits until the server holds the recommendation and the latest dialog shows the success
		// text.
		waitFor(() -> !TestSupport.SERVER.recommendations(user.getId()).isEmpty()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功!"));
		JSONObject stored = TestSupport.SERVER.recommendations(user.getId()).get(0);
		assertEquals("1", stored.getString("type"));
		assertEquals("201", stored.getString("houseid"));
		assertEquals("王小二", stored.getString("realname"));
		assertEquals("13920000077", stored.getString("phone"));
		assertEquals("8000", stored.getString("commission"));
		assertEquals("北京", stored.getString("city"));
		assertEquals("周末看房", stored.getString("words"));
		// The form stays open until the success dialog's OK is pressed.
		assertFalse(form.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		assertTrue(form.isFinishing());

		// 我的推荐 lists this house recommendation in 待确认 beside a building recommendation
		TestSupport.post(RECOMMEND, "userId", user.getId(), "type", "0", "houseId", "101", "houseInfo", "锦华苑",
				"realName", "李四", "phone", "13920000078");
		// The direct post above supplies the second row; tab 0 is polled until both names appear.
		MyRecommendListActivity screen = TestSupport.launch(MyRecommendListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecommendListActivity.class)).get();
		ViewPager pager = screen.findViewById(R.id.viewPagerFragment);
		waitFor(() -> rows(pager, 0).containsAll(List.of("王小二", "李四")));
	}

	/** Empty name, empty phone and a short phone are refused without a request; the server's refusal is shown. */
	@Test
	public void formChecksAndServerRefusal() {
		new TSF(RuntimeEnvironment.getApplication()).setCity("全国");
		signIn(TestSupport.SERVER.user(DEMO));
		RecommendActivity form = openForm("101", "锦华苑", "1.5", "0");
		// The demo user shows its name, the type 0 label and the commission as a percentage. Its
		// star count equals its userlevel, and the verified mark shows.
		assertTrue(texts(form.getWindow().getDecorView()).containsAll(List.of("演示经纪人", "意向楼盘", "1.5%")));
		assertEquals(Integer.parseInt(TestSupport.SERVER.user(DEMO).getString("userlevel")), visibleStars(form));
		assertEquals(View.VISIBLE, form.findViewById(R.id.imageViewUserVerify).getVisibility());
		// The hit count taken here shows that the three refused forms made no request and the last
		// form made exactly one.
		int sent = TestSupport.SERVER.hits(RECOMMEND);

		// These refusals are asserted right after the click, so the form shows their toast without
		// a request or a turn of the looper.
		submit(form, "", "13920000088");
		assertEquals("被推荐人姓名不能为空...", ShadowToast.getTextOfLatestToast());
		submit(form, "赵六", "");
		assertEquals("被推荐人手机号码不能为空...", ShadowToast.getTextOfLatestToast());
		submit(form, "赵六", "1392000");
		assertEquals("被推荐人手机号码长度不足11位...", ShadowToast.getTextOfLatestToast());

		// eleven characters pass the form; the server refuses the number and its message is shown
		submit(form, "赵六", "12345678901");
		waitFor(() -> "被推荐人手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(sent + 1, TestSupport.SERVER.hits(RECOMMEND));
		assertFalse(form.isFinishing());
	}

	/** The demo user's recommendations, one status a tab; a moved one shows in its new tab after pull-down. */
	@Test
	public void myRecommendationsByStatusTab() {
		signIn(TestSupport.SERVER.user(DEMO));
		ActivityController<MyRecommendListActivity> turned = TestSupport.launch(MyRecommendListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecommendListActivity.class));
		turned.recreate(); // rotated: the system rebuilds the tabs, and they load for the same user
		waitFor(() -> texts(turned.get().findViewById(R.id.viewPagerFragment)).contains("李雷"));
		MyRecommendListActivity screen = TestSupport.launch(MyRecommendListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecommendListActivity.class)).get();
		ViewPager pager = screen.findViewById(R.id.viewPagerFragment);
		// Tab 0 lists the record with its house and phone but not the record shown in tab 1. The
		// labels clicked below move the pager on to tabs 2 and 3.
		waitFor(() -> rows(pager, 0).containsAll(List.of("李雷", "锦华苑", "13900000001")));
		assertFalse(rows(pager, 0).contains("韩梅梅"));
		waitFor(() -> rows(pager, 1).contains("韩梅梅"));
		screen.findViewById(R.id.textViewFail).performClick();
		waitFor(() -> rows(pager, 2).contains("张伟"));
		screen.findViewById(R.id.textViewSaleComplete).performClick();
		// settle finishes the pager's smooth scroll; the selected label then has the highlight
		// colour and the other labels the plain one.
		settle(pager);
		assertEquals(0xffee0017, ((TextView) screen.findViewById(R.id.textViewSaleComplete)).getCurrentTextColor());
		assertEquals(0xff373737, ((TextView) screen.findViewById(R.id.textViewSure)).getCurrentTextColor());
		waitFor(() -> rows(pager, 3).contains("刘洋"));
		assertFalse(rows(pager, 3).contains("张伟"));

		// The server moves record 9001 to status 3, and a pull-down on tab 3 reloads it. The
		// finally block puts the record back, so other tests see the demo data unchanged.
		TestSupport.SERVER.setRecommendStatus("9001", "3");
		try {
			tab(pager, 3).onPullDownToRefresh(list(pager, 3));
			waitFor(() -> rows(pager, 3).containsAll(List.of("李雷", "刘洋")));
		} finally {
			TestSupport.SERVER.setRecommendStatus("9001", "0");
		}
	}

	/** Ten rows a page; pull-up appends the next page, pull-down starts again, leaving the tab and coming back keeps one copy of each. */
	@Test
	public void myRecommendationsPage() {
		ArhUser user = signIn(TestSupport.createUser("13920000002", "pass1234"));
		// Eleven records, one more than a page of ten.
		for (int i = 10; i <= 20; i++) {
			TestSupport.post(RECOMMEND, "userId", user.getId(), "type", "0", "houseId", "102", "houseInfo", "西山府",
					"realName", "客户" + i, "phone", "139200001" + i);
		}
		MyRecommendListActivity screen = TestSupport.launch(MyRecommendListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecommendListActivity.class)).get();
		ViewPager pager = screen.findViewById(R.id.viewPagerFragment);
		waitFor(() -> count(pager, 0) == 10);
		// Pull-up loads the second page with the eleventh row; pull-down reloads from the first
		// page and goes back to ten.
		tab(pager, 0).onPullUpToRefresh(list(pager, 0));
		waitFor(() -> count(pager, 0) == 11);
		tab(pager, 0).onPullDownToRefresh(list(pager, 0));
		waitFor(() -> count(pager, 0) == 10);

		tab(pager, 0).onPullUpToRefresh(list(pager, 0));
		waitFor(() -> count(pager, 0) == 11);
		screen.findViewById(R.id.textViewSaleComplete).performClick();
		settle(pager);
		// After the move to tab 3, tab 0 has no view, so list and count give null and -1 for it.
		assertEquals(null, tab(pager, 0).getView());
		screen.findViewById(R.id.textViewSure).performClick();
		settle(pager);
		// Coming back rebuilds and reloads tab 0. The wait accepts any count except -1 and 11, and
		// exactly 10 is then expected, showing the reload starts from the first page instead of
		// appending to the old rows.
		waitFor(() -> count(pager, 0) >= 0 && count(pager, 0) != 11);
		assertEquals(10, count(pager, 0));
	}

	/**
	 * Packs the extras the form reads: commission, house id, house text and recommendation type.
	 */
	private static RecommendActivity openForm(String id, String houseInfo, String commission, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("commission", commission);
		bundle.putString("id", id);
		bundle.putString("houseInfo", houseInfo);
		bundle.putString("recommendType", type);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtras(bundle);
		return TestSupport.launch(RecommendActivity.class, intent).get();
	}

	private static void submit(RecommendActivity form, String name, String phone) {
		((EditText) form.findViewById(R.id.editTextName)).setText(name);
		((EditText) form.findViewById(R.id.editTextPhoneNumber)).setText(phone);
		form.findViewById(R.id.buttonRecommend).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Counts how many of the five star images are visible.
	 */
	private static int visibleStars(Activity activity) {
		int n = 0;
		for (int id : new int[] { R.id.imageViewStar1, R.id.imageViewStar2, R.id.imageViewStar3, R.id.imageViewStar4,
				R.id.imageViewStar5 }) {
			n += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** Lets the pager's smooth scroll run to its end, as the frames drawn on a device would. */
	private static void settle(ViewPager pager) {
		// Runs a second of scheduled frames. The first computeScroll moves to the scroller's final
		// position, and the second finds the scroller finished and completes the scroll. The last
		// idle runs the work that posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MyRecommendListFragment tab(ViewPager pager, int index) {
		// The tests use this fragment's view and call its refresh callbacks directly, so it must
		// be the instance the pager shows.
		return (MyRecommendListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	private static PullToRefreshListView list(ViewPager pager, int index) {
		View view = tab(pager, index).getView();
		// Null while the fragment has no view; otherwise find searches the view tree for the
		// pull-to-refresh list.
		return view == null ? null : find(view, PullToRefreshListView.class);
	}

	private static List<String> rows(ViewPager pager, int index) {
		PullToRefreshListView list = list(pager, index);
		return list == null ? List.of() : texts(list);
	}

	private static int count(ViewPager pager, int index) {
		PullToRefreshListView list = list(pager, index);
		// Subtracts two rows the list's adapter holds besides the data, so a full page reads 10;
		// -1 means the tab has no view.
		return list == null ? -1 : list.getRefreshableView().getAdapter().getCount() - 2;
	}

	private static ArhUser signIn(JSONObject user) {
		// Round-trips the server's JSON user through fastjson into ArhUser and makes it the
		// current user.
		ArhUser signedIn = JSON.parseObject(user.toJSONString(), ArhUser.class);
		AppContext.setUser(signedIn);
		return signedIn;
	}

	/** Contact 7, 王小二, with one phone number written with spaces. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.NUMBER });
				phones.addRow(new Object[] { 2, "139 2000 0077" });
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME });
			contact.addRow(new Object[] { "7", 1, "王小二" });
			return contact;
		}

		@Override
		public String getType(Uri uri) {
			// The form needs no type lookups or writes, so these do nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

/*
 * Shows a screen for picking a city from a list sorted by pinyin initial, with a header row for
 * the located city and a letter sidebar for jumping. onCreate builds the views first and then
 * fetches the city list. The fetch callback fills cityDataList, the same list the adapter was
 * given, sorts it and refreshes the adapter. A search narrows what the adapter shows and hides the
 * header, while picking a row or the header stores the city through tsf and closes the screen. The
 * refresh icon asks AppContext for a new location and writes the result into the header and tsf.
 */
package com.zalsavel.house;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.solmetia.app.DLog;
import com.solmetia.cache.FileCache;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.SystemUtil;
import com.solmetia.utils.ToastUtil;
import com.solmetia.utils.pinyin.PinYin;
import com.zalsavel.R;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.SortModel;
import com.zalsavel.bean.SysCityInfo;
import com.zalsavel.house.adapter.SortAdapter;
import com.zalsavel.util.CharacterParser;
import com.zalsavel.util.PinyinComparator;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.SideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChangeCityActivity extends TBaseActivity implements OnClickListener {
	private SortAdapter mAdapter;
	private ListView listViewCity;
	private EditText editTextCityName;
	private CharacterParser characterParser;
	/**
	 * Full city list, shared with mAdapter by reference; filled only when the city request
	 * succeeds, and left intact while a search shows a filtered copy.
	 */
	private List<SortModel> cityDataList = new ArrayList<SortModel>();

	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	private TextView textViewSearch;
	private TSF tsf;
	private LoadDialog loadDialog;
	private LinearLayout linearLayoutSearchCityBar;
	private InputMethodManager imm;
	private TextView textViewTitle;
	private ImageView imageViewRefresh;
	private TextView textViewNowCity;
	private Animation animRotate;
	private View nowCityView;
	private String FLAG_CITY = "City";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		loadDialog = LoadDialog.create(getActivity());
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		initView();
		// Runs after initView because the request callback notifies mAdapter, which initView
		// creates; loadDialog, made above, is shown here and dismissed in either callback.
		getCityList();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		tsf = new TSF(getActivity());
		textViewSearch = (TextView) findViewById(R.id.textViewSearch);
		textViewSearch.setOnClickListener(this);
		editTextCityName = (EditText) findViewById(R.id.editTextCityName);
		linearLayoutSearchCityBar = (LinearLayout) findViewById(R.id.linearLayoutSearchCityBar);

		animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_location_rotate);
		// Built once and kept in a field, so search can remove this header and later add the same
		// view back.
		nowCityView = View.inflate(getActivity(), R.layout.template_location_item, null);

		imageViewRefresh = (ImageView) nowCityView.findViewById(R.id.imageViewRefresh);
		imageViewRefresh.setOnClickListener(this);
		textViewNowCity = (TextView) nowCityView.findViewById(R.id.textViewNowCity);
		textViewNowCity.setText(tsf.getLocatingCity());
		nowCityView.findViewById(R.id.linearLayoutNowCity).setOnClickListener(this);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setText("切换城市");
		findViewById(R.id.textViewRight).setVisibility(View.GONE);
		findViewById(R.id.imageViewBack).setOnClickListener(this);

		listViewCity = (ListView) findViewById(R.id.listViewCity);
		// Added before setAdapter, which puts the header at list position 0 and shifts every city
		// row by getHeaderViewsCount.
		listViewCity.addHeaderView(nowCityView);
		mAdapter = new SortAdapter(getActivity(), cityDataList);
		mAdapter.setOnClickItemCallBack(new SortAdapter.OnClickItemCallBack() {

			@Override
			public void onClickItem(String txt) {
				tsf.setCity(txt);
				finish();
			}
		});
		listViewCity.setAdapter(mAdapter);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				SystemUtil.hideSoftInput(getActivity());
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// -1 means no city is filed under that letter. The header row, while shown, comes first.
				if (position != -1) {
					listViewCity.setSelection(position + listViewCity.getHeaderViewsCount());
				}
			}
		});
		mAdapter.updateListView(cityDataList);
	}

	/**
	 * Blank input restores the full list and header. Otherwise a city matches when the keyword
	 * occurs in its name, in PinYin.getFirstChar of the name or in its PinYin.getPinYin spelling,
	 * all case-sensitive because the pattern has no flags.
	 */
	private void SearchCityByKeyWord(String keyWord) {
		List<SortModel> searchCityDataList = new ArrayList<>();
		if (!TextUtils.isEmpty(keyWord)) {
			// 关键字按字面匹配
			Pattern p = Pattern.compile(Pattern.quote(keyWord));
			DLog.i("------->", "keyword:" + keyWord);
			for (int i = 0; i < cityDataList.size(); i++) {
				Matcher m = p.matcher(cityDataList.get(i).getName());
				if (m.find() || p.matcher(PinYin.getFirstChar(cityDataList.get(i).getName())).find()
						|| p.matcher(PinYin.getPinYin(cityDataList.get(i).getName())).find()) {
					DLog.e("------->", cityDataList.get(i).getName());
					searchCityDataList.add(cityDataList.get(i));
				}
			}
			// With no match the toast shows and the list and header stay as they were, so the
			// previous result remains on screen.
			if (searchCityDataList.size() == 0) {
				ToastUtil.showShort(getActivity(), "没有找到相关城市，请重新输入查找...");
				return;
			}
			// Removing the header puts the first result at row 0; the check skips removal when it
			// is already gone.
			if (listViewCity.getHeaderViewsCount() > 0) {
				listViewCity.removeHeaderView(nowCityView);
			}
			mAdapter.updateListView(searchCityDataList);
		} else {
			ToastUtil.showShort(getActivity(), "请输入搜索关键字...");
			// Adds the header back only when none is present, so the list holds at most one.
			if (listViewCity.getHeaderViewsCount() == 0) {
				listViewCity.addHeaderView(nowCityView);
			}
			mAdapter.updateListView(cityDataList);
		}
	}

	/**
	 * Sets the sort letter from the first pinyin character: a spelling starting with s gives S,
	 * and one starting outside A–Z, such as a digit, gives #. getSelling must return at least one
	 * character, since substring(0, 1) throws on an empty string.
	 */
	private SortModel filledData(SortModel s) {
		String pinyin = characterParser.getSelling(s.getName());
		String sortString = pinyin.substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			s.setSortLetters(sortString.toUpperCase());
		} else {
			s.setSortLetters("#");
		}
		return s;
	}

	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		String data = FileCache.get("city");
		loadDialog.show();
		TRequest.getCityList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				FileCache.put("city", responseInfo.result);
				// The response is parsed twice: first for its data part, then that part for the
				// listCityInfo array, which becomes SysCityInfo objects.
				List<SysCityInfo> list = JSON.parseArray(TRequest.fastParse(TRequest.fastParse(responseInfo.result).getData(), "listCityInfo"), SysCityInfo.class);
				for (SysCityInfo e : list) {
					SortModel model = new SortModel();
					model.setName(e.getCity());
					cityDataList.add(filledData(model));
				}
				// Sorted in place, so the adapter sees the new order through its shared reference
				// without being handed a new list.
				Collections.sort(cityDataList, pinyinComparator);// 根据a-z进行排序源数据
				mAdapter.notifyDataSetChanged();
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list stays empty apart from the header; only the dialog is
				// closed.
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private void laodCityData() throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(getActivity().getAssets().open("ChinaArea.xml"), "UTF-8");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (xmlPullParser.getName().equals(FLAG_CITY)) {
					SortModel model = new SortModel();
					model.setName(xmlPullParser.getAttributeValue(1));
					cityDataList.add(filledData(model));
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textViewSearch:
			SearchCityByKeyWord(editTextCityName.getText().toString());
			break;
		case R.id.imageViewBack:
			this.finish();
			break;
		case R.id.linearLayoutNowCity:
			// Uses whatever text the header shows, which is the last located city.
			tsf.setCity(textViewNowCity.getText().toString());
			this.finish();
			break;
		case R.id.imageViewRefresh:
			// The spin runs until the location callback clears it, whether or not a city came
			// back.
			imageViewRefresh.startAnimation(animRotate);
			AppContext.startLocation(new AppContext.OnReceiveLocationListener() {

				@Override
				public void onReceive(BDLocation location) {
					// Cleared first so the spinner halts and location updates end on both the
					// failure and the success path.
					imageViewRefresh.clearAnimation();
					AppContext.stopLocation();
					// A null location, or one without a city, leaves the header text and the
					// stored locating city unchanged.
					if (location == null || TextUtils.isEmpty(location.getCity())) {
						ToastUtil.showShort(getActivity(), "定位失败，请稍后再试...");
						return;
					} else {
						textViewNowCity.setText(location.getCity());
						AppContext.stopLocation();
						ToastUtil.showShort(getActivity(), "您当前的城市是:" + location.getCity());
						tsf.setLocatingCity(location.getCity());
						return;
					}
				}
			});
			break;
		default:
			break;
		}
	}

}

/*
 * Shows the home screen for one city: a pull-down list of buildings, topped by a banner of
 * advertising images and a scrolling line of house titles. The city is read from TSF. On first run
 * no city is stored, so a dialog offers device location; otherwise the stored city loads at once.
 * loadIndexData fetches the city's data, and its callback fills the banner, the title ticker and
 * the adapter, then closes the load dialog and ends any refresh. A receiver registered in onCreate
 * and removed in onDestroy redraws the unread-notice badge from NotifyDBHelper whenever the action
 * below is broadcast.
 */
package com.zalsavel.house;

import com.zalsavel.app.TUrl;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.ui.LBaseFragment;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.WebViewLocalDataActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TConstant;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.Advertising;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.bean.IndexData;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.house.adapter.IndexHouseListAdapter;
import com.zalsavel.widget.BannerLayout;
import com.zalsavel.widget.LoadDialog;
import com.zalsavel.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class IndexHouseListFragment extends LBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener, BannerLayout.OnBannerItemClickListener {

    /**
     * Broadcast action that makes this fragment recount unread notices; the receiver for it is
     * registered in onCreate.
     */
    public static final String ACTION_UPDATE_NO_READ_COUNT = "asdafdwefafweatrxdfrgcefagdcwryjwcgaetywvjkujf";

    /** 房源列表局部刷新下拉列表 **/
    private PullToRefreshListView pullToRefreshListViewHouse;

    private IndexHouseListAdapter mAdapter;
    // 房源列表Head
    private View viewHouseListHeader;

    private LoadDialog loadDialog;

    private TextView textViewLocationCity;

    private TextView tv_floorTip;

    /** 广播接受者 **/
    private UpdateBroadcastReceiver updateBroadcastReceiver;
    private NotifyDBHelper notifyDBHelper;
    private TextView tv_no_read_notice_count;

    // 广告位图片地址(下载、显示所需的)
    private List<String> focusImageUrlList = new ArrayList<String>();
    // 广告位图片部件
    private BannerLayout bannerLayout;
    private TSF tsf = null;

    /**
     * City whose data was last requested; onResume compares it with the stored city to decide
     * whether a reload is needed.
     */
    private String nowCity = "";
    /**
     * Fallback city, used when location fails, when the user declines location, or when no city is
     * stored at resume.
     */
    private String defaultCity = "全国";
    /**
     * Latest parsed response, kept so banner clicks can look up the advertising entry at the
     * clicked index; empty until the first successful load.
     */
    private IndexData indexData = new IndexData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notifyDBHelper = new NotifyDBHelper(getActivity());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_NO_READ_COUNT);
        updateBroadcastReceiver = new UpdateBroadcastReceiver();
        // Registered here rather than in onCreateView, so the badge keeps updating while the view
        // is rebuilt; onDestroy unregisters it.
        getActivity().registerReceiver(updateBroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = mInflater.inflate(R.layout.fragment_indexhouse_list, null);

        // Must run before the city check below: it creates tsf and loadDialog, which that check
        // and loadIndexData use, and seeds nowCity from the stored city.
        initView();

        // A null stored city marks the first run.
        if (tsf.getCity() == null) {
            TipDialog.createSureAndCancelDialog(getActivity(), "您第一次使用本软件,是否开启定位获取您当前的城市?", new TipDialog.OnClickOkAction() {

                @Override
                public void onClickOK() {
                    loadDialog.show();
                    AppContext.startLocation(new AppContext.OnReceiveLocationListener() {

                        @Override
                        public void onReceive(BDLocation location) {

                            // A null fix, or one without a city, falls back to loading the default
                            // city and closing the dialog.
                            if (location == null || TextUtils.isEmpty(location.getCity())) {
                                ToastUtil.showShort(getActivity(), "定位失败，请稍后再试...");
                                loadIndexData(defaultCity);

                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }
                            } else {
                                String locationCity = location.getCity();
                                if (locationCity != null && !locationCity.equals("")) {
                                    ToastUtil.showShort(getActivity(), "您当前的城市是:" + location.getCity());
                                }
                                // Once a city is found, location is stopped and the city is saved
                                // as both the chosen and the located city; nowCity is set too, so
                                // the next onResume sees no change and does not reload.
                                AppContext.stopLocation();
                                textViewLocationCity.setText(locationCity);
                                tsf.setCity(locationCity);
                                tsf.setLocatingCity(locationCity);
                                nowCity = locationCity;
                                loadIndexData(nowCity);
                                if (loadDialog.isShowing()) {
                                    loadDialog.dismiss();
                                }

                            }

                        }
                    });
                }

                @Override
                public void onClickCancel() {
                    // 设置强制为全国并开始加载首页信息
                    tsf.setCity(defaultCity);
                    // Updating nowCity as well keeps onResume from loading the same city a second
                    // time.
                    nowCity = defaultCity;
                    loadIndexData(nowCity);
                }
            }).show();
        } else {
            // nowCity already holds the stored city, set in initView.
            loadIndexData(nowCity);
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        DLog.e("---------------->", "onresume:" + tsf.getCity() + "," + nowCity);
        // With no stored city yet, for example while the first-run dialog is still open, the
        // default city is shown and stored. If the stored city differs from nowCity, for example
        // after ChangeCityActivity, the new city is loaded.
        if (tsf.getCity() == null) {
            textViewLocationCity.setText(defaultCity);
            tsf.setCity(defaultCity);
        } else {
            if (!tsf.getCity().equals(nowCity)) {
                loadIndexData(tsf.getCity());// 城市改变后加载相应城市的内容
                nowCity = tsf.getCity();
            }
            textViewLocationCity.setText(tsf.getCity());
        }

        updateNoReadCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(updateBroadcastReceiver);
    }

    /**
     * Badge rule: a count of 0 hides it, 1 to 99 shows the number, and 150 shows "99+".
     */
    private void updateNoReadCount() {
        int count = notifyDBHelper.getNoReadNotifyCount();
        if (count == 0) {
            tv_no_read_notice_count.setVisibility(View.GONE);
        } else {
            tv_no_read_notice_count.setVisibility(View.VISIBLE);
            String countStr = count > 99 ? "99+" : String.valueOf(count);
            tv_no_read_notice_count.setText(countStr);
        }
    }

    /**
     * 加载主页数据
     * 
     * @param city
     */
    private void loadIndexData(String city) {
        // The dialog is shown for every load, pull-to-refresh included; both callbacks dismiss it
        // and call onRefreshComplete so the pull indicator stops.
        loadDialog.show();
        TRequest.getIndexData(city, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DLog.e("------>", responseInfo.result);
                BaseResult bs = TRequest.fastParse(responseInfo.result);
                // On a bad status the server message is shown in a toast, and the list keeps its
                // previous contents.
                if (BaseResult.checkStatus(bs.getStatus())) {
                    indexData = JSON.parseObject(bs.getData(), IndexData.class);
                    showFocusImageUrlToUI(indexData);
                    // House titles feed the ticker, while the list itself shows listBuildingInfo.
                    List<String> tips = new ArrayList<String>();
                    for (HouseInfo houseInfo : indexData.getListHouseInfo()) {
                        tips.add(houseInfo.getTitle());
                    }
                    loadFloorTip(tips);
                    mAdapter.setData(indexData.getListBuildingInfo());
                    if (mAdapter.getCount() == 0) {
                        ToastUtil.showShort(getActivity(), "敬请期待...");
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort(getActivity(), bs.getMsg());
                }
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                pullToRefreshListViewHouse.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showShort(getActivity(), msg);
                if (loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                pullToRefreshListViewHouse.onRefreshComplete();
            }
        });
    }

    /**
     * Builds each banner URL by prefixing TUrl.IMAGE_URL to the image path of each advertising
     * entry, in list order. Banner index i therefore matches getListAdvertising().get(i) in
     * onItemClick(int).
     */
    private void showFocusImageUrlToUI(IndexData data) {
        focusImageUrlList.clear();
        for (int i = 0; i < data.getListAdvertising().size(); i++) {
            focusImageUrlList.add(TUrl.IMAGE_URL + data.getListAdvertising().get(i).getImageInfo().getImageUrl());
        }
        bannerLayout.setViewUrls(focusImageUrlList);
        bannerLayout.setOnBannerItemClickListener(this);
    }

    /**
     * @title 初始化视图
     */
    private void initView() {
        tv_no_read_notice_count = (TextView) contentView.findViewById(R.id.tv_no_read_notice_count);

        loadDialog = LoadDialog.create(getActivity());
        contentView.findViewById(R.id.imageViewMessage).setOnClickListener(this);

        // The header is added to the ListView before setAdapter is called on the pull-to-refresh
        // view.
        viewHouseListHeader = mInflater.inflate(R.layout.template_house_list_header, null);
        viewHouseListHeader.findViewById(R.id.linearLayoutFloorTip).setOnClickListener(this);
        tv_floorTip = (TextView) viewHouseListHeader.findViewById(R.id.tv_floorTip);
        bannerLayout = (BannerLayout) viewHouseListHeader.findViewById(R.id.banner);

        pullToRefreshListViewHouse = (PullToRefreshListView) contentView.findViewById(R.id.pullToRefreshListViewHouse);
        // Only pull-down is enabled, which is why onPullUpToRefresh is empty.
        pullToRefreshListViewHouse.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pullToRefreshListViewHouse.setOnRefreshListener(this);
        pullToRefreshListViewHouse.getRefreshableView().addHeaderView(viewHouseListHeader);
        mAdapter = new IndexHouseListAdapter(getActivity());
        pullToRefreshListViewHouse.setAdapter(mAdapter);
        pullToRefreshListViewHouse.setOnItemClickListener(this);

        textViewLocationCity = (TextView) contentView.findViewById(R.id.textViewLocationCity);
        contentView.findViewById(R.id.linearLayoutLocationCity).setOnClickListener(this);

        tsf = new TSF(getActivity());
        // May be null on first run; onCreateView then takes the dialog path.
        nowCity = tsf.getCity(); // 初始化显示最后的城市

    }

    /**
     * Joins the titles with four spaces after each one and scrolls the text with a repeating
     * animation. The duration is 7000 ms plus 100 ms per title; for example, 5 titles give 7500
     * ms.
     */
    private void loadFloorTip(List<String> tips) {
        String tipStr = "";
        for (String tip : tips) {
            tipStr += tip + "    ";
        }
        tv_floorTip.setText(tipStr);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_floor_tip);
        anim.setDuration(7000 + tips.size() * 100); // 动画持续长度越长，看起来速度越慢
        anim.setRepeatCount(Animation.INFINITE);
        tv_floorTip.startAnimation(anim);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        Bundle bundle = new Bundle();
        // The ListView position counts rows ahead of the adapter's items, among them
        // viewHouseListHeader; subtracting 2 maps position 2 to adapter item 0.
        bundle.putString("id", mAdapter.getItem(position - 2).getId());
        bundle.putString("title", mAdapter.getItem(position - 2).getName());
        bundle.putInt("type", TConstant.TYPE_FLOOR);
        gotoActivity(FloorDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linearLayoutLocationCity:// 当前城市
            gotoActivity(ChangeCityActivity.class, null);
            break;
        case R.id.imageViewMessage: // 消息列表
            gotoActivity(MessageListActivity.class, null);
            break;
        case R.id.linearLayoutFloorTip: // 业意排行
            gotoActivity(FloorListActivity.class, null);
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新
        String city = tsf.getCity();
        // A stored empty string is loaded as the same value as defaultCity.
        if (city.equals("")) {
            city = "全国";
        }
        loadIndexData(city);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(int position) {
        // Advertising type 1 opens building detail and type 2 opens house detail, both using
        // getHouseId as the id. Type 3 shows the remark as local web content. Any other type does
        // nothing.
        Advertising advertising = indexData.getListAdvertising().get(position);
        Bundle bundle = new Bundle();
        if (advertising.getType() == 1) {
            bundle.putString("id", advertising.getHouseId());
            bundle.putInt("type", TConstant.TYPE_FLOOR);
            gotoActivity(FloorDetailActivity.class, bundle);
        } else if (indexData.getListAdvertising().get(position).getType() == 2) {
            bundle.putString("id", advertising.getHouseId());
            bundle.putInt("type", TConstant.TYPE_HOUSE);
            gotoActivity(FloorDetailActivity.class, bundle);
        } else if (indexData.getListAdvertising().get(position).getType() == 3) {
            bundle.putString("data", advertising.getRemark());
            bundle.putString("title", "项目详情");
            gotoActivity(WebViewLocalDataActivity.class, bundle);
        }
    }

    /**
     * Only redraws the badge; the intent's contents are not read.
     */
    private class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateNoReadCount();
        }

    }

}

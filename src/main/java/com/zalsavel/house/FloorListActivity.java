/*
 * Lists results from TRequest.search for a city and keyword in a pull-to-refresh list, with
 * pageSize 10. onCreate starts with the city stored in tsf, or "全国" when that is empty, and loads
 * offset 0. Pulling down reloads offset 0, pulling up asks for the next offset, and the search
 * button reloads offset 0 with the typed keyword. Each successful response replaces the rows at
 * offset 0 or appends them at later offsets, and a failed later offset is rolled back by one.
 * Tapping a row opens FloorDetailActivity in listing mode with that row's id.
 */
package com.zalsavel.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TConstant;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.house.adapter.FloorListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘列表Activity
 */
public class FloorListActivity extends TBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Mutated in place, and each change is followed by notifyDataSetChanged so the adapter shows
     * it.
     */
    private List<HouseInfo> houseDataList = new ArrayList<HouseInfo>();
    private PullToRefreshListView pullToRefreshListViewHouse;
    private FloorListAdapter mAdapter;
    private TextView textViewTitle;
    private EditText editTextCityName;
    private TextView textViewSearch;

    /**
     * Counts pages: 0 for the first and one more per pull-up, and a failed later page sets it back
     * by one.
     */
    private int offset = 0;
    private int pageSize = 10;
    private String nowCity = "全国";
    private String keyword = "";
    private TSF tsf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_list);
        initView();
        tsf = new TSF(getActivity());
        if (!TextUtils.isEmpty(tsf.getCity())) {
            nowCity = tsf.getCity();
        }
        // Every call in this class passes "" as the type argument.
        loadData(nowCity, keyword, "", offset, pageSize);
    }

    private void initView() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("推荐房源");
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.textViewRight).setVisibility(View.GONE);
        pullToRefreshListViewHouse = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewHouse);
        // BOTH turns on pull-down for refreshing and pull-up for the next page.
        pullToRefreshListViewHouse.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListViewHouse.setOnRefreshListener(this);
        mAdapter = new FloorListAdapter(getActivity());
        mAdapter.setData(houseDataList);
        pullToRefreshListViewHouse.setAdapter(mAdapter);
        pullToRefreshListViewHouse.setOnItemClickListener(this);

        textViewSearch = (TextView) findViewById(R.id.textViewSearch);
        textViewSearch.setOnClickListener(this);
        editTextCityName = (EditText) findViewById(R.id.editTextCityName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewSearch:
                // A new search starts again at offset 0, so the callback clears the old rows.
                offset = 0;
                // The text typed into editTextCityName becomes the keyword, and the city stays
                // nowCity.
                keyword = editTextCityName.getText().toString();
                loadData(nowCity, keyword, "", offset, pageSize);
                break;
            case R.id.imageViewBack:
                finish();
                break;
        }
    }

    /**
     * The offset parameter is final so the callback sees the page that was requested, not the
     * field, which a later pull may have moved. For example, a pull-up sets the field to 2; if
     * that request fails, the callback sets the field to 1, and the next pull-up asks for 2 again.
     */
    private void loadData(String city, String keyword, String type, final int offset, int pageSize) {
        TRequest.search(city, keyword, type, offset, pageSize, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DLog.e(TAG, responseInfo.result);
                // 解析结果
                BaseResult baseResult = TRequest.fastParse(responseInfo.result);
                try {
                    // The list is parsed before the status is checked, so a malformed body lands
                    // in the catch block even when the status reports success.
                    List<HouseInfo> searchResult = JSON.parseArray(TRequest.fastParse(baseResult.getData(), "listHouseInfo"),
                            HouseInfo.class);
                    if (BaseResult.checkStatus(baseResult.getStatus())) {
                        // Offset 0 replaces the rows, and later offsets append to them.
                        if (offset == 0) {
                            houseDataList.clear();
                        }
                        // An empty offset 0 leaves the list empty. An empty later page keeps the
                        // existing rows, and its offset is not rolled back, so the next pull-up
                        // asks for the one after it.
                        if (searchResult.size() == 0) {
                            mAdapter.notifyDataSetChanged();
                            ToastUtil.showShort(getActivity(), "没有找到相关房源，请重新查找...");
                        } else {
                            houseDataList.addAll(searchResult);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A refusal shows the server's message. Parse errors show the toast only on
                    // the first page, and a later page is asked for again on the next pull-up.
                    if (baseResult != null && !BaseResult.checkStatus(baseResult.getStatus())) {
                        ToastUtil.showShort(getActivity(), baseResult.getMsg());
                    } else if (offset == 0) {
                        ToastUtil.showShort(getActivity(), "没有找到相关房源，请重新查找...");
                    }
                    if (offset > 0) {
                        FloorListActivity.this.offset = offset - 1;
                    }
                }
                // The refresh indicator is cleared after success, refusal and parse errors alike.
                pullToRefreshListViewHouse.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DLog.e(TAG, msg);
                ToastUtil.showShort(getActivity(), msg);
                // The failed page is asked for again on the next pull-up.
                if (offset > 0) {
                    FloorListActivity.this.offset = offset - 1;
                }
                pullToRefreshListViewHouse.onRefreshComplete();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // PullToRefreshListView counts a header before the data, so the clicked position is one
        // past the index in houseDataList; the first data row arrives as 1 and reads element 0.
        position = position - 1;
        Bundle bundle = new Bundle();
        bundle.putString("id", houseDataList.get(position).getId());
        // Opens the detail screen in listing mode, so it loads through TRequest.houseDetail. That
        // screen reads only id and type and takes its title from the loaded detail.
        bundle.putInt("type", TConstant.TYPE_HOUSE);//1->房源
        bundle.putString("title", houseDataList.get(position).getName());
        gotoActivity(FloorDetailActivity.class, bundle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting offset first makes the callback clear the old rows.
        offset = 0;
        pullToRefreshListViewHouse.setRefreshing();
        loadData(nowCity, keyword, "", offset, pageSize);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, and the callbacks roll it back if that page fails.
        offset++;
        pullToRefreshListViewHouse.setRefreshing();
        loadData(nowCity, keyword, "", offset, pageSize);
    }
}

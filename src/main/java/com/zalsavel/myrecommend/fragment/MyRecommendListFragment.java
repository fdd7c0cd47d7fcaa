/*
 * Shows one list of the user's recommendations, filtered by a status string and a type, with pull
 * down to reload and pull up to load more. Each request sends userId, type, recommendStatus,
 * offset and pageSize through TRequest.myRecommend. A successful reply replaces listData when
 * offset is 0 and appends to it otherwise, then the adapter redraws. offset goes up by one on each
 * pull-up and returns to 0 on a pull-down or when a new view is made, and both callbacks stop the
 * refresh indicator.
 */
package com.zalsavel.myrecommend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.ui.LBaseFragment;
import com.solmetia.utils.ToastUtil;
import com.zalsavel.R;
import com.zalsavel.app.TRequest;
import com.zalsavel.bean.BaseResult;
import com.zalsavel.bean.Recommend;
import com.zalsavel.myrecommend.adapter.MyRecommedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyRecommendListFragment extends LBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView listViewRecommend;
	private MyRecommedListAdapter mAdapter;
	private List<Recommend> listData = new ArrayList<Recommend>();
	
	/**
	 * 0 means the next successful reply replaces the list; higher values append.
	 */
	private int offset =0;
	private int pageSize =10;
	
	private String type = "";
	
	private String recommendStatus ="";
	
	private String userId = "";
	
	/**
	 * The system uses this constructor when it recreates the fragment; the fields are then read
	 * back from the arguments in onCreate.
	 */
	public MyRecommendListFragment(){
	}

	/**
	 * Argument order is (userId, recommendStatus, type). They are also kept in the arguments, so a
	 * fragment that the system recreates reads them back in onCreate.
	 */
	public MyRecommendListFragment(String userId,String recommendStatus,String type){
		this.userId = userId;
		this.recommendStatus = recommendStatus;
		this.type = type;
		Bundle args = new Bundle();
		// The array order must match the args[0] to args[2] reads in onCreate.
		args.putStringArray("args", new String[] { userId, recommendStatus, type });
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, the fields keep their current values, which are the empty-string
		// defaults after the no-argument constructor.
		if (getArguments() != null) {
			String[] args = getArguments().getStringArray("args");
			userId = args[0];
			recommendStatus = args[1];
			type = args[2];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		contentView = mInflater.inflate(R.layout.fragment_my_recommendlist,
				null);
		initView();
		// listData outlives the view, so resetting offset makes the first load of a new view
		// replace the list instead of appending to it.
		offset = 0;
		loadRecommendListData();
		return contentView;
	}
	
	private void initView(){
		listViewRecommend = (PullToRefreshListView) contentView.findViewById(R.id.listViewRecommend);
		listViewRecommend.setMode(PullToRefreshBase.Mode.BOTH);
		listViewRecommend.setOnRefreshListener(this);
		mAdapter = new MyRecommedListAdapter(getActivity());
		// The adapter and this fragment share listData; the callback changes the list and then
		// calls notifyDataSetChanged.
		mAdapter.setData(listData);
		listViewRecommend.setAdapter(mAdapter);
	}
	
	private void loadRecommendListData(){
		// The request takes type before recommendStatus, which is the reverse of the constructor's
		// order.
		TRequest.myRecommend(userId, type, recommendStatus, offset, pageSize, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DLog.e("-----<scc", responseInfo.result);
				BaseResult bs= TRequest.fastParse(responseInfo.result);
				if (BaseResult.checkStatus(bs.getStatus())) {
					// For example, at offset 0 the old rows are cleared and the first page is
					// added; at offset 2 the new rows are appended after the earlier pages.
					if (offset == 0) {
						listData.clear();
					}
					// The "listRecommend" field is taken from the reply's data and parsed as a
					// JSON array of Recommend.
					listData.addAll(JSON.parseArray(TRequest.fastParse(bs.getData(), "listRecommend"),Recommend.class));
					mAdapter.notifyDataSetChanged();
				}else{
					// When the status check fails, the server message is shown and the list is
					// left unchanged.
					ToastUtil.showShort(getActivity(), bs.getMsg());
				}
				// Called on both branches so the pull indicator always stops after a reply.
				listViewRecommend.onRefreshComplete();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				DLog.e("------->", msg);
				// The failed page is asked for again on the next pull-up.
				if (offset > 0) {
					offset--;
				}
				// Pages that the pager keeps alive off screen report failures silently.
				if(isVisible()){
					ToastUtil.showShort(getActivity(), msg);
				}
				listViewRecommend.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting offset before the load makes the success branch clear the old rows.
		offset = 0;
		listViewRecommend.setRefreshing();
		loadRecommendListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after two pull-ups offset is 2; if that load fails, onFailure steps it back
		// to 1, so the next pull-up asks for 2 again.
		offset++;
		listViewRecommend.setRefreshing();
		loadRecommendListData();
	}

	

}

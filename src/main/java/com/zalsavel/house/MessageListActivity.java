/*
 * Shows notices stored by NotifyDBHelper, one page of fetchSize rows at a time. The first page
 * loads synchronously in initView, and each pull-up appends the next page. noticeList is the list
 * handed to the adapter, so changing it and then calling notifyDataSetChanged redraws the view. A
 * tap opens a screen chosen by the notice type and marks the notice read; a long press asks for
 * confirmation and then deletes it.
 */
package com.zalsavel.house;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalsavel.R;
import com.zalsavel.WebViewLocalDataActivity;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TConstant;
import com.zalsavel.bean.Notice;
import com.zalsavel.db.NotifyDBHelper;
import com.zalsavel.house.adapter.MessageListAdapter;
import com.zalsavel.myrecommend.MyRecommendListActivity;
import com.zalsavel.personalcenter.MyWalletActivity;
import com.zalsavel.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends TBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView textViewTitle;
    private PullToRefreshListView listViewMessageList;
    private MessageListAdapter messageListAdapter;
    private NotifyDBHelper notifyDBHelper;

    /**
     * The same list object is given to the adapter in initView, so it must be changed in place,
     * not replaced.
     */
    private List<Notice> noticeList = new ArrayList<Notice>();

    /**
     * Page index passed to getNotify together with fetchSize; page 0 is read in initView and each
     * pull-up increments it first.
     */
    private int page = 0;
    private int fetchSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
    }

    /**
     * @title 初始化视图
     */
    private void initView() {
        notifyDBHelper = new NotifyDBHelper(getActivity());

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("消息列表");
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.textViewRight).setVisibility(View.GONE);

        listViewMessageList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListViewMessage);
        listViewMessageList.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listViewMessageList.setOnRefreshListener(this);
        messageListAdapter = new MessageListAdapter(getActivity());
        messageListAdapter.setData(noticeList);

        listViewMessageList.setAdapter(messageListAdapter);
        listViewMessageList.setOnItemClickListener(this);
        listViewMessageList.getRefreshableView().setOnItemLongClickListener(this);

        // Page 0 is read on the UI thread, after the adapter already holds noticeList.
        noticeList.addAll(notifyDBHelper.getNotify(page, fetchSize));
        messageListAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The read runs on a new thread after a 500 ms pause; the rows are added and the adapter
        // refreshed back on the list's UI thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    // Reads page as it stands when the thread runs, already incremented by
                    // onPullUpToRefresh; if the sleep is interrupted, the trace is printed and
                    // nothing is posted.
                    final List<Notice> more = notifyDBHelper.getNotify(page, fetchSize);
                    listViewMessageList.post(new Runnable() {

                        @Override
                        public void run() {
                            noticeList.addAll(more);
                            messageListAdapter.notifyDataSetChanged();
                            listViewMessageList.onRefreshComplete();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageViewBack:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The list's own leading row shifts positions by one; position 1 maps to noticeList index
        // 0.
        position -= 1;
        Bundle bundle = new Bundle();
        // Types "1", "2", "3", "6" and "7" each open a screen. Any other type opens nothing, but
        // the notice is still marked read below.
        if (noticeList.get(position).getType().equals("1")) {
            bundle.putString("id", noticeList.get(position).getBuildId());
            bundle.putInt("type", TConstant.TYPE_FLOOR);
            gotoActivity(FloorDetailActivity.class, bundle);
        } else if (noticeList.get(position).getType().equals("2")) {
            bundle.putString("id", noticeList.get(position).getHouseId());
            bundle.putInt("type", TConstant.TYPE_HOUSE);
            gotoActivity(FloorDetailActivity.class, bundle);
        } else if (noticeList.get(position).getType().equals("3")) { // 广告
            bundle.putString("data", noticeList.get(position).getContent());
            bundle.putString("title", "广告详情");
            gotoActivity(WebViewLocalDataActivity.class, bundle);
        } else if (noticeList.get(position).getType().equals("6")) { // 审核通知
            gotoActivity(MyRecommendListActivity.class, bundle);
        } else if (noticeList.get(position).getType().equals("7")) { // 结佣通知
            gotoActivity(MyWalletActivity.class, bundle);
        }
        
        // Read state is written to the database and to the in-memory notice, so the row redraws
        // without reloading.
        notifyDBHelper.setNotifyIsReaded(noticeList.get(position).getId());
        noticeList.get(position).setReaded(true);
        messageListAdapter.notifyDataSetChanged();
        
        // 点击一次就会清空所有推送过来的消息
        JPushInterface.clearAllNotifications(getActivity());
    }

    private void getNotifyList() {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        TipDialog.createSureAndCancelDialog(getActivity(), "您确定要删除这个消息吗", new TipDialog.OnClickOkAction() {

            @Override
            public void onClickOK() {
                // Uses the same one-row offset as onItemClick; deletes from the database first,
                // then from the shown list.
                notifyDBHelper.delNotifyById(noticeList.get(position - 1).getId());
                noticeList.remove(position - 1);
                messageListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickCancel() {

            }
        }).show();
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Increments page before loading. For example, the second pull-up reads page 2, which
        // starts after the 20 rows already shown when fetchSize is 10.
        page++;
        listViewMessageList.setRefreshing();
        loadData();
    }

}

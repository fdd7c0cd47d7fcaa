/*
 * Shows the detail screen for either a building or a single listing, chosen by the "type" extra,
 * and loads it by the "id" extra through TRequest.floorDetail or TRequest.houseDetail. The success
 * callback parses a ResponseHouseDetail and fills the title, the image banner, the phone number
 * and three fragment containers. It also stores buildingInfo or houseInfo, and the recommend
 * button waits for that. Image taps hand biggerImageList to AppContext and open
 * FloorImageViewPagerActivity, which takes its pictures from AppContext rather than from extras.
 * The phone row asks for confirmation and then calls the shown number.
 */
package com.zalsavel.house;

import com.zalsavel.app.TUrl;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.zalsavel.LoginActivity;
import com.zalsavel.R;
import com.zalsavel.RecommendActivity;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TBaseActivity;
import com.zalsavel.app.TConstant;
import com.zalsavel.app.TRequest;
import com.zalsavel.bean.BiggerImg;
import com.zalsavel.bean.BuildingInfo;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.bean.ResponseHouseDetail;
import com.zalsavel.house.fragment.FloorBaseInfoFragment;
import com.zalsavel.house.fragment.HouseDetailInfoFragment;
import com.zalsavel.house.fragment.MainHouseFragment;
import com.zalsavel.house.fragment.SpecialOfferHouseBaseInfoFragment;
import com.zalsavel.house.fragment.SpecialOfferHouseDetailDescFragment;
import com.zalsavel.widget.BannerLayout;
import com.zalsavel.widget.TipDialog;
import com.zalsavel.widget.focuspicture.listener.OnClickPicListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘详情Activity
 */
public class FloorDetailActivity extends TBaseActivity implements View.OnClickListener, OnClickPicListener {
    private BannerLayout bannerLayout;
    /**
     * Full image URLs for the banner; entries are only ever appended, so each successful load adds
     * its images after any already present.
     */
    private List<String> focusImageUrlList = new ArrayList<String>();
    /**
     * Replaced by the image list of each loaded detail, and passed to AppContext on every image
     * tap.
     */
    private List<BiggerImg> biggerImageList = new ArrayList<BiggerImg>();
    /**
     * Decides both which request onCreate sends and which of buildingInfo or houseInfo the
     * recommend button reads; a value matching neither constant loads nothing.
     */
    private int type = 0;//类型
    private String id = "";
    private String title = "";

    /**
     * Set only by a successful building load and null until then, which keeps the recommend button
     * inert for buildings.
     */
    private BuildingInfo buildingInfo;
    /**
     * Set only by a successful listing load, with the same effect on the recommend button for
     * listings.
     */
    private HouseInfo houseInfo;

    private TextView textViewPhone, textViewRecommended, textViewTitle;//客服电话,我要推荐
    private String commission = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_detail);
        // Must run before the branch below, because type and id start as 0 and "" and only the
        // extras give them their values.
        getIntentData();
        // Must also run before loading, since the load callbacks write into textViewTitle,
        // bannerLayout and textViewPhone.
        initView();
        if (type == TConstant.TYPE_FLOOR) {//如果是楼盘
            loadFloorDetail(id);
        } else if (type == TConstant.TYPE_HOUSE) {//1->房源
            loadHouseDetail(id);
        }
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        type = bundle.getInt("type");
    }

    /**
     * 轮播图
     */
    private void showFocusImage(List<BiggerImg> imgList) {
        // Each URL is TUrl.IMAGE_URL with the image's own path appended, so a path such as a.jpg
        // becomes IMAGE_URL followed by a.jpg.
        for (int i = 0; i < imgList.size(); i++) {
            focusImageUrlList.add(TUrl.IMAGE_URL + imgList.get(i).getImageInfo().getImageUrl());
            DLog.e(TAG, TUrl.IMAGE_URL + imgList.get(i).getImageInfo().getImageUrl());
        }
        // With no images the banner gets neither URLs nor a click listener.
        if (imgList.size() != 0) {
            bannerLayout.setViewUrls(focusImageUrlList);
            bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The tapped position is ignored, and the pager opens on its first image.
                    AppContext.BiggerImageListConvertTImageList(biggerImageList);
                    gotoActivity(FloorImageViewPagerActivity.class, null);
                }
            });
        }
    }

    private void initView() {
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("");
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        textViewRecommended = (TextView) findViewById(R.id.textViewRight);
        textViewRecommended.setText("我要推荐");
        textViewRecommended.setOnClickListener(this);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        findViewById(R.id.linearLayoutPhone).setOnClickListener(this);
        bannerLayout = (BannerLayout) findViewById(R.id.banner);
    }

    /**
     * 添加楼盘详情到界面上
     */
    private void addFloorDetailToUI(ResponseHouseDetail responseHouseDetail) {
        DLog.e(TAG, "添加楼盘详情到界面上");
        // Building layout: the base info, detail info and main house-type fragments fill their
        // three containers in one transaction, in place of any that a recreated screen restored.
        HouseDetailInfoFragment houseDetailInfoFragment = new HouseDetailInfoFragment(responseHouseDetail.getBuildingInfo());
        MainHouseFragment mainHouseFragment = new MainHouseFragment(responseHouseDetail.getHouseType());
        FloorBaseInfoFragment floorBaseInfoFragment = new FloorBaseInfoFragment(responseHouseDetail.getBuildingInfo());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayoutHouseBaseInfo, floorBaseInfoFragment);
        transaction.replace(R.id.frameLayoutHouseDetailInfo, houseDetailInfoFragment);
        transaction.replace(R.id.frameLayoutMainHouse, mainHouseFragment);
        transaction.commit();
    }


    private void setPhoneToUI(String phone) {
        textViewPhone.setText(phone);
    }

    /**
     * 添加房源详情到界面上
     */
    private void addHouseDetailToUI(ResponseHouseDetail responseHouseDetail) {
        DLog.e(TAG, "添加房源详情到界面上");
        // Listing layout: it uses the same base and detail containers as buildings, but the third
        // fragment goes into frameLayoutHouseDetailDesc instead of frameLayoutMainHouse, and all
        // three fragments are built from the same HouseInfo.
        HouseDetailInfoFragment houseDetailInfoFragment = new HouseDetailInfoFragment(responseHouseDetail.getHouseInfo());
        SpecialOfferHouseBaseInfoFragment specialOfferHouseBaseInfoFragment = new SpecialOfferHouseBaseInfoFragment(responseHouseDetail.getHouseInfo());
        SpecialOfferHouseDetailDescFragment specialOfferHouseDetailDescFragment = new SpecialOfferHouseDetailDescFragment(responseHouseDetail.getHouseInfo());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayoutHouseBaseInfo, specialOfferHouseBaseInfoFragment);
        transaction.replace(R.id.frameLayoutHouseDetailInfo, houseDetailInfoFragment);
        transaction.replace(R.id.frameLayoutHouseDetailDesc, specialOfferHouseDetailDescFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Built on every click, though only the recommend branch fills it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.textViewRight:
                // Login is checked first, so a guest gets the login prompt even when the details
                // have loaded.
                if (AppContext.getCurrentUser() == null) {
                    TipDialog.createSureAndCancelDialog(getActivity(), "您还没有登录，不能做推荐操作，您要现在去登录吗?", new TipDialog.OnClickOkAction() {
                        @Override
                        public void onClickOK() {
                            gotoActivity(LoginActivity.class, null);
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    }).show();
                } else if (type == TConstant.TYPE_HOUSE ? houseInfo != null : buildingInfo != null) {
                    // The commission comes from whichever of houseInfo and buildingInfo the detail
                    // load filled in, chosen by type. Neither is set until that load has
                    // succeeded, and until then the tap does nothing.
                    if (type == TConstant.TYPE_HOUSE) {
                        bundle.putString("commission", houseInfo.getCommission());
                    } else {
                        bundle.putString("commission", buildingInfo.getCommission());
                    }
                    bundle.putString("id", id);
                    // The title shown at the top travels under the key "houseInfo"; recommendType
                    // is "0" for buildings and "1" for listings.
                    bundle.putString("houseInfo", textViewTitle.getText().toString());
                    bundle.putString("recommendType", type == TConstant.TYPE_FLOOR ? "0" : "1");
                    gotoActivity(RecommendActivity.class, bundle);
                }
                break;
            case R.id.linearLayoutPhone:
                // The dialog and the call both read the number from textViewPhone at that moment,
                // so before a load succeeds they use whatever the layout shows there.
                TipDialog.createSureAndCancelDialog(getActivity(), "您确定要拨打电话到:" + textViewPhone.getText().toString(), new TipDialog.OnClickOkAction() {
                    @Override
                    public void onClickOK() {
                        // ACTION_CALL places the call at once rather than opening the dialer, and
                        // Android requires the CALL_PHONE permission for it.
                        Intent intent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + textViewPhone.getText().toString()));
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                }).show();
                break;
        }
    }

    private void loadFloorDetail(String id) {
        TRequest.floorDetail(id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The response envelope is parsed by TRequest.fastParse, and its data field is
                // then parsed again into ResponseHouseDetail.
                ResponseHouseDetail responseHouseDetail = JSON.parseObject(TRequest.fastParse(responseInfo.result).getData(), ResponseHouseDetail.class);
                textViewTitle.setText(responseHouseDetail.getBuildingInfo().getName());
                biggerImageList = responseHouseDetail.getBiggerImg();
                showFocusImage(biggerImageList);
                // Storing buildingInfo is what enables the recommend button for buildings.
                buildingInfo = responseHouseDetail.getBuildingInfo();
                addFloorDetailToUI(responseHouseDetail);
                setPhoneToUI(responseHouseDetail.getBuildingInfo().getPhone());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed load only logs, so the screen keeps an empty title, no banner and no
                // fragments, and the recommend button does nothing.
                DLog.e(TAG, msg);
            }
        });
    }

    private void loadHouseDetail(String id) {
        TRequest.houseDetail(id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DLog.i(TAG, TRequest.fastParse(responseInfo.result).getData());
                // Same parse as the building load; the data is extracted a second time after being
                // logged.
                ResponseHouseDetail responseHouseDetail = JSON.parseObject(TRequest.fastParse(responseInfo.result).getData(), ResponseHouseDetail.class);
                biggerImageList = responseHouseDetail.getBiggerImg();
                showFocusImage(biggerImageList);
                // houseInfo is stored before the title is read from it, and storing it enables the
                // recommend button for listings.
                houseInfo = responseHouseDetail.getHouseInfo();
                textViewTitle.setText(houseInfo.getTitle());
                addHouseDetailToUI(responseHouseDetail);
                setPhoneToUI(responseHouseDetail.getHouseInfo().getPhone());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DLog.e(TAG, msg);
            }
        });

    }

    @Override
    public void onClickPic(int index) {
        // Does the same as a banner item click; index is not used.
        AppContext.BiggerImageListConvertTImageList(biggerImageList);
        gotoActivity(FloorImageViewPagerActivity.class, null);
    }
}

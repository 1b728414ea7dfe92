/*
 * Bottom sheet that lets the user pick an installed map app to navigate to a location passed from
 * the hybrid bridge. The constructor checks three map packages and hides the rows of those not
 * installed. showDialog opens the sheet only if at least one is present. A row click sends the
 * chosen coordinates and address to the matching NavigationUtil call and closes the sheet.
 */
package com.elnora.ydp.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.soldevel.common.util.ToastUtil;
import com.elnora.ydh.hybrid.dialog.BaseDialog;
import com.elnora.ydp.R;
import com.elnora.ydp.util.NavigationUtil;
import com.elnora.ydp.web.interaction.HybridPlugin;

/**
 * @Description: 导航列表
 */
public class LocationListDialog extends BaseDialog implements View.OnClickListener {

    private boolean hasMapApp=false;//是否有地图应用

    private boolean showGaode;//是否有高德地图
    private boolean showBaidu;//是否有百度地图
    private boolean showTencent;//是否有腾讯地图
    private HybridPlugin.LocationParams params;
    /**
     * Install checks run before initView, which reads the three flags to show or hide each row.
     */
    public LocationListDialog(Activity activity, HybridPlugin.LocationParams params) {
        super(activity);
        this.params=params;
        showBaidu = NavigationUtil.isAppInstalled(activity,
                "com.baidu.BaiduMap");
        showGaode = NavigationUtil.isAppInstalled(activity,
                "com.autonavi.minimap");
        showTencent = NavigationUtil.isAppInstalled(activity,
                "com.tencent.map");
        initView();
    }

    /**
     * With no map app installed, a toast asks the user to install one and the dialog is not shown.
     */
    public void showDialog() {
        if (showGaode)
            hasMapApp=true;
        if (showBaidu)
            hasMapApp=true;
        if (showTencent)
            hasMapApp=true;
        if (!hasMapApp){
            ToastUtil.toast("请先安装地图软件");
            return;
        }
        show();
    }

    /**
     * The third row has no divider view to toggle, unlike the other two. Listeners are attached
     * even to hidden rows; cancel has no case in onClick and just dismisses.
     */
    private void initView() {
        findViewById(R.id.tv_loc_gaode).setVisibility(showGaode?View.VISIBLE:View.GONE);
        findViewById(R.id.v_gaode_line).setVisibility(showGaode?View.VISIBLE:View.GONE);
        findViewById(R.id.tv_loc_baidu).setVisibility(showBaidu?View.VISIBLE:View.GONE);
        findViewById(R.id.v_baidu_line).setVisibility(showBaidu?View.VISIBLE:View.GONE);
        findViewById(R.id.tv_loc_tencent).setVisibility(showTencent?View.VISIBLE:View.GONE);
        findViewById(R.id.tv_loc_gaode).setOnClickListener(this);
        findViewById(R.id.tv_loc_baidu).setOnClickListener(this);
        findViewById(R.id.tv_loc_tencent).setOnClickListener(this);
        findViewById(R.id.tv_loc_cancel).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Target coordinates fall back to the plain ones only when null. With targetLatitude null
        // and latitude "31.23" the app gets "31.23", while an empty target string is passed as is.
        String targetLatitude;
        if (params.getTargetLatitude()==null){
            targetLatitude=params.getLatitude();
        }else{
            targetLatitude=params.getTargetLatitude();
        }
        String targetLongitude;
        if (params.getTargetLongitude()==null){
            targetLongitude=params.getLongitude();
        }else{
            targetLongitude=params.getTargetLongitude();
        }
        switch (v.getId()){
            case R.id.tv_loc_gaode:
                NavigationUtil.goToGaoDeMap(getContext(),targetLatitude,targetLongitude,params.getAddress());
                break;
            case R.id.tv_loc_baidu:
                NavigationUtil.goToBaiduMap(getContext(),targetLatitude,targetLongitude,params.getAddress());
                break;
            case R.id.tv_loc_tencent:
                NavigationUtil.goToTencentMap(getContext(),targetLatitude,targetLongitude,params.getAddress());
                break;
            default:
                break;
        }
        // Every click, including cancel or an unmatched id, ends by closing the dialog.
        dismiss();
    }



    public interface onBtnClickListener {
        void onBtnClick(View view);
    }

    private onBtnClickListener rightListener;

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_location_list;
    }


}

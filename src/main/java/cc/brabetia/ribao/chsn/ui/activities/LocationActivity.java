/*
 * Shows a map for an address and city passed as intent extras and, on the title's right button,
 * hands the route to an external map app. The address extra is URL-decoded before the view gets
 * it. showMapChooser reads the searched and current-location points from the view into fields,
 * then picks an app by which ones are installed; onFirstClick and onSecondClick, called directly
 * or from the menu, read those fields.
 */
package cc.brabetia.ribao.chsn.ui.activities;

import android.os.Bundle;
import android.view.View;

import cc.brabetia.ribao.chsn.R;
import cc.brabetia.ribao.chsn.presenter.SwipeBackActivityPresenterImpl;
import cc.brabetia.ribao.chsn.utils.AppUtil;
import cc.brabetia.ribao.chsn.utils.DialogUtils;
import cc.brabetia.ribao.chsn.utils.FastClickUtil;
import cc.brabetia.ribao.chsn.utils.IntentUtil;
import cc.brabetia.ribao.chsn.utils.ToastUtil;
import cc.brabetia.ribao.chsn.views.LocationView;

import com.amap.api.services.core.LatLonPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LocationActivity extends SwipeBackActivityPresenterImpl<LocationView> implements View.OnClickListener, DialogUtils.OnThirdDialogListener {

    private String address;
    private String city;

    @Override
    public void created(Bundle savedInstance) {
        super.created(savedInstance);
        // The view gets the saved state before fetchData, and onSaveInstanceState forwards the
        // outgoing bundle back to it, so it can keep its own state across recreation.
        mView.onCreate(savedInstance);
        initData();
    }

    private void initData() {
        address = getIntent().getStringExtra("addressStr");
        city = getIntent().getStringExtra("city");
        try {
            // If decoding fails, the error is printed and address keeps the raw extra.
            address = URLDecoder.decode(address, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        mView.fetchData(city,address);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_title_arrow:
                finish();
                break;
            case R.id.tv_title_right:
                showMapChooser(v);
                break;
        }
    }

    /**
     * Both points must be present before any link opens, because the link methods read the fields
     * set here; a missing one shows a toast and stops.
     */
    private void showMapChooser(View v) {
        searchPoint = mView.getSearchPoint();
        if (searchPoint == null) {
            ToastUtil.showShort(this, "搜索失败");
            return;
        }
        locationPoint = mView.getLocationPoint();
        if (locationPoint == null) {
            ToastUtil.showShort(this, "定位失败");
            return;
        }
        boolean hasBaiDuMap = AppUtil.hasBaiDuMap(this);
        boolean hasGaoDeMap = AppUtil.hasGaoDeMap(this);
        // With both apps installed a menu lets the user choose, with this activity as its
        // listener; with one, that app's link opens at once; with none, a toast says so.
        if (hasBaiDuMap && hasGaoDeMap) {
            DialogUtils.showMapMenu( v, LocationActivity.this);
        } else if (hasBaiDuMap){
            onFirstClick();
        } else if (hasGaoDeMap) {
            onSecondClick();
        } else {
            ToastUtil.showShort(this, "未找到可用的地图应用客户端");
        }

    }

    private LatLonPoint searchPoint;
    private LatLonPoint locationPoint;

    @Override
    public void onFirstClick() {
        //百度
        IntentUtil.linkBaiDuMap(this, locationPoint, searchPoint,address,city);
    }

    @Override
    public void onSecondClick() {
        //高德
        IntentUtil.linkGaoDeMap(this, searchPoint,address);
    }

    @Override
    public void onThirdClick() {

    }
}

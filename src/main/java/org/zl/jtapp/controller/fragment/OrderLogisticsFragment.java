/*
 * Shows an order's delivery progress. It requests the same order details as the details screen,
 * reveals the step rows that match the status field, and for statuses 3 and 4 marks and centres
 * the map on the reported coordinates. onViewCreated starts the request before initMap. That order
 * works because the reply reaches onNext through the main-thread scheduler, so it runs after
 * onViewCreated returns and mBaiduMap is set. The fragment's resume, pause and destroy callbacks
 * are forwarded to the MapView.
 */
package org.zl.jtapp.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.OrderDetailsResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderLogisticsFragment extends BaseFragment {

    @BindView(R.id.tvCreateDate)
    TextView tvCreateDate;
    @BindView(R.id.ll_wait)
    LinearLayout llWait;
    @BindView(R.id.ll_accept)
    LinearLayout llAccept;
    @BindView(R.id.ll_send)
    LinearLayout llSend;
    @BindView(R.id.ll_arrive)
    LinearLayout llArrive;
    @BindView(R.id.ll_complete)
    LinearLayout llComplete;
    Unbinder unbinder;
    @BindView(R.id.tvComfigTime)
    TextView tvComfigTime;
    @BindView(R.id.ll_cancel)
    LinearLayout ll_cancel;
    @BindView(R.id.bmapView)
    MapView mMapView;
    /**
     * Set in initMap; the status 3 and 4 branches add markers and move the camera through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * One marker icon per fragment instance, shared by both marker branches and recycled in
     * onDestroy.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_over_lay);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_logistics_layout, null);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String orderid = getArguments().getString("orderid");
        LoadData(orderid);
        initMap();
    }

    private void initMap() {
        // Hides the zoom buttons; removeViewAt(1) then drops the MapView's second child view.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mMapView.removeViewAt(1);
    }


    private void LoadData(String order_id) {
        Subscriber<? super OrderDetailsResult> subscriber = new CallBack<OrderDetailsResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(OrderDetailsResult data) {

                tvCreateDate.setText(data.getCreate_time());
                //  1待分配，2待接单, 3配送中，4已送达 5已取消

                if (data.getStatus() == 2) {
                    // Step rows are only ever made visible here, never hidden, so each status
                    // shows a fixed set: status 2 shows only the accepted row.
                    llAccept.setVisibility(View.VISIBLE);


                } else if (data.getStatus() == 3) {
                    // Status 3 shows the accepted and sending rows. The marker is placed only when
                    // both latitude and longitude are non-empty.
                    llAccept.setVisibility(View.VISIBLE);
                    llSend.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getLat()) && !TextUtils.isEmpty(data.getLon())) {
                        // Double.valueOf parses the coordinate strings; text that is not a number
                        // throws NumberFormatException here.
                        LatLng point = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLon()));
                        mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(bd));
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Centres on the marker at zoom level 15.
                        builder.target(point).zoom(15.0f);
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }


                } else if (data.getStatus() == 4) {
                    // Logs the raw coordinate strings before they are checked.
                    Log.i("Jingw", "lat:" + data.getLat() + "lon:" + data.getLon());

                    if (!TextUtils.isEmpty(data.getLat()) && !TextUtils.isEmpty(data.getLon())) {
                        LatLng point = new LatLng(Double.valueOf(data.getLat()), Double.valueOf(data.getLon()));
                        mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(bd));
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(point).zoom(15.0f);
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }

                    // Status 4 shows the accepted, sending and complete rows, with the same marker
                    // and centring as status 3.
                    llAccept.setVisibility(View.VISIBLE);
                    llSend.setVisibility(View.VISIBLE);
                    llComplete.setVisibility(View.VISIBLE);


                } else if (data.getStatus() == 5) {
                    // Status 5 shows only the cancelled row.
                    ll_cancel.setVisibility(View.VISIBLE);
                } else {
                    // Any other status, including 1, shows only the waiting row.
                    llWait.setVisibility(View.VISIBLE);
                }
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(OrderService.class)
                .orderDetails(new JtRequest()
                        .addToken()
                        .addPair("order_id", order_id)
                        .build())
                .flatMap(new Transformer<OrderDetailsResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroyView() {
        // The map view goes with this view, so it is destroyed here, before unbind clears the field.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
        // The null check covers the case where onCreateView never bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        // Frees the icon's bitmap once the fragment is destroyed; bd must not be used after this.
        bd.recycle();
    }
}

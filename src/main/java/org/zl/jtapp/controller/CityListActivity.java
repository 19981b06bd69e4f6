/*
 * City picker. It fires two independent requests to CityService, neither carrying a token: one for
 * all cities and one for hot cities. The all-city response becomes the RecyclerView's data. The
 * hot-city response is inflated into a labelled grid and added as a header view. Because the two
 * requests run in parallel, either one may finish first, and the header and the list fill in
 * separately. A failure in one does not block the other. Each failure shows only a toast.
 */
package org.zl.jtapp.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.CityAdapter;
import org.zl.jtapp.adapter.CityListAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.CityService;
import org.zl.jtapp.model.CityBean;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.view.ExpendGridView;
import org.zl.jtapp.view.WrapRecyclerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//选择城市

public class CityListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    WrapRecyclerView recyclerView;
    private CityListAdapter cityListAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Created with no data. loadAllCity's onNext fills it.
        cityListAdapter = new CityListAdapter(mContext, null);
        recyclerView.setAdapter(cityListAdapter);


        loadData();

    }

    private void loadData() {
        // Both loads start back to back without waiting on each other, so their completion order
        // is not fixed.
        loadAllCity();
        loadHotCity();
    }

    private void loadHotCity() {
        Subscriber<? super List<CityBean.CityListBean>> subscriber = new CallBack<List<CityBean.CityListBean>>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);

            }

            @Override
            public void onNext(List<CityBean.CityListBean> cityListBeen) {
                // The header reuses the item_city_list row layout and fills in its label and grid.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, null);
                TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
                tvLabel.setText("热门城市");
                ExpendGridView gridCity = (ExpendGridView) view.findViewById(R.id.gridCity);
                // The hot cities go into their own CityAdapter inside the grid, not into
                // cityListAdapter.
                gridCity.setAdapter(new CityAdapter(mContext, cityListBeen));
                // Each successful hot-city response adds one header above the city rows. It runs
                // once per onCreate.
                recyclerView.addHeaderView(view);

            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(CityService.class).getHotCity(new JtRequest().build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void loadAllCity() {
        Subscriber<? super List<CityBean>> subscriber = new CallBack<List<CityBean>>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(List<CityBean> cityListBeen) {

                // Replaces the list with the full city data, grouped as CityBean entries.
                cityListAdapter.setData(cityListBeen);
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(CityService.class).getAllCity(new JtRequest().build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}

/*
 * Shows one list of BaseViewBean items in a linear RecyclerView. The items are fetched once in
 * onCreate from AppService with the user token. The response is flattened by Transformer, fetched
 * on the io scheduler and delivered on the main thread, where it replaces the adapter's data.
 * Errors are only shown as a toast. The back button closes the screen.
 */
package org.zl.jtapp.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.BaseViewableListAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.model.BaseViewBean;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.view.WrapRecyclerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseViewableListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    WrapRecyclerView recyclerView;
    private BaseViewableListAdapter baseViewableListAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_viewable_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with no data, so the list stays empty until onNext delivers the response.
        baseViewableListAdapter = new BaseViewableListAdapter(mContext, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(baseViewableListAdapter);

        // Runs only once per onCreate. Nothing on this screen triggers a reload.
        loadData();

    }

    private void loadData() {

        Subscriber<? super List<BaseViewBean>> subscriber = new CallBack<List<BaseViewBean>>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(List<BaseViewBean> baseViewBeen) {
                // Replaces the adapter's whole list rather than appending to it.
                baseViewableListAdapter.setData(baseViewBeen);
            }
        };
        // Registered with BaseActivity's addRequest before the request subscribes.
        addRequest(subscriber);
        HttpUtil.getUtil().getService(AppService.class).getBaseView(new JtRequest().addToken().build())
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

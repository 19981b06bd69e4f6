/*
 * Lists the user's shipping addresses and lets each one be deleted or edited, and opens
 * AddressInfoActivity to add a new one. When the caller sets REQUEST_ADDRESS to true, tapping a
 * row sends that address back as the "addressBean" result extra and closes the screen. Both
 * requests go through an HttpUtil service, are flattened by Transformer, run on the io scheduler
 * and are observed on the main thread, so the adapter is only touched on the UI thread. An
 * EventBus RefreshEvent with target "address" triggers a reload.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.AddressListAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AddressService;
import org.zl.jtapp.model.AddressBean;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.view.WrapRecyclerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//管理收获地址

public class AddressManagerActivity extends BaseActivity {

    //请求地址数据 true 需要结果
    public static final String REQUEST_ADDRESS = "_request_address";

    @BindView(R.id.recyclerView)
    WrapRecyclerView recyclerView;
    @BindView(R.id.tvNew)
    TextView tvNew;
    /**
     * Holds the current address rows. Every position passed to the click callbacks indexes into
     * its data list.
     */
    private AddressListAdapter addressListAdapter;
    //请求地址数据 true 需要结果
    boolean requestAddress = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before the first load so that later RefreshEvents reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Defaults to false, so when the caller passes no extra, tapping a row does nothing and
        // only the edit and delete buttons act.
        requestAddress = getIntent().getBooleanExtra(REQUEST_ADDRESS, false);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data. The list is filled by loadData's onNext.
        addressListAdapter = new AddressListAdapter(mContext, null);
        recyclerView.setAdapter(addressListAdapter);
        addressListAdapter.setOnOptionBtnClick(new AddressListAdapter.OnOptionBtnClick() {
            @Override
            public void onDelete(int position) {
                deleteAddress(position);
            }

            @Override
            public void onEdit(int position) {
                // Editing passes the tapped bean under "_data", which newAddress leaves out, so
                // AddressInfoActivity can tell an edit from a new entry.
                AddressBean addressBean = addressListAdapter.getDataList().get(position);
                startActivity(new Intent(mContext, AddressInfoActivity.class).putExtra("_data", addressBean));
            }

            @Override
            public void onItemClick(int position) {
                //将选取的地址传回前一个页面
                if (requestAddress) {
                    AddressBean addressBean = addressListAdapter.getDataList().get(position);
                    Intent data = new Intent();
                    data.putExtra("addressBean", addressBean);
                    // The result must be set before finish so the caller receives it.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        loadData();
    }

    private void deleteAddress(final int position) {
        // The bean is read before the request because only its id is sent. The row index is kept
        // so the same row can be removed locally on success.
        AddressBean addressBean = addressListAdapter.getDataList().get(position);
        Subscriber<? super String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String s) {
                toast("删除成功");
                // On success the row is dropped locally and no reload is made.
                addressListAdapter.remove(position);
                addressListAdapter.notifyDataSetChanged();
            }
        };
        // The delete request carries the token plus the address id.
        HttpUtil.getUtil().getService(AddressService.class).delAddress(new JtRequest().addToken()
                .addPair("id",addressBean.id).build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void loadData() {
        Subscriber<? super List<AddressBean>> subscriber = new CallBack<List<AddressBean>>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(List<AddressBean> addressList) {
                addressListAdapter.setData(addressList);
            }
        };
        // The subscriber is handed to BaseActivity's addRequest before the request subscribes.
        addRequest(subscriber);
        // The list request sends only the token.
        HttpUtil.getUtil().getService(AddressService.class).getAddresList(new JtRequest().addToken().build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    @OnClick({R.id.img_back, R.id.tvNew})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tvNew:

                //新增收获地址
                newAddress();

                break;
        }
    }

    private void newAddress() {
        // Opens the editor with no "_data" extra, which is the new-address case.
        startActivity(new Intent(mContext, AddressInfoActivity.class));
    }


    @Subscribe
    public void onEventMainThread(Events.RefreshEvent event) {
        // Only refresh events aimed at "address" reload the list. Other targets are ignored.
        if (event.target.equals("address")) {
            loadData();
        }
    }
}

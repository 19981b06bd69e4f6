/*
 * Shows the user's orders from OrderService.checkLogistics in a pull-to-refresh list, 20 per
 * request, and sends each row action to another screen or to a status request. onCreate builds the
 * adapter and the refresh listener, then loads page 1. The refresh listener resets page to 1 and
 * the load-more listener advances it; both then call LoadData, whose callback reads page to decide
 * whether to replace dataList or append to it. page, totalPage and dataList are shared by the
 * listeners, the callback and the row handlers, which index dataList by the adapter position they
 * receive.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.OrderAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.ordermanger.ComfigeOrderActivity;
import org.zl.jtapp.controller.ordermanger.OrderDetailsActivity;
import org.zl.jtapp.controller.ordermanger.OrderPraiseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.OrderResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives row actions from OrderAdapter through OnItemClickInterface, because initAdapter
 * registers this activity with setListenter.
 */
public class LogsticCheckActivity extends BaseActivity implements OrderAdapter.OnItemClickInterface {
    @BindView(R.id.recycleGoods)
    ListView recycleGoods;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout swipeLayout;
    @BindView(R.id.ll_empty_layout)
    LinearLayout llEmptyLayout;
    /**
     * page is the 1-based page most recently requested; totalPage starts at 1 so a load-more
     * before the first response finds 1 < 1 false and only marks the list finished.
     */
    private int page = 1;
    private int totalPage = 1;
    /**
     * The same list instance is given to the adapter and is changed in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    private List<OrderResult.DatasBean> dataList = new ArrayList<>();
    private OrderAdapter orderAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logstics_check_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAdapter runs before LoadData so orderAdapter and the listener exist before any
        // response reaches the callback.
        initAdapter();
        LoadData();
    }
    private void initAdapter() {
        //添加适配器
        orderAdapter = new OrderAdapter(this,dataList);
        orderAdapter.setListenter(this);
        recycleGoods.setAdapter(orderAdapter);
        recycleGoods.setDividerHeight(0);
        swipeLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With page 2 and totalPage 3, page becomes 3 and that page is requested; with
                // page 3 the else branch marks no more data and closes the spinner without a
                // request.
                if(page< totalPage){
                    page++;
                    LoadData();
                }else {
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Clearing the finished flag lets load-more run again after an earlier pull
                // reached the last page.
                refreshlayout.setLoadmoreFinished(false);
                LoadData();
            }
        });
    }
    private void LoadData(){
        // observeOn(mainThread) below delivers both methods on the UI thread, so they can touch
        // the views directly.
        CallBack<OrderResult> callBack = new CallBack<OrderResult>() {

            @Override
            public void _onError(String errorMsg) {

                toast(errorMsg);
                // A failed load-more is asked for again by the next pull.
                if (page > 1) {
                    page--;
                }
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
            }

            @Override
            public void onNext(OrderResult data) {
                // A total_page of 0 or 1 disables load-more; for example 3 enables it, so pulls
                // can ask for pages 2 and 3.
                totalPage = data.getTotal_page();
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
                if (totalPage != 0 && totalPage != 1) {
                    swipeLayout.setEnableLoadmore(true);
                } else {
                    swipeLayout.setEnableLoadmore(false);
                }
                // An empty page shows the empty view; an empty page 1 also clears the rows
                // already on screen.
                if (data == null || data.getDatas().size() <= 0) {
                    llEmptyLayout.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        dataList.clear();
                        orderAdapter.notifyDataSetChanged();
                    }
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(data.getDatas());
                    orderAdapter.notifyDataSetChanged();
                }
            }
        };
        addRequest(callBack);
        // page is read when the request is built, so the value just set by the refresh or
        // load-more listener is what the server receives.
        JtRequest request = new JtRequest()
                .addToken()
                .addPair("page", page)
                .addPair("pagesize", 20)
                .build();
        // The call runs on the io scheduler and its result is sent to callBack on the main thread.
        HttpUtil.getUtil().getService(OrderService.class)
                .checkLogistics(request)
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    @OnClick(R.id.img_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;

        }
    }

    /**
     * Opens the order's details with its id as a string and selectPositon 0; onItemClick below
     * does the same with 1.
     */
    @Override
    public void onclick(int postion) {

        Intent intent = new Intent();
        intent.putExtra("orderID", "" + dataList.get(postion).getId());
        intent.putExtra("selectPositon", 0);
        intent.setClass(this, OrderDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void addAgain(int postion) {
        Intent intent = new Intent();
        // Intent only accepts this bean as an extra if DatasBean is Serializable or Parcelable.
        intent.putExtra("orderBean",dataList.get(postion));
        intent.setClass(this, ComfigeOrderActivity.class);
        startActivity(intent);
    }

    /**
     * Confirms receipt by sending the row's order id with status 4 to affirmOrder; the list is
     * left as it is and only a toast reports the outcome.
     */
    @Override
    public void onTake(int postion) {
        CallBack<String> callBack = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String data) {
                toast("确认收货成功");
            }
        };
        addRequest(callBack);
        JtRequest build = new JtRequest()
                .addToken()
                .addPair("order_id", "" + dataList.get(postion).getId())
                .addPair("status", 4)
                .build();
        HttpUtil.getUtil().getService(OrderService.class)
                .affirmOrder(build)
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);

    }

    @Override
    public void onPraise(int postion) {
        OrderResult.DatasBean datasBean = dataList.get(postion);
        List<OrderResult.DatasBean.ProductListBean> product_list = datasBean.getProduct_list();
        Intent intent = new Intent(mContext, OrderPraiseActivity.class);
        intent.putExtra("seller_id", "" + datasBean.getSeller_id());
        intent.putExtra("order_product_id", "" + datasBean.getId());
        // Only the first product's id and sku id are sent; an order with an empty product list
        // sends empty strings for both.
        intent.putExtra("product_id", product_list.size() > 0 ? "" + product_list.get(0).getProduct_id() : "");
        intent.putExtra("product_sku_id", product_list.size() > 0 ? "" + product_list.get(0).getProduct_sku_id() : "");
        startActivity(intent);
    }

    /**
     * Uses the same affirmOrder request as onTake, with status 5 instead of 4.
     */
    @Override
    public void cancel(int postion) {
        CallBack<String> callBack = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String data) {
                toast("取消订单成功");
            }
        };
        addRequest(callBack);
        JtRequest build = new JtRequest()
                .addToken()
                .addPair("order_id", "" + dataList.get(postion).getId())
                .addPair("status", 5)
                .build();
        HttpUtil.getUtil().getService(OrderService.class)
                .affirmOrder(build)
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    @Override
    public void onPay(int postion) {
        // OrderPayActivity reads the pay order id from "orderId", as OrderFragment.onPay puts it.
        startActivity(new Intent(mContext, OrderPayActivity.class)
                .putExtra("orderId", "" + dataList.get(postion).getPay_order_id()));
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("orderID", "" + dataList.get(position).getId());
        intent.putExtra("selectPositon", 1);
        intent.setClass(this, OrderDetailsActivity.class);
        startActivity(intent);
    }
}

/*
 * Lists the user's orders for one status, 20 per page, in a refreshable ListView, and turns
 * adapter callbacks into new screens or order actions. page and totalPage are shared by the
 * refresh/load-more listener, LoadData and the event handlers: each caller sets page first, then
 * LoadData sends it. Confirming receipt or cancelling posts RefreshOrderEvent, and this fragment
 * answers that event, and PaySuccessEvent, by reloading page 1. EventBus registration lasts from
 * onViewCreated to onDestroyView.
 */
package org.zl.jtapp.controller.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.OrderAdapter;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.controller.OrderPayActivity;
import org.zl.jtapp.controller.ordermanger.ComfigeOrderActivity;
import org.zl.jtapp.controller.ordermanger.OrderDetailsActivity;
import org.zl.jtapp.controller.ordermanger.OrderPraiseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.OrderResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的订单
 *
 */

public class OrderFragment extends BaseFragment implements OrderAdapter.OnItemClickInterface {

    @BindView(R.id.recycleGoods)
    ListView recycleGoods;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout swipeLayout;
    @BindView(R.id.ll_empty_layout)
    LinearLayout llEmptyLayout;
    Unbinder unbinder;
    /**
     * Read from the "status" argument and sent unchanged as the list filter on every page request.
     */
    private String status;
    private OrderAdapter orderAdapter;
    /**
     * page is the page last requested; totalPage comes from the last reply and starts at 1, so
     * load-more asks for nothing before the first reply arrives.
     */
    private int page = 1, totalPage = 1;
    /**
     * Shared with the adapter; the positions passed to the click callbacks index into this list.
     */
    private List<OrderResult.DatasBean> dataList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
      // Registering here and unregistering in onDestroyView means events only trigger reloads
      // while the bound views exist.
      EventBus.getDefault().register(this);
        // initAdapter runs first so the first reply has an adapter and refresh listener in place.
        initAdapter();
        // status must be set before LoadData, which reads it when building the request.
        status = getArguments().getString("status");
        LoadData();
    }

    /**
     * Connects the adapter and this fragment as its click listener, and wires pull-to-refresh and
     * load-more to page and LoadData.
     */
    private void initAdapter() {
        orderAdapter = new OrderAdapter(getActivity(), dataList);
        orderAdapter.setListenter(this);
        recycleGoods.setAdapter(orderAdapter);
        recycleGoods.setDividerHeight(0);
        //刷新加载
        swipeLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With totalPage 3, a load-more at page 2 asks for page 3; the next one, at page
                // 3, just marks loading finished.
                if (page < totalPage) {
                    page++;
                    LoadData();
                } else {
                    // Marks that there is nothing more to load and stops the load-more spinner
                    // without a request.
                    refreshlayout.setLoadmoreFinished(true);
                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always starts again from page 1, which onNext treats as replacing the
                // list.
                page = 1;
                LoadData();
            }
        });
    }

    /**
     * Requests the current page and status; onNext replaces or extends dataList depending on page,
     * and both callbacks stop the refresh and load-more spinners.
     */
    private void LoadData() {
        Subscriber<? super OrderResult> subscriber = new CallBack<OrderResult>() {
            @Override
            public void _onError(String errorMsg) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) page--;
                toast(errorMsg);
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
            }

            @Override
            public void onNext(OrderResult data) {
                // totalPage is overwritten on every reply, so it follows the server's latest
                // count.
                totalPage = data.getTotal_page();
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
                // Load-more stays enabled only when there is more than one page: a totalPage of 0
                // or 1 turns it off, and 5 turns it on.
                if (totalPage != 0 && totalPage != 1) {
                    swipeLayout.setEnableLoadmore(true);
                } else {
                    swipeLayout.setEnableLoadmore(false);
                }
                // Page 1 replaces the list and may load more again; later pages append to it. With
                // pagesize 20, page 2 adds rows 21–40.
                if (page == 1) {
                    // Clears the finished flag set by onLoadmore, so a refreshed list can page
                    // again.
                    swipeLayout.setLoadmoreFinished(false);
                    dataList.clear();
                    dataList.addAll(data.getDatas());
                    orderAdapter.notifyDataSetChanged();
                } else {
                    dataList.addAll(data.getDatas());
                    orderAdapter.notifyDataSetChanged();
                }
                // The check runs on the merged list, so an empty later page leaves the empty
                // layout hidden as long as earlier rows remain.
                if (dataList.size() == 0) {
                    llEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                }
            }
        };
        // The subscriber goes to addRequest before the request is subscribed.
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(OrderService.class)
                .getOrderList(new JtRequest()
                        .addToken()
                        .addPair("status", status)
                        .addPair("page", page)
                        .addPair("pagesize", 20)
                        .build())
                .flatMap(new Transformer<OrderResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Opens order details for the tapped order with selectPositon 0; onItemClick does the same
     * with selectPositon 1.
     */
    @Override
    public void onclick(int postion) {
        Intent intent = new Intent();
        // The id is turned into a String, so the details screen reads "orderID" as a String extra.
        intent.putExtra("orderID", "" + dataList.get(postion).getId());
        intent.putExtra("selectPositon",0);
        intent.setClass(getActivity(), OrderDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void addAgain(int postion) {
        Intent intent = new Intent();
        // The whole order bean is put into the intent, which requires the bean type to be
        // Serializable or Parcelable for this putExtra to compile.
        intent.putExtra("orderBean", dataList.get(postion));
        intent.setClass(getActivity(), ComfigeOrderActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTake(final int postion) {
        new AlertDialog.Builder(mContext)
                .setTitle("确认收货")
                .setMessage("确认收到货品？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Subscriber<? super String> subscriber = new CallBack<String>() {
                            @Override
                            public void _onError(String errorMsg) {
                                toast(errorMsg);
                            }

                            @Override
                            public void onNext(String data) {
                                toast("确认收货成功");
                                // Posting instead of calling LoadData lets every registered
                                // subscriber, this fragment included, reload page 1.
                                EventBus.getDefault().post(new Events.RefreshOrderEvent());
                            }
                        };
                        addRequest(subscriber);
                        HttpUtil.getUtil()
                                .getService(OrderService.class)
                                .affirmOrder(new JtRequest()
                                        .addToken()
                                        .addPair("order_id", "" + dataList.get(postion).getId())
                                        .addPair("status", 4)
                                        .build())
                                .flatMap(new Transformer<String>())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();

    }


    @Override
    public void onPraise(int postion) {

        // Only the first product's id and sku are sent; with no products both are sent as empty
        // strings. The order id goes out as "order_product_id".
        OrderResult.DatasBean datasBean = dataList.get(postion);
        List<OrderResult.DatasBean.ProductListBean> product_list = datasBean.getProduct_list();
        Intent intent = new Intent(mContext, OrderPraiseActivity.class);
        intent.putExtra("seller_id", ""+datasBean.getSeller_id());
        intent.putExtra("order_product_id",""+ datasBean.getId());
        intent.putExtra("product_id", product_list.size() > 0 ? "" + product_list.get(0).getProduct_id() : "");
        intent.putExtra("product_sku_id", product_list.size() > 0 ? "" + product_list.get(0).getProduct_sku_id() : "");
        startActivity(intent);
    }

    @Override
    public void cancel(final int postion) {
        new AlertDialog.Builder(mContext)
                .setTitle("取消订单提示")
                .setMessage("是否取消当前订单？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Subscriber<? super String> subscriber = new CallBack<String>() {
                            @Override
                            public void _onError(String errorMsg) {
                                toast(errorMsg);
                            }

                            @Override
                            public void onNext(String data) {
                                toast("取消订单成功");
                                EventBus.getDefault().post(new Events.RefreshOrderEvent());
                            }
                        };
                        addRequest(subscriber);
                        HttpUtil.getUtil()
                                .getService(OrderService.class)
                                .affirmOrder(new JtRequest()
                                        .addToken()
                                        .addPair("order_id", "" + dataList.get(postion).getId())
                                        .addPair("status", 5)
                                        .build())
                                .flatMap(new Transformer<String>())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);

                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public void onPay(int postion) {
        // Payment is keyed by the order's pay_order_id, not by its id.
        Intent intent = new Intent(mContext, OrderPayActivity.class);
        intent.putExtra("orderId", "" + dataList.get(postion).getPay_order_id());
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("orderID", "" + dataList.get(position).getId());
        intent.putExtra("selectPositon",1);
        intent.setClass(getActivity(), OrderDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread; the posts in this file come
     * from onNext, which runs on the main thread, so the reload starts there.
     */
    @Subscribe
    public void onEventMainThread(Events.RefreshOrderEvent event) {
        page = 1;
        LoadData();
    }




    @Subscribe
    public void onEventMainThread(Events.PaySuccessEvent event) {
        // A payment result reloads from page 1, like a refresh.
        page = 1;
        LoadData();
    }
}

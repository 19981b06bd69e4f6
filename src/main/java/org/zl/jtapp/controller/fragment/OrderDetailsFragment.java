/*
 * Shows one order's number, time, remark, shop, amounts, recipient and product rows. onViewCreated
 * reads the "orderid" argument, attaches the adapter to dataList and requests the order details.
 * The reply's onNext fills the bound views and refills dataList on the main thread. Those views
 * exist only between the ButterKnife bind in onCreateView and the unbind in onDestroyView.
 */
package org.zl.jtapp.controller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.ProductDetailsAdapter;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.OrderDetailsResult;
import org.zl.jtapp.view.MyListView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailsFragment extends BaseFragment {

    @BindView(R.id.list_product)
    MyListView listProduct;
    @BindView(R.id.tv_deliver_money)
    TextView tvDeliverMoney;

    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_real_money)
    TextView tvRealMoney;
    @BindView(R.id.tv_custom_name)
    TextView tvCustomName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    Unbinder unbinder;
    @BindView(R.id.ll_empty_layout)
    LinearLayout ll_empty_layout;
    @BindView(R.id.tv_order_num)
    TextView tv_order_num;
    @BindView(R.id.tv_order_time)
    TextView tv_order_time;
    @BindView(R.id.tv_remark)
    TextView tv_remark;

    @BindView(R.id.tv_logstics)
    TextView tvLogstics;
    @BindView(R.id.tvShopName)
    TextView tvShopName;
    private ProductDetailsAdapter proAdapter;
    /**
     * The adapter holds this list object, so it is only cleared and refilled in place, never
     * replaced, and notifyDataSetChanged then redraws the rows.
     */
    private List<OrderDetailsResult.ProductListBean> dataList = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the layout is inflated unattached, and its root's layout attributes
        // are not resolved against the container.
        View inflate = inflater.inflate(R.layout.fragment_detaials_layout, null);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments holding "orderid"; if getArguments() returns
        // null, this line throws.
        String orderid = getArguments().getString("orderid");
        // The adapter is set before the request starts, so onNext always has an adapter to notify.
        proAdapter = new ProductDetailsAdapter(getActivity(), dataList);
        listProduct.setAdapter(proAdapter);
        listProduct.setDividerHeight(0);
        LoadData(orderid);
    }

    /**
     * Builds the subscriber that fills the screen, hands it to addRequest, then sends the token
     * and order_id. The response goes through Transformer, runs on the io scheduler and is
     * observed on the main thread.
     */
    private void LoadData(String order_id) {

        Subscriber<? super OrderDetailsResult> subscriber = new CallBack<OrderDetailsResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(OrderDetailsResult data) {
                // The empty layout is hidden only on success; after an error it stays as the
                // layout left it.
                ll_empty_layout.setVisibility(View.GONE);
                tv_order_num.setText("订单号：" + data.getId());
                tv_order_time.setText("下单时间：" + data.getDetail_create_time());

                // A null or empty remark shows "无" instead of a blank line.
                tv_remark.setText(TextUtils.isEmpty(data.getRemark()) ? "无" : data.getRemark());

               tvShopName.setText(data.getSeller_name());



                tvDeliverMoney.setText("￥" + data.getTotal_fee());
                tvTotal.setText("￥" + data.getTotal_money());
                // Concatenating with "" makes a String, so setText takes this as text even if the
                // getter returns a number.
                tvRealMoney.setText("" + data.getBig_price());
                tvCustomName.setText(data.getReceive_name());
                tvPhone.setText(data.getReceive_mobile());
                // Joins the parts as "province-city-area addr", with a space before the street
                // part.
                tvAddress.setText(data.getReceive_province() + "-" + data.getReceive_city() + "-" + data.getReceive_area() + " " + data.getReceive_addr());
                dataList.clear();
                dataList.addAll(data.getProduct_list());
                proAdapter.notifyDataSetChanged();
            }
        };
        // The subscriber goes to addRequest before subscribe is called on it.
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
        super.onDestroyView();
        // After this the bound fields no longer refer to this view's widgets.
        unbinder.unbind();
    }
}

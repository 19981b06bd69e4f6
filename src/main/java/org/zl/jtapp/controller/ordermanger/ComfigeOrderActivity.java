/*
 * Shows a confirmation of an earlier order passed in by the intent and lets the user place it
 * again. onCreate reads the serialized order under the extra orderBean, keeps it in a field, and
 * fills the receiver, shop, price and product views from it. The commit button then sends the
 * order's id and seller id to createOrderAgain and toasts any error. On success it posts a
 * RefreshOrderEvent and closes the screen.
 */
package org.zl.jtapp.controller.ordermanger;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.ProductItemAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.CreateOrderAgainResult;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.OrderResult;
import org.zl.jtapp.view.MyListView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComfigeOrderActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageButton imgBack;
    @BindView(R.id.tvShopName)
    TextView tvShopName;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tvReciveName)
    TextView tvReciveName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvFreePrice)
    TextView tvFreePrice;
    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.listProduct)
    MyListView listProduct;
    @BindView(R.id.tvProductPrice)
    TextView tvProductPrice;

    /**
     * Set once in onCreate and read again by commit for the ids it sends.
     */
    private OrderResult.DatasBean orderBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comfig_order_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderBean = (OrderResult.DatasBean)getIntent().getSerializableExtra("orderBean");
        // The caller must supply an OrderResult.DatasBean under orderBean, because this log line
        // dereferences it before any view is filled.
        Log.i("orderBean", "serializable:" + orderBean.getReceive_name());
        setData(orderBean);
    }

    private void setData(OrderResult.DatasBean orderBean) {
        tvReciveName.setText("收货人："+orderBean.getReceive_name());
        tvPhone.setText(orderBean.getReceive_mobile());
        tvAddress.setText(orderBean.getReceive_addr());
        tvShopName.setText(orderBean.getSeller_name());
        // Shipping shows total_fee inside fixed text, while both the product price and the total
        // below show total_money.
        tvFreePrice.setText("快递￥"+orderBean.getTotal_fee() + "元");
        tvProductPrice.setText("" + orderBean.getTotal_money());
        tvTotalPrice.setText("" + orderBean.getTotal_money());
        listProduct.setAdapter(new ProductItemAdapter(this, orderBean.getProduct_list()));
        // A zero divider height removes the separators between product rows.
        listProduct.setDividerHeight(0);
    }

    @OnClick({R.id.img_back, R.id.btnCommit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btnCommit:
                commit();
                break;
        }
    }

    private void commit() {
        Subscriber<CreateOrderAgainResult> subscriber = new CallBack<CreateOrderAgainResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(CreateOrderAgainResult data) {
                //下单成功
                toast("下单成功");
                EventBus.getDefault().post(new Events.RefreshOrderEvent());
                finish();
            }
        };
        addRequest(subscriber);

        // Both ids are sent as strings built with an empty-string prefix, so an id of 42 becomes
        // "42". The call runs on an IO thread and the callbacks on the main thread.
        HttpUtil.getUtil().getService(OrderService.class).createOrderAgain(
                new JtRequest().addToken()
                        .addPair("order_id", "" + orderBean.getId())
                        .addPair("seller_id", "" + orderBean.getSeller_id())
                        .build()
        ).flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}

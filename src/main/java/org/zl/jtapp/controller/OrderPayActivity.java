/*
 * Pays one order, whose pay order id comes in the orderId extra, by letting the user pick one of
 * two payment channels in a single-choice list. Pressing pay requests that channel's payment data
 * from AppService, then passes it to AliPayTools or to the WeChat SDK through api. Alipay success
 * posts RefreshOrderEvent and closes the screen; a PaySuccessEvent received through EventBus, for
 * which onCreate registers, also closes it.
 */
package org.zl.jtapp.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.PayModeAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.PayOrderInfoResult;
import org.zl.jtapp.model.pay.AliPayTools;
import org.zl.jtapp.model.pay.onRequestListener;
import org.zl.jtapp.view.MyListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderPayActivity extends BaseActivity{
    @BindView(R.id.list_pay)
    MyListView listPay;
    private PayModeAdapter payModeAdapter;
    private String payOrderId;
    @BindView(R.id.btn_pay)
    Button btnPay;
    private IWXAPI api;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // If the extra is missing payOrderId stays null and is still sent with both pay requests.
        payOrderId = getIntent().getStringExtra("orderId");
        payModeAdapter = new PayModeAdapter(this,getPayList());
        // Single-choice mode is what makes getCheckedItemPosition in onViewClick report the row
        // the user picked.
        listPay.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listPay.setAdapter(payModeAdapter);
        listPay.setDividerHeight(0);
        api=WXAPIFactory.createWXAPI(this,  "YOUR_WX_APP_ID");
    }

    /**
     * A new list is returned each call, always in the same order, and onViewClick maps the checked
     * row back through it, so position 0 leads to wxPay and position 1 to toCallAlipay.
     */
    private List<String> getPayList(){
        return Arrays.asList(new String[]{"微信","支付宝"});
    }
    @OnClick({R.id.img_back, R.id.btn_pay})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_pay:
                int checkedItemPosition = listPay.getCheckedItemPosition();
                // getCheckedItemPosition returns -1 while no row is checked, so pressing pay first
                // only shows a toast.
                if(checkedItemPosition==-1){
                    toast("请先选择支付方式");
                    return;
                }
                String s = getPayList().get(checkedItemPosition);
                if("微信".equals(s)){
                    wxPay();
                }else if("支付宝".equals(s)){
                    toCallAlipay();
                }
                break;
        }
    }

    //支付宝支付
    private void toCallAlipay() {
        // onNext receives the order string from the server and hands it unchanged to aliPay.
        CallBack<String> callBack = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);

            }

            @Override
            public void onNext(String data) {
                aliPay(data);
            }
        };
        addRequest(callBack);
        // The request carries only pay_order_id, without the token other requests add.
        HttpUtil.getUtil().getService(AppService.class)
                .toPayAli(new JtRequest().addPair("pay_order_id", payOrderId).build())
                .flatMap(new Transformer<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo    订单信息
     */
    private void aliPay(String orderInfo) {
        // Success posts RefreshOrderEvent for other screens to reload orders, then closes this
        // one; an error only shows the message and leaves the screen open to try again.
        AliPayTools.aliPay(this, orderInfo, new onRequestListener() {

            @Override
            public void onSuccess(String message) {
                toast("支付成功");
                EventBus.getDefault().post(new Events.RefreshOrderEvent());
                finish();
            }

            @Override
            public void onError(String message) {
                toast(message);
            }
        });
    }
    private void wxPay() {

        CallBack<PayOrderInfoResult> callBack = new CallBack<PayOrderInfoResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(PayOrderInfoResult data) {
                // registerApp precedes sendReq, and every PayReq field is copied from the server's
                // response; the result of the payment is not read here.
                api.registerApp("YOUR_WX_APP_ID");
                PayReq req = new PayReq();
                req.appId = data.getAppid();
                req.partnerId = data.getPartnerid();
                req.prepayId = data.getPrepayid();
                req.packageValue = data.getPackageX();
                req.nonceStr = data.getNoncestr();
                req.timeStamp = data.getTimestamp();
                req.sign = data.getSign();
                api.sendReq(req);
            }
        };
        addRequest(callBack);
        HttpUtil.getUtil().getService(AppService.class)
                .toPayWx(new JtRequest().addPair("pay_order_id", payOrderId).build())
                .flatMap(new Transformer<PayOrderInfoResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);


    }
    /**
     * Invoked by EventBus for each PaySuccessEvent posted while this activity is registered; it
     * closes the screen.
     */
    @Subscribe
    public void onEventMainThread(Events.PaySuccessEvent event) {
        finish();
    }
}

/*
 * Shows the checkout screen for an order prepared earlier, passed in as a ProductPreBuyResult, and
 * drives its payment. onCreate loads the delivery address for the order's addrId, draws the total
 * and the seller groups, and wires up the address picker and the three payment buttons that set
 * payWay. Tapping buy calls settle, which submits the order. The returned id is then routed by
 * payWay to wxPay, to toCallAlipay and then aliPay, or straight to the order list. WeChat results
 * reach this screen as EventBus events, which is why the activity registers itself when it is
 * created.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.SettleGroupAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.ordermanger.OrderMangerActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AddressService;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.AddressBean;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.PayOrderInfoResult;
import org.zl.jtapp.model.ProductPreBuyResult;
import org.zl.jtapp.model.pay.AliPayTools;
import org.zl.jtapp.model.pay.onRequestListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 结算
 */
public class SettleAccountsActivity extends BaseActivity {
    /**
     * 列表
     */
    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    /**
     * 购买者信息
     */
    @BindView(R.id.tvBuyerInfo)
    TextView tvBuyerInfo;
    /**
     * 购买者备注
     */
    @BindView(R.id.tvBuyerRemark)
    EditText tvBuyerRemark;
    /**
     * 合计价格
     */
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    /**
     * 购买按钮
     */
    @BindView(R.id.btnBuy)
    TextView btnBuy;

    /**
     * 选择地址的请求码
     */
    private static final int REQ_ADDRESS = 100;
    /**
     * 订单数据
     */
    public static final String DATA = "_data";
    /**
     * 结算适配器
     */
    private SettleGroupAdapter settleGroupAdapter;
    /**
     * 预结算结果
     */
    ProductPreBuyResult productPreBuyResult;
    /**
     * 地址
     */
    AddressBean addressBean;
    /**
     * 现金
     */
    @BindView(R.id.rbCash)
    RadioButton rbCash;
    /**
     * 微信
     */
    @BindView(R.id.rbWxPay)
    RadioButton rbWxPay;
    /**
     * 阿里
     */
    @BindView(R.id.rbAliPay)
    RadioButton rbAliPay;
    /**
     * 支付方式   1现金，2微信，3支付宝
     */
    private String payWay;
    /**
     * 微信api
     */
    private IWXAPI api;

    protected int getLayoutResId() {
        return R.layout.activity_settle_accounts;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        api= WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        //获取页面参数
        Intent intent = getIntent();
        // The caller must put a ProductPreBuyResult under DATA. Its orderVO is dereferenced below
        // without a null check, so a missing extra fails at once in onCreate.
        productPreBuyResult = intent.getParcelableExtra(DATA);
        //请求地址
        Subscriber<AddressBean> subscriber = new CallBack<AddressBean>() {
            // When the lookup fails, addressBean stays null, so initText draws nothing and the
            // buyer line shows a prompt instead. The click listener set below on that line opens
            // the address picker.
            @Override
            public void _onError(String errorMsg) {
                toast("请先添加地址");
                tvBuyerInfo.setText("暂无地址，点击去添加");
            }

            @Override
            public void onNext(AddressBean data) {
                // Kept for initText and replaced in onActivityResult when the user picks another
                // address.
                addressBean = data;
                initText();
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(AddressService.class)
                .getAddressInfo(new JtRequest().addToken().addPair("id", productPreBuyResult.orderVO.addrId).build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        //合计价格小字体
        SpannableStringBuilder curSpan = new SpannableStringBuilder("¥" + productPreBuyResult.orderVO.totalMoney);
        // Only index 0 to 1, the ¥ sign, is set to 10dp. For example, with totalMoney 128.00 the
        // text is ¥128.00 and only ¥ is shrunk.
        curSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAmount.setText(curSpan);

        // Created with no data; setData below fills it from the order's seller groups.
        settleGroupAdapter = new SettleGroupAdapter(mContext, null);
        expandableListView.setAdapter(settleGroupAdapter);
        //去除小箭头
        expandableListView.setGroupIndicator(null);
        //分组都展开
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Consuming every group click keeps each group fixed in the expanded state set by the
            // loop below.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //true：不能收缩打开
                return true;
            }
        });
        settleGroupAdapter.setData(productPreBuyResult.orderVO.sellerGroupList);
        // Counted after setData so that every group of the new data gets expanded. With an empty
        // list the loop does nothing.
        int groupCount = settleGroupAdapter.getGroupCount();
        //分组全部展开
        for (int i = 0; i < groupCount; i++)
            expandableListView.expandGroup(i);

        //返回点击
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //购买事件
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settle();
            }
        });

        tvBuyerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address manager in pick mode. The choice comes back through
                // onActivityResult with REQ_ADDRESS.
                startActivityForResult(new Intent(mContext, AddressManagerActivity.class).putExtra("_request_address", true), REQ_ADDRESS);
            }
        });
        rbCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payWay stays null until one of these three buttons is clicked. Each handler sets
                // its code and unchecks the other two buttons by hand, so only one shows as
                // selected.
                payWay="1";
                rbCash.setChecked(true);
                rbWxPay.setChecked(false);
                rbAliPay.setChecked(false);
            }
        });
        rbWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay="2";
                rbWxPay.setChecked(true);
                rbCash.setChecked(false);
                rbAliPay.setChecked(false);
            }
        });
        rbAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay="3";
                rbAliPay.setChecked(true);
                rbCash.setChecked(false);
                rbWxPay.setChecked(false);
            }
        });
    }

    /**
     * 显示信息
     */
    private synchronized void initText() {
        // Pads the space between name and phone so the phone ends at the right edge. blankNum is
        // the free width divided by the width of one space, truncated to an int. For example, a
        // content width of 600px, measured text of 420px and a 12px space give 15 spaces. If the
        // view has not been laid out yet, its width is 0, the difference is negative and no spaces
        // are added.
        if (addressBean != null) {
            TextPaint paint = tvBuyerInfo.getPaint();
            float nameW = paint.measureText("收货人　：　" + addressBean.linkman + addressBean.mobile);
            int textW = tvBuyerInfo.getWidth() - tvBuyerInfo.getPaddingLeft() - tvBuyerInfo.getPaddingRight();
            float blankW = paint.measureText(" ");
            int blankNum = (int) ((textW - nameW) / blankW);

            SpannableStringBuilder infoS = new SpannableStringBuilder();
            infoS.append("收货人　：　" + addressBean.linkman);
            for (int index = 0; index < blankNum; index++) {
                infoS.append(" ");
            }
            infoS.append(addressBean.mobile);
            // Everything after this index, the blank lines and the address, is drawn grey at 13dp.
            // The name line keeps the view's own style.
            int startIndex = infoS.length();
            infoS.append("\n\n收货地址：　" + addressBean.addrDetail);
            infoS.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), startIndex, infoS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoS.setSpan(new AbsoluteSizeSpan(13, true), startIndex, infoS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBuyerInfo.setText(infoS);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker that carries data is handled. Cancelling keeps the
        // current address.
        if (data != null && resultCode == RESULT_OK && requestCode == REQ_ADDRESS) {
            //重新设置收获地址
            addressBean = data.getParcelableExtra("addressBean");
            // Copied into the order so that the next settle submits the newly picked address id.
            productPreBuyResult.orderVO.addrId = String.valueOf(addressBean.id);
            initText();
        }
    }

    /**
     * 提交订单，结算
     */
    private void settle() {
        Subscriber<String> subscriber=new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String s) {
                // The response string is the pay order id. payWay 2 and 3 hand it to the matching
                // payment flow. Any other value, including null when no button was chosen, opens
                // order list type 2 and closes this screen.
                if ("2".equals(payWay)){
                    wxPay(s);
                }else if ("3".equals(payWay)){
                    toCallAlipay(s);
                }else {
                    startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type",2));
                    finish();
                }
                //清除购物车里的相应数据
                EventBus.getDefault().post(new Events.RefreshEvent("cart"));
            }
        };
        addRequest(subscriber);
        // The remark is trimmed, so a blank field is sent as an empty string.
        String remark=tvBuyerRemark.getText().toString().trim();
        // Sends the remark, payWay, the ckeys item ids and the current addrId. Payment calls start
        // only from this request's onNext.
        HttpUtil.getUtil().getService(OrderService.class)
                .submitOrder(new JtRequest().addToken().addPair("remark",remark).addPair("pay_way",payWay).addPair("product_sku_ids",productPreBuyResult.ckeys).addPair("addr_id",productPreBuyResult.orderVO.addrId).build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 微信支付
     */
    private void wxPay(String payOrderId){
        Subscriber<PayOrderInfoResult> subscriber = new CallBack<PayOrderInfoResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(PayOrderInfoResult data) {
                toast("*******"+data.getPrepayid());
                // Copies the signed prepay fields from the response one to one into a WeChat
                // PayReq. sendReq only launches WeChat; this screen closes later, in the
                // PaySuccessEvent or PayCancelEvent handler below.
                final PayReq request = new PayReq();
                request.appId = data.getAppid();
                request.partnerId=data.getPartnerid();
                request.prepayId= data.getPrepayid();
                request.packageValue = data.getPackageX();
                request.nonceStr= data.getNoncestr();
                request.timeStamp= data.getTimestamp();
                request.sign= data.getSign();

                api.sendReq(request);//启动微信支付页面
                toast("endpay");
            }
        };
        addRequest(subscriber);
        // The pay order id from settle selects which WeChat payment parameters the server returns.
        HttpUtil.getUtil().getService(AppService.class)
                .toPayWx(new JtRequest().addPair("pay_order_id",payOrderId).build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 阿里支付
     */
    private void toCallAlipay(String payOrderId) {
        Subscriber<String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String data) {
                // The response is the Alipay order info string and is passed to aliPay unchanged.
                aliPay(data);
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(AppService.class)
                .toPayAli(new JtRequest().addPair("pay_order_id", payOrderId).build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 根据订单信息进行阿里支付
     * @param orderInfo 订单信息
     */
    private void aliPay(String orderInfo) {
         // Both success and error show a toast and then open order list type 2, so the user lands
         // on the order list whatever the result.
         AliPayTools.aliPay(SettleAccountsActivity.this, orderInfo, new onRequestListener() {
             @Override
             public void onSuccess(String s) {
                 toast("支付成功");
                 startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type",2));
                 finish();
             }

             @Override
             public void onError(String s) {
                 toast(s);
                 startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type",2));
                 finish();
             }
         });
    }


    /**
     * Both events end checkout the same way aliPay does: open order list type 2, then finish. They
     * are delivered only because of the register call in onCreate.
     */
    @Subscribe
    public void onEventMainThread(Events.PaySuccessEvent event){
        startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type",2));
        finish();
    }

    @Subscribe
    public void onEventMainThread(Events.PayCancelEvent event){
        startActivity(new Intent(mContext, OrderMangerActivity.class).putExtra("type",2));
        finish();
    }
}

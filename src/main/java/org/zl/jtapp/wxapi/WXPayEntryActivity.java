/*
 * Receives WeChat's callback intent and lets the SDK pass its result to onResp, which turns a
 * payment result into an EventBus event and closes the screen.
 */
package org.zl.jtapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.model.Events;

/**
 * WeChat returns here after a payment. The outcome is posted as PaySuccessEvent (errCode 0) or
 * PayCancelEvent, and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success; any other code, errors included, is posted as a cancel.
            if (resp.errCode == 0) {
                EventBus.getDefault().post(new Events.PaySuccessEvent());
            } else {
                EventBus.getDefault().post(new Events.PayCancelEvent());
            }
        }
        // Finishes for any response type, so the screen never stays open.
        finish();
    }
}

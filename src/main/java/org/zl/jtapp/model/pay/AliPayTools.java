package org.zl.jtapp.model.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay payment off the main thread and reports the outcome on the main thread.
 */
public class AliPayTools {

    /**
     * resultStatus "9000" means paid; any other status reports the memo (or "支付失败")
     * as the error.
     */
    public static void aliPay(final Activity activity, final String orderInfo, final onRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(result.get("resultStatus"))) {
                            listener.onSuccess(result.get("result"));
                        } else {
                            String memo = result.get("memo");
                            listener.onError(TextUtils.isEmpty(memo) ? "支付失败" : memo);
                        }
                    }
                });
            }
        }).start();
    }
}

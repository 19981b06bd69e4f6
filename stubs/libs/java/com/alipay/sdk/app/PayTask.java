package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call. No payment service can be reached, so every payment
 * ends as cancelled by the user: resultStatus "6001", never "9000" (paid).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers like the SDK: the keys "resultStatus", "result" and "memo".
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户取消");
        return answer;
    }
}

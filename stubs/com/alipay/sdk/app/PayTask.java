/* Stand-in for Alipay's PayTask: billing is not rebuilt here. It takes no money and answers
 * resultStatus 6001 (the user cancelled); only a test's own setResultStatus call changes that. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return Collections.singletonMap("resultStatus", resultStatus);
    }
}

package com.melnefen.oto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Makes the billing stand-in answer paid, for the tests that ask for it only. */
@Implements(com.alipay.sdk.app.PayTask.class)
public class ShadowPaidPayTask {
    @Implementation
    public Map<String, String> payV2(String info, boolean show) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", "9000");
        return m;
    }
}

package com.yahoo.mobile.client.share.ymobileminibrowser.utils;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.b_2;
import com.yahoo.uda.yi13n.c_2;
import com.yahoo.uda.yi13n.l;
import com.yahoo.uda.yi13n.q;

public class Analytics {
    public static void trackUrlSelect(String url) {
        sendEvent("mbsdk_select_action", "url", url);
    }

    public static void trackBackSelect() {
        sendEvent("mbsdk_select_action", "back", "");
    }

    public static void trackCloseComponent() {
        sendEvent("mbsdk_close_component", "", "");
    }

    public static void trackShareSelect() {
        sendEvent("mbsdk_select_action", "share", "");
    }

    public static void logEvent(String event) {
        YSNSnoopy.a().a(event, null, 3);
    }

    private static void sendEvent(String event, String type, String url) {
        EventParams params = new EventParams();
        if (event.equals("mbsdk_close_component")) {
            params.put("mb_cmpnt", "browser");
        }
        EventParams clickEventParams = new EventParams();
        if (!type.equals("")) {
            clickEventParams.put("type", type);
        }
        if (url != null && !url.equals("")) {
            clickEventParams.put("url", url);
        }
        YSNSnoopy snoopy = YSNSnoopy.a();
        l topic = SnoopyUtils.a(params);
        b_2 clickInfo = SnoopyUtils.b(clickEventParams);
        q.b().a(c_2.a_2.CLICK, 980778380L, null, q.c_2.d, topic, null, clickInfo);
        if(snoopy.c.val.intValue() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.val.intValue())
                YSNLogger.a("LogClick - SpaceId: " + 980778380 + ", PageParams: " + (topic != null ? params.toString() : null) + ", ClickInfo: " + clickEventParams.toString());
        YSNSnoopy.a().a(event, 980778380L, true, params, 3);
    }
}

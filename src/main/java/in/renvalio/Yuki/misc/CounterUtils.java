package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;

public class CounterUtils {
    public static void countEvent(String action) {
        countEvent(new String[]{action});
    }

    public static void countEvent(String[] actions) {
        Context context = YukiApplication.getInstance().getApplicationContext();
        CountApi countApi = new CountApi();
        for(String action : actions) {
            countApi.addCount(context.getString(R.string.AppKey) + "/3.2.3#" + action);
        }
        countApi.call();
    }

    public static void countKey(String key) {
        CountApi countApi = new CountApi();
        countApi.addCount(key);
        countApi.call();
    }

    public static void countPicUpload(String key) {
        CountApi countApi = new CountApi();
        countApi.addCount("PicUpload." + key);
        countApi.call();
    }

    public static void countPicUploadFail(String key) {
        CountApi countApi = new CountApi();
        countApi.addCount("PicUpaloadFail." + key);
        countApi.call();
    }

    public static void countTopicTimelineFailByPicUpload(String key) {
        CountApi countApi = new CountApi();
        countApi.addCount("TopicTimelineFailByPicUpload." + key);
        countApi.call();
    }

    public static void countSingleKey(String key) {
        CountApi countApi = new CountApi();
        countApi.addCount(key);
        countApi.call();
    }
}

package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.YukiApplication;

/**
 * The distribution channel this build was made for, the one every API call reports as channelId.
 */
public class ChannelUtil {

    public static String getChannel(YukiApplication application) {
        return application.getChannel();
    }
}

/*
 * Stores the player's hardware-acceleration choice as a boolean in the database under
 * "VideoPlayer.HWAccelerationEnabled" and reads it back, with false as the default.
 */
package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class VideoPlayerUtil {
    /**
     * 硬件加速
     */
    public static void setHWAccelerationEnable(boolean hwAccelerationEnable) {
        CachedData cachedData = new CachedData();
        cachedData.setData(hwAccelerationEnable);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "VideoPlayer.HWAccelerationEnabled");
        try {
            // After saving, LibVLC's settings are refreshed and the library is restarted with the
            // application context. A LibVlcException is only printed, and the saved value stays in
            // place.
            LibVLC.updateLibVlcSettings();
            LibVLC.restart(YukiApplication.getInstance().getApplicationContext());
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHWAccelerationEnable() {
        CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.HWAccelerationEnabled");
        if (cachedData == null) {
            return false;
        }
        // The stored data is unboxed to a boolean.
        return (boolean) cachedData.getData();
    }
}

package in.renvalio.Yuki.misc;

import android.os.Environment;

public class StorageUtils {

    /**
     * Absolute path of the external storage (SD card) root, without a trailing slash.
     */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}

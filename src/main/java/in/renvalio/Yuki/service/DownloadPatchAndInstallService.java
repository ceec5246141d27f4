package in.renvalio.Yuki.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.renvalio.Yuki.misc.HotfixUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Downloads a hot-fix patch (extra "url"), installs it through HotfixUtil and remembers its id
 * (extra HotfixUtil.KEY_PATCH_ID), so the same patch is not fetched again.
 */
public class DownloadPatchAndInstallService extends IntentService {
    private static final String TAG = DownloadPatchAndInstallService.class.getSimpleName();

    public DownloadPatchAndInstallService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String patchId = intent.getStringExtra(HotfixUtil.KEY_PATCH_ID);
        File dir = new File(getCacheDir(), "patch");
        dir.mkdirs();
        File patch = new File(dir, patchId + ".apatch");
        try {
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(patch);
                try {
                    IOUtils.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "patch download failed: " + url, e);
            patch.delete();
            return;
        }
        HotfixUtil.initPatchManagerAndInstallNewPatch(patch.getAbsolutePath());
        getSharedPreferences(HotfixUtil.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                .putString(HotfixUtil.KEY_PATCH_ID, patchId).commit();
        patch.delete();
    }
}

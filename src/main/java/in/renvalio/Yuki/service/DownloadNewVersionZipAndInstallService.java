package in.renvalio.Yuki.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Downloads the zip of a new release (extra "url"), takes the apk out of it and asks the system
 * to install it.
 */
public class DownloadNewVersionZipAndInstallService extends IntentService {
    private static final String TAG = DownloadNewVersionZipAndInstallService.class.getSimpleName();

    public DownloadNewVersionZipAndInstallService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        File dir = new File(getCacheDir(), "new_version");
        dir.mkdirs();
        try {
            File apk = null;
            InputStream in = new URL(url).openStream();
            ZipInputStream zip = new ZipInputStream(in);
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (!entry.isDirectory() && entry.getName().endsWith(".apk")) {
                        apk = new File(dir, new File(entry.getName()).getName());
                        OutputStream out = new FileOutputStream(apk);
                        try {
                            IOUtils.copy(zip, out);
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                zip.close();
            }
            if (apk == null) {
                Log.w(TAG, "no apk in " + url);
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                    "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (IOException e) {
            Log.w(TAG, "new version download failed: " + url, e);
        }
    }
}

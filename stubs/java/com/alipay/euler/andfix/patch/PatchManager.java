/*
 * Stand-in for AndFix (a hot-fix library that replaces methods through native code, which cannot
 * run here). It keeps the bookkeeping of the real one: patch files are copied into the app's
 * "apatch" folder, a new app version drops the patches of the old one, and removeAllPatch empties
 * the folder. Loading a patch only logs it: no method is replaced.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {
    private static final String TAG = "PatchManager";
    private static final String DIR = "apatch";
    private static final String SP_NAME = "_andfix_";
    private static final String SP_VERSION = "version";

    private final Context context;
    private final File patchDir;

    public PatchManager(Context context) {
        this.context = context;
        this.patchDir = new File(context.getFilesDir(), DIR);
    }

    /**
     * Readies the patch folder for this app version; patches made for another version are removed.
     */
    public void init(String appVersion) {
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            Log.e(TAG, "cannot create " + patchDir);
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String version = sp.getString(SP_VERSION, null);
        if (version == null || !version.equals(appVersion)) {
            cleanPatch();
            sp.edit().putString(SP_VERSION, appVersion).commit();
        }
    }

    public void loadPatch() {
        File[] files = patchDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".apatch")) {
                Log.i(TAG, "patch " + file.getName() + " loaded (no method is replaced by the stand-in)");
            }
        }
    }

    /**
     * Copies the patch file into the patch folder (a file of the same name is kept) and loads it.
     */
    public void addPatch(String path) throws IOException {
        File src = new File(path);
        File dest = new File(patchDir, src.getName());
        if (!src.exists()) {
            throw new IOException("no patch file " + path);
        }
        if (dest.exists()) {
            Log.d(TAG, "patch " + dest.getName() + " is there already");
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        Log.i(TAG, "patch " + dest.getName() + " added and loaded (no method is replaced by the stand-in)");
    }

    public void removeAllPatch() {
        cleanPatch();
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void cleanPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Log.e(TAG, "cannot delete " + file);
                }
            }
        }
    }
}

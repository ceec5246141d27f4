package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.NativeADUIConfig;
import in.renvalio.Yuki.data.NativeADUISetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 动态工具
 */
public class DynamicTools {
    private NativeADUISetting nativeADUISetting;
    private static DynamicTools instance;
    private static String FILE_PATH;

    private DynamicTools() {
        FILE_PATH = YukiApplication.getInstance().getDir("lib", Context.MODE_PRIVATE) + "/native_ad_ui_dex.jar";
    }

    public static DynamicTools getInstance() {
        if (instance == null) {
            instance = new DynamicTools();
        }
        return instance;
    }

    public NativeADUISetting getNativeADUISetting() {
        return nativeADUISetting;
    }

    public void checkVersion() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class).loadNativeADUIConfig(new BaseApiListener<NativeADUIConfig>() {
            @Override
            protected void onApiSuccess(NativeADUIConfig nativeADUIConfig) {
                if (nativeADUIConfig != null) {
                    nativeADUISetting = nativeADUIConfig.getNative_ad_ui_config();
                    checkFile(nativeADUISetting);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                Log.e("####", "load ad ui config fail");
            }
        });
    }

    private void checkFile(final NativeADUISetting setting) {
        if (setting != null && !TextUtils.isEmpty(setting.getUrl())) {
            if (isSupport("3.2.3", setting.getMin_support_version())) {
                SharedPreferences sharedPreferences = YukiApplication.getInstance().getSharedPreferences(DynamicTools.class.getSimpleName(), Context.MODE_PRIVATE);
                String url = sharedPreferences.getString("dex_url", "");
                if (url.equals(setting.getUrl())) {
                    if (!checkFileExists()) {
                        loadFileAsync(setting);
                    }
                } else {
                    loadFileAsync(setting);
                }
            }
        }
    }

    private void loadFileAsync(final NativeADUISetting setting) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadFile(setting);
            }
        });
        thread.start();
    }

    private void loadFile(NativeADUISetting setting) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(setting.getUrl());
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("####", "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage());
            }

            int fileLength = connection.getContentLength();

            input = connection.getInputStream();
            output = new FileOutputStream(FILE_PATH);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        SharedPreferences sharedPreferences = YukiApplication.getInstance().getSharedPreferences(DynamicTools.class.getSimpleName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("dex_url", setting.getUrl()).apply();
    }

    private boolean checkFileExists() {
        File file = new File(FILE_PATH);
        return file.exists();
    }

    private boolean isSupport(String newVersion, String oldVersion) {
        boolean result = true;
        if (oldVersion != null) {
            int[] oldVersions = splitVersion(oldVersion);
            int[] newVersions = splitVersion(newVersion);
            int minLen = Math.min(oldVersions.length, newVersions.length);
            for (int i = 0; i < minLen; i++) {
                if (oldVersions[i] != newVersions[i]) {
                    if (newVersions[i] > oldVersions[i]) {
                        result = true;
                    } else {
                        result = false;
                    }
                    return result;
                }
            }

            if (newVersions.length < oldVersions.length) {
                result = false;
            }
        }
        return result;
    }

    private int[] splitVersion(String version) {
        int[] versions;
        try {
            String[] intStrs = version.split("\\.");
            versions = new int[intStrs.length];
            for (int i = 0; i < versions.length; i++) {
                versions[i] = Integer.parseInt(intStrs[i]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            versions = new int[0];
        }
        return versions;
    }

    public boolean isRenderDynamic() {
        return nativeADUISetting != null && isSupport("3.2.3", nativeADUISetting.getMin_support_version()) &&
                new File(FILE_PATH).exists();
    }

    public static String getFilePath() {
        return FILE_PATH;
    }
}

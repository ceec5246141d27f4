package in.renvalio.Yuki.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.HotFixConfig;
import in.renvalio.Yuki.data.Hotfix;
import in.renvalio.Yuki.service.DownloadPatchAndInstallService;

public class HotfixUtil {
    public static final String KEY_PATCH_ID = "KEY_PATCH_ID";
    private static Context context;

    public static void init(Context yukiapplication) {
        context = yukiapplication;
        loadHotFixSetting(context);
    }

    private static void loadHotFixSetting(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid && !appProcess.processName.equals("in.renvalio.Yuki")) {
                return;
            }
        }
        RetrofitAdapter.getInstance().create(ConfigAPI.class).loadHotFix(new BaseApiListener<HotFixConfig>() {
            @Override
            protected void onApiSuccess(HotFixConfig config) {
                if (config == null || config.getHotfix_list() == null) {
                    return;
                }
                Hotfix[] hotfixs = config.getHotfix_list();
                for (int i = 0; i < hotfixs.length; i++) {
                    Hotfix hotfix = hotfixs[i];
                    if ("3.2.3".equals(hotfix.getVersion())) {
                        if (hotfix.isEnable()) {
                            if (checkPatchId(hotfix)) {
                                if (!TextUtils.isEmpty(hotfix.getUrl())) {
                                    downLoadPatch(hotfix.getUrl(), hotfix.getPatchId());
                                }
                            } else {
                                initPatchManager();
                            }
                        } else {
                            removeAllPatch();
                        }
                        return;
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
            }
        });
    }

    private static boolean checkPatchId(Hotfix hotfix) {
        SharedPreferences sharedPreferences = YukiApplication.getInstance().getSharedPreferences(HotfixUtil.class.getSimpleName(), Context.MODE_PRIVATE);
        String patchId = sharedPreferences.getString(KEY_PATCH_ID, "");
        return TextUtils.isEmpty(patchId) || !patchId.equals(hotfix.getPatchId());
    }

    private static void initPatchManager() {
        PatchManager patchManager;
        try {
            patchManager = new PatchManager(context);
            patchManager.init("3.2.3");
            patchManager.loadPatch();
            Log.d("dk", "init patch manager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initPatchManagerAndInstallNewPatch(String patch) {
        try {
            PatchManager patchManager = new PatchManager(context);
            patchManager.init("3.2.3");
            patchManager.loadPatch();
            patchManager.addPatch(patch);
            Log.d("dk", "apatch:" + patch + " added.");
        } catch (Exception e) {
            Log.e("dk", "", e);
        }
    }

    private static void removeAllPatch() {
        PatchManager patchManager;
        try {
            patchManager = new PatchManager(context);
            patchManager.init("3.2.3");
            patchManager.removeAllPatch();
            Log.d("dk", "remove all patch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void downLoadPatch(String url, String patchId) {
        Intent intent = new Intent(YukiApplication.getInstance(), DownloadPatchAndInstallService.class);
        intent.putExtra("url", url);
        intent.putExtra(KEY_PATCH_ID, patchId);
        YukiApplication.getInstance().startService(intent);
    }
}

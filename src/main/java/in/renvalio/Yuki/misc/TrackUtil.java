/*
 * Sends screen views and events to Google Analytics through the version 3 EasyTracker, prefixing
 * every screen name and event category with a fixed app version. A static current page remembers
 * the last page recorded, so calls made without a page reuse it. Most calls are sampled, and
 * isRecord lets about half of them through. The Force variants skip sampling, although the
 * two-argument one still sends nothing until some page has been recorded.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import in.renvalio.Yuki.YukiApplication;

import java.util.Random;

public class TrackUtil {
    /**
     * Updated by trackPageView(String) and trackEvent(page, event) only when their sample passes,
     * or directly through setCurrentPage.
     */
    private static String currentPage;

    /**
     * nextInt(2) yields 0 or 1, so each call passes with a chance of about one in two.
     */
    static boolean isRecord() {
        Random r = new Random();
        int i = r.nextInt(2);
        return i == 0;
    }

    public static void trackPageView(String pageView) {
        if(isRecord()) {
            Log.d(TrackUtil.class.getSimpleName(), pageView);
            setCurrentPage(pageView);
            // "&cd" sets the screen name on the shared tracker, for example "3.2.3/Home", and it
            // stays set for later hits.
            getGATracker().set("&cd", getAppVersion() + "/" + pageView);
            getGATracker().send(MapBuilder.createAppView().build());
        }
    }
    /**
     * Resends the remembered page; it does nothing before any page has been set.
     */
    public static void trackPageView() {
        if (getCurrentPage() != null) {
            if (isRecord()) {
                Log.d(TrackUtil.class.getSimpleName(), getCurrentPage());
                getGATracker().set("&cd", getAppVersion() + "/" + getCurrentPage());
                getGATracker().send(MapBuilder.createAppView().build());
            }
        }
    }

    public static void trackEvent(String pageView, String event) {
        Log.d(TrackUtil.class.getSimpleName(), pageView + " : " + event);
        if(isRecord()) {
            setCurrentPage(pageView);
            getGATracker().send(MapBuilder.createEvent(getAppVersion() + "/" + pageView, event, null, null).build());
        }
    }
    public static void trackEvent(String event) {
        if(isRecord()) {
            // With no remembered page the event is only logged, never sent.
            if (getCurrentPage() == null) {
                Log.d(TrackUtil.class.getSimpleName(), getCurrentPage() + " : " + event);
            } else {
                Log.d(TrackUtil.class.getSimpleName(), getCurrentPage() + " : " + event);
                getGATracker().send(MapBuilder.createEvent(getAppVersion() + "/" + getCurrentPage(), event, null, null).build());
            }
        }
    }

    /**
     * Checks the remembered page but labels the hit with the given pageView.
     */
    public static void trackEventForce(String pageView, String event) {
        if (getCurrentPage() == null) {
            Log.d(TrackUtil.class.getSimpleName(), pageView + " : " + event);
        } else {
            Log.d(TrackUtil.class.getSimpleName(), pageView + " : " + event);
            getGATracker().send(MapBuilder.createEvent(getAppVersion() + "/" + pageView, event, null, null).build());
        }
    }

    /**
     * Leaves the current page unchanged; the log shows the remembered page even though the hit
     * uses pageView.
     */
    public static void trackEvent(String pageView, String event, String label, long value) {
        if (isRecord()) {
            Log.d(TrackUtil.class.getSimpleName(), getCurrentPage() + " : " + event + ":" + label + ":" + value);
            getGATracker().send(MapBuilder.createEvent(getAppVersion() + "/" + pageView, event, label, value).build());
        }
    }

    public static void trackEventForce(String pageView, String event, String label, long value) {
        Log.d(TrackUtil.class.getSimpleName(), pageView + " : " + event + ":" + label + ":" + value);
        getGATracker().send(MapBuilder.createEvent(getAppVersion() + "/" + pageView, event, label, value).build());
    }

    private static Tracker getGATracker() {
        Context context = YukiApplication.getInstance();
        Tracker easyTracker = EasyTracker.getInstance(context); // Analytics 3.0
        return easyTracker;
    }

    /**
     * A fixed string rather than the installed package version.
     */
    private static String getAppVersion() {
        return "3.2.3";
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(String currentPage) {
        TrackUtil.currentPage = currentPage;
    }
}

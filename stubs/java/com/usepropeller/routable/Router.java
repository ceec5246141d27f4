/*
 * Stand-in for Routable for Android (a URL router that no registry serves). Formats such as
 * "anime/:animeId" are mapped to activities; open("anime/42") starts the mapped activity with the
 * extra animeId = "42", plus any extras given.
 */
package com.usepropeller.routable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Router {
    private static final Router sharedRouter = new Router();

    private final Map<String, Class<? extends Activity>> routes = new LinkedHashMap<String, Class<? extends Activity>>();
    private Context context;

    public static Router sharedRouter() {
        return sharedRouter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void map(String format, Class<? extends Activity> activityClass) {
        routes.put(format, activityClass);
    }

    public void open(String url) {
        open(url, null);
    }

    /**
     * @throws IllegalArgumentException when no format matches the url
     */
    public void open(String url, Bundle extras) {
        String[] parts = url.split("/");
        for (Map.Entry<String, Class<? extends Activity>> route : routes.entrySet()) {
            String[] format = route.getKey().split("/");
            if (format.length != parts.length) {
                continue;
            }
            Intent intent = new Intent(context, route.getValue());
            boolean matches = true;
            for (int i = 0; i < format.length && matches; i++) {
                if (format[i].startsWith(":")) {
                    intent.putExtra(format[i].substring(1), parts[i]);
                } else {
                    matches = format[i].equals(parts[i]);
                }
            }
            if (matches) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
        throw new IllegalArgumentException("No route found for url " + url);
    }
}

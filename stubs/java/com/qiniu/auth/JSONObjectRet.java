/*
 * Stand-in for the Qiniu upload SDK, old 6.x API (Qiniu's cloud storage; the old API is served by no
 * registry). What an upload calls back, on the main thread: progress, then success with the
 * server's answer or failure.
 */
package com.qiniu.auth;

import org.json.JSONObject;

public abstract class JSONObjectRet {
    public abstract void onSuccess(JSONObject resp);

    public abstract void onFailure(Exception ex);

    /**
     * Bytes sent so far of the total.
     */
    public void onProcess(long current, long total) {
    }
}

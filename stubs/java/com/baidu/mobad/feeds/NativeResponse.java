/*
 * Stand-in for the Baidu Mobads native-ad SDK: one native ad.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    void recordImpression(View view);

    void handleClick(View view);
}

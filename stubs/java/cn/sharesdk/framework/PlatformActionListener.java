/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). Receives the
 * outcome of a platform action: a share, a user info request (sign-in) or a follow.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}

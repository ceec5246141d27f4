/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The account a
 * platform is authorized with. The stand-in's account is a local one whose id, name and icon come
 * from the platform's name; before authorization (or after removeAccount) all three are null.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;
    private final boolean authorized;

    PlatformDb(String platformName, boolean authorized) {
        this.platformName = platformName;
        this.authorized = authorized;
    }

    /**
     * For example "SinaWeibo-local".
     */
    public String getUserId() {
        return authorized ? platformName + "-local" : null;
    }

    public String getUserName() {
        return authorized ? platformName + "-local" : null;
    }

    /**
     * An asset path that no package ships, so an image loader shows its placeholder.
     */
    public String getUserIcon() {
        return authorized ? "assets://sharesdk/" + platformName + "-local.png" : null;
    }
}

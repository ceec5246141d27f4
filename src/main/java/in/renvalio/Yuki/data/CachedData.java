/*
 * Wraps a cached object and its update time as one Serializable value, stored as a DataMgr setting
 * under a string key. readFromDatabase returns null when the key is missing, holds no value, or
 * holds something other than a CachedData.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class CachedData implements Serializable {
    private static final long serialVersionUID = 2l;

    private Object data;

    private long updatedAt;

    public static CachedData readFromDatabase(String key) {
        Setting setting = DataMgr.getInstance().getSetting(key);
        if (setting == null || setting.getValue() == null) {
            return null;
        }
        if (setting.getValue() instanceof CachedData) {
            return (CachedData) setting.getValue();
        } else {
            return null;
        }
    }

    public Object getData() {
        return data;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Overwrites whatever is stored under the key. When the key is "User" and the data is a User
     * with the same id as User.current(), the local noAnime flag is copied onto the data object
     * itself first, so saving a fresh copy keeps that flag.
     */
    public void save(DataMgr dataMgr, String key) {
        // keep the local noAnime flag when the current user is stored again
        if (data instanceof User && "User".equals(key)) {
            User localUser = User.current();
            User user = (User)data;
            if (localUser != null && localUser.get_id().equals(user.get_id())) {
                user.setNoAnime(localUser.isNoAnime());
            }
        }

        dataMgr.updateSetting(new Setting(key, this));
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

}

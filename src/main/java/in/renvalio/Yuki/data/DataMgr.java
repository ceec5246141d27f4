package in.renvalio.Yuki.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.renvalio.Yuki.YukiApplication;

/**
 * The app's local database of settings and cached data.
 */
public class DataMgr extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "yuki.db";
    private static final int DATABASE_VERSION = 1;

    private static DataMgr instance;

    private YukiApplication application;

    private DataMgr(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The database of the running application (a new application gets its own).
     */
    public static synchronized DataMgr getInstance() {
        YukiApplication application = YukiApplication.getInstance();
        if (instance == null || instance.application != application) {
            instance = new DataMgr(application);
            instance.application = application;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Setting.TABLE + " (" + Setting.KEY + " TEXT PRIMARY KEY, "
                + Setting.VALUE + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The setting stored under the key, or null when there is none.
     */
    public synchronized Setting getSetting(String key) {
        Cursor cursor = getReadableDatabase().query(Setting.TABLE, new String[]{Setting.VALUE},
                Setting.KEY + " = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? Setting.fromBytes(key, cursor.getBlob(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public int getSettingIntValueWithDefault(String key, int defaultValue) {
        Setting setting = getSetting(key);
        if (setting == null || setting.getValue() == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(setting.getStringValue());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Stores the setting, replacing the value kept under its key.
     */
    public synchronized void updateSetting(Setting setting) {
        SQLiteDatabase db = getWritableDatabase();
        int updated = db.update(Setting.TABLE, setting.toUpdateContentValues(), Setting.KEY + " = ?",
                new String[]{setting.getKey()});
        if (updated == 0) {
            db.insert(Setting.TABLE, null, setting.toContentValues());
        }
    }
}

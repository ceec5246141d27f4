package in.renvalio.Yuki.data;

import android.content.ContentValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One stored setting: a key and any serializable value, kept as its serialized bytes.
 */
public class Setting extends Entity {
    private static final long serialVersionUID = 1L;

    static final String TABLE = "setting";
    static final String KEY = "key";
    static final String VALUE = "value";

    private final String key;
    private final Serializable value;

    public Setting(String key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The setting read back from its stored bytes; a value that no longer reads is null.
     */
    static Setting fromBytes(String key, byte[] bytes) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return new Setting(key, (Serializable) in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return new Setting(key, null);
        }
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = toUpdateContentValues();
        values.put(KEY, key);
        return values;
    }

    @Override
    public ContentValues toUpdateContentValues() {
        ContentValues values = new ContentValues();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            values.put(VALUE, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return values;
    }
}

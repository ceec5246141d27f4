package in.renvalio.Yuki.data;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * A record that can be written to the app's database: the values of a new row, and the values
 * that change when the row is updated.
 */
public abstract class Entity implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract ContentValues toContentValues();

    public abstract ContentValues toUpdateContentValues();
}

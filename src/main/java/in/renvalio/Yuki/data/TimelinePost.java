package in.renvalio.Yuki.data;

import java.io.Serializable;

public class TimelinePost implements Serializable {
    private String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}

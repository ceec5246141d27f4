package in.renvalio.Yuki.data.v2;

import java.io.Serializable;

/**
 * Envelope of every v2 API response. result holds the payload as parsed JSON (maps, lists and
 * values) until the converter replaces it with the typed object; errorCode is 0 on success.
 */
public class JsonResult implements Serializable {
    private int errorCode;
    private Object result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}

package in.renvalio.peterson.api;

import android.content.Context;

import java.io.Serializable;

/**
 * One API call. Subclasses build the request in {@link #call(Context)}, which runs off the main
 * thread when the call is started through NetworkMgr.
 */
public abstract class AbsApi<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract ApiCallResponse<T> call(Context context);

    /**
     * A response that belongs to this call and has not failed yet.
     */
    public ApiCallResponse<T> getEmptyApiCallResponse() {
        return new ApiCallResponse<T>(this);
    }
}

package in.renvalio.peterson.api;

import in.renvalio.Yuki.data.ApiErrorMessage;

/**
 * The outcome of one AbsApi call: its data, or the server's error message when it failed.
 */
public class ApiCallResponse<T> {
    private final AbsApi<T> api;
    private T data;
    private boolean succeeded = true;
    private ApiErrorMessage errorMessage;

    public ApiCallResponse(AbsApi<T> api) {
        this.api = api;
    }

    public AbsApi<T> getApi() {
        return api;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public ApiErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(ApiErrorMessage errorMessage) {
        this.errorMessage = errorMessage;
    }
}

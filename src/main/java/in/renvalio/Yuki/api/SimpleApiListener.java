package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.ApiErrorMessage;

/**
 * A listener that ignores the result; subclasses override the side they care about.
 */
public class SimpleApiListener<T> extends BaseApiListener<T> {
    @Override
    protected void onApiFailure(ApiErrorMessage msg) {
    }

    @Override
    protected void onApiSuccess(T t) {
    }
}

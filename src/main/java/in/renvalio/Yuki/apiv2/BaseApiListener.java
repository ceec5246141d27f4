/*
 * Turns Retrofit's success and failure callbacks into two abstract hooks, onApiSuccess and
 * onApiFailure. When a Fragment is attached and no longer added, both callbacks are dropped, so
 * results that arrive after the screen is gone are ignored; with no fragment, every callback is
 * forwarded.
 */
package in.renvalio.Yuki.apiv2;

import android.support.v4.app.Fragment;

import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseApiListener<T> implements Callback<T> {

    private Fragment fragment;

    protected BaseApiListener() {
    }

    protected BaseApiListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (fragment == null || fragment.isAdded()) {
            ApiErrorMessage msg;
            try {
                // Reads the server's error body as an ApiErrorMessage; a missing response or body
                // throws here and falls through to the catch.
                msg = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(
                        retrofitError.getResponse().getBody().in(), ApiErrorMessage.class);
            } catch (Exception e) {
                Response response = retrofitError.getResponse();
                ApiErrorMessage apiMessage = new ApiErrorMessage();
                // Fallback: an unparsable body keeps the real status with "parse error", e.g. a
                // 500 with a non-matching body gives status "500"; no response at all, as on a
                // network failure, gives "404" with the error's own message.
                apiMessage.setStatus(response != null ? String.valueOf(response.getStatus()) : "404");
                apiMessage.setDescription(response != null ? "parse error" : retrofitError.getMessage());
                msg = apiMessage;
            }
            onApiFailure(msg);
        }
    }

    @Override
    public void success(T t, Response response) {
        if (fragment == null || fragment.isAdded()) {
            onApiSuccess(t);
        }
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    protected abstract void onApiFailure(ApiErrorMessage msg);
    protected abstract void onApiSuccess(T t);
}

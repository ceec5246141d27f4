/*
 * A vote callback that reports the outcome with a short toast. It uses the application context, so
 * it holds no activity reference.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.ApiErrorMessage;

public class SimpleVoteApiListener<T> extends SimpleApiListener<T> {
    @Override
    protected void onApiSuccess(T response) {
        // The success text depends on the application-wide vote-coin flag when the reply arrives:
        // the coin-feeding message if set, the plain like message otherwise.
        Context context = YukiApplication.getInstance();
        Toast.makeText(context,
                YukiApplication.getInstance().isVoteCoinflag() ? "已点赞并投食 1 个菓子":"点赞成功" , Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onApiFailure(ApiErrorMessage error) {
        Context context = YukiApplication.getInstance();
        // A null error or an empty description shows nothing, so such failures stay silent.
        if (error != null && !TextUtils.isEmpty(error.getDescription())) {
            Toast.makeText(context, error.getDescription(), Toast.LENGTH_SHORT).show();
        }
    }
}

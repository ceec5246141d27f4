package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.QQPayRespEvent;

/**
 * Opened by QQ Wallet through the app's callback scheme ("qwallet" + app id) with the result of a
 * payment; hands it to the paying screen as a QQPayRespEvent and closes.
 */
public class QQPayCallbackActivity extends Activity implements IOpenApiListener {
    private IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQPAY_APP_ID");
        openApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response instanceof PayResponse) {
            EventBus.getDefault().post(new QQPayRespEvent((PayResponse) response));
        }
    }
}

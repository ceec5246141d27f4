/*
 * Shows a title-less dialog over a transparent window: its close button dismisses it, and a tap on
 * its background opens the page URL from the application's farewell configuration.
 * ButterKnife.bind runs last in the constructor so that the layout it searches already exists.
 */
package in.renvalio.Yuki.app;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.FarewellConfig;

public class FarewellDialog extends Dialog {

    public FarewellDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_farewell);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);

        ButterKnife.bind(this);

    }

    @OnClick(R.id.farewell_close)
    public void onCloseClick(View view) {
        dismiss();
    }

    @OnClick(R.id.farewell_bg)
    public void onConfirmClick(View view) {
        // The dialog stays open after the page is opened; it closes through the close button or an
        // outside tap.
        FarewellConfig.Farewell farewell = YukiApplication.getInstance().getFarewellConfig();
        YukiApplication.getInstance().openUrl(farewell.getPage_url());
    }
}

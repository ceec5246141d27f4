/*
 * Binds PrivateSettingActivity to its layout: bind looks up each required view, stores the channel
 * TextView on the target and forwards clicks on three views to its ad handlers; unbind releases
 * the stored field.
 */
package in.renvalio.Yuki.app;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class PrivateSettingActivity$$ViewBinder<T extends PrivateSettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws an exception carrying the quoted description when the id is
        // absent, so a layout missing any of these four views fails at bind time.
        view = finder.findRequiredView(source, R.id.private_setting_channel, "field 'channel'");
        target.channel = finder.castView(view, R.id.private_setting_channel, "field 'channel'");
        view = finder.findRequiredView(source, R.id.private_setting_ad_tencent, "method 'onTencentClick'");
        // The debouncing listener drops further clicks until its re-enable runs on the main
        // thread, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
              target.onTencentClick();
            }
        });
        view = finder.findRequiredView(source, R.id.private_setting_ad_local, "method 'onLocalClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
              target.onLocalClick();
            }
        });
        view = finder.findRequiredView(source, R.id.private_setting_ad_none, "method 'onNoneClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
              target.onNoneClick();
            }
        });
    }

    /**
     * Only the channel field is nulled; the click listeners set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.channel = null;
    }
}

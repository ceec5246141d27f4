/*
 * Renders one card of a phase listing: the product image and name, the bought and remaining
 * counts, the phase number, an animated progress bar, and a button whose label follows the phase
 * status. render is the entry point and calls updateProgress. updateProgress owns the animator
 * field, so rendering the card again cancels the previous bar animation before it starts a new
 * one. Tapping the card opens the phase's web page. Tapping the button sends a user with no
 * current session to login, or otherwise opens a SeckillDialog for the phase.
 */
package in.renvalio.Yuki.app.seckill;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.data.Phase;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;

public class SeckillItem extends LinearLayout {
    @Bind(R.id.image) RoundImageView imageView;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.progress) View progress;
    @Bind(R.id.progress_container) View progressContainer;
    @Bind(R.id.phase_info) TextView info;
    @Bind(R.id.phase_brought) TextView brought;
    @Bind(R.id.phase_available) TextView available;
    @Bind(R.id.btnBuy) TextView btnBuy;

    private Phase phase;

    /**
     * Kept across calls so that updateProgress can cancel an animation still running from the
     * previous render.
     */
    private ValueAnimator animator;

    public SeckillItem(Context context) {
        super(context);
        init();
    }

    public SeckillItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeckillItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_seckill_item, this);
        ButterKnife.bind(this);

        // Only the top two corners get a 4dp radius; the bottom corners stay square.
        imageView.setCornerRadius(ScreenUtil.dp2px(4), ScreenUtil.dp2px(4), 0, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The image height follows a 640:480 ratio of about half the screen width, less 2 and less
        // 18dp. For example, on a 1080px-wide screen at 3x density: (540 - 2 - 54) * 0.75 = 363px.
        params.height = (int)((ScreenUtil.getRealWidth() / 2 - 2 - ScreenUtil.dp2px(18)) * 480.0f / 640.0f);
    }

    public void render(Phase phase) {
        // A null phase hides the card with INVISIBLE rather than GONE, so it still keeps its
        // space. SeckillItemRow relies on this for the empty second slot.
        if (phase == null) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);

            ImageDisplayHelper.displayImage(phase.getBao().getImage().getUrl(), imageView);
            title.setText(phase.getBao().getName());
            brought.setText(String.format("已购 %1d 份", phase.getBought()));
            // Remaining is stock minus bought. For example, stock 100 and bought 37 give "63".
            String availableCount = String.valueOf(phase.getStock() - phase.getBought());
            String availableString = String.format("剩余 %1s 份", availableCount);
            SpannableString ss = new SpannableString(availableString);
            // The span starts at index 3, right after the three-character prefix, and covers only
            // the number's length, so only the count turns pink. With "63" the span runs from 3 to
            // 5.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), 3, 3 + availableCount.length(), 0);
            available.setText(ss);
            info.setText(String.format("(%1s期) 总需 %2d 份", getPhaseNoString(phase), phase.getStock()));

            // This runs on every render, so the bar restarts from zero each time.
            updateProgress(phase);

            // Statuses 1 to 3 share the pink background and differ only in their label, and status
            // 4 switches to grey. Any other value leaves the button's text and background from its
            // previous render.
            switch (phase.getStatus()) {
                case 1:
                    btnBuy.setText("尚未开始");
                    btnBuy.setBackgroundResource(R.drawable.bg_pink_round);
                    break;
                case 2:
                    btnBuy.setText("立即参与");
                    btnBuy.setBackgroundResource(R.drawable.bg_pink_round);
                    break;
                case 3:
                    btnBuy.setText("等待揭晓");
                    btnBuy.setBackgroundResource(R.drawable.bg_pink_round);
                    break;
                case 4:
                    btnBuy.setText("已结束");
                    btnBuy.setBackgroundResource(R.drawable.bg_grey_round);
                    break;
            }

            // Both click listeners are replaced on each render, so they capture the most recently
            // rendered phase.
            setOnClickListener(view -> YukiApplication.getInstance().openUrl("http://pudding.cc/bao/" + phase.get_id()));

            btnBuy.setOnClickListener(view -> {
                ScreenUtil.disableFor1Second(view);
                // When there is no current user, the tap goes to the login screen. The cast
                // requires the view's context to be an Activity.
                if (User.current() == null) {
                    LoginActivity.show((Activity)getContext(), "登录");
                } else {
                    TrackUtil.trackEvent("scramble", "scramble.join.click");
                    SeckillDialog d = new SeckillDialog(getContext());
                    d.render(phase);
                    d.show();
                }
            });
        }
    }

    public void updateProgress(Phase phase) {
        if (animator != null) {
            animator.cancel();
        }

        // This is the fraction of stock that has been bought. For example, 37 of 100 gives 0.37,
        // so the target width is 0.37 of 152dp; at 3x density that is 456 * 0.37 = 168px.
        float percent = ((float)phase.getBought()) * 1.0f / phase.getStock();
        int width = (int)(ScreenUtil.dp2px(152) * percent);

        // Every animation frame writes into this one params object, and setLayoutParams on each
        // frame requests a layout with the new width.
        final ViewGroup.LayoutParams params = progress.getLayoutParams();

        // The bar always grows from width 0, not from its current width, over 500ms.
        animator = ValueAnimator.ofInt(0, width);
        animator.addUpdateListener(animation -> {
            params.width = (Integer) animation.getAnimatedValue();
            progress.setLayoutParams(params);
        });
        animator.setDuration(500);
        animator.start();
    }

    // Pads the phase number with leading zeros to three digits.
    public String getPhaseNoString(Phase phase) {
        String no;
        no = phase.getNo();

        if (no.length() == 1) {
            no = "00" + no;
        } else if (no.length() == 2) {
            no = "0" + no;
        }

        return no;
    }
}

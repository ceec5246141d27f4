package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

/**
 * Picks how many coins to feed a video: one of the offered amounts, or a custom amount in another
 * dialog. The confirm listener gets the picked amount, 0 when none is picked; the custom listener
 * gets 0. Neither closes the dialog; dismissWithAnimation does.
 */
public class EpFeedCoinSelectionDialog extends Dialog {

    public interface OnEpFeedCoinSelectionDialogClickListener {
        void onClick(EpFeedCoinSelectionDialog dialog, int coinCount);
    }

    private final Activity activity;
    private View content;
    private ImageView targetImage;
    private TextView targetText;
    private ViewGroup amounts;
    private int coinCount;
    private OnEpFeedCoinSelectionDialogClickListener confirmClickListener;
    private OnEpFeedCoinSelectionDialogClickListener customClickListener;
    private boolean dismissing;

    public EpFeedCoinSelectionDialog(Activity activity) {
        super(activity, R.style.PopupTheme);
        this.activity = activity;
        setContentView(R.layout.dialog_ep_feed_coin);
        setCanceledOnTouchOutside(true);

        content = findViewById(R.id.feedCoinContent);
        targetImage = (ImageView) findViewById(R.id.feedCoinImage);
        targetText = (TextView) findViewById(R.id.feedCoinTarget);
        amounts = (ViewGroup) findViewById(R.id.feedCoinAmounts);

        User user = User.current();
        float balance = user == null ? 0 : user.getCoinCount();
        ((TextView) findViewById(R.id.feedCoinBalance)).setText("你有 "
                + (balance == (int) balance ? String.valueOf((int) balance) : String.valueOf(balance)) + " 莓子");

        for (int i = 0; i < amounts.getChildCount(); i++) {
            final TextView amount = (TextView) amounts.getChildAt(i);
            amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(amount);
                }
            });
        }
        findViewById(R.id.feedCoinConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(EpFeedCoinSelectionDialog.this, coinCount);
                }
            }
        });
        findViewById(R.id.feedCoinCustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customClickListener != null) {
                    customClickListener.onClick(EpFeedCoinSelectionDialog.this, 0);
                }
            }
        });
    }

    private void pick(TextView amount) {
        for (int i = 0; i < amounts.getChildCount(); i++) {
            amounts.getChildAt(i).setSelected(amounts.getChildAt(i) == amount);
        }
        coinCount = Integer.parseInt(amount.getText().toString());
    }

    public void setConfirmClickListener(OnEpFeedCoinSelectionDialogClickListener listener) {
        this.confirmClickListener = listener;
    }

    public void setCustomClickListener(OnEpFeedCoinSelectionDialogClickListener listener) {
        this.customClickListener = listener;
    }

    /**
     * For an anime episode: the coins go to the episode.
     */
    public void setUp(Ep ep) {
        Anime anime = ep.getAnime();
        String name = anime != null && anime.getName() != null ? anime.getName() : ep.getAnimeName();
        targetText.setText("投给《" + name + "》第 " + ep.getNumber() + " 话");
        String imageUrl = ep.getImage() != null ? ep.getImage().getUrl()
                : anime != null && anime.getImage() != null ? anime.getImage().getUrl() : ep.getAnimeImageUrl();
        ImageDisplayHelper.displayImage(imageUrl, targetImage);
    }

    /**
     * For another video: the coins go to the user who posted it (null when unknown).
     */
    public void setUp(User user) {
        if (user == null) {
            targetText.setText("投给这个视频");
            return;
        }
        targetText.setText("投给 " + user.getNickname() + " 的视频");
        ImageDisplayHelper.displayAvatar(user, targetImage, targetImage.getLayoutParams().width);
    }

    /**
     * Fades the dialog out, then closes it.
     */
    public void dismissWithAnimation() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        content.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
    }
}

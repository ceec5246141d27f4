/*
 * Helpers for activity transitions. On Lollipop and later they enable window transitions, start
 * activities with shared-element scene transitions, and run circular reveal animations that show
 * or hide a view around an anchor point. startActivityWithOutTransition is the launching half of a
 * handoff: it puts a snapshot of the background view and the anchor centre (fab_x, fab_y) into the
 * intent. The started activity then reads these back in renderBackground, prepareAnimateRevealShow
 * and animateRevealHide. On older versions each helper falls back to a plain visibility change or
 * to finishing with no animation.
 */
package in.renvalio.Yuki.misc.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;

public class TransitionUtil {
    /**
     * Shared by the reveal and the colour animations, so both end together.
     */
    private static final long ANIMATION_DURATION = 350;

    /**
     * requestFeature only takes effect before content is added, so call this early, before
     * setContentView.
     */
    public static void enableTransition(Activity activity) {
        if (activity != null) {
            if (isSupportMaterialAnimation()) {
                activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
                activity.getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
            }
        }
    }

    @SuppressLint("NewApi")
    public static void startActivity(Activity activity, Intent intent,
                                     View sharedView, String transitionName) {
        // A scene transition is used only when the cached cart is non-null and non-empty;
        // otherwise the launch is plain.
        if (isSupportMaterialAnimation() && YukiApplication.getInstance().getCachedCart() !=
                null && YukiApplication.getInstance().getCachedCart().length > 0) {
            ActivityOptions options =  ActivityOptions.makeSceneTransitionAnimation(activity,
                    sharedView, transitionName);
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startActivityWithOutTransition(
            Activity activity, View backgroundView, Intent intent, View anchor) {
        // renderBackground in the started activity looks for a bitmap_id extra to restore this
        // snapshot.
        TransitionBitmapUtil.storeBitmapInIntent(
                TransitionBitmapUtil.createBitmap(backgroundView), intent);

        // anchor's center, relative to its parent
        intent.putExtra("fab_x", anchor.getLeft() + anchor.getWidth() / 2);
        // For example, top 1500 and height 160 give fab_y 1580; a centre of exactly (0, 0) is
        // later treated as if no coordinates were passed.
        intent.putExtra("fab_y", anchor.getTop() + anchor.getHeight() / 2);
        activity.startActivity(intent);
        // Suppresses the default window animation, so the reveal in the new activity is the only
        // visible transition.
        activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    /**
     * Lollipop is API level 21.
     */
    public static boolean isSupportMaterialAnimation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // for those who need bitmap as it's background
    public static void renderBackground(Activity activity, View backgroundView) {
        // Both the API level and the extra are required; otherwise the background is left
        // unchanged.
        if (isSupportMaterialAnimation() && activity.getIntent().hasExtra("bitmap_id")) {
            backgroundView.setBackground(new BitmapDrawable(activity.getResources(),
                    TransitionBitmapUtil.fetchBitmapFromIntent(activity.getIntent())));
        }
    }
    /**
     * Waits for a global layout, because view positions are 0 before layout; the flag makes it
     * one-shot, though the listener stays registered and returns at once on later layouts.
     */
    public static void prepareAnimateRevealShow(final View root, final View anchor) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isShowAnimationRunning = false;
            @Override
            public void onGlobalLayout() {
                if (!isShowAnimationRunning) {
                    animateRevealShow(root, anchor);
                    isShowAnimationRunning = true;
                }
            }
        });
    }

    public static void prepareAnimateRevealShow(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isShowAnimationRunning = false;
            @Override
            public void onGlobalLayout() {
                if (!isShowAnimationRunning) {
                    Activity activity = (Activity) root.getContext();
                    // A missing extra reads as 0; only when both are 0 does it fall back to the
                    // view with id fab, and a null result from that lookup shows the root without
                    // animation.
                    int x = activity.getIntent().getIntExtra("fab_x", 0);
                    int y = activity.getIntent().getIntExtra("fab_y", 0);
                    if (x == 0 && y == 0) {
                        animateRevealShow(root, root.getRootView().findViewById(R.id.fab));
                    } else {
                        animateRevealShow(root, x, y);
                    }
                    isShowAnimationRunning = true;
                }
            }
        });
    }

    public static void animateRevealShow(View viewRoot, int x, int y) {
        if (isSupportMaterialAnimation()) {
            // The end radius is the distance from the centre to the view's origin: x 300 and y 400
            // give 500.
            Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, 0, (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)));
            // The view is made visible before the start, so the reveal clip governs what appears.
            viewRoot.setVisibility(View.VISIBLE);
            anim.setInterpolator(new AccelerateInterpolator(2));
            anim.setDuration(ANIMATION_DURATION);
            anim.start();
        } else {
            viewRoot.setVisibility(View.VISIBLE);
        }
    }

    public static void animateRevealShow(View viewRoot, View anchor) {
        if (isSupportMaterialAnimation()) {
            // A null anchor shows the view immediately.
            if (anchor != null) {
                int cx = anchor.getLeft() + anchor.getWidth() / 2;
                int cy = anchor.getTop() + anchor.getHeight() / 2;
                animateRevealShow(viewRoot, cx, cy);
            } else {
                viewRoot.setVisibility(View.VISIBLE);
            }
        } else {
            viewRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shrinks the circle from the radius to 0. Meanwhile the foreground (or the root, when the
     * foreground is null) fades from transparent to the orange colour. When the shrink ends, the
     * root is hidden and the activity finishes with no window animation.
     */
    public static void animateRevealHide(final Activity activity, final View viewRoot,
                                         final View foreGround, int x, int y) {
        if (isSupportMaterialAnimation()) {
            // The same distance-to-origin radius, for example 500 for x 300 and y 400.
            int radius = (int) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, x, y, radius, 0);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    viewRoot.setVisibility(View.INVISIBLE);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                }
            });
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(ANIMATION_DURATION);
            anim.start();
            // The foreground is shown before its colour animation starts, so the fade is visible.
            if (foreGround != null) {
                foreGround.setVisibility(View.VISIBLE);
            }
            Integer colorTo = activity.getResources().getColor(R.color.Orange);
            Integer colorFrom = activity.getResources().getColor(android.R.color.transparent);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(
                    new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (foreGround != null) {
                        foreGround.setBackgroundColor((Integer) animator.getAnimatedValue());
                    } else {
                        viewRoot.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                }
            });
            colorAnimation.setInterpolator(new AccelerateInterpolator(2));
            colorAnimation.setDuration(ANIMATION_DURATION);
            colorAnimation.start();
        } else {
            activity.finish();
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    public static void animateRevealHide(final Activity activity,
                                         final View viewRoot, final View foreGround) {
        if (isSupportMaterialAnimation()) {
            // Without the extras both values are 0, so the start radius is 0 and the view is
            // clipped away at once; the activity still finishes when the animation ends.
            int x = activity.getIntent().getIntExtra("fab_x", 0);
            int y = activity.getIntent().getIntExtra("fab_y", 0);
            animateRevealHide(activity, viewRoot, foreGround, x, y);
        } else {
            activity.finish();
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }

    public static void animateRevealHide(final Activity activity, final View viewRoot,
                                         View anchor, final View foreGround) {
        // The anchor is read only on the animated branch, so below Lollipop it is never touched.
        final boolean isSupportMaterialAnimation = isSupportMaterialAnimation();
        if (isSupportMaterialAnimation) {
            int cx = anchor.getLeft() + anchor.getWidth() / 2;
            int cy = anchor.getTop() + anchor.getHeight() / 2;
            animateRevealHide(activity, viewRoot, foreGround, cx, cy);
        } else {
            activity.finish();
            activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        }
    }
}

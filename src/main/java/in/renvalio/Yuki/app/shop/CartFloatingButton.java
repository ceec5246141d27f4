/*
 * A floating cart button that shows "x" and the number of cached carts, and that is visible only
 * while that cache is non-empty. render reads the application's cart cache and shows or hides the
 * button to match. It runs on creation, on attach and on each CartUpdateEvent delivered while
 * attached. show and hide scale the button in or out over 200 ms, and each cancels any running
 * animation first. Clicking opens CartActivity, with a transition when the window holds a view
 * with id root.
 */
package in.renvalio.Yuki.app.shop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.event.CartUpdateEvent;
import in.renvalio.Yuki.misc.transition.TransitionUtil;

public class CartFloatingButton extends RelativeLayout {

    private static final long ANIME_DURATION = 200;
    @Bind(R.id.fab_button)
    View fab;

    @Bind(R.id.cart_text)
    TextView cartText;
    /**
     * Last animation started, kept so the next show or hide can cancel it before starting its own.
     */
    private AnimatorSet current;

    public CartFloatingButton(Context context) {
        super(context);

        init();
    }

    public CartFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CartFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_floating_button, this);
        ButterKnife.bind(this, this);
        // setOnClickListener is overridden to forward to fab, so this needs fab bound first, and
        // the click lands on the inner button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transition path casts the context to Activity, so it relies on the button
                // living in an Activity when root is found.
                View root = getRootView().findViewById(R.id.root);
                Intent intent = new Intent(getContext(), CartActivity.class);
                if (root != null) {
                    TransitionUtil.startActivityWithOutTransition((Activity) (getContext()), root, intent, CartFloatingButton.this);
                } else {
                    getContext().startActivity(intent);
                }
            }
        });

        render();
    }

    /**
     * show a cart view
     * @param isWithAnimation true to show this view with animation
     */
    public void show(boolean isWithAnimation) {

        Cart[] carts = YukiApplication.getInstance().getCachedCart();
        // Returns early on an empty or missing cache even when called directly, so the button is
        // never shown for an empty cart.
        if (carts ==null || (carts.length==0)){
            return;
        }
        if (isWithAnimation) {
            if (current != null && current.isRunning()) {
                // Cancelling a running hide fires its cancel listener, which sets INVISIBLE; the
                // VISIBLE set below then overrides it.
                current.cancel();
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1.f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1.f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ANIME_DURATION);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            // Made visible before the scale starts, so the growth from 0 to 1 is drawn.
            setVisibility(VISIBLE);
            set.playTogether(objectAnimatorX, objectAnimatorY);
            set.start();
            current = set;
        } else {
            setVisibility(VISIBLE);
        }
        // Calls render again; visibility is already VISIBLE, so render does not call show again.
        render();

    }

    public void show() {
        show(false);
    }

    /**
     * make this view hide
     * @param isWithAnimation true to make this view hide with animation
     */
    public void hide(boolean isWithAnimation) {
        if (isWithAnimation) {
            if (current != null && current.isRunning()) {
                current.cancel();
            }
            // hide does not check the cache, and it leaves the button INVISIBLE whether the
            // animation ends or is cancelled.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ANIME_DURATION);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.playTogether(objectAnimatorX, objectAnimatorY);
            set.start();
            current = set;
        } else {
            setVisibility(INVISIBLE);
        }
    }

    public void hide() {
        hide(false);
    }

    /**
     * Click handling belongs to the inner fab view rather than to this container.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        fab.setOnClickListener(l);
    }

    public void onEventMainThread(CartUpdateEvent e){
        render();
    }

    /**
     * With three cached carts this writes "x3" and calls show(true) only if the button is not
     * already visible. With zero carts, or a null cache, it hides at once without animation.
     */
    private void render(){
        Cart[] carts = YukiApplication.getInstance().getCachedCart();
        if (carts != null){
            cartText.setText("x" + carts.length);
            if (carts.length == 0){
                hide(false);
            }else if (getVisibility()!=VISIBLE){
                show(true);
            }
        }else{
            cartText.setText("x0");
            hide(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The bus would reject a second registration if attach happens again while still
        // registered, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        render();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A re-attach registers again, so updates resume after the view returns to a window.
        EventBus.getDefault().unregister(this);
    }
}

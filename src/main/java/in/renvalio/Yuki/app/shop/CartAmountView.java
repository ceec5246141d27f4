/*
 * A compact cart-quantity control that shows "x" and the count, with minus and plus buttons. Plus,
 * and minus above one, update the count shown at once and then send it to the server. On success
 * the server's count is adopted; on failure the last confirmed count is restored. Minus at one
 * does not send anything and asks the listener to delete the item instead. Every displayed change
 * is also reported to the listener.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.misc.TrackUtil;

public class CartAmountView extends LinearLayout {

    /**
     * onAmoundChanged fires from resetUi on each displayed change. onDeleteAction fires when minus
     * would take the count to zero.
     */
    public interface onAmountChangedListener{
        void onAmoundChanged(int amount);
        void onDeleteAction();
    }
    @Bind(R.id.cart_amount_minus)
    ImageView minus;
    @Bind(R.id.cart_amount_plus)
    ImageView plus;
    @Bind(R.id.cart_amount_text)
    TextView text;
    private int amount = 1;
    /**
     * Last count confirmed through setAmount; a failed server update falls back to it.
     */
    private int savedAmount = 1;
    private onAmountChangedListener onAmountChangedListener;
    private String cartId;

    public CartAmountView(Context context) {
        super(context);
        init();
    }

    public CartAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_amount, this);
        ButterKnife.bind(this, this);

        // No listener is set yet during construction, so this only writes "x1".
        resetUi();

    }


    @OnClick(R.id.cart_amount_minus)
    public void onMinusClick(View v){
        amount--;
        // At one, minus makes zero: the delete callback runs and the count returns to one without
        // a server call or a UI refresh.
        if (amount <= 0){
            // delete cart data

            onAmountChangedListener.onDeleteAction();
            amount=1;
        }else{
            TrackUtil.trackEvent("cart", "cart.minus.click");
            resetUi();
            updateCount();
        }

    }
    @OnClick(R.id.cart_amount_plus)
    public void onPlusClick(View v){
        amount++;
        // The new amount is shown before the server replies. On failure the last known amount is
        // restored; on success the server's count replaces it.
        resetUi();
        updateCount();
        TrackUtil.trackEvent("cart", "cart.add.click");
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Counts of zero or below are clamped to 1, so setAmount(0) shows "x1". The clamped value also
     * becomes the new savedAmount.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        if (amount <= 0){
            this.amount = 1;
        }
        savedAmount = this.amount;
        resetUi();
    }

    /**
     * Writes, for example, "x3" and reports 3 to the listener if one is set.
     */
    private void resetUi(){
        text.setText("x" + amount);
        if (onAmountChangedListener != null ){
            onAmountChangedListener.onAmoundChanged(amount);
        }
    }

    public CartAmountView.onAmountChangedListener getOnAmountChangedListener() {
        return onAmountChangedListener;
    }

    public void setOnAmountChangedListener(CartAmountView.onAmountChangedListener onAmountChangedListener) {
        this.onAmountChangedListener = onAmountChangedListener;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Sends the displayed count for this cartId. Both outcomes go through setAmount, so the text,
     * the listener and savedAmount are refreshed together.
     */
    private void updateCount(){
        CartAPI cartAPI = RetrofitAdapter.getInstance().create(CartAPI.class);
        cartAPI.updateCart(cartId, amount, new BaseApiListener<Cart>() {
            @Override
            protected void onApiSuccess(Cart cart) {
                setAmount(cart.getCount());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                setAmount(savedAmount);
            }
        });
    }
}

/*
 * Displays one shopping-cart line: it inflates its layout, binds the child views, and fills them
 * from a Cart in render. User actions flow back through listeners. The checkbox and the amount
 * stepper write into the bound Cart and post a CartCheckChangeEvent on the default EventBus. The
 * delete button asks for confirmation and then calls the OnDeleteListener set by the owner. Title
 * and cover taps open the product detail screen for the bound goods, which reads the stored cart,
 * so render must have run first.
 */
package in.renvalio.Yuki.app.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.event.CartCheckChangeEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class CartItemView extends RelativeLayout {

    @Bind(R.id.cart_item_amount)
    CartAmountView amountView;

    @Bind(R.id.cart_item_cover)
    ImageView cover;

    @Bind(R.id.cart_item_title)
    TextView title;

    @Bind(R.id.cart_item_checkbox)
    CheckBox checkBox;

    @Bind(R.id.cart_item_unit)
    TextView unit;

    @Bind(R.id.cart_item_price)
    TextView price;

    @Bind(R.id.cart_item_disable_text)
    TextView disableText;

    @Bind(R.id.cart_item_amount_text)
    TextView amountTextView;

    @Bind(R.id.cart_item_delete_button)
    TextView delete;

    @Bind(R.id.divider)
    View divider;

    /**
     * Cart currently shown; it is null before the first render and after render receives a cart
     * with no usable goods.
     */
    private Cart cart;

    private CartAmountView.onAmountChangedListener mOnAmountChangeListener;

    private OnDeleteListener mOnDeleteListener;


    /**
     * Kept as a field so render can detach and reattach this same instance around setChecked; it
     * stores the new state on the bound cart and broadcasts the change to subscribers.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            cart.setCheck(isChecked);

            EventBus.getDefault().post(new CartCheckChangeEvent());
        }
    };

    public CartItemView(Context context) {
        super(context);
        init();
    }

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_item, this);

        ButterKnife.bind(this, this);

        // A new amount is stored on the cart only when one is bound, but the change event is
        // posted either way.
        mOnAmountChangeListener = new CartAmountView.onAmountChangedListener() {
            @Override
            public void onAmoundChanged(int amount) {
                if (cart != null) {
                    cart.setCount(amount);
                }
                EventBus.getDefault().post(new CartCheckChangeEvent());

            }

            @Override
            public void onDeleteAction() {
                // The cast requires this view to have been created with an Activity context;
                // removal and the event happen only after the user confirms in the dialog.
                ProgressDialogHelper.showConfirmAlert((Activity) getContext(), "确定要从购物中删除商品吗?", new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mOnDeleteListener != null) {
                            mOnDeleteListener.onDelete();
                        }
                        EventBus.getDefault().post(new CartCheckChangeEvent());
                    }
                });
            }
        };

        amountView.setOnAmountChangedListener(mOnAmountChangeListener);
        // The delete button reuses the stepper's delete path, so both go through the same
        // confirmation.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnAmountChangeListener.onDeleteAction();
            }
        });

        checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public void render(Cart cart) {
        // Carts with no goods or an empty goods id are skipped, and the recycled view is hidden
        // with no cart bound.
        if (cart.getGoods() == null || TextUtils.isEmpty(cart.getGoods().get_id())) {
            this.cart = null;
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.cart = cart;

        Goods goodsObject = cart.getGoods();
        // The cover image is requested at 70dp square, converted to pixels for the current screen.
        ImageDisplayHelper.displayImage(cart.getGoods().getImage().getUrl(ScreenUtil.dp2px(70), ScreenUtil.dp2px(70)), cover);
        title.setText(goodsObject.getName());

        // Only the first property's value is shown; with no properties the text is cleared so a
        // recycled view does not keep the previous item's unit.
        if (cart.getGoodsUnit().getProperties().length != 0) {
            unit.setText(cart.getGoodsUnit().getProperties()[0].getValue());
        } else {
            unit.setText("");
        }

        price.setText("¥" + cart.getShowPrice());

        amountView.setAmount(cart.getCount());
        amountView.setCartId(cart.get_id());

        // Valid carts show the checkbox and the editable stepper; invalid ones instead show the
        // fixed count text, the disabled label and the delete button. INVISIBLE rather than GONE
        // keeps each hidden view's space in the layout.
        if (!cart.isInvalid()) {
            amountTextView.setVisibility(View.INVISIBLE);
            disableText.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            delete.setVisibility(View.INVISIBLE);
            amountView.setVisibility(View.VISIBLE);
        } else {
            amountTextView.setVisibility(View.VISIBLE);
            disableText.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.INVISIBLE);
        }

        // Set for both states, e.g. a count of 3 gives "x3".
        amountTextView.setText("x" + cart.getCount());

        // Detach the listener so restoring the checked state does not fire a change event
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(cart.isCheck());
        checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setmOnDeleteListener(OnDeleteListener mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }


    public void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    public void hideDivider() {
        divider.setVisibility(View.INVISIBLE);
    }

    /**
     * Both title and cover taps disable the tapped view through ScreenUtil.disableFor2Seconds
     * before navigating.
     */
    @OnClick(R.id.cart_item_title)
    public void onTitleClick(View v) {
        ScreenUtil.disableFor2Seconds(v);
        openProductDetail();
    }

    @OnClick(R.id.cart_item_cover)
    public void onCoverClick(View v) {
        ScreenUtil.disableFor2Seconds(v);
        openProductDetail();
    }

    /**
     * Passes the goods id under the "productId" extra; it needs a bound cart, which render sets
     * for every visible row.
     */
    private void openProductDetail() {
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("productId", cart.getGoods().get_id());
        getContext().startActivity(intent);
    }

    /**
     * Supplied by the owner to perform the actual removal once the user has confirmed.
     */
    public interface OnDeleteListener {
        public void onDelete();
    }
}

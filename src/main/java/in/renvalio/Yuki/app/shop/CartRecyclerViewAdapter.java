/*
 * Feeds a RecyclerView that shows a shopping cart as one flat list: valid cart items first, then
 * invalid ones, then a tip row, rows of recommended goods, and a trailing footer. The items live
 * in three lists, and getItemCount, getItemViewType and onBindViewHolder all derive each position
 * from their sizes, so these methods must change together. Checking, deleting and adding
 * recommended goods update the lists in place, call the matching notify method and talk to
 * CartAPI. The tip row compares the checked total against the coupon thresholds.
 */
package in.renvalio.Yuki.app.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.event.CartCheckChangeEvent;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.EmptyFooter;

import java.util.ArrayList;
import java.util.List;

public class CartRecyclerViewAdapter extends RecyclerView.Adapter<CartRecyclerViewAdapter.CartHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; enabled and
     * disabled items share the CartItemView class.
     */
    public static final int TYPE_CART_ENABLE = 1;
    public static final int TYPE_CART_DISABLE = 2;
    public static final int TYPE_CART_RECOMMAND = 3;
    public static final int TYPE_CART_RECOMMAND_TIP = 4;
    public static final int TYPE_CART_FOOTER = 5;
    /**
     * Used to resolve a holder's current adapter position when a delete fires, and as the Context
     * for toasts.
     */
    private RecyclerView recyclerView;
    private ArrayList<Cart> enabledData = new ArrayList<>();
    /**
     * Invalid carts, placed directly after all of enabledData.
     */
    private ArrayList<Cart> disabledData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private ArrayList<Goods> recommandData = new ArrayList<>();

    private Coupon[] coupons;

    public Coupon[] getCoupons() {
        return coupons;
    }

    public void setCoupons(Coupon[] coupons) {
        this.coupons = coupons;
    }

    /**
     * Does nothing until the tip row has been bound, since tipView is captured in
     * onBindViewHolder. When a coupon is within reach, the tip shows the remaining gap: a minimum
     * of 10000 and a checked total of 2550 give (int) 7450 / 100 = 74, and the coupon value is
     * likewise divided by 100. Otherwise it falls back to the recommendation heading.
     */
    public void renderTip() {
        if (tipView != null) {
            float sum = getSum();
            Coupon c = getLowestCoupon(sum);
            if (c != null) {
                tipView.render(R.drawable.icon_shopping, "再买" + (int) (c.getMin() - sum) / 100 + "元可使用" + c.getValue() / 100 + "元优惠券喔");
            } else {
                tipView.render(R.drawable.icon_product_recommended, "其他小伙伴喜欢的");
            }
        }
    }


    /**
     * Returns null when there are no coupons or as soon as any coupon's minimum is already met;
     * otherwise it returns the coupon with the smallest minimum. For minimums 5000 and 10000, a
     * sum of 3000 gives the 5000 coupon and a sum of 6000 gives null. On equal minimums the
     * earlier coupon is kept.
     */
    public Coupon getLowestCoupon(float sum) {
        if (coupons != null && coupons.length != 0) {
            Coupon res = null;
            for (Coupon coupon : coupons) {
                if (sum >= coupon.getMin()) {
                    return null;
                }
                if (res == null) {
                    res = coupon;
                }
                if (coupon.getMin() < res.getMin()) {
                    res = coupon;
                }
            }
            return res;
        }

        return null;
    }

    /**
     * Adds up price times count over the checked valid carts, in the same units as the cart
     * prices.
     */
    public float getSum() {
        List<Cart> list = getCheckedCarts();
        float sum = 0;
        for (Cart cart : list) {
            sum += cart.getPrice() * cart.getCount();
        }

        return sum;
    }

    /**
     * Captured when the tip row is bound so that renderTip can update it later.
     */
    private ProductRecommandTipView tipView;

    public CartRecyclerViewAdapter(RecyclerView rv) {
        this.recyclerView = rv;
    }

    /**
     * Enabled and disabled carts get the same view class; any unrecognised type falls through to
     * the footer.
     */
    @Override
    public CartHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case TYPE_CART_DISABLE:
            case TYPE_CART_ENABLE:
                return new CartHolder(new CartItemView(viewGroup.getContext()));
            case TYPE_CART_RECOMMAND:
                return new CartHolder(new ProductRecommandView(viewGroup.getContext()));
            case TYPE_CART_RECOMMAND_TIP:
                return new CartHolder(new ProductRecommandTipView(viewGroup.getContext()));
            case TYPE_CART_FOOTER:
            default:
                return new CartHolder(EmptyFooter.newFooter(viewGroup.getContext()));

        }
    }

    @Override
    public void onBindViewHolder(final CartHolder holder, int i) {

        // For enabled rows the position indexes enabledData directly. The cart is also stored as
        // the view tag so the delete callback removes the item the view currently shows.
        if (getItemViewType(i) == TYPE_CART_ENABLE) {
            holder.itemView.setTag(enabledData.get(i));
            if (holder.itemView instanceof CartItemView) {
                final CartItemView cartItemView = (CartItemView) holder.itemView;
                cartItemView.render(enabledData.get(i));
                cartItemView.setmOnDeleteListener(new CartItemView.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        // The position is read when the delete fires rather than captured at bind
                        // time, because earlier removals shift positions.
                        int position = recyclerView.getChildAdapterPosition((holder.itemView));
                        remove(holder.itemView.getTag(), position);
                        TrackUtil.trackEvent("cart", "cart.delete");
                    }
                });
                if (isShowDivider(i)) {
                    cartItemView.showDivider();
                } else {
                    cartItemView.hideDivider();
                }
            }
        } else if (getItemViewType(i) == TYPE_CART_DISABLE) {
            // Disabled rows are offset by the enabled count; with 3 enabled carts, position 4 maps
            // to disabledData index 1.
            holder.itemView.setTag(disabledData.get(i - enabledData.size()));
            if (holder.itemView instanceof CartItemView) {
                final CartItemView cartItemView = (CartItemView) holder.itemView;
                cartItemView.render(disabledData.get(i - enabledData.size()));
                cartItemView.setmOnDeleteListener(new CartItemView.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        int position = recyclerView.getChildAdapterPosition((holder.itemView));
                        remove(holder.itemView.getTag(), position);
                    }
                });
                if (isShowDivider(i)) {
                    cartItemView.showDivider();
                } else {
                    cartItemView.hideDivider();
                }
            }
        } else if (getItemViewType(i) == TYPE_CART_RECOMMAND_TIP) {
            tipView = (ProductRecommandTipView) holder.itemView;
            renderTip();
        } else if (getItemViewType(i) == TYPE_CART_RECOMMAND) {
            ProductCategoryRow row = (ProductCategoryRow) holder.itemView;
            // The row index counts from the first recommendation row; with 3 enabled and 1
            // disabled cart, position 5 becomes row 0.
            row.render(recommandData, i - enabledData.size() - disabledData.size() - 1);
            row.showCartIcon();
            row.setOnAddToCartClickListener(new ProductCategoryItem.OnAddToCartClickListener() {
                @Override
                public void onAddToCartClick(final Goods goods) {
                    // Adds one of the goods' first unit to the cart on the server.
                    RetrofitAdapter.getInstance().create(CartAPI.class).addCart(goods.getUnits()[0].get_id(), 1, new BaseApiListener<Cart>() {
                        @Override
                        protected void onApiSuccess(Cart cart) {
                            // The returned cart gets the goods and unit attached locally so
                            // CartItemView.render has them to display.
                            cart.setGoodsUnit(goods.getUnits()[0]);
                            cart.setGoods(goods);
                            // If the list already holds an equal cart, only its local count rises
                            // by one and that row refreshes; otherwise the cart is appended at the
                            // end of the enabled section.
                            if (!enabledData.contains(cart)) {
                                enabledData.add(cart);
                                notifyItemInserted(enabledData.size() - 1);
                            } else {
                                int index = enabledData.indexOf(cart);
                                Cart temp = enabledData.get(index);
                                temp.setCount(temp.getCount() + 1);
                                notifyItemChanged(index);
                            }
                            TrackUtil.trackEvent("cart", "cart.recommend.click");
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            Toast.makeText(recyclerView.getContext(), "添加商品失败~", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts enabled plus disabled items, one tip row, one row per two recommended goods
        // rounded up, and one footer. With 3 enabled, 1 disabled and 5 recommended this gives 3 +
        // 1 + 1 + 3 + 1 = 9.
        return enabledData.size() + disabledData.size() + 1 + (int) Math.ceil(recommandData.size() / 2.0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With those same sizes, positions 0 to 2 are enabled, 3 is disabled, 4 is the tip, 5 to 7
        // are recommendation rows and 8 is the footer.
        return position < getDividerPosition() ?
                TYPE_CART_ENABLE :
                position >= getDividerPosition() && position < enabledData.size() + disabledData.size() ?
                        TYPE_CART_DISABLE :
                        position == enabledData.size() + disabledData.size() ?
                                TYPE_CART_RECOMMAND_TIP :
                                position == enabledData.size() + disabledData.size() + (int) Math.ceil(recommandData.size() / 2.0) + 1 ? TYPE_CART_FOOTER
                                        : TYPE_CART_RECOMMAND;
    }

    /**
     * Removes the item locally before the server call. The indices recorded first let a failed
     * delete put the item back, clamped to the list's current length; enabledData is checked
     * before disabledData.
     */
    public void remove(Object object, int position) {
        final int enabledIndex = enabledData.indexOf(object);
        final int disabledIndex = disabledData.indexOf(object);
        enabledData.remove(object);
        disabledData.remove(object);
        notifyItemRemoved(position);
        final Cart delete = (Cart) object;
        // On success it posts the change event and asks the application to sync the cart.
        RetrofitAdapter.getInstance().create(CartAPI.class).deleteCart(delete.get_id(), new in.renvalio.Yuki.apiv2.BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void obj) {
                Toast.makeText(recyclerView.getContext(), "删除成功~", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CartCheckChangeEvent());
                YukiApplication.getInstance().syncCart();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                if (enabledIndex >= 0) {
                    enabledData.add(Math.min(enabledIndex, enabledData.size()), delete);
                } else if (disabledIndex >= 0) {
                    disabledData.add(Math.min(disabledIndex, disabledData.size()), delete);
                }
                notifyDataSetChanged();
                Toast.makeText(recyclerView.getContext(), "删除失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only enabledData is scanned, and invalid carts are filtered out again.
     */
    public ArrayList<Cart> getCheckedCarts() {
        ArrayList<Cart> res = new ArrayList<>();
        for (Cart cart : enabledData) {
            if (cart.isCheck() && !cart.isInvalid()) {
                res.add(cart);
            }
        }

        return res;

    }

    /**
     * Only enabled carts change, and no CartCheckChangeEvent is posted here; rebinding the range
     * re-renders each checkbox without firing its listener.
     */
    public void checkAll(boolean isCheck) {
        for (Cart cart : enabledData) {
            cart.setCheck(isCheck);
        }
        notifyItemRangeChanged(0, enabledData.size());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Index of the first disabled item, which equals the number of enabled items.
     */
    public int getDividerPosition() {
        return enabledData.size();
    }

    /**
     * False for the last enabled and the last disabled position, so each section ends without a
     * divider; with 3 enabled and 2 disabled carts, positions 2 and 4 hide it.
     */
    public boolean isShowDivider(int position) {
        return position != enabledData.size() - 1 && position != enabledData.size() + disabledData.size() - 1;
    }

    /**
     * A null array leaves the current data untouched; otherwise both lists are rebuilt from
     * scratch, split by isInvalid.
     */
    public void setCartDatas(Cart[] datas) {
        if (datas != null) {
            disabledData.clear();
            enabledData.clear();
            for (Cart cart : datas) {
                if (cart.isInvalid()) {
                    disabledData.add(cart);
                } else {
                    enabledData.add(cart);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing recommendations rather than replacing them.
     */
    public void setRecommandData(Goods[] recommandDatas) {
        if (recommandDatas != null) {
            for (Goods goods : recommandDatas) {
                recommandData.add(goods);
            }
            notifyDataSetChanged();
            notifyDataSetChanged();
        }
    }

    public static interface OnItemClickListener {
        public void onItemClickListenmer(View view, int position);
    }

    /**
     * The itemView field holds the same view that is passed to the super constructor.
     */
    public class CartHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public CartHolder(View view) {
            super(view);
            itemView = view;
        }
    }

    public ArrayList<Cart> getEnabledData() {
        return enabledData;
    }

    /**
     * Replaces the list reference without notifying the adapter.
     */
    public void setEnabledData(ArrayList<Cart> enabledData) {
        this.enabledData = enabledData;
    }

    public ArrayList<Cart> getDisabledData() {
        return disabledData;
    }

    public void setDisabledData(ArrayList<Cart> disabledData) {
        this.disabledData = disabledData;
    }

    public ArrayList<Goods> getRecommandData() {
        return recommandData;
    }

    public void setRecommandData(ArrayList<Goods> recommandData) {
        this.recommandData = recommandData;
    }
}

/*
 * Shows one product, fetched by the id in the starting intent, in a list, and lets the user pick a
 * unit in a slide-up dialog before adding it to the cart or opening order submission. Unit
 * properties, judged from the first unit, drive the dialog: the first value groups units into
 * categories and an optional second value names a size. The loaded goods, the selected category
 * and size, and a process-wide redirect config form the state that addOrBuyClick reads. A
 * successful load fills the stock label, chips and dialog in a set order, and a payment-success
 * event closes the screen.
 */
package in.renvalio.Yuki.app.shop;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsUnit;
import in.renvalio.Yuki.data.ShopRedirectConfig;
import in.renvalio.Yuki.event.PaySuccessEvent;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.transition.TransitionUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class ProductDetailActivity extends BaseActivity {

    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;

    @Bind(R.id.listView)
    ListView listview;

    /**
     * Supplies the list rows; the height of its header's cover sets where the navigation bar
     * switches style while scrolling.
     */
    private ProductDetailAdapter adapter;
    private String productId;
    private ProductAPI productAPI;


    /**
     * Current picks in the dialog; null means nothing chosen. Choosing a category always resets
     * selectedSize to null, so a size picked under another category is never reused.
     */
    private String selectedCategory = null;
    private String selectedSize = null;

    @Bind(R.id.product_dialog_flowlayout_category)
    FlowLayout categoryFlowLayout;

    @Bind(R.id.product_dialog_flowlayout_size)
    FlowLayout sizeFlowLayout;

    @Bind(R.id.dialog_container)
    View dialogContainer;

    @Bind(R.id.dialog_top)
    View dialogArea;

    @Bind(R.id.product_dialog_info)
    TextView info;

    @Bind(R.id.product_dialog_price)
    TextView price;

    @Bind(R.id.product_small_cover)
    ImageView smallCover;

    @Bind(R.id.first_property_container)
    View firstPropertyContainer;

    @Bind(R.id.second_property_container)
    View secondPropertyContainer;

    @Bind(R.id.first_property)
    TextView firstProperty;

    @Bind(R.id.second_property)
    TextView secondProperty;

    @Bind(R.id.out_of_stock)
    TextView outOfStock;

    @Bind(R.id.fab)
    CartFloatingButton fab;

    /**
     * Null until loadGoods succeeds; while it is null, addOrBuyClick returns early and isHasSize
     * and isHasCategory report false.
     */
    private Goods goods;

    private CartAPI cartAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionUtil.enableTransition(ProductDetailActivity.this);
        setContentView(R.layout.activity_product_detail);
        // Binding must come before init, which uses listview and the other bound views right away.
        ButterKnife.bind(this, this);
        // Registration lets onEvent(PaySuccessEvent) finish this screen; onDestroy undoes it.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        cartAPI = RetrofitAdapter.getInstance().create(CartAPI.class);
        // The product id comes from the intent extra "productId"; a missing extra leaves it null,
        // and it is passed to loadGoods unchanged.
        productId = getIntent().getStringExtra("productId");
        productAPI = RetrofitAdapter.getInstance(getApplicationContext())
                .create(ProductAPI.class);
        adapter = new ProductDetailAdapter();
        listview.setAdapter(adapter);


        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                View c = view.getChildAt(firstVisibleItem);

                int headerImageHeight = 0;
                if (adapter.getHeader() != null) {
                    headerImageHeight = adapter.getHeader().getCover().getHeight();
                }
                // The bar stays transparent while the first row is showing and its top has moved
                // up by less than the header height minus 48dp. Example: with a 600px cover and
                // 48dp equal to 144px, the threshold is -456, so a top of -400 keeps the
                // transparent style and -500 switches to the opaque, titled style. Without a
                // header the threshold is +48dp.
                if (firstVisibleItem == 0 && c != null && c.getTop() > -(headerImageHeight - ScreenUtil.dp2px(48))) {
                    naviBar.setLeftSrc(getResources().getDrawable(R.drawable.navi_btn_back_shadow));
                    naviBar.setTransparent(true);
                    naviBar.setTitle("");
                } else {
                    naviBar.setLeftSrc(getResources().getDrawable(R.drawable.navi_button_back));
                    naviBar.setTransparent(false);
                    naviBar.setTitle("商品详情");
                }
            }
        });

        // The config may still be unloaded when the user taps a button; in that case addOrBuyClick
        // takes the login path.
        loadShopRedirectConfig();
        loadGoods();
    }


    /**
     * Builds one chip per distinct category. When units have no size, the chip alone picks the
     * unit, so a category whose first matching unit is missing or has no stock gets a disabled
     * grey chip. With sizes, category chips are never disabled here.
     */
    private void initCategory() {
        if (isHasCategory()) {
            ArrayList<String> categories = listAllCategory();
            categoryFlowLayout.removeAllViews();
            for (int i = 0; i < categories.size(); i++) {
                final String categoryName = categories.get(i);
                View categoryView = getLayoutInflater().inflate(R.layout.view_product_property_text, null);
                final TextView propertyName = (TextView) categoryView.findViewById(R.id.propertyName);
                if (!isHasSize()) {
                    GoodsUnit goodsUnit = searchUnit(categoryName);
                    if (goodsUnit == null || goodsUnit.getStock() <= 0) {
                        propertyName.setBackgroundResource(R.drawable.bg_grey_round);
                        propertyName.setTextColor(0xffcacaca);
                        propertyName.setEnabled(false);
                    }
                }
                // Only index 0 is preselected. If the first category is disabled, no category
                // starts selected and addOrBuyClick asks the user to choose.
                if (i == 0 && propertyName.isEnabled()) {
                    propertyName.setBackgroundResource(R.drawable.bg_orange_round_bounder);

                    propertyName.setTextColor(getResources().getColor(R.color.Orange));
                    selectedCategory = categoryName;
                    selectedSize = null;

                    renderInfo(categoryName);
                }
                propertyName.setText(categories.get(i));
                categoryFlowLayout.addView(categoryView);

                // Disabled chips receive no clicks, so this listener only runs for selectable
                // categories. It rebuilds the size chips for the chosen category, or, when there
                // are no sizes, shows that category's price directly.
                propertyName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unSelectAllCategory();
                        propertyName.setBackgroundResource(R.drawable.bg_orange_round_bounder);
                        propertyName.setTextColor(getResources().getColor(R.color.Orange));
                        selectedCategory = categoryName;
                        selectedSize = null;

                        if (isHasSize()) {
                            initSizes(categoryName);
                        } else {
                            GoodsUnit goodsUnit = searchUnit(categoryName);
                            renderPrice(goodsUnit);
                        }
                        renderInfo(categoryName);
                    }
                });
            }
        }
    }

    /**
     * Resets only enabled chips to the unselected look; disabled ones keep their grey out-of-stock
     * style.
     */
    private void unSelectAllCategory() {
        int childCount = categoryFlowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = categoryFlowLayout.getChildAt(i);
            TextView t = (TextView) v.findViewById(R.id.propertyName);
            if (t.isEnabled()) {
                t.setBackgroundResource(R.drawable.bg_grey_round_bounder);
                t.setTextColor(getResources().getColor(R.color.DarkGray));
            }
        }
    }

    private void unSelectAllSize() {
        int chlidCount = sizeFlowLayout.getChildCount();
        for (int i = 0; i < chlidCount; i++) {
            View v = sizeFlowLayout.getChildAt(i);
            TextView t = (TextView) v.findViewById(R.id.propertyName);
            if (t.isEnabled()) {
                t.setBackgroundResource(R.drawable.bg_grey_round_bounder);
                t.setTextColor(getResources().getColor(R.color.DarkGray));
            }
        }
    }

    /**
     * Called once after loading. It hides the size row when units have no second property;
     * otherwise it shows the row and fills it for the first category, matching the chip that
     * initCategory preselects.
     */
    private void initSizes() {
        if (!isHasSize()) {
            secondPropertyContainer.setVisibility(View.GONE);
        } else {
            secondPropertyContainer.setVisibility(View.VISIBLE);
            ArrayList<String> categories = listAllCategory();
            initSizes(categories.get(0));
        }
    }

    /**
     * Rebuilds the size row from the category's units, labelling each chip with its second
     * property value. Chips for units with stock of zero or less are disabled and get no listener.
     * Tapping a chip stores its label text as selectedSize, which searchUnit later compares with
     * each unit's second value.
     */
    private void initSizes(String category) {
        if (!isHasSize()) {
            secondPropertyContainer.setVisibility(View.GONE);
        } else {
            ArrayList<GoodsUnit> units = listAllSize(category);
            sizeFlowLayout.removeAllViews();
            for (int i = 0; i < units.size(); i++) {
                final GoodsUnit unit = units.get(i);
                View sizeView = getLayoutInflater().inflate(R.layout.view_product_property_text, null);
                final TextView propertyName = (TextView) sizeView.findViewById(R.id.propertyName);
                propertyName.setText(units.get(i).getProperties()[1].getValue());
                if (units.get(i).getStock() <= 0) {
                    propertyName.setBackgroundResource(R.drawable.bg_grey_round);
                    propertyName.setTextColor(0xffcacaca);
                    propertyName.setEnabled(false);
                } else {
                    propertyName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unSelectAllSize();
                            selectedSize = propertyName.getText().toString().trim();
                            propertyName.setBackgroundResource(R.drawable.bg_orange_round_bounder);
                            propertyName.setTextColor(getResources().getColor(R.color.Orange));
                            renderPrice(unit);
                            renderInfo(unit);
                        }
                    });
                }
                sizeFlowLayout.addView(sizeView);
            }
        }
    }

    private void renderInfo(GoodsUnit unit) {
        // Shows "category / size", for example "Red / M", for a unit with two properties.
        info.setText(unit.getProperties()[0].getValue() + " / " + unit.getProperties()[1].getValue());
    }

    private void renderInfo(String category) {
        info.setText(category);
    }

    private void renderInfo() {
        info.setText("未选择");
    }

    @OnClick(R.id.dialog_close_area)
    void onCloseClicked(View v) {
        ScreenUtil.disableFor1Second(v);
        closeDialog();
    }

    /**
     * Makes the container visible first, then slides the dialog area up over 300 ms from one
     * screen height below to its place, and hides the cart button while the dialog is open.
     */
    private void showDialog() {
        dialogContainer.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, ScreenUtil.getHeight(), 0);
        animation.setDuration(300);
        dialogArea.startAnimation(animation);
        fab.hide(true);
    }

    /**
     * Reverses showDialog. The container is set GONE only when the animation ends, so isDialogShow
     * still reports true during the 300 ms slide-out.
     */
    private void closeDialog() {
        fab.show(true);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, ScreenUtil.getHeight());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dialogContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dialogArea.startAnimation(animation);
    }

    /**
     * Shared by the add-to-cart and buy buttons; the id of v chooses between adding to the cart
     * and opening order submission. With the shop redirect on and no native pay, the product URL
     * is opened and this screen finishes. With the redirect on and native pay supported, no login
     * is asked for; otherwise login is required first. Goods with a single unit skip the dialog.
     * With several units, the first tap opens the dialog, and a tap while it is open resolves the
     * unit from the current selection.
     */
    void addOrBuyClick(View v) {
        if (goods == null) {
            return;
        }
        if (redirectConfig != null && redirectConfig.isShop_redirect()) {
            if (!YukiApplication.getInstance().isSupportNativePay()) {
                YukiApplication.getInstance().openUrl(goods.getUrl());
                finish();
                return;
            }
        } else {
            if (!checkLogin("登录后才能完成购买哦~")) {
                return;
            }
        }

        // Example: goods whose only unit is Red/S go straight to that unit, whatever is selected.
        if (goods.getUnits().length == 1) {
            if (v.getId() == R.id.product_detail_buy) {
                openUrl(goods.getUnits()[0]);
            } else {
                addUnitToCart(goods.getUnits()[0]);
            }
        } else {
            ScreenUtil.disableFor1Second(v);
            if (!isDialogShow()) {
                showDialog();
            } else {
                // Without properties every unit looks the same to this screen, so the first unit
                // is taken.
                if (!isHasCategory() && !isHasSize()) {
                    if (v.getId() == R.id.product_detail_buy) {
                        openUrl(goods.getUnits()[0]);
                    } else {
                        addUnitToCart(goods.getUnits()[0]);
                    }
                } else if (isHasCategory() && !isHasSize() && selectedCategory != null) {
                    // Category only: the first unit whose first value equals the selected category
                    // is used.
                    GoodsUnit goodsUnit = searchUnit(selectedCategory);
                    if (v.getId() == R.id.product_detail_buy) {
                        openUrl(goodsUnit);
                    } else {
                        addUnitToCart(goodsUnit);
                    }
                } else if (isHasCategory() && isHasSize() && selectedCategory != null && selectedSize != null) {
                    // Both are chosen, so the unit must match category and size exactly; Blue and
                    // M picks the Blue/M unit.
                    GoodsUnit goodsUnit = searchUnit(selectedCategory, selectedSize);
                    if (v.getId() == R.id.product_detail_buy) {
                        openUrl(goodsUnit);
                    } else {
                        addUnitToCart(goodsUnit);
                    }
                } else {
                    // Reached when a needed selection is still null, such as a category with sizes
                    // before any size chip is tapped.
                    showToast("请先选择类别");
                }
            }
        }
    }

    /**
     * Adds one piece of the unit to the server cart. On success it closes the dialog and asks the
     * application to sync its cart; on failure it only shows a message and leaves the dialog open.
     */
    private void addUnitToCart(GoodsUnit unit) {
        cartAPI.addCart(unit.get_id(), 1, new BaseApiListener<Cart>() {
            @Override
            protected void onApiSuccess(Cart data) {
                showToast("成功加入购物车!");
                closeDialog();
                YukiApplication.getInstance().syncCart();

            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("加入购物车失败,请重试~");
            }
        });
    }

    @OnClick(R.id.product_detail_add_to_cart)
    void onAddToCartCalick(View v) {
        addOrBuyClick(v);
    }

    @OnClick(R.id.product_detail_buy)
    void onBuyClicked(View v) {
        addOrBuyClick(v);
    }

    @OnClick(R.id.dialog_close_button)
    void onDialogCloseButtonClicked(View v) {
        closeDialog();
    }

    /**
     * On success the goods are stored first, because every later step reads the field. A response
     * without units is handled like a failure and closes the screen. Chips are built before
     * renderDialog, and the first unit's price it sets is what the dialog shows until a chip is
     * tapped; the adapter gets the goods last.
     */
    private void loadGoods() {
        productAPI.loadGoods(productId, new BaseApiListener<Goods>() {
            @Override
            protected void onApiSuccess(Goods goods) {
                ProductDetailActivity.this.goods = goods;
                if (goods.getUnits() == null) {
                    showToast("商品读取错误,请重试 :(", true);
                    finish();
                } else {
                    updateBuyButtonStatus();
                    initCategory();
                    initSizes();
                    renderDialog();
                    adapter.setGoods(goods);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("商品读取错误,请重试 :(", true);
                finish();
            }
        });
    }

    /**
     * Collects first-property values in order of first appearance, without duplicates: units
     * Red/S, Red/M and Blue/S give [Red, Blue]. Every unit must have at least one property.
     */
    private ArrayList<String> listAllCategory() {
        ArrayList<String> result = new ArrayList<>();
        for (GoodsUnit unit : goods.getUnits()) {
            if (!result.contains(unit.getProperties()[0].getValue())) {
                result.add(unit.getProperties()[0].getValue());
            }
        }
        return result;
    }

    /**
     * Returns the units of one category in array order, skipping any already in the list as judged
     * by GoodsUnit.equals.
     */
    private ArrayList<GoodsUnit> listAllSize(String category) {
        ArrayList<GoodsUnit> result = new ArrayList<>();
        GoodsUnit[] units = goods.getUnits();
        for (GoodsUnit unit : units) {
            if (unit.getProperties()[0].getValue().equals(category)) {
                if (!result.contains(unit)) {
                    result.add(unit);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first unit that matches both values, or null when none does.
     */
    private GoodsUnit searchUnit(String category, String size) {
        GoodsUnit[] units = goods.getUnits();
        for (GoodsUnit unit : units) {
            if (unit.getProperties()[0].getValue().equals(category) && unit.getProperties()[1].getValue().equals(size)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Returns the first unit in the category. When sizes exist it is only one of several, so this
     * lookup fits the case without sizes.
     */
    private GoodsUnit searchUnit(String category) {
        GoodsUnit[] units = goods.getUnits();
        for (GoodsUnit unit : units) {
            if (unit.getProperties()[0].getValue().equals(category)) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Fills the dialog header: the first image as the small cover when images exist, the first
     * unit's price, and the property type names as row labels, the second only when sizes exist.
     */
    private void renderDialog() {
        if (goods.getImages() != null && goods.getImages().length > 0) {
            ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), smallCover);
        }
        renderPrice(goods.getUnits()[0]);
        firstProperty.setText(getFirstProperty());
        if (isHasSize()) {
            secondProperty.setText(getSecondProperty());
        }
    }

    public void renderPrice(GoodsUnit unit) {
        price.setText("¥" + covertPrice(unit.getPrice()));
    }

    /**
     * Returns the type name of the first unit's first property. Any exception is swallowed, so
     * missing or too-short units or properties give null.
     */
    private String getFirstProperty() {
        String firstPropertyText = null;
        try {
            firstPropertyText = goods.getUnits()[0].getProperties()[0].getType();
        } catch (Exception e) {
        }
        return firstPropertyText;
    }

    private String getSecondProperty() {
        String firstPropertyText = null;
        try {
            firstPropertyText = goods.getUnits()[0].getProperties()[1].getType();
        } catch (Exception e) {
        }
        return firstPropertyText;
    }

    /**
     * Prices are whole cents: 1999 becomes 19.99 before Constant.df formats it.
     */
    public String covertPrice(int price) {
        return Constant.df.format(price / 100.0);
    }


    /**
     * Judges only the first unit: exactly two properties means sizes exist. A null or empty units
     * array, or null properties, throws inside the try and yields false.
     */
    private boolean isHasSize() {
        boolean result = false;
        if (goods != null) {
            try {
                if (goods.getUnits()[0].getProperties().length == 2) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * True when the first unit has at least one property; it falls back to false in the same cases
     * as isHasSize.
     */
    private boolean isHasCategory() {
        boolean result = false;
        if (goods != null) {
            try {
                if (goods.getUnits()[0].getProperties().length >= 1) {
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private boolean isDialogShow() {
        return dialogContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Starts order submission with a one-item list built from this unit rather than from the
     * server cart.
     */
    private void openUrl(GoodsUnit unit) {
        SubmitOrderActivity.startActivityForMe(ProductDetailActivity.this, createFakeCarts(unit));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called through EventBus after a payment succeeds, and closes the product screen.
     */
    public void onEvent(PaySuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Requests the config only while the static field is null, so a success means later screens
     * skip the request. A failure leaves it null, and the next screen tries again.
     */
    private void loadShopRedirectConfig() {
        if (redirectConfig == null) {
            in.renvalio.Yuki.benchmark.RetrofitAdapter.getInstance(getApplicationContext())
                    .create(ConfigAPI.class)
                    .loadShopRedirectConfig(new BaseApiListener<ShopRedirectConfig>() {
                        @Override
                        protected void onApiSuccess(ShopRedirectConfig shopRedirectConfig) {
                            redirectConfig = shopRedirectConfig;
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage error) {
                        }
                    });
        }
    }


    /**
     * True when any unit has stock above zero; null goods, null units or an empty array give
     * false.
     */
    private boolean checkStock() {
        boolean result = false;
        if (goods != null) {
            GoodsUnit[] units = goods.getUnits();
            if (units != null && units.length != 0) {
                for (int i = 0; i < units.length; i++) {
                    if (units[i].getStock() > 0) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    private void updateBuyButtonStatus() {
        if (!checkStock()) {
            outOfStock.setVisibility(View.VISIBLE);
        } else {
            outOfStock.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so every instance of this screen shares the loaded config.
     */
    private static ShopRedirectConfig redirectConfig = null;


    /**
     * Builds a local cart entry with count 1 at the unit's price, linked to the unit and the
     * goods, without calling the cart API.
     */
    private ArrayList<Cart> createFakeCarts(GoodsUnit unit) {
        ArrayList<Cart> result = new ArrayList<>();
        Cart cart = new Cart();
        cart.setGoodsUnit(unit);
        cart.setGoods(goods);
        cart.setCount(1);
        cart.setPrice(unit.getPrice());
        result.add(cart);
        return result;
    }
}

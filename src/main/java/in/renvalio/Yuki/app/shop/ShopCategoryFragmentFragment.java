/*
 * Shows a paged list of goods for one product category, starting from either a whole category
 * object or only its id, passed in the arguments bundle. onCreateView binds the views, sets up the
 * navigation bar and the list, and starts the first load. Pull-to-refresh reloads from offset 0,
 * and reaching the end of the list loads from the current item count. Each successful load
 * replaces the stored category, so later requests use the returned id and the title follows the
 * returned name.
 */
package in.renvalio.Yuki.app.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ShopCategoryFragmentFragment extends BaseFragment {

    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    PageListView listView;

    private ProductCategoryAdapter adapter;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout ptrLayout;

    private ProductCategory category;

    private String categoryId;

    private boolean refresh;

    private String pv = "shop";

    /**
     * Stores the whole category in the arguments, so the title can be set in onCreateView before
     * the first response arrives.
     */
    public static ShopCategoryFragmentFragment newInstance(ProductCategory category) {
        ShopCategoryFragmentFragment fragment = new ShopCategoryFragmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the id, so category is null in onCreateView and the title stays unset until the
     * first load succeeds.
     */
    public static ShopCategoryFragmentFragment newInstance(String categoryId) {
        ShopCategoryFragmentFragment fragment = new ShopCategoryFragmentFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TrackUtil.trackPageView(pv);
        View view = inflater.inflate(R.layout.fragment_shop_root_list, container, false);
        ButterKnife.bind(this, view);
        // Each factory puts only one of these two keys, so the other read returns null.
        category = (ProductCategory) getArguments().getSerializable("category");
        categoryId = getArguments().getString("categoryId");
        adapter = new ProductCategoryAdapter();
        naviBar.setRightVisible(false);
        naviBar.setLeftVisible(true);
        naviBar.setLeft(R.drawable.navi_btn_back);
        if(category != null){
            // A name equal to this literal string is replaced by a fixed title; the same mapping
            // runs again after each successful load.
            if("T恤".equals(category.getName())){
                naviBar.setTitle("衣服");
            }else {
                naviBar.setTitle(category.getName());
            }
        }
        setUpPullToRefreshLayout(ptrLayout);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The offset is the number of items already in the adapter, e.g. with 20 goods
                // shown the next request starts at 20.
                loadpProducts(adapter.getDatas().size(), false);
            }
        });
        refresh = true;
        // The first load passes reload as true, so it clears the adapter even though it is still
        // empty.
        loadpProducts(0, true);
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        loadpProducts(0, refresh);
    }

    /**
     * offset selects where the page starts, and reload clears the current items before the new
     * page is appended; the id sent is the stored category's once one is known, otherwise the id
     * from the arguments.
     */
    public void loadpProducts(int offset, final boolean reload){
        RetrofitAdapter.getInstance().create(ProductAPI.class).loadCategoryGoods(offset, category == null ? categoryId : category.get_id(),new SimpleApiListener<ProductCategory>() {
            @Override
            protected void onApiSuccess(ProductCategory tip) {
                // Replacing the field makes every later page use the returned category's id
                // instead of the argument id.
                category = tip;
                if("T恤".equals(category.getName())){
                    naviBar.setTitle("衣服");
                }else {
                    naviBar.setTitle(category.getName());
                }
                if(reload) {
                    adapter.clear();
                }

                // A missing or empty goods array marks the list as at its end; because clearing
                // happened first, a refresh that returns no goods leaves the list empty.
                if(tip.getGoods() != null && tip.getGoods().length != 0) {
                    adapter.add(tip.getGoods());
                    listView.loadingMoreFinish();
                    ptrLayout.setRefreshComplete();
                }else{
                    listView.loadingMoreReachEnd();
                    ptrLayout.setRefreshComplete();
                    return;
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure the existing items are kept, and the paging and refresh indicators
                // are reset so another load can be started.
                listView.loadingMoreFinish();
                ptrLayout.setRefreshComplete();
            }
        });
    }

    public void smoothScrollToTop(){
        listView.smoothScrollToPosition(0);
    }
}

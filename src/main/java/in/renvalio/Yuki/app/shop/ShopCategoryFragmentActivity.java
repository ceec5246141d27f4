package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ProductCategory;

/**
 * Holds the goods list of one shop category (extra "category").
 */
public class ShopCategoryFragmentActivity extends BaseActivity {

    public static Intent makeIntentToMe(Context context, ProductCategory category) {
        Intent intent = new Intent(context, ShopCategoryFragmentActivity.class);
        intent.putExtra("category", category);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_category);
        if (savedInstanceState == null) {
            ProductCategory category = (ProductCategory) getIntent().getSerializableExtra("category");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ShopCategoryFragmentFragment.newInstance(category))
                    .commit();
        }
    }
}

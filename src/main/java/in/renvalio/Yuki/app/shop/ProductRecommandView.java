/*
 * Acts as ProductCategoryRow under another name: each constructor only forwards to the parent, so
 * it inflates the same two-item row and behaves the same.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;

public class ProductRecommandView extends ProductCategoryRow {
    public ProductRecommandView(Context context) {
        super(context);
    }

    public ProductRecommandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductRecommandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Shows a dialog for picking at most one coupon from a given list, or none. The adapter shows one
 * row per coupon plus a trailing "no coupon" row. Each row's check box carries its coupon as a
 * tag, null for the trailing row. A shared listener unchecks every other registered box and
 * records the tagged coupon in selectedCoupon. Confirm dismisses the dialog and posts a
 * ChooseCouponEvent carrying selectedCoupon on the default EventBus; cancel only dismisses.
 */
package in.renvalio.Yuki.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.event.ChooseCouponEvent;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponListDialog extends Dialog {
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    @Bind(R.id.coupon_list)
    ListView listview;

    /**
     * Every check box that any row has rendered so far; the listener walks this list to keep only
     * one box checked.
     */
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Uncheck events are ignored, so unchecking a box leaves selectedCoupon at its last
            // value.
            if (isChecked) {
                for (CheckBox c: checkBoxList) {
                    if (c != buttonView) {
                        // The listener is detached while each other box is unchecked, so this
                        // callback does not run again for every box, and is reattached afterwards.
                        c.setOnCheckedChangeListener(null);
                        c.setChecked(false);
                        c.setOnCheckedChangeListener(mOnCheckedChangeListener);
                    }
                }
                // The tag is set in render; null here means the "no coupon" row was chosen.
                selectedCoupon = (Coupon) buttonView.getTag();
            }
        }
    };

    /**
     * Shared with the caller's list rather than copied; the adapter reads it on every layout pass.
     */
    private ArrayList<Coupon> coupons;
    private CouponAdapter adapter;
    private Coupon selectedCoupon;

    public CouponListDialog(Context context, ArrayList<Coupon> coupons, Coupon selectedCoupon) {
        super(context);
        setContentView(R.layout.view_coupon_list_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        ButterKnife.bind(this);

        this.coupons = coupons;
        // May be null, which preselects the trailing "no coupon" row.
        this.selectedCoupon = selectedCoupon;

        adapter = new CouponAdapter();
        listview.setAdapter(adapter);
        // Up to 4 coupons, and so 5 rows, the list wraps its content; with 5 or more coupons it is
        // fixed at 270dp and scrolls.
        if (coupons.size() <= 4) {
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            listview.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            params.height = ScreenUtil.dp2px(270);
            listview.setLayoutParams(params);
        }
    }

    @OnClick(R.id.confirm_button)
    public void onConfirmClick(View view) {
        ScreenUtil.disableFor1Second(view);
        dismiss();
        // The event is posted after dismiss and may carry null when no coupon was chosen.
        EventBus.getDefault().post(new ChooseCouponEvent(selectedCoupon));
    }

    @OnClick(R.id.cancel_button)
    public void onCancelClick(View view) {
        ScreenUtil.disableFor1Second(view);
        dismiss();
    }

    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra position is the "no coupon" row: with 3 coupons, positions 0 to 2 are
            // coupons and 3 is the empty row.
            return coupons.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Only positions below coupons.size() map to a coupon; getView handles the last
            // position itself and does not call this.
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponItem couponItem = null;
            if (convertView != null) {
                // Recycled views can only come from this getView, so they are always CouponItem
                // instances.
                couponItem = (CouponItem) convertView;
            } else {
                couponItem = new CouponItem(parent.getContext());
            }
            if (position == coupons.size()) {
                couponItem.render(null);
            } else {
                couponItem.render(coupons.get(position));
            }
            return couponItem;
        }
    }

    public class CouponItem extends RelativeLayout {
        @Bind(R.id.coupon_title)
        TextView title;

        @Bind(R.id.coupon_date)
        TextView date;

        @Bind(R.id.checkBox)
        CheckBox checkBox;

        @Bind(R.id.coupon_no)
        TextView empty;

        @Bind(R.id.divider)
        View divider;

        public CouponItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_list_item, this);
            ButterKnife.bind(this, this);
        }

        public void render(Coupon coupon) {
            if (coupon != null) {
                // Dividing by 100F keeps the fraction, so 1550 gives 15.5 before Constant.df
                // formats it.
                title.setText("\"" + coupon.getName() + "\" 抵 ¥" + Constant.df.format(coupon.getValue() / 100F));
                date.setText(df.format(new Date(coupon.getExpireStart() * 1000L)) + " 至 " + df.format(new Date(coupon.getExpireEnd() * 1000L)));
                // The "no coupon" text and the divider show only on the trailing row.
                empty.setVisibility(INVISIBLE);
                divider.setVisibility(INVISIBLE);
            } else {
                title.setText("");
                date.setText("");
                empty.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
            }

            // The listener is detached before the box is set from saved state, so rebinding a
            // recycled row does not change selectedCoupon or uncheck other boxes.
            checkBox.setOnCheckedChangeListener(null);
            if (coupon != null) {
                // Matches through Coupon.equals. The trailing row is checked only while nothing is
                // selected.
                if (coupon.equals(selectedCoupon)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                if (selectedCoupon == null) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
            // The tag is refreshed on every render, because a recycled box may still carry the
            // coupon of its previous position.
            checkBox.setTag(coupon);
            checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);

            // Recycled rows reuse their box, so the list grows only when a new CouponItem is
            // created.
            if (!checkBoxList.contains(checkBox)) checkBoxList.add(checkBox);
        }
    }
}

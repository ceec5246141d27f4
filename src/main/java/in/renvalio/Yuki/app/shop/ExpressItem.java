/*
 * One row of the tracking timeline that inflates its layout and shows the time and status of one
 * ExpressInfo. It exposes switches for colour, circle marker, divider and top line, which
 * ExpressAdapter sets for each position before calling render.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ExpressInfo;

public class ExpressItem extends LinearLayout {
  @Bind(R.id.divider) View divider;
  @Bind(R.id.express_item_content) TextView title;
  @Bind(R.id.express_item_date) TextView date;
  @Bind(R.id.express_item_left_container_circle) ImageView circle;
  @Bind(R.id.express_item_left_container_line_top) View topLine;

  public ExpressItem(Context context) {
    super(context);
    init();
  }

  public ExpressItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ExpressItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_express_item, this);
    ButterKnife.bind(this, this);
  }

  public void render(ExpressInfo expressInfo) {
    date.setText(expressInfo.getTime());
    title.setText(expressInfo.getStatus());
  }

  public void showDivider() {
    divider.setVisibility(VISIBLE);
  }

  public void hideDivider() {
    // INVISIBLE rather than GONE keeps the divider's space in the layout.
    divider.setVisibility(INVISIBLE);
  }

  /**
   * Each style method sets both the circle background and its image, so a recycled row never keeps
   * the marker of its earlier style.
   */
  public void orange(){
    title.setTextColor(getResources().getColor(R.color.Orange));
    date.setTextColor(getResources().getColor(R.color.Orange));
    circle.setBackgroundColor(getResources().getColor(R.color.Transparent));
    circle.setImageResource(R.drawable.icon_logistics_point);
  }
  public void gray(){
    title.setTextColor(getResources().getColor(R.color.Gray));
    date.setTextColor(getResources().getColor(R.color.Gray));

    circle.setBackgroundResource(R.drawable.bg_grey_oval);
    // An empty BitmapDrawable clears the orange icon so that only the gray oval background shows.
    circle.setImageDrawable(new BitmapDrawable());

  }
  public void  showTopLine(){
    topLine.setVisibility(VISIBLE);

  }
  public void  hideTopLine(){
    topLine.setVisibility(INVISIBLE);
  }
}

package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

/**
 * The "submit a video" button below the category grid; its owner sets what a tap does.
 */
public class SubmitButton extends FrameLayout {

    public SubmitButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_submit_button, this);
    }
}

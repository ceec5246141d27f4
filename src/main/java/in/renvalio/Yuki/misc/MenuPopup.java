package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;

public class MenuPopup {

    private View view;

    @Bind(R.id.reportButton)
    public Button reportButton;

    @Bind(R.id.applyGroupOwnerButton)
    public Button applyGroupOwnerButton;

    @Bind(R.id.downloadButton)
    public Button downloadButton;

    @Bind(R.id.manageGroupButton)
    public Button manageGroupButton;

    @Bind(R.id.maskView)
    public View maskView;

    public MenuPopup(Activity activity) {
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        view = activity.getLayoutInflater().inflate(R.layout.item_menu_popup, viewGroup, false);
        viewGroup.addView(view);

        ButterKnife.bind(this, view);

        reportButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        manageGroupButton.setVisibility(View.GONE);
        applyGroupOwnerButton.setVisibility(View.GONE);
    }

    public interface OnClickListener {
        void onClick(View v);
    }

    @OnClick(R.id.maskView)
    void hide() {
        view.setVisibility(View.GONE);
    }

    public MenuPopup enableReportButton(final OnClickListener onClickListener) {
        reportButton.setVisibility(View.VISIBLE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                hide();
            }
        });
        return this;
    }

    public MenuPopup enableApplyGroupOwnerButton(final OnClickListener onClickListener) {
        applyGroupOwnerButton.setVisibility(View.VISIBLE);
        applyGroupOwnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                hide();
            }
        });
        return this;
    }

    public MenuPopup enableManageGroupButton(final OnClickListener onClickListener) {
        manageGroupButton.setVisibility(View.VISIBLE);
        manageGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
        return this;
    }

}

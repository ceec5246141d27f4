/*
 * Shows the group-creation manual in a web view and lets the user open CreateChatGroupActivity
 * only after ticking the agreement. The check box stays disabled until the page finishes loading.
 * Each tick toggles its selected state, and updateCreateButtonUI then enables the create button
 * exactly when the box is selected. Tapping the label beside the box goes through checkUncheck.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.view.LoadingProgressBar;

public class CreateChatGroupAggrementActivity extends BaseActivity {

    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.checkBox)
    ImageView checkBox;
    @Bind(R.id.createButton)
    TextView createButton;
    @Bind(R.id.progressBar)
    LoadingProgressBar progressBar;

    private static final String MANUAL_URL = "http://app-host.example/chat_group/manual";

    @OnClick(R.id.checkBoxRight)
    void checkUncheck() {
        // performClick would run the box's listener even while the box is disabled, so this check
        // keeps the label from ticking it before the manual has loaded.
        if (checkBox.isEnabled()) {
            checkBox.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_group_aggrement);
        ButterKnife.bind(this);
        // Runs before any tick, so the button starts disabled with gray text.
        updateCreateButtonUI();
        checkBox.setEnabled(false);
        webView.loadUrl(MANUAL_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The agreement can be accepted only after the page has finished loading at least
                // once.
                checkBox.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
                updateCreateButtonUI();
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CreateChatGroupActivity.class);
                startActivity(i);
                // Finishing here means going back from the creation screen does not return to the
                // agreement.
                finish();
            }
        });
    }

    protected void updateCreateButtonUI() {
        // The button's selected state is the inverse of the box. With the box unticked, the button
        // is selected, shows LightGray text and is disabled; once ticked, it shows White text and
        // is enabled.
        createButton.setSelected(!checkBox.isSelected());
        createButton.setTextColor(getResources().getColor(createButton.isSelected() ?
                R.color.LightGray : R.color.White));
        createButton.setEnabled(checkBox.isSelected());
    }
}

package in.renvalio.Yuki.app.ep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GamblingAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Gambling;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a plot-guessing question for an anime (extra "animeId") with its answers: the question and
 * at least two answers are needed, blank answer fields are left out.
 */
public class ContributeGamblingActivity extends BaseActivity {

    private String animeId;
    private EditText nameEdit;
    private ViewGroup oddsContainer;
    private boolean sending;

    public static void startActivityForMe(Context ctx, String animeId) {
        Intent intent = new Intent(ctx, ContributeGamblingActivity.class);
        intent.putExtra("animeId", animeId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_gambling);

        animeId = getIntent().getStringExtra("animeId");
        nameEdit = (EditText) findViewById(R.id.gamblingName);
        oddsContainer = (ViewGroup) findViewById(R.id.gamblingOdds);

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.naviRightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        if (sending) {
            return;
        }
        if (User.current() == null) {
            LoginReminderWindow.init(this).show("登录后才能投稿哦~");
            return;
        }
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写题目");
            return;
        }
        List<String> odds = new ArrayList<String>();
        for (int i = 0; i < oddsContainer.getChildCount(); i++) {
            String answer = ((EditText) oddsContainer.getChildAt(i)).getText().toString().trim();
            if (!TextUtils.isEmpty(answer)) {
                odds.add(answer);
            }
        }
        if (odds.size() < 2) {
            showToast("请至少填写两个选项");
            return;
        }

        sending = true;
        RetrofitAdapter.getInstance().create(GamblingAPI.class).contribute(animeId, name,
                odds.toArray(new String[odds.size()]), new BaseApiListener<Gambling>() {
                    @Override
                    protected void onApiSuccess(Gambling gambling) {
                        sending = false;
                        showToast("投稿成功，审核通过后就会出现啦");
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        sending = false;
                        showToast(errorMessage != null && errorMessage.getDescription() != null
                                ? errorMessage.getDescription() : "投稿失败");
                    }
                });
    }
}

package in.renvalio.Yuki.app.picture;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.PictureApi;
import in.renvalio.Yuki.api.PictureDeleteApi;
import in.renvalio.Yuki.api.PictureReplyListApi;
import in.renvalio.Yuki.api.PictureReplySaveApi;
import in.renvalio.Yuki.api.PictureReportApi;
import in.renvalio.Yuki.api.PictureUnvoteApi;
import in.renvalio.Yuki.api.PictureVoteApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.HashtagUtil;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.DynamicHeightImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.HHApiListLoader;

/**
 * A picture ("pictureId", also the route "picture/:pictureId"): the image, its author and caption
 * (hashtags open their pictures), the votes and the replies, with a box to reply (to the picture or
 * to a tapped reply). The menu reports the picture, or deletes it when it is the user's own.
 * <p>
 * The screen answers RESULT_OK with "removedPictureId" after a deletion, else with the "picture"
 * as it now stands (votes and replies), so the list that opened it can follow.
 */
public class PictureActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener {
    private static final String REPLY_SORT = "insertedTime DESC";

    private String pictureId;
    private Picture picture;
    private boolean deleted;
    /**
     * The reply being answered, or null when replying to the picture.
     */
    private PictureReply replyTarget;

    private View headerView;
    private DynamicHeightImageView imageView;
    private ImageView voteButtonImage;
    private TextView voteCountView;
    private TextView replyCountView;
    private EditText replyInput;
    private ListView listView;
    private PictureReplyListAdapter replyListAdapter;
    private HHApiListLoader<PictureReply> replyLoader;

    private PictureApi pictureApi;
    private PictureReplySaveApi replySaveApi;
    private PictureDeleteApi deleteApi;
    private PictureReportApi reportApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("image.detail");
        setContentView(R.layout.activity_picture);
        setUpLoadingView();
        pictureId = getIntent().getStringExtra("pictureId");

        ((TextView) findViewById(R.id.naviTextView)).setText(getString(R.string.pictureTitle));
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.naviRightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        headerView = getLayoutInflater().inflate(R.layout.element_picture_detail_header, null);
        imageView = (DynamicHeightImageView) headerView.findViewById(R.id.imageView);
        voteButtonImage = (ImageView) headerView.findViewById(R.id.voteButtonImage);
        voteCountView = (TextView) headerView.findViewById(R.id.voteCountView);
        replyCountView = (TextView) headerView.findViewById(R.id.replyCountView);
        headerView.findViewById(R.id.voteContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });
        headerView.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.listView);
        listView.addHeaderView(headerView, null, false);
        replyListAdapter = new PictureReplyListAdapter(this);
        listView.setAdapter(replyListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureReply reply = (PictureReply) parent.getAdapter().getItem(position);
                if (reply != null) {
                    replyTarget = reply;
                    String nickname = reply.getUser() == null ? "" : reply.getUser().getNickname();
                    replyInput.setHint(getString(R.string.reply) + " " + nickname);
                    replyInput.requestFocus();
                }
            }
        });

        replyInput = (EditText) findViewById(R.id.replyInput);
        findViewById(R.id.replySendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        pictureApi = new PictureApi(pictureId);
        NetworkMgr.getInstance().startSync(pictureApi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(replyLoader);
    }

    private void showPicture() {
        loadingIndicator.setVisibility(View.GONE);
        headerView.setVisibility(View.VISIBLE);

        Image image = picture.getImage();
        if (image != null) {
            float ratio = 1;
            if (image.getWidth() != null && image.getWidth() > 0 && image.getHeight() != null && image.getHeight() > 0) {
                ratio = image.getHeight() * 1.0f / image.getWidth();
            }
            imageView.setHeightRatio(ratio);
            ImageLoader.getInstance().displayImage(image.getUrlMatchWidth(ScreenUtil.getWidth()), imageView);
        }

        User user = picture.getUser();
        AvatarLoader.getInstance().displayAvatar(user, (ImageView) headerView.findViewById(R.id.avatarView), ScreenUtil.dp2px(40));
        ((TextView) headerView.findViewById(R.id.nicknameView)).setText(user == null ? "" : user.getNickname());
        ((TextView) headerView.findViewById(R.id.timeView)).setText(TimeUtils.format(picture.getInsertedTime()));

        TextView contentView = (TextView) headerView.findViewById(R.id.contentView);
        if (TextUtils.isEmpty(picture.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(picture.getContent());
            HashtagUtil.enablePictureHashtag(contentView);
        }
        showCounts();
    }

    private void showCounts() {
        voteButtonImage.setSelected(picture.isVoted());
        voteCountView.setText(String.valueOf(picture.getVoteCount()));
        replyCountView.setText(getString(R.string.pictureReplyCount, picture.getReplyCount()));
    }

    private void loadReplies() {
        replyLoader = new HHApiListLoader<>(replyListAdapter, listView,
                new PictureReplyListApi(pictureId, REPLY_SORT, 0, 20));
        NetworkMgr.getInstance().addOnApiCallFinishedListener(replyLoader);
        replyLoader.init();
    }

    /**
     * Turns the user's vote on or off at once; the count follows before the server answers.
     */
    private void vote() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        picture.setVoted(!picture.isVoted());
        if (picture.isVoted()) {
            NetworkMgr.getInstance().startSync(new PictureVoteApi(pictureId));
            picture.setVoteCount(picture.getVoteCount() + 1);
        } else {
            NetworkMgr.getInstance().startSync(new PictureUnvoteApi(pictureId));
            picture.setVoteCount(picture.getVoteCount() - 1);
        }
        showCounts();
    }

    private void sendReply() {
        if (picture == null) {
            return;
        }
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        String content = replyInput.getText().toString().trim();
        if (content.isEmpty()) {
            showToast(getString(R.string.replyEmptyPrompt));
            return;
        }
        replySaveApi = new PictureReplySaveApi(pictureId, content, replyTarget == null ? null : replyTarget.get_id());
        NetworkMgr.getInstance().startSync(replySaveApi);
    }

    private void showMenu() {
        if (picture == null) {
            return;
        }
        User currentUser = DataReader.getInstance().getCurrentUser();
        final boolean own = currentUser != null && picture.getUser() != null
                && currentUser.get_id().equals(picture.getUser().get_id());
        String[] items = own ? new String[]{getString(R.string.report), getString(R.string.delete)}
                : new String[]{getString(R.string.report)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    reportApi = new PictureReportApi(pictureId);
                    NetworkMgr.getInstance().startSync(reportApi);
                } else {
                    showToast(getString(R.string.deleteProcess));
                    deleteApi = new PictureDeleteApi(pictureId);
                    NetworkMgr.getInstance().startSync(deleteApi);
                }
            }
        }).show();
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == pictureApi) {
            if (response.isSucceeded() && response.getData() != null) {
                picture = (Picture) response.getData();
                showPicture();
                loadReplies();
            } else {
                loadingIndicatorText.setText(getString(R.string.dataLoadError));
                findViewById(R.id.loadingImage).setVisibility(View.GONE);
            }
        } else if (response.getApi() == replySaveApi) {
            if (response.isSucceeded() && response.getData() != null) {
                replyListAdapter.insert((PictureReply) response.getData());
                picture.setReplyCount(picture.getReplyCount() + 1);
                showCounts();
                replyInput.setText("");
                replyInput.setHint(getString(R.string.pictureReplyHint));
                replyTarget = null;
                showToast(getString(R.string.commentSuccess));
            } else {
                showToast(getString(R.string.commentFailure));
            }
        } else if (response.getApi() == reportApi) {
            showToast(getString(response.isSucceeded() ? R.string.thanksReport : R.string.reportFailure));
        } else if (response.getApi() == deleteApi) {
            if (response.isSucceeded()) {
                deleted = true;
                setResult(RESULT_OK, new Intent().putExtra("removedPictureId", pictureId));
                finish();
            } else {
                showToast(getString(R.string.pictureDeleteFailure));
            }
        }
    }

    @Override
    public void finish() {
        if (picture != null && !deleted) {
            setResult(RESULT_OK, new Intent().putExtra("picture", picture));
        }
        super.finish();
    }
}

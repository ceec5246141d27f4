package in.renvalio.Yuki.app.picture;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BoardFollowedApi;
import in.renvalio.Yuki.api.PictureSaveApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.TagRelation;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Posts a picture ("imageUri"): a caption, tags (the anime's, "animeId" and "animeName", when it
 * comes from an anime, and those picked on the tag page), the board of the user's that takes it,
 * and whether it also goes to the timeline. The image is uploaded first, then the picture is saved
 * with its URL and size.
 */
public class PicturePostActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener {
    private static final int REQUEST_TAG = 800;

    private Uri imageUri;
    private final List<TagRelation> tags = new ArrayList<>();
    private Board[] boards;
    private Board board;

    private EditText contentInput;
    private TextView tagsView;
    private TextView boardView;
    private CheckBox syncCheckBox;
    private Dialog progressDialog;

    private BoardFollowedApi boardFollowedApi;
    private PictureSaveApi pictureSaveApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_post);
        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));

        ((TextView) findViewById(R.id.naviTextView)).setText(getString(R.string.picturePostTitle));
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.naviRightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        ImageLoader.getInstance().displayImage(imageUri.toString(), (ImageView) findViewById(R.id.imageView));
        contentInput = (EditText) findViewById(R.id.contentInput);
        tagsView = (TextView) findViewById(R.id.tagsView);
        boardView = (TextView) findViewById(R.id.boardView);
        syncCheckBox = (CheckBox) findViewById(R.id.syncCheckBox);

        String animeId = getIntent().getStringExtra("animeId");
        if (animeId != null) {
            TagRelation animeTag = new TagRelation();
            animeTag.setName(getIntent().getStringExtra("animeName"));
            animeTag.setRelatedObjectType(1);
            animeTag.setRelatedObjectId(animeId);
            tags.add(animeTag);
        }
        showTags();

        findViewById(R.id.addTagButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PicturePostActivity.this, PicturePostAddTagActivity.class), REQUEST_TAG);
            }
        });
        boardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBoard();
            }
        });

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        loadBoards();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    /**
     * The boards the user follows, which hold the boards of their own; the first is taken until
     * another is chosen.
     */
    private void loadBoards() {
        User user = DataReader.getInstance().getCurrentUser();
        if (user != null) {
            boardFollowedApi = new BoardFollowedApi(user.get_id());
            NetworkMgr.getInstance().startSync(boardFollowedApi);
        }
    }

    private void chooseBoard() {
        if (boards == null || boards.length == 0) {
            return;
        }
        String[] names = new String[boards.length];
        for (int i = 0; i < boards.length; i++) {
            names[i] = boards[i].getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showBoard(boards[which]);
            }
        }).show();
    }

    private void showBoard(Board board) {
        this.board = board;
        boardView.setText(getString(R.string.picturePostBoard, board.getName()));
    }

    private void showTags() {
        StringBuilder text = new StringBuilder();
        for (TagRelation tag : tags) {
            text.append('#').append(tag.getName()).append("# ");
        }
        tagsView.setText(text.toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAG && resultCode == RESULT_OK) {
            String name = data.getStringExtra("tag");
            for (TagRelation tag : tags) {
                if (tag.getName().equals(name)) {
                    return;
                }
            }
            TagRelation tag = new TagRelation();
            tag.setName(name);
            tags.add(tag);
            showTags();
        }
    }

    private void post() {
        User user = DataReader.getInstance().getCurrentUser();
        if (user == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        if (board == null) {
            showToast(getString(R.string.picturePostNoBoard));
            return;
        }
        progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));

        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        Conf.setBUCKET_NAME("yuki-avatar");
        IO.putFile(this, Conf.getToken(), UUID.randomUUID().toString(), imageUri, extra, new JSONObjectRet() {
            @Override
            public void onSuccess(JSONObject resp) {
                save("http://" + Conf.getDomain() + "/" + resp.optString("key", ""));
            }

            @Override
            public void onFailure(Exception ex) {
                ProgressDialogHelper.dismiss(progressDialog);
                showToast(getString(R.string.picturePostFailure));
            }
        });
    }

    private void save(String imageUrl) {
        ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.picturePosting));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        pictureSaveApi = new PictureSaveApi();
        pictureSaveApi.setImageUrl(imageUrl);
        pictureSaveApi.setWidth(options.outWidth);
        pictureSaveApi.setHeight(options.outHeight);
        pictureSaveApi.setContent(contentInput.getText().toString().trim());
        pictureSaveApi.setTags(new ArrayList<>(tags));
        pictureSaveApi.setBoardId(board.get_id());
        if (syncCheckBox.isChecked()) {
            pictureSaveApi.setSyncToTimeline();
        }
        NetworkMgr.getInstance().startSync(pictureSaveApi);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == boardFollowedApi) {
            boards = (Board[]) response.getData();
            if (response.isSucceeded() && boards != null && boards.length > 0) {
                showBoard(boards[0]);
            }
        } else if (response.getApi() == pictureSaveApi) {
            ProgressDialogHelper.dismiss(progressDialog);
            if (response.isSucceeded()) {
                showToast(getString(R.string.picturePostSuccess));
                setResult(RESULT_OK);
                finish();
            } else {
                showToast(getString(R.string.picturePostFailure));
            }
        }
    }
}

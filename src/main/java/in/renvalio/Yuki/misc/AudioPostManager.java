package in.renvalio.Yuki.misc;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.audio.AudioPostEvent;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Publishes local recordings: uploads the file to the audio bucket, then creates the audio post
 * and tells the lists with an AudioPostEvent.
 */
public class AudioPostManager {
    private static final String BUCKET = "yuki-audio";

    private static AudioPostManager instance;

    private final Context context;

    private AudioPostManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioPostManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AudioPostManager(context);
        }
        return instance;
    }

    public void post(final RawRecord record) {
        String key = UUID.randomUUID().toString();
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        Conf.setBUCKET_NAME(BUCKET);
        Toast.makeText(context, R.string.audioPublishing, Toast.LENGTH_SHORT).show();
        IO.putFile(context, Conf.getToken(), key, Uri.fromFile(new File(Uri.parse(record.getFileUrl()).getPath())),
                extra, new JSONObjectRet() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        String fileUrl = "http://" + Conf.getDomain() + "/" + resp.optString("key", "");
                        RetrofitAdapter.getInstance().create(AudioAPI.class).postAudio(record.getTitle(),
                                record.getIntro(), fileUrl, record.getCoverUrl(), record.getDuration(),
                                new BaseApiListener<Audio>() {
                                    @Override
                                    protected void onApiSuccess(Audio audio) {
                                        Toast.makeText(context, R.string.audioPublished, Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new AudioPostEvent(audio));
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage message) {
                                        Toast.makeText(context, R.string.audioPublishFailure, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(context, R.string.audioPublishFailure, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

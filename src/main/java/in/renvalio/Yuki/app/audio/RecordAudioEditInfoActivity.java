package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.audio.RawRecord;

/**
 * Edits the title and intro of a local recording ("rawRecord"). Saving opens the recording's
 * screen again with the new details, in place of the one that opened this.
 */
public class RecordAudioEditInfoActivity extends BaseActivity {
    private RawRecord rawRecord;
    private EditText titleEdit;
    private EditText introEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio_edit_info);
        rawRecord = (RawRecord) getIntent().getSerializableExtra("rawRecord");
        if (rawRecord == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.audioEditInfo);
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        introEdit = (EditText) findViewById(R.id.introEdit);
        titleEdit.setText(rawRecord.getTitle());
        introEdit.setText(rawRecord.getIntro());
        findViewById(R.id.naviBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        if (title.isEmpty()) {
            showToast(getString(R.string.audioTitleRequired));
            return;
        }
        rawRecord.setTitle(title);
        rawRecord.setIntro(introEdit.getText().toString().trim());
        Intent intent = new Intent(getApplicationContext(), LocalAudioActivity.class);
        intent.putExtra("rawRecord", rawRecord);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

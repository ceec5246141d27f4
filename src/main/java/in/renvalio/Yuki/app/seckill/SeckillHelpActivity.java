package in.renvalio.Yuki.app.seckill;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.apiv2.SeckillAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.HelpInfo;
import in.renvalio.Yuki.data.QA;
import in.renvalio.Yuki.view.HelpInfoHeader;

/**
 * Customer service of the seckill campaign ("pudding://help/bao"): the pre- and post-sale QQ
 * numbers, which open a QQ chat, above the questions and answers.
 */
public class SeckillHelpActivity extends BaseActivity {
    private HelpInfoHeader header;
    private QA[] qaList = new QA[0];
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_help);
        ListView listView = (ListView) findViewById(R.id.list);
        header = new HelpInfoHeader(this);
        header.setVisibility(View.GONE);
        adapter = new QAAdapter();
        listView.addHeaderView(header, null, false);
        listView.setAdapter(adapter);
        loadHelp();
    }

    private void loadHelp() {
        RetrofitAdapter.getInstance().create(SeckillAPI.class).help(new BaseApiListener<HelpInfo>() {
            @Override
            protected void onApiSuccess(HelpInfo helpInfo) {
                header.setVisibility(View.VISIBLE);
                header.render(helpInfo);
                if (helpInfo.getQaList() != null) {
                    qaList = helpInfo.getQaList();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                showToast("读取客服信息失败,请退出重试~");
            }
        });
    }

    private class QAAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return qaList.length;
        }

        @Override
        public Object getItem(int position) {
            return qaList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.view_help_qa_item, parent, false);
            ((TextView) view.findViewById(R.id.question)).setText(qaList[position].getQuestion());
            ((TextView) view.findViewById(R.id.answer)).setText(qaList[position].getAnswer());
            return view;
        }
    }
}

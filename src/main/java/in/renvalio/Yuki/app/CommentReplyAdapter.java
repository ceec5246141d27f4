/*
 * Shows comment replies as list rows with the avatar, nickname, formatted time and content, where
 * the content carries clickable links. getView reuses a row's ViewHolder, loads the avatar, then
 * builds the content text in stages. Web URLs are linked first, then #tag# runs become search
 * links, then an "@nickname " link to the replied-to user is put in front. Last, every URLSpan is
 * swapped for a NoUnderLineClickableSpan with the same URL. The adapter shows zero rows until
 * setListData supplies a list, and setListData also refreshes the view.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommentReplyAdapter extends BaseAdapter implements IHHListAdapter<CommentReply> {
    private Activity activity;
    /**
     * Null until setListData is called; getCount, getItem and getListData each treat null as an
     * empty list.
     */
    private List<CommentReply> data;

    public CommentReplyAdapter(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow row order rather than the reply itself.
        return i;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        CircleImageView userImage;
        TextView userName;
        TextView time;
        TextView content;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.comment_reply_item, null);
            holder.userImage = (CircleImageView) view.findViewById(R.id.userImage);
            holder.time= (TextView) view.findViewById(R.id.time);
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.content = (TextView) view.findViewById(R.id.content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CommentReply commentReply = data.get(i);
        holder.userImage.setTag(R.id.userImage, commentReply.getUser().get_id());
        // Reset to the default avatar before loading, so a recycled row starts from the
        // placeholder and not from the previous row's image.
        holder.userImage.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(commentReply.getUser(), holder.userImage, 100);
        holder.userName.setText(commentReply.getUser().getNickname());
        holder.time.setText(TimeUtils.format(commentReply.getInsertedTime()));
        holder.content.setText(commentReply.getContent());
        if (holder.content.getText().toString().contains("http://") || holder.content.getText().toString().contains("https://")) {
            Linkify.addLinks(holder.content, Linkify.WEB_URLS);
        }
        if (!commentReply.getContent().contains("/")) {
            Pattern pattern = Pattern.compile("#([^\\\\#|.]+)#");
            String schema = "pudding://comment/search/";
            Linkify.addLinks(holder.content, pattern, schema);
        }

        if (commentReply.getRelatedReply() != null) {
            SpannableString relatedstr = new SpannableString("@" + commentReply.getRelatedReply().getUser().getNickname() + " ");
            URLSpan relatespan = new URLSpan("pudding://user/" + commentReply.getRelatedReply().getUserId());
            // The span ends one short of the end, leaving the trailing space unlinked. For
            // nickname "Ann" the text is "@Ann " (length 5), and the span covers 0 to 4.
            relatedstr.setSpan(relatespan, 0, relatedstr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The current text is appended with its spans, so the links from Linkify survive
            // behind the mention.
            builder.append(relatedstr).append(holder.content.getText());
            holder.content.setText(builder);

        }

        // Works on a copy so spans can be removed and re-added. Each one keeps its start, end and
        // flags, so the mention and Linkify links all become the custom span.
        SpannableString commentSpan = new SpannableString(holder.content.getText());
        URLSpan[] spans = commentSpan.getSpans(0, commentSpan.length(), URLSpan.class);
        for(URLSpan span : spans){
            int start = commentSpan.getSpanStart(span);
            int end = commentSpan.getSpanEnd(span);
            int flags = commentSpan.getSpanFlags(span);
            commentSpan.removeSpan(span);
            URLSpan myUrlSpan = new NoUnderLineClickableSpan(span.getURL());
            commentSpan.setSpan(myUrlSpan, start, end, flags);
        }
        holder.content.setText(commentSpan);
        holder.content.setLinkTextColor(activity.getResources().getColor(R.color.Orange));
        return view;
    }

    @Override
    public List<CommentReply> getListData() {
        // A null list yields a new empty list, so anything a caller adds to it never reaches this
        // adapter.
        return data == null ? new ArrayList<CommentReply>() : data;
    }

    @Override
    public boolean setListData(List<CommentReply> data) {
        this.data = data;
        notifyDataSetChanged();
        return false;
    }
}

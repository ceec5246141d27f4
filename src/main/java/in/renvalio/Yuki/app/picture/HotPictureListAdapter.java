/*
 * Binds a list of Picture objects to cells of a two-column waterfall grid. Each cell shows the
 * image sized by its aspect ratio, the author's avatar and nickname, a shortened caption, vote and
 * reply counts, a GIF marker, the posting time and a rank badge on the first three positions.
 * getView inflates a new cell or recycles an old one through a ViewHolder and resets recycled
 * state in prepareForReuse before filling the views. setUpVoteButton is shared by binding and by
 * the vote click handler. setListData stores the caller's list by reference, so insert,
 * removeById, incrBoardCount and updateVoteReplyCount change that list in place without notifying;
 * the caller refreshes the view.
 */
package in.renvalio.Yuki.app.picture;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.PictureUnvoteApi;
import in.renvalio.Yuki.api.PictureVoteApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.DynamicHeightImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Collections;
import java.util.List;

public class HotPictureListAdapter extends BaseAdapter implements IHHListAdapter<Picture> {
    /**
     * Length of the first-display fade-in, in milliseconds.
     */
    private static final int IMAGE_DISPLAY_ANIMATION_DURATION = 800;
    /**
     * Upper bound on the height/width ratio: a 200x1000 image (ratio 5) is laid out and requested
     * at ratio 3.
     */
    private static final int MAX_SLOPE = 3;
    /**
     * Captions longer than this many characters are shown through
     * picture.getContent(CONTENT_MAX_LENGTH) instead of in full.
     */
    private static final int CONTENT_MAX_LENGTH = 15;

    private LayoutInflater inflater;
    private String trackEventPage;
    private List<Picture> pictures;
    private int imageDisplayWidth;
    private int rawImageWidth;
    private int screenHeight;
    private String animeId;
    private boolean arrangeMode;
    private Activity activity;

    public HotPictureListAdapter(Activity activity) {
        this.activity = activity;
        // Half of the screen width that remains after 24dp is subtracted.
        imageDisplayWidth = (ScreenUtil.getWidth() - DensityUtil.dip2px(activity, 24)) / 2;
        // Pixel width requested in the image URL; the requested height is this width times the
        // capped ratio.
        rawImageWidth = 324;
        screenHeight = ScreenUtil.getHeight();
        inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTrackEventPage(String trackEventPage) {
        this.trackEventPage = trackEventPage;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures == null ? null : pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated once and keeps its ViewHolder as its tag. A recycled cell reuses
        // the tag and first has the previous item's state reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_hot_picture, null);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            prepareForReuse(viewHolder);
        }

        final Picture picture = (Picture) getItem(position);

        //set image
        Image image = picture.getImage();
        if (image != null) {
            final ViewHolder holder = viewHolder;

            float slope = 1;
            // The ratio is height over width only when both dimensions are positive; otherwise it
            // stays 1 (square). Example: 600 wide and 900 high gives 1.5 and a requested size of
            // 324x486.
            if (image.getWidth() != null && image.getWidth() > 0 && image.getHeight() != null && image.getHeight() > 0) {
                slope = image.getHeight() * 1.0f / image.getWidth();
                if (slope > MAX_SLOPE) {
                    slope = MAX_SLOPE;
                }
            } else {
                Log.e("PictureListAdapter", "Picture image without width and height " + picture.get_id());
            }

            int rawImageHeight = (int) (rawImageWidth * 1.0f * slope);
            // The view takes its height from the ratio before the bitmap arrives, so the cell
            // already has its final size while loading.
            viewHolder.imageView.setHeightRatio(slope);

            ImageLoader.getInstance().displayImage(
                    picture.getImage().getUrl(rawImageWidth, rawImageHeight),
                    viewHolder.imageView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Switches from CENTER, set in prepareForReuse, to CENTER_CROP once a
                            // bitmap is present.
                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            if (picture.getImage().isFirstTimeDisplay()) {
                                // The evaluator is used only for its per-frame callback, which
                                // sets the view's alpha to the animation fraction, fading from 0
                                // to 1 over 800 ms.
                                ValueAnimator valueAnimator = ValueAnimator.ofObject(new FloatEvaluator() {
                                    @Override
                                    public Float evaluate(float fraction, Number startValue, Number endValue) {
                                        holder.imageView.setAlpha(fraction);
                                        return super.evaluate(fraction, startValue, endValue);
                                    }
                                }, 0, 1);
                                valueAnimator.setDuration(IMAGE_DISPLAY_ANIMATION_DURATION);
                                valueAnimator.start();

                                // Cleared on the Image, so rebinding the same picture in a
                                // recycled cell shows it without fading again.
                                picture.getImage().setFirstTimeDisplay(false);
                            }
                        }
                    });
        }

        //user info
        User user = picture.getUser();
        if (user != null && user.getAvatar() != null) {
            int avatarSize = viewHolder.avatarView.getLayoutParams().width;
            AvatarLoader.getInstance().displayAvatar(user, viewHolder.avatarView, avatarSize);
            viewHolder.nicknameView.setText(user.getNickname());
        } else {
            // Cancels any avatar load still pending for this recycled view, so an earlier user's
            // avatar cannot arrive late. It then resets the placeholder and removes the avatar
            // click handler.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatarView);
            viewHolder.avatarView.setImageResource(R.drawable.global_avatar);
            viewHolder.avatarView.setOnClickListener(null);
            viewHolder.avatarView.setClickable(false);
            viewHolder.nicknameView.setText(user != null ? user.getNickname() : null);
        }

        //content
        String content = picture.getContent();

        // Empty content hides the caption and shows marginView instead; prepareForReuse reverses
        // both for the next item bound to this cell.
        if (content == null || content.length() == 0) {
            viewHolder.marginView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            if (content.length() > CONTENT_MAX_LENGTH) {
                viewHolder.contentView.setText(picture.getContent(CONTENT_MAX_LENGTH));
            } else {
                viewHolder.contentView.setText(content);
            }
        }

        //vote
        setUpVoteButton(viewHolder, picture);

        final ViewHolder holder = viewHolder;
        viewHolder.voteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a signed-in user, only the login reminder is shown and the vote state is
                // left unchanged.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(activity).show();
                    return;
                }

                // The flag and count change locally as soon as the vote or unvote request is
                // started. Example: 5 votes, not voted, becomes 6 votes, voted. The button is then
                // redrawn from the updated model.
                picture.setVoted(!picture.isVoted());

                if (picture.isVoted()) {
                    PictureVoteApi api = new PictureVoteApi(picture.get_id());
                    NetworkMgr.getInstance().startSync(api);
                    picture.setVoteCount(picture.getVoteCount() + 1);
                } else {
                    PictureUnvoteApi api = new PictureUnvoteApi(picture.get_id());
                    NetworkMgr.getInstance().startSync(api);
                    picture.setVoteCount(picture.getVoteCount() - 1);
                }

                setUpVoteButton(holder, picture);
            }
        });

        //reply
        if (picture.getReplyCount() == 0) {
            // A reply count of zero hides the counter.
            viewHolder.commentCountView.setVisibility(View.GONE);
        } else {
            viewHolder.commentCountView.setText(String.valueOf(picture.getReplyCount()));
            viewHolder.commentCountView.setVisibility(View.VISIBLE);
        }

        //gif
        if (image != null && image.isGif()) {
            viewHolder.gifIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gifIndicator.setVisibility(View.GONE);
        }

        //时间
        viewHolder.infoView.setText(TimeUtils.format(picture.getInsertedTime()));

        // The delete button is shown only while arrange mode is on.
        viewHolder.deleteButton.setVisibility(arrangeMode ? View.VISIBLE : View.GONE);

        // top picture image, top list
        viewHolder.topView.setVisibility(View.VISIBLE);
        // Positions 0, 1 and 2 get rank badges. topView is made visible just above, so a recycled
        // cell that was hidden for a lower rank shows its badge again.
        switch (position) {
            case 0: viewHolder.topView.setImageResource(R.drawable.icon_hot_picture_top_1); break;
            case 1: viewHolder.topView.setImageResource(R.drawable.icon_hot_picture_top_2); break;
            case 2: viewHolder.topView.setImageResource(R.drawable.icon_hot_picture_top_3); break;
            default:
                viewHolder.topView.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    private void setUpVoteButton(ViewHolder viewHolder, Picture picture) {
        // A count of zero hides the number, and the icon's selected state mirrors isVoted.
        if (picture.getVoteCount() == 0) {
            viewHolder.voteCountView.setVisibility(View.GONE);
        } else {
            viewHolder.voteCountView.setVisibility(View.VISIBLE);
            viewHolder.voteCountView.setText(String.valueOf(picture.getVoteCount()));
        }
        viewHolder.voteButtonImage.setSelected(picture.isVoted());
    }

    private void prepareForReuse(ViewHolder viewHolder) {
        // Restores the defaults that the previous binding may have changed: scale type, caption
        // visibility and the margin view.
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        viewHolder.contentView.setVisibility(View.VISIBLE);
        viewHolder.marginView.setVisibility(View.GONE);
    }

    private ViewHolder createViewHolder(View convertView) {
        // Links inside captions are drawn in the Orange color resource.
        int orange = YukiApplication.getInstance().getResources().getColor(R.color.Orange);

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.imageView = (DynamicHeightImageView) convertView.findViewById(R.id.imageView);
        viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);

        viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        viewHolder.contentView = (TextView) convertView.findViewById(R.id.contentView);
        viewHolder.contentView.setLinkTextColor(orange);

        // voteCountView is looked up by R.id.voteButton and voteButton by R.id.voteContainer; the
        // click listener is attached to the container.
        viewHolder.voteCountView = (TextView) convertView.findViewById(R.id.voteButton);
        viewHolder.voteButtonImage = (ImageView) convertView.findViewById(R.id.voteButtonImage);
        viewHolder.marginView = convertView.findViewById(R.id.marginView);
        viewHolder.voteButton = convertView.findViewById(R.id.voteContainer);
        viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.commentButton);

        viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
        viewHolder.gifIndicator = (ImageView) convertView.findViewById(R.id.gifIndicator);
        viewHolder.infoView = (TextView) convertView.findViewById(R.id.infoView);
        viewHolder.topView = (ImageView) convertView.findViewById(R.id.topView); // top picture image, top list

        return viewHolder;
    }

    /**
     * Caches the cell's child views so recycled cells skip repeated findViewById lookups.
     */
    private class ViewHolder {
        DynamicHeightImageView imageView;
        CircleImageView avatarView;

        TextView nicknameView;
        TextView contentView;
        TextView voteCountView;
        ImageView voteButtonImage;
        View voteButton;
        TextView commentCountView;
        View marginView;

        ImageView deleteButton;
        ImageView gifIndicator;
        TextView infoView;

        ImageView topView; // top picture image, top list
    }

    @Override
    public List<Picture> getListData() {
        // A read-only view over the same list object, so later changes to that list show through.
        return Collections.unmodifiableList(pictures);
    }

    @Override
    public boolean setListData(List<Picture> data) {
        // Keeps the given list itself rather than a copy, then asks the grid to redraw.
        pictures = data;
        notifyDataSetChanged();
        return true;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setArrangeMode(boolean arrangeMode) {
        this.arrangeMode = arrangeMode;
    }

    public boolean isArrangeMode() {
        return arrangeMode;
    }

    /**
     * Adds at index i in the shared list, does nothing before a list is set, and does not notify.
     */
    public void insert(int i, Picture picture) {
        if (pictures != null) {
            pictures.add(i, picture);
        }
    }

    public void incrBoardCount(String pictureId) {
        // Only the first picture whose id matches is incremented.
        for (Picture picture : pictures) {
            if (picture.get_id().equals(pictureId)) {
                picture.setBoardCount(picture.getBoardCount() + 1);
                break;
            }
        }
    }

    /**
     * Finds the first picture with this id and removes it from the shared list.
     */
    public void removeById(String removedPictureId) {
        Picture removedPicture = null;
        for (Picture p : pictures) {
            if (p.get_id().equals(removedPictureId)) {
                removedPicture = p;
                break;
            }
        }
        pictures.remove(removedPicture);
    }

    public boolean updateVoteReplyCount(Picture picture) {
        boolean valueChanged = false;
        for (Picture p : pictures) {
            if (p.get_id().equals(picture.get_id())) {
                // Copies counts and the voted flag only when the vote or reply count differs, then
                // returns true so the caller redraws. A change in voted state with equal counts is
                // not copied.
                if (p.getVoteCount() != picture.getVoteCount() || p.getReplyCount() != picture.getReplyCount()) {
                    p.setVoteCount(picture.getVoteCount());
                    p.setReplyCount(picture.getReplyCount());
                    p.setVoted(picture.isVoted());
                    p.setReplyCount(picture.getReplyCount());

                    valueChanged = true;
                }
                break;
            }
        }
        return valueChanged;
    }


}

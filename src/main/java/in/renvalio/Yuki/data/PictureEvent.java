/*
 * Holds a picture event: its identity, name, intro, cover image, owner, tag, pictures, counts,
 * status, and start and end times kept as Unix seconds. The derived helpers compare those seconds
 * with the current clock. leftDaysCount counts the days that remain, available tells whether the
 * end has passed, and eventPeriod and briefInfo format both dates as month and day. isValid
 * requires a valid image and a valid user.
 */
package in.renvalio.Yuki.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureEvent implements Serializable, Verifiable {
    private String _id;
    private String url;
    private String name;
    private String intro;
    private Image image;
    private User user;
    private Picture[] pictures;
    private Tag tag;

    /**
     * Unix time in seconds: leftDaysCount and available compare it with currentTimeMillis()/1000,
     * and the formatters multiply it by 1000.
     */
    private long endTime;
    private long startTime;
    private int status;
    private int picCount;
    private int ongoingEvent;

    private boolean featured;

    public int getOngoingEvent() {
        return ongoingEvent;
    }

    public void setOngoingEvent(int ongoingEvent) {
        this.ongoingEvent = ongoingEvent;
    }

    public Picture[] getPictures() {
        return pictures;
    }

    public void setPictures(Picture[] pictures) {
        this.pictures = pictures;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
    
    public int leftDaysCount() {
        // Seconds left until endTime, narrowed to int.
        int leftSeconds = (int) (endTime - (System.currentTimeMillis() / 1000));
        // Whole days, truncated, plus one, so a partial day counts as a day. 100 seconds left
        // gives 0+1 = 1, 90000 seconds gives 1+1 = 2, and exactly 0 seconds still gives 1.
        int leftDays = (int) (leftSeconds / 24.0F / 3600.0F) + 1;
        // Needed because a small negative value also gives 1: -100/86400 truncates to 0, and 0+1 =
        // 1. Once the end has passed, the count is forced to 0.
        if (leftSeconds < 0) {
            leftDays = 0;
        }
        return leftDays;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    @Override
    public boolean isValid() {
        // Image and user must both exist and must each pass their own validity check.
        return image != null && image.isValid() && user != null && user.isValid();
    }

    public String eventPeriod() {
        // A new formatter is built on each call; it uses the device's default time zone and
        // renders only the month and day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        String startTime = simpleDateFormat.format(new Date(this.startTime * 1000));
        String endTime = simpleDateFormat.format(new Date(this.endTime * 1000));

        return "活动日期:" + startTime + "~" + endTime;
    }

    public String briefInfo() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        String startTime = simpleDateFormat.format(new Date(this.startTime * 1000));
        String endTime = simpleDateFormat.format(new Date(this.endTime * 1000));

        // The participation count picCount follows the date range.
        return startTime + "~" + endTime + "，" + picCount + "人次参加";
    }

    public boolean imageAvailable() {
        // Requires an image whose URL is neither null nor empty.
        return image != null && !TextUtils.isEmpty(image.getUrl());
    }
    
    public boolean available() {
    	// True strictly before endTime, so from the end second onward the event is no longer
    	// available.
    	return System.currentTimeMillis() / 1000 < endTime;
    }
}

/*
 * Binds chat messages to rows that each hold two mirrored bubble layouts, showing the user layout
 * when the type is "1" and the me layout otherwise. Content is sorted into image, audio or text.
 * Images load from a base URL plus a relative path, audio shows a length-scaled bar with a wave
 * animation, and text goes through the emoticon span helper. Head URLs and three listener
 * interfaces are stored on the adapter and read at bind or click time, so they should be set
 * before rows are bound. Taps and long presses report item positions back, and long presses open
 * copy or recall popup menus.
 */
package com.service.cmsh.moudles.user.chat.chat.quickAdapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.service.cmsh.R;
import com.service.cmsh.common.emotion.utils.SpanStringUtils;
import com.service.cmsh.common.utils.ContextUtil;
import com.service.cmsh.common.utils.DateUtil;
import com.service.cmsh.common.utils.ImageUtilXutils;
import com.service.cmsh.common.utils.StringUtil;
import com.service.cmsh.config.Constants;
import com.service.cmsh.moudles.user.chat.bean.UserQuestionReplyDTO;
import com.service.cmsh.moudles.user.chat.chat.audio.util.DeviceBaseInfo;
import com.service.cmsh.moudles.user.chat.chat.audio.util.FileUtil;

import java.util.Arrays;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;
import me.kareluo.ui.PopupMenuView;

import org.xutils.image.ImageOptions;

/**
 * The item layout must contain every view id looked up in convert, because both bubble variants
 * are fetched for every row whichever one is shown.
 */
public class ChatItemAdapter extends BaseQuickAdapter<UserQuestionReplyDTO, BaseViewHolder> {

    /**
     * Reassigned to the wave drawable of whichever audio row was bound last; each bind only starts
     * or stops the drawable it has just read, so the field carries no state between rows.
     */
    private AnimationDrawable animationDrawable;
    private OnclickMsgLisener onclickMsgLisener;
    OnLongclickMsgLisener onLongclickMsgLisener;
    private OnclickUserHeadLisener onclickUserHeadLisener;
    /**
     * Head URLs start empty and displayHeadImage skips empty URLs, so heads load only after the
     * setters below run and the rows bind again.
     */
    private String userHeadURL = "";
    private String meHeadUrL = "";
    private Context mContext = ContextUtil.context;
    /**
     * Holds the current date-time string, filled the first time a timestamp is formatted and then
     * reused by geneCreateTime for the adapter's lifetime.
     */
    String nowDateString2 = "";
    ImageOptions imageOptions = ImageUtilXutils.Chat_getImageOptions();
    ImageOptions imageHeadOptions = ImageUtilXutils.Chat_Head_getImageOptions();
    /**
     * This is the bar width for a 60-second clip: the device width divided by 3.5 and truncated,
     * so a width of 1080 gives 308.
     */
    private int deviceWidth = (int) (DeviceBaseInfo.DEVICE_WIDTH / 3.5);

    public ChatItemAdapter(int layoutResId, List<UserQuestionReplyDTO> data) {
        super(layoutResId, data);
    }

    public void setOnclickUserHeadLisener(OnclickUserHeadLisener onclickUserHeadLisener) {
        this.onclickUserHeadLisener = onclickUserHeadLisener;
    }

    public void setOnclickMsgLisener(OnclickMsgLisener onclickMsgLisener) {
        this.onclickMsgLisener = onclickMsgLisener;
    }

    public void setOnLongclickMsgLisener(OnLongclickMsgLisener onLongclickMsgLisener) {
        this.onLongclickMsgLisener = onLongclickMsgLisener;
    }

    /**
     * Runs on each row bind; every visibility is set explicitly in both branches because a
     * recycled holder keeps whatever the previous row left.
     */
    @Override
    protected void convert(BaseViewHolder helper, final UserQuestionReplyDTO item) {
        String type = StringUtil.parseStr(item.getType());
        final String content = StringUtil.parseStr(item.getContent());
        String createTime = StringUtil.parseStr(item.getCreateTime());
        // interval is unboxed in the comparison below, so it must be non-null whenever createTime
        // is non-empty.
        final Long interval = item.getInterval();
        // Classified once here and captured by the long-click listeners, which pick their menu
        // from these two flags.
        final boolean isIMG = testImg(content);
        final boolean isAudio = FileUtil.testAudio(content);
        // These playback flags are read from the item, so a change in playback state shows only
        // once the row is rebound.
        boolean audioPayIng = item.isAudioPaying();
        boolean prepareOk = item.isPrepareOk();
        TextView time = (TextView) helper.getView(R.id.time);
        //user
        RelativeLayout userLayout = (RelativeLayout) helper.getView(R.id.rl_user);
        ImageView userHead = (ImageView) helper.getView(R.id.img_head_user);
        TextView userContentTxt = (TextView) helper.getView(R.id.user_content_txt);
        ImageView userContentImg = (ImageView) helper.getView(R.id.user_content_img);
        //user - audio
        LinearLayout userContentAudio = (LinearLayout) helper.getView(R.id.user_content_audio);
        TextView userAudioLength = (TextView) helper.getView(R.id.Layout_Item_AudioRecorder_tvAudioLength_User);
        TextView userBGAudio = (TextView) helper.getView(R.id.Layout_Item_AudioRecorder_tvBGAudioLength_User);
        ImageView userAudioWave = (ImageView) helper.getView(R.id.Layout_Item_AudioRecorder_ivWave_User);
        LinearLayout userAudioLengthLayout = (LinearLayout) helper.getView(R.id.Layout_Item_AudioRecorder_lLayoutAudioLength_User);
        ProgressBar userPrepare = (ProgressBar) helper.getView(R.id.pb_prepare_1);
        //me
        RelativeLayout meLayout = (RelativeLayout) helper.getView(R.id.rl_me);
        ImageView meHead = (ImageView) helper.getView(R.id.img_head_me);
        TextView meContentTxt = (TextView) helper.getView(R.id.me_content_txt);
        ImageView meContentImg = (ImageView) helper.getView(R.id.me_content_img);
        //me - audio
        LinearLayout meContentAudio = (LinearLayout) helper.getView(R.id.me_content_audio);
        TextView meAudioLength = (TextView) helper.getView(R.id.Layout_Item_AudioRecorder_tvAudioLength_Me);
        TextView meBGAudio = (TextView) helper.getView(R.id.Layout_Item_AudioRecorder_tvBGAudioLength_Me);
        ImageView meAudioWave = (ImageView) helper.getView(R.id.Layout_Item_AudioRecorder_ivWave_Me);
        LinearLayout meAudioLengthLayout = (LinearLayout) helper.getView(R.id.Layout_Item_AudioRecorder_lLayoutAudioLength_Me);
        ProgressBar mePrepare = (ProgressBar) helper.getView(R.id.pb_prepare_2);
        // Only the user-side head reports clicks; the position is looked up at click time so it
        // stays right after rows above are inserted or removed.
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclickUserHeadLisener != null) {
                    int position = getItemPosition(item);
                    onclickUserHeadLisener.clickedHead(position);
                }
            }
        });
        if (!StringUtil.isEmpty(createTime)) {
            // The time header appears only when interval is greater than 5, so closely spaced
            // messages share one header; a value of exactly 5 still hides it.
            if (interval > 5) {
                time.setVisibility(View.VISIBLE);
                time.setText(geneCreateTime(createTime));
            } else {
                time.setVisibility(View.GONE);
            }
        } else {
            time.setVisibility(View.GONE);
        }
        // Type "1" selects the user bubble, and every other value selects the me bubble.
        if (type.equals("1")) {
            userLayout.setVisibility(View.VISIBLE);
            meLayout.setVisibility(View.GONE);
            displayHeadImage(userHead, userHeadURL, imageHeadOptions);
            if (isIMG) {
                userContentTxt.setVisibility(View.GONE);
                userContentImg.setVisibility(View.VISIBLE);
                userContentAudio.setVisibility(View.GONE);
                // content is a relative path joined to Constants.ImgURL; displayImage refuses any
                // result that does not start with its fixed bucket prefix.
                boolean success = displayImage(userContentImg, Constants.ImgURL + content, imageOptions);
                // When the image cannot be shown, the whole row and its time header are hidden
                // instead of leaving an empty bubble; the next bind of this holder makes the
                // layouts visible again through the type branch.
                if (!success) {
                    time.setVisibility(View.GONE);
                    userLayout.setVisibility(View.GONE);
                    meLayout.setVisibility(View.GONE);
                }
            } else if (isAudio) {
                userContentTxt.setVisibility(View.GONE);
                userContentImg.setVisibility(View.GONE);
                userContentAudio.setVisibility(View.VISIBLE);
                int length = FileUtil.getAudioSeconds(content);
                float pecent = getPecent(length);
                // Bar width scales linearly with clip length: a 30-second clip gives 0.5, which
                // with deviceWidth 308 is a 154-pixel bar, and clips over 60 seconds grow wider
                // than deviceWidth.
                userBGAudio.setWidth((int) (deviceWidth * pecent));
                // Two apostrophes follow the seconds, so 12 seconds reads 12''.
                userAudioLength.setText(length + "''");
                // The wave view's background must be an AnimationDrawable, or this cast fails.
                animationDrawable = (AnimationDrawable) userAudioWave.getBackground();
                // While playing, the length label gives way to a spinner until prepareOk is true,
                // and the wave animates in both sub-cases.
                if (audioPayIng) {
                    if (prepareOk) {
                        userAudioLengthLayout.setVisibility(View.VISIBLE);
                        userPrepare.setVisibility(View.GONE);
                    } else {
                        userAudioLengthLayout.setVisibility(View.GONE);
                        userPrepare.setVisibility(View.VISIBLE);
                    }
                    animationDrawable.start();
                } else {
                    userAudioLengthLayout.setVisibility(View.VISIBLE);
                    userPrepare.setVisibility(View.GONE);
                    // Resetting to frame 0 before stopping leaves an idle wave on its first frame
                    // instead of wherever playback ended.
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            } else {
                userContentTxt.setVisibility(View.VISIBLE);
                userContentImg.setVisibility(View.GONE);
                userContentAudio.setVisibility(View.GONE);
                userContentTxt.setText(SpanStringUtils.getEmotionContent(1, mContext, userContentTxt, content));
            }
        } else {
            userLayout.setVisibility(View.GONE);
            meLayout.setVisibility(View.VISIBLE);
            // The me side mirrors the user side step for step with meHeadUrL and the me views, so
            // a change to one branch has to be repeated in the other to keep both sides alike.
            displayHeadImage(meHead, meHeadUrL, imageHeadOptions);
            if (isIMG) {
                meContentTxt.setVisibility(View.GONE);
                meContentImg.setVisibility(View.VISIBLE);
                meContentAudio.setVisibility(View.GONE);
                boolean success = displayImage(meContentImg, Constants.ImgURL + content, imageOptions);
                if (!success) {
                    time.setVisibility(View.GONE);
                    userLayout.setVisibility(View.GONE);
                    meLayout.setVisibility(View.GONE);
                }
            } else if (isAudio) {
                meContentTxt.setVisibility(View.GONE);
                meContentImg.setVisibility(View.GONE);
                meContentAudio.setVisibility(View.VISIBLE);
                int length = FileUtil.getAudioSeconds(content);
                float pecent = getPecent(length);
                meBGAudio.setWidth((int) (deviceWidth * pecent));
                meAudioLength.setText(length + "''");
                animationDrawable = (AnimationDrawable) meAudioWave.getBackground();
                if (audioPayIng) {
                    if (prepareOk) {
                        meAudioLengthLayout.setVisibility(View.VISIBLE);
                        mePrepare.setVisibility(View.GONE);
                    } else {
                        meAudioLengthLayout.setVisibility(View.GONE);
                        mePrepare.setVisibility(View.VISIBLE);
                    }
                    animationDrawable.start();
                } else {
                    meAudioLengthLayout.setVisibility(View.VISIBLE);
                    mePrepare.setVisibility(View.GONE);
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                }
            } else {
                meContentTxt.setVisibility(View.VISIBLE);
                meContentImg.setVisibility(View.GONE);
                meContentAudio.setVisibility(View.GONE);
                meContentTxt.setText(SpanStringUtils.getEmotionContent(1, mContext, meContentTxt, content));
            }
        }
        // One listener serves all six targets, so a tap on any part of either bubble reports the
        // same item position.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclickMsgLisener != null) {
                    int position = getItemPosition(item);
                    onclickMsgLisener.clickedMsg(position);
                }
            }
        };
        userLayout.setOnClickListener(clickListener);
        userContentImg.setOnClickListener(clickListener);
        userContentAudio.setOnClickListener(clickListener);
        meLayout.setOnClickListener(clickListener);
        meContentImg.setOnClickListener(clickListener);
        meContentAudio.setOnClickListener(clickListener);
        // On the user side only text gets a menu, holding the copy item alone, so recall is never
        // reported from here; image and audio long presses do nothing.
        userLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isIMG || isAudio) {
                } else {
                    PopupMenuView popupMenuView = new PopupMenuView(ContextUtil.context);
                    popupMenuView.setMenuItems(Arrays.asList(
                            new OptionMenu("复制")));
                    popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        @Override
                        public boolean onOptionMenuClick(int position, OptionMenu menu) {
                            if (onLongclickMsgLisener != null) {
                                int pos = getItemPosition(item);
                                onLongclickMsgLisener.longClickedMsg(pos, position == 0, false);
                            }
                            return true;
                        }
                    });
                    popupMenuView.setSites(3);
                    popupMenuView.show(userContentTxt);
                }
                // Returning false leaves the long press unconsumed, so the framework can still
                // deliver the click listener's tap when the finger lifts.
                return false;
            }
        });
        // On the me side the menu depends on content: image and audio offer recall alone, while
        // text offers copy plus recall unless the message sits at position 0.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isIMG || isAudio) {
                    PopupMenuView popupMenuView = new PopupMenuView(ContextUtil.context);
                    popupMenuView.setMenuItems(Arrays.asList(
                            new OptionMenu("撤回")
                    ));
                    popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        @Override
                        public boolean onOptionMenuClick(int position, OptionMenu menu) {
                            if (onLongclickMsgLisener != null) {
                                int pos = getItemPosition(item);
                                // In this one-item menu index 0 is the recall item, so it maps to
                                // isRecall, unlike the text menu where index 0 is copy.
                                onLongclickMsgLisener.longClickedMsg(pos, false, position == 0);
                            }
                            return true;
                        }
                    });
                    popupMenuView.setSites(3);
                    // Two separate checks rather than else-if anchor the popup to the image view
                    // or the audio view, whichever flag is set.
                    if (isIMG) {
                        popupMenuView.show(meContentImg);
                    }
                    if (isAudio) {
                        popupMenuView.show(meContentAudio);
                    }
                } else {
                    PopupMenuView popupMenuView = new PopupMenuView(ContextUtil.context);
                    int pos = getItemPosition(item);
                    // The first item in the list gets no recall entry; with the one-item menu
                    // index 1 never occurs, so isRecall stays false.
                    if (pos == 0) {
                        popupMenuView.setMenuItems(Arrays.asList(
                                new OptionMenu("复制")
                        ));
                    } else {
                        popupMenuView.setMenuItems(Arrays.asList(
                                new OptionMenu("复制")
                                , new OptionMenu("撤回")
                        ));
                    }
                    popupMenuView.setOnMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
                        @Override
                        public boolean onOptionMenuClick(int position, OptionMenu menu) {
                            if (onLongclickMsgLisener != null) {
                                int pos = getItemPosition(item);
                                // Index 0 is copy and index 1 is recall, matching the two-item
                                // list built above.
                                onLongclickMsgLisener.longClickedMsg(pos, position == 0, position == 1);
                            }
                            return true;
                        }
                    });
                    popupMenuView.setSites(3);
                    popupMenuView.show(meContentTxt);
                }

                return false;
            }
        };
        // Only the layout, image and audio views carry this listener; meContentTxt gets none of
        // its own.
        meLayout.setOnLongClickListener(longClickListener);
        meContentImg.setOnLongClickListener(longClickListener);
        meContentAudio.setOnLongClickListener(longClickListener);
    }

    /**
     * Returns the clip length as a fraction of 60 seconds, so 0 gives an empty bar and 90 gives
     * 1.5.
     */
    private float getPecent(int length) {
        return (float) length / 60;
    }

    /**
     * Requires createTime to have at least 16 characters and the cached string at least 10, or
     * substring throws. If the first ten characters match, only characters 11 to 15 are kept,
     * which for a yyyy-MM-dd HH:mm:ss string is HH:mm; otherwise the date plus hour and minute are
     * returned.
     */
    private String geneCreateTime(String createTime) {
        // The current date is read only once, so rows bound on a later day still compare against
        // the day first cached.
        if (StringUtil.isEmpty(nowDateString2)) {
            nowDateString2 = DateUtil.getNowDateString2().trim();
        }
        createTime = createTime.trim();
        if (createTime.substring(0, 10).equals(nowDateString2.substring(0, 10))) {
            //同一天
            return createTime.substring(11, 16);
        } else {
            return createTime.substring(0, 16);
        }
    }

    /**
     * An image is recognised only by its leading path, one of four fixed prefixes; empty content
     * is never an image, and anything unmatched falls through to the audio check in convert.
     */
    private boolean testImg(String value) {
        if (StringUtil.isEmpty(value)) {
            return false;
        }
        if (value.startsWith("app-chat/img")) {
            return  true;
        }
        if (value.startsWith("[IMG]")) {
            return true;
        }
        if (value.startsWith("cmsh-app/img")) {
            return true;
        }
        if (value.startsWith("manager-app/img")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only full URLs starting with one fixed bucket address, so an image whose base URL
     * differs counts as unloadable and its row is hidden.
     */
    private boolean testImgValid(String content) {
        if (StringUtil.isEmpty(content)) {
            return false;
        }
        if (content.startsWith("https://chat-bucket.example")) {
            return true;
        }
        return false;
    }

    /**
     * Neither setter refreshes rows; a new URL takes effect on the next bind.
     */
    public void setUserHeadURL(String userHeadURL) {
        this.userHeadURL = userHeadURL;
    }

    public void setMeHeadUrL(String meHeadUrL) {
        this.meHeadUrL = meHeadUrL;
    }

    /**
     * Returns whether a load was started, not whether it succeeded, and convert ignores the
     * result; both display methods lock on the adapter instance.
     */
    public synchronized boolean displayHeadImage(ImageView img, String url, ImageOptions options) {
        if (!StringUtil.isEmpty(url)) {
            Log.e("head", "开始加载图片 url：" + url);
            ImageUtilXutils.displayImage(img, url, options);
            return true;
        }
        return false;
    }

    /**
     * Returns true once the load is handed to ImageUtilXutils; false means the URL was empty or
     * failed the prefix check, which convert uses to hide the row.
     */
    public synchronized boolean displayImage(ImageView img, String url, ImageOptions options) {
        if (!StringUtil.isEmpty(url)) {
            if (testImgValid(url)) {
                Log.e("head", "开始加载图片 url：" + url);
                ImageUtilXutils.displayImage(img, url, options);
                return true;
            }
        }
        return false;
    }


}

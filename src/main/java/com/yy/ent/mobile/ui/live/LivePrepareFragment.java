/*
 * Runs the screen where a host sets up a live broadcast: it loads setup data from the live
 * service, fills in the location from map callbacks, lets the user pick a duration, title, cover
 * image and optional share platform, and then opens the live activity. Results from services
 * arrive through the named UI handler methods, so onCreateView must fire the data request before
 * onLoaded can build the duration buttons. Cover changes go through an image pick, then a crop
 * activity, then an upload whose URL is stored in the cover view's tag. The start of the broadcast
 * runs either straight from the live button or, when a share platform is checked, once through
 * postStartLive after sharing.
 */
package com.yy.ent.mobile.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sharesdk.framework.PlatformActionListener;

import com.yy.ent.cherry.util.FP;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.util.YYFileUtils;
import com.yy.ent.cherry.ext.util.YYImageUtils;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.map.MapManager;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.service.LiveService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.storage.JsonParser2;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.ui.widget.CheckedCircleImageView;
import com.yy.ent.mobile.ui.widget.CheckedTextView;
import com.yy.ent.mobile.vo.LivePrepareDataVo;
import com.yy.ent.show.ShowShareSDK;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@ContentView(R.layout.fragment_liveprepare)
public class LivePrepareFragment extends ShowFragment {

    @ViewInject(R.id.img_cover)
    RecycleImageView mLiveCover;
    @ViewInject(R.id.duration_list)
    private LinearLayout mDurationList;
    @ViewInject(R.id.ed_location)
    EditText mLiveLocation;
    @ViewInject(R.id.ed_title)
    EditText mLiveTitle;
    @ViewInject(R.id.live_edit)
    View EDIT;
    @Inject
    private ShowShareSDK showShareSDK;
    @Inject
    private LiveService liveService;

    /**
     * The share icon last touched; at most one share icon is left checked at a time, and sharing
     * happens only if it is still checked when the live button is pressed.
     */
    private CheckedCircleImageView selectedShare;
    /**
     * Set only when loaded data passes the live check; startLive refuses to run while it is null.
     */
    private LivePrepareDataVo liveData;
    /**
     * Built once from the temp file and then reused, so the crop output and the later decode both
     * use the same path.
     */
    private Uri coverOutputUri;
    private PlatformActionListener shareListener = new PrepareShareListener(this);
    /**
     * Guarded by the synchronized postStartLive so the start runnable is posted no more than once
     * per fragment instance.
     */
    private boolean launched = false;
    /**
     * Holds the first duration button added; onLoaded clicks it so one duration is chosen by
     * default.
     */
    CheckedTextView selectedDuration;
    private View.OnClickListener durationClickListener = new PrepareCheckedClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The injected views are filled during super.onCreateView, so they are only touched after
        // this call.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The reply comes back through the load_live_prepare_data_success or
        // load_live_prepare_data_fail handler below, and those dismiss the progress dialog shown
        // at the end of this method.
        liveService.getLivePrepareInfo();

        // Starts location lookup; addresses arrive through the wifi and gps handlers, which stop
        // it again.
        MapManager.getInstance().start();
        v.setOnClickListener(new PrepareClickListener(this));
        mLiveLocation.addTextChangedListener(new LengthLimitWatcher(mLiveLocation));
        mLiveTitle.addTextChangedListener(new LengthLimitWatcher(mLiveTitle));
        // Alpha 128 of 255 gives a roughly half-transparent black layer over the camera preview.
        v.setBackgroundColor(Color.argb(128, 0, 0, 0));
        v.getViewTreeObserver().addOnGlobalLayoutListener(new PrepareKeyboardLayoutListener(this, v));
        getProgressDialog().show();
        return v;
    }

    /**
     * Removes every character in the class (slash, colon, dot, some full-width punctuation, ! ? <
     * > ( ) @ | and the double quote) plus any whitespace; for example "a b.c" becomes "abc". The
     * pattern is compiled again on each call.
     */
    public static String stripInvalidChars(String string) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile("[/\\:.。，！!?？<>()@|\"\n\t\\s]");
        Matcher matcher = pattern.matcher(string);
        String all = matcher.replaceAll("");
        return all;
    }

    /**
     * Counts characters in the range U+4E00 to U+9FA5, one per match; "直播abc" gives 2, and an
     * empty string gives 0.
     */
    public static int countChineseChars(String string) {
        int count = 0;

        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);

        while (matcher.find()) {
            count++;
        }
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the start in onCreateView so location lookup does not outlive the screen.
        MapManager.getInstance().stop();
        getProgressDialog().dismiss();
    }

    @UIHandler("wifi_notify_address")
    public void locatedByWifi(String address) {
        // Empty addresses are ignored and lookup keeps running; the first real address is written
        // and lookup stops, so later fixes do not overwrite what the user types.
        if (!FP.empty(address)) {
            mLiveLocation.setText(address);
            MapManager.getInstance().stop();
        }
    }

    @UIHandler("gps_notify_address")
    public void locatedByGps(String address) {
        if (!FP.empty(address)) {
            mLiveLocation.setText(address);
            MapManager.getInstance().stop();
        }
    }

    @UIHandler("load_live_prepare_data_success")
    public void onLoaded(LivePrepareDataVo data) {
        // A null result or a failed live check finishes the activity and skips all view setup,
        // because liveData would not be set.
        boolean continueSetView = true;
        getProgressDialog().dismiss();

        if (data == null) {
            toast("服务器异常，请稍后再试");
            getActivity(LivePrepareActivity.class).finish();
            continueSetView = false;
        } else {
            if (!data.isLiveCheck()) {
                toast("你的账户正在直播哦");
                getActivity(LivePrepareActivity.class).finish();
                continueSetView = false;
            } else {
                liveData = data;
            }
        }
        if (continueSetView) {
            RecycleImageView imageView = mLiveCover;
            // The tag carries the cover URL (or "" when none) and is what the live button passes
            // to startLive as the cover.
            imageView.setTag(liveData.getCoverUri() == null ? "" : liveData.getCoverUri());
            ImageManager.instance().loadImage(liveData.getCoverUri(), imageView, ImageConfig.defaultImageConfig(), 0);

            List<Integer> list = data.getLiveDurationList();
            boolean hasDuration = false;

            if (list != null && list.size() > 0) {
                Resources resources = getResources();
                int itemMargin = resources.getDimensionPixelOffset(R.dimen.common_size_8);
                // Splits the row width, less two margins, into thirds; for a 600 px row and a
                // margin of 16 the width is (600 - 32) / 3 = 189.
                int itemWidth = (mDurationList.getWidth() - itemMargin * 2) / 3;

                int viewCount = mDurationList.getChildCount();
                CheckedTextView view;
                for (Integer duration : list) {
                    // Only the view added while the row holds exactly one child gets side margins,
                    // which spaces the middle item of the row.
                    if (viewCount == 1) {
                        view = createDurationView(duration.intValue(), itemWidth, itemMargin);
                    } else {
                        view = createDurationView(duration.intValue(), itemWidth, 0);
                    }

                    if (view == null) {
                        continue;
                    }

                    if (selectedDuration == null) {
                        selectedDuration = view;
                    }

                    mDurationList.addView(view);
                    // Ends the loop once the row holds more than four children, so extra durations
                    // from the server are dropped.
                    if (mDurationList.getChildCount() > 4) {
                        break;
                    }
                    viewCount = mDurationList.getChildCount();
                }
                hasDuration = true;
            } else {
                // An empty or missing duration list is treated like a server error and closes the
                // screen.
                toast("服务器异常，请稍后再试");
                getActivity(LivePrepareActivity.class).finish();
            }

            if (hasDuration && selectedDuration != null) {
                // Runs durationClickListener on the first duration so a choice is checked before
                // the user taps anything.
                selectedDuration.performClick();
            }
        }
    }

    private CheckedTextView createDurationView(int duration, int width, int margin) {
        CheckedTextView view = new CheckedTextView(getContext());
        view.setTextColor(Color.WHITE);
        // The label shows whole minutes by integer division (1800 gives "30分钟", 90 gives "1分钟"),
        // while the tag keeps the raw value that startLive receives.
        view.setText(String.format(Locale.getDefault(), "%d分钟", duration / 60));
        view.setTag(duration);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, margin, 0);
        view.setLayoutParams(lp);
        view.setOnClickListener(durationClickListener);
        return view;
    }

    @UIHandler("load_live_prepare_data_fail")
    public void onFail(String error) {
        if (!FP.empty(error)) {
            toast(error);
        }
        getActivity(LivePrepareActivity.class).finish();
    }

    @OnClick({R.id.share_weixin, R.id.share_weibo, R.id.share_qq, R.id.share_friend, R.id.share_qq_zone, R.id.btn_live, R.id.img_cover, R.id.btn_close, R.id.btn_switcher, R.id.img_upload})
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Every handled click first dismisses the soft keyboard, including clicks on share icons.
        hideKeyboard();

        switch (v.getId()) {
            case R.id.share_weixin:
            case R.id.share_weibo:
            case R.id.share_qq:
            case R.id.share_friend:
            case R.id.share_qq_zone:
                CheckedCircleImageView circleImageView = (CheckedCircleImageView) v;
                // With no earlier icon, the tapped one becomes the selection and flips its checked
                // state.
                if (selectedShare == null) {
                    selectedShare = circleImageView;
                    if (selectedShare.isChecked()) {
                        selectedShare.uncheck();
                    } else {
                        selectedShare.check();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Tapping the selected icon again toggles it, so sharing can be turned off.
                if (selectedShare == circleImageView) {
                    if (selectedShare.isChecked()) {
                        selectedShare.uncheck();
                    } else {
                        selectedShare.check();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // A different icon moves the check: the old one is unchecked and the new one
                // checked.
                selectedShare.uncheck();
                selectedShare = circleImageView;
                selectedShare.check();
                NBSEventTraceEngine.onClickEventExit();
                return;
            case R.id.btn_live:
                // Duration and a non-empty title are both required; each missing value shows a
                // toast and ends the click without starting.
                if (selectedDuration == null || !selectedDuration.isChecked()) {
                    toast("您还没有选择直播时长哟");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                int duration = (Integer) selectedDuration.getTag();
                String title = mLiveTitle.getText().toString();
                if (FP.empty(title)) {
                    toast("一个好的标题更吸引人哟");
                    mLiveTitle.requestFocus();
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                // Sent only after validation passes, so a rejected start leaves the camera open.
                Cherry.notityUI("close_camera");

                String location = mLiveLocation.getText().toString();

                // With a checked share icon the live start is left to the share listener instead
                // of being called here.
                if (selectedShare != null && selectedShare.isChecked()) {
                    ShareSDKModel.SharePlatform platform = null;
                    int id = selectedShare.getId();
                    if (id == R.id.share_weixin) {
                        platform = ShareSDKModel.SharePlatform.Wechat;
                    } else if (id == R.id.share_weibo) {
                        platform = ShareSDKModel.SharePlatform.Sina_Weibo;
                    } else if (id == R.id.share_qq) {
                        platform = ShareSDKModel.SharePlatform.QQ;
                    } else if (id == R.id.share_friend) {
                        platform = ShareSDKModel.SharePlatform.WechatMoments;
                    } else if (id == R.id.share_qq_zone) {
                        platform = ShareSDKModel.SharePlatform.QZone;
                    }

                    ShowShareInfo shareInfo = new ShowShareInfo();
                    shareInfo.resId = String.valueOf(liveData.getLiveId());
                    shareInfo.title = userService.getUserInfo().getLiveTags();
                    shareInfo.content = "我在职人直播等着你，带你领略不同职业的风采";
                    shareInfo.imageUrl = userService.getUserInfo().getAvatar();
                    String url = liveData.getShareUrl();

                    // One leading slash is dropped before the path is appended to the server
                    // address; "/live/12" becomes "live/12".
                    if (!FP.empty(url) && url.startsWith("/")) {
                        url = url.substring(1);
                    }

                    shareInfo.shareUrl = UriProvider.getServerAddress() + url;
                    shareInfo.isShowText = true;
                    shareInfo.isSilent = false;
                    shareInfo.platform = platform;
                    showShareSDK.share(getContext(), shareInfo, shareListener);
                } else {
                    startLive(duration, location, title, (String) mLiveCover.getTag(), false);
                }
                break;
            case R.id.btn_close:
                getActivity(LivePrepareActivity.class).finish();
                break;
            case R.id.btn_switcher:
                Cherry.notityUI("switch_camera");
                break;
            case R.id.img_cover:
            case R.id.img_upload:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 marks the gallery pick that onActivityResult turns into a crop
                // request.
                startActivityForResult(intent, 1);

                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    @UIHandler("upload_live_cover")
    public void infoServerUpdateLiveCover(String response) {
        // The parsed URL goes into the cover tag so a later start uses the uploaded cover, and is
        // then sent on to the live service.
        String url = JsonParser2.parseVideoUrl(response);
        mLiveCover.setTag(url);
        liveService.infoServerUpdateLiveCover(url);

    }

    @UIHandler("update_live_cover_success")
    public void onUpdateLiveCoverSuccess() {
        toast("直播封面更新成功");
    }

    @UIHandler("update_live_cover_fail")
    public void onUpdateLiveCoverFail() {
        toast("直播封面没有更新成功");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pick or crop results fall through without any change.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                //打开手机中的相册
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Looks up the file path in the MediaStore data column; if no cursor is
                        // returned, the URI's own path is used.
                        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String picturePath = null;
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                            cursor.moveToFirst();
                            picturePath = cursor.getString(columnIndex);
                            if (Build.VERSION.SDK_INT < 14) cursor.close();
                        } else {
                            picturePath = selectedImage.getPath();
                        }

                        if (!FP.empty(picturePath)) {
                            File outputFile = YYFileUtils.getTempFile(getContext(), "cover_temp.png");

                            // Tries at most five deletes of an old crop file so a stale image is
                            // not read back.
                            int deleteCount = 5;

                            while (outputFile.exists() && deleteCount > 0) {
                                outputFile.delete();
                                deleteCount--;
                            }

                            if (coverOutputUri == null) {
                                coverOutputUri = Uri.fromFile(outputFile);
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, the decode reads only the image size
                            // and does not load pixels.
                            options.inJustDecodeBounds = true;
                            NBSBitmapFactoryInstrumentation.decodeFile(picturePath, options);

                            DisplayMetrics metrics = ListViewUtils.getDisplayMetrics(getContext());
                            int imgWidth = metrics.widthPixels;

                            final Intent imageIntent = new Intent(getActivity(), CropCoverActivity.class);
                            imageIntent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
                            // Asks the crop screen for a square output as wide as the display, for
                            // example 1080 by 1080 on a 1080 px wide screen.
                            imageIntent.putExtra("outputX", imgWidth);
                            imageIntent.putExtra("outputY", imgWidth);
                            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, coverOutputUri);
                            startActivityForResult(imageIntent, 2);
                        }
                    }
                }
            } else if (requestCode == 2) {
                // Request code 2 is the crop result; the cropped file is shown and uploaded only
                // when it decodes into a bitmap.
                if (coverOutputUri != null) {
                    Bitmap bitmap = YYImageUtils.decodeFile(coverOutputUri.getPath());
                    if (bitmap != null) {
                        mLiveCover.setImageBitmap(bitmap);
                        userService.uploadLiveCover(coverOutputUri.getPath());
                    }
                }
            }
        }
    }

    final void onShareResult(int result) {
        // Forwards the share result to postStartLive, which takes it as its duration argument.
        postStartLive(result);
    }

    private synchronized void postStartLive(int duration) {
        // Checked and set under the lock, so repeated share callbacks post the start runnable no
        // more than once.
        if (!launched) {
            launched = true;
            getHandler().post(new PrepareStartRunnable(this, duration));
        }
    }

    final void startLive(int duration, String location, String title, String imgCover, final boolean isShare) {
        // Does nothing unless setup data loaded, the duration is positive and the title is not
        // empty.
        if (liveData != null && duration > 0 && !FP.empty(title)) {
            MapManager.getInstance().stop();
            // An empty location is replaced by a fixed placeholder text before it is passed on.
            if (FP.empty(location)) {
                location = "可能在火星上";
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAnchor", true);
            // shareCount is 1 when the start came through sharing and 0 otherwise.
            bundle.putInt("shareCount", isShare ? 1 : 0);
            bundle.putLong("liveId", liveData.getLiveId());
            bundle.putLong("channelId", liveData.getChannelId());
            bundle.putInt("groupType", liveData.getGroupType());
            bundle.putLong("liveDuration", (long) duration);
            bundle.putString("location", location);
            bundle.putString("title", title);
            bundle.putString("imgCover", imgCover);
            startActivity(LiveActivity.class, bundle);
            // The prepare activity is closed once the live activity has been started.
            getActivity(LivePrepareActivity.class).finish();
        }
    }

    final void hideKeyboard() {
        View v = getActivity().getCurrentFocus();
        // With no focused view, the window's decor view (if already created) gives the token
        // needed to hide the keyboard.
        if (v == null) {
            v = getActivity().getWindow().peekDecorView();
        } else {
            v.clearFocus();
        }
        if (v != null) {
            InputMethodManager iMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            iMM.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Keeps an edit box free of the characters stripInvalidChars removes and holds its weighted
     * length at 30 or below, where each character in the counted range weighs two.
     */
    final class LengthLimitWatcher implements TextWatcher {
        private final EditText editText;
        private int currentLength = 0;
        private int startIndex;
        private int selectionEnd = 0;
        private final int maxLength;

        public LengthLimitWatcher(EditText editText) {
            this.editText = editText;
            this.maxLength = 30;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records where the edit began so afterTextChanged can remove exactly the inserted
            // span.
            startIndex = start;
            MLog.info("LivePrepareFragment", "beforeTextChanged start =" + startIndex);
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            currentLength = before + count;
            String text = editText.getText().toString();

            // setText calls this watcher again, but the nested call sees text that is already
            // stripped and makes no change, so it does not loop.
            String newText = stripInvalidChars(text);
            if(!text.equals(newText)){
                editText.setText(newText);
                editText.setSelection(editText.length());
            }
            // Overwrites the earlier value with the box's real length after any stripping.
            currentLength = editText.length();
        }

        @Override
        public final void afterTextChanged(Editable s) {
            try {
                MLog.info("LivePrepareFragment", "text count=" + LivePrepareFragment.countChineseChars(s.toString()));
                // Adds one more for each character in the counted range, so "直播abc" weighs 5 + 2 =
                // 7.
                currentLength += LivePrepareFragment.countChineseChars(s.toString());
                // Fourteen such characters weigh 28; typing two more gives 32, which is over 30,
                // so the text from the recorded start up to the cursor is deleted and a toast
                // names the limit.
                if (currentLength > maxLength) {
                    selectionEnd = editText.getSelectionEnd();
                    s.delete(startIndex, selectionEnd);
                    toast("最多输入" + maxLength + "个字符");
                }
            } catch (Throwable e) {
                // Any error while trimming is logged and swallowed so typing is not interrupted.
                MLog.error("LivePrepareFragment", e);
            }
        }
    }
}

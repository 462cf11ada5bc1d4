/*
 * Serves as a shared base for screens, on top of ThreadActivity. It runs network tasks, some
 * behind a progress dialog that cancels the task, and it collects pictures from the camera or
 * album for a post or for the avatar, cropping the avatar to a square before upload. A post is
 * sent in two stages: a topic request whose reply carries a TopicID and a VerifyCodeList, then one
 * media upload per code, counted in upLoadNumber until the dialog closes and the screen finishes.
 * State shared between these steps lives in fields; pd and aticale are static, so every instance
 * sees the last value. setPop must run before the popup is shown, and list must be assigned before
 * picture counting or submission runs.
 */
package com.fenvinor.app.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.UploadPictureAdapter;
import com.fenvinor.app.application.MyApplication;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Aticale;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsAction;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.HttpTask;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.header.UpLoadHeadAction;
import com.fenvinor.app.presistence.header.UpLoadHeadModule;
import com.fenvinor.app.presistence.media.UpLoadMediaAction;
import com.fenvinor.app.presistence.media.UpLoadMediaModule;
import com.fenvinor.app.presistence.topic.SubmitTopicAction;
import com.fenvinor.app.presistence.topic.SubmitTopicModule;
import com.fenvinor.app.ui.activity.album.AlbumListActivity;
import com.fenvinor.app.ui.activity.article.ArticleDetailActivity;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowthIndicatorsActivity;
import com.fenvinor.app.ui.activity.growthjoy.SendNewPostActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.video.FFmpegRecorderActivity;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;
import com.fenvinor.app.ui.activity.web.WebViewActivity;
import com.fenvinor.app.ui.wiget.BaiDuPushDialog;
import com.fenvinor.app.ui.wiget.ProgressDialog;
import com.fenvinor.app.utils.ImageCompressUtils;
import com.fenvinor.app.utils.PopWindowUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.UMeng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends ThreadActivity {

    // base default data
    public static final String ROOT_PATH = Environment
            .getExternalStorageDirectory().getPath();

    /**
     * Request codes for onActivityResult. NONE equals Activity.RESULT_CANCELED (0), so a cancelled
     * camera, album or crop step is dropped there before any branch.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTORESOULT = 2;// 结果
    public static final int PHOTOH_HEAD_RAPH = 5;// 拍照
    public static final int PHOTOZOOM = 6;// 缩放
    public static final int PHOTO_HEAD_RESOULT = 7;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Name of the cropped avatar file inside the head directory. Both avatar routes point the crop
     * output here, and the crop result uploads this exact path.
     */
    public String ImageName = "cutHead.jpg";
    /**
     * Set only by getTakePhoto. onActivityResult handles PHOTORESOULT only while this is non-null.
     */
    public Uri uploadUri = null; // 拍照图片路径
    /**
     * Paths of picked pictures. Index checks treat the last element as the add-picture cell, so
     * size() - 1 is the picked count. It is read without a null check in startSubmitTopicThread's
     * photo case, in the media upload callback and in the grid click handler.
     */
    public List<Object> list;
    /**
     * Local copy of the post being submitted. initAtical replaces it, each media upload appends to
     * its media list, and being static it is shared by all instances.
     */
    public static Aticale aticale;
    public PopupWindow uploadPopWindow;
    public UploadPictureAdapter uploadPictureAdapter;

    /**
     * Static category id sent with the topic and with every media upload; set by setUpLoadData.
     * The text-only success path checks it against "3" before storing the topic id.
     */
    public static String CatigreID = "-1";
    public static String VideoFirstCampPath = "";//首次录制视频截图的地址
    /**
     * Read together with the flag below when the last media upload completes: if either is set,
     * REFRESH_TOPIC is stored, otherwise SHOW_HOME_DIALOG.
     */
    public static boolean isVideoUploadFromMonthSchool = false;//判断是不是成长乐园成长数据视频上传
    public static boolean isVideoUploadFromGrowthJoy = false;//判断是不是宝宝圈视频上传
    /**
     * Which source the user picked: -1 none yet, PHOTOHRAPH (1) camera, PHOTORESOULT (2) album, 3
     * video. startSubmitTopicThread maps 1 and 2 to topic type "2", 3 to "3", and anything else to
     * "1".
     */
    public int popChoose = -1;

    /**
     * Completed or skipped media uploads; compression failures also add one. It is compared with
     * list.size() - 1 to detect the last upload, and nothing in this class sets it back to 0.
     */
    public int upLoadNumber = 0;// 标示上传了多少图片
    /**
     * Chooses the avatar route (head camera or album, then crop) over the post-media route in the
     * popup handler.
     */
    public boolean isHead = false;//标识是否为头像上传

    public Context mContext;

    /**
     * Sent to the album screen as the selection limit; getNativePhoto recomputes it from list.
     */
    public int max_choose_photo = 9;
    /**
     * Holds only the most recent dialog made by startThread, because each call overwrites it.
     * pdDismiss and the avatar callback close whichever one is stored.
     */
    public static ProgressDialog pd;

    /**
     * Source image and crop output of the avatar flow. They are kept in fields because they are
     * set in one step and read in a later onActivityResult call.
     */
    Uri uri = null;
    Uri cutUri = null;

    /**
     * Timestamp name of the last camera shot for a post, so onActivityResult can rebuild the file
     * path.
     */
    String cachePhotoName;

    /**
     * Overwritten by startSubmitTopicThread from popChoose and by setUpLoadData. It also selects
     * the media type in startUpLoadMediaThread.
     */
    public String TopickType = "1";//上传的数据类型：1:文本，2:图片，3:视频
    public String description = "";
    public String detail = "";
    public String title = "";
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Lets the push-message dialog show at most once per instance, since the same starting intent
     * is re-read on every resume.
     */
    public boolean BaiduTag = true;
    /**
     * Blocks a second web page launch from a banner click until the next onResume sets it back to
     * true.
     */
    public boolean clicktag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

    }
    String tongzhi = "";//百度推送的消息

    @Override
    protected void onResume() {
        super.onResume();
        UMeng.OnResumeMethod(this);

        // Reads the intent that started the activity. The push branch needs "from" to equal
        // "FromBaiDuPush" and reads elements 0 and 1 of the "tongzhi" array, so a shorter array
        // would throw.
        tongzhi = getIntent().getStringExtra("from");
        if (tongzhi != null) {
            if (tongzhi.equals("FromBaiDuPush")) {
                if (BaiduTag) {
                    String tongzhiarr[] = getIntent().getStringArrayExtra("tongzhi");
                    if (tongzhiarr != null) {
                        BaiDuPushDialog.creatAlertDialog(this, tongzhiarr[0], tongzhiarr[1]);
                        BaiduTag = false;
                    }
                    tongzhi = "";
                }
            }
        }
        // Re-arms the banner web click after returning to this screen.
        clicktag = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.OnPauseMethod(this);
    }

    @Override
    public void onBackClick(View v) {
    }

    @Override
    public void startThread(final AbsAction actions, final AbsModule module,
                            final HttpTask task) {
        // A new dialog is built on every call and stored in the static pd. Touching outside does
        // not cancel it, and cancelling it another way calls task.cancel(true).
        pd = ProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getString(R.string.loading));
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                task.cancel(true);
            }
        });
        pd.show();
        // The task receives its action and module, then is registered through addCurrentTask,
        // before execute starts it.
        task.setActitons(actions);
        task.setModule(module);
        this.addCurrentTask(task);
        task.execute();
    }

    @Override
    public void startThread(final AbsAction actions, final AbsModule module,
                            final HttpTask task, String ProGress) {
        pd = ProgressDialog.createDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(ProGress);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                task.cancel(true);
            }
        });
        pd.show();
        task.setActitons(actions);
        task.setModule(module);
        this.addCurrentTask(task);
        task.execute();
    }

    @Override
    public void upDateHead(String avtar) {
    }

    /**
     * Runs a task without its own dialog. Media uploads use it so the single topic dialog stays up
     * until the last file finishes.
     */
    public void startNoDialogThread(final AbsAction actions, final AbsModule module,
                                    final HttpTask task) {
        task.setActitons(actions);
        task.setModule(module);
        this.addCurrentTask(task);
        task.execute();
    }

    /***
     * 判断请求成功
     *
     * @param module
     * @return
     */
    public boolean isSuccess(final AbsModule module) {
        // Compares the status as a string with "200". A module whose status is null makes this
        // throw.
        return module.status.equals("200");
    }


    /**
     * Does nothing when no dialog was ever created or the stored one is already hidden.
     */
    public static void pdDismiss() {

        if (pd != null) {
            if (pd.isShowing())
                pd.dismiss();
        }
    }

    /****************************************
     * MyApplication 中已经已经继承了Application 之后所有activity里面都可以调用此方法获取缓存map没必要再extends
     ****************************************/
    public HashMap<String, Object> getCacheMap() {
        // Application-wide map held by MyApplication. This class stores the REFRESH_TOPIC and
        // SHOW_HOME_DIALOG flags in it.
        return MyApplication.getInstance().cacheMap;
    }

    /************************************
     * 隐藏输入法
     *
     * @param event
     * @return
     ************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no view consumed. On ACTION_DOWN it hides the keyboard of the
        // focused view, then passes the event on.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    /**************************************
     * 相册选择图片
     **************************************/

    public void getNativePhoto() {
        // Example: a list of 4 entries (3 pictures plus the add cell) gives 9 - (4 - 1) = 6. With
        // no list, the previous value, initially 9, is kept.
        if (list != null) {
            max_choose_photo = 9 - (list.size() - 1);
        }
        // Started without a request code, so onActivityResult plays no part in album picks for
        // posts.
        Intent intent = new Intent(BaseActivity.this, AlbumListActivity.class);
        intent.putExtra("maxAllowSelectNumber", max_choose_photo);
        startActivity(intent);

    }

    /**************************************
     * 相册选择图片
     **************************************/

    public void getHeadNativePhoto() {
        // Creates the head directory first, because the crop step later writes ImageName into it.
        // The pick result returns under PHOTOZOOM.
        File sdCardDir = new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH);
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_PICK, null);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(openAlbumIntent, PHOTOZOOM);
    }

    /**************************************
     * 拍照得到图片
     *
     * @param ImageName1
     **************************************/

    public void getTakePhoto(String ImageName1) {


        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Makes sure the media directory exists, since the camera is told to write the full image
        // straight into it through EXTRA_OUTPUT.
        File sdCardDir = new File(ROOT_PATH + IConstants.UPLOAD_MEDIA_PATH);
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();

        }

        File imgFile = new File(ROOT_PATH + IConstants.UPLOAD_MEDIA_PATH
                + ImageName1);
        // A non-null uploadUri is what lets onActivityResult handle the PHOTORESOULT result.
        uploadUri = Uri.fromFile(imgFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                uploadUri);

        startActivityForResult(openCameraIntent,
                PHOTORESOULT);
    }

    /**************************************
     * 拍照得到图片
     **************************************/

    public void getTakeHeadPhoto() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File sdCardDir = new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH);
        if (!sdCardDir.exists()) {
            sdCardDir.mkdirs();
        }
        // Crop output target, prepared now so the PHOTOH_HEAD_RAPH result can hand both uris to
        // startPhotoZoom.
        File cutFile = new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH + ImageName);

        cutUri = Uri.fromFile(cutFile);

        // The camera writes the raw avatar shot to HEAD_NAME, kept apart from the cropped file
        // ImageName in the same directory.
        File imgFile = new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH
                + IConstants.HEAD_NAME);
        uri = Uri.fromFile(imgFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);

        startActivityForResult(openCameraIntent,
                PHOTOH_HEAD_RAPH);
    }

    /**************************************
     * 缩放图像
     **************************************/

    public void startPhotoZoom(Uri uri, Uri cutUri) {
        // Asks the crop action for a 1:1 box with 640 by 640 output. return-data false keeps the
        // bitmap out of the result intent, and the JPEG is written to cutUri. The result returns
        // as PHOTO_HEAD_RESOULT, which triggers the upload.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640); // 输出图片大小
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", cutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_HEAD_RESOULT);
    }


    public void delTakePhotos() {
        File file = new File(ROOT_PATH + IConstants.UPLOAD_MEDIA_PATH);
        if (file.exists()) {
            if (file.isDirectory()) {

            }
        }
    }

    /***************************************
     * 弹出上传选择框
     *
     * @param server
     ***************************************/
    public void showUpLoadPopWindow(View server) {
        // uploadPopWindow is built by setPop, so setPop must have run before this.
        uploadPopWindow.showAtLocation(server,
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Passing false hides the video option. All four options and the background ll_pop share
     * upLoadListener, so a tap outside the options also closes the window.
     */
    public void setPop(boolean bool) {
        View view = getLayoutInflater().inflate(R.layout.pop_upload,
                null);
        LinearLayout ll_pop = (LinearLayout) view
                .findViewById(R.id.ll_pop);
        TextView tv_take_picture = (TextView) view
                .findViewById(R.id.tv_take_picture);
        TextView tv_take_video = (TextView) view
                .findViewById(R.id.tv_take_video);
        if (!bool) {
            tv_take_video.setVisibility(View.GONE);
        }

        TextView tv_choose_from_photo_album = (TextView) view
                .findViewById(R.id.tv_choose_from_photo_album);
        TextView tv_cancel = (TextView) view
                .findViewById(R.id.tv_cancel);
        tv_take_picture.setOnClickListener(upLoadListener);
        tv_choose_from_photo_album
                .setOnClickListener(upLoadListener);
        tv_take_video.setOnClickListener(upLoadListener);
        tv_cancel.setOnClickListener(upLoadListener);
        ll_pop.setOnClickListener(upLoadListener);
        // The popup fills the screen; PopWindowUtils then receives both the view and the window.
        uploadPopWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        PopWindowUtils.setUpLoadPopWindow(this, view,
                uploadPopWindow);
    }

    /**
     * Returns null when the uri cannot be opened (the FileNotFoundException is printed) or when
     * BitmapFactory cannot decode the stream.
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(
                    getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 选择上传的一些点击事件
     */
    View.OnClickListener upLoadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The window is dismissed before the switch, so every branch runs with it already
            // closed.
            uploadPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_pop:
                    uploadPopWindow.dismiss();
                    break;
                case R.id.tv_take_video:
                    // Each action branch checks login first; when logged out it calls toLogin and
                    // does nothing else.
                    if (!isLogin()) {
                        toLogin();
                        break;
                    }
                    // Value 3 marks a video post for startSubmitTopicThread.
                    popChoose = 3;
                    Intent intent = new Intent(BaseActivity.this, FFmpegRecorderActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_take_picture:
                    if (!isLogin()) {
                        toLogin();
                        break;
                    }
                    // The nine-picture limit covers both camera and album. Example: a list of 10
                    // entries means 9 picked, so the toast is shown.
                    if (isSuperNinePhoto()) {
                        toast(getString(R.string.toast_upload_photos));
                        break;
                    }
                    popChoose = PHOTOHRAPH;
                    if (isHead) {
                        getTakeHeadPhoto();
                    } else {
                        // The timestamp name is kept in cachePhotoName so the PHOTORESOULT result
                        // can find the file.
                        cachePhotoName = createFileName();
                        getTakePhoto(cachePhotoName);
                    }
                    break;
                case R.id.tv_choose_from_photo_album:
                    if (!isLogin()) {
                        toLogin();
                        break;
                    }
                    if (isSuperNinePhoto()) {
                        toast(getString(R.string.toast_upload_photos));
                        break;
                    }
                    if (isHead) {
                        getHeadNativePhoto();
                    } else {
                        // canIntent is set true before picking; the last completed media upload
                        // sets it back to false.
                        MainTabActivity.canIntent = true;
                        popChoose = PHOTORESOULT;
                        getNativePhoto();
                    }
                    break;
                case R.id.tv_cancel:
                    uploadPopWindow.dismiss();
                    break;

            }
        }
    };

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {

        // Cancelled results return here, before any branch and before super.onActivityResult.
        if (resultCode == NONE)
            return;
        /** 拍照得到图片 */

        if (requestCode == PHOTORESOULT && uploadUri != null) {

            // The path is rebuilt from cachePhotoName and is handled only if the camera actually
            // wrote the file.
            String path = ROOT_PATH + IConstants.UPLOAD_MEDIA_PATH
                    + cachePhotoName;
            File file = new File(path);
            if (file.exists()) {
                // With no adapter bound, the photo opens a new post screen; otherwise it goes in
                // at index 0, which keeps the add cell last.
                if (uploadPictureAdapter == null) {
                    Intent in = new Intent(BaseActivity.this, SendNewPostActivity.class);
                    in.putExtra("photo_file_path", path);
                    startActivity(in);
                } else {
                    list.add(0, path);
                    uploadPictureAdapter.notifyDataSetChanged();
                }

            }
        }
        /***
         * 得到头像图片
         */
        if (requestCode == PHOTOH_HEAD_RAPH) {
            // The camera avatar shot goes to cropping, from uri to cutUri as prepared by
            // getTakeHeadPhoto.
            startPhotoZoom(uri, cutUri);
        }
        if (requestCode == PHOTOZOOM) {
            // Album avatar: the picked content uri becomes the crop source, and the output path is
            // rebuilt as in the camera route.
            uri = intent.getData();
            File cutFile = new File(IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH + ImageName);

            cutUri = Uri.fromFile(cutFile);

            startPhotoZoom(uri, cutUri);

        }
        if (requestCode == PHOTO_HEAD_RESOULT && cutUri != null) {
            // The crop wrote to ImageName, so that file is what gets uploaded.
            String headPath = IConstants.SDPATH + IConstants.UPLOAD_HEAD_PATH + ImageName;
            startUpLoadHeadThread(headPath);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    //上传步骤
    //1：提交文本
    //2：提交文本成功，拿到TopicId,再提交图片文件


    //步骤1开始...........................................................................
    public void startSubmitTopicThread() {
        // Without stored user info, only a re-login toast is shown and nothing is sent.
        UserInfo info = SharePrefenceUtil.getUserInfo(this);

        if (info != null) {
            initAtical(info);

            // Example: an album pick with a list of 4 entries sends type "2" and count "3"; video
            // sends "3" and "1"; a text post sends "1" and "0".
            switch (popChoose) {
                case BaseActivity.PHOTOHRAPH:
                case BaseActivity.PHOTORESOULT:
                    TopickType = "2";
                    aticale.setTopicType(TopickType);
                    int size = list.size();
                    upLoadTopick(info, String.valueOf(size - 1));
                    break;
                case 3:
                    TopickType = "3";
                    aticale.setTopicType(TopickType);
                    upLoadTopick(info, String.valueOf(1));
                    break;
                default:
                    TopickType = "1";
                    aticale.setTopicType(TopickType);
                    upLoadTopick(info, String.valueOf(0));
                    break;
            }


        } else {
            toast(getResources().getString(R.string.re_login));
        }
    }

    /**
     * Builds a fresh local post: counters are "0", author fields come from info, the text comes
     * from title, detail and description, the creation time is the current time and media count is
     * set to "9". Topic id and media are added later.
     */
    private void initAtical(UserInfo info) {

        //初始化atical类
        aticale = new Aticale();
        aticale.setNative(true);
        aticale.setFavourCount("0");
        aticale.setHasFavour("0");
        aticale.setViewCount("0");
        aticale.setTopicTitle(title);
        aticale.setUserNickName(info.getNickName());
        aticale.setUserAvatar(info.getAvatar());
        aticale.setUserID(info.getUserID());
        aticale.setTopicDetail(detail);
        aticale.setTopicDescription(description);
        aticale.setUserNickName(info.getNickName());
        aticale.setRecordCreateTime(IConstants.getCurrentTime());
        aticale.setLatestReplyTime("");

        aticale.setReplyCount("0");
        aticale.setMediacount("9");
    }

    //上传文本
    public void upLoadTopick(UserInfo info, String size) {
        // The request carries the user id, login token, category, type, the three text fields and
        // the file count.
        SubmitTopicAction submitTopicAction = new SubmitTopicAction(info.getUserID(), info.getLoginToken(), CatigreID, TopickType, title, description, detail, size);
        SubmitTopicModule submitTopicModule = new SubmitTopicModule();
        Presistence PhotoPresistence = new Presistence(this,
                new ReturnResult() {

                    @Override
                    public void onResult(AbsModule module) {
                        // Text-only branch: shows the server message, closes the dialog and
                        // finishes. For category "3" it also stores the returned TopicID and sets
                        // REFRESH_TOPIC first.
                        if (TopickType == "1") {
                            toast(module.message);
                            pdDismiss();
                            if (CatigreID == "3") {
                                aticale.setTopicID(((SubmitTopicModule) module).TopicID);
                                getCacheMap().put(IConstants.REFRESH_TOPIC, true);
                            }
                            finish();
                        } else {
                            //提交成功，现在提交图片，并添加发图动态
                            SubmitTopicModule submitTopicModule = (SubmitTopicModule) module;
                            // The i-th code is paired with the i-th list entry. Because the count
                            // sent was list.size() - 1, a reply with that many codes never reaches
                            // the trailing add cell.
                            for (int i = 0; i < submitTopicModule.VerifyCodeList.size(); i++) {

                                //上传文件
                                startUpLoadMediaThread(submitTopicModule.TopicID, submitTopicModule.VerifyCodeList.get(i), list.get(i).toString(), i);
                            }

                        }
                    }

                });
        startThread(submitTopicAction, submitTopicModule,
                PhotoPresistence, getString(R.string.uploading));
    }
    //步骤1结束...........................................................................

    //步骤2开始...........................................................................
    public void setUpLoadData(GridView gridView, UploadPictureAdapter uploadPictureAdapter, String TopickType, String CatigreID) {
        this.uploadPictureAdapter = uploadPictureAdapter;
        this.TopickType = TopickType;
        BaseActivity.CatigreID = CatigreID;
        gridView.setAdapter(this.uploadPictureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses list.size() - 1 as the add cell's position, which assumes list matches the
                // adapter's items.
                if (position == list.size() - 1)// 添加新图片
                {
                    showUpLoadPopWindow(gridView);
                }
            }
        });
    }

    //上传文件
    private void startUpLoadMediaThread(String TopicID, String verificaCode, String path, int i) {
        String destPath = "";
        try {
            destPath = ImageCompressUtils.CompressImageFile(path);
        } catch (NullPointerException e) {
            toast(getString(R.string.file_is_null));
            // Counted as done, so the uploads that follow still close the dialog and the screen.
            upLoadNumber++;
            return;
        } catch (Exception e) {
            // Any other compression failure is logged and also counted as finished, so the dialog
            // can still close.
            Log.e("hz", "File  can not compress");
            upLoadNumber++;
            return;
        }
        //设置aticale中的媒体类型
        Media media = new Media();
        media.setMediaUri(destPath);
        // Image topics mark the media "1" and video topics "2"; any other type leaves the media
        // type unset.
        if (TopickType.equals("2")) {
            media.setMediaType("1");
        } else if (TopickType.equals("3")) {
            media.setMediaType("2");
        }
        // Written on every file with the same TopicID; each media entry is appended to the shared
        // aticale.
        aticale.setTopicID(TopicID);
        aticale.getMediaList().add(media);

        UpLoadMediaAction upLoadMediaAction = new UpLoadMediaAction(CatigreID, TopicID, verificaCode, new File(destPath));
        UpLoadMediaModule upLoadMediaModule = new UpLoadMediaModule();
        Presistence presistence = new Presistence(this, new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
                // Runs per upload without checking the status. Example: 3 pictures plus the add
                // cell finish on the third completion, which closes the dialog, finishes, stores
                // one cache flag and resets canIntent.
                upLoadNumber++;
                if (upLoadNumber == list.size() - 1) {
                    pdDismiss();
                    finish();
                    if (isVideoUploadFromMonthSchool || isVideoUploadFromGrowthJoy) {
                        toast(module.message);

                        getCacheMap().put(IConstants.REFRESH_TOPIC, true);
                    } else {
                        getCacheMap().put(IConstants.SHOW_HOME_DIALOG, true);

                    }
                    MainTabActivity.canIntent = false;
                }
            }

        }, "other");
        startNoDialogThread(upLoadMediaAction, upLoadMediaModule, presistence);

    }
    //步骤2结束...........................................................................


    /**************** 上传头像 *****************************************************/
    public void startUpLoadHeadThread(String path) {

        // Uploads the cropped file under the dialog. The callback closes pd directly, shows the
        // message and passes the returned Avatar to upDateHead, which is empty here so subclasses
        // can show it.
        UserInfo userInfo = getUserInfo();
        UpLoadHeadAction upLoadHeadAction = new UpLoadHeadAction(userInfo.getUserID(), userInfo.getLoginToken(), new File(path));
        UpLoadHeadModule upLoadHeadModule = new UpLoadHeadModule();
        Presistence presistence = new Presistence(this, new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
                pd.dismiss();
                String Avatar = ((UpLoadHeadModule) module).Avatar;
                toast(module.message);
                upDateHead(Avatar);
            }
        }, "head");
        startThread(upLoadHeadAction, upLoadHeadModule, presistence, getString(R.string.uploading));
    }


    private boolean isSuperNinePhoto() {
        // A null list never counts as full. Example: size 10 gives 10 - 1 = 9, which is at least
        // 9, so the result is true.
        if ((list != null && (list.size() - 1 >= 9))) {
            return true;
        }
        return false;
    }


    public String createFileName() {
        Date dt = new Date(System.currentTimeMillis());
        // Seventeen digits down to the millisecond plus ".jpg", so two calls in the same
        // millisecond give the same name.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String fileName = fmt.format(dt);
        return fileName + ".jpg";
    }

    public void setHeadFormImageLoader(String uri) {
        // Prefixes imageurl and replaces every ".jpg" with "_Cut_200_200.jpg"; for example
        // "a/b.jpg" becomes imageurl + "a/b_Cut_200_200.jpg". A path without ".jpg" is only
        // prefixed.
        String sureUri = (IConstants.imageurl + uri).replace(".jpg", "_Cut_200_200.jpg");
        imageLoader.loadImage(sureUri, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {


            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failed load hands null to setHeadBitmap, while a completed load with a null
                // bitmap calls nothing.
                setHeadBitmap(null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    setHeadBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


    public void setFoucseClick(final ImageView img1, final FocuseImage focuseImage) {


        // Listeners by link type: 0 and 4 attach empty ones, -1 opens a web page, 1 plays a video,
        // 2 and 3 open a topic under different titles, and 5 opens growth indicators. Any other
        // value leaves the view's listener as it was.
        int linkType = 0;


        final String arcitletitle = focuseImage.getArticleTitle();//文章标题
        linkType = focuseImage.getLinkTargetType();
        if (linkType == 0) {
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (linkType == -1) {
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //-1://web,得到网页的URL地址及标题
                    if (clicktag) {
                        // The page url is read from the article content field, and the "type"
                        // extra is true.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("url", focuseImage.getArticleContent());
                        intent.putExtra("title", arcitletitle);
                        intent.putExtra("type", true);
                        startActivity(intent);
                        clicktag = false;
                    }
                }
            });
        } else if (linkType == 1) {
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1：视频vid
                    Intent intent = new Intent(mContext, YouKuVideoPlayerActivity.class);
                    intent.putExtra("vid", focuseImage.getVideo());
                    intent.putExtra("cover", focuseImage.getCover());
                    intent.putExtra("title", focuseImage.getArticleTitle());
                    intent.putExtra("description", focuseImage.getArticleDescription());
                    startActivity(intent);
                }
            });
        } else if (linkType == 2) {
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //2：打卡,应该属于topic，跳到该帖
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    // Types 2 and 3 both open the detail screen with the link target id as
                    // topicid; only the title string differs.
                    intent.putExtra("topicid", focuseImage.getLinkTargetID());
                    intent.putExtra("title", getString(R.string.daka));
                    startActivity(intent);
                }
            });
        } else if (linkType == 3) {
            //3：撰写的一条亲子时刻
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra("topicid", focuseImage.getLinkTargetID());
                    intent.putExtra("title", getString(R.string.baby_detail));
                    startActivity(intent);
                }
            });
        } else if (linkType == 4) {
            //4：商品的URL
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (linkType == 5) {
            //5：跳转到各期龄关键段指标
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the indicators screen without any extras.
                    Intent intent = new Intent(mContext, BabyGrowthIndicatorsActivity.class);
                    startActivity(intent);
                }
            });
        }

    }


}

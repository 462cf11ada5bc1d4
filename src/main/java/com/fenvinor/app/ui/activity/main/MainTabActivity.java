/*
 * Hosts the app's main screen: a home tab and a mine tab held in two containers, plus a centre add
 * button that opens a popup with two post types. Both fragments are attached once; setFragment
 * switches tabs by toggling container visibility and recolouring the tab icons, with currentTag
 * recording the visible tab. A popup choice sets CatigreID before the upload flow starts. Later,
 * showUpLoadSuccessDialog reads CatigreID to pick where its OK button leads. Media uploads are
 * requested through the "uploadmedia" intent extra, which is handled in both onCreate and
 * onNewIntent. A version check is sent once, at creation.
 */
package com.fenvinor.app.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.OnAlertDialogListener;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UpdateInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.checkupdate.UpdateAction;
import com.fenvinor.app.presistence.checkupdate.UpdateModule;
import com.fenvinor.app.presistence.media.UpLoadMediaAction;
import com.fenvinor.app.presistence.media.UpLoadMediaModule;
import com.fenvinor.app.ui.activity.growthjoy.GrowthJoyActivity;
import com.fenvinor.app.ui.activity.growthjoy.SendNewPostActivity;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolActivity;
import com.fenvinor.app.ui.fragment.HomeFragment;
import com.fenvinor.app.ui.fragment.MineFragment;
import com.fenvinor.app.ui.wiget.UpLoadMediaSuccessDialog;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.UMeng;
import com.fenvinor.app.utils.UpdateManager;

import java.io.File;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    ImageView homeImg, addImg, mineImg;
    TextView homeTv, mineTv;
    FrameLayout fl_home, fl_mine, fl_add, fl_bottom;
    PopupWindow pop;
    LayoutInflater inflater;
    DisplayMetrics metrics;
    /**
     * True while the add popup is shown; only addBtnRotateAnim flips it, so the button's rotation
     * and the popup stay in step.
     */
    boolean isShowPop = false;
    /**
     * Static flag read by notifyAdapter; it must be true before returning to this screen opens
     * SendNewPostActivity for the cached photos.
     */
    public static boolean canIntent = false;

    /**
     * currentTag is always assigned one of these two fields, and the tab click handlers compare by
     * reference with ==, so any new assignment must reuse these fields.
     */
    String homeTag = "home", mineTag = "mine";
    String currentTag = homeTag;
    RelativeLayout rl_home_container, rl_mine_container;

    HomeFragment homeFragment;
    MineFragment mineFragment;

    /**
     * Shared by every upload started here. It ignores the module it receives and always shows the
     * success dialog.
     */
    ReturnResult mediaResult = new ReturnResult() {

        @Override
        public void onResult(AbsModule module) {
            showUpLoadSuccessDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        rl_home_container = (RelativeLayout) findViewById(R.id.container_home);
        rl_mine_container = (RelativeLayout) findViewById(R.id.container_my);
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();

        // initTab must run before setPopWindow and any click, since it assigns the views and
        // inflater that later steps use.
        initTab();

        // Each fragment gets its own container and is never replaced afterwards; switching tabs
        // only hides one container, so neither fragment is rebuilt.
        getFragmentManager().beginTransaction().replace(R.id.container_home, homeFragment).commit();
        getFragmentManager().beginTransaction().replace(R.id.container_my, mineFragment).commit();

        setPopWindow();
        metrics = new DisplayMetrics();
        WindowManager manager = this.getWindowManager();
        manager.getDefaultDisplay().getMetrics(metrics);
        // Runs after the fragments are created, because handling the upload calls
        // homeFragment.showProgress.
        handleUpLoadMedia();
        startCheckVersionThread();
    }

    @Override
    protected void onResume() {
        notifyAdapter();
        // The key is checked before the Boolean cast to avoid unboxing null. The flag is then
        // removed, so the dialog appears once for each time the flag is set.
        if (getCacheMap().containsKey(IConstants.SHOW_HOME_DIALOG)
                && (Boolean) getCacheMap().get(IConstants.SHOW_HOME_DIALOG)) {
            showUpLoadSuccessDialog();
            getCacheMap().remove(IConstants.SHOW_HOME_DIALOG);
        }
        // Reloads the mine tab's data when the user returns to this screen while that tab is
        // showing.
        if (currentTag == mineTag && mineFragment != null) {
            mineFragment.refreshData();
        }
        super.onResume();
        UMeng.OnResumeMethod(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.OnPauseMethod(this);
    }

    /**
     * Left empty, so the back arrow does nothing on this root screen; back-key handling is in
     * onBackPressed.
     */
    @Override
    public void onBackClick(View view) {
    }

    private void initTab() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);

        fl_add = (FrameLayout) findViewById(R.id.fl_add);
        addImg = (ImageView) findViewById(R.id.img_add);
        fl_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addBtnRotateAnim();
            }
        });

        homeImg = (ImageView) findViewById(R.id.img_home);
        mineImg = (ImageView) findViewById(R.id.img_mine);
        homeTv = (TextView) findViewById(R.id.tv_home);
        mineTv = (TextView) findViewById(R.id.tv_mine);
        fl_home = (FrameLayout) findViewById(R.id.fl_home);
        fl_mine = (FrameLayout) findViewById(R.id.fl_mine);

        fl_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the redraw and refresh when the home tab is already current.
                if (currentTag != homeTag) {
                    currentTag = homeTag;
                    setFragment(currentTag);
                }
            }
        });
        fl_mine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentTag != mineTag) {
                    currentTag = mineTag;
                    setFragment(mineTag);
                }
            }
        });
    }

    /**
     * Toggles the popup. If it is open, the button rotates from 45 back to 0 degrees and the popup
     * closes. If it is closed, the button rotates from 0 to 45 degrees and the popup opens.
     * Closing by an outside touch reaches here through the dismiss listener, with isShowPop still
     * true, so the button turns back as well.
     */
    private void addBtnRotateAnim() {
        RotateAnimation mAnim;
        if (isShowPop) {
            mAnim = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pop.dismiss();
            isShowPop = false;
        } else {
            mAnim = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pop.setAnimationStyle(R.style.mypopwindow_anim_style);
            // Anchored to the bottom of the window and raised by the add icon's height, so the
            // popup sits above the button row.
            pop.showAtLocation(addImg, Gravity.BOTTOM, 0, addImg.getHeight());
            isShowPop = true;
        }
        mAnim.setInterpolator(new BounceInterpolator());
        mAnim.setRepeatCount(0);
        mAnim.setFillAfter(true);// 设置动画停留在结束位置
        // A 200 ms bounce, with the final angle kept by setFillAfter.
        mAnim.setDuration(200);
        addImg.startAnimation(mAnim);
    }

    /**
     * Only the two known tags change the display; any other tag just overwrites currentTag. Each
     * branch refreshes the fragment it shows.
     */
    private void setFragment(String tag) {

        currentTag = tag;
        if (tag.equals(homeTag)) {
            rl_home_container.setVisibility(View.VISIBLE);
            rl_mine_container.setVisibility(View.GONE);

            homeTv.setTextColor(getResources().getColor(R.color.orange));
            mineTv.setTextColor(getResources().getColor(R.color.gray));

            homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_select));
            mineImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_unselect));
            homeFragment.refreshDayLayout();
        }
        if (tag.equals(mineTag)) {
            rl_home_container.setVisibility(View.GONE);
            rl_mine_container.setVisibility(View.VISIBLE);

            homeTv.setTextColor(getResources().getColor(R.color.gray));
            mineTv.setTextColor(getResources().getColor(R.color.orange));

            homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_unselect));
            mineImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_mine_select));
            mineFragment.refreshData();
        }
    }

    /**
     * Builds the popup once; addBtnRotateAnim only shows and dismisses this same instance.
     */
    private void setPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.pop_home, null);
        ImageView imgShowBaby = (ImageView) view.findViewById(R.id.im_show_baby);
        imgShowBaby.setOnClickListener(this);
        ImageView imgShowExperience = (ImageView) view.findViewById(R.id.im_show_experience);
        imgShowExperience.setOnClickListener(this);

        pop = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置获得焦点
        pop.setFocusable(true);

        // A background drawable is set together with setOutsideTouchable; older platform versions
        // need it for a touch outside the PopupWindow to close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                addBtnRotateAnim();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.im_show_baby:
            // CatigreID must be set before the upload starts: "2" here and "1" for the experience
            // choice. The success dialog later uses it to choose GrowthJoyActivity or
            // MonthSchoolActivity.
            CatigreID = "2";
            // The popup is open when this item is tapped, so this call closes it and rotates the
            // button back.
            addBtnRotateAnim();
            // Clears images chosen for an earlier post so the new post starts empty.
            getCacheMap().remove("PhotoSelected_SelectedImages");
            setPop(false);
            showUpLoadPopWindow(fl_bottom);
            UMeng.CustomEvent(MainTabActivity.this, IConstants.SHOWBABY_SHORTCUT);
            break;
        case R.id.im_show_experience:
            addBtnRotateAnim();
            CatigreID = "1";
            getCacheMap().remove("PhotoSelected_SelectedImages");
            setPop(true);
            showUpLoadPopWindow(fl_bottom);
            UMeng.CustomEvent(MainTabActivity.this, IConstants.SHOWMOTHER_SHORTCUT);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back from the mine tab returns to home; only from home does it ask whether to exit.
        if (currentTag.equals(mineTag)) {
            currentTag = homeTag;
            setFragment(homeTag);
        } else {
            exitDialog();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleUpLoadMedia reads the new extras; without this,
        // getIntent would still return the first intent.
        setIntent(intent);
        // Switches to home because the upload progress is shown by homeFragment.
        setFragment(homeTag);
        handleUpLoadMedia();
    }

    private void handleUpLoadMedia() {
        if (getIntent().getBooleanExtra("uploadmedia", false)) {
            homeFragment.showProgress();
            // The video path comes from the cache map, not the intent; the version_code extra is
            // passed on as verifyCode.
            String videoPath = (String) getCacheMap().get("video_file_path");
            String verifyCode = getIntent().getStringExtra("version_code");
            String topickID = getIntent().getStringExtra("topicid");
            // Mode 1 selects the no-dialog thread, leaving homeFragment's progress as the only
            // indicator.
            startUpLoadMediaThread(topickID, verifyCode, videoPath, 1);
            // Handled once: a screen built again from this intent does not send the media again.
            getIntent().removeExtra("uploadmedia");
        }
    }

    /**
     * Mode 0 runs the upload through startThread; any other mode runs it through
     * startNoDialogThread. Either way the result goes to mediaResult.
     */
    public void startUpLoadMediaThread(String TopicID, String verifyCode, String path, int mode) {
        UpLoadMediaAction upLoadMediaAction = new UpLoadMediaAction(CatigreID, TopicID, verifyCode, new File(path));
        UpLoadMediaModule upLoadMediaModule = new UpLoadMediaModule();
        Presistence presistence = new Presistence(this, mediaResult, "other");

        if (mode == 0) {
            startThread(upLoadMediaAction, upLoadMediaModule, presistence);
        } else {
            startNoDialogThread(upLoadMediaAction, upLoadMediaModule, presistence);
        }
    }

    /**
     * OK routes by CatigreID: "1" opens MonthSchoolActivity with SWITCH_TO_DAKA set, "2" or "3"
     * opens GrowthJoyActivity, and any other value does nothing. The home progress started in
     * handleUpLoadMedia is dismissed here.
     */
    private void showUpLoadSuccessDialog() {
        UpLoadMediaSuccessDialog.creatAlertDialog(mContext, getString(R.string.send_success),
                getString(R.string.is_to_look));
        UpLoadMediaSuccessDialog.setOnAlertDialogOklistener(new OnAlertDialogListener() {

            @Override
            public void handleOkClick() {
                if (CatigreID == "1") {
                    Intent intent = new Intent(mContext, MonthSchoolActivity.class);
                    intent.putExtra(IConstants.SWITCH_TO_DAKA, true);
                    startActivity(intent);
                } else if (CatigreID == "2") {
                    Intent intent = new Intent(mContext, GrowthJoyActivity.class);
                    startActivity(intent);
                } else if (CatigreID == "3") {
                    Intent intent = new Intent(mContext, GrowthJoyActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void handleDismissClick() {
            }
        });
        homeFragment.dismissProgress();
    }

    /**
     * Acts only when popChoose is PHOTORESOULT, images are cached under
     * "PhotoSelected_SelectedImages" and canIntent is true; then it opens SendNewPostActivity
     * using the local files.
     */
    public void notifyAdapter() {
        switch (popChoose) {
        case PHOTORESOULT:
            if (getCacheMap().get("PhotoSelected_SelectedImages") != null && canIntent) {
                Intent intent = new Intent(MainTabActivity.this, SendNewPostActivity.class);
                intent.putExtra("native_file_path", true);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Confirming reports the exit through UMeng.OnKillProcess and then finishes this activity;
     * cancelling just closes the dialog.
     */
    private void exitDialog() {
        final SweetAlertDialog mDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        mDialog.setTitleText("是否退出应用？");
        mDialog.setCancelText(getString(R.string.dialog_cancel));
        mDialog.setConfirmText(getString(R.string.dialog_confirm));
        mDialog.showCancelButton(true);
        mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                mDialog.dismiss();
            }
        });
        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                mDialog.dismiss();
                UMeng.OnKillProcess(MainTabActivity.this);
                MainTabActivity.this.finish();
            }
        }).show();
    }

    /**
     * Sends the installed version name to the server. If getVersionName throws, for example when
     * the package info cannot be found, the check is skipped and only a log line is written.
     */
    private void startCheckVersionThread() {
        try {
            UpdateAction updateaction = new UpdateAction(getVersionName());
            UpdateModule updatemodule = new UpdateModule();
            Presistence presistence = new Presistence(this, new ReturnResult() {

                @Override
                public void onResult(AbsModule module) {
                    pdDismiss();
                    UpdateInfo myupdateinfo = ((UpdateModule) module).updateinfo;
                    // Only the exact string "False" suppresses the prompt. "True", and also
                    // "false" in lower case, both lead to UpdateManager offering the download.
                    if (!myupdateinfo.getClientUpdate().equals("False")) {
                        String appurl = myupdateinfo.getClientDownloadUrl();
                        String updatemessage = myupdateinfo.ClientUpdateMemo;
                        UpdateManager mUpdateManager = new UpdateManager(mContext, appurl, updatemessage);
                        mUpdateManager.checkUpdateInfo();
                    }
                }
            });
            startNoDialogThread(updateaction, updatemodule, presistence);
        } catch (Exception e) {
            Log.i("hz", "packegName not find");
        }
    }

    /**
     * Throws NameNotFoundException if the package lookup fails; startCheckVersionThread catches
     * it.
     */
    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

}

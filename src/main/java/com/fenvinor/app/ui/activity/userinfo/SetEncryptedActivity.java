/*
 * Sets or updates the user's two security questions and answers. onCreate picks a mode from the
 * stored hasSecurityQuestion flag. In update mode it also loads the user's existing questions into
 * both fields. Tapping a question field fetches the full question list and shows a picker;
 * isThreadRun allows only one fetch at a time across both fields. Confirm validates the form and
 * submits both question IDs with their answers. On success the user info is marked as having
 * questions and saved, then a success dialog closes the screen. Every close passes resultCode back
 * to the caller through the overridden finish().
 */
package com.fenvinor.app.ui.activity.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.forgetpsw.EncryptedListAction;
import com.fenvinor.app.presistence.forgetpsw.EncryptedListModule;
import com.fenvinor.app.presistence.forgetpsw.EncryptedUserListAction;
import com.fenvinor.app.presistence.forgetpsw.UpdateEncryptedAction;
import com.fenvinor.app.presistence.register.ResponseModule;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.LogUtils;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置密保问题的页面
 */
public class SetEncryptedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Spinner in the title bar, shown while a question list is loading.
     */
    private ProgressBar pBarTitle;
    private TextView tvTip;
    private TextView tvProblem1;//密保问题1
    private TextView tvProblem2;//密保问题2
    private EditText etAnswer1;//密保答案1
    private EditText etAnswer2;//密保答案2
    /**
     * Built in onCreate from two content strings around the set- or update-specific tip, and shown
     * only after a successful submit.
     */
    private String dialogTip = "";
    private UserInfo userInfo;
    /**
     * 0 when the user had no questions on entry, 1 when they already had some or once a submit
     * succeeds. finish() hands it to setResult.
     */
    private int resultCode = 0;
    /**
     * The IDs sent on submit. They come from the user's existing list or from the picker, and stay
     * null until one of those sets them.
     */
    private String encrypted1Id;
    private String encrypted2Id;
    /**
     * True from a question-field tap until the list reply arrives, so a second tap on either field
     * starts no extra request.
     */
    private boolean isThreadRun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_encrypted);

        // Runs before the mode branch below, which uses pBarTitle and tvTip.
        initView();

        userInfo = SharePrefenceUtil.getUserInfo(this);
        String tipStr;
        // Only the exact string "0" selects set mode. Any other value, null included, is treated
        // as already having questions.
        if ("0".equals(userInfo.getHasSecurityQuestion())) {
            resultCode = 0;
            pBarTitle.setVisibility(View.GONE);
            tvTip.setText(getString(R.string.encrypted_tip_1));
            tipStr = getString(R.string.encrypted_dialog_tip_set);
        } else {
            resultCode = 1;
            pBarTitle.setVisibility(View.VISIBLE);
            tvTip.setText(getString(R.string.encrypted_tip_2));
            tipStr = getString(R.string.encrypted_dialog_tip_update);
            //初始化第一个和第二个密保问题为用户已有的密保问题，可手动修改
            startGetEncryptedListThread();
        }

        String dialogTip1 = getString(R.string.encrypted_dialog_content_1);
        String dialogTip2 = getString(R.string.encrypted_dialog_content_2);
        // Example: content 1 + "set" tip + content 2 in set mode, with the update tip in its place
        // otherwise.
        dialogTip = dialogTip1 + tipStr + dialogTip2;
    }

    private void initView() {

        pBarTitle = (ProgressBar) findViewById(R.id.title_progressBar);
        tvTip = (TextView) findViewById(R.id.id_tv_tip);
        tvProblem1 = (TextView) findViewById(R.id.id_res_encrypted_problem_1_tv);
        // Both question fields and the confirm button send clicks to this activity's onClick,
        // which tells them apart by view ID.
        tvProblem1.setOnClickListener(this);
        tvProblem2 = (TextView) findViewById(R.id.id_res_encrypted_problem_2_tv);
        tvProblem2.setOnClickListener(this);
        etAnswer1 = (EditText) findViewById(R.id.id_res_encrypted_answer_1_et);
        etAnswer2 = (EditText) findViewById(R.id.id_res_encrypted_answer_2_et);
        Button btnConfirm = (Button) findViewById(R.id.id_btn_confirm);
        btnConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_confirm://点击“确定”按钮
                checkAndSubmit();
                break;
            case R.id.id_res_encrypted_problem_1_tv:
                // The flag is set right after the request starts and cleared in the list callback.
                if (!isThreadRun) {
                    pBarTitle.setVisibility(View.VISIBLE);
                    startEncryptedListThread(tvProblem1);
                    isThreadRun = true;
                }
                break;
            case R.id.id_res_encrypted_problem_2_tv:
                if (!isThreadRun) {
                    pBarTitle.setVisibility(View.VISIBLE);
                    startEncryptedListThread(tvProblem2);
                    isThreadRun = true;
                }
                break;
        }
    }

    @Override
    public void finish() {
        // The Intent carries no extras; the caller only gets the code.
        Intent mIntent = new Intent();
        setResult(resultCode, mIntent);
        // Every close path (back click and the success dialog's confirm) goes through here, so the
        // caller always sees the current resultCode.
        super.finish();
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * 校验是否合法并提交
     */
    private void checkAndSubmit() {
        // Checks run in order: both questions chosen, the two question texts different, both
        // answers non-blank after trimming. Identical texts in both fields, for example, give the
        // "no like" toast.
        if (TextUtils.isEmpty(tvProblem1.getText().toString().trim())
                || TextUtils.isEmpty(tvProblem2.getText().toString().trim())) {//密保问题未都未选择
            ToastUtil.showToast(this, getString(R.string.toast_select_encrypted));
        } else if (tvProblem1.getText().toString().trim().equals(tvProblem2.getText().toString().trim())) {//两个密保问题相同
            ToastUtil.showToast(this, getString(R.string.toast_select_encrypted_no_like));
        } else if (TextUtils.isEmpty(etAnswer1.getText().toString().trim())
                || TextUtils.isEmpty(etAnswer2.getText().toString().trim())) {//密保答案为空
            ToastUtil.showToast(this, getString(R.string.toast_answer_no_null));
        } else {
            startSubmitThread();
        }
    }


    /**
     * 调用后台接口获取用户已设置的密保问题ID和问题
     */
    private void startGetEncryptedListThread() {
        // Looks up the user's questions by mobile phone without a progress dialog. Only the first
        // two entries are used. With fewer than two, or a non-"200" status, the fields and IDs
        // stay as they were and only the spinner is hidden.
        EncryptedUserListAction mEncryptedListAction = new EncryptedUserListAction(userInfo.getMobilePhone());
        EncryptedListModule mEncryptedListModule = new EncryptedListModule();
        Presistence mPresistence = new Presistence(this, new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
                pBarTitle.setVisibility(View.GONE);
                if ("200".equals(module.status)) {
                    EncryptedListModule listModule = (EncryptedListModule) module;
                    ArrayList<HashMap<String, String>> list = listModule.list;
                    if (list != null && list.size() >= 2) {
                        // Each entry is a map whose "SQID" key holds the question ID and
                        // "Question" key holds its text.
                        encrypted1Id = list.get(0).get("SQID");
                        tvProblem1.setText(list.get(0).get("Question"));

                        encrypted2Id = list.get(1).get("SQID");
                        tvProblem2.setText(list.get(1).get("Question"));
                    }
                }
            }
        });
        startNoDialogThread(mEncryptedListAction, mEncryptedListModule, mPresistence);
    }


    /**
     * 调用后台接口获取密保问题ID和问题
     *
     * @param textView 在问题一或者问题二处设定
     */
    private void startEncryptedListThread(final TextView textView) {

        EncryptedListAction mEncryptedListAction = new EncryptedListAction();
        EncryptedListModule mEncryptedListModule = new EncryptedListModule();
        Presistence mPresistence = new Presistence(this, new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
                pBarTitle.setVisibility(View.GONE);
                // Any answer, a failure or an empty list too, lets either question field ask again.
                isThreadRun = false;
                if ("200".equals(module.status)) {
                    EncryptedListModule listModule = (EncryptedListModule) module;
                    ArrayList<HashMap<String, String>> list = listModule.list;
                    if (list != null && list.size() > 0) {
                        // Parallel arrays: index i in both refers to the same list entry, so the
                        // picker's position maps straight to its ID. A list of three gives three
                        // rows, and tapping row 1 puts entry 1's text and SQID on the tapped
                        // field. An empty list shows no dialog.
                        String[] encrypteds = new String[list.size()];
                        final String[] encryptedIds = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            LogUtils.i("Question" + i + ": " + list.get(i).get("Question"));
                            encrypteds[i] = list.get(i).get("Question");
                            encryptedIds[i] = list.get(i).get("SQID");
                        }
                        alertDialog(encryptedIds, encrypteds, textView);
                    }
                } else if (module.status != null) {
                    // A failed request has no status; Presistence shows its message.
                    ToastUtil.showToast(SetEncryptedActivity.this, module.message);
                }
            }
        }, true);
        startNoDialogThread(mEncryptedListAction, mEncryptedListModule, mPresistence);
    }

    /**
     * 上传问题和答案线程
     */
    private void startSubmitThread() {
        // With no stored user info nothing is sent and no dialog appears.
        if (userInfo != null) {
            // Answers are trimmed, and question IDs come from the fields' last selection or the
            // loaded user list.
            UpdateEncryptedAction mUpdateEncryptedAction = new UpdateEncryptedAction(userInfo.getUserID(), userInfo.getLoginToken(), encrypted1Id, etAnswer1.getText().toString().trim(), encrypted2Id, etAnswer2.getText().toString().trim());
            ResponseModule mResponseModule = new ResponseModule();
            Presistence mPresistence = new Presistence(this, new ReturnResult() {
                @Override
                public void onResult(AbsModule module) {
                    // On failure the form stays open with resultCode unchanged, so the user can
                    // correct it and submit again.
                    if (!"200".equals(module.status)) {
                        pdDismiss();
                        ToastUtil.showToast(SetEncryptedActivity.this, module.message);
                        return;
                    }
                    // Set before the success dialog, so finishing from it reports 1 to the caller.
                    resultCode = 1;
                    //重新保存用户信息到本地
                    saveUserInfoLocal();
                    pdDismiss();
                    tipDialog(dialogTip);
                }
            });
            startThread(mUpdateEncryptedAction, mResponseModule, mPresistence);
        }

    }


    /**
     * 密保问题Dialog
     *
     * @param encrypteds
     */
    private void alertDialog(final String[] encryptedIds, final String[] encrypteds, final TextView textView) {
        // Shows the question texts as a list. A tap writes the text to the given field and stores
        // the matching ID in the slot for that field's view ID.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.dialog_title_select_encrypted));
        dialogBuilder.setItems(encrypteds, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(encrypteds[which]);
                if (textView.getId() == R.id.id_res_encrypted_problem_1_tv) {
                    encrypted1Id = encryptedIds[which];
                } else if (textView.getId() == R.id.id_res_encrypted_problem_2_tv) {
                    encrypted2Id = encryptedIds[which];
                }
                isThreadRun = false;
            }
        });
        // Back and outside touches cannot close the picker, so the user has to pick a question.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create();
        dialogBuilder.show();
    }

    /**
     * 自定义提示框
     */
    private void tipDialog(String msg) {
        // Success dialog whose confirm button closes both the dialog and the activity, passing
        // resultCode through finish().
        final SweetAlertDialog mDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        mDialog.setTitleText(getString(R.string.encrypted_dialog_title));
        mDialog.setContentText(msg);
        mDialog.setConfirmText(getString(R.string.dialog_confirm));
        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                mDialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * 保存用户信息到本地
     */
    private void saveUserInfoLocal() {
        // Each setter here stores back the value just read, so setHasSecurityQuestion("1") is the
        // only change. The whole object is then persisted, and the next visit opens in update
        // mode.
        userInfo.setUserID(userInfo.getUserID());
        userInfo.setLoginToken(userInfo.getLoginToken());
        userInfo.setTrueName(userInfo.getTrueName());
        userInfo.setNickName(userInfo.getNickName());
        userInfo.setGender(userInfo.getGender());
        userInfo.setMotherAge(userInfo.getMotherAge());
        userInfo.setMotherBirthYear(userInfo.getMotherBirthYear());
        userInfo.setMotherBirthMonth(userInfo.getMotherBirthMonth());
        userInfo.setMotherBirthDay(userInfo.getMotherBirthDay());
        userInfo.setMobilePhone(userInfo.getMobilePhone());
        userInfo.setBabyBirthDate(userInfo.getBabyBirthDate());
        userInfo.setBabyBirthed(userInfo.getBabyBirthed());
        userInfo.setBabyGender(userInfo.getBabyGender());
        userInfo.setBabyName(userInfo.getBabyName());
        userInfo.setBirthWay(userInfo.getBirthWay());
        userInfo.setDueDate(userInfo.getDueDate());
        userInfo.setIsPremature(userInfo.getIsPremature());
        userInfo.setAvatar(userInfo.getAvatar());
        userInfo.setHasSecurityQuestion("1");//标记已设置密保问题
        SharePrefenceUtil.saveUserInfo(this, userInfo);
    }
}

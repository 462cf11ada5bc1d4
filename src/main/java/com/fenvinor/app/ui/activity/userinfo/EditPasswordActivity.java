/*
 * Lets the signed-in user change their password. onCreate loads the stored user info. The confirm
 * button checks the three fields in a fixed order and shows a toast for the first failure. When
 * all checks pass, startNewPswThread sends the user ID, the login token and MD5 digests of the
 * current and new passwords through the base class's startThread. The reply callback shows the
 * server's message and closes the screen.
 */
package com.fenvinor.app.ui.activity.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.login.EditPasswordAction;
import com.fenvinor.app.presistence.register.ResponseModule;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;

public class EditPasswordActivity extends BaseActivity {
    private EditText etPsw;//当前密码
    private EditText etNewPsw;//新密码
    private EditText etConfirm;//输入确认密码
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);

        // May be null. startNewPswThread then does nothing, so tapping confirm has no effect.
        userInfo = SharePrefenceUtil.getUserInfo(this);
        initView();
    }

    private void initView() {
        etPsw = (EditText) findViewById(R.id.id_edit_psw_activity_psw_et);
        etNewPsw = (EditText) findViewById(R.id.id_register_activity_psw_et);
        etConfirm = (EditText) findViewById(R.id.id_edit_psw_activity_confirm_psw_et);
        Button btnConfirm = (Button) findViewById(R.id.id_edit_psw_activity_confirm_btn);

        /**
         * 点击“确定“按钮的监听事件
         */
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before every check, so "  abc12  " counts as 5 characters and fails the
                // length test.
                String newPswStr = etNewPsw.getText().toString().trim();
                // Checks run in order: empty current password, empty new password, new password
                // under 6 characters, confirmation mismatch. Only the first failure is shown; for
                // example, "abc12" gives the length toast and "abc123" passes.
                if (TextUtils.isEmpty(etPsw.getText().toString().trim())) {
                    ToastUtil.showToast(EditPasswordActivity.this, getString(R.string.toast_input_current_psw));
                } else if (TextUtils.isEmpty(newPswStr)) {
                    ToastUtil.showToast(EditPasswordActivity.this, getString(R.string.toast_input_new_psw));
                } else if (newPswStr.length() < 6) {
                    ToastUtil.showToast(EditPasswordActivity.this, getString(R.string.toast_psw_length_error));
                } else if (!etConfirm.getText().toString().trim().equals(newPswStr)) {
                    ToastUtil.showToast(EditPasswordActivity.this, getString(R.string.toast_psw_no_like));
                } else {
                    startNewPswThread();
                }
            }
        });
    }


    /**
     * 修改密码线程
     */
    private void startNewPswThread() {
        if (userInfo != null) {
            // The field values are read again and trimmed at send time, and the action receives
            // only their MD5 digests, never the typed text.
            EditPasswordAction mEditPasswordAction = new EditPasswordAction(userInfo.getUserID(), userInfo.getLoginToken(), MD5.md5(etPsw.getText().toString().trim()), MD5.md5(etNewPsw.getText().toString().trim()));
            ResponseModule mResponseModule = new ResponseModule();
            Presistence mPresistence = new Presistence(this, new ReturnResult() {
                @Override
                public void onResult(AbsModule module) {
                    // Runs for success and failure alike: any server message is shown and the
                    // screen closes either way, so a rejected change does not keep the user on the
                    // form.
                    ToastUtil.showToast(EditPasswordActivity.this, module.message);
                    pdDismiss();
                    EditPasswordActivity.this.finish();
                }
            });
            startThread(mEditPasswordAction, mResponseModule, mPresistence);
        }

    }


    @Override
    public void onBackClick(View view) {
        finish();
    }
}

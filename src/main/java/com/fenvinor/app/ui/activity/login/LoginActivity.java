/*
 * Runs the sign-in screen. It fills the account field from saved user info, checks the typed phone
 * number and password, and sends the MD5 hash of the password through startThread. On status
 * "200", the ReturnResult callback stores the user data, login flag, hashed password and birth
 * flag, then closes the screen. The LOGINFROM extra is read once in onCreate. Both the skip path
 * and the success callback check it to decide whether closing must also open MainTabActivity.
 */
package com.fenvinor.app.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.login.LoginAction;
import com.fenvinor.app.presistence.login.LoginModule;
import com.fenvinor.app.ui.activity.forgetpsw.ForgetPswActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import com.fenvinor.app.ui.activity.register.RegisterActivity;
import com.fenvinor.app.utils.MD5;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText etAccount;
    private EditText etPassword;
    /**
     * Replaced with a fresh module on each login attempt, then with the module the callback
     * receives when the server answers "200".
     */
    private LoginModule loginModule;

    private ImageView imgBack;

    /**
     * Holds the LOGINFROM extra; "STARTAPP" means leaving this screen must open MainTabActivity.
     * It is set to "" after that launch.
     */
    String loginfrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must run before the prefill below, because etAccount is only assigned inside initView.
        initView();

        loginfrom = getIntent().getStringExtra("LOGINFROM");

        UserInfo loginInfo = SharePrefenceUtil.getUserInfo(this);
        if (loginInfo != null) {
            etAccount.setText(loginInfo.getMobilePhone());
        }
        // With FIRST_LOGIN set, the back arrow is hidden; the skip link stays as a way out.
        if(getIntent().getBooleanExtra(IConstants.FIRST_LOGIN, false)){
            imgBack.setVisibility(View.GONE);
        }
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.back);
        etAccount = (EditText) findViewById(R.id.id_login_activity_account_et);
        etPassword = (EditText) findViewById(R.id.id_login_activity_psw_et);
        TextView tvForgetPsw = (TextView) findViewById(R.id.id_login_activity_forget_psw_tv);
        tvForgetPsw.setOnClickListener(this);
        TextView tvSkip = (TextView)findViewById(R.id.action_skip_tv);
        tvSkip.setOnClickListener(this);
        Button btnLogin = (Button) findViewById(R.id.id_login_activity_login_btn);
        btnLogin.setOnClickListener(this);
        Button btnRegister = (Button) findViewById(R.id.id_login_activity_register_btn);
        btnRegister.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.action_skip_tv :
                // Skipping stores "-1" as the login flag, while a successful login stores "0".
                SharePrefenceUtil.setIsLogined(LoginActivity.this,	"-1");
                // The null check comes first because the activity may be started without a
                // LOGINFROM extra.
                if (loginfrom!=null && loginfrom.equals("STARTAPP")) {
                    mIntent.setClass(this, MainTabActivity.class);
                    startActivity(mIntent);
                    loginfrom = "";
                }
                finish();
                break;
            case R.id.id_login_activity_forget_psw_tv:
                mIntent.setClass(this, ForgetPswActivity.class);
                startActivity(mIntent);
                break;
            case R.id.id_login_activity_login_btn:
                String accountStr = etAccount.getText().toString().trim();
                String passwordStr = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(accountStr)) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_phone_number));
                    return;
                }
                // The length must be exactly 11 characters after trimming: a 10-digit entry is
                // rejected here and the request is never sent.
                if (accountStr.length()!=11) {
                    ToastUtil.showToast(this, getString(R.string.toast_phone_number_format_error));
                    return;
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_password));
                    return;
                }
                startLoginThread(accountStr, passwordStr);
                break;
            case R.id.id_login_activity_register_btn:
                mIntent.setClass(this, RegisterActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * passwordStr is final so the callback can hash it again when storing the password.
     */
    private void startLoginThread(String accountStr, final String passwordStr) {
        LoginAction loginAction = new LoginAction(this, accountStr, MD5.md5(passwordStr));
        loginModule = new LoginModule();
        Presistence presistence = new Presistence(this, new ReturnResult() {

            @Override
            public void onResult(AbsModule module) {
                // The server message is shown for every status, including failures, before the
                // status is checked.
                ToastUtil.showToast(LoginActivity.this, module.message);
                pd.dismiss();
                // Any status other than the string "200" leaves the screen open so the user can
                // try again.
                if ("200".equals(module.status)) {
                    loginModule = (LoginModule) module;
                    SharePrefenceUtil.saveUserInfo(LoginActivity.this, loginModule.info);

                    SharePrefenceUtil.setIsLogined(LoginActivity.this,"0");
                    SharePrefenceUtil.setPassword(LoginActivity.this, MD5.md5(passwordStr));
                    SharePrefenceUtil.setIsBorn(LoginActivity.this,loginModule.info.getBabyBirthed());

                    setHeadFormImageLoader(loginModule.info.getAvatar());
                    if (loginfrom!=null && loginfrom.equals("STARTAPP")) {
                        startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                        loginfrom = "";
                    }
                    finish();
                }

            }
        });
        // The empty module created above is handed in as the target that the response is read
        // into.
        startThread(loginAction, loginModule, presistence);
    }

}

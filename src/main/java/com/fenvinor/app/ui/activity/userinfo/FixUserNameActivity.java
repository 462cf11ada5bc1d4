/*
 * Edits the user's nickname. The field is prefilled from the NICK_NAME intent extra. Tapping the
 * title's right-hand text checks the input and sends the user ID, login token and new name through
 * startThread. On a "200" status the callback updates the user info, saves it to preferences, puts
 * the name in the base class's cache map under NICK_NAME, and closes the screen.
 */
package com.fenvinor.app.ui.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.login.FixTureNameAction;
import com.fenvinor.app.presistence.login.FixTureNameModule;
import com.fenvinor.app.utils.SharePrefenceUtil;

/**修改昵称
 */
public class FixUserNameActivity extends BaseActivity {

    /*
    *用户昵称key
    */
    public static String NICK_NAME = "nick_name";

    /*
    *昵称输入框
    */
    EditText nickNameEdt;

    /*
    *确定文字按钮
    */
    TextView nextTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_user_name);

        nickNameEdt = (EditText) findViewById(R.id.edt_user_name);
        // The caller passes the current nickname under the NICK_NAME key.
        String nickName = getIntent().getStringExtra(NICK_NAME);
        nickNameEdt.setText(nickName);

        nextTv = (TextView) findViewById(R.id.tv_title_right);
        nextTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  fixNickName();
              }
          });

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * 修改昵称
     */
    private void fixNickName() {
        // The text is not trimmed, so "  " passes both this check and the two-character check. "a"
        // gets the too-short tip and "ab" is submitted.
        if(nickNameEdt.getText().toString().equals("")){
            toast(getString(R.string.tip_nick_name));
        }else if(nickNameEdt.getText().length()<2){
            toast(getString(R.string.tip_nick_name_less_two));
        }else{
            // Declared final so the reply callback can update this same object after the request
            // returns.
            final UserInfo info = getUserInfo();
            FixTureNameAction action = new FixTureNameAction(info.getUserID(), info.getLoginToken(), nickNameEdt.getText().toString());
            FixTureNameModule module = new FixTureNameModule();
            Presistence presistence = new Presistence(this, new ReturnResult() {
                @Override
                public void onResult(AbsModule module) {
                    // The progress dialog is dismissed for every reply. Any status other than
                    // "200" leaves the screen open with the typed text.
                    pdDismiss();
                    if (module.status.equals("200")) {
                        // The field is read again when the reply arrives, so the name saved here
                        // is whatever the field holds at that moment.
                        info.setNickName(nickNameEdt.getText().toString());
                        SharePrefenceUtil.saveUserInfo(FixUserNameActivity.this,info);
                        getCacheMap().put(NICK_NAME,nickNameEdt.getText().toString());
                        finish();
                    }
                }
            });
            startThread(action, module, presistence);
        }

    }
}

/*
 * Shows the start screen, fades its layout from 0.3 to full opacity over 2000 ms, then opens
 * MainTabActivity and finishes itself. The whole hand-off is driven by the animation's end
 * callback, and the back key is swallowed until then. On first use, as read from the "appFirstUse"
 * config entry, it clears files with Utils.cleanAllFile and calls DspTongJi.requestFirstUse before
 * navigating. After navigating, it adds the Title, SubTitle and ArticleID columns to
 * CollectHistory in main.db when ArticleID is missing.
 */
package com.welsanex.app.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.app.config.AppConfig;
import com.app.utils.DBHelper;
import com.app.utils.DspTongJi;
import com.app.utils.Utils;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UmengHelper;
import com.core.lib.utils.main.UtilityBase;
import com.fenvinor.app.R;

/**
 * 启动页面
 * @ClassName: AppStartActivity
 */
public class AppStartActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already false while the base class's onCreate
		// runs.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		UmengHelper.openActivityDurationTrack();
		UtilityBase.DEBUG=false;
		View view = View.inflate(this, R.layout.app_start_activity, null);
        setContentView(view);
        LogUtilBase.LogD(null, "AppStartActivity=====>>onCreate");
        startAnim(view);
        
        ImageView imageView = (ImageView) findViewById(R.id.logoImageView);
        imageView.setVisibility(View.GONE);
        
        //检查当前功能数据库
		DBHelper.checkDatabase(AppStartActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Left empty so the back key does nothing; the screen can only be left through init once the
	 * fade finishes.
	 */
	@Override
	public void onBackPressed() {
	}
	
    private void startAnim(View view){
        AlphaAnimation aa_logo = new AlphaAnimation(0.3f, 1.0f);
        aa_logo.setDuration(2000);
         
        view.startAnimation(aa_logo);
        aa_logo.setAnimationListener(new Animation.AnimationListener() {
             
            @Override
            public void onAnimationStart(Animation animation) {
            }
             
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
             
            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade is the only trigger for navigation and the database column
                // check.
                init();
            }
        });
    }
    
	private void init() {
		// Defaults to true, so a missing entry is treated as first use.
		boolean appFirstUse = AppConfig.getConfigBoolean(this, "appFirstUse", true);
		final Intent intent = new Intent();
		if (appFirstUse) {
			Utils.cleanAllFile(this);
			new DspTongJi().requestFirstUse(this);
		}
		intent.setClass(AppStartActivity.this, MainTabActivity.class);
		startActivityAnim(intent, 0, 0);
		// Finishing removes the start screen from the back stack, so back from the main tabs
		// cannot return to it.
		finishAnim(0, 0);
		
		checkIfDb();
	}
	
	private void checkIfDb() {
		DBHelper dbh = DBHelper.getInstance("main.db");
		if (dbh != null) {
			// ArticleID alone marks whether all three columns exist; when it is present, none of
			// the ALTER statements run.
			boolean isHave = dbh.isColumeExists("CollectHistory", "ArticleID");
			LogUtilBase.LogD(null, "CollectHistory ===========>" + isHave);
			if (!isHave) {
				String sql = "alter table CollectHistory add column Title TEXT";
				String sql1 = "alter table CollectHistory add column SubTitle TEXT";
				String sql2 = "alter table CollectHistory add column ArticleID TEXT";
				
				dbh.executeNonQuery(sql);
				dbh.executeNonQuery(sql1);
				dbh.executeNonQuery(sql2);
			}
		}
	}
}

/*
 * Screen for a user's advice list. onCreate calls an empty init. getAdviceListByUser pairs a
 * GetAdviceListByUserAction, built from a user id, login token and sequence, with a new module and
 * a Presistence callback, and hands all three to startThread.
 */
package com.fenvinor.app.ui.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.settings.GetAdviceListByUserAction;
import com.fenvinor.app.presistence.settings.GetAdviceListByUserModule;

public class GetAdviceListByUserActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		
	}
	
	/**
	 * Each call builds its own action, module and Presistence, so separate calls share none of
	 * these objects.
	 */
	private void getAdviceListByUser(String userid,String logintoken,String sequence){
		GetAdviceListByUserAction getadviceaction = new GetAdviceListByUserAction(userid, logintoken, sequence);
		GetAdviceListByUserModule getadvicemodule = new GetAdviceListByUserModule();
		Presistence presistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				
			}
		});
		startThread(getadviceaction, getadvicemodule, presistence);
	}
	
	@Override
	public void onBackClick(View v) {
		finish();
	}

}

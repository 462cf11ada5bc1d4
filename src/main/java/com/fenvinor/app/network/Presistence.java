/*
 * The usual HttpTask subclass. Its constructors set the context, the callback and a
 * JsonHttpRequest, and can either mark a pull-to-refresh call or, for uploads, choose the file
 * part name and raise both timeouts to 600000 ms. onPostExecute routes outcomes on the UI thread.
 * Transport or parse errors show a toast and dismiss the progress dialog, and reach the callback
 * only for pull-to-refresh. Replies with status "200" or "2" go to the callback, and all other
 * statuses go to handleErrorMessage.
 */
package com.fenvinor.app.network;

import android.content.Intent;

import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.base.ThreadActivity;
import com.fenvinor.app.ui.activity.login.LoginActivity;

import java.util.HashMap;

public class Presistence extends HttpTask
{
	ReturnResult returnResult;

	boolean isPullToRefresh;

	public Presistence(ThreadActivity context, ReturnResult returnResult)
	{
		this.context = context;
		this.returnResult = returnResult;
		requestInstent = new JsonHttpRequest();
	}

	public Presistence(ThreadActivity context, ReturnResult returnResult, boolean isPullToRefresh)
	{
		this.context = context;
		this.returnResult = returnResult;
		requestInstent = new JsonHttpRequest();
		this.isPullToRefresh = isPullToRefresh;
	}

	public Presistence(ThreadActivity context, ReturnResult result, String type)
	{ // 上传时设置超时时间
		this.context = context;
		this.returnResult = result;
		upLoadClassify = type;
		connectTimeout = 600000; // 10分钟
		soTimeOut = 600000;
		requestInstent = new JsonHttpRequest();
	}

	protected void onPostExecute(HashMap<String, AbsModule> map)
	{
		if (map.containsKey("1"))
		{                  
			ErrorModule returnModule = (ErrorModule)map.get("1");
			if (isPullToRefresh)
			{
				// Only pull-to-refresh callers receive the ErrorModule, so their onResult must
				// cope with that type and its unset status.
				returnResult.onResult(returnModule);
			}
			context.toast(returnModule.errorMessage);
			BaseActivity.pdDismiss();
		}
		else
		{
			AbsModule returnModule = map.get("0");
			if (returnModule.status.equals("200"))
			{
				returnResult.onResult(returnModule);
			}
			else if (returnModule.status.equals("2"))
			{
				returnResult.onResult(returnModule);
			}
			else
			{
				handleErrorMessage(returnModule);
			}

		}

	}

	public void handleErrorMessage(AbsModule module)
	{
		// Statuses 105, 106 and 108 show the message and open LoginActivity, 801 shows nothing,
		// and any other status shows the message; the progress dialog is dismissed in every case.
		if (module.status.equals("105") || module.status.equals("108") || module.status.equals("106"))
		{
			context.toast(module.message);
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else if (module.status.equals("801")) {
			
		}else{
			context.toast(module.message);
		}
		BaseActivity.pdDismiss();
	}

}

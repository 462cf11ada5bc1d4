/*
 * An HttpTask that asks its request to use the cache, with mCacheEffective set to
 * Integer.MAX_VALUE. On the UI thread it shows failures through toastErrorMessage or passes the
 * parsed module to returnResult.
 */
package com.fenvinor.app.network;

import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.base.ThreadActivity;

import java.util.HashMap;

public class CachePresistence extends HttpTask
{

    ReturnResult returnResult;

    public CachePresistence(ThreadActivity context, ReturnResult returnResult)
    {
        this.context = context;
        requestInstent = new JsonHttpRequest();
        mUseCache = true;
        this.returnResult = returnResult;
        mCacheEffective = Integer.MAX_VALUE;
    }

    /**
     * Unlike Presistence, this does not check status, so replies other than "200" still reach
     * onResult.
     */
    protected void onPostExecute(HashMap<String, AbsModule> map) {
        if (map.containsKey("1")) {
            context.toastErrorMessage(map);
        } else {
            AbsModule returnModule = map.get("0");
            returnResult.onResult(returnModule);
        } 
    }
}

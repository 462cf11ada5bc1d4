/*
 * Callback that hands one AbsModule result back to its caller.
 */
package com.fenvinor.app.base;

import com.fenvinor.app.network.AbsModule;

public interface ReturnResult
{
	public void onResult(AbsModule mModule);
}

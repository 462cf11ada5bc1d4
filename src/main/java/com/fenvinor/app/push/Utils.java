package com.fenvinor.app.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Push helpers: reads values from the application's manifest meta-data.
 */
public class Utils
{
	/**
	 * The meta-data value under the key, or null when it is absent.
	 */
	public static String getMetaValue(Context context, String metaKey)
	{
		if (context == null || metaKey == null)
		{
			return null;
		}
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai.metaData != null)
			{
				Object value = ai.metaData.get(metaKey);
				return value == null ? null : value.toString();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}

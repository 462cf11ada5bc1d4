package com.fenvinor.app.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with login, register and feedback: IMEI, model and OS version.
 */
public class GetPhoneMeg
{
	/**
	 * The device id, or "" when there is no telephony or no permission to read it.
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context)
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
			{
				String imei = tm.getDeviceId();
				if (imei != null)
				{
					return imei;
				}
			}
		}
		catch (Exception e)
		{
			// SecurityException without READ_PHONE_STATE, or no telephony
		}
		return "";
	}

	public static String getPhoneModel()
	{
		return Build.MODEL;
	}

	public static String getOSversion()
	{
		return Build.VERSION.RELEASE;
	}
}

/*
 * Creates a proximity screen-off wake lock when the device has a proximity sensor and the power
 * manager reports support for that level. The flag value and the support check are both reached
 * through reflection, using getSupportedWakeLockFlags before API 17 and isWakeLockLevelSupported
 * from API 17 on. On success the lock is stored in App.wakeLock; on any failure the exception is
 * logged and App.wakeLock is left as it was.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import helpers.ReflectionHelper;

final class ProximityWakeLockSetup implements Runnable
{
	final Context context;

	ProximityWakeLockSetup(Context context)
	{
		this.context = context;
	}

	@Override
	public void run()
	{
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		SensorManager sensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Sensor proximitySnsr = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		try
		{
			if(proximitySnsr!=null&&powerManager!=null)
			{
				// The constant is read by reflection; if the field is missing, the exception is
				// caught and logged below.
				Field field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
				int flag = (Integer)field.get(null);
				boolean hasFlag = false;
				if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					Method getSupportedWakeLockFlags = powerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
					// Bitmask test: the level counts as supported when the returned flags share a
					// bit with it.
					hasFlag = ((Integer)ReflectionHelper.invoke(getSupportedWakeLockFlags, powerManager, new Object[0])&flag)!=0;
				}
				else
				{
					Method isWakeLockLevelSupported = powerManager.getClass().getDeclaredMethod("isWakeLockLevelSupported", int.class);
					hasFlag = (Boolean)ReflectionHelper.invoke(isWakeLockLevelSupported, powerManager, new Object[]{Integer.valueOf(flag)});
				}
				if(hasFlag)
				{
					App.wakeLock = powerManager.newWakeLock(flag, "BetterYouMail");
					// Not reference counted, so a single release undoes any number of acquires.
					App.wakeLock.setReferenceCounted(false);
				}
			}
		}
		catch(Exception ex)
		{
			AppLogger.logException("BetterYouMail", ex);
		}
	}
}

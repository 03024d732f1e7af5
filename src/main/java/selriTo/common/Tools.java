package selriTo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

public class Tools {
	private static SharedPreferences sSharedPreferences;

	public static void putAndCommitKey(Context context, String key, int value) {
		if (context == null) return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putInt(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, float value) {
		if (context == null) return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putFloat(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, long value) {
		if (context == null) return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putLong(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, String value) {
		if (context == null) return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putString(key, value).commit();
	}

	public static void putAndCommitKey(Context context, String key, boolean value) {
		if (context == null) return;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		sSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static int getByKey(Context context, String key, int value) {
		if (context == null) return value;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getInt(key, value);
	}

	public static float getByKey(Context context, String key, float value) {
		if (context == null) return value;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getFloat(key, value);
	}

	public static long getByKey(Context context, String key, long value) {
		if (context == null) return value;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getLong(key, value);
	}

	public static String getByKey(Context context, String key, String value) {
		if (context == null) return value;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getString(key, value);
	}

	public static Boolean getByKey(Context context, String key, Boolean value) {
		if (context == null) return value;
		if (sSharedPreferences == null) {
			sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return sSharedPreferences.getBoolean(key, value);
	}

	public static int dpToPx(Context mContext, int dp) {
		float density = mContext.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	public static String removeNotAnsii(String str) {
		if (TextUtils.isEmpty(str)) return "";
		return str.replaceAll("[^\\u0000-\\u007F]", " ").trim();
	}

	public static String getNetString(Context context) {
		if (context == null) {
			return "";
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return "";
		}
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return "unknown";
		}

		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String netType = activeNetInfo.getExtraInfo();
			if (netType != null) {
				netType = removeNotAnsii(netType);
			}

			if (TextUtils.isEmpty(netType)) {
				netType = "unknown";
			}
			return netType;
		}

		return "unknown";
	}
	
	public static boolean isProxy() {

		Properties prop = System.getProperties();

		String httpProxyHost = prop.getProperty("http.proxyHost");
		String httpsProxyHost = prop.getProperty("https.proxyHost");

		String ftpProxyHost = prop.getProperty("ftp.proxyHost");
		String socksProxyHost = prop.getProperty("socksProxyHost");

		return httpProxyHost != null || httpsProxyHost != null ||
				ftpProxyHost != null || socksProxyHost != null;
	}

	public static boolean isVPN() {
		try {
			Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
			while (niList.hasMoreElements()) {
				NetworkInterface intf = niList.nextElement();
				String name = intf.getName();
				String interfaceName = name == null ? "" : name;
				if (interfaceName.contains("ppp")) {
					return true;
				}
				else if (interfaceName.equals("tun0") || interfaceName.contains("tap")) {
					return true;
				}
			}
		}
		catch (SocketException e) {
			Log.e ("checkForVPNConnectivity", "getNetworkInterfaces failed.");
		}

		return false;
	}

	public static void closeAndroidPDialog() {

		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		if (context == null) return false;
		try{
			PackageManager pm = context.getPackageManager();
			return pm.getLaunchIntentForPackage(packageName) != null;
		} catch (Exception e) {
			return false;
		}
	}


}

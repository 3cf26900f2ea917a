package by.dratalix.tasks.test;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import java.util.Locale;

import by.dratalix.tasks.test.dialog.HtmlDialog;

/**
 * The application: keeps its context and the chosen language, and serves the helpers that the
 * screens share.
 */
public class TestApplication extends Application {
	/** The language as the "locale" preference stores it: ru or be. */
	public static String locale = "ru";

	public static boolean mSoundEnabled = true;

	private static Context mContext;

	/** Start, passed and failed sounds, in the order getSound numbers them. */
	private static final int[] SOUNDS = {R.raw.start, R.raw.passed, R.raw.failed};

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		locale = PreferenceManager.getDefaultSharedPreferences(this).getString("locale", "ru");
	}

	public static Context getAppContext() {
		return mContext;
	}

	public static String getLocale() {
		return locale;
	}

	/** The two-letter code that names the language's assets. */
	public static String getLocaleShort() {
		return locale.substring(0, 2);
	}

	/** Puts the language in force for the resources of the screens created from now on. */
	public static void applyLocale() {
		Locale lLocale = new Locale(getLocaleShort());
		Locale.setDefault(lLocale);
		Resources lResources = mContext.getResources();
		Configuration lConfig = new Configuration(lResources.getConfiguration());
		lConfig.locale = lLocale;
		lResources.updateConfiguration(lConfig, lResources.getDisplayMetrics());
	}

	public static void loadConfig(Context aContext) {
		mSoundEnabled = PreferenceManager.getDefaultSharedPreferences(aContext).getBoolean("sound", true);
	}

	/** 0 the start sound, 1 the passed sound, 2 the failed sound. */
	public static int getSound(int aSound) {
		return SOUNDS[aSound];
	}

	public static void launchActivity(Context aContext, Class<?> aActivity) {
		aContext.startActivity(new Intent(aContext, aActivity));
	}

	/** Shows assets/html/&lt;page&gt;.html in an HtmlDialog. */
	public static void launchHTMLDialog(FragmentActivity aActivity, String aPage) {
		HtmlDialog lDialog = new HtmlDialog();
		Bundle lArguments = new Bundle();
		lArguments.putString("page", aPage);
		lDialog.setArguments(lArguments);
		lDialog.show(aActivity.getSupportFragmentManager(), "dialogHtml");
	}

	/** The Holo themes came with API level 11. */
	public static boolean detectHolo() {
		return Build.VERSION.SDK_INT >= 11;
	}

	public static int withDensity(float aValue) {
		return (int) (aValue * mContext.getResources().getDisplayMetrics().density);
	}

	public static PowerManager.WakeLock wakeLock(Context aContext) {
		PowerManager lPower = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);
		return lPower.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "test:noDimScreen");
	}

	public static void wakeAcquire(PowerManager.WakeLock aLock) {
		aLock.acquire();
	}

	public static void wakeRelease(PowerManager.WakeLock aLock) {
		aLock.release();
	}

	/** Minutes and two-digit seconds: 900 gives "15:00", 65 gives "01:05". */
	public static String getTimeFromInt(int aSeconds) {
		return String.format(Locale.US, "%02d:%02d", aSeconds / 60, aSeconds % 60);
	}

	/** The link of an entry of a hint: for "a{1.2}|b{3}" and 1, "3". */
	public static String getHint(String aHint, int aPosition) {
		String lEntry = aHint.split("\\|")[aPosition];
		return lEntry.substring(lEntry.indexOf('{') + 1, lEntry.indexOf('}'));
	}

	/** After an install or an update, shows the what's-new page once for that version. */
	public static void updateApp(FragmentActivity aActivity) {
		SharedPreferences lPrefs = aActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		try {
			int lVersion = aActivity.getPackageManager().getPackageInfo(aActivity.getPackageName(), 0).versionCode;
			if (lPrefs.getInt("version", 0) != lVersion) {
				lPrefs.edit().putInt("version", lVersion).commit();
				launchHTMLDialog(aActivity, "new-" + getLocaleShort());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

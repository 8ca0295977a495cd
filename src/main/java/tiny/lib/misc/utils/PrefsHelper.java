package tiny.lib.misc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The Class PrefsHelper.
 */
public abstract class PrefsHelper {

	/** The separator. */
	protected static String separator = ";|;";

	/** The context. */
	protected Context context;

	/** The prefs. */
	private SharedPreferences prefs;

	/** The resources. */
	private Resources resources;
	
	/** The default scale. */
	private static float defaultScale = 100f;

	/**
	 * Instantiates a new prefs helper.
	 *
	 * @param context the context
	 */
	protected PrefsHelper(Context context) {
		// The application context is kept so a long-lived helper does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}

	//region Leafs
	/**
	 * Gets the prefs name.
	 *
	 * @return the prefs name
	 */
	public abstract String getPrefsName();
	
	//endregion

	//region Core	
	/**
	 * Gets the prefs.
	 *
	 * @return the prefs
	 */
	public final SharedPreferences getPrefs() {
		// The preferences file named by getPrefsName is opened on first use only.
		if (prefs == null) {
			initPrefs();
		}
		return prefs;
	}

	/**
	 * Gets the resources.
	 *
	 * @return the resources
	 */
	public final Resources getResources() {
		if (resources == null) {
			resources = context.getResources();
		}
		return resources;
	}

	/**
	 * Inits the prefs.
	 *
	 * @param <T> the generic type
	 * @return the t
	 */
	@SuppressWarnings("unchecked")
	public <T extends PrefsHelper> T initPrefs() {
		// Mode 0 is private mode. This returns itself cast to the caller's subtype for chaining;
		// the cast is unchecked, so T must match the real class.
		if (prefs == null) {
			prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
		}
		return (T) this;
	}
	
	//endregion

	//region Resources
	/**
	 * Gets the string.
	 *
	 * @param keyId the key id
	 * @return the string
	 */
	public final String getString(int keyId) {
		// Preference keys are string resources; keyId is turned into the key name on every call.
		return context.getString(keyId);
	}

	/**
	 * Checks for key.
	 *
	 * @param keyId the key id
	 * @return true, if successful
	 */
	public final boolean hasKey(int keyId) {
		return getPrefs().contains(getString(keyId));
	}

	/**
	 * Gets the string res.
	 *
	 * @param resId the res id
	 * @return the string res
	 */
	public final String getStringRes(int resId) {
		// Resource id 0 means "no default": null, 0 or false is returned without touching
		// Resources.
		return resId != 0 ? getResources().getString(resId) : null;
	}

	/**
	 * Gets the int res.
	 *
	 * @param resId the res id
	 * @return the int res
	 */
	public final int getIntRes(int resId) {
		return resId != 0 ? getResources().getInteger(resId) : 0;
	}
	
	/**
	 * Same zero rule, for a color resource.
	 */
	public final int getColorRes(int resId) {
		return resId != 0 ? getResources().getColor(resId) : 0;
	}

	/**
	 * Gets the integer res.
	 *
	 * @param seconds the seconds
	 * @return the integer res
	 */
	public final int getIntegerRes(int seconds) {
		// The argument is used as an integer resource id, like resId in the other getters.
		return seconds != 0 ? getResources().getInteger(seconds) : 0;
	}

	/**
	 * Gets the boolean res.
	 *
	 * @param resId the res id
	 * @return the boolean res
	 */
	public final boolean getBooleanRes(int resId) {
		return resId != 0 ? getResources().getBoolean(resId) : false;
	}
	
	//endregion

	//region Int
	/**
	 * Sets the int.
	 *
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void setInt(int keyId, int value) {
		// commit writes synchronously; its success flag is dropped.
		commitInt(getPrefs(), keyId, value);
	}

	/**
	 * Commit int.
	 *
	 * @param prefs the prefs
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void commitInt(SharedPreferences prefs, int keyId, int value) {
		putInt(prefs.edit(), keyId, value).commit();
	}

	/**
	 * Put int.
	 *
	 * @param editor the editor
	 * @param keyId the key id
	 * @param value the value
	 * @return the shared preferences. editor
	 */
	public final SharedPreferences.Editor putInt(SharedPreferences.Editor editor, int keyId, int value) {
		// The put methods only stage the value in the editor, so the caller must commit or apply.
		// Returning the editor lets several values share one commit.
		return editor.putInt(getString(keyId), value);
	}

	/**
	 * Gets the int.
	 *
	 * @param keyId the key id
	 * @param defResId the def res id
	 * @return the int
	 */
	public final int getInt2(int keyId, int defResId) {
		// The default resource is resolved on every call, even when the key is already stored.
		return getPrefs().getInt(getString(keyId), getIntRes(defResId));
	}
	
	/**
	 * Same as getInt2, but the default comes from a color resource.
	 */
	public final int getIntOrColor(int keyId, int defResId) {
		return getPrefs().getInt(getString(keyId), getColorRes(defResId));
	}
	
	//endregion
	
	//region Long
	/**
	 * Sets the long.
	 *
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void setLong(int keyId, long value) {
		commitLong(getPrefs(), keyId, value);
	}

	/**
	 * Commit long.
	 *
	 * @param prefs the prefs
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void commitLong(SharedPreferences prefs, int keyId, long value) {
		putLong(prefs.edit(), keyId, value).commit();
	}

	/**
	 * Put long.
	 *
	 * @param editor the editor
	 * @param keyId the key id
	 * @param value the value
	 * @return the shared preferences. editor
	 */
	public final SharedPreferences.Editor putLong(SharedPreferences.Editor editor, int keyId, long value) {
		return editor.putLong(getString(keyId), value);
	}

	/**
	 * Gets the long.
	 *
	 * @param keyId the key id
	 * @param defResId the def res id
	 * @return the long
	 */
	public final long getLong2(int keyId, int defResId) {
		// The default comes from an integer resource widened to long, so a default cannot exceed
		// the int range.
		return getPrefs().getLong(getString(keyId), getIntegerRes(defResId));
	}
	
	//endregion
	
	//region Boolean
	/**
	 * Gets the boolean.
	 *
	 * @param keyId the key id
	 * @param defResId the def res id
	 * @return the boolean
	 */
	public final boolean getBoolean2(int keyId, int defResId) {
		return getPrefs().getBoolean(getString(keyId), getBooleanRes(defResId));
	}
	
	/**
	 * Gets the boolean by key.
	 *
	 * @param keyName the key name
	 * @param defResId the def res id
	 * @return the boolean by key
	 */
	public final boolean getBooleanByKey(String keyName, int defResId) {
		// The key name is used as given and is not resolved from a resource.
		return getPrefs().getBoolean(keyName, getBooleanRes(defResId));
	}
		
	/**
	 * Sets the boolean.
	 *
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void setBoolean(int keyId, boolean value) {
		commitBoolean(getPrefs(), keyId, value);
	}

	/**
	 * Sets the boolean by key.
	 *
	 * @param keyName the key name
	 * @param value the value
	 */
	public final void setBooleanByKey(String keyName, boolean value) {
		commitBooleanByKey(getPrefs(), keyName, value);		
	}

	/**
	 * Commit boolean.
	 *
	 * @param prefs the prefs
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void commitBoolean(SharedPreferences prefs, int keyId, boolean value) {
		putBoolean(prefs.edit(), keyId, value).commit();
	}
	
	/**
	 * Commit boolean by key.
	 *
	 * @param prefs the prefs
	 * @param keyName the key name
	 * @param value the value
	 */
	public final void commitBooleanByKey(SharedPreferences prefs, String keyName, boolean value) {
		putBooleanByKey(prefs.edit(), keyName, value).commit();
	}
	
	/**
	 * Put boolean by key.
	 *
	 * @param editor the editor
	 * @param keyName the key name
	 * @param value the value
	 * @return the shared preferences. editor
	 */
	public final SharedPreferences.Editor putBooleanByKey(SharedPreferences.Editor editor, String keyName, boolean value) {
		return editor.putBoolean(keyName, value);
	}

	/**
	 * Put boolean.
	 *
	 * @param editor the editor
	 * @param keyId the key id
	 * @param value the value
	 * @return the shared preferences. editor
	 */
	public final SharedPreferences.Editor putBoolean(SharedPreferences.Editor editor, int keyId, boolean value) {
		return editor.putBoolean(getString(keyId), value);
	}

	//endregion
	
	//region String
	/**
	 * Gets the string with default.
	 *
	 * @param keyId the key id
	 * @param keyIdDefault the key id default
	 * @return the string with default
	 */
	public final String getStringWithDefault(int keyId, int keyIdDefault) {
		// The result is null when the key is absent and keyIdDefault is 0.
		return getPrefs().getString(getString(keyId), getStringRes(keyIdDefault));
	}

	/**
	 * Sets the string.
	 *
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void setString(int keyId, String value) {
		commitString(getPrefs(), keyId, value);
	}

	/**
	 * Commit string.
	 *
	 * @param prefs the prefs
	 * @param keyId the key id
	 * @param value the value
	 */
	public final void commitString(SharedPreferences prefs, int keyId, String value) {
		putString(prefs.edit(), keyId, value).commit();
	}

	/**
	 * Put string.
	 *
	 * @param editor the editor
	 * @param keyId the key id
	 * @param value the value
	 * @return the shared preferences. editor
	 */
	public final SharedPreferences.Editor putString(SharedPreferences.Editor editor, int keyId, String value) {
		return editor.putString(getString(keyId), value);
	}
	
	//endregion
	
}

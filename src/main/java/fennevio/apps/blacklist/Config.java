package fennevio.apps.blacklist;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.LogActivity;
import fennevio.apps.blacklist.ui.MainActivity;
import fennevio.apps.blacklist.ui.ProfilesActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.licensing.LicenseHelper;
import tiny.lib.misc.utils.PrefsHelper;

public class Config extends PrefsHelper
{
	/**
	 * Built during class initialization, so AppContext must already hold a context the first time
	 * Config is touched.
	 */
	private static Config instance = new Config(AppContext.getContext());
	
	/**
	 * Null until setLicensed is first called; isLicensed always sets it before reading it.
	 */
	private static Boolean licensed;
	

	/**
	 * Добавляет флаги в 'cfg_log_filter_flags'.
	 * @param flags Флаги.
	 */
	public static void addLogFilterFlags(int flags)
	{
		// OR makes this idempotent: adding flags that are already set leaves the value unchanged.
		setLogFilterFlags(getLogFilterFlags() | flags);
	}

	/**
	 * Применяет тему к активности.
	 * @param context Активность.
	 */
	public static void applyTheme(Context context)
	{
		// Android applies a theme only to views inflated after setTheme, so this must run before
		// the activity sets its content.
		context.setTheme(getAppTheme());
		
		if(isForceDefaultLocale())
		{
			// This changes the default locale for the whole process, not only for this context.
			Locale.setDefault(Locale.ENGLISH);
			context.getResources().getConfiguration().locale = Locale.ENGLISH;
			context.getResources().updateConfiguration(context.getResources().getConfiguration(),
					context.getResources().getDisplayMetrics());
		}
	}

	public static void loadFromStream(InputStream in)
	{
		try
		{
			// The stream is read to its end, whatever available() reports.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while((n = in.read(chunk)) != -1)
				buf.write(chunk, 0, n);
			byte[] bytes = buf.toByteArray();
				
			Parcel p = Parcel.obtain();
			p.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end of the data; it has to be reset before the
			// bundle can be read.
			p.setDataPosition(0);
			loadFromParcel(p);
		}
		catch(Exception e)
		{
			Logger.error("Config.writeToStream()", e);
		}
	}
	
	public static void saveToStream(OutputStream out)
	{
		try
		{
			Parcel p = Parcel.obtain();
			saveToParcel(p);
				
			p.setDataPosition(0);
			out.write(p.marshall());
		}
		catch(Exception e)
		{			
			Logger.error("Config.writeToStream()", e);
		}
	}
	
	public static void loadFromParcel(Parcel p)
	{
		restoreFromBundle(p.readBundle());
	}
	
	public static void saveToParcel(Parcel p)
	{
		Bundle b = toBundle();
		b.writeToParcel(p, 0);
	}

	private static void restoreFromBundle(Bundle bundle)
	{
		Set<String> keys = bundle.keySet();
		
		// Every existing preference is wiped before the bundle is written, so keys that are not in
		// the bundle are lost.
		instance.getPrefs().edit().clear().commit();
		
		for(String key: keys)
		{
			Object oVal = bundle.get(key);
			
			// Only String, int, long, float and boolean values are restored; values of any other
			// type are skipped.
			if(String.class.equals(oVal.getClass()))
				instance.getPrefs().edit().putString(key, (String)oVal).commit();
			else if(int.class.equals(oVal.getClass()) || Integer.class.equals(oVal.getClass()))
				instance.getPrefs().edit().putInt(key, (Integer)oVal).commit();
			else if(long.class.equals(oVal.getClass()) || Long.class.equals(oVal.getClass()))
				instance.getPrefs().edit().putLong(key, (Long)oVal).commit();
			else if(float.class.equals(oVal.getClass()) || Float.class.equals(oVal.getClass()))
				instance.getPrefs().edit().putFloat(key, (Float)oVal).commit();
			else if(boolean.class.equals(oVal.getClass()) || Boolean.class.equals(oVal.getClass()))
				instance.getPrefs().edit().putBoolean(key, (Boolean)oVal).commit();
		}

		// Runs after all keys are written so the helper sees the restored values.
		getInstance().initPrefs();
	}

	private static Bundle toBundle()
	{
		Map<String, ?> values = instance.getPrefs().getAll();
		Bundle b = new Bundle();
		
		for(String key: values.keySet())
		{
			Object oVal = values.get(key);
			
			// Only these five value types are copied; preferences of other types are not exported.
			if(String.class.equals(oVal.getClass()))
				b.putString(key, (String)oVal);
			else if(int.class.equals(oVal.getClass()) || Integer.class.equals(oVal.getClass()))
				b.putInt(key, (Integer)oVal);
			else if(long.class.equals(oVal.getClass()) || Long.class.equals(oVal.getClass()))
				b.putLong(key, (Long)oVal);
			else if(float.class.equals(oVal.getClass()) || Float.class.equals(oVal.getClass()))
				b.putFloat(key, (Float)oVal);
			else if(boolean.class.equals(oVal.getClass()) || Boolean.class.equals(oVal.getClass()))
				b.putBoolean(key, (Boolean)oVal);
		}
		
		return b;
	}
	
	/**
	 * Возвращает singleton экземпляр класса.
	 */
	public static Config getInstance()
	{
		return instance;
	}

    /**
     * Создает отложенное намерение для перехода
     * при нажатии на постоянную иконку в шторке
     * уведомлений.
     * @param context Контекст.
     * @return Отложенное намерение.
     */
    public static PendingIntent getPersistentClickIntent(Context context)
    {
        PendingIntent piOpenLog = null;
        
        // "open_logs" opens the log, "none" sends the NONE action to the phone service, and any
        // other value opens the main screen.
        if("open_logs".equals(getPersistentClickAction()))
        {
            Intent i = LogActivity.createIntent(context);
            // A PendingIntent for an activity started from the notification shade runs outside an
            // activity, so it needs FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is
            // reused and its extras are replaced, not duplicated.
            piOpenLog = PendingIntent.getActivity(context, 0,
                    i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else if("none".equals(getPersistentClickAction()))
        {
            piOpenLog = PendingIntent.getService(context,
                    0, PhoneManager.createIntent("NONE"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            piOpenLog = PendingIntent.getActivity(context, 0,
                    MainActivity.createIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return piOpenLog;
    }

    /**
	 * Возвращает стиль приложения по его названию.
	 * @param themeId название темы
	 * @return Идентификатор стиля.
	 */
	public static int getThemeStyle(String themeId)
	{
		// Any theme id other than "theme_black", including null, gives the light style.
		int result = R.style.Theme_NoTitleBar_ActionBar_Light_BL;
		
		if("theme_light".equals(themeId))
			result = R.style.Theme_NoTitleBar_ActionBar_Light_BL;
		else if("theme_black".equals(themeId))
			result = R.style.Theme_NoTitleBar_ActionBar_Black_BL;
		
		return result;			
	}	

	/**
	 * Удаляет флаги из 'cfg_log_filter_flags'.
	 * @param flags Флаги.
	 */
	public static void removeLogFilterFlags(int flags)
	{
		int left = getLogFilterFlags();
		// The bits in flags are cleared; bits that are already off stay off. Example: left =
		// 0b0110, flags = 0b0010 gives 0b0100.
		if((left & flags) != 0)
			left &= ~flags;
		
		setLogFilterFlags(left);
	}

	/**
	 * Устанавливает текущий профиль.
     * @param isBySchedule True - установлен по расписанию.
	 * @param id Идентификатор профиля.
	 */
	public static void setActiveProfileId(int id, boolean isBySchedule)
	{
		Logger.debug("setActiveProfileId(id=%d,isBySchedule=%s)[profile: %s]",
                id, isBySchedule, BlacklistDao.getInstance().profileCache.getById(id));
		
		// Only a manual switch records the switch time and the hand-picked id; a scheduled switch
		// leaves both as they were.
		if(!isBySchedule)
		{
			instance.setLong(R.string.cfg_active_profile_switch_time, System.currentTimeMillis());
			instance.setInt(R.string.cfg_active_profile_id_by_hand, id);
		}
        
        // The old id has to be compared before it is overwritten below; the service is told only
        // when the profile really changes.
        if(getActiveProfileId() != id)
            AppContext.startService(PhoneManager.createIntent("config_changed"));

		instance.setInt(R.string.cfg_active_profile_id, id);
		// The update broadcast goes out on every call, even when the id does not change.
		AppContext.sendBroadcast(ProfilesActivity.getConfigChangedIntent());
	}

	/**
	 * Конструктор.
	 */
	protected Config(Context context)
	{
		super(context);
	}


	/**
	 * Возвращает активный профиль.
	 * @return Профиль.
     */
	public static ProfileWithEntries getActiveProfile()
	{
		int id = getActiveProfileId();
		ProfileWithEntries profile = null;
		
		if(id > 0)
			profile = BlacklistDao.getInstance().profileCache.getById(id);
		
		// Fallback order: the profile named def_profile_name (the last match wins, as the loop
		// does not stop), then the first cached profile, and finally a new profile saved under the
		// default name.
		if(profile == null)
		{
			for(ProfileWithEntries p: BlacklistDao.getInstance().profileCache.getAll())
				if(p.profile.name != null)
					if(p.profile.name.equals(AppContext.getContext().getString(R.string.def_profile_name)))
						profile = p;

			if(profile == null)
				if(BlacklistDao.getInstance().profileCache.getAll().size() > 0)
					profile = BlacklistDao.getInstance().profileCache.getAll().get(0);

			if(profile == null)
			{
				profile = BlacklistDao.getInstance().profileCache.get();
				profile.profile.name = AppContext.getContext().getString(R.string.def_profile_name);
				profile.profile.save();
			}
			
			// The fallback profile is stored through the manual path, so it also sets the switch
			// time and the hand-picked id.
			setActiveProfileId(profile.profile._id);
		}

		return profile;
	}

	/**
	 * Возвращает идентификатор текущего профиля.
	 * @return Идентификатор профиля.
	 */
	public static int getActiveProfileId()
	{
		// Values of 0 or less are not used as ids by getActiveProfile, which then picks a fallback
		// profile.
		return instance.getInt2(R.string.cfg_active_profile_id, R.integer.def_active_profile_id);
	}
	
	public static void setActiveProfileId(int id)
	{
		setActiveProfileId(id, false);
	}

	/**
	 * Возвращает "cfg_app_theme".
	 * @return Тема.
	 */
	public static int getAppTheme()
	{
		String value = instance.getStringWithDefault(R.string.cfg_app_theme, R.string.def_app_theme);

		return getThemeStyle(value);
	}

	/**
	 * Возвращает "cfg_event_notify_click_action".
	 * @return Действие.
	 */
	public static String getEventNotifyClickAction()
	{
		return instance.getStringWithDefault(R.string.cfg_event_notify_click_action, R.string.def_event_notify_click_action);
	}

	/**
	 * Возвращает идентификатор профиля, выбранного вручную.
	 * @return Идентификатор профиля.
	 */
	public static int getActiveProfileIdByHand()
	{
		return instance.getInt2(R.string.cfg_active_profile_id_by_hand, 0);
	}	

	/**
	 * Возвращает 'cfg_log_filter_flags'.
	 * @return Флаги.
	 */
	public static int getLogFilterFlags()
	{
		return instance.getInt2(R.string.cfg_log_filter_flags, R.integer.def_log_filter_flags);
	}
	
	/**
	 * Устанавливает 'cfg_log_filter_flags' в указанное значение.
	 * @param flags Флаги.
	 */
	public static void setLogFilterFlags(int flags)
	{
		instance.setInt(R.string.cfg_log_filter_flags, flags);
	}	

	/**
	 * Возвращает время переключения текущего профиля.
	 * @return Время.
	 */
	public static long getActiveProfileSwitchTime()
	{
		return instance.getLong2(R.string.cfg_active_profile_switch_time, R.integer.def_active_profile_switch_time);
	}

	/**
	 * Устанавливает время переключения текущего профиля.
	 */
	public static void setActiveProfileSwitchTime(long time)
	{
		instance.setLong(R.string.cfg_active_profile_switch_time, time);
	}

	/**
	 * Возвращает " cfg_number_digit_comparison".
	 */
	public static int getNumberDigitComparison()
	{
		return instance.getInt2(R.string.cfg_number_digit_comparison, R.integer.def_number_digit_comparison);
	}

	/**
	 * Возвращает "cfg_password".
	 * @return Пароль.
	 */
	public static String getPassword()
	{
		return instance.getStringWithDefault(R.string.cfg_password, R.string.def_password);
	}

	/**
	 * Устанвливает 'cfg_password' в указанное.
	 * @param password Пароль.
	 */
	public static void setPassword(String password)
	{
		instance.setString(R.string.cfg_password, password);
	}

	/**
	 * Возвращает 'cfg_persistent_click_action'.
	 * @return Действие.
	 */
	public static String getPersistentClickAction()
	{
		return instance.getStringWithDefault(R.string.cfg_persistent_click_action, R.string.def_persistent_click_action);
	}

	/**
	 * Возвращает "cfg_hidden_persistent_icon_id".
	 * @return AppId идентификатор иконки.
	 */
	public static int getHiddenPersistentIconId()
	{
		return instance.getInt2(R.string.cfg_hidden_persistent_icon_id, R.integer.def_hidden_persistent_icon_id);
	}	

	/**
	 * Устанавливает 'cfg_hidden_persistent_icon_id' в указанное.
	 * @param id Идентификатор иконки.
	 */
	public static void setHiddenPersistentIconId(int id)
	{
		instance.setInt(R.string.cfg_hidden_persistent_icon_id, id);
	}	
	
	/**
	 * Возвращает "cfg_hidden_persistent_subtext".
	 * @return Текст.
	 */
	public static CharSequence getHiddenPersistentSubtext()
	{
		return instance.getStringWithDefault(R.string.cfg_hidden_persistent_subtext, R.string.def_hidden_persistent_subtext);
	}
	
	/**
	 * Возвращает "cgf_hidden_persistent_color".
	 * @return Цвет.
	 */
	public static int getHiddenPersistentColor()
	{
		return instance.getIntOrColor(R.string.cgf_hidden_persistent_color, R.color.def_hidden_persistent_color);
	}	
	
	/**
	 * Возвращает "cfg_hidden_persistent_title".
	 * @return Заголовок.
	 */
	public static CharSequence getHiddenPersistentTitle()
	{
		return instance.getStringWithDefault(R.string.cfg_hidden_persistent_title, R.string.def_hidden_persistent_title);
	}
	
	/**
	 * Возвращает "cfg_startactivity_id".
	 * @return Идентификатор исходного экрана.
	 */
	public static int getStartActivityId()
	{
		return instance.getInt2(R.string.cfg_startactivity_id, R.integer.def_startactivity_id);
	}
	
	/**
	 * Устанавливает атрибут идентификатора исходного экрана.
	 * @param id Идентификатор.
	 */
	public static void setStartActivityId(int id)
	{
		instance.setInt(R.string.cfg_startactivity_id, id);
	}

	/**
	 * Возвращает "cfg_widget_click_action".
	 * @return Действие.
	 */
	public static String getWidgetClickAction()
	{
		return instance.getStringWithDefault(R.string.cfg_widget_click_action, R.string.def_widget_click_action);
	}
	
	/**
	 * Возвращает "cfg_widget_icon".
	 * @return Иконка.
	 */
	public static int getWidgetIcon()
	{
		return instance.getInt2(R.string.cfg_widget_icon, R.integer.def_widget_icon);
	}

	/**
	 * Устанавливает "cfg_widget_icon".
	 * @param icon Иконка.
	 */
	public static void setWidgetIcon(int icon)
	{
		instance.setInt(R.string.cfg_widget_icon, icon);
	}

	/**
	 * Возвращает "cfg_clear_numbers".
	 * @return True - да.
	 */
	public static boolean isClearNumbers()
	{
		return instance.getBoolean2(R.string.cfg_clear_numbers, R.bool.def_clear_numbers);
	}	

	/**
	 * Возвращает "pref_close_on_screen_off".
	 * @return True - да.
	 */
	public static boolean isCloseOnScreenOff()
	{
		return instance.getBoolean2(R.string.pref_close_on_screen_off, R.bool.def_true);
	}

	/**
	 * Возвращает "Первый запуск данной версии приложения?".
	 * @return True - да.
	 */
	public static boolean isFirstRun()
	{
		boolean result = false;
		
		PackageManager manager = AppContext.getPackageManager();
		try
		{
			String version = Integer.toString(manager.getPackageInfo(AppContext.getPackageName(), 0).versionCode);
			// The key carries the versionCode, so each installed version has its own first-run
			// flag. Any failure here returns false.
			result = instance.getBooleanByKey("first_run_" + version, R.bool.def_first_run);
		} catch(Exception e) {}
		return result;
	}

    private static void setFirstRun(boolean firstRun)
    {
        PackageManager manager = AppContext.getPackageManager();
        try
        {
            String version = Integer.toString(manager.getPackageInfo(AppContext.getPackageName(), 0).versionCode);
            instance.setBooleanByKey("first_run_" + version, firstRun);
        } catch(Exception e) {
        }
    }
	
	/**
	 * Возвращает "cfg_fullscreen".
	 * @return True - да.
	 */
	public static boolean isFullscreen()
	{
		return instance.getBoolean2(R.string.cfg_fullscreen, R.bool.def_fullscreen);
	}
	
	/**
	 * Возвращает "cfg_hide_from_launcher".
	 * @return True - да.
	 */
	public static boolean isHideFromLauncher()
	{
		return instance.getBoolean2(R.string.cfg_hide_from_launcher, R.bool.def_hidden_caller);
	}
	
	/**
	 * Возвращает "cfg_hidden_persistent".
	 * @return True - да.
	 */
	public static boolean isHiddenPersistent()
	{
		return instance.getBoolean2(R.string.cfg_hidden_persistent, R.bool.def_hidden_persistent);
	}	
	
	/**
	 * Возвращает "cfg_hidden_persistent_icon".
	 * @return True - да.
	 */
	public static boolean isHiddenPersistentIcon()
	{
		return instance.getBoolean2(R.string.cfg_hidden_persistent_icon, R.bool.def_hidden_persistent_icon);
	}	
	
	/**
	 * Возвращает "Программа лицензицирована?".
	 * @return True - да.
	 */
	public static boolean isLicensed()
	{
		if(LicenseHelper.isLicensed())
		{
			setLicensed(true);
		}
		else
		{
			setLicensed(false);
		}

		return licensed;
	}

	/**
	 * Установка флага лицензии.
	 * @param value True - да.
	 */
	public static void setLicensed(boolean value)
	{
		// The service is started on the first call and on every change of the licence state, but
		// not on repeated calls with the same value.
		if(licensed == null || licensed != value)
			AppContext.startService(PhoneManager.createIntent("config_changed"));

		licensed = value;
	}
	
	/**
	 * Возвращает  "cfg_new_data_reset_method".
	 * @return True - да.
	 */
	public static boolean isNewDataResetMethod()
	{
		return instance.getBoolean2(R.string.cfg_new_data_reset_method, R.bool.def_false);
	}
	
	
	/**
	 * Возвращает "Защищать паролем?".
	 * @return True - да.
	 */
	public static boolean isPasswordProtect()
	{
		return instance.getBoolean2(R.string.cfg_password_protect, R.bool.def_password_protect);
	}	
	
	/**
	 * Задан ли "cgf_hidden_persistent_color".
	 * @return True - да.
	 */
	public static boolean hasHiddenPersistentColor()
	{
		return instance.hasKey(R.string.cgf_hidden_persistent_color);
	}	

	/**
	 * Возвращает "cfg_hidden_persistent_use_custom".
	 * @return True - да.
	 */
	public static boolean isHiddenPersistentUseCustom()
	{
		return instance.getBoolean2(R.string.cfg_hidden_persistent_use_custom, R.bool.def_hidden_persistent_use_custom);
	}	

	/**
	 * Возвращает "'cfg_persistent_disabled_when_off".
	 * @return True - да.
	 */
	public static boolean isPersistentDisabledWhenOff()
	{
		return instance.getBoolean2(R.string.cfg_persistent_disabled_when_off, R.bool.def_persistent_disabled_when_off);
	}	

	/**
	 * Возвращает "pref_privatize_logs_on_screen_off".
	 * @return True - да.
	 */
	public static boolean isPrivatizeLogsOnScreenOff()
	{
		return instance.getBooleanByKey("pref_privatize_logs_on_screen_off", R.bool.def_false);
	}

	/**
	 * Возвращает "cfg_schedules_enabled".
	 * @return True - да.
	 */
	public static boolean isSchedulesEnabled()
	{
		return instance.getBoolean2(R.string.cfg_schedules_enabled, R.bool.def_schedules_enabled);
	}

	/**
	 * Устанавливает "cfg_schedules_enabled".
	 * @param enabled Значение.
	 */
	public static void setSchedulesEnabled(boolean enabled)
	{
		// Turning schedules on or off resets the switch time to 0 before the flag is stored.
		setActiveProfileSwitchTime(0);
		instance.setBoolean(R.string.cfg_schedules_enabled, enabled);
	}
	

	/**
	 * Возвращает "cfg_service_enabled".
	 * @return True - да.
	 */
	public static boolean isServiceEnabled()
	{
		return instance.getBoolean2(R.string.cfg_service_enabled, R.bool.def_service_enabled);
	}	
	
	/**
	 * Устанавливает "cfg_service_enabled".
	 * @param enabled Значение.
	 */
	public static void setServiceEnabled(boolean enabled)
	{
		instance.setBoolean(R.string.cfg_service_enabled, enabled);
	}	
	
	/**
	 * Возвращает "cfg_show_lists_tutorial".
	 * @return True - да.
	 */
	public static boolean isShowListsTutorial()
	{
		return instance.getBoolean2(R.string.cfg_show_lists_tutorial, R.bool.def_true);
	}
	
	/**
	 * Устанавливает "cfg_show_lists_tutorial".
	 * @param enabled Значение.
	 */
	public static void setShowListsTutorial(boolean enabled)
	{
		instance.setBoolean(R.string.cfg_show_lists_tutorial, enabled);
	}
	
	/**
	 * Возвращает "cfg_show_tooltips".
	 * @return True - да.
	 */
	public static boolean isShowTooltips()
	{
		boolean result = true;
		
		// On the first run of a version, tooltips are forced on and the first-run flag is cleared,
		// so only one call per version takes this branch.
		if(isFirstRun())
		{
			setShowTooltips(true);
			setFirstRun(false);
		}
		else
		{
			result = instance.getBoolean2(R.string.cfg_show_tooltips, R.bool.def_show_tooltips);
		}
		
		return result;
	}
	
	/**
	 * Устанавливает "cfg_show_tooltips".
	 * @param enabled Значение.
	 */
	public static void setShowTooltips(boolean enabled)
	{
		instance.setBoolean(R.string.cfg_show_tooltips, enabled);
	}

	/**
	 * Возвращает "cfg_show_widget_text".
	 * @return True - да.
	 */
	public static boolean isShowWidgetText()
	{
		return instance.getBoolean2(R.string.cfg_show_widget_text, R.bool.def_show_widget_text);
	}
	
	
	public static boolean isNeedShowProposal2()
	{
		try
		{
			if(isLicensed())
				return false;
	
			long nowTime = System.currentTimeMillis();
	
			long startTime = getStartTime();
	
			// установка времени потврый запуск
			if(startTime == 0)
			{
				setStartTime(nowTime);
				return false;
			}
	
			// если устанавливали пару дней назад (6 дней)
			if((nowTime - startTime) > (6*86400000))
			{
				long mTime = instance.getLong2(R.string.cfg_proposal_showed_time, R.integer.def_zero);
				//если интерфейс небыл показан раньше и время после первого запуска
				// то будем показывать
				if(mTime != 0)
				{
					// After six days the proposal is offered again only when more than three hours
					// (3*3600000 = 10800000 ms) have passed since it was last shown.
					if((nowTime - mTime) > 3*3600000)
					{
						instance.setBoolean(R.string.cfg_proposal_showed, true);
						instance.setLong(R.string.cfg_proposal_showed_time,nowTime);
						return true;
					}
				}
				else
				{
					instance.setBoolean(R.string.cfg_proposal_showed, true);
					instance.setLong(R.string.cfg_proposal_showed_time,nowTime);
					return true;
				}
			}
	
			return false;
		}
		catch(Exception e)
		{
			Logger.errorTagged("Config", "isNeedShowProposal()", e);
		}
	
		return false;

	}
	
	public static boolean isNeedShowProposalAfterWeek()
	{
  	    try
  	    {
  	        if(isLicensed())
  	            return false;
  	
  	        long nowTime = System.currentTimeMillis();
  	
  	        long startTime = getStartTime();
  	
  	        // установка времени потврый запуск
  	        if(startTime == 0)
  	        {
  	            setStartTime(nowTime);
  	            return false;
  	        }

  	        // время первого запуска в будущем - сдвигаем его на 8 дней назад
  	        if((startTime > nowTime) && startTime - nowTime > (86400000))
  	        {
		            startTime = nowTime - (86400000*8);
  	            setStartTime(startTime);
  	        }
  	
  	        // прошло больше недели с первого запуска
  	        if((nowTime - startTime) > (7*86400000))  
  	        {
  	            return true;
  	        }
  	
	            return false;
	        }
	        catch(Exception e)
	        {
	            Logger.errorTagged("Config", "isNeedShowProposal()", e);
	        }
	
	        // Reached only when the try block throws, so any failure above makes this method
	        // return true.
	        while(true)
	        {
	        	try
	            {
	                return true;
	
	          } catch(Exception e){}
	      }
	}
	
	
	/**
	 * Возвращает "cfg_widget_show_counter".
	 * @return True - да.
	 */
	public static boolean isShowWidgetCounter()
	{
		return instance.getBoolean2(R.string.cfg_widget_show_counter, R.bool.def_widget_show_counter);
	}

	/**
	 * Возвращает имя файла настроек.
	 * @return Имя.
	 */
	@Override
	public String getPrefsName()
	{
		return "blacklist";
	}	
	
	/* Начальное время - в milliseconds с 00:00 01.01.1970 */
	private static Long startTime;
	/**
	 * The stored value is cached in a static field after the first read; setStartTime keeps the
	 * field and the preference in step.
	 */
	private static long getStartTime()
	{
		if(startTime == null)
			startTime = instance.getLong2(R.string.cfg_start_time_new, R.integer.def_start_time);
		
		return startTime;
	}
	
	private static void setStartTime(long time)
	{
		startTime = time;
		instance.setLong(R.string.cfg_start_time_new, time);
	}
	
	/**
	 * Увеличивает счетчик показов диалога
	 * рекомендации лицензии.
	 * @return True - если диалог был показан меньше двух раз.
	 */
	public static boolean shouldShowStartDialog()
	{
		int val1 = getStartCountsDialogShow();
		int val2 = val1 + 1;
		
		// The counter goes up on every call. The result is true only for the first two calls
		// (stored values 0 and 1).
		instance.setInt(R.string.cfg_start_counts_dialog_show, val2);
		
		return val1 < 2;
	}
	
	public static int getStartCountsDialogShow()
	{
		return instance.getInt2(R.string.cfg_start_counts_dialog_show, R.integer.def_zero);
	}
	

	/**
	 * Возвращает "cfg_block_offer_enabled".
	 * @return True - да.
	 */
	public static boolean isBlockOfferEnabled()
	{
		return instance.getBoolean2(R.string.cfg_block_offer_enabled, R.bool.def_true);
	}

    /**
     * Возвращает "cfg_block_offer_show_first_time".
     * @return True - да.
     */
    public static boolean isBlockOfferShowFirstTime()
    {
        return instance.getBoolean2(R.string.cfg_block_offer_show_first_time, R.bool.def_true);
    }

    /**
     * Устанавливает "cfg_block_offer_show_first_time".
     * @param enabled Значение.
     */
    public static void setBlockOfferShowFirstTime(boolean enabled)
    {
        instance.setBoolean(R.string.cfg_block_offer_show_first_time, enabled);
    }

	/**
	 * Устанавливает "cfg_block_offer_enabled".
	 * @param enabled Значение.
	 */
	public static void setBlockOfferEnabled(boolean enabled)
	{
		instance.setBoolean(R.string.cfg_block_offer_enabled, enabled);
	}

	/**
	 * Возвращает "cfg_force_default_locale".
	 * @return True - да.
	 */
	public static boolean isForceDefaultLocale()
	{
		return instance.getBoolean2(R.string.cfg_force_default_locale, R.bool.def_false);
	}
	
	/**
	 * Возвращает "prefShowDaemonToast".
	 * @return True - да.
	 */
	public static boolean isShowDaemonToast()
	{
		return instance.getBoolean2(R.string.prefShowDaemonToast, R.bool.def_true);
	}

	/**
	 * Возвращает "prefRootRequested".
	 * @return True - да.
	 */
	public static boolean isRootRequested()
	{
		return instance.getBoolean2(R.string.prefRootRequested, R.bool.def_false);
	}
	
	/**
	 * Устанавливает "prefRootRequested".
	 * @param enabled Значение.
	 */
	public static void setRootRequested(boolean enabled)
	{
		instance.setBoolean(R.string.prefRootRequested, enabled);
	}
	
	
}

package fennevio.apps.blacklist.notifications;

import android.net.Uri;
import android.util.SparseArray;

import fennevio.apps.blacklist.R;

import java.util.ArrayList;
import java.util.HashMap;

import tiny.lib.misc.utils.ListWrapper;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.StringUtils;

public class NotifyIcon {

	public final int resId;
	public final Uri uri;
	public final String key;
	
	
	private static final HashMap<String, NotifyIcon> iconsByName = new HashMap<String, NotifyIcon>();
	private static final SparseArray<String> namesById = new SparseArray<String>();
	private static final ArrayList<NotifyIcon> allIcons = new ArrayList<NotifyIcon>();

	private static NotifyIcon defaultIcon;
	
	/**
	 * namesById must be filled before the constructor runs, because the constructor reads it to
	 * build the key. The first icon registered becomes the default.
	 */
	private static void register(String name, int resId) {
		namesById.put(resId, name);
		NotifyIcon icon = new NotifyIcon(resId);
		iconsByName.put(name, icon);
		allIcons.add(icon);
		if( defaultIcon == null )
			defaultIcon = icon;
	}

	/**
	 * External icons are created on first lookup and cached by their raw URI string. Each new URI
	 * is also appended to allIcons, so getAll grows as new keys are resolved.
	 */
	private static NotifyIcon fromUri(String uri) {
		NotifyIcon icon = iconsByName.get(uri);
		if( icon == null ) {
			icon = new NotifyIcon(Uri.parse(uri));
			iconsByName.put(uri, icon);
			allIcons.add(icon);
		}
		return icon;			
	}
	
	
	private NotifyIcon(int resId) {
		this.resId = resId;
		this.uri = null;
		this.key = "i://" + namesById.get(resId);
	}

	private NotifyIcon(Uri uri) {
		this.resId = 0;
		this.uri = uri;
		// Encoding the URI keeps its own "://" from mixing with the prefix. fromKey decodes it
		// back.
		this.key = "e://" + Uri.encode(uri.toString());
	}

	
	@Override
	public String toString() {
		return key;
	}
	
	public static NotifyIcon fromKey(String key) {
		NotifyIcon icon = defaultIcon;
		
		if( !StringUtils.isEmpty(key) ) {
			
			if( key.startsWith("i://") )
				icon = iconsByName.get(key.substring("i://".length()));
			else if( key.startsWith("e://") )
				icon = fromUri(Uri.decode(key.substring("e://".length())));
			
			if( icon == null )
				icon = defaultIcon;
		}
		
		return icon;
	}
	
	/**
	 * The list holds the built-in icons in registration order, followed by any external URIs
	 * resolved so far.
	 */
	public static ReadOnlyList<NotifyIcon> getAll() {
		return new ListWrapper<NotifyIcon>(allIcons);
	}
	
	public static NotifyIcon getDefault() {
		return defaultIcon;
	}
	
	
	static {
		register("app_icon_new", R.drawable.ic_notify_app_new);
		register("app_omega_new", R.drawable.ic_notify_omega_new);
		
		register("app_icon", R.drawable.ic_stat_cm);
		register("app_icon_colored", R.drawable.ic_stat_app_color);
		
		register("cog", R.drawable.ic_stat_cog);
		register("cog_small", R.drawable.ic_stat_cog_small);
		
		register("sms", R.drawable.ic_stat_blocked_sms);
		register("sms_small", R.drawable.ic_stat_blocked_sms_small);
		register("sms_large", R.drawable.ic_stat_blocked_sms_large);
		
		register("call", R.drawable.ic_stat_blocked_call);
		register("call_small", R.drawable.ic_stat_blocked_call_small);
		register("call_large", R.drawable.ic_stat_blocked_call_large);
		
		
		register("call_mute", android.R.drawable.stat_notify_call_mute);
		register("chat", android.R.drawable.stat_notify_chat);
		register("error", android.R.drawable.stat_notify_error);
		register("missed_call", android.R.drawable.stat_notify_missed_call);
		register("more", android.R.drawable.stat_notify_more);
		register("sdcard", android.R.drawable.stat_notify_sdcard);
		register("sdcard_prepare", android.R.drawable.stat_notify_sdcard_prepare);
		register("sdcard_usb", android.R.drawable.stat_notify_sdcard_usb);
		register("sync", android.R.drawable.stat_notify_sync);
		register("sync_noanim", android.R.drawable.stat_notify_sync_noanim);
		register("voicemail", android.R.drawable.stat_notify_voicemail);
		register("bluetooth", android.R.drawable.stat_sys_data_bluetooth);
		register("download", android.R.drawable.stat_sys_download);
		register("download_done", android.R.drawable.stat_sys_download_done);
		register("headset", android.R.drawable.stat_sys_headset);
		register("phone_call", android.R.drawable.stat_sys_phone_call);
		register("call_forward", android.R.drawable.stat_sys_phone_call_forward);
		register("call_hold", android.R.drawable.stat_sys_phone_call_on_hold);
		register("speakerphone", android.R.drawable.stat_sys_speakerphone);
		register("upload", android.R.drawable.stat_sys_upload);
		register("upload_done", android.R.drawable.stat_sys_upload_done);
		register("vp_call", android.R.drawable.stat_sys_vp_phone_call);
		register("cp_call_hold", android.R.drawable.stat_sys_vp_phone_call_on_hold);
		register("warning", android.R.drawable.stat_sys_warning);
		register("market_update", R.drawable.stat_notify_marketplace_update);
	}
	
	
	
}

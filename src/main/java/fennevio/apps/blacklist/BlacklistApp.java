/*
 * Runs once when the process starts. AppContext.init comes first, before the five register calls,
 * and each call pairs a library base type with the app class supplied for it.
 */
package fennevio.apps.blacklist;

import android.app.Application;

import fennevio.apps.blacklist.db.BlacklistDbConfig;
import fennevio.apps.blacklist.ui.HelpActivity;
import fennevio.apps.blacklist.utils.MessageDialog;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.RawDataFactory;
import tiny.lib.misc.utils.TinymiscBase;
import tiny.lib.phone.number.NumberComparator;
import tiny.lib.phone.utils.phonenumber.NumberMatcher;
import tiny.lib.sorm.TableMeta;
import tiny.lib.ui.widget.BaseHelpActivity;
import tiny.lib.wmsg.WebMessageProvider;

/**
 * Sets AppContext up before anything else loads, and registers the classes the library hands out
 * for its abstract types.
 */
public class BlacklistApp extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Every register call below uses this AppContext, so init must stay ahead of them.
		AppContext.init( this );
		AppContext.register( TableMeta.class, BlacklistDbConfig.class );
		AppContext.register( TinymiscBase.class, RawDataFactory.class );
		AppContext.register( WebMessageProvider.class, MessageDialog.class );
		AppContext.register( NumberComparator.class, NumberMatcher.class );
		AppContext.register( BaseHelpActivity.class, HelpActivity.class );
	}
}

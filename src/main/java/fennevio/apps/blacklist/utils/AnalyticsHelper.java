/*
 * Static helpers that forward analytics calls to a.a.a.r. register and endSession each first make
 * a call with false and then pass on the context, and each log method sends a named event;
 * logPrivacyMode also sends a parameter map.
 */
package fennevio.apps.blacklist.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import fennevio.apps.blacklist.Config;

public class AnalyticsHelper
{
    public static void register( final Context context )
    {
        a.a.a.r.a( false );
        a.a.a.r.a( context, "FLURRY_API_KEY_PLACEHOLDER" );
    }

    public static void endSession( final Context context )
    {
        a.a.a.r.a( false );
        a.a.a.r.a( context );
    }

    public static void logPrivacyMode()
    {
        Map< String, String > params = new HashMap< String, String >();
        // Each privacy setting goes out as the string "Enabled" or "Disabled" under a fixed key.
        params.put( "password", Config.isPasswordProtect() ? "Enabled" : "Disabled" );
        params.put( "notification", Config.isHiddenPersistent() ? "Enabled" : "Disabled" );
        params.put( "hidelauncher", Config.isHideFromLauncher() ? "Enabled" : "Disabled" );

        a.a.a.r.a( "Privacy mode", params );
    }

    public static void logSmsBlocked()
    {
        // Any exception from the event call is caught and dropped, so it never reaches the caller.
        try
        {
            a.a.a.r.a( "SMS blocked" );
        }
        catch ( Exception e )
        {
        }

    }

    public static void logHelpUsage()
    {
        a.a.a.r.a( "Help usage" );
    }
}

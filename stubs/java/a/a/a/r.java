package a.a.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the obfuscated analytics SDK (Flurry's agent) that utils.AnalyticsHelper calls:
 * a plain stand-in that sends nothing.
 */
public final class r
{
	/** Log switch. */
	public static void a( boolean enabled )
	{
	}

	/** Session start with the API key. */
	public static void a( Context context, String apiKey )
	{
	}

	/** Session end. */
	public static void a( Context context )
	{
	}

	/** An event. */
	public static void a( String event )
	{
	}

	/** An event with parameters. */
	public static void a( String event, Map< String, String > params )
	{
	}
}

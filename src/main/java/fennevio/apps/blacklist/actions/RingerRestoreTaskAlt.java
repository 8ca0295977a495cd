package fennevio.apps.blacklist.actions;

/**
 * The timed restore for calls; it restores the same way as the SMS one.
 */
class RingerRestoreTaskAlt extends RingerRestoreTask
{
	RingerRestoreTaskAlt( ActionMute action, ActionContext ctx )
	{
		super( action, ctx );
	}
}

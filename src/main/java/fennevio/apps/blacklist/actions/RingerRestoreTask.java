package fennevio.apps.blacklist.actions;

/**
 * Sets back the ringer mode saved in slot 1 once the mute delay is over, so the next event saves
 * a fresh mode.
 */
class RingerRestoreTask implements Runnable
{
	final ActionMute action;
	final ActionContext ctx;

	RingerRestoreTask( ActionMute action, ActionContext ctx )
	{
		this.action = action;
		this.ctx = ctx;
	}

	@Override
	public void run()
	{
		action.audioManager.setRingerMode( action.getRingerModeSetting( ctx ) );
		ActionMute.ringerSaved = false;
	}
}

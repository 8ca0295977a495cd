package fennevio.apps.blacklist.actions;

import java.util.ArrayList;

/**
 * Base of the action handlers.
 */
public abstract class AbstractAction implements ActionHandler
{
	/**
	 * True when the action has settings to confirm before it is added to a chain.
	 */
	@Override
	public boolean requiresConfirm()
	{
		return true;
	}

	/**
	 * Adds a status icon once.
	 */
	protected void addIcon( int resId, ArrayList< Integer > icons )
	{
		if( !icons.contains( resId ) )
			icons.add( resId );
	}
}

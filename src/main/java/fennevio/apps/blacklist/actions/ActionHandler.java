/*
 * Declares what each action kind supplies: running it for an ActionReason with its ActionContext
 * settings, testing for a chain, building its settings and preview views, writing an edited view
 * back into the context, adding status icons, and whether the action needs confirmation.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChainTester;

import java.util.ArrayList;
import java.util.List;

/**
 * Main interface for actions
 */
public interface ActionHandler
{
	boolean execute( ActionReason action, ActionContext ctx );

	boolean hasChain( ActionReason action, ActionContext ctx, List< RawActionChainItem > items, ActionChainTester tester );

	View createView( Context context, ActionContext ctx, View view, ViewGroup parent );

	View createPreviewView( Context context, ActionContext ctx, View view, ViewGroup parent, int[] position );

	boolean applyView( ActionContext ctx, View view, int[] position );

	void addStatIcon( ActionContext ctx, ArrayList< Integer > icons );

	boolean requiresConfirm();
}

/*
 * Checks what a fresh database holds on first open. It expects one profile named Default whose
 * first list is Blacklist, and a profile chain whose first item links to a registered chain that
 * runs Block and then Notification. It also expects a Default notification style and exactly one
 * SMS template. The test follows the stored ids from profile to chain, to linked chain, to
 * notification settings, so a change to the seed layout fails at the first step that no longer
 * holds.
 */
package fennevio.apps.blacklist.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

@RunWith( RobolectricTestRunner.class )
public class InitialDataLoaderTest
{
	@Before
	public void setUp() throws Exception
	{
		TestDb.fresh();
	}

	@Test
	public void firstOpenRestoresTheSeed()
	{
		final BlacklistDao dao = BlacklistDao.getInstance();
		final ProfileWithEntries profile = fennevio.apps.blacklist.Config.getActiveProfile();
		assertEquals( "Default", profile.profile.name );
		assertEquals( 1, dao.profileCache.getAll().size() );

		final ProfileEntry entry = profile.getAll().get( 0 );
		assertEquals( "Blacklist", entry.list.list.name );
		// The list entry resolves to the profile's own chain id, so the chain reached below is the
		// profile's.
		assertEquals( profile.profile.actionChainId, entry.resolveActionChainId() );

		// The profile's chain links to the registered public chain that blocks and notifies.
		final ActionChain chain = dao.actionChainCache.getById( entry.resolveActionChainId() );
		assertEquals( ActionType.Chain, chain.getAll().get( 0 ).actionType );
		// Int slot 1 of the Chain item holds the linked chain id, with -1 as the fallback when it
		// is unset.
		final ActionChain linked = dao.actionChainCache.getById( chain.getAll().get( 0 ).getInt( 1, -1 ) );
		assertTrue( linked.isRegistered() );
		assertEquals( ActionType.Block, linked.getAll().get( 0 ).actionType );
		assertEquals( ActionType.Notification, linked.getAll().get( 1 ).actionType );

		// Int slot 3 of the Notification item holds the id of the notification settings row.
		assertEquals( "Default", dao.notificationSettingsDao.getById( linked.getAll().get( 1 ).getInt( 3, -1 ) ).name );
		assertEquals( 1, dao.smsTemplateCache.getAll().size() );
	}
}

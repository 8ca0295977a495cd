/*
 * Tests matching numbers against the active profile that TestDb.fresh builds. Each test adds
 * entries to the profile's first list, then either runs a BlacklistMatcher and reads its first
 * result, or calls Entry.matches directly. setUp must run first, because add and match both use
 * the profile and list it fetched.
 */
package fennevio.apps.blacklist.utils.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import tiny.lib.sorm.DatabaseManager;

/**
 * Testing a number against the active profile, as the number test screen and the log sweep do.
 */
@RunWith( RobolectricTestRunner.class )
public class BlacklistMatcherTest
{
	private ProfileWithEntries profile;
	private EntryList list;

	@Before
	public void setUp() throws Exception
	{
		TestDb.fresh();
		profile = fennevio.apps.blacklist.Config.getActiveProfile();
		// Entries go into the first list of the active profile, which TestDb.fresh is relied on to
		// provide.
		list = profile.getAll().get( 0 ).list;
	}

	private Entry add( EntryType type, String number )
	{
		// The entry is created in the list through a write session, and only then given its type
		// and number. raw.save() stores those two fields.
		final Entry entry = list.addEntry( DatabaseManager.getWriteSession() );
		entry.raw.type = type;
		entry.raw.number = number;
		entry.raw.save();
		return entry;
	}

	private MatchResult match( String number )
	{
		// A new matcher is built for every call, so two calls in one test share nothing. Only the
		// first result is read.
		final BlacklistMatcher matcher = new BlacklistMatcher( profile, number );
		matcher.matchAll();
		return matcher.results.get( 0 );
	}

	@Test
	public void listedNumberIsBlockedByTheLinkedChain()
	{
		// The stored number has a country code, spaces and a dash, while the queried one below is
		// bare digits. The test expects these to match.
		add( EntryType.Number, "+1 555 123-4567" );

		final MatchResult result = match( "5551234567" );
		assertTrue( result.matched );
		assertTrue( result.blocked );
		// Expected order of the actions: Chain first, then Block, then Notification.
		assertEquals( ActionType.Chain, result.actions.get( 0 ).actionType );
		assertEquals( ActionType.Block, result.actions.get( 1 ).actionType );
		// The notification's condition (only if blocked, calls and SMS) holds once Block ran.
		assertEquals( ActionType.Notification, result.actions.get( 2 ).actionType );

		// A number that is not in the list gives an unmatched result with no rule.
		final MatchResult other = match( "5557654321" );
		assertFalse( other.matched );
		assertEquals( null, other.rule );
	}

	@Test
	public void unknownAndRestrictedCallersAreTold()
	{
		// An Unknown entry needs no number, so it is given an empty one.
		final Entry unknown = add( EntryType.Unknown, "" );

		// "-1" is how the phone gives an unknown caller, "-2" a restricted one.
		assertTrue( unknown.matches( PhoneManager.createInfo( "-1" ) ) );
		// A restricted caller does not match an Unknown entry, as fromLegacyString maps the two
		// codes to different types.
		assertFalse( unknown.matches( PhoneManager.createInfo( "-2" ) ) );
		assertEquals( EntryType.Unknown, EntryType.fromLegacyString( "-1" ) );
		assertEquals( EntryType.Restricted, EntryType.fromLegacyString( "-2" ) );
	}

	@Test
	public void wildcardEntries()
	{
		// The trailing star stands for any rest. "+74951234567" starts with "+7495" and matches,
		// while "+7496…" differs at the fifth character and does not.
		add( EntryType.Wildcard, "+7495*" );

		assertTrue( match( "+74951234567" ).matched );
		assertFalse( match( "+74961234567" ).matched );
	}
}

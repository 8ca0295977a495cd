/*
 * Checks three actions taken from ActionRegistry the way a chain takes them: SendSms, Mute and
 * PrivateConversation. Each test builds a RawActionChainItem by hand and passes it to the
 * handler's execute, together with an ActionReason from PhoneManager.createInfo. It then reads the
 * effect from the Robolectric SMS shadow, from the action's own AudioManager, or from the
 * database.
 */
package fennevio.apps.blacklist.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennevio.apps.blacklist.TestDb;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawPrivateQueue;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import fennevio.apps.blacklist.phone.CallBlockType;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;

/**
 * The actions a chain runs once a caller is matched, taken from the registry as the chains do.
 */
@RunWith( RobolectricTestRunner.class )
public class ActionsTest
{
	@Before
	public void setUp() throws Exception
	{
		// Drops the DatabaseManager singleton, rebinds Config and resets the BlacklistDao caches,
		// so each test sees a fresh database.
		TestDb.fresh();
	}

	@Test
	public void sendSmsAnswersABlockedCallerWithTheTemplate()
	{
		final RawSmsTemplate template = BlacklistDao.getInstance().smsTemplateCache.get();
		// The caller has no name, so both placeholders resolve to the bare number, as the expected
		// text below shows.
		template.text = "Sorry $name.or.number, $name.and.number";
		template.save();
		final RawActionChainItem item = new RawActionChainItem();
		item.actionType = ActionType.SendSms;
		// Int slot 4 of the item holds the template id. The expected text below shows that the
		// action takes its wording from this template.
		item.setInt( 4, template._id );
		final ActionHandler sendSms = ActionRegistry.getAction( ActionType.SendSms );

		// By default the action answers only calls and SMS that were blocked.
		final ActionReason allowed = PhoneManager.createInfo( "5551234567" );
		// No blockCall was made on this reason, so the action declines: execute returns false and
		// the null last-sent params confirm that nothing went out.
		assertFalse( sendSms.execute( allowed, item ) );
		assertNull( shadowOf( SmsManager.getDefault() ).getLastSentTextMessageParams() );

		final ActionReason blocked = PhoneManager.createInfo( "5551234567" );
		// Marking the call blocked with Hangup is what lets the default setting fire the action.
		blocked.blockCall( CallBlockType.Hangup );
		assertTrue( sendSms.execute( blocked, item ) );
		assertEquals( "5551234567", shadowOf( SmsManager.getDefault() ).getLastSentTextMessageParams().getDestinationAddress() );
		assertEquals( "Sorry 5551234567, 5551234567", shadowOf( SmsManager.getDefault() ).getLastSentTextMessageParams().getText() );
	}

	@Test
	public void muteSilencesTheRingerWhileTheCallRings()
	{
		final ActionMute mute = (ActionMute) ActionRegistry.getAction( ActionType.Mute );
		final RawActionChainItem item = new RawActionChainItem();
		item.actionType = ActionType.Mute;
		// ringerSaved is static and outlives a test, so it is cleared before the first execute.
		ActionMute.ringerSaved = false;
		// The test starts from NORMAL so that the restored mode can be told apart from SILENT.
		mute.audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL );

		final ActionReason ringing = PhoneManager.createInfo( "5551234567" );
		mute.execute( ringing, item );
		assertEquals( AudioManager.RINGER_MODE_SILENT, mute.audioManager.getRingerMode() );

		// The call event that follows the hang-up restores the saved mode.
		ringing.call.alive = false;
		// The same reason and item, now with the call no longer alive, drive the second execute
		// down the restore path.
		mute.execute( ringing, item );
		assertEquals( AudioManager.RINGER_MODE_NORMAL, mute.audioManager.getRingerMode() );
	}

	@Test
	public void privateConversationQueuesTheEventWithItsListAndProfile()
	{
		final ProfileWithEntries profile = fennevio.apps.blacklist.Config.getActiveProfile();
		// The entry goes into the first list of the active profile, which the seed names
		// Blacklist. The queued row's list and profile names come from here.
		final Entry entry = profile.getAll().get( 0 ).list.addEntry( DatabaseManager.getWriteSession() );
		entry.raw.number = "5551234";
		entry.raw.name = "Boss";
		entry.raw.save();
		final ActionReason reason = PhoneManager.createInfo( "5551234" );
		// contact, numberInfo and inputInfo are filled in by hand as a match would fill them: the
		// profile, its first profile entry and the matched entry.
		reason.contact = profile;
		reason.numberInfo = profile.getAll().get( 0 );
		reason.inputInfo = entry;

		ActionRegistry.getAction( ActionType.PrivateConversation ).execute( reason, new RawActionChainItem() );

		// The queued rows are read back without a filter and the first is taken, since after
		// TestDb.fresh this execute is the only writer.
		final RawPrivateQueue queued = ObjectQueries.queryList( RawPrivateQueue.class, null, 0, -1, null, null ).get( 0 );
		assertEquals( "5551234", queued.number );
		assertEquals( ReasonType.Call, queued.itemType );
		assertEquals( "Blacklist", queued.reasonList );
		assertEquals( "Default", queued.reasonProfile );
		// noGenName carries the matched entry's name.
		assertEquals( "Boss", queued.noGenName );
	}
}

/*
 * When the service is enabled and the action's number belongs to no contact, this runnable checks
 * whether any number, unknown or restricted blacklist entry already matches the action. If none
 * does, it finds the stored notify-number record that matches, or creates and saves one for this
 * number. If that record's shouldNotify flag is set, it posts a notification offering to block the
 * number. The record's id is used both as the notification id passed to the notification center
 * and as the target of the block-offer dialog intent.
 */
package fennevio.apps.blacklist.phone;

import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.NotifyNumber;
import fennevio.apps.blacklist.ui.BlockOfferDialog;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.utils.BitmapDecoder;

class BlockOfferNotifier implements Runnable
{
    private final PhoneManager manager;
    private final ActionReason  action;

    BlockOfferNotifier( PhoneManager manager, ActionReason action )
    {
        this.manager = manager;
        this.action = action;
    }

    /**
     * Deprecation warnings are suppressed because the notification is built with
     * NotificationCompat.Builder.getNotification(), which is deprecated.
     */
    @SuppressWarnings ( "deprecation" )
    @Override
    public void run( )
    {
        final PhoneManager manager = this.manager;
        final Object contactId = PhoneUtils.lookupContactId( action.number );

        // A number that resolves to a contact never gets an offer.
        if ( Config.isServiceEnabled() && null == contactId )
        {
            final BlacklistDao bd = BlacklistDao.getInstance();

            boolean noMatches = true;

            for ( final EntryList list : bd.entryListCache.getAll() )
            {
                for ( final Entry entry : list.getAll() )
                {
                    final EntryType type = entry.raw.type;

                    // Only these three entry types are tested. Entries of any other type never
                    // suppress the offer, even if they would match.
                    if ( type == EntryType.Number || type == EntryType.Unknown || type == EntryType.Restricted )
                    {
                        if ( entry.matches( action ) )
                        {
                            noMatches = false;
                            break;
                        }
                    }
                }
            }

            if ( noMatches )
            {
                NotifyNumber number = null;

                for ( final NotifyNumber nn : bd.notifyNumberCache.getAll() )
                {
                    if ( nn.matches( action ) )
                    {
                        number = nn;
                        break;
                    }
                }

                // No stored record matched, so a fresh record from the cache takes the action's
                // number and is saved before it is used.
                if ( number == null )
                {
                    number = bd.notifyNumberCache.get();
                    number.raw.number = action.number;
                    number.raw.save();
                }

                if ( number.raw.shouldNotify )
                {
                    final NotificationCompat.Builder   builder      = new NotificationCompat.Builder( manager );

                    // The badge count comes from the record's ncount. The content intent opens
                    // BlockOfferDialog for the same record id that keys the notification.
                    final Notification n = builder.setSmallIcon( R.drawable.ic_notify_offer_3 )
                    .setContentTitle( manager.getString( R.string.offer_title ) )
                    .setContentText( manager.getString( R.string.offer_text, number.getLabel() ) )
                    .setLargeIcon( BitmapDecoder.decodeResource( manager.getResources(), R.drawable.ic_notify_offer_3 ) )
                    .setNumber( number.raw.ncount )
                    .setContentIntent( PendingIntent.getActivity( manager, 0, BlockOfferDialog.createIntent( number.raw._id ), 0 ) )
                    .getNotification();

                    NotificationCenter.getInstance().showExtraNotification( number.raw._id, n );
                }
            }
        }
    }
}

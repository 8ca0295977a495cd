/*
 * Gives EntryRenderer subclasses the same number-keyed caller-info helpers: showNameLabel runs the
 * PhoneUtils lookup and stores the result with put, and findContact and hasContact read it back by
 * number.
 */
package fennevio.apps.blacklist.ui.renderers;

import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.app.loader.Store;

public abstract class AbstractTextRenderer<T> extends EntryRenderer<T>
{
    public AbstractTextRenderer()
    {
        super();
    }

    /**
     * Hands the given Store to EntryRenderer; the no-argument form leaves that choice to the
     * superclass.
     */
    public AbstractTextRenderer(Store store)
    {
        super(store);
    }

    protected void showNameLabel(String number, int position)
    {
        put(number, PhoneUtils.lookupCallerInfo(number));
    }

    protected CallerInfo findContact(String number)
    {
        return (CallerInfo) get(number);
    }

    protected boolean hasContact(String number)
    {
        return contains(number);
    }

    @Override
    protected void onDataReady(T item, int position)
    {
        super.onDataReady(item, position);
    }
}

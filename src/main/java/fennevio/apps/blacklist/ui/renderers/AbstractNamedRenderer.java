/*
 * Gives highlighting renderers caller-info helpers keyed by phone number: showNameLabel runs the
 * PhoneUtils lookup and stores the result with put, while findContact and hasContact read that
 * value back by the same number.
 */
package fennevio.apps.blacklist.ui.renderers;

import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.PhoneUtils;

public abstract class AbstractNamedRenderer<T> extends HighlightingRenderer<T>
{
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

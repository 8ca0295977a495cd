/*
 * Renders SMS templates in a generic entry list. Each row's title is the template text, and its
 * first advanced icon is an edit icon. bindEntry receives the row's view holder from
 * EntryRenderer, so only binding is customised here.
 */
package fennevio.apps.blacklist.ui;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import fennevio.apps.blacklist.ui.base.ViewHolders;
import fennevio.apps.blacklist.ui.renderers.EntryRenderer;
import tiny.lib.misc.app.ItemAdapter;

class SmsTemplateRenderer extends EntryRenderer<RawSmsTemplate> {
    SmsTemplateRenderer() {
    }

    @Override
    protected void bindEntry(ItemAdapter<RawSmsTemplate> adapter, RawSmsTemplate entry, int index, View v,
                          ViewHolders.GenericEntryViewHolder<RawSmsTemplate> holder, int something, int second) {
        String sms_text = entry.text;
        holder.setTitle(sms_text);
        holder.setAdvanced1Icon(R.drawable.ic_edit);
    }
}

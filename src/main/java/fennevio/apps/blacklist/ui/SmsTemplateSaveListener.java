/*
 * Saves text from the SMS template edit dialog. On the positive button with non-empty text, it
 * writes the text into the given template, or into one taken from the template cache when none was
 * given, and saves it.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

final class SmsTemplateSaveListener implements StringClickListener {
    final Runnable callback;
    final RawSmsTemplate template;

    SmsTemplateSaveListener(RawSmsTemplate rawSmsTemplate, Runnable runnable) {
        this.template = rawSmsTemplate;
        this.callback = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button, String data) {
        if (button == DialogInterface.BUTTON_POSITIVE && !StringUtils.isEmpty(data)) {
            RawSmsTemplate rawSmsTemplate = this.template;
            // No existing template: create a new one
            if (this.template == null) {
                rawSmsTemplate = BlacklistDao.getInstance().smsTemplateCache.get();
            }
            // Reached only with non-empty text, so an empty entry never overwrites a template.
            rawSmsTemplate.text = data;
            rawSmsTemplate.save();
        }
        // The callback runs on every click, including cancel or empty text, so the caller can
        // refresh in all cases.
        if (this.callback != null) {
            this.callback.run();
        }
    }
}

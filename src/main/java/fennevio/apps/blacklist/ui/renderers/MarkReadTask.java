/*
 * A Runnable posted by BaseLogItemRenderer for an unread row: it marks the item's group read
 * through BlacklistDao, clears isReaddenInst, then asks the renderer for one delayed update.
 */
package fennevio.apps.blacklist.ui.renderers;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawLogItem;

class MarkReadTask implements Runnable {

	final RawLogItem item;
	final BaseLogItemRenderer renderer;

	MarkReadTask(BaseLogItemRenderer renderer, RawLogItem items) {
		this.renderer = renderer;
		this.item = items;
	}

	@Override
	public void run() {
		BlacklistDao.getInstance().markGroupRead(item);
		item.isReaddenInst = false;

		renderer.scheduleUpdate();
	}
}

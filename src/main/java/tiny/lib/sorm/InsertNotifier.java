package tiny.lib.sorm;

import tiny.lib.sorm.cursor.Listener;

class InsertNotifier implements Listener<Object>{
	final PersistentDbObject object;
		
	InsertNotifier(PersistentDbObject object) {
		// Keeps the object it was built with, and the reference never changes afterwards.
		this.object = object;
	}
}

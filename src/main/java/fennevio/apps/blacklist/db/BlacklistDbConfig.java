package fennevio.apps.blacklist.db;

import fennevio.apps.blacklist.db.raw.RawActionChain;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawCallCounter;
import fennevio.apps.blacklist.db.raw.RawEntry;
import fennevio.apps.blacklist.db.raw.RawEntryList;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.db.raw.RawNotifyNumber;
import fennevio.apps.blacklist.db.raw.RawPrivateQueue;
import fennevio.apps.blacklist.db.raw.RawProfile;
import fennevio.apps.blacklist.db.raw.RawProfileListItem;
import fennevio.apps.blacklist.db.raw.RawSchedule;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.phone.db.RawSmsPart;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.SchemaManager;
import tiny.lib.sorm.TableMeta;
import tiny.lib.wmsg.WebMessageStore;

/**
 * Database description. InitialDataLoader manages the schema, and the listed classes are the
 * persisted models, including types from other libraries that share this database.
 */
public class BlacklistDbConfig implements TableMeta {

	static ArrayList<Class<? extends SchemaManager>> entityClasses = new ArrayList<Class<? extends SchemaManager>>();
	static ArrayList<Class<? extends PersistentDbObject>> modelClasses = new ArrayList<Class<? extends PersistentDbObject>>();

	static {
		// Registering the loader here is what makes its onCreate seed the new database.
		entityClasses.add(InitialDataLoader.class);
		
		modelClasses.add(RawActionChain.class);
		modelClasses.add(RawActionChainItem.class);
		modelClasses.add(RawEntry.class);
		modelClasses.add(RawEntryList.class);
		modelClasses.add(RawProfile.class);
		modelClasses.add(RawProfileListItem.class);

		modelClasses.add(RawSmsPart.class);
		
		modelClasses.add(RawLogItem.class);
		modelClasses.add(RawNotificationSettings.class);
		modelClasses.add(RawSmsTemplate.class);
		modelClasses.add(RawSchedule.class);
		
		modelClasses.add(RawPrivateQueue.class);
		modelClasses.add(RawCallCounter.class);
		modelClasses.add(RawNotifyNumber.class);
		modelClasses.add(WebMessageStore.class);
	}

	@Override
	public String getTableName() {
		return "blacklist";
	}

	@Override
	public boolean isCached() {
		return true;
	}

	@Override
	public List<Class<? extends SchemaManager>> getReferencedTypes() {
		return entityClasses;
	}

	@Override
	public List<Class<? extends PersistentDbObject>> getReferencingTypes() {
		return modelClasses;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isSynced() {
		return true;
	}

}

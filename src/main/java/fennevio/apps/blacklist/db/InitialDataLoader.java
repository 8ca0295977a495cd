package fennevio.apps.blacklist.db;

import java.io.IOException;
import java.io.InputStream;

import fennevio.apps.blacklist.R;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.SchemaManager;
import tiny.lib.sorm.TableMeta;

/**
 * Fills a newly created database with the bundled raw data.
 */
class InitialDataLoader extends SchemaManager{

	@Override
	protected void onCreate(DbSession session, TableMeta meta) {
		// Runs first so the tables exist before rows are restored into them.
		super.onCreate(session, meta);
		
		InputStream is = null;
		try {
			is = AppContext.getContext().getResources().openRawResource(R.raw.intial_data);
			
			session.beginTransaction();

			try {
			    // The transaction is committed only when restoreData returns true. Otherwise
			    // endTransaction rolls it back.
			    if (DatabaseManager.getInstance().restoreData(is, session)) {
			        session.markTransactionSuccessful();
			    }
			} finally {
			    session.endTransaction();
			}
			
		} catch (Exception e) {
			// The error is logged and not rethrown, so database creation goes on with empty
			// tables.
			Logger.error("error during data insert", e);
		} finally {
			if( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

}

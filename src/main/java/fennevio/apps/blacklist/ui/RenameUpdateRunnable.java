/*
 * Rewrites the reasonList column of the log table from an old list name to a new one.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.db.raw.RawLogItem;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;

class RenameUpdateRunnable implements Runnable
  {
  final RenameListener renameListener;
  final String newName;
  final String oldName;

  RenameUpdateRunnable( RenameListener renameListener , String newName , String oldName )
    {
    this.renameListener = renameListener;
    this.newName = newName;
    this.oldName = oldName;
    }

  /**
   * Renaming Work to Office sets reasonList to 'Office' on every log row whose reasonList is
   * 'Work'; other rows are untouched.
   */
  @Override
  public void run()
    {
    // quotes in list names are doubled so they stay inside the SQL string literals
    DatabaseManager
     .getWriteSession()
     .execSql( "UPDATE " + ObjectQueries.getTableName( RawLogItem.class ) + " set reasonList='" + newName.replace( "'" , "''" ) + "' where reasonList = '" + oldName.replace( "'" , "''" ) + "'" );
    }
  }

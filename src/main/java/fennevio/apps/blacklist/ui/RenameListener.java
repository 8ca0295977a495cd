/*
 * Renames a list from the rename dialog and moves log rows that name it to the new name.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.profile.EntryList;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;

class RenameListener implements StringClickListener
  {
  final ListsActivity activity;
  final EntryList entry;

  RenameListener( ListsActivity activity , EntryList entry )
    {
    this.activity = activity;
    this.entry = entry;
    }

  @Override
  public void onClick( DialogInterface dialog , int which , String newName )
    {
    if ( which == DialogInterface.BUTTON_POSITIVE )
      {
      if ( !StringUtils.isEmpty( ( CharSequence ) newName ) )
        {
        // The old name has to be read before entry.list.name is overwritten below, and it is
        // handed over as a value to the update runnable.
        final String oldName = entry.list.name;

        TaskExecutor.submit( new RenameUpdateRunnable( this , newName , oldName ) );

        entry.list.name = newName;
        entry.list.save();

        // After saving, ListsActivity itself is submitted as a task; an empty name or a
        // non-positive button changes nothing.
        TaskExecutor.submit( activity );
        }
      }
    }
  }

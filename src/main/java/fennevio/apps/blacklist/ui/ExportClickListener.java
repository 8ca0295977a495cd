/*
 * Starts an export of one list's entries when the file-path dialog is confirmed with text.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.EntryList;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

class ExportClickListener implements StringClickListener
  {
  final ListsActivity activity;
  final EntryList entry;

  ExportClickListener( ListsActivity activity , EntryList entry )
    {
    this.activity = activity;
    this.entry = entry;
    }

  @Override
  public void onClick( DialogInterface dialog , int which , String value )
    {
    if ( which == DialogInterface.BUTTON_POSITIVE )
      {
      // value is used untrimmed as the target file path; an empty value or any non-positive button
      // does nothing. The progress dialog is shown with an ExportTask as its callback, which
      // writes the file and toasts the result.
      if ( !StringUtils.isEmpty( ( CharSequence ) value ) )
        AppDialogs.showProgress( R.string.export , R.string.msg_exporting , true , new ExportTask( this , value ) );
      }
    }
  }

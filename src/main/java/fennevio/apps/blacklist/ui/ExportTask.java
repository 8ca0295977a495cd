/*
 * Writes the number entries of one list to a text file and reports the result in a toast. runTask
 * creates missing parent directories, writes one encoded line per number entry and keeps any
 * exception in failure. onAttachTask then toasts either that exception or the completion message.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.utils.CsvNumberParser;
import tiny.lib.misc.app.ProgressTaskCallback;
import tiny.lib.misc.app.ThreadHolder;
import tiny.lib.misc.io.TextFileWriter;

import java.io.File;

class ExportTask extends ProgressTaskCallback
  {
  final ExportClickListener owner;
  final String filePath;
  /**
   * volatile, so a value set in runTask is seen by onAttachTask even if the two run on different
   * threads.
   */
  private volatile Exception failure;

  ExportTask( ExportClickListener owner , String filePath )
    {
    this.owner = owner;
    this.filePath = filePath;
    }

  @Override
  public void runTask( ThreadHolder thread )
    {
    final File f = new File( filePath );
    final File parent = f.getParentFile();
    // getParentFile is null for a bare name such as "out.csv", which then resolves against the
    // process working directory.
    if ( parent != null )
      parent.mkdirs();

    try
      {
      final TextFileWriter out = TextFileWriter.open( f.getAbsolutePath() );
      try
        {

      // only number entries are exported, one per line
      for ( final Entry entry : owner.entry.getAll() )
        if ( entry.raw.type == EntryType.Number )
          {
          // Entries with isGenName set are written as the number alone; the others as number plus
          // name.
          out.write( !entry.raw.isGenName ? CsvNumberParser.encodeNumbers( entry.raw.number, entry.raw.name ) : CsvNumberParser.encodeNumbers( new String[]{ entry.raw.number } ) );
          out.write( "\n" );
          }

        }
      finally
        {
        // Closed in finally so the file is released even when a write throws; that exception still
        // reaches the catch below.
        out.close();
        }
      }
    catch ( Exception e )
      {
      // Errors from opening, writing or closing are kept rather than thrown, and are shown later
      // by onAttachTask.
      failure = e;
      }
    }

  @Override
  public void onAttachTask( ThreadHolder thread )
    {
    if ( failure != null )
      Toast.makeText( owner.activity , failure.toString() , Toast.LENGTH_SHORT ).show();
    else
      Toast.makeText( owner.activity , owner.activity.getString( R.string.export_complete ) , Toast.LENGTH_SHORT ).show();
    }

  @Override
  public void onDetachTask( ThreadHolder thread )
    {}
  }

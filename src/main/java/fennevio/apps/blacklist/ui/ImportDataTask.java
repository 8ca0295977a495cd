/*
 * Imports phone numbers from a file into the activity's entry list. runTask picks the format by
 * extension. A .fpf file is read line by line, and each line is decoded into a number plus an
 * optional name and saved as an entry. Any other file is parsed as CSV, and each number is passed
 * to the activity. Errors are logged rather than thrown. On attach it shows a completion toast and
 * reattaches the list adapter; on detach it clears the adapter.
 */
package fennevio.apps.blacklist.ui;

import android.widget.Toast;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.EntryType;
import fennevio.apps.blacklist.profile.Entry;
import fennevio.apps.blacklist.utils.CsvNumberParser;
import tiny.lib.log.Logger;
import tiny.lib.misc.app.ProgressTaskCallback;
import tiny.lib.misc.app.ThreadHolder;
import tiny.lib.misc.io.LineReader;
import tiny.lib.misc.utils.StringUtils;

import java.util.List;

class ImportDataTask extends ProgressTaskCallback {

    final EntriesListActivity activity;
    final String path;

    ImportDataTask(final EntriesListActivity activity, final String path) {
        this.activity = activity;
        this.path = path;
    }

    private void importFpfFile() {
        LineReader reader = null;
        try {

            reader = LineReader.open(path);
            // The entry store is fetched again by the activity's list id, and nothing is imported
            // when it is null.
            activity.entryStore = BlacklistDao.getInstance().entryListCache.getList(null, activity.listId);

            if (activity.entryStore != null) {
                String line;

                while (null != (line = reader.readLine())) {
                    final String[] strings = CsvNumberParser.decodeNumbers(line);

                    if (strings != null && strings.length > 0) {
                        // A line decoding to [number, name] keeps the name and clears isGenName. A
                        // line with only [number] leaves isGenName true.
                        final Entry entry = activity.entryStore.get();
                        entry.raw.type = EntryType.Number;
                        entry.raw.number = strings[0];
                        entry.raw.isGenName = true;

                        if (strings.length > 1) {
                            entry.raw.name = strings[1];
                            entry.raw.isGenName = false;
                        }
                        entry.raw.save();
                    }
                }
            }

        } catch (final Exception e) {
            Logger.error("ImportData failed", e);
        } finally {
            // The reader is closed in finally, so it is released even when a line fails; a close
            // error is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception e) {
                    Logger.error("ImportData failed", e);
                }
            }
        }

    }

    private void importTextFile() {

        try {
            final List<String> readNumbersFromCsv = CsvNumberParser.readNumbersFromCsv(path);

            if (readNumbersFromCsv != null && readNumbersFromCsv.size() > 0) {
                for (final String entry : readNumbersFromCsv) {
                    activity.applyPickedEntry(entry, 0);
                }
            }

        } catch (final Exception e) {
            Logger.error("ImportData failed", e);
        }

    }

    @Override
    public void runTask(ThreadHolder holder) {
        if (!StringUtils.isEmpty(path)) {
            // The extension test ignores case, so "LIST.FPF" also takes the .fpf path. An empty
            // path imports nothing.
            if (path.toLowerCase().endsWith(".fpf")) {
                importFpfFile();
            } else {
                importTextFile();
            }
        }
    }

    @Override
    public void onAttachTask(ThreadHolder holder) {
        Toast.makeText(activity, R.string.msg_import_complete,
                Toast.LENGTH_SHORT).show();

        activity.getListView().setAdapter(activity.entriesAdapter);
        activity.entriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetachTask(ThreadHolder holder) {
        activity.getListView().setAdapter(null);
    }

}

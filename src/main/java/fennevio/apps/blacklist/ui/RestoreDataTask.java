/*
 * Restores a backup from data/call_master on external storage. It replaces the database from
 * database.bck, resets the DAO and makes the first stored profile active. It then loads settings
 * from settings.bck when that file exists and tells the phone service the config changed. On any
 * exception it logs and posts RestoreErrorTask; on success it calls the activity's runDelayed.
 */
package fennevio.apps.blacklist.ui;

import android.os.Environment;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

class RestoreDataTask implements Runnable {
    final BackupActivity activity;

    RestoreDataTask(final BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The two-second pause happens before any restore work.
            Thread.sleep(2000);

            // restore the database
            final File file = new File(Environment.getExternalStorageDirectory(),
                    "data/call_master/database.bck");

            file.getParentFile().mkdirs();

            DatabaseManager.getInstance().restoreFromFile(file.getAbsolutePath());


            // BlacklistDao.reset() runs before getInstance() is used again, so the profile lookup
            // below goes through the reset DAO.
            BlacklistDao.reset();

            ProfileWithEntries activeProfile = null;

            // make the first stored profile active
            final List<ProfileWithEntries> profiles = BlacklistDao.getInstance().profileCache.getAll();

            // With no profiles, the active profile id is left unchanged.
            if (profiles.size() > 0) {
                activeProfile = BlacklistDao.getInstance().profileCache.getAll().get(0);
            }

            if (activeProfile != null) {
                Config.setActiveProfileId(BlacklistDao.getInstance().profileCache.getAll()
                        .get(0).profile._id);
            }

            final File settingsFile = new File(Environment.getExternalStorageDirectory(),
                    "data/call_master/settings.bck");

            // A missing settings file is not an error; only the database restore is required.
            if (settingsFile.exists()) {
                final FileInputStream inputStream = new FileInputStream(settingsFile);

                Config.loadFromStream(inputStream);

                inputStream.close();
            }

            activity.startService(PhoneManager.createIntent("config_changed"));

        } catch (final Exception e) {
            Logger.error("restoreData()", e);
            AppContext.post(new RestoreErrorTask(this));
            return;
        }

        activity.runDelayed();
    }
}

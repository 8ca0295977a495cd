/*
 * Index filter that accepts every index it is given, and keeps a reference to the settings
 * activity that created it.
 */
package fennevio.apps.blacklist.ui;

import tiny.lib.phone.utils.filter.IndexFilter;

class AllowAllFilter extends IndexFilter {
    final SettingsActivity activity;

    AllowAllFilter(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean accept(int index) {
        return true;
    }
}

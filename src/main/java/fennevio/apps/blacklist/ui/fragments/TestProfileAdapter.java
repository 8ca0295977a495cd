/*
 * Row loader for the number test profile list. createView inflates a test_profile_item row wrapped
 * in a TestProfileViewHolder. bindView recovers that holder and feeds the row's matcher to its
 * test view.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.fragments.NumberTestFragment.TestProfileViewHolder;
import fennevio.apps.blacklist.utils.matching.BlacklistMatcher;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;

class TestProfileAdapter extends AsyncLoader<BlacklistMatcher> {

    final NumberTestFragment fragment;

    TestProfileAdapter(NumberTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(ItemAdapter<BlacklistMatcher> adapter, BlacklistMatcher item, ViewGroup viewGroup, int i) {
        // Only the holder's root view is returned; bindView gets the holder back from this root.
        return new TestProfileViewHolder(adapter.getInflater().inflate(R.layout.test_profile_item, viewGroup, false)).root;
    }

    @Override
    public void bindView(ItemAdapter<BlacklistMatcher> adapter, BlacklistMatcher item, int i, View view, int changeMask, int loaderRevision) {
        // view must come from createView, or the holder cannot be recovered.
        TestProfileViewHolder holder = (TestProfileViewHolder) TestProfileViewHolder.fromView(view);
        holder.numberTestView.setTester(item);
        // Bit 4 of changeMask expands the row: a mask of 5 expands it, and 1 leaves it collapsed.
        holder.numberTestView.setExpanded((changeMask & 4) != 0);
    }
}

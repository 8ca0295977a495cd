package fennevio.apps.blacklist.ui.fragments;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.controls.NumberTestView;

import tiny.lib.misc.app.ViewTags;

/**
 * Holds the NumberTestView of a result row, looked up once when the holder is created.
 */
class NumberTestFragment$TestProfileViewHolder extends ViewTags {

    NumberTestView numberTestView;

    public NumberTestFragment$TestProfileViewHolder(View view) {
      super(view);
      numberTestView = (NumberTestView) findView(R.id.numberTest);
    }
}

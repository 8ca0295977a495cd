package tiny.lib.misc.app;

import android.os.Bundle;

/**
 * A fragment whose layout holds in-layout (Meta) preferences, bound through ViewInject fields;
 * the UI state it is created with comes as its arguments.
 */
public class ExMetaPreferenceFragment extends ExFragment {
    public ExMetaPreferenceFragment() {
    }

    public ExMetaPreferenceFragment(Bundle uiState) {
        setArguments(uiState);
    }
}

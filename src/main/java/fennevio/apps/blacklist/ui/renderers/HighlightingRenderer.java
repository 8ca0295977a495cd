package fennevio.apps.blacklist.ui.renderers;

import android.text.SpannableString;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.SearchFilter;
import tiny.lib.misc.app.SearchType;
import tiny.lib.misc.utils.StringUtils;

/**
 * Base renderer class which support simple search with highlight.
 */
public abstract class HighlightingRenderer<T> extends EntryRenderer<T> implements SearchFilter<T> {

    private int highlightColor;

    /**
     * Default constructor
     */
    public HighlightingRenderer() {
        super();
        highlightColor = AppContext.getAppContext().getResources().getColor(R.color.color_string_matches_bg);
    }

    /**
     * Highlight search string in target string
     *
     * @param query  Query string
     * @param target Target string
     * @return the <tt>SpannableString</tt> with the query highlighted
     */
    protected SpannableString highlight(String query, CharSequence target) {
        final String text = target != null ? target.toString() : "";
        return StringUtils.highlight(query, text, highlightColor);
    }

    @Override
    public boolean matches(T entry, String query, SearchType searchType) {
        boolean matches = false;

        switch (searchType) {
            case ANY:
                matches = matchesFilter(entry, query);
                break;
        }

        return matches;
    }

    /**
     * Check if entry matches query
     *
     * @param entry Entry to check
     * @param query Query
     * @return true if entry matches and false otherwise
     */
    protected abstract boolean matchesFilter(T entry, String query);

}

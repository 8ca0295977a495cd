/*
 * Per-profile subtitle data that ProfileRenderer stores and reads back.
 */
package fennevio.apps.blacklist.ui.widgets;

/**
 * Render info
 */
class RenderInfo {
    boolean showLabel;
    String label;
}

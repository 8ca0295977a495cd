/*
 * Lists five alignments, three horizontal and two vertical, that are passed to tooltip background
 * providers.
 */
package tiny.lib.ui.widget;

public enum Alignment {
    Left,
    Right,
    Center,
    Top,
    Bottom
}

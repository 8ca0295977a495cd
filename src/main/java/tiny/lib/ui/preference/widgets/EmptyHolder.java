package tiny.lib.ui.preference.widgets;

/**
 * Empty placeholder class.
 */
class EmptyHolder {
}

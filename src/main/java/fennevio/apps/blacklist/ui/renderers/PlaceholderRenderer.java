/*
 * Package-private class with no fields or methods; it renders nothing.
 */
package fennevio.apps.blacklist.ui.renderers;

class PlaceholderRenderer
{
}

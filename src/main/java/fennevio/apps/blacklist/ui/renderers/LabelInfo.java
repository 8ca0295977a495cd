/*
 * Subtitle text and an enabled flag stored per profile by ProfileListRenderer.
 */
package fennevio.apps.blacklist.ui.renderers;

class LabelInfo
{
    boolean     enabled;
    String      text;
}

/*
 * Returns the key that decides whether two neighbouring entries fall into the same group.
 */
package fennevio.apps.blacklist.utils;

public interface KeyExtractor< E >
{
    public Object extract( E entry );
}

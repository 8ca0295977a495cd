/*
 * Empty interface with no members, usable only as a type tag.
 */
package tiny.lib.misc.app.view;

public interface ColorMarker {
    
}

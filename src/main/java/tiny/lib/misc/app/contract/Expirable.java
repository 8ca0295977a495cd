/*
 * Empty interface that adds no members to what it inherits from BaseAction.
 */
package tiny.lib.misc.app.contract;

public interface Expirable extends BaseAction {
    
}

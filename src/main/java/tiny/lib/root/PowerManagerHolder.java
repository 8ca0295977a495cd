/*
 * Holds the single shared PowerManagerRef, created when this class initializes.
 */
package tiny.lib.root;

class PowerManagerHolder {
    static PowerManagerRef instance = new PowerManagerRef();

    private PowerManagerHolder() {
    }
}

/*
 * Supplies a spinner item's id and int title and subtitle values.
 */
package fennevio.apps.blacklist.ui.spinner;

public interface SpinnerEntry 
{
	public abstract int getId();
	public abstract int getTitle();
	public abstract int getSubtitle();
}

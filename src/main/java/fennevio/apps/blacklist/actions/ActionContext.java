/*
 * Reads and writes an action's settings by integer key as strings, booleans, ints and int arrays;
 * every getter except getString takes a fallback default.
 */
package fennevio.apps.blacklist.actions;

public interface ActionContext
{
	String getString( int key );

	void setString( int key, String newData );

	boolean getBoolean( int key, boolean defaultValue );

	int getInt( int key, int defaultValue );

	int[] getIntArray( int key, int[] defaultValue );

	void setBoolean( int key, boolean newData );

	void setInt( int key, int newData );

	void setIntArray( int key, int[] newData );
}

/*
 * Three list scopes; fromOrdinal maps an ordinal back to its constant and falls back to Profile
 * for unknown values such as -1 or 9.
 */
package fennevio.apps.blacklist.utils;

public enum ListScope {
	
	Profile,
	ProfileList,
	List;
	
	public static ListScope fromOrdinal(int ordinal) {
		
		ListScope recovered = Profile;
		
		for( ListScope t : ListScope.values() ) {
			if( t.ordinal() == ordinal ) {
				recovered = t;
				break;
			}
		}
		
		return recovered;
	}
}

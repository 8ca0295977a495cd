/*
 * Process visitor that puts each visited pid into the given map when its name contains the filter,
 * and returns true on every call.
 */
package tiny.lib.root.process;

import java.util.Map;

import tiny.lib.natives.NativeUtils;

final class ProcessNameVisitor implements NativeUtils.ProcessVisitor
{
	
	final String nameFilter;
	final Map results;
	
	ProcessNameVisitor(String nameFilter_, Map results_) {
		nameFilter = nameFilter_;
		results = results_;
	}
	
	@Override
	public boolean onVisit(final int pid, final String name) {
		// A null name is skipped, and an empty filter matches every non-null name.
		if (name != null && name.contains(nameFilter)) {
			results.put(pid, name);
		}
		
		return true;
	}
	
}

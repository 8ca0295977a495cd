/*
 * Returns the pid and name of each process whose name contains the filter, in the order the native
 * process walk visits them.
 */
package tiny.lib.root.process;

import java.util.LinkedHashMap;
import java.util.Map;

import tiny.lib.natives.NativeUtils;

public class ProcessLister
{
	public static Map<Integer, String> findProcesses(String nameFilter) {
		LinkedHashMap<Integer, String> processes = new LinkedHashMap<Integer, String>();
		
		NativeUtils.visitProcesses(new ProcessNameVisitor(nameFilter, processes));
		
		return processes;
	}
	
}

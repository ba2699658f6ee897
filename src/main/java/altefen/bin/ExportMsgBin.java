/*
 * Collects an export's outcome into one message. Both setters must run before toString, which
 * walks names.
 */
package altefen.bin;

import java.util.List;

/**
 * What an export wrote: the file names and their folder. toString is shown to the user.
 */
public class ExportMsgBin {
	private List<String> names;
	private String path;

	public void setNames(List<String> names) {
		this.names = names;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Example: names a, null, b and path P give the lines a, b and "-> P".
		for (String name : names) {
			if (name != null) { // not written
				sb.append(name).append("\n");
			}
		}
		return sb.append("-> ").append(path).toString();
	}
}

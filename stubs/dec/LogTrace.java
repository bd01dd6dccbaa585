/*
 * Stand-in for the host program's framework (package dec), which can't be had: its log, written to
 * standard error.
 */
package dec;

public class LogTrace {
	public static void log(String text, int nivel) {
		System.err.println("[" + nivel + "] " + text);
	}
}

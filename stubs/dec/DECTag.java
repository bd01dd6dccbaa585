/*
 * Stand-in for the host program's framework (package dec), which can't be had: one element the
 * validator knows.
 */
package dec;

public class DECTag {
	public final String _nume;
	public final int _id;
	public final int _min;
	public final int _max;
	public final boolean _root;

	/**
	 * min and max count the element's occurrences in one document (max -1: no limit); the root must
	 * carry the validator's namespace.
	 */
	public DECTag(String nume, int id, int min, int max, boolean root) {
		_nume = nume;
		_id = id;
		_min = min;
		_max = max;
		_root = root;
	}
}

/*
 * Stand-in for the host program's framework (package dec), which can't be had: the limits of the
 * numeric attributes, each the largest whole number of that many digits.
 */
package dec;

public class DECConst {
	public static final long LONG_0 = 0L;
	public static final long LONG_1 = 9L;
	public static final long LONG_10 = 9999999999L;
	public static final long LONG_18 = 999999999999999999L;
	public static final long M_LONG_18 = -LONG_18;
}

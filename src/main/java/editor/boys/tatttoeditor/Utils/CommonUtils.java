/*
 * Works out a weighted length for a message: characters with codes 1 through 126 count half, and
 * every other character counts one. The total is rounded to the nearest whole number.
 */
package editor.boys.tatttoeditor.Utils;

public class CommonUtils {

	private static String TAG = "CommonUtils";
	private static final int KEY_PREVENT_TS = -20000;
	private static long lastClickTime;
	private static int lastClickViewId;

	// Method to calculate length of message
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tempCharValue = c.charAt(i);

			// check for unicode
			if ((0 < tempCharValue) && (tempCharValue < 127)) {
				len += 0.5;
			} else {
				len++;
			}
		}

		// Examples: "ab" gives 1.0, which rounds to 1; "abc" gives 1.5, which rounds to 2. A
		// single non-ASCII character gives 1.
		len = Math.round(len);
		return (long) len;
	}

}

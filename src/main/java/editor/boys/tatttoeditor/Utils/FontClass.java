/*
 * Loads typefaces from the app's assets. getBold and the one-argument getNormal both load the same
 * gill_sans.ttf from the assets root. The two-argument getNormal loads a named file under font/.
 * Every call creates a new Typeface, and a failed load prints the exception and returns null, so
 * callers must accept a null typeface.
 */
package editor.boys.tatttoeditor.Utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontClass {
	// Take care Folder path
	public static Typeface getBold(Context ctx) {
		
		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(ctx.getAssets(),
					"gill_sans.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeface;
	}

	public static Typeface getNormal(Context ctx) {

		Typeface typeface = null;
		try {
			typeface = Typeface.createFromAsset(ctx.getAssets(),
					"gill_sans.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeface;
	}
	
	public static Typeface getNormal(Context ctx,String fontName) {

		Typeface typeface = null;
		try {
			// For example, "x.ttf" resolves to "font/x.ttf". A null fontName becomes "font/null",
			// which fails to load, and the method then returns null.
			typeface = Typeface.createFromAsset(ctx.getAssets(),
					"font/"+fontName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeface;
	}
	

}

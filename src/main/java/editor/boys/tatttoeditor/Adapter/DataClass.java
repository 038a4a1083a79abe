/*
 * One sticker entry with an id, a category, a SupportMask string and a bitmap.
 */
package editor.boys.tatttoeditor.Adapter;

import android.graphics.Bitmap;

public class DataClass {
	public String Id, category,SupportMask;
	Bitmap bitmap;

	public DataClass(String _id, String _category, String _supportMask,Bitmap bitmap) {
		Id = _id;
		category = _category;
		SupportMask = _supportMask;
		this.bitmap=bitmap;
	}

}

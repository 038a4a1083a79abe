/*
 * Supplies sticker rows whose images are filled by an ImageLoader that is created once per adapter
 * and shared by all rows. For each position, getView passes the entry's SupportMask and category
 * strings and the row's ImageView to that loader. addAll replaces the backing list and refreshes
 * the view.
 */
package editor.boys.tatttoeditor.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import editor.boys.ImageLoader.ImageLoader;
import editor.boys.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
	Activity context;
	LayoutInflater inflater;
	ImageLoader imgLoader;

	ArrayList<DataClass> datalist = new ArrayList<DataClass>();

	public StickerAdapter(Activity a) {
		context = a;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// One loader serves every row of this adapter.
		imgLoader=new ImageLoader(context);
	}

	public int getCount() {
		return datalist.size();
	}

	public DataClass getItem(int position) {
		return datalist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder hHolder;
		// New rows are inflated from list_sticker with a holder in the tag; recycled rows read
		// that holder back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_sticker, null);
			hHolder = new ViewHolder();
			hHolder.image_mask = convertView
					.findViewById(R.id.image_mask);
			convertView.setTag(hHolder);
		} else {
			hHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// SupportMask is passed as the first argument and category as the third. Exceptions
			// thrown during this call are printed, and the row is returned anyway.
			imgLoader.DisplayImage(datalist.get(position).SupportMask, hHolder.image_mask,
					datalist.get(position).category);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	// add all the items to the list
	public void addAll(ArrayList<DataClass> al) {
		try {
			// Clear-then-add replaces the contents; a null list is caught and leaves the list
			// empty.
			datalist.clear();
			datalist.addAll(al);

		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public class ViewHolder {
		ImageView image_original;
		ImageView image_mask;
	}
}

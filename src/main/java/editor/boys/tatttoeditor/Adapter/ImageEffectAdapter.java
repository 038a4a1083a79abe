/*
 * Supplies a list with one row per effect entry, and each row shows that entry's drawable resource
 * in an ImageView. addAll swaps in a new list and triggers a refresh, and getView binds a row by
 * its position in that list. Inflated rows keep their view holder in the tag, so recycled rows
 * reuse the ImageView they already looked up.
 */
package editor.boys.tatttoeditor.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import editor.boys.R;

import java.util.ArrayList;

public class ImageEffectAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflater;
    ArrayList<EffectModelClass> datalist = new ArrayList<EffectModelClass>();
    View.OnClickListener mClickListener;

    public ImageEffectAdapter(Activity a) {
        context = a;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return datalist.size();
    }

    public EffectModelClass getItem(int position) {
        return datalist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hHolder;
        // With no view to recycle, a row is inflated from list_effect and tagged with a new
        // holder; a recycled row reuses that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_effect, null);
            hHolder = new ViewHolder();
            hHolder.image = convertView
                    .findViewById(R.id.image);

            convertView.setTag(hHolder);
        } else {
            hHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // EffectResId must be a valid drawable id. A failure here is printed, and the row
            // keeps whatever image it showed before.
            hHolder.image.setImageResource(datalist.get(position).EffectResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    // add all the items to the list
    public void addAll(ArrayList<EffectModelClass> al) {
        try {
            // Replaces rather than appends. A null argument is caught after the clear, leaving an
            // empty list.
            datalist.clear();
            datalist.addAll(al);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private ImageView image;
    }
}

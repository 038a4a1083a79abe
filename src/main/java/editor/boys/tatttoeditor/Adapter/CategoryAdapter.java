/*
 * Supplies a list with one row per font entry, and each row shows the same default sample text
 * drawn in that entry's font from the assets. Callers replace the whole backing list through
 * addAll, which also asks the list to refresh. getCount, getItem and getView then read that list
 * by position. Rows are recycled: a holder stored in each inflated view's tag lets a reused row
 * skip the findViewById lookup.
 */
package editor.boys.tatttoeditor.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import editor.boys.R;
import editor.boys.tatttoeditor.Utils.FontClass;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflater;
    /**
     * Backing rows in display order; positions passed to getItem and getView index straight into
     * this list.
     */
    ArrayList<FontModelClass> datalist = new ArrayList<FontModelClass>();
    View.OnClickListener mClickListener;

    public CategoryAdapter(Activity a) {
        context = a;
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return datalist.size();
    }

    public FontModelClass getItem(int position) {
        return datalist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated and given
        // its holder tag; otherwise the tag set here is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_font, null);
            hHolder = new ViewHolder();
            hHolder.txt_font = convertView
                    .findViewById(R.id.txt_font);

            convertView.setTag(hHolder);
        } else {
            hHolder = (ViewHolder) convertView.getTag();
        }
        try {
            hHolder.txt_font.setText(context.getString(R.string.Text_Default));
            // A new Typeface is created from the entry's FontName under the font/ asset folder on
            // every bind. Any exception here, such as a null FontName, is caught, so the row is
            // still returned.
            hHolder.txt_font.setTypeface(FontClass.getNormal(context,datalist.get(position).FontName.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    // add all the items to the list
    public void addAll(ArrayList<FontModelClass> al) {
        try {
            // Clearing first makes addAll a replace, not an append. A null list makes addAll
            // throw; the exception is caught, and the list stays empty.
            datalist.clear();
            datalist.addAll(al);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so the list refreshes even when copying failed.
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private TextView txt_font;
    }
}

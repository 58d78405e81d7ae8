/*
 * Adapter that shows one image per entry of a string array, loading each entry into an ImageView
 * with Glide. getView inflates the item layout only when no recycled view is passed in, and keeps
 * the ImageView in a ViewHolder stored as the view's tag so reused rows skip the lookup.
 */
package app.tattoo.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanevex.tattoo.onmyphoto.maker.R;

public class GalleryAdapter extends BaseAdapter {
    public Activity activity;
    public String[] files_nameList;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    public static LayoutInflater inflater = null;

    public GalleryAdapter(Activity context, String[] files_nameList,
                          String[] files_path) {
        activity = context;
        this.files_nameList = files_nameList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        try {
            return files_nameList.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 0; // if it's a null array
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so callers get an index rather than the entry string.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no row is available for reuse; only then is the layout inflated
        // and the holder attached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.albums_items, parent, false);
            holder = new ViewHolder();
            holder.img_gallary = convertView
                    .findViewById(R.id.img_gallary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call starts a load into the holder's view, so a recycled row has its earlier image
        // replaced by the one for this position.
        Glide.with(activity).load(files_nameList[position])
                .into(holder.img_gallary);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView img_gallary;
    }
}

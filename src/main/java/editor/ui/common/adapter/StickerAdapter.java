/*
 * Binds an array of drawable ids to a RecyclerView, one image cell per id in array order. Each
 * bind sets the image and a fresh click handler for that position's id. A tap derives a type name
 * from the resource's entry name and passes it, with the id, to the listener given to
 * setOnStickerSelectListener.
 */
package editor.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevex.tattoo.onmyphoto.maker.R;

/**
 * A strip of sticker drawables; a tap reports the tapped one.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {

    public interface OnStickerSelectListener {
        /**
         * stickerType is the drawable's name without its number, such as "vintage".
         */
        void onStickerSelected(String stickerType, int drawableId);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    private final Context context;
    private final int[] drawableIds;
    private OnStickerSelectListener listener;

    public StickerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setOnStickerSelectListener(OnStickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The sticker_item layout's root must itself be an ImageView, since the inflated view is
        // cast to one.
        return new Holder((ImageView) LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int id = drawableIds[position];
        holder.image.setImageResource(id);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets taps. The regex strips only trailing digits: vintage12 gives
        // vintage, and a1b2 gives a1b.
        holder.image.setOnClickListener(view -> listener.onStickerSelected(
                context.getResources().getResourceEntryName(id).replaceAll("\\d+$", ""), id));
    }

    @Override
    public int getItemCount() {
        return drawableIds.length;
    }
}

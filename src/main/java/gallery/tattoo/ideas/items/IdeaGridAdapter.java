/*
 * Feeds a RecyclerView grid from a list of IdeaItem. Each cell is inflated from idea_cell, and its
 * img_idea image is set from the drawable id of the item at that position. The list is held by
 * reference and its size is read on every count, so items added to it appear once the adapter is
 * notified.
 */
package gallery.tattoo.ideas.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.util.ArrayList;

/**
 * Grid adapter over the tattoo ideas: one cell per item, showing its image.
 */
public class IdeaGridAdapter extends RecyclerView.Adapter<IdeaGridAdapter.ViewHolder> {
    public Context context;
    public ArrayList<IdeaItem> ideaItems;

    public IdeaGridAdapter(Context context, ArrayList<IdeaItem> ideaItems) {
        this.context = context;
        this.ideaItems = ideaItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.idea_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(ideaItems.get(position).getDrawableId());
    }

    @Override
    public int getItemCount() {
        return ideaItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The lookup runs once per holder, so binding only sets the image. idea_cell must
            // contain img_idea, or binding fails on a null view.
            imageView = itemView.findViewById(R.id.img_idea);
        }
    }
}

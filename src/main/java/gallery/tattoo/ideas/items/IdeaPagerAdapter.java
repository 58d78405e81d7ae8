/*
 * Feeds a ViewPager from a list of IdeaItem, one idea_page per item, with its img_idea set to the
 * item's drawable id. Each page is inflated when the pager asks for it and removed when the pager
 * destroys it; pages are not reused.
 */
package gallery.tattoo.ideas.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.util.ArrayList;

/**
 * ViewPager adapter over the tattoo ideas: one page per item, showing its image.
 */
public class IdeaPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<IdeaItem> ideaItems;

    public IdeaPagerAdapter(Context context, ArrayList<IdeaItem> ideaItems) {
        this.context = context;
        this.ideaItems = ideaItems;
    }

    @Override
    public int getCount() {
        return ideaItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching and then added once below. The page view itself
        // is returned as the key, which is why isViewFromObject compares identity and destroyItem
        // casts the key back to a View.
        View page = LayoutInflater.from(context).inflate(R.layout.idea_page, container, false);
        ImageView imageView = page.findViewById(R.id.img_idea);
        imageView.setImageResource(ideaItems.get(position).getDrawableId());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

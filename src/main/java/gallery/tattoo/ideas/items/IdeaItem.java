package gallery.tattoo.ideas.items;

/**
 * One tattoo idea: the drawable resource of its image.
 */
public class IdeaItem {
    /**
     * A drawable resource id; 0 until set.
     */
    public int drawableId;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}

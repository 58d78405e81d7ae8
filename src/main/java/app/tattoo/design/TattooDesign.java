package app.tattoo.design;

/**
 * One tattoo design of assets/data.json: its title, the image shown in the grid and the images of
 * its drawing steps, in order. Image names are file names whose names without the 4-character
 * extension are drawables of the app.
 */
public class TattooDesign {

    private String title;
    private String mainImage;
    private String[] stepImages;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    /**
     * The array is returned as it is, not copied, so changes made through it change the design.
     */
    public String[] getStepImages() {
        return stepImages;
    }

    public void setStepImages(String[] stepImages) {
        this.stepImages = stepImages;
    }
}

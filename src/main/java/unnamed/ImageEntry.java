/*
 * Cache value that pairs a loaded bitmap with an optional sprite decoded from it.
 */
package unnamed;

public final class ImageEntry implements ProductTables {

    public Bitmap image;

    public Sprite sprite;

    public ImageEntry(Bitmap image) {
        this.image = image;
    }

    public ImageEntry(Sprite sprite, Bitmap image) {
        this.sprite = sprite;
        this.image = image;
    }

}

package unnamed;

/**
 * A font or picture handle made from a bitmap and its data.
 */
public final class Sprite {
    public Object image;
    public Object handle;

    public Sprite(Object image) {
        this.image = image;
        this.handle = image;
    }
}

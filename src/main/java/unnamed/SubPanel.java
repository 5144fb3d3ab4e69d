package unnamed;

/**
 * A surface of a given size that paints itself.
 */
abstract class SubPanel {
    int width;
    int height;

    SubPanel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected abstract void paint(Painter g);
}

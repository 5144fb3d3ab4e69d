package unnamed;

/**
 * Text lookups (see Platform) and the painter text is drawn with.
 */
public final class StringTable {
    public static RichText get(int id, RichText target) {
        return Platform.getString(id, target);
    }

    public static RichText getText(int id, RichText target) {
        return Platform.getString(id, target);
    }

    public static Painter createPainter() {
        return new Painter();
    }

    public static void prepare(Painter painter) {
        Platform.painter = painter;
    }
}

package unnamed;

/**
 * Stand-in for the maker's "more games" catalogue, a promotional service that cannot be had here.
 * It shows one plain scene in the fonts the screen hands it until the right soft key or back leaves it.
 */
public final class MoreGames {
    private Object[] sprites;
    private boolean showing;

    public final void showScene(String scene) {
        showing = true;
    }

    public final void setSprites(Object[] sprites) {
        this.sprites = sprites;
    }

    public final void pressKey(int key) {
        if (key == 64 || key == 0x80000) {
            showing = false;
        }
    }

    public final boolean isTransitioning() {
        return showing;
    }

    public final void finishTransition() {
    }

    public final void renderTransition(Painter p) {
        p.setColor(0);
        p.fillRect(0, 0, 176, 220);
        Platform.setFont(sprites[0]);
        Platform.drawString(Platform.getString(80, null), 88, 100, 17);
    }
}

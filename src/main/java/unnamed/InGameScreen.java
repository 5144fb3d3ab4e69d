/*
 * Screen shown while a level runs. Opening it starts the game and installs the game fonts. Pausing
 * stops the game and falls back to the cached small font. Keys and transitions are handed on to
 * the game.
 */
package unnamed;

public final class InGameScreen extends SoftkeyScreen implements ProductTables {

    public InGameScreen(MenuManager mgr) {
        super(mgr);
        focused = true;
    }

    public final boolean handlesSoftkeys() {
        return false;
    }

    public final void onOpen() {
        host.host.startGame();
        host.host.game.showScene("mnu");

        byte small[] = ResourceLoader.readBytes(202);
        Bitmap smallBmp = ResourceLoader.loadBitmap(203);
        Sprite smallFont = new Sprite(Platform.createFontImage(smallBmp, small));
        // The medium font reuses the glyph data from resource 202 but draws from the default
        // bitmap.
        Sprite medFont = new Sprite(Platform.createFontImage(ResourceLoader.loadDefaultBitmap(), small));

        // Slot 2 gets the medium font and the other four slots get the small one; onPause replaces
        // all five.
        host.host.game.setSprites(new Object[]{
            smallFont.image, smallFont.image, medFont.image,
            smallFont.image, smallFont.image
        });
    }

    public final void onPause() {
        host.host.stopGame();

        // Requires an ImageEntry cached under "fnt_sml", which is read here without a check.
        ImageEntry entry = (ImageEntry)host.imageCache.get("fnt_sml");
        Object mf = entry.sprite.image;
        host.host.game.setSprites(new Object[]{mf, mf, mf, mf, mf});
    }

    public final boolean dispatchKey(IntPoint k) {
        if (state != 1) return false;

        if (k.action == 1) {
            host.host.game.pressKey(k.code);
        }
        return super.dispatchKey(k);
    }

    public final void update(int dt) {
        super.update(dt);
        // While a transition runs, the screen only finishes it and returns, so it cannot pop
        // itself until the transition is over.
        if (host.host.game.isTransitioning()) {
            host.host.game.finishTransition();
            return;
        }
        if (state == 1) {
            host.popMenu();
        }
    }

    public final void render(Painter pg, int x, int y, int cam) {
        super.render(pg, x, y, cam);
        if (host.host.game.isTransitioning()) {
            host.host.game.renderTransition(pg);
        }
    }
}

/*
 * Shows a timed intro screen, then hands off to the sound prompt. update counts elapsed time. Once
 * the screen is in state 1, more than 12000 has passed and the host mode is 1, it clears the
 * current menu and names "soundprompt" as the next screen. onOpen adjusts language-dependent
 * elements, and onResume builds the four mirrored background tiles.
 */
package unnamed;

public final class BgIntroScreen extends Widget implements LevelTable {
    private int elapsed;
    private int limit;
    
    public BgIntroScreen(final MenuManager host) {
        super(host);
        // -1 marks "not started": the first update only sets it to 0, so that update's delta is
        // not counted toward the limit.
        this.elapsed = -1;
        this.limit = 12000;
    }
    
    @Override
	public final void update(final int n) {
        super.update(n);
        if (this.elapsed < 0) {
            this.elapsed = 0;
        }
        else {
            this.elapsed += n;
        }
        if (super.state == 1 && this.elapsed > this.limit) {
            if (((GameHost)super.host).host.mode() == 1) {
                super.host.currentMenu = null;
                super.host.setName("soundprompt");
            }
        }
    }
    
    @Override
	public final boolean dispatchKey(final IntPoint intPoint) {
        return false;
    }
    
    @Override
	public final void onOpen() {
        if (this.elementsByName.containsKey("t3subtitle")) {
            ((Element)this.elementsByName.get("t3subtitle")).frame = (short)(super.host.host.settings.language + 1);
        }
        if (this.elementsByName.containsKey("three")) {
            final Element element = (Element)this.elementsByName.get("three");
            final int level = super.host.host.settings.language;
            // Hidden for language values 0, 1 and 4; shown for any other value.
            element.visible = level != 0 && level != 1 && level != 4;
        }
    }
    
    @Override
	public final void onResume() {
        final Bitmap bitmap = ResourceLoader.loadBitmap(MathUtil.assetId("bg_intro.png"));
        super.attributes.put("bg_intro", new ImageEntry(bitmap));
        // The four entries are the original image and its mirror in X, in Y, and in both;
        // bg_intro_br is mirrorX applied to mirrorY.
        super.attributes.put("bg_intro_tr", new ImageEntry(GameHost.mirrorX(bitmap)));
        super.attributes.put("bg_intro_bl", new ImageEntry(GameHost.mirrorY(bitmap)));
        final Bitmap mirrorY = GameHost.mirrorY(bitmap);
        super.attributes.put("bg_intro_br", new ImageEntry(GameHost.mirrorX(mirrorY)));
    }
}

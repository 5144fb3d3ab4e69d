/*
 * Scrolls the story text up through a textbox and starts the game when the text has left the view
 * or the player skips. scroll is a fixed-point offset that starts at the screen height and drops
 * on each update by elapsed time times speed. Keys change the speed, skip or pause. onOpen rewinds
 * the scroll when the host's restart flag is set.
 */
package unnamed;

public final class StoryIntroScreen extends SoftkeyScreen implements LevelTable {
	private int scroll;
	private int speed;
	private static final int FAST_SPEED = MathUtil.toFixed(90);
	private static final int NORMAL_SPEED = MathUtil.toFixed(60);
    private static final int SLOW_SPEED = MathUtil.toFixed(10);
    private Element textbox;
    /**
     * Guards startGame so the automatic end in update runs it only once.
     */
    private boolean finished;

    public StoryIntroScreen(final MenuManager host) {
        super(host);
        super.focused = true;
        this.finished = false;
        this.scroll = MathUtil.scaleToFixed(host.host.height);
    }
    
    @Override
	public final void onOpen() {
		if (((GameHost)super.host).restartFlag) {
            // A restart from the pause screen rewinds the text to its start and clears the flag.
            this.scroll = MathUtil.scaleToFixed(super.host.host.height);
            ((GameHost)super.host).restartFlag = false;
        }
        final Element element = (Element)super.elementsByName.get("storyintro_text");
		element.text = StringTable.getText(127, null);
        element.parent.refresh();
		this.speed = NORMAL_SPEED;
		this.textbox = (Element)this.elementsByName.get("textbox");
		this.textbox.scrollX = (short)MathUtil.toPixels(this.scroll);
		// The right softkey gets code 9; its popup and the nav key both run "pause".
		this.updateSoftkeys(0, 9);
        this.setPopupOptions("start", "pause", "pause");
        super.onOpen();
    }
    
    @Override
	public final void onTick() {
		this.speed = NORMAL_SPEED;
    }
    
    @Override
	public final void update(final int n) {
        // Speed is per 1000 units of n: n = 500 moves half of speed, and speed 0 stops the scroll.
        this.scroll -= n * this.speed / 1000;
		this.textbox.scrollX = (short)MathUtil.toPixels(this.scroll);
		// Start the game once the text has scrolled fully out of view
		if (this.textbox.scrollX < -this.textbox.contentHeight() && !this.finished) {
            this.finished = true;
            super.host.host.setStartMode(0);
            super.host.host.startGame();
        }
        super.update(n);
    }
    
    @Override
	public final boolean dispatchKey(final IntPoint intPoint) {
        if (super.state != 1) {
            return false;
        }
		// Holding flag 2 slows the scroll, holding flag 1 speeds it up, and releasing either
		// returns to normal speed; onTick also resets the speed to normal.
		if (intPoint.y == 0 && intPoint.x == 2) {
			this.speed = SLOW_SPEED;
		}
		else if (intPoint.y == 0 && intPoint.x == 1) {
			this.speed = FAST_SPEED;
		}
		else if (intPoint.y == 1 && (intPoint.x == 1 || intPoint.x == 2)) {
			this.speed = NORMAL_SPEED;
		}
        else if (intPoint.y == 1 && (intPoint.x == 32 || intPoint.x == 16)) {
			// Releasing flag 32 or 16 skips: it hides the text and starts the game, and finished
			// stops update from starting it again.
			this.textbox.visible = false;
            this.finished = true;
            super.host.host.setStartMode(0);
            super.host.host.startGame();
        }
        else if (intPoint.y == 1 && (intPoint.x == 64 || intPoint.x == 524288)) {
            // Releasing flag 64 or 524288 stops the scroll and names "pause" as the next screen.
            // pauseGame is called here only when sound is on.
            this.speed = 0;
            if (super.host.host.settings.soundOn) {
                super.host.host.pauseGame();
            }
			super.host.setName("pause");
        }
        return super.dispatchKey(intPoint);
    }
    
    @Override
	public final boolean handleCommand(final Element element, final String s) {
        if (s.equals("start")) {
			this.textbox.visible = false;
            this.finished = true;
            super.host.host.setStartMode(0);
            super.host.host.startGame();
		}
        else if (s.equals("pause")) {
            this.speed = 0;
            super.host.host.pauseGame();
			super.host.setName("pause");
        }
        return super.handleCommand(element, s);
    }
}

/*
 * A pause menu that labels its buttons and prompts from the string table and maps menu commands
 * onto host actions. onOpen selects the resume button, fills in texts and points the softkeys at
 * resume. handleCommand resumes, restarts, exits, toggles sound or vibration, or swaps the softkey
 * actions for the restart and quit prompts. Host mode 3 is handled apart throughout: resume and
 * restart go straight to the game object and the screen is not marked focused. In other modes the
 * menu is popped.
 */
package unnamed;

public final class PauseScreen extends SoftkeyScreen implements LevelTable {
    public PauseScreen(final MenuManager host) {
        super(host);
    }
    
    @Override
	public final void onClose() {
		// Clearing the selection makes the next onOpen select btn_resume again.
		this.current = null;
    }
    
    @Override
	public final void onOpen() {
        if (this.current == null) {
            (this.current = (Element)this.elementsByName.get("btn_resume")).activate();
        }
        // Outside mode 3 the screen is focused, which also hides bg_scroller further down.
        if (super.host.host.mode() != 3) {
			super.focused = true;
        }
        this.setButtonIcon("btn_resume", 119);
        this.setButtonIcon("btn_restart", 117);
        this.setButtonIcon("btn_sound", 141);
        this.setButtonIcon("btn_vibration", 149);
        this.setButtonIcon("btn_help", 54);
        this.setButtonIcon("btn_exit", 112);
        ((Element)this.elementsByName.get("PAUSED")).text = StringTable.getText(104, null);
        final Element restartText = (Element)this.elementsByName.get("restart_text");
        restartText.text = StringTable.getText(118, null);
        restartText.refresh();
        ((Element)this.elementsByName.get("RESTART?")).text = StringTable.getText(117, null);
        ((Element)this.elementsByName.get("QUIT")).text = StringTable.getText(112, null);
        final Element quitText = (Element)this.elementsByName.get("quit_text");
        quitText.text = StringTable.getText(113, null);
        quitText.refresh();
		if (this.elementsByName.containsKey("bg_scroller")) {
            ((Element)this.elementsByName.get("bg_scroller")).visible = !super.focused;
        }
        this.refreshSoundIcons();
        this.updateSoftkeys(0, 1);
        // The left softkey does nothing; the right softkey and the nav key both run "resume".
        this.setPopupOptions("none", "resume", "resume");
        super.onOpen();
    }
    
    /**
     * Sets the label of the first child item of the named button; names that are absent are
     * skipped.
     */
    private void setButtonIcon(final String name, final int textId) {
        if (this.elementsByName.containsKey(name)) {
            ((Element)((Element)this.elementsByName.get(name)).items.elementAt(0)).text = StringTable.getText(textId, null);
        }
    }
    
    @Override
	public final boolean dispatchKey(final IntPoint key) {
        if (super.state != 1) {
            return false;
        }
        boolean handled = super.dispatchKey(key);
        // Fallback when the parent ignored the key: releasing flag 64 or 524288 resumes, matching
        // the "resume" command.
        if (!handled && (key.x == 64 || key.x == 524288) && key.y == 1) {
            if (super.host.host.mode() == 3) {
                super.host.host.getGame().resumeGame();
            }
            else {
                // The click plays only when sound is on.
                if (super.host.host.settings.soundOn) {
                    super.host.host.playSound(207);
                }
                super.host.popMenu();
            }
            handled = true;
        }
        return handled;
    }
    
    @Override
	public final boolean handlesSoftkeys() {
        return false;
    }
    
    @Override
	public final boolean handleCommand(final Element element, final String s) {
        if (s.equals("exit")) {
            if (super.host.host.mode() != 3) {
                super.host.host.playSound(207);
            }
            // The mode is set to 2 before exitGame is called.
            super.host.host.setMode(2);
            ((GameHost)super.host).exitGame();
            return true;
        }
        if (s.equals("resume")) {
            if (super.host.host.mode() == 3) {
                super.host.host.getGame().resumeGame();
            }
            else {
                super.host.host.playSound(207);
                super.host.popMenu();
            }
            return true;
        }
        // Outside mode 3 the restart is only flagged on the host; StoryIntroScreen reads and
        // clears that flag in onOpen to rewind its scroll. This branch returns through the parent
        // handler rather than returning true.
        if (s.equals("restart")) {
            if (super.host.host.mode() == 3) {
                super.host.host.getGame().restartGame();
            }
            else {
                ((GameHost)super.host).restartFlag = true;
                super.host.popMenu();
            }
        }
        else {
            if (s.equals("toggle sound")) {
                // The click plays after the toggle, so it follows the new setting.
                super.host.host.settings.toggleSound();
                super.host.host.playSound(210);
                this.refreshSoundIcons();
                return true;
            }
            if (s.equals("toggle vibration")) {
                super.host.host.settings.toggleVibration();
                if (super.host.host.settings.vibrationOn) {
                    super.host.host.vibrate();
                }
                this.refreshSoundIcons();
                return true;
            }
            // The prompt commands only retarget the softkeys: left confirms (restart or exit), and
            // right and nav hide the prompt. Hiding restores the resume layout.
            if (s.equals("show restartprompt")) {
                this.updateSoftkeys(0, 1);
                this.setPopupOptions("restart", "hide restartprompt", "hide restartprompt");
            }
            else if (s.equals("show quitprompt")) {
                this.updateSoftkeys(0, 1);
                this.setPopupOptions("exit", "hide quitprompt", "hide quitprompt");
            }
            else if (s.equals("hide restartprompt") || s.equals("hide quitprompt")) {
                this.updateSoftkeys(0, 1);
                this.setPopupOptions("none", "resume", "resume");
            }
        }
        return super.handleCommand(element, s);
    }
    
    /**
     * Text ids come in pairs per state; for example, sound on picks 143 and off picks 142. Icons
     * that are missing are skipped.
     */
    private void refreshSoundIcons() {
        final SaveState settings = super.host.host.settings;
        final Element soundIcon = (Element)this.elementsByName.get("Sound");
        if (soundIcon != null) {
            soundIcon.text = StringTable.getText(settings.soundOn ? 143 : 142, null);
        }
        final Element vibrationIcon = (Element)this.elementsByName.get("Vibration");
        if (vibrationIcon != null) {
            vibrationIcon.text = StringTable.getText(settings.vibrationOn ? 151 : 150, null);
        }
    }
    
    @Override
	public final void update(final int n) {
        super.update(n);
    }
}

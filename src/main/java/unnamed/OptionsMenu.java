/*
 * Options screen that toggles sound and vibration, opens the language menu and resets all progress
 * behind a confirmation prompt. After each toggle or reset it rewrites the toggle labels from the
 * saved settings.
 */
package unnamed;

public final class OptionsMenu extends SoftkeyScreen implements ProductTables {

    public OptionsMenu(MenuManager mgr) {
        super(mgr);
    }

    public final void onOpen() {
        Element d = (Element)elementsByName.get("OPTIONS");
        d.text = Platform.getString(103, null);

        refreshToggleLabels();

        Element hl = (Element)elementsByName.get("RESET GAME");
        hl.text = Platform.getString(114, null);
        Element lr = (Element)elementsByName.get("RESET GAME?");
        lr.text = Platform.getString(114, null);
        Element lr2 = (Element)elementsByName.get("reset_prompt_text");
        lr2.text = Platform.getString(116, null);
        lr2.refresh();

        // The LANGUAGE element is optional in this layout, so a missing one is skipped.
        Element tx = (Element)elementsByName.get("LANGUAGE");
        if (tx != null) {
            int lang = 60;
            tx.text = Platform.getString(lang, null);
        }

        // Normal mode uses softkey set 2, with "none" as the first popup option and "back" for the
        // other two; the reset prompt switches to set 1.
        updateSoftkeys(0, 2);
        String cl = "back";
        String left = "none";
        super.setPopupOptions("none", cl, cl);

        // Focus goes to the sound button only on the first open.
        if (super.current == null) {
            super.current = (Element)super.elementsByName.get("sound_btn");
            super.current.focus();
        }
        super.focused = true;

        super.onOpen();
    }

    public final void update(int dt) {
        super.update(dt);
    }

    public final boolean dispatchKey(IntPoint k) {
        if (state != 1) return false;

        boolean consumed = super.dispatchKey(k);
        // An unconsumed key 64 with action 1 closes the menu.
        if (!consumed && k.code == 64 && k.action == 1) {
            host.popMenu();
            consumed = true;
        }
        return consumed;
    }

    public final boolean handleCommand(Element el, String cmd) {
        if (cmd.equals("toggle sound")) {
            SaveState ss = super.host.host.saveState;
            ss.toggleSound();
            // Music 0xcf (207) starts as soon as sound is turned on. This command returns true
            // without reaching the parent handler, as does the vibration toggle.
            if (ss.soundOn) {
                super.host.host.startMusic(0xcf);
            } else {
                super.host.host.stopMusic();
            }
            refreshToggleLabels();
            return true;
        } else if (cmd.equals("toggle vibration")) {
            SaveState ss = super.host.host.saveState;
            ss.toggleVibration();
            // Vibrates once as feedback, only when vibration has just been turned on.
            if (ss.vibrationOn) {
                super.host.host.vibrate();
            }
            refreshToggleLabels();
            return true;
        } else if (cmd.equals("show language")) {
            super.host.setName("language");
        } else if (cmd.equals("show resetprompt")) {
            updateSoftkeys(0, 1);
            String cl = "hide resetprompt";
            // The first popup option lists two commands separated by a comma: reset and hide
            // resetprompt.
            String left = "reset,hide resetprompt";
            super.setPopupOptions("reset,hide resetprompt", cl, cl);
        } else if (cmd.equals("hide resetprompt")) {
            updateSoftkeys(0, 2);
            String cl = "back";
            String left = "none";
            super.setPopupOptions("none", cl, cl);
        } else if (cmd.equals("reset")) {
            // Progress is reset, cleared of levels and saved before the settings are reset and
            // saved. Music then follows the sound flag as it stands after the reset.
            super.host.host.progress.reset();
            super.host.host.progress.clearLevels();
            super.host.host.progress.saveProgress();
            super.host.host.saveState.reset();
            super.host.host.saveState.save();

            if (super.host.host.saveState.soundOn) {
                super.host.host.startMusic(0xcf);
            } else {
                super.host.host.stopMusic();
            }

            refreshToggleLabels();
            String cl = "back";
            String left = "none";
            super.setPopupOptions("none", cl, cl);
        }

        return super.handleCommand(el, cmd);
    }

    private void refreshToggleLabels() {
        SaveState ss = super.host.host.saveState;
        Element sound = (Element)super.elementsByName.get("SOUND");
        // String 143 is used while sound is on and 142 while it is off; vibration uses 0x97 (151)
        // and 0x96 (150) the same way.
        int soundKey = (ss.soundOn ? 143 : 142);
        sound.text = Platform.getString(soundKey, null);
        Element vib = (Element)super.elementsByName.get("VIBRATION");
        int vibKey = (ss.vibrationOn ? 0x97 : 0x96);
        vib.text = Platform.getString(vibKey, null);
    }
}

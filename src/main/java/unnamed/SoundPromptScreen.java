/*
 * Asks whether to turn sound on, stores the choice in settings and saves them. Releasing flag 32
 * or 16, or the "enable_sound" command, turns sound on. Releasing flag 64, or "disable_sound",
 * turns it off, and the nav key runs "disable_sound" through the stored navTarget.
 */
package unnamed;

import java.util.Vector;

public final class SoundPromptScreen extends SoftkeyScreen implements LevelTable {
    public SoundPromptScreen(final MenuManager host) {
        super(host);
        super.focused = true;
        new Vector();
        final int[] array = { 4, 1, 2, 8, 1, 8 };
        StringTable.getText(51, null);
    }
    
    @Override
	public final void onOpen() {
        final Element element = (Element)this.elementsByName.get("soundprompt_text");
        element.text = StringTable.getText(144, null);
        element.refresh();
        ((Element)this.elementsByName.get("SOUND")).text = StringTable.getText(141, null);
        this.updateSoftkeys(0, 1);
        // navTarget is disable_sound, so the nav key chooses silence.
        this.setPopupOptions("enable_sound", "disable_sound", "disable_sound");
        super.onOpen();
    }
    
    @Override
	public final boolean handlesSoftkeys() {
        return false;
    }
    
    @Override
	public final boolean dispatchKey(final IntPoint intPoint) {
        if (super.state != 1) {
            return false;
        }
        // Settings change before the parent sees the key, so the parent's softkey handling runs
        // with the new value; the key itself is still passed on.
        if (intPoint.y == 1) {
            if (intPoint.x == 32 || intPoint.x == 16) {
                super.host.host.settings.soundOn = true;
                super.host.host.saveSettings();
            }
            else if (intPoint.x == 64) {
                super.host.host.settings.soundOn = false;
                super.host.host.saveSettings();
            }
        }
        return super.dispatchKey(intPoint);
    }
    
    @Override
	public final boolean handleCommand(final Element element, final String s) {
        // Each choice saves settings at once, and the parent handler runs for every command.
        if (s.equals("enable_sound")) {
            super.host.host.settings.soundOn = true;
            super.host.host.saveSettings();
        }
        else if (s.equals("disable_sound")) {
            super.host.host.settings.soundOn = false;
            super.host.host.saveSettings();
        }
        else if (element != null) {
            element.type.equals("frame");
        }
        return super.handleCommand(element, s);
    }
    
    @Override
	public final void render(final Painter painter, final int n, int n2, final int n3) {
        super.render(painter, n, n2, n3);
    }
}

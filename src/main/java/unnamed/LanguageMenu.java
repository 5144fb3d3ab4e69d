/*
 * Lets the player pick one of five languages and relabels its own elements in the current
 * language. After a choice it saves the language, then either returns to the previous menu or,
 * when no back option is offered, hands the host over to the frontend.
 */
package unnamed;

public final class LanguageMenu extends SoftkeyScreen implements ProductTables {

    /**
     * Decides whether key 64 or 524288 may close this menu; it is recomputed on every onOpen.
     */
    private boolean showBack;

    public LanguageMenu(MenuManager mgr) {
        super(mgr);
        focused = true;
    }

    public final boolean handlesSoftkeys() {
        return true;
    }

    public final void onOpen() {
        if (current != null) current.unfocus();

        Element el = (Element)elementsByName.get("English");
        el.text = Platform.getString(157, null);
        el = (Element)elementsByName.get("Français");
        el.text = Platform.getString(47, null);
        el = (Element)elementsByName.get("ITALIANO");
        el.text = Platform.getString(58, null);
        el = (Element)elementsByName.get("DEUTSCH");
        el.text = Platform.getString(49, null);
        el = (Element)elementsByName.get("Español");
        el.text = Platform.getString(44, null);
        el = (Element)elementsByName.get("LANGUAGE");
        el.text = Platform.getString(60, null);

        // Focus always restarts on the English button, wherever it was before.
        current = (Element)elementsByName.get("btn_english");
        current.focus();

        // Back is only offered once a language has been chosen before
        if (host.host.getLanguage() != 1) {
            showBack = true;
            updateSoftkeys(0, 2);
        } else {
            showBack = false;
            updateSoftkeys(0, 11);
        }

        super.onOpen();
    }

    public final void update(int dt) {
        super.update(dt);
    }

    public final boolean dispatchKey(IntPoint key) {
        if (state != 1) return false;

        boolean consumed = super.dispatchKey(key);
        // Only keys the parent screen left unconsumed, with action 1, can close the menu, and only
        // while showBack is set.
        if (!consumed && (key.code == 64 || key.code == 524288) && key.action == 1 && showBack) {
            host.popMenu();
            consumed = true;
        }
        return consumed;
    }

    public final boolean handleCommand(Element sender, String cmd) {
        if (cmd.startsWith("setlang")) {
            int lang = 0;
            // A setlang command ending in none of the four names leaves lang at 0.
            if (cmd.endsWith("french")) lang = 1;
            else if (cmd.endsWith("italian")) lang = 2;
            else if (cmd.endsWith("german")) lang = 3;
            else if (cmd.endsWith("spanish")) lang = 4;

            Platform.setLanguage(lang);

            SaveState ss = host.host.saveState;
            ss.language = lang;
            ss.save();

            // Running onOpen again relabels every element in the new language and recomputes
            // showBack before the branch below reads it.
            onOpen();

            if (current != null) current.unfocus();

            // With no back option, the menu clears the current menu and switches the host to
            // "frontend" instead of popping.
            if (!showBack) {
                host.host.saveState.save();
                host.currentMenu = null;
                host.setName("frontend");
            } else {
                host.popMenu();
            }
            return true;
        }
        return super.handleCommand(sender, cmd);
    }
}

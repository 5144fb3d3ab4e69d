/*
 * Main menu screen. It labels its buttons in the current language and starts play on the hub or
 * the story intro. It switches the softkeys between a normal mode and an exit-prompt mode, whose
 * exit command quits the application.
 */
package unnamed;

public final class MainMenu extends SoftkeyScreen implements ProductTables {

    public MainMenu(MenuManager m) {
        super(m);
    }

    /**
     * Sets the text of the named element's first child and silently skips names missing from this
     * layout.
     */
    private void setLabelText(String name, int key) {
        if (elementsByName.containsKey(name)) {
            Element c = (Element)((Element)elementsByName.get(name)).items.elementAt(0);
            c.text = Platform.getString(key, null);
        }
    }

    public final void onOpen() {
        setLabelText("newgame_btn", 105);
        setLabelText("moregames_btn", 80);
        setLabelText("options_btn", 103);
        setLabelText("helpabout_btn", 54);
        setLabelText("highscore_btn", 55);
        setLabelText("exit_btn", 45);

        Element txt = (Element)elementsByName.get("exit_prompt_text");
        txt.text = Platform.getString(46, null);
        txt.refresh();
        Element hdr = (Element)elementsByName.get("EXIT GAME?");
        hdr.text = Platform.getString(45, null);

        focused = true;
        updateSoftkeys(0, 3);
        String cl = "show exitprompt";
        String left = "play";
        // Normal mode uses softkey set 3, with "play" as the first popup option and "show
        // exitprompt" for the other two; the exit-prompt mode uses set 1 with "exit".
        super.setPopupOptions("play", cl, cl);
        if (elementsByName.containsKey("title")) {
            Element tl = (Element)elementsByName.get("title");
            tl.text = Platform.getString(158, null);
            tl.refresh();
        }
        // Focus is set only on the first open, so returning to the menu keeps the button focused
        // before.
        if (current == null) {
            current = (Element)elementsByName.get("newgame_btn");
            current.focus();
        }
        if (elementsByName.containsKey("t3subtitle")) {
            Element s = (Element)elementsByName.get("t3subtitle");
            int lvl = super.host.host.saveState.language;
            // The frame is the language plus one, so language 2 shows frame 3.
            s.frame = (short)(lvl + 1);
        }
        if (elementsByName.containsKey("three")) {
            Element three = (Element)elementsByName.get("three");
            int lvl = super.host.host.saveState.language;
            // Hidden for languages 0, 1 and 4, and shown for any other value, such as 2 or 3.
            three.visible = lvl != 0 && lvl != 1 && lvl != 4;
        }

        super.onOpen();
    }

    public final void update(int dt) {
        super.update(dt);
    }

    public final boolean dispatchKey(IntPoint k) {
        if (state != 1) return false;

        boolean consumed = false;
        consumed |= super.dispatchKey(k);
        // An unconsumed key 64 with action 1 opens the exit prompt, and it is consumed even when
        // the prompt is already visible.
        if (k.code == 64 && k.action == 1 && !consumed) {
            Element exitPanel = (Element)elementsByName.get("exitprompt");
            if (!exitPanel.visible) {
                pushElement(exitPanel);
                updateSoftkeys(0, 1);
                String cl = "hide exitprompt";
                String left = "exit";
                setPopupOptions("exit", cl, cl);
            }
            consumed = true;
        }
        return consumed;
    }

    public final boolean handleCommand(Element el, String cmd) {
        if (cmd.equals("play")) {
            // A negative storyIndex sends play to the intro and sets the index to 0, so every
            // later play goes straight to the hub.
            if (super.host.host.progress.storyIndex >= 0) {
                super.host.setName("hub");
            } else {
                super.host.host.progress.storyIndex = 0;
                super.host.setName("story_intro");
            }
        } else if (cmd.equals("exit")) {
            AppInfo.exit();
        } else if (cmd.equals("show exitprompt")) {
            updateSoftkeys(0, 1);
            String cl = "hide exitprompt";
            String left = "exit";
            setPopupOptions("exit", cl, cl);
        } else if (cmd.equals("hide exitprompt")) {
            updateSoftkeys(0, 3);
            String cl = "show exitprompt";
            String left = "play";
            setPopupOptions("play", cl, cl);
        }

        // Every command, handled here or not, is also passed to the parent screen.
        return super.handleCommand(el, cmd);
    }

    public final void onResume() {
        // Loads the green medium font from resources 200 and 201 only once; later resumes reuse
        // the cached entry.
        if (!super.host.imageCache.containsKey("fnt_med_green")) {
            byte fnt[] = ResourceLoader.readBytes(200);
            Bitmap bmp = ResourceLoader.loadBitmap(201);
            Sprite fntSpr = new Sprite(Platform.createFontImage(bmp, fnt));
            ImageEntry entry = new ImageEntry(fntSpr, bmp);
            host.imageCache.put("fnt_med_green", entry);
        }
    }
}

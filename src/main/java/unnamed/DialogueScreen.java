/*
 * Runs a scripted dialogue: on open it builds a list of ScriptLine entries picked by the game's
 * attackMode, then shows them one at a time in a top box, a bottom box or a narrator box. Advance
 * keys and the "update" popup command first ask GameModel.advanceScript whether it takes over; if
 * it does not, the next line is shown. Skip keys and "fastforward" pass the current index to
 * skipScript. The index field is shared by showLine, key and command handling and render, and it
 * starts at -1 so that the first showLine lands on entry 0.
 */
package unnamed;

import java.util.Vector;

public final class DialogueScreen
       extends SoftkeyScreen
       implements ProductTables {

    /**
     * Lines built in onOpen for the current attackMode, in display order.
     */
    private Vector options;

    /**
     * Refers to the same Vector as options once onOpen has run; showLine and the GameModel calls
     * read this one.
     */
    private Vector script;

    /**
     * Position in script of the line now on screen; -1 until the first showLine.
     */
    private int index;

    public DialogueScreen(MenuManager host) {
        super(host);
    }

    public final void onOpen() {
        int leftSoftKey = 4;
        int rightSoftKey = 10;
        updateSoftkeys(leftSoftKey, rightSoftKey);

        String back = "fastforward";
        setPopupOptions("update", back, back);

        // Starts before the first line; showLine() advances it.
        this.index = -1;

        this.options = new Vector();
        // Each case appends its lines in the order they will be shown. Modes with no case leave
        // the list empty, so the showLine call below reaches elementAt(0) on an empty Vector and
        // throws ArrayIndexOutOfBoundsException.
        switch (super.host.host.getGame().attackMode) {
            case 0:
                this.options.addElement(new ScriptLine(27));
                this.options.addElement(new ScriptLine(3, 62, 0));
                this.options.addElement(new ScriptLine(0, 93, 1));
                break;
            case 1:
                this.options.addElement(new ScriptLine(0, 130, 1));
                break;
            case 2:
                this.options.addElement(new ScriptLine(3, 63, 0));
                this.options.addElement(new ScriptLine(0, 95, 1));
                this.options.addElement(new ScriptLine(0, 96, 1));
                break;
            case 3:
                this.options.addElement(new ScriptLine(28));
                break;
            case 4:
                this.options.addElement(new ScriptLine(0, 97, 1));
                this.options.addElement(new ScriptLine(6, 139, 0));
                break;
            case 6:
                this.options.addElement(new ScriptLine(77));
                this.options.addElement(new ScriptLine(0, 98, 0));
                this.options.addElement(new ScriptLine(0, 99, 0));
                this.options.addElement(new ScriptLine(1, 19, 1));
                break;

            case 7:
                this.options.addElement(new ScriptLine(79));
                break;
            case 8:
                this.options.addElement(new ScriptLine(0, 100, 1, 3));
                this.options.addElement(new ScriptLine(3, 64, 0));
                this.options.addElement(new ScriptLine(0, 101, 1));
                this.options.addElement(new ScriptLine(78));
                this.options.addElement(new ScriptLine(5, 131, 0));
                this.options.addElement(new ScriptLine(0, 83, 1));
                break;

            case 9:
                this.options.addElement(new ScriptLine(11));
                this.options.addElement(new ScriptLine(2, 121, 0));
                this.options.addElement(new ScriptLine(5, 132, 1));
                this.options.addElement(new ScriptLine(2, 122, 0));
                this.options.addElement(new ScriptLine(1, 19, 1));
                this.options.addElement(new ScriptLine(10));

                break;
            case 10:
                this.options.addElement(new ScriptLine(2, 123, 0));
                break;
            case 11:
                this.options.addElement(new ScriptLine(0, 84, 1));
                this.options.addElement(new ScriptLine(4, 56, 0));
                this.options.addElement(new ScriptLine(12));
                this.options.addElement(new ScriptLine(4, 57, 0));
                this.options.addElement(new ScriptLine(0, 85, 1));
                this.options.addElement(new ScriptLine(5, 133, 0));
                break;

            case 12:
                this.options.addElement(new ScriptLine(39));
                this.options.addElement(new ScriptLine(0, 86, 1));
                this.options.addElement(new ScriptLine(3, 65, 0));
                break;
            case 13:
                this.options.addElement(new ScriptLine(40));

                break;
            case 14:
                this.options.addElement(new ScriptLine(41));
                break;
            case 15:
                this.options.addElement(new ScriptLine(0, 87, 1));
                this.options.addElement(new ScriptLine(5, 134, 0, 1));
                this.options.addElement(new ScriptLine(5, 135, 0, 2));
                break;

            case 17:
                this.options.addElement(new ScriptLine(31));
                this.options.addElement(new ScriptLine(0, 89, 0));
                this.options.addElement(new ScriptLine(2, 124, 1));
                this.options.addElement(new ScriptLine(3, 66, 0));
                this.options.addElement(new ScriptLine(1, 19, 1));
                break;
            case 18:
                this.options.addElement(new ScriptLine(32));
                break;
            case 19:
                this.options.addElement(new ScriptLine(33));

                break;
            case 20:
                this.options.addElement(new ScriptLine(6, 140, 0));
                this.options.addElement(new ScriptLine(0, 90, 1));
                break;
            case 23:
                this.options.addElement(new ScriptLine(34));
                break;
            case 24:
                this.options.addElement(new ScriptLine(0, 92, 1, 1));
                this.options.addElement(new ScriptLine(5, 138, 0, 1));

                break;
            case 25:
                this.options.addElement(new ScriptLine(7, 72, 0, 1));

                break;
            case 28:
                this.options.addElement(new ScriptLine(0, 94, 1));
                this.options.addElement(new ScriptLine(0, 102, 1, 3));
                this.options.addElement(new ScriptLine(145));
                break;
            default:
                break;
        }

        // This is an alias rather than a copy, so both fields refer to one Vector.
        this.script = this.options;
        // Moves index from -1 to 0 and displays the first entry before the model is told about the
        // script.
        showLine();
        this.script.elementAt(this.index);

        MenuManager host = super.host;
        MathUtil game = host.host;
        GameModel model = game.getGame();

        // The model gets index 0 and the whole script, the same pair that later advanceScript and
        // skipScript calls work from.
        model.startScript(this.index, this.script);
    }

    /**
     * Keys are ignored until allHidden is true; until then it returns false without passing the
     * key to the superclass. Only key.y == 1 with key.x equal to 32, 16, 64 or 524288 is handled
     * here. Everything else, including an advance that does not show a new line, still reaches
     * super.dispatchKey.
     */
    public final boolean dispatchKey(IntPoint key) {
        if (!this.allHidden) {
            return false;
        }
        boolean doAdvance = false;
        if (key.x == 32 || key.x == 16 || key.x == 64 || key.x == 524288) {
            if (key.y == 1) {
                // These two values skip the rest of the script and consume the key.
                if (key.x == 64 || key.x == 524288) {
                    super.host.host.getGame().skipScript(this.index);
                    return true;
                }

                MenuManager host = super.host;
                MathUtil game = host.host;
                GameModel model = game.getGame();

                // A true result means the model has taken over this step, so no new line is shown
                // and the key is consumed.
                doAdvance = model.advanceScript(this.index, this.script);
                if (doAdvance) {
                    return true;
                }

                // Show the next line unless this is the last one.
                if (this.index != this.script.size() - 1) {
                    // For example, with three lines and index 2, size() - 1 is 2, so no line is
                    // shown and the key falls through to the superclass.
                    showLine();
                }
            }
        }

        return super.dispatchKey(key);
    }

    /**
     * "update" follows the same advance path as the advance keys. After it shows a line, or does
     * not, it still falls through to super.handleCommand. "fastforward" skips and is consumed.
     */
    public final boolean handleCommand(Element element, String command) {
        if (command.equals("update")) {
            MenuManager host = super.host;
            MathUtil game = host.host;
            GameModel model = game.getGame();
            boolean doAdvance = model.advanceScript(this.index, this.script);

            if (doAdvance) {
                return true;
            }
            // Same bound as in dispatchKey: with index 2 of 3 lines, nothing more is shown.
            if (this.index < this.script.size() - 1) {
                showLine();
            }
        } else if (command.equals("fastforward")) {
            super.host.host.getGame().skipScript(this.index);
            return true;
        }

        return super.handleCommand(element, command);
    }

    /**
     * Increments index before reading it, so callers must make sure index + 1 is below
     * script.size(). The three boxes are looked up by name in elementsByName. boxKind 0 selects
     * the top box and 1 the bottom box, each with a picture. Any other value selects the narrator
     * box, which gets no picture.
     */
    private void showLine() {
        this.index++;
        ScriptLine line = (ScriptLine) this.script.elementAt(this.index);

        Element topBox = (Element) this.elementsByName.get("top_box");
        Element bottomBox = (Element) this.elementsByName.get("bottom_box");
        Element narrator = (Element) this.elementsByName.get("narrator_box");
        Element activebox = null;

        if (line.boxKind == 0) {
            // Each show and hide call is guarded by the current visible flag, so a box that is
            // already in the right state is left alone.
            if (!topBox.visible) {
                topBox.show();
            }
            if (bottomBox.visible) {
                bottomBox.hide();
            }
            if (narrator.visible) {
                narrator.hide();
            }

            activebox = topBox;
            showPicture(topBox, line.pictureIndex);
        } else if (line.boxKind == 1) {
            if (topBox.visible) {
                topBox.hide();
            }
            if (!bottomBox.visible) {
                bottomBox.show();
            }
            if (narrator.visible) {
                narrator.hide();
            }

            activebox = bottomBox;
            showPicture(bottomBox, line.pictureIndex);
        } else {
            if (topBox.visible) {
                topBox.hide();
            }
            if (bottomBox.visible) {
                bottomBox.hide();
            }
            if (!narrator.visible) {
                narrator.show();
            }

            activebox = narrator;
        }

        // The text is written into the "fnt_sml" child of the active box's "text" group; refresh
        // makes the element pick up the new string.
        Element textGroup  = (Element)   activebox.childrenByName.get("text");
        Element truText    = (Element)  textGroup.childrenByName.get("fnt_sml");
        truText.text = Platform.loadText(line.textId, (RichText) null);
        truText.refresh();
    }

    /**
     * Does nothing when parent has no child named "pictures". Otherwise only the child at position
     * pd becomes visible. With three pictures and pd 1, only the second is shown; a pd outside
     * 0..size-1 hides all of them.
     */
    private static void showPicture(Element parent, int pd) {
        boolean hasPair = parent.childrenByName.containsKey("pictures");
        if (hasPair) {
            Element pictures = (Element) parent.childrenByName.get("pictures");
            Vector children = pictures.children;
            for (int i = 0; i < children.size(); i++) {
                Element child = (Element) children.elementAt(i);
                child.visible = (i == pd);
            }
        }
    }

    public final void onResume() {
        loadHudAssets();
    }

    public final void render(Painter g, int ox, int oy, int anchor) {
        // In attackMode 11 this always applies, and in mode 8 from index 3 onward (the fourth
        // line). It fills the whole host area with colour 0 before the screen draws itself on top.
        if (super.host.host.getGame().attackMode == 11
            || (super.host.host.getGame().attackMode == 8 && this.index >= 3)) {
                int color = 0;
                g.setColor(color);
                g.fillRect(0, 0, super.host.width, super.host.height);
        }

        super.render(g, ox, oy, anchor);
    }

}

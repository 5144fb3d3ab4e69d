package unnamed;

import java.util.Vector;

public final class DialogueScreen
       extends SoftkeyScreen
       implements ProductTables {

    private Vector options;

    private Vector script;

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
        switch (super.host.host.getGame().attackMode) {
            case 0:
                int code = 93;
                int j = 0;

                this.options.addElement(new ScriptLine(27));
                this.options.addElement(new ScriptLine(3, 62, j));
                this.options.addElement(new ScriptLine(j, code, 1));
                break;
            case 1:
                int code2 = 130;
                int j2 = 1;

                this.options.addElement(new ScriptLine(0, code2, j2));
                break;
            case 2:
                code2 = 95;
                j2 = 0;
                int code3 = 3;
                int iy = 63;

                this.options.addElement(new ScriptLine(code3, iy, j2));
                this.options.addElement(new ScriptLine(j2, code2, 1));
                this.options.addElement(new ScriptLine(j2, 96, 1));
                break;
            case 3:
                int code4 = 28;

                this.options.addElement(new ScriptLine(code4));
                break;
            case 4:
                code3 = 139;
                iy = 97;
                j2 = 6;

                this.options.addElement(new ScriptLine(0, iy, 1));
                this.options.addElement(new ScriptLine(j2, code3, 0));
                break;
            case 6:
                int cmd = 19;
                int np = 1;
                int code4b = 77;

                this.options.addElement(new ScriptLine(code4b));
                this.options.addElement(new ScriptLine(0, 98, 0));
                this.options.addElement(new ScriptLine(0, 99, 0));
                this.options.addElement(new ScriptLine(1, cmd, np));
                break;

            case 7:
                int code5 = 79;

                this.options.addElement(new ScriptLine(code5));
                break;
            case 8:
                code3 = 131;
                j2 = 0;
                iy = 83;

                this.options.addElement(new ScriptLine(0, 100, 1, 3));
                this.options.addElement(new ScriptLine(3, 64, 0));
                this.options.addElement(new ScriptLine(0, 101, 1));
                this.options.addElement(new ScriptLine(78));
                this.options.addElement(new ScriptLine(5, code3, j2));
                this.options.addElement(new ScriptLine(0, iy, 1));
                break;

            case 9:
                int code6 = 121;
                int k = 2;
                int code7 = 0;

                this.options.addElement(new ScriptLine(11));
                this.options.addElement(new ScriptLine(k, code6, code7));
                this.options.addElement(new ScriptLine(5, 132, 1));
                this.options.addElement(new ScriptLine(k, 122, code7));
                this.options.addElement(new ScriptLine(1, 19, 1));
                this.options.addElement(new ScriptLine(10));

                break;
            case 10:
                int code8 = 0;
                int p1 = 1;
                int code9 = 123;
                int n2 = 2;

                this.options.addElement(new ScriptLine(n2, code9, code8));
                break;
            case 11:
                int k2 = 0;
                int iLabelIndex = 4;
                code6 = 56;
                p1 = 1;

                this.options.addElement(new ScriptLine(k2, 84, p1));
                this.options.addElement(new ScriptLine(iLabelIndex, code6, k2));
                this.options.addElement(new ScriptLine(12));
                this.options.addElement(new ScriptLine(iLabelIndex, 57, k2));
                this.options.addElement(new ScriptLine(k2, 85, p1));
                this.options.addElement(new ScriptLine(5, 133, k2));
                break;

            case 12:
                int code11 = 39;
                int code12 = 0;
                int k1 = 3;

                this.options.addElement(new ScriptLine(code11));
                this.options.addElement(new ScriptLine(code12, 86, 1));
                this.options.addElement(new ScriptLine(k1, 65, code12));
                break;
            case 13:
                int k3 = 40;

                this.options.addElement(new ScriptLine(k3));

                break;
            case 14:
                int k4 = 41;

                this.options.addElement(new ScriptLine(k4));
                break;
            case 15:
                int k5 = 87;
                int n3 = 0;
                int n4 = 134;
                int n5 = 1;

                this.options.addElement(new ScriptLine(n3, k5, n5));
                this.options.addElement(new ScriptLine(5, n4, n3, 1));
                n4 = 135;
                n5 = 2;
                this.options.addElement(new ScriptLine(5, n4, n3, n5));
                break;

            case 17:
                int k6 = 31;
                int k7 = 89;
                int k8 = 124;
                int k9 = 0;
                int k10 = 3;
                int k11 = 66;
                int k12 = 1;

                this.options.addElement(new ScriptLine(k6));
                this.options.addElement(new ScriptLine(k9, k7, 0));
                this.options.addElement(new ScriptLine(2, k8, 1));
                this.options.addElement(new ScriptLine(k10, k11, k9));
                this.options.addElement(new ScriptLine(k12, 19, 1));
                break;
            case 18:
                int k13 = 32;

                this.options.addElement(new ScriptLine(k13));
                break;
            case 19:
                int k14 = 33;

                this.options.addElement(new ScriptLine(k14));

                break;
            case 20:
                int k17 = 140;
                int k15 = 0;
                int k18 = 6;
                int k16 = 90;

                this.options.addElement(new ScriptLine(k18, k17, k15));
                this.options.addElement(new ScriptLine(k15, k16, 1));
                break;
            case 23:
                int k19 = 34;

                this.options.addElement(new ScriptLine(k19));
                break;
            case 24:
                int k20 = 1;
                int k21 = 92;
                int k22 = 5;
                int k23 = 0;
                int k24 = 138;

                this.options.addElement(new ScriptLine(k23, k21, 1, k20));
                this.options.addElement(new ScriptLine(k22, k24, k23, 1));

                break;
            case 25:
                int k25 = 7;
                int k26 = 0;
                int k27 = 72;
                int k28 = 1;

                this.options.addElement(new ScriptLine(k25, k27, k26, k28));

                break;
            case 28:
                int k29 = 0;
                int k30 = 94;
                int k31 = 1;
                int k32 = 1;
                int k33 = 102;
                int k34 = 145;
                int k35 = 3;

                this.options.addElement(new ScriptLine(k29, k30, k32));
                this.options.addElement(new ScriptLine(k29, k33, k31, k35));
                this.options.addElement(new ScriptLine(k34));
                break;
            default:
                break;
        }

        this.script = this.options;
        showLine();
        this.script.elementAt(this.index);

        MenuManager host = super.host;
        MathUtil game = host.host;
        GameModel model = game.getGame();

        model.startScript(this.index, this.script);
    }

    public final boolean dispatchKey(IntPoint key) {
        if (!this.allHidden) {
            return false;
        }
        boolean doAdvance = false;
        if (key.x == 32 || key.x == 16 || key.x == 64 || key.x == 524288) {
            if (key.y == 1) {
                if (key.x == 64 || key.x == 524288) {
                    super.host.host.getGame().skipScript(this.index);
                    return true;
                }

                MenuManager host = super.host;
                MathUtil game = host.host;
                GameModel model = game.getGame();

                doAdvance = model.advanceScript(this.index, this.script);
                if (doAdvance) {
                    return true;
                }

                // Show the next line unless this is the last one.
                if (this.index != this.script.size() - 1) {
                    showLine();
                }
            }
        }

        return super.dispatchKey(key);
    }

    public final boolean handleCommand(Element element, String command) {
        if (command.equals("update")) {
            MenuManager host = super.host;
            MathUtil game = host.host;
            GameModel model = game.getGame();
            boolean doAdvance = model.advanceScript(this.index, this.script);

            if (doAdvance) {
                return true;
            }
            if (this.index < this.script.size() - 1) {
                showLine();
            }
        } else if (command.equals("fastforward")) {
            super.host.host.getGame().skipScript(this.index);
            return true;
        }

        return super.handleCommand(element, command);
    }

    private void showLine() {
        this.index++;
        ScriptLine line = (ScriptLine) this.script.elementAt(this.index);

        Element topBox = (Element) this.elementsByName.get("top_box");
        Element bottomBox = (Element) this.elementsByName.get("bottom_box");
        Element narrator = (Element) this.elementsByName.get("narrator_box");
        Element activebox = null;

        if (line.boxKind == 0) {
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

        Element textGroup  = (Element)   activebox.childrenByName.get("text");
        Element truText    = (Element)  textGroup.childrenByName.get("fnt_sml");
        truText.text = Platform.loadText(line.textId, (RichText) null);
        truText.refresh();
    }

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
        if (super.host.host.getGame().attackMode == 11
            || (super.host.host.getGame().attackMode == 8 && this.index >= 3)) {
                int color = 0;
                g.setColor(color);
                g.fillRect(0, 0, super.host.width, super.host.height);
        }

        super.render(g, ox, oy, anchor);
    }

}

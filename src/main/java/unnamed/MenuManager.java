/*
 * Loads menu layouts from binary resources and runs a stack of menu Widgets. The constructor reads
 * a table of default properties from resource 99. loadMenu then reads a menu's "<name>.bin" into
 * an Element tree in which each node starts from those defaults plus its own overrides, loading
 * bitmaps, sprites and parts through a shared imageCache. setMenu and popMenu queue a pendingMenu
 * that updateMenu swaps in once the current menu's state becomes 1. render draws the enabled
 * stacked menus beneath the current one. runCommand splits comma-separated command strings and
 * applies each part to a menu.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class MenuManager implements ProductTables {

    /**
     * setName also resets the current menu's allHidden and state.
     */
    public String name;

    /**
     * The constructor stores the same object here and in game.
     */
    public MathUtil host;

    public MathUtil game;

    public Widget currentMenu;

    /**
     * Waits here until the current menu reports state 1 in updateMenu.
     */
    public Widget pendingMenu;

    /**
     * Keyed by image name. Values are ImageEntry for kinds 0 and 2 to 4, and PartDefinition for
     * kinds 1 and 5, so one name used by both groups would make a later cast throw
     * ClassCastException.
     */
    public Hashtable imageCache;

    /**
     * Menus under the current one, bottom first; render draws them in this order.
     */
    public Stack menuStack;

    public int width;

    public int height;

    public Bitmap sharedImages;

    public int originX;

    public int originY;

    public int state;

    /**
     * Defaults read from resource 99; an override's index in a menu file refers to a position in
     * this array.
     */
    private Property[] properties;



    public static int interpolate(int from, int to, int fraction) {
        return from + MathUtil.scale(to - from, fraction);
    }

    // Variable-length integer in 7-bit groups, lowest group first; the last byte is sign-extended.
    static int readVarInt(DataInputStream in) {
        // Example: bytes 0x85 0x01 give lo = 5, then the final byte 1 shifted by 7, so 5 | 128 =
        // 133. The value -1 needs five bytes: four of 0xFF give lo = 0x0FFFFFFF, and a final 0x0F
        // shifted by 28 fills the top four bits.
        int lo = 0;
        int shift = 0;
        int b = 0;
        try {
            while (((b = in.readByte()) & 0x80) != 0) {
                lo |= (b & 0x7f) << shift;
                shift += 7;
            }
        } catch (IOException ioe) {
            // A read failure prints the trace and returns what was gathered; failing on the very
            // first byte leaves b at 0 and returns 0.
            ioe.printStackTrace();
        }
        return lo | b << shift;
    }

    private static Property readProperty(DataInputStream in, String name, String typeName) {
        Property p = null;
        try {
            if (typeName.compareTo("string") == 0) {
                // String values are interned, like the names, so equal strings share one instance.
                p = new Property(name, in.readUTF().intern());
            } else if (typeName.compareTo("byte") == 0) {
                p = new Property(name, in.readByte());
            } else if (typeName.compareTo("short") == 0) {
                p = new Property(name, in.readShort());
            } else if (typeName.compareTo("int") == 0) {
                p = new Property(name, in.readInt());
            } else if (typeName.compareTo("long") == 0) {
                // The long value is read and discarded.
                in.readLong();
                p = new Property(name);
            } else if (typeName.compareTo("number") == 0) {
                p = new Property(name, readVarInt(in));
            } else if (typeName.compareTo("boolean") == 0 || typeName.compareTo("bool") == 0) {
                p = new Property(name, in.readBoolean());
            } else {
                // Unknown types get an empty string value.
                p = new Property(name, "");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // The type name is kept so that readElement can read an override of this property with the
        // same type. After a caught read failure p is still null here, so a NullPointerException
        // reaches the caller, where loadMenu or loadProperties catches it.
        p.typeName = typeName;
        return p;
    }

    /**
     * Properties are loaded here, so they exist before any loadMenu call.
     */
    public MenuManager(MathUtil host, int width, int height) {
        this.host = host;
        this.game = host;
        this.menuStack = new Stack();
        this.width = width;
        this.height = height;
        loadProperties();
    }

    /**
     * Replaces imageCache with a new table, so every image cached earlier is dropped. Format: a
     * varint count of type names, each as UTF; then a varint count of properties, each a UTF name,
     * one type-index byte and a value in that type. Any exception is printed and stops the read
     * partway through.
     */
    public final void loadProperties() {
        this.imageCache = new Hashtable(20);
        try {
            // Resource 99 lists the type names, then the default properties.
            ResourceLoader res = new ResourceLoader(99);
            DataInputStream in = new DataInputStream(res);
            int numTypes = readVarInt(in);
            String[] typeNames = new String[numTypes];
            for (int i = 0; i < numTypes; i++) {
                typeNames[i] = in.readUTF().intern();
            }

            int numProps = readVarInt(in);
            this.properties = new Property[numProps];
            for (int i = 0; i < numProps; i++) {
                String propName = in.readUTF().intern();
                byte typeIdx = in.readByte();
                this.properties[i] = readProperty(in, propName, typeNames[typeIdx]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not final; the base version ignores name and returns a plain Widget.
     */
    public Widget createMenu(String name) {
        return new Widget(this);
    }

    public final Widget loadMenu(String name) {
        Widget menu = createMenu(name);
        menu.name = name;
        // Runs before any element is read, so whatever is in menu.attributes by then is seen by
        // readElement's kind-0 image lookup.
        menu.onResume();
        menu.layoutHint = this.width;
        menu.layoutGap = this.height;
        Vector elements = new Vector();
        // The resource holds a varint left, a varint top, a varint count of top-level elements,
        // and then that many element trees.
        int resId = MathUtil.resourceId(new StringBuffer().append(name).append(".bin").toString());
        try {
            ResourceLoader res = new ResourceLoader(resId);
            DataInputStream dis = new DataInputStream(res);
            menu.left = readVarInt(dis);
            menu.top = readVarInt(dis);
            int numElements = readVarInt(dis);
            for (int i = 0; i < numElements; i++) {
                elements.addElement(readElement(dis, menu, this.properties, null));
            }
            menu.children = new Element[elements.size()];
            // init is called on top-level elements only after all of them have been read, in file
            // order.
            for (int i = 0; i < elements.size(); i++) {
                Element e = (Element) elements.elementAt(i);
                e.init();
                menu.children[i] = e;
            }
            menu.onClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menu.current != null) {
            menu.current.select();
        }
        return menu;
    }

    /**
     * Reads one element and, recursively, its children in pre-order. Defaults are added first and
     * the overrides after them, so each override is applied after its default. Children are read
     * and registered before their parent is registered.
     */
    private Element readElement(DataInputStream in, Widget menu, Property[] props, Element parent) {
        Element e = new Element("");
        e.parent = parent;
        e.owner = menu;

        // Seed the element with the default properties.
        for (int i = 0; i < props.length; i++) {
            e.addProperty(props[i]);
        }

        // Property overrides until the -1 sentinel.
        int propIdx;
        while ((propIdx = readVarInt(in)) != -1) {
            // The override is read with the type of the default at that index, since the file does
            // not repeat the type.
            Property base = props[propIdx];
            e.addProperty(readProperty(in, base.name, base.typeName));
        }

        if (e.imageName.length() == 0) {
            // An element with no image name gets kind -1, which matches no case below, so no asset
            // is loaded for it.
            e.kind = -1;
        }

        // Kind-specific asset loading.
        switch (e.kind) {
        case 0: {
            // Lookup order is the shared cache, then the menu's own attributes, then the PNG
            // resource. Only a freshly loaded bitmap is put into the shared cache.
            if (this.imageCache.containsKey(e.imageName)) {
                e.bitmap = ((ImageEntry) this.imageCache.get(e.imageName)).image;
            } else if (menu.attributes.containsKey(e.imageName)) {
                e.bitmap = ((ImageEntry) menu.attributes.get(e.imageName)).image;
            } else {
                int resId = MathUtil.resourceId(new StringBuffer().append(e.imageName).append(".png").toString());
                PrintStream ps = System.out;
                StringBuffer sb = new StringBuffer();
                ps.println(sb.append("loading image : ").append(e.imageName).append(" returned : ").append(resId).toString());
                e.bitmap = ResourceLoader.loadBitmap(resId);
                this.imageCache.put(e.imageName, new ImageEntry(e.bitmap));
            }
            break;
        }
        case 2:
        case 3:
        case 4:
            // Sprite: PNG image plus its .rff data.
            if (this.imageCache.containsKey(e.imageName)) {
                // A cache hit sets only sprite; bitmap stays unset for this element.
                e.sprite = ((ImageEntry) this.imageCache.get(e.imageName)).sprite;
            } else {
                try {
                    int pngRes = MathUtil.resourceId(new StringBuffer().append(e.imageName).append(".png").toString());
                    int rffRes = MathUtil.resourceId(new StringBuffer().append(e.imageName).append(".rff").toString());
                    byte[] rffBytes = ResourceLoader.loadBytes(rffRes);
                    e.bitmap = ResourceLoader.loadBitmap(pngRes);
                    e.sprite = new Sprite(Platform.decodeSprite(e.bitmap, rffBytes));
                    this.imageCache.put(e.imageName, new ImageEntry(e.sprite, e.bitmap));
                } catch (Exception ex) {
                    PrintStream ps = System.out;
                    StringBuffer sb1 = new StringBuffer();
                    ps.println(sb1.append("error in menu ").append(menu.name).toString());
                    PrintStream ps2 = System.out;
                    StringBuffer sb2 = new StringBuffer();
                    ps2.println(sb2.append("with image ").append(e.imageName).toString());
                }
            }
            break;
        case 1:
        case 5: {
            if (this.imageCache.containsKey(e.imageName)) {
                e.part = (PartDefinition) this.imageCache.get(e.imageName);
            } else {
                int pngRes = MathUtil.resourceId(new StringBuffer().append(e.imageName).append(".png").toString());
                int pckRes = MathUtil.resourceId(new StringBuffer().append(e.imageName).append(".pck").toString());
                PrintStream ps = System.out;
                StringBuffer sb = new StringBuffer();
                ps.println(sb.append("loading image : ").append(e.imageName).toString());
                PrintStream ps2 = System.out;
                StringBuffer sb2 = new StringBuffer();
                ps2.println(sb2.append("PNG : ").append(pngRes).append(" PCK : ").append(pckRes).toString());
                e.part = new PartDefinition(pngRes, pckRes);
                this.imageCache.put(e.imageName, e.part);
            }
            break;
        }
        }

        // Children assembly.
        int childCount = readVarInt(in);
        for (int i = 0; i < childCount; i++) {
            Element child = readElement(in, menu, props, e);
            child.parent = e;
            e.children.addElement(child);
            // Children with the same id share one map key, so the later child replaces the earlier
            // one in childrenByName.
            e.childrenByName.put(child.id, child);
        }

        // Register named elements.
        if (!menu.elementsByName.containsKey(e.id)) {
            menu.elementsByName.put(e.id, e);
        }

        // Kind 5: the first one that is visible along with all its parents becomes current.
        if (e.kind == 5 && menu.current == null) {
            boolean visible = e.visible;
            Element p = e.parent;
            while (p != null) {
                if (!p.visible) {
                    visible = false;
                    break;
                }
                p = p.parent;
            }
            if (visible) {
                menu.current = e;
                e.select();
            }
        }
        return e;
    }

    public final void setName(String name) {
        this.name = name;
        if (this.currentMenu != null) {
            this.currentMenu.allHidden = false;
            this.currentMenu.state = 2;
        }
    }

    /**
     * If a menu is already showing, it pauses that menu's children, pushes it and queues the new
     * one. The switch then happens in updateMenu. Otherwise the new menu opens at once.
     */
    public void setMenu(Widget menu) {
        PrintStream ps = System.out;
        StringBuffer sb = new StringBuffer();
        ps.println(sb.append("Setting ").append(menu.name).toString());
        if (this.currentMenu != null) {
            this.currentMenu.pauseChildren();
            this.menuStack.push(this.currentMenu);
            this.pendingMenu = menu;
        } else {
            this.currentMenu = menu;
            this.currentMenu.onOpen();
            this.currentMenu.resumeChildren();
        }
    }

    /**
     * Does nothing when the stack is empty. Otherwise the leaving menu is paused and marked
     * enabled, and the popped menu waits in pendingMenu; the leaving menu is not pushed again.
     */
    public final void popMenu() {
        if (this.menuStack.size() > 0) {
            this.currentMenu.onPause();
            this.pendingMenu = (Widget) this.menuStack.pop();
            this.currentMenu.enabled = true;
            this.currentMenu.pauseChildren();
        }
    }

    public final void updateMenu(int elapsed) {
        boolean stateFinished = false;
        if (this.currentMenu != null) {
            this.currentMenu.update(elapsed);
            // currentMenu is checked again after update before its state is read.
            stateFinished = this.currentMenu != null && this.currentMenu.state == 1;
            if (this.pendingMenu != null && stateFinished) {
                this.currentMenu = this.pendingMenu;
                this.currentMenu.onOpen();
                this.currentMenu.resumeChildren();
                this.pendingMenu = null;
            }
        }
    }

    /**
     * Stacked menus marked enabled are drawn bottom first, and the current menu is drawn last, on
     * top.
     */
    public void render(Painter g) {
        for (int i = 0; i < this.menuStack.size(); i++) {
            Widget menu = (Widget) this.menuStack.elementAt(i);
            if (menu.enabled) {
                menu.render(g, 0, 0, 255);
            }
        }
        if (this.currentMenu != null) {
            this.currentMenu.render(g, 0, 0, 255);
        }
    }

    public final void handleInput(IntPoint keysPressed) {
        if (this.currentMenu != null) {
            this.currentMenu.dispatchKey(keysPressed);
        }
    }

    /**
     * Splits on ',' (code 44). For "a,b,c" the counting loop finds 3 parts; for "a,b" it finds 2.
     * The loop stops at a comma in position 0 or in the last position, so "a," yields just "a" and
     * ",a" yields one empty command. Empty parts in the middle are kept: "a,,b" gives "a", "",
     * "b".
     */
    public final boolean runCommand(Widget menu, Element element, String rawCommand) {
        int numCommands = 1;
        int idx = rawCommand.indexOf(44);
        while (idx > 0 && idx < rawCommand.length() - 1) {
            idx = rawCommand.indexOf(44, idx + 1);
            numCommands++;
        }
        String[] commandParts = new String[numCommands];
        int start = 0;
        int end = rawCommand.indexOf(44);
        if (end == -1) {
            end = rawCommand.length();
        }
        for (int i = 0; i < numCommands; i++) {
            commandParts[i] = rawCommand.substring(start, end);
            start = end + 1;
            end = rawCommand.indexOf(44, start);
            if (end == -1) {
                end = rawCommand.length();
            }
        }
        boolean handled = false;
        for (int i = 0; i < numCommands; i++) {
            String command = commandParts[i];
            // The menu gets the first chance at each part; when it returns true, the built-in
            // handling below is skipped for that part.
            if (menu.handleCommand(element, command)) {
                handled = true;
            } else if (command.compareTo("play") == 0) {
                // "play" and "exit" return at once, so any parts after them are not run.
                return true;
            } else if (command.compareTo("exit") == 0) {
                return true;
            } else if (command.startsWith("back")) {
                // Every command that starts with "back" and is longer than five characters uses
                // everything after the fifth character as the target name. The stack is unwound
                // immediately, without pendingMenu, pausing each menu it leaves; it stops at a
                // menu with that name or when the stack runs out.
                if (command.length() > 5) {
                    String targetName = command.substring(5);
                    MenuManager self = this;
                    while (self.menuStack.size() > 0 && self.currentMenu.name.compareTo(targetName) != 0) {
                        self.currentMenu.onPause();
                        self.currentMenu = (Widget) self.menuStack.pop();
                    }
                    self.currentMenu.resumeChildren();
                } else {
                    this.popMenu();
                }
                handled = true;
            } else if (command.startsWith("set ")) {
                this.setMenu(this.loadMenu(command.substring(4)));
                handled = true;
            } else if (command.startsWith("toggle ")) {
                String targetId = command.substring(7);
                Element elem = (Element) menu.elementsByName.get(targetId);
                if (elem != null) {
                    if (elem.hidden) {
                        elem.show();
                    } else {
                        elem.hide();
                    }
                }
                // Counts as handled even when no element has that id.
                handled = true;
            } else if (command.startsWith("select ")) {
                String targetId = command.substring(7);
                Element elem = (Element) menu.elementsByName.get(targetId);
                if (elem != null) {
                    // Unlike the cases above, select, activate and the scroll commands leave
                    // handled as it is.
                    elem.previousSelected = menu.current;
                    if (menu.current != null) {
                        menu.current.deselect();
                    }
                    elem.select();
                    menu.current = elem;
                    if (!elem.visible) {
                        menu.pushElement(elem);
                    }
                }
            } else if (command.compareTo("activate") == 0) {
                // Runs the current element's own command string, with that element as the target;
                // the result is ignored.
                runCommand(menu, menu.current, menu.current.command);
            } else if (command.startsWith("scroll_x ")) {
                // A value that is not a number throws NumberFormatException out of runCommand. The
                // clamped value goes on the element passed in, not on menu.current.
                int v = Integer.parseInt(command.substring(9));
                element.scrollX = MathUtil.clampScroll(v);
            } else if (command.startsWith("scroll_y ")) {
                int v = Integer.parseInt(command.substring(9));
                element.scrollY = MathUtil.clampScroll(v);
            }
        }
        return handled;
    }


    // Loads name.png into the image cache when that resource exists.
    public final void cacheImage(String name) {
        int resId = MathUtil.resourceId(new StringBuffer().append(name).append(".png").toString());
        // A negative id means there is no such resource; an existing entry under the same name is
        // replaced.
        if (resId >= 0) {
            this.imageCache.put(name, new ImageEntry(ResourceLoader.loadBitmap(resId)));
        }
    }

}

package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a menu layout: a picture, a frame of a part, a text or a shape, with its children.
 * Its properties come from header.bin (defaults) and the layout; see src/main/menus/header.txt.
 */
public final class Element {
    public String id;
    public String name;
    public String type;
    public String imageName;
    public int kind;
    public Widget owner;
    public Element parent;
    public Vector children = new Vector();
    public Vector items = children;
    public Hashtable childrenByName = new Hashtable();
    public Hashtable childMap = childrenByName;
    public Element previous;
    public Element previousSelected;
    public RichText text;
    public Bitmap bitmap;
    public Sprite sprite;
    public Sprite font;
    public PartDefinition part;
    public PartDefinition animation;
    public short[] spacing;
    public String command;
    public String upCommand;
    public String downCommand;
    public String leftCommand;
    public String rightCommand;
    public String fireCommand;
    public String confirmCommand;
    public String cancelCommand;
    public String extraCommand;
    public int fireReady;
    public boolean visible;
    public boolean hidden;
    public boolean enabled;
    public boolean highlighted;
    public boolean keepParent;
    public boolean done;
    public boolean tiled;
    public boolean clipChildren;
    public boolean showLabel;
    public boolean scrollFixed;
    public int baseX;
    public int baseY;
    public int offsetX;
    public int offsetY;
    public short x;
    public short width;
    public int height;
    public short length;
    public short fillOffset;
    public short clipX;
    public short clipY;
    public int anchorFlags;
    public int alpha;
    public int color;
    public int transform;
    public int stepX;
    public int stepY;
    public int row;
    public int column;
    public short frame;
    public short frameCount;
    public short frameSet;
    public short scrollFrame;
    public short keyCode;
    public long scrollX;
    public int scrollY;
    public long scroll;
    public int scrollLength;
    private int layoutOffsetX;
    private int layoutOffsetY;
    private int step;
    private int timer;
    private String laidOut;

    public Element(String id) {
        this.id = id;
    }

    public final void addProperty(Property p) {
        String n = p.name;
        Object v = p.value;
        int i = v instanceof Integer ? ((Integer) v).intValue() : 0;
        boolean b = v instanceof Boolean && ((Boolean) v).booleanValue();
        if (n.equals("id")) id = (String) v;
        else if (n.equals("kind")) kind = i;
        else if (n.equals("imageName")) imageName = (String) v;
        else if (n.equals("type")) type = (String) v;
        else if (n.equals("text")) text = new RichText((String) v);
        else if (n.equals("visible")) visible = b;
        else if (n.equals("baseX")) baseX = i;
        else if (n.equals("baseY")) baseY = i;
        else if (n.equals("offsetX")) offsetX = i;
        else if (n.equals("offsetY")) offsetY = i;
        else if (n.equals("anchorFlags")) anchorFlags = i;
        else if (n.equals("alpha")) alpha = i;
        else if (n.equals("width")) width = (short) i;
        else if (n.equals("height")) height = i;
        else if (n.equals("length")) length = (short) i;
        else if (n.equals("color")) color = i;
        else if (n.equals("transform")) transform = i;
        else if (n.equals("tiled")) tiled = b;
        else if (n.equals("stepX")) stepX = i;
        else if (n.equals("stepY")) stepY = i;
        else if (n.equals("clipChildren")) clipChildren = b;
        else if (n.equals("showLabel")) showLabel = b;
        else if (n.equals("row")) row = i;
        else if (n.equals("column")) column = i;
        else if (n.equals("frame")) frame = (short) i;
        else if (n.equals("frameCount")) frameCount = (short) i;
        else if (n.equals("upCommand")) upCommand = (String) v;
        else if (n.equals("downCommand")) downCommand = (String) v;
        else if (n.equals("leftCommand")) leftCommand = (String) v;
        else if (n.equals("rightCommand")) rightCommand = (String) v;
        else if (n.equals("fireCommand")) fireCommand = (String) v;
        else if (n.equals("confirmCommand")) confirmCommand = (String) v;
        else if (n.equals("cancelCommand")) cancelCommand = (String) v;
        else if (n.equals("extraCommand")) extraCommand = (String) v;
        else if (n.equals("command")) command = (String) v;
        else if (n.equals("fireReady")) fireReady = i;
        else if (n.equals("keepParent")) keepParent = b;
        else if (n.equals("enabled")) enabled = b;
        else if (n.equals("highlighted")) highlighted = b;
        else if (n.equals("keyCode")) keyCode = (short) i;
        else if (n.equals("scrollFixed")) scrollFixed = b;
    }

    /** Called once the layout is read: settles aliases and lays out the texts. */
    public final void init() {
        name = id;
        font = sprite;
        animation = part != null ? part : new PartDefinition(-1, -1);
        if (frameCount == 0) {
            frameCount = (short) animation.widths.length;
        }
        hidden = !visible;
        layoutOffsetX = offsetX;
        layoutOffsetY = offsetY;
        x = (short) baseX;
        for (int i = 0; i < children.size(); i++) {
            ((Element) children.elementAt(i)).init();
        }
        refresh();
    }

    public final void update(int ms) {
        scroll = scrollFixed ? scrollX : scrollX << 8;
        offsetX = layoutOffsetX + x - baseX;
        offsetY = layoutOffsetY + fillOffset;
        row = keyCode + frameSet;
        if (done) {
            alpha = Math.min(255, alpha + ms * 2);
            for (timer += ms; timer >= 100 && done; timer -= 100) {
                int next = frame + step;
                if (next >= 0 && next < frameCount) {
                    frame = (short) next;
                } else {
                    done = false;
                }
            }
        }
        if (part != null) {
            column = frame;
        }
        if (text != null && text.value != laidOut) {
            layout();
        }
        for (int i = 0; i < children.size(); i++) {
            ((Element) children.elementAt(i)).update(ms);
        }
    }

    public final boolean isBusy() {
        return false;
    }

    /** Lays the text out again (and that of the children). */
    public final void refresh() {
        layout();
        for (int i = 0; i < children.size(); i++) {
            ((Element) children.elementAt(i)).refresh();
        }
    }

    private void layout() {
        if (font != null && text != null) {
            Platform.setFont(font.handle);
            spacing = kind == 4 ? Platform.wrap(text.value, getWidth()) : new short[] {1, 0, (short) text.value.length()};
            laidOut = text.value;
        }
    }

    /** Measures the content for the scroll bar. */
    public final void prepare() {
        scrollLength = Math.max(contentHeight(), viewSize() + 1);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return length > 0 ? length : height;
    }

    /** The extent of the content along the scroll direction. */
    public final int contentHeight() {
        int extent = 0;
        if (spacing != null) {
            Platform.setFont(font.handle);
            extent = spacing[0] * Platform.getTextHeight();
        }
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element) children.elementAt(i);
            extent = Math.max(extent, child.baseY + child.contentHeight());
        }
        return extent;
    }

    public final int viewSize() {
        return getHeight();
    }

    public final void select() {
        frame = 1;
        highlighted = true;
    }

    public final void deselect() {
        frame = 0;
        highlighted = false;
    }

    public final void focus() {
        select();
    }

    public final void unfocus() {
        deselect();
    }

    public final void activate() {
        select();
    }

    public final void show() {
        visible = true;
        hidden = false;
    }

    public final void hide() {
        visible = false;
        hidden = true;
    }

    public final void enter() {
        show();
    }

    public final void exit() {
        hide();
    }

    public final void resume() {
    }

    public final void resume(long time) {
    }

    public final void pause(long time) {
    }

    public final void startAnimation() {
        show();
    }

    public final void stopAnimation() {
        hide();
    }

    /** Sequence 0 plays the frames forward, 1 back to the first, fading the element in; done while it plays. */
    public final void playAnimation(int sequence, int loops) {
        step = sequence == 0 ? 1 : -1;
        timer = 0;
        done = true;
    }

    public final void sendEvent(ElementEvent event) {
        if (event.name.equals("nav_select")) {
            command = event.value;
        }
    }
}

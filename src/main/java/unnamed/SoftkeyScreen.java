/*
 * A base screen for menus with a left ("lsk") and right ("rsk") softkey element. updateSoftkeys
 * shows or hides each softkey icon. setPopupOptions sends each popup its action and stores the
 * target to run when flag 524288 is released. dispatchKey flips the icon frames on press and
 * release before passing the key on. Subclasses call updateSoftkeys and then setPopupOptions from
 * onOpen. The class also loads shared HUD images into the host's image cache.
 */
package unnamed;

public class SoftkeyScreen extends Widget implements LevelTable {
    /**
     * The command run on release of flag 524288; empty until setPopupOptions sets it.
     */
    protected String navTarget;
    
    public SoftkeyScreen(final MenuManager host) {
        super(host);
        this.navTarget = "";
    }
    
    @Override
	public void onOpen() {
    }
    
    // A key code of 11 hides the corresponding softkey
    public final boolean updateSoftkeys(final int leftKeyCode, final int rightKeyCode) {
        // Returns false and changes nothing if either softkey element is missing. Both softkeys
        // must have a "softkeys" child.
        if (!this.elementsByName.containsKey("lsk")) {
            return false;
        }
        if (!this.elementsByName.containsKey("rsk")) {
            return false;
        }
        final Element leftIcon = (Element)((Element)this.elementsByName.get("lsk")).childMap.get("softkeys");
        final Element rightKey = (Element)this.elementsByName.get("rsk");
        final Element rightIcon = (Element)rightKey.childMap.get("softkeys");
        // A shown icon takes the given key code and sets the pop-sk frame to 0; a hidden one sets
        // that frame to 2.
        if (leftKeyCode == 11) {
            leftIcon.visible = false;
            if (leftIcon.parent.childMap.containsKey("pop-sk")) {
                ((Element)leftIcon.parent.childMap.get("pop-sk")).frame = 2;
            }
        }
        else {
            leftIcon.keyCode = (short)leftKeyCode;
            leftIcon.visible = true;
            if (leftIcon.parent.childMap.containsKey("pop-sk")) {
                ((Element)leftIcon.parent.childMap.get("pop-sk")).frame = 0;
            }
        }
        if (rightKeyCode == 11) {
            rightIcon.visible = false;
            if (rightKey.childMap.containsKey("pop-sk")) {
                ((Element)rightKey.childMap.get("pop-sk")).frame = 2;
            }
        }
        else {
            rightIcon.keyCode = (short)rightKeyCode;
            rightIcon.visible = true;
            if (rightKey.childMap.containsKey("pop-sk")) {
                ((Element)rightKey.childMap.get("pop-sk")).frame = 0;
            }
        }
        return true;
    }
    
    @Override
	public boolean dispatchKey(final IntPoint intPoint) {
        if (super.state != 1) {
            return false;
        }
        // y 0 is a press and shows frame 1; y 1 is a release and shows frame 0. On release of flag
        // 524288 the stored navTarget runs, and its result is returned without the parent seeing
        // the key.
        if (intPoint.y == 0) {
			this.setSoftkeyState(intPoint.x, 1);
        }
        else if (intPoint.y == 1) {
			this.setSoftkeyState(intPoint.x, 0);
            if (intPoint.x == 524288) {
                return super.host.runCommand(this, null, this.navTarget);
            }
        }
        return super.dispatchKey(intPoint);
    }
    
    public boolean handlesSoftkeys() {
        return true;
    }
    
    /**
     * Only flag 32 (lsk) and flag 64 (rsk) are handled; disabled or missing softkeys stay
     * unchanged. The popup frame follows the icon only while the icon is visible, so a hidden
     * icon's popup keeps frame 2.
     */
    private void setSoftkeyState(final int keyBit, final int frame) {
        String softkeyName;
        if (keyBit == 32) {
            softkeyName = "lsk";
        }
        else {
            if (keyBit != 64) {
                return;
            }
            softkeyName = "rsk";
        }
        if (!this.elementsByName.containsKey(softkeyName)) {
            return;
        }
        final Element softkey;
        if (!(softkey = (Element)this.elementsByName.get(softkeyName)).enabled) {
            return;
        }
        Element icon = null;
        if (softkey.childMap.containsKey("softkeys")) {
            (icon = (Element)softkey.childMap.get("softkeys")).frame = (short)frame;
        }
        if (softkey.childMap.containsKey("pop-sk")) {
            final Element popup = (Element)softkey.childMap.get("pop-sk");
            if (icon != null && icon.visible) {
                popup.frame = (short)frame;
            }
        }
    }
    
    /**
     * Each popup gets a nav_select event with its action; "none" or an empty string disables and
     * unhighlights it. Nothing changes, navTarget included, unless both softkeys exist.
     */
    void setPopupOptions(final String leftAction, final String rightAction, final String navTarget) {
        if (!this.elementsByName.containsKey("lsk") || !this.elementsByName.containsKey("rsk")) {
            return;
        }
        final Element leftKey = (Element)this.elementsByName.get("lsk");
        final Element rightKey = (Element)this.elementsByName.get("rsk");
        if (leftKey.childMap.containsKey("pop-sk")) {
            final Element leftPopup = (Element)leftKey.childMap.get("pop-sk");
            leftPopup.sendEvent(new ElementEvent("nav_select", leftAction));
            if (!leftAction.equals("none") && !leftAction.equals("")) {
                leftPopup.enabled = true;
                leftPopup.highlighted = true;
            }
            else {
                leftPopup.enabled = false;
                leftPopup.highlighted = false;
            }
        }
        if (rightKey.childMap.containsKey("pop-sk")) {
            final Element rightPopup = (Element)rightKey.childMap.get("pop-sk");
            rightPopup.sendEvent(new ElementEvent("nav_select", rightAction));
            if (!rightAction.equals("none") && !rightAction.equals("")) {
                rightPopup.enabled = true;
                rightPopup.highlighted = true;
            }
            else {
                rightPopup.enabled = false;
                rightPopup.highlighted = false;
            }
        }
        this.navTarget = navTarget;
    }
    
    /**
     * Each name loads "<name>-opti.png" but is cached under the bare name; for example, sk_l-over
     * reads sk_l-over-opti.png.
     */
    protected final void loadHudAssets() {
        final int stageIndex = super.host.host.getGame().stageIndex;
        final String s = "-opti";
        this.loadAssetIfMissing("sk_l-over", s);
        this.loadAssetIfMissing("sk_l-under", s);
        this.loadAssetIfMissing("sk_r-over", s);
        this.loadAssetIfMissing("sk_r-under", s);
        this.loadAssetIfMissing("life-bits1", s);
        this.loadAssetIfMissing("life-bits2", s);
        this.loadAssetIfMissing("life-bits3", s);
        this.loadAssetIfMissing("life-bits4", s);
        this.loadAssetIfMissing("eng-bits1", s);
    }
    
    private void loadAssetIfMissing(final String s, final String str) {
        final int assetId = MathUtil.assetId(s + str + ".png");
        // Images already in the host cache are kept, so repeated calls load each image only once.
        if (!super.host.imageCache.containsKey(s)) {
            System.out.println("Loading into global assets " + s);
            super.host.imageCache.put(s, new ImageEntry(ResourceLoader.loadBitmap(assetId)));
        }
        else {
            System.out.println(s + " already in global assets");
        }
    }
    
    /**
     * The arrow element must have both "base" and "head" children.
     */
    protected static void setPopupFrame(final Element arrow, final int frame) {
        final Element base = (Element)arrow.childMap.get("base");
        final Element head = (Element)arrow.childMap.get("head");
        base.frame = (short)frame;
        head.frame = (short)frame;
    }
    
    protected static void setHeadVisible(final Element arrow, final boolean visible) {
        ((Element)arrow.childMap.get("head")).visible = visible;
    }
    
    /**
     * Only sets the host's name field to "returnToHub".
     */
    final void returnToHub() {
        ((MenuManager)(GameHost)super.host).name = "returnToHub";
    }
}

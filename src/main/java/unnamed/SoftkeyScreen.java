package unnamed;

public class SoftkeyScreen extends Widget implements LevelTable {
    protected String navTarget;
    
    public SoftkeyScreen(final MenuManager host) {
        super(host);
        this.navTarget = "";
    }
    
    @Override
	public void onOpen() {
    }
    
    // A key code of 11 hides the corresponding softkey
    public final boolean updateSoftkeys(final int keyCode, final int keyCode2) {
        if (!this.elementsByName.containsKey("lsk")) {
            return false;
        }
        if (!this.elementsByName.containsKey("rsk")) {
            return false;
        }
        final Element element = (Element)((Element)this.elementsByName.get("lsk")).childMap.get("softkeys");
        final Element element2 = (Element)this.elementsByName.get("rsk");
        final Element element3 = (Element)element2.childMap.get("softkeys");
        if (keyCode == 11) {
            element.visible = false;
            if (element.parent.childMap.containsKey("pop-sk")) {
                ((Element)element.parent.childMap.get("pop-sk")).frame = 2;
            }
        }
        else {
            element.keyCode = (short)keyCode;
            element.visible = true;
            if (element.parent.childMap.containsKey("pop-sk")) {
                ((Element)element.parent.childMap.get("pop-sk")).frame = 0;
            }
        }
        if (keyCode2 == 11) {
            element3.visible = false;
            if (element2.childMap.containsKey("pop-sk")) {
                ((Element)element2.childMap.get("pop-sk")).frame = 2;
            }
        }
        else {
            element3.keyCode = (short)keyCode2;
            element3.visible = true;
            if (element2.childMap.containsKey("pop-sk")) {
                ((Element)element2.childMap.get("pop-sk")).frame = 0;
            }
        }
        return true;
    }
    
    @Override
	public boolean dispatchKey(final IntPoint intPoint) {
        if (super.state != 1) {
            return false;
        }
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
    
    private void setSoftkeyState(final int n, final int frame) {
        String s;
        if (n == 32) {
            s = "lsk";
        }
        else {
            if (n != 64) {
                return;
            }
            s = "rsk";
        }
        if (!this.elementsByName.containsKey(s)) {
            return;
        }
        final Element element;
        if (!(element = (Element)this.elementsByName.get(s)).enabled) {
            return;
        }
        Element element2 = null;
        if (element.childMap.containsKey("softkeys")) {
            (element2 = (Element)element.childMap.get("softkeys")).frame = (short)frame;
        }
        if (element.childMap.containsKey("pop-sk")) {
            final Element element3 = (Element)element.childMap.get("pop-sk");
            if (element2 != null && element2.visible) {
                element3.frame = (short)frame;
            }
        }
    }
    
    void setPopupOptions(final String s, final String s2, final String navTarget) {
        if (!this.elementsByName.containsKey("lsk") || !this.elementsByName.containsKey("rsk")) {
            return;
        }
        final Element element = (Element)this.elementsByName.get("lsk");
        final Element element2 = (Element)this.elementsByName.get("rsk");
        if (element.childMap.containsKey("pop-sk")) {
            final Element element3 = (Element)element.childMap.get("pop-sk");
            element3.sendEvent(new ElementEvent("nav_select", s));
            if (!s.equals("none") && !s.equals("")) {
                element3.enabled = true;
                element3.highlighted = true;
            }
            else {
                element3.enabled = false;
                element3.highlighted = false;
            }
        }
        if (element2.childMap.containsKey("pop-sk")) {
            final Element element4 = (Element)element2.childMap.get("pop-sk");
            element4.sendEvent(new ElementEvent("nav_select", s2));
            if (!s2.equals("none") && !s2.equals("")) {
                element4.enabled = true;
                element4.highlighted = true;
            }
            else {
                element4.enabled = false;
                element4.highlighted = false;
            }
        }
        this.navTarget = navTarget;
    }
    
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
        if (!super.host.imageCache.containsKey(s)) {
            System.out.println("Loading into global assets " + s);
            super.host.imageCache.put(s, new ImageEntry(ResourceLoader.loadBitmap(assetId)));
        }
        else {
            System.out.println(s + " already in global assets");
        }
    }
    
    protected static void setPopupFrame(final Element element, final int num) {
        final Element element2 = (Element)element.childMap.get("base");
        final Element element3 = (Element)element.childMap.get("head");
        element2.frame = (short)num;
        element3.frame = (short)num;
    }
    
    protected static void setHeadVisible(final Element element, final boolean visible) {
        ((Element)element.childMap.get("head")).visible = visible;
    }
    
    final void returnToHub() {
        ((MenuManager)(GameHost)super.host).name = "returnToHub";
    }
}

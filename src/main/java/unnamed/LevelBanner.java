/*
 * Fills the level banner with the current level's title, looked up in GameTables.levelNameIds by
 * level index. It also sets a get-ready or complete caption when the game phase is 1 or 7; other
 * phases leave both captions untouched.
 */
package unnamed;

public final class LevelBanner extends SoftkeyScreen implements ProductTables {

    public LevelBanner(MenuManager mgr) {
        super(mgr);
    }

    public final void onOpen() {
        short[] keys = GameTables.levelNameIds;
        GameState gs = host.host.getGameState();
        Element lbl = (Element)elementsByName.get("LEVEL x");
        Platform.getString(keys[gs.levelIndex], lbl.text);
        lbl.refresh();
        if (gs.phase == 1) {
            Element g = (Element)elementsByName.get("GET READY!");
            g.text = Platform.getString(50, null);
        } else if (gs.phase == 7) {
            Element complete = (Element)elementsByName.get("COMPLETE!");
            complete.text = Platform.getString(38, null);
        }
    }
}

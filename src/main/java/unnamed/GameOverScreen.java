/*
 * Shows the game-over screen. It fills two named text elements from loaded text and selects
 * "centerbox". It then maps "retry" to a host reset followed by a model restart, and "backtohub"
 * to returnToHub.
 */
package unnamed;

public final class GameOverScreen
       extends SoftkeyScreen
       implements ProductTables {

    public GameOverScreen(MenuManager host) {
        super(host);
    }

    public final void onOpen() {
        updateSoftkeys(0, 1);

        String c = "backtohub";
        String c2 = "retry";
        setPopupOptions("retry", c, c);
        Element goText = (Element) this.elementsByName.get("GAME OVER");
        goText.text = Platform.loadText(48, (RichText) null);
        goText.refresh();
        Element retry = (Element) this.elementsByName.get("Retry?");
        retry.text = Platform.loadText(120, (RichText) null);
        retry.refresh();

        // Becomes the current element and is selected before super.onOpen runs.
        this.current = (Element) this.elementsByName.get("centerbox");
        this.current.select();
        super.onOpen();
    }

    public final boolean handleCommand(Element element, String command) {
        if (command.equals("retry")) {
            ((GameHost) super.host).reset();
            MenuManager host = super.host;
            MathUtil game = host.host;
            GameModel model = game.getGame();
            model.restart();
            return true;
        }

        if (command.equals("backtohub")) {
            returnToHub();
            return true;
        }

        return super.handleCommand(element, command);
    }

    /**
     * Keys are dropped unless state is 1.
     */
    public final boolean dispatchKey(IntPoint key) {
        if (this.state != 1) {
            return false;
        }

        return super.dispatchKey(key);
    }
}

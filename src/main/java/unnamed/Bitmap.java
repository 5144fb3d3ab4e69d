/*
 * Wraps a platform Image so other code can read its size and draw into it through a Painter;
 * getGraphics builds a new Painter on each call.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Bitmap {
    Image image;
    
    public final void setImage(final Object o) {
        this.image = (Image)o;
    }
    
    public final Painter getGraphics() {
        final Painter painter = new Painter();
        painter.setGraphics(this.image.getGraphics());
        return painter;
    }
    
    public final int getWidth() {
        return this.image.getWidth();
    }
    
    public final int getHeight() {
        return this.image.getHeight();
    }
}

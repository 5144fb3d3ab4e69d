/*
 * A thin wrapper over a platform Graphics context that forwards line, rectangle, triangle, image
 * and region drawing, plus clip and colour calls, unchanged. The canvas points it at the screen
 * Graphics before each paint, and Bitmap.getGraphics makes one that draws into an image. Every
 * method needs setGraphics to have run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    Graphics graphics;
    
    /**
     * The cast throws ClassCastException if o is not a Graphics.
     */
    public final void setGraphics(final Object o) {
        this.graphics = (Graphics)o;
    }
    
    public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
        this.graphics.drawLine(x1, y1, x2, y2);
    }
    
    /**
     * Draws a sub-rectangle of the bitmap's image with the given transform and anchor, as the
     * platform drawRegion does.
     */
    public final void drawRegion(final Bitmap bitmap, final int srcX, final int srcY, final int width, final int height, final int transform, final int x, final int y, final int anchor) {
        this.graphics.drawRegion(bitmap.image, srcX, srcY, width, height, transform, x, y, anchor);
    }
    
    public final void fillRect(final int x, final int y, final int width, final int height) {
        this.graphics.fillRect(x, y, width, height);
    }
    
    public final void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
        this.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }
    
    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }
    
    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }
    
    public final int getClipX() {
        return this.graphics.getClipX();
    }
    
    public final int getClipY() {
        return this.graphics.getClipY();
    }
    
    public final void setClip(final int x, final int y, final int width, final int height) {
        this.graphics.setClip(x, y, width, height);
    }
    
    public final void setColor(final int color) {
        this.graphics.setColor(color);
    }
    
    public final void drawImage(final Bitmap bitmap, final int x, final int y, final int anchor) {
        this.graphics.drawImage(bitmap.image, x, y, anchor);
    }
    
  /**
   * Package-private, so only code in this package creates instances.
   */
  Painter() {}
}

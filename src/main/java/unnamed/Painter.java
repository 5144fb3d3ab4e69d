package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    Graphics graphics;
    
    public final void setGraphics(final Object o) {
        this.graphics = (Graphics)o;
    }
    
    public final void drawLine(final int n, final int n2, final int n3, final int n4) {
        this.graphics.drawLine(n, n2, n3, n4);
    }
    
    public final void drawRegion(final Bitmap bitmap, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        this.graphics.drawRegion(bitmap.image, n, n2, n3, n4, n5, n6, n7, n8);
    }
    
    public final void fillRect(final int n, final int n2, final int n3, final int n4) {
        this.graphics.fillRect(n, n2, n3, n4);
    }
    
    public final void fillTriangle(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.graphics.fillTriangle(n, n2, n3, n4, n5, n6);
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
    
    public final void setClip(final int n, final int n2, final int n3, final int n4) {
        this.graphics.setClip(n, n2, n3, n4);
    }
    
    public final void setColor(final int color) {
        this.graphics.setColor(color);
    }
    
    public final void drawImage(final Bitmap bitmap, final int n, final int n2, final int n3) {
        this.graphics.drawImage(bitmap.image, n, n2, n3);
    }
    
  Painter() {}
}

package unnamed;

/**
 * A strip of equal frames cut from a picture. Its .pck (text) gives the frame count and the frames per row.
 */
public final class PartDefinition {
    public short[] widths;
    public short[] heights;
    public short[] frameCounts;
    private Bitmap bitmap;
    private int frame;

    public PartDefinition(int pngId, int pckId) {
        int count = 1;
        int perRow = 1;
        if (pngId >= 0) {
            bitmap = ResourceLoader.load(pngId);
            byte[] pck = ResourceLoader.loadBytes(pckId);
            if (pck != null) {
                String spec = new String(pck).trim();
                int space = spec.indexOf(' ');
                count = Integer.parseInt(spec.substring(0, space));
                perRow = Integer.parseInt(spec.substring(space + 1).trim());
            }
        }
        int rows = (count + perRow - 1) / perRow;
        widths = new short[count];
        heights = new short[count];
        for (int i = 0; i < count; i++) {
            widths[i] = (short) (bitmap == null ? 0 : bitmap.getWidth() / perRow);
            heights[i] = (short) (bitmap == null ? 0 : bitmap.getHeight() / rows);
        }
        frameCounts = new short[] {(short) perRow};
    }

    public final int getFrame() {
        return frame;
    }

    public final void draw(Painter p, int x, int y, int frame) {
        drawFrame(p, x, y, frame, 17);
    }

    public final void drawPart(Painter p, int x, int y, int frame) {
        drawFrame(p, x, y, frame, 17);
    }

    public final void drawFrame(Painter p, int x, int y, int frame, int anchor) {
        if (bitmap == null) {
            return;
        }
        this.frame = frame = Math.max(0, Math.min(frame, widths.length - 1));
        int w = widths[frame];
        int h = heights[frame];
        p.drawRegion(bitmap, frame % frameCounts[0] * w, frame / frameCounts[0] * h, w, h, 0, x, y, anchor);
    }
}

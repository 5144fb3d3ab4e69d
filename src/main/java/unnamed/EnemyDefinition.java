package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A paperdoll: the parts of a character (sets, in the order they are added), each a strip of frames.
 * The paperdoll file gives, per part name, the frame time in ms and the offset of the frame from the drawing point.
 */
public final class EnemyDefinition {
    public Set[] sets = new Set[0];
    public int width;
    public int height;
    private PartDefinition[] parts = new PartDefinition[0];
    private int[][] offsets = new int[0][];
    private Hashtable specs = new Hashtable();

    public static final class Set {
        public Frame[] frames;
    }

    public static final class Frame {
        public int duration;
    }

    public EnemyDefinition() {
    }

    public EnemyDefinition(int id) {
        Vector lines = GameState.readLines(id);
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = (String[]) lines.elementAt(i);
            specs.put(fields[0], new int[] {Integer.parseInt(fields[1]), Integer.parseInt(fields[2]), Integer.parseInt(fields[3])});
        }
    }

    public final void copyFrom(EnemyDefinition other) {
        sets = other.sets;
        width = other.width;
        height = other.height;
        parts = other.parts;
        offsets = other.offsets;
        specs = other.specs;
    }

    public final void addPart(String name, PartDefinition part) {
        int n = parts.length;
        int[] spec = (int[]) specs.get(name);
        if (spec == null) {
            spec = new int[] {100, 0, 0};
        }
        PartDefinition[] newParts = new PartDefinition[n + 1];
        Set[] newSets = new Set[n + 1];
        int[][] newOffsets = new int[n + 1][];
        System.arraycopy(parts, 0, newParts, 0, n);
        System.arraycopy(sets, 0, newSets, 0, n);
        System.arraycopy(offsets, 0, newOffsets, 0, n);
        newParts[n] = part;
        newOffsets[n] = new int[] {spec[1], spec[2]};
        newSets[n] = new Set();
        newSets[n].frames = new Frame[part.widths.length];
        for (int i = 0; i < newSets[n].frames.length; i++) {
            newSets[n].frames[i] = new Frame();
            newSets[n].frames[i].duration = spec[0];
        }
        parts = newParts;
        sets = newSets;
        offsets = newOffsets;
        if (n == 0) {
            width = part.widths[0];
            height = part.heights[0];
        }
    }

    /** Draws frame `frame` of part `set` at x,y with a MIDP anchor; transform 2 mirrors the part's offset. */
    public final void draw(Painter painter, int set, int frame, int x, int y, int anchor, int transform) {
        if (set >= parts.length) {
            return;
        }
        PartDefinition part = parts[set];
        frame = Math.max(0, Math.min(frame, part.widths.length - 1));
        int w = part.widths[frame];
        int h = part.heights[frame];
        if ((anchor & 1) != 0) {
            x -= w >> 1;
        } else if ((anchor & 8) != 0) {
            x -= w;
        }
        if ((anchor & 2) != 0) {
            y -= h >> 1;
        } else if ((anchor & 32) != 0) {
            y -= h;
        }
        part.drawFrame(painter, x + (transform == 2 ? -offsets[set][0] : offsets[set][0]), y + offsets[set][1], frame, 20);
    }

    public final void drawFrame(Painter painter, int set, int frame, int x, int y, int anchor, int transform) {
        draw(painter, set, frame, x, y, anchor, transform);
    }
}

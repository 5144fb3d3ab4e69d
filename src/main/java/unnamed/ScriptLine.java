package unnamed;

/** One line of a dialogue scene: a speaker's portrait and box (0 top, 1 bottom, 2 narrator), the text, and a camera cue. */
final class ScriptLine {
    int pictureIndex;
    int textId;
    int boxKind;
    int extra;

    ScriptLine(int textId) {
        this(-1, textId, 2, 0);
    }

    ScriptLine(int pictureIndex, int textId, int boxKind) {
        this(pictureIndex, textId, boxKind, 0);
    }

    ScriptLine(int pictureIndex, int textId, int boxKind, int extra) {
        this.pictureIndex = pictureIndex;
        this.textId = textId;
        this.boxKind = boxKind;
        this.extra = extra;
    }
}

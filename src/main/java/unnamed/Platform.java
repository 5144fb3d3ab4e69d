package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The string table of the chosen language, text drawing in the device font, images and saved records.
 * A font (.rff) names its size (small, medium, large; "bold" may follow); its picture's colour is the text colour.
 */
public final class Platform {
    private static final String[] LANGUAGES = {"en", "fr", "it", "de", "es"};
    private static String[] strings = new String[0];
    static Painter painter;
    private static Font font = Font.getDefaultFont();
    private static int color = 0xffffff;

    public static void setLanguage(int lang) {
        String[] table = new String[200];
        try {
            InputStream in = Platform.class.getResourceAsStream("/lang/" + LANGUAGES[lang] + ".txt");
            Reader r = new InputStreamReader(in, "UTF-8");
            StringBuffer all = new StringBuffer();
            int c;
            while ((c = r.read()) != -1) {
                all.append((char) c);
            }
            r.close();
            Vector lines = lines(all.toString());
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int tab = line.indexOf('\t');
                if (tab > 0 && !line.startsWith("#")) {
                    table[Integer.parseInt(line.substring(0, tab))] = unescape(line.substring(tab + 1).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        strings = table;
    }

    /** The lines of a text. */
    static Vector lines(String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        return lines;
    }

    private static String unescape(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') {
                b.append('\n');
                i++;
            } else {
                b.append(s.charAt(i));
            }
        }
        return b.toString();
    }

    /** The text of string id, put into target when one is given. */
    public static RichText getString(int id, RichText target) {
        String s = id < strings.length && strings[id] != null ? strings[id] : "";
        if (target == null) {
            return new RichText(s);
        }
        target.value = s;
        return target;
    }

    public static RichText loadText(int id, RichText target) {
        return getString(id, target);
    }

    public static Object decodeSprite(Bitmap bitmap, byte[] data) {
        String spec = new String(data).trim();
        int size = spec.startsWith("large") ? Font.SIZE_LARGE : spec.startsWith("medium") ? Font.SIZE_MEDIUM : Font.SIZE_SMALL;
        int style = spec.indexOf("bold") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        int[] rgb = new int[1];
        bitmap.image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return new int[] {size, style, rgb[0] & 0xffffff};
    }

    public static Object createFontImage(Bitmap bitmap, byte[] data) {
        return decodeSprite(bitmap, data);
    }

    public static void setFont(Object handle) {
        int[] f = (int[]) handle;
        font = Font.getFont(Font.FACE_SYSTEM, f[1], f[0]);
        color = f[2];
    }

    public static int getTextHeight() {
        return font.getHeight();
    }

    static int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public static void drawString(RichText text, int x, int y, int anchor) {
        Graphics g = painter.graphics;
        g.setFont(font);
        g.setColor(color);
        g.drawString(text.value, x, y, anchor);
    }

    /** Draws the lines of text that start at spacing[1..lines]; spacing[lines + 1] is where the last one ends. */
    public static void drawString(RichText text, short[] spacing, int lines, int x, int y, int anchor) {
        for (int i = 0; i < lines; i++) {
            drawString(new RichText(text.value.substring(spacing[i + 1], spacing[i + 2]).trim()), x, y + i * font.getHeight(), anchor);
        }
    }

    /** Breaks text into lines no wider than width in the current font: {lines, start of each line..., end}. */
    static short[] wrap(String s, int width) {
        short[] starts = new short[s.length() + 2];
        int lines = 0;
        int start = 0;
        while (start < s.length()) {
            starts[++lines] = (short) start;
            int end = start;
            int lastBreak = -1;
            while (end < s.length() && s.charAt(end) != '\n' && font.substringWidth(s, start, end - start + 1) <= width) {
                if (s.charAt(end) == ' ') {
                    lastBreak = end;
                }
                end++;
            }
            if (end < s.length() && s.charAt(end) != '\n' && lastBreak > start) {
                end = lastBreak;
            }
            if (end == start) {
                end++;
            }
            start = end < s.length() && (s.charAt(end) == ' ' || s.charAt(end) == '\n') ? end + 1 : end;
            starts[lines + 1] = (short) end;
        }
        starts[0] = (short) lines;
        if (lines == 0) {
            starts[1] = 0;
        }
        short[] out = new short[lines + 2];
        System.arraycopy(starts, 0, out, 0, lines + 2);
        return out;
    }

    public static Bitmap createImage(int width, int height) {
        Bitmap bitmap = new Bitmap();
        bitmap.setImage(Image.createImage(width, height));
        return bitmap;
    }

    public static byte[] readRecord(int id) {
        try {
            RecordStore rs = RecordStore.openRecordStore("t3_" + id, true);
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeRecord(int id, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore("t3_" + id, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

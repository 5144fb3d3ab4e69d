import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Build step: turns the readable game data into the files the game loads.
 * - menus/header.txt and menus/NAME.txt become header.bin and NAME.bin in the form MenuManager reads;
 * - placeholders.txt lists the blank placeholder art and music to draw.
 * Usage: java DataBuilder.java MENU_DIR PLACEHOLDERS OUT_DIR
 */
public class DataBuilder {
    static final List<String> types = new ArrayList<>();
    static final List<String[]> props = new ArrayList<>(); // name, type, default

    public static void main(String[] args) throws Exception {
        Path menus = Paths.get(args[0]), out = Paths.get(args[2]);
        Files.createDirectories(out);
        readHeader(menus.resolve("header.txt"), out.resolve("header.bin"));
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(menus, "*.txt")) {
            for (Path p : dir) {
                String name = p.getFileName().toString().replace(".txt", "");
                if (!name.equals("header")) writeMenu(p, out.resolve(name + ".bin"));
            }
        }
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            String[] t = line.trim().split("\\s+");
            if (t[0].isEmpty() || t[0].startsWith("#")) continue;
            if (t[0].endsWith(".mid")) Files.write(out.resolve(t[0]), silentMidi());
            else ImageIO.write(placeholder(t), "png", out.resolve(t[0]).toFile());
        }
    }

    static void readHeader(Path src, Path dst) throws IOException {
        for (String line : Files.readAllLines(src, StandardCharsets.UTF_8)) {
            List<String> t = tokens(line.trim());
            if (t.isEmpty() || t.get(0).startsWith("#")) continue;
            if (!types.contains(t.get(1))) types.add(t.get(1));
            props.add(new String[] {t.get(0), t.get(1), t.get(2)});
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        varint(o, types.size());
        for (String type : types) o.writeUTF(type);
        varint(o, props.size());
        for (String[] p : props) {
            o.writeUTF(p[0]);
            o.writeByte(types.indexOf(p[1]));
            value(o, p[1], p[2]);
        }
        Files.write(dst, bytes.toByteArray());
    }

    /** An element is a line of name=value pairs; its children follow it, indented two spaces more. */
    static void writeMenu(Path src, Path dst) throws IOException {
        List<String> lines = new ArrayList<>();
        int left = 0, top = 0;
        for (String line : Files.readAllLines(src, StandardCharsets.UTF_8)) {
            String s = line.trim();
            if (s.isEmpty() || s.startsWith("#")) continue;
            if (s.startsWith("left ")) left = Integer.parseInt(s.substring(5).trim());
            else if (s.startsWith("top ")) top = Integer.parseInt(s.substring(4).trim());
            else lines.add(line);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        varint(o, left);
        varint(o, top);
        List<Integer> roots = children(lines, -1, 0);
        varint(o, roots.size());
        for (int i : roots) element(o, lines, i, src);
        Files.write(dst, bytes.toByteArray());
    }

    static int indent(String line) {
        int n = 0;
        while (line.charAt(n) == ' ') n++;
        return n;
    }

    static List<Integer> children(List<String> lines, int parent, int from) {
        List<Integer> list = new ArrayList<>();
        int depth = parent < 0 ? 0 : indent(lines.get(parent)) + 2;
        for (int i = from; i < lines.size(); i++) {
            int d = indent(lines.get(i));
            if (d < depth) break;
            if (d == depth) list.add(i);
        }
        return list;
    }

    static void element(DataOutputStream o, List<String> lines, int index, Path src) throws IOException {
        for (String pair : tokens(lines.get(index).trim())) {
            int eq = pair.indexOf('=');
            String name = pair.substring(0, eq);
            int p = 0;
            while (p < props.size() && !props.get(p)[0].equals(name)) p++;
            if (p == props.size()) throw new IOException(src + ":" + (index + 1) + ": no property " + name);
            varint(o, p);
            value(o, props.get(p)[1], unquote(pair.substring(eq + 1)));
        }
        varint(o, -1);
        List<Integer> kids = children(lines, index, index + 1);
        varint(o, kids.size());
        for (int k : kids) element(o, lines, k, src);
    }

    static List<String> tokens(String s) {
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : s.toCharArray()) {
            if (c == '"') quoted = !quoted;
            if (c == ' ' && !quoted) {
                if (cur.length() > 0) list.add(cur.toString());
                cur.setLength(0);
            } else cur.append(c);
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    static String unquote(String v) {
        return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
    }

    static void value(DataOutputStream o, String type, String v) throws IOException {
        v = unquote(v);
        switch (type) {
            case "string": o.writeUTF(v); break;
            case "byte": o.writeByte(Integer.decode(v)); break;
            case "short": o.writeShort(Integer.decode(v)); break;
            case "int": o.writeInt(Long.decode(v).intValue()); break;
            case "number": varint(o, Integer.decode(v)); break;
            case "boolean": o.writeBoolean(Boolean.parseBoolean(v)); break;
            default: throw new IOException("unknown type " + type);
        }
    }

    static void varint(DataOutputStream o, int v) throws IOException {
        while ((v & ~0x7f) != 0) {
            o.writeByte((v & 0x7f) | 0x80);
            v >>>= 7;
        }
        o.writeByte(v);
    }

    /** file cellWidth cellHeight columns rows colour... : cell k is filled with colour k % colours ("none" = clear). */
    static BufferedImage placeholder(String[] t) {
        int w = Integer.parseInt(t[1]), h = Integer.parseInt(t[2]);
        int cols = Integer.parseInt(t[3]), rows = Integer.parseInt(t[4]);
        BufferedImage img = new BufferedImage(w * cols, h * rows, BufferedImage.TYPE_INT_ARGB);
        for (int k = 0; k < cols * rows; k++) {
            String c = t[5 + k % (t.length - 5)];
            int argb = c.equals("none") ? 0 : 0xff000000 | Integer.parseInt(c.substring(1), 16);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) img.setRGB((k % cols) * w + x, (k / cols) * h + y, argb);
        }
        return img;
    }

    static byte[] silentMidi() {
        return new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xff, 0x2f, 0};
    }
}

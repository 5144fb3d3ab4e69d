package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources by id: the file named AssetNames.assets[id] at the root of the jar.
 */
public final class ResourceLoader extends InputStream {
    private InputStream in;

    public ResourceLoader(int id) throws IOException {
        in = getClass().getResourceAsStream("/" + AssetNames.assets[id]);
        if (in == null) {
            throw new IOException("no resource " + AssetNames.assets[id]);
        }
    }

    public final int read() throws IOException {
        return in.read();
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public final void close() throws IOException {
        in.close();
    }

    public static Bitmap load(int id) {
        Bitmap bitmap = new Bitmap();
        try {
            bitmap.setImage(Image.createImage("/" + AssetNames.assets[id]));
        } catch (IOException e) {
            System.out.println("no image " + AssetNames.assets[id]);
            bitmap.setImage(Image.createImage(1, 1));
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(int id) {
        return load(id);
    }

    public static Bitmap loadImage(int id) {
        return load(id);
    }

    /** The picture of the catalogue's medium font. */
    public static Bitmap loadDefaultBitmap() {
        return load(204);
    }

    public static byte[] loadBytes(int id) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ResourceLoader in = new ResourceLoader(id);
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf, 0, buf.length)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static byte[] readBytes(int id) {
        return loadBytes(id);
    }
}

package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveState implements ProductTables {
	public boolean enabled;
	public boolean dirty;
	public int level;

	public SaveState() {
		reset();
	}

	public final void reset() {
		enabled = true;
		level = -1;
	}

	public final boolean save() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			dout.writeBoolean(enabled);
			dout.writeInt(level);
			Platform.writeRecord(1, bout.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public final boolean load() {
		byte[] data;

		if ((data = Platform.readRecord(1)) == null)
			return false;

		ByteArrayInputStream bin = new ByteArrayInputStream(data);

		DataInputStream din = new DataInputStream(bin);
		try {
			enabled = din.readBoolean();
			level = din.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public final void flipDirty() {
		dirty = !dirty;
	}

	public final boolean hasMoreGames() {
		return true;
	}

	public final void toggleEnabled() {
		enabled = !enabled;
		save();
	}
}

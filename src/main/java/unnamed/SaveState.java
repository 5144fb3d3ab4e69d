package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveState implements ProductTables {
	public boolean vibrationOn;
	public boolean soundOn;
	public int language;

	public SaveState() {
		reset();
	}

	public final void reset() {
		vibrationOn = true;
		language = -1;
	}

	public final boolean save() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			dout.writeBoolean(vibrationOn);
			dout.writeInt(language);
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
			vibrationOn = din.readBoolean();
			language = din.readInt();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public final void toggleSound() {
		soundOn = !soundOn;
	}

	public final boolean hasMoreGames() {
		return true;
	}

	public final void toggleVibration() {
		vibrationOn = !vibrationOn;
		save();
	}
}

/*
 * Stores 19 progress flags and writes them to or reads them from a data stream one boolean at a
 * time. Three counters count how many flags are set in a row from the start of ranges 0–4, 5–7 and
 * 8–9. Flag 10 is the bonus flag, and setLevel marks all flags up to a level.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveFlags implements LevelTable {
  private boolean[] flags = new boolean[19];
  
  static {
    int[] values = { 180, 360, 540, 720, 900, 180, 360, 720, 225, 450, 450, 180, 360, 540, 720, 900, 225, 450, 450 };
  }
  
  public final int save(DataOutputStream out) {
    try {
      // If an IOException occurs the stack trace is printed and the loop stops, but 19 is still
      // returned as the number of bytes written.
      for (int i = 0; i < 19; i++)
        out.writeBoolean(flags[i]); 
    } catch (IOException exception) {
      exception.printStackTrace();
    } 
    return 19;
  }
  
  public final int load(DataInputStream in) {
    try {
      for (int i = 0; i < 19; i++)
        flags[i] = in.readBoolean(); 
    } catch (IOException exception) {
      exception.printStackTrace();
    } 
    return 19;
  }
  
  public final void reset() {
    for (int i = 0; i < 19; i++)
      flags[i] = false; 
  }
  
  public final int countGroupOne() {
    int i;
    for (i = 0; flags[i] && i <= 4; i++);
    return i;
  }
  
  public final int countGroupTwo() {
    int i;
    // Counts leading set flags: flags 5 and 6 set with 7 clear give 2, and the result ranges from
    // 0 to 3.
    for (i = 5; flags[i] && i <= 7; i++);
    return i - 5;
  }
  
  public final int countGroupThree() {
    int i;
    for (i = 8; flags[i] && i <= 9; i++);
    return i - 8;
  }
  
  public final boolean hasBonus() {
    return flags[10];
  }
  
  /**
   * Example: setLevel(3) sets flags 8, 2, 5, 1 and 0, so the counters give 3, 1 and 1.
   */
  public final void setLevel(int level) {
    // each case falls through and also sets the flags of the lower cases
    switch (level) {
      case 6:
        flags[9] = true;
      case 5:
        flags[7] = true;
        flags[4] = true;
      case 4:
        flags[6] = true;
        flags[3] = true;
      case 3:
        flags[8] = true;
        flags[2] = true;
      case 2:
        flags[5] = true;
        flags[1] = true;
      case 1:
        flags[0] = true;
      case 0:
        break;
    } 
  }
}

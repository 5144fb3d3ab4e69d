package unnamed;

public interface TableBase {
    short[] moveStartFrame = {1, 0};
    short[] moveEndFrame = {4, 0};
}

public class LevelInfo {

    public static int VERSION = 1;
    private int capacity = 32;
    private int level = 1;

    public LevelInfo(int level, int capacity) {
        this.capacity = capacity;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Levels of 10 and above all map to 10.
     */
    public int getClampedLevel() {
        if (level>=10) {
            return 10;
        } else {
            return level;
        }
    }

    public int getCapacity() {
        return capacity;
    }

}

package in.renvalio.Yuki.misc;

public class VersionCompare {
    /**
     * Compares dotted versions number by number, a missing number counting as 0: "3.3.0" and
     * "3.2.10" are both bigger than "3.2.3", "3.2.3.0" is not. Any version is bigger than none;
     * none is bigger than nothing.
     */
    public static boolean isBiggerThan(String version, String otherVersion) {
        if (version == null) {
            return false;
        }
        String[] mine = version.split("\\.");
        String[] other = otherVersion == null ? new String[0] : otherVersion.split("\\.");
        int length = Math.max(mine.length, other.length);
        for (int i = 0; i < length; i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i].trim()) : 0;
            int b = i < other.length ? Integer.parseInt(other[i].trim()) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return otherVersion == null;
    }
}

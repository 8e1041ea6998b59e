/*
 * Translates incoming key codes into internal function ids through a table of pairs.
 */
package unnamed;

public class KeyCodeTable {
    /**
     * Each row is a pair of an incoming code and the id it maps to. Codes 65030 and 6616 both map
     * to 100, and 65029 and 6617 both map to 101.
     */
    public static int[][] keyCodeMap = {new int[]{65026, 7130}, new int[]{65025, 7030}, new int[]{65028, 7131}, new int[]{65052, 7132}, new int[]{65053, 7133}, new int[]{65027, 7031}, new int[]{65054, 7032}, new int[]{65030, 100}, new int[]{65029, 101}, new int[]{65055, 102}, new int[]{6616, 100}, new int[]{6617, 101}, new int[]{65021, 7134}, new int[]{65056, 7135}};
    /**
     * Pairs of codes and values in the same layout. mapKeyCode does not read this table.
     */
    public static int[][] legacyKeyCodeMap = {new int[]{65019, 1284}, new int[]{65020, 1291}, new int[]{65024, 1288}, new int[]{65022, 1287}, new int[]{65023, 1286}, new int[]{65037, 1258}, new int[]{65038, 1258}, new int[]{65039, 1258}, new int[]{65040, 1258}, new int[]{65041, 1258}};

    /**
     * A linear scan that returns the second value of the first matching row. For example, 65030
     * gives 100. An unknown code gives 0, and OrderRequest treats 0 as no mapping.
     */
    public static int mapKeyCode(int keyCode) {
        int result = 0;
        int length = keyCodeMap.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (keyCodeMap[i][0] == keyCode) {
                result = keyCodeMap[i][1];
                break;
            } else {
                i++;
            }
        }
        return result;
    }
}

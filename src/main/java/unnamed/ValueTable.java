/*
 * Holds a mutable static scale that starts at zero and a fixed table of index pairs, where
 * 0xFFFFFFFF as an int is -1.
 */
package unnamed;

public final class ValueTable {
	public static float scale = 0;
	// 索引对照表，-1 表示没有对应项
	public static final int[][] mapping = { { 0, 0 }, { 1, 1 }, { 2, 2 },
			{ 3, 3 }, { 4, 4 }, { 13, 5 }, { 15, 6 }, { 10, 0xFFFFFFFF },
			{ 9, 0xFFFFFFFF }, { 8, 0xFFFFFFFF }, { 7, 0xFFFFFFFF },
			{ 6, 0xFFFFFFFF }, { 5, 0xFFFFFFFF }, { 14, 0xFFFFFFFF },
			{ 11, 0xFFFFFFFF }, { 12, 0xFFFFFFFF } };
}

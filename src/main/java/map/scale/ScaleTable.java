/*
 * Holds three fixed tables of integer pairs, built once in the static initializer and exposed
 * through plain getters. In each table the first values rise strictly from the first entry to the
 * last. The second values are 2 or 3, apart from the opening (1, 1) entry of the secondary table.
 * The getters return the shared lists themselves, so every caller sees the same instances.
 */
package map.scale;

import android.util.Pair;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ScaleTable {

	/**
	 * 37 entries, first values from 1 to 15000000.
	 */
	@NotNull
	private static final List<Pair<Integer, Integer>> primaryScales;
	/**
	 * 42 entries, first values from 1 to 52800000.
	 */
	@NotNull
	private static final List<Pair<Integer, Integer>> secondaryScales;
	/**
	 * 27 entries, first values from 6 to 30380600; only the static block below assigns it.
	 */
	@NotNull
	private static List<Pair<Integer, Integer>> tertiaryScales;

	static {
		// One scratch array per table; the sizes must equal the number of assignments that follow,
		// or listOf would carry null slots.
		Pair<Integer, Integer>[] arr = new Pair[37];
		// Boxed once and reused for the common second values; other literals autobox at each Pair
		// construction.
		Integer one = 1;
		Integer two = 2;
		arr[0] = new Pair(one, two);
		arr[1] = new Pair(two, two);
		arr[2] = new Pair(4, two);
		arr[3] = new Pair(10, two);
		arr[4] = new Pair(20, two);
		arr[5] = new Pair(50, two);
		arr[6] = new Pair(75, 3);
		arr[7] = new Pair(100, two);
		arr[8] = new Pair(150, two);
		arr[9] = new Pair(200, two);
		arr[10] = new Pair(300, 3);
		arr[11] = new Pair(500, two);
		arr[12] = new Pair(1000, two);
		arr[13] = new Pair(1500, two);
		arr[14] = new Pair(3000, 3);
		arr[15] = new Pair(5000, two);
		arr[16] = new Pair(10000, two);
		arr[17] = new Pair(20000, two);
		arr[18] = new Pair(30000, 3);
		arr[19] = new Pair(50000, two);
		arr[20] = new Pair(100000, two);
		arr[21] = new Pair(200000, two);
		arr[22] = new Pair(300000, 3);
		arr[23] = new Pair(400000, two);
		arr[24] = new Pair(500000, two);
		arr[25] = new Pair(600000, 3);
		arr[26] = new Pair(800000, two);
		arr[27] = new Pair(1000000, two);
		arr[28] = new Pair(2000000, two);
		arr[29] = new Pair(3000000, 3);
		arr[30] = new Pair(4000000, two);
		arr[31] = new Pair(5000000, two);
		arr[32] = new Pair(6000000, 3);
		arr[33] = new Pair(8000000, two);
		arr[34] = new Pair(10000000, two);
		arr[35] = new Pair(12000000, two);
		arr[36] = new Pair(15000000, two);
		// Kotlin listOf over a non-empty array wraps that array as a list view instead of copying
		// it, so arr is pointed at a fresh array before the next table is filled; writing into
		// this array would change primaryScales.
		primaryScales = CollectionsKt.listOf(arr);
		// Same pattern for the second table: new array, fill, wrap.
		arr = new Pair[42];
		arr[0] = new Pair(one, one);
		arr[1] = new Pair(4, two);
		arr[2] = new Pair(6, two);
		arr[3] = new Pair(10, two);
		arr[4] = new Pair(20, two);
		arr[5] = new Pair(30, two);
		arr[6] = new Pair(50, two);
		arr[7] = new Pair(75, 3);
		arr[8] = new Pair(100, two);
		arr[9] = new Pair(200, two);
		arr[10] = new Pair(300, 3);
		arr[11] = new Pair(400, two);
		arr[12] = new Pair(600, 3);
		arr[13] = new Pair(800, two);
		arr[14] = new Pair(1000, two);
		arr[15] = new Pair(1320, two);
		arr[16] = new Pair(2640, two);
		arr[17] = new Pair(5280, two);
		arr[18] = new Pair(10560, two);
		arr[19] = new Pair(15840, 3);
		arr[20] = new Pair(21120, two);
		arr[21] = new Pair(42240, two);
		arr[22] = new Pair(63360, two);
		arr[23] = new Pair(79200, 3);
		arr[24] = new Pair(105600, two);
		arr[25] = new Pair(158400, 3);
		arr[26] = new Pair(211200, two);
		arr[27] = new Pair(422400, two);
		arr[28] = new Pair(633600, two);
		arr[29] = new Pair(1056000, two);
		arr[30] = new Pair(1584000, 3);
		arr[31] = new Pair(2112000, two);
		arr[32] = new Pair(3168000, 3);
		arr[33] = new Pair(5280000, two);
		arr[34] = new Pair(7920000, 3);
		arr[35] = new Pair(10560000, two);
		arr[36] = new Pair(15840000, two);
		arr[37] = new Pair(21120000, two);
		arr[38] = new Pair(26400000, two);
		arr[39] = new Pair(31680000, 3);
		arr[40] = new Pair(42240000, two);
		arr[41] = new Pair(52800000, two);
		secondaryScales = CollectionsKt.listOf(arr);
		// Third table, again on its own new array so the two lists already built stay untouched.
		arr = new Pair[27];
		arr[0] = new Pair(6, two);
		arr[1] = new Pair(12, two);
		arr[2] = new Pair(18, 3);
		arr[3] = new Pair(30, two);
		arr[4] = new Pair(60, two);
		arr[5] = new Pair(120, two);
		arr[6] = new Pair(180, 3);
		arr[7] = new Pair(300, two);
		arr[8] = new Pair(600, two);
		arr[9] = new Pair(1200, two);
		arr[10] = new Pair(3038, two);
		arr[11] = new Pair(6076, two);
		arr[12] = new Pair(12152, two);
		arr[13] = new Pair(18228, 3);
		arr[14] = new Pair(30380, two);
		arr[15] = new Pair(60761, two);
		arr[16] = new Pair(121522, two);
		arr[17] = new Pair(182283, 3);
		arr[18] = new Pair(303806, two);
		arr[19] = new Pair(607612, two);
		arr[20] = new Pair(1215224, two);
		arr[21] = new Pair(1822836, 3);
		arr[22] = new Pair(3038060, two);
		arr[23] = new Pair(6076120, two);
		arr[24] = new Pair(12152240, two);
		arr[25] = new Pair(18228360, 3);
		arr[26] = new Pair(30380600, two);
		tertiaryScales = CollectionsKt.listOf(arr);
	}

	/**
	 * Returns the shared list built at class load, not a copy.
	 */
	@NotNull
	public static final List<Pair<Integer, Integer>> getSecondaryScales() {
		return secondaryScales;
	}

	/**
	 * Returns the shared list built at class load, not a copy.
	 */
	@NotNull
	public static final List<Pair<Integer, Integer>> getPrimaryScales() {
		return primaryScales;
	}

	/**
	 * Returns the shared list built at class load, not a copy.
	 */
	@NotNull
	public static final List<Pair<Integer, Integer>> getTertiaryScales() {
		return tertiaryScales;
	}
}

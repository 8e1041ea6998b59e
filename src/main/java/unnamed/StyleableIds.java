/*
 * Holds 48 constant int arrays, each a fixed, ordered list of ids that other code reads by
 * position. The arrays are public and final, but final binds only the reference: their elements
 * can still be written, and every reader sees any write. Taken together, they cover every value
 * from 2130771968 to 2130772152 with no gap.
 */
package unnamed;

public final class StyleableIds {
    /**
     * Within each array the values ascend, so reordering them changes which id an index reads.
     */
    public static final int[] attrSet1 = {2130772097, 2130772098, 2130772099};
    public static final int[] attrSet2 = {2130772100, 2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107};
    public static final int[] attrSet3 = {2130772021, 2130772022, 2130772023, 2130772024};
    public static final int[] attrSet4 = {2130772074, 2130772075};
    public static final int[] attrSet5 = {2130772025, 2130772026, 2130772027};
    public static final int[] attrSet6 = {2130772108, 2130772109};
    /**
     * Twelve of the arrays hold a single value, as this one does.
     */
    public static final int[] attrSet7 = {2130772053};
    public static final int[] attrSet8 = {2130772006};
    public static final int[] attrSet9 = {2130772004, 2130772005};
    public static final int[] attrSet10 = {2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048};
    public static final int[] attrSet11 = {2130772049, 2130772050, 2130772051, 2130772052};
    public static final int[] attrSet12 = {2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017};
    public static final int[] attrSet13 = {2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038};
    public static final int[] attrSet14 = {2130772085, 2130772086, 2130772087};
    public static final int[] attrSet15 = {2130772069};
    public static final int[] attrSet16 = {2130771999, 2130772000};
    /**
     * attrSet17 repeats attrSet3's first value and then jumps to its own run. It is the only
     * multi-value array whose values are not consecutive.
     */
    public static final int[] attrSet17 = {2130772021, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096};
    public static final int[] attrSet18 = {2130772018, 2130772019, 2130772020};
    /**
     * attrSet19 is the longest array, with 21 consecutive values.
     */
    public static final int[] attrSet19 = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};
    public static final int[] attrSet20 = {2130772070, 2130772071, 2130772072, 2130772073};
    public static final int[] attrSet21 = {2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063};
    /**
     * attrSet22 repeats attrSet40's second through fourth values, so these three ids appear in two
     * arrays.
     */
    public static final int[] attrSet22 = {2130772077, 2130772078, 2130772079};
    public static final int[] attrSet23 = {2130772119};
    public static final int[] attrSet24 = {2130772118};
    public static final int[] attrSet25 = {2130771968, 2130771969, 2130771970, 2130771971};
    public static final int[] attrSet26 = {2130771972};
    public static final int[] attrSet27 = {2130772142, 2130772143};
    public static final int[] attrSet28 = {2130771994, 2130771995, 2130771996, 2130771997, 2130771998};
    public static final int[] attrSet29 = {2130772082, 2130772083, 2130772084};
    public static final int[] attrSet30 = {2130772150, 2130772151, 2130772152};
    public static final int[] attrSet31 = {2130772066, 2130772067, 2130772068};
    public static final int[] attrSet32 = {2130772001, 2130772002, 2130772003};
    public static final int[] attrSet33 = {2130772122, 2130772123};
    public static final int[] attrSet34 = {2130772125};
    public static final int[] attrSet35 = {2130772145, 2130772146, 2130772147, 2130772148, 2130772149};
    public static final int[] attrSet36 = {2130772088, 2130772089};
    public static final int[] attrSet37 = {2130772126};
    public static final int[] attrSet38 = {2130772124};
    public static final int[] attrSet39 = {2130772120, 2130772121};
    public static final int[] attrSet40 = {2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081};
    public static final int[] attrSet41 = {2130772144};
    public static final int[] attrSet42 = {2130772128, 2130772129};
    public static final int[] attrSet43 = {2130772110, 2130772111};
    public static final int[] attrSet44 = {2130772130};
    public static final int[] attrSet45 = {2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 2130772139, 2130772140, 2130772141};
    public static final int[] attrSet46 = {2130772127};
    public static final int[] attrSet47 = {2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117};
    public static final int[] attrSet48 = {2130772064, 2130772065};
}

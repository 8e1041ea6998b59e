package unnamed;

/**
 * 压缩实数。
 *
 */
public class PackedReal {
	/**
	 * 0x80000000，空值标记。
	 */
	private static final long UNSIGNED_MIN_INT = Long.parseLong("80000000", 16);
	/**
	 * 0xFFFFFFFF，空值标记。
	 */
	private static final long UNSIGNED_MINUS_ONE = Long.parseLong("FFFFFFFF", 16);

	/**
	 * 第 27 位，符号位。
	 */
	private int sign;

	/**
	 * 第 28-30 位，倍数表的索引。
	 */
	private int exponentIndex;

	/**
	 * 原值的64位表达。
	 */
	private long raw;

	/**
	 * 低 27 位，原始整数。
	 */
	private int mantissa;
	/**
	 * 第 31 位及以上，为 1 时用除法。
	 */
	private int reciprocal;

	public PackedReal() {
		this.clear();
	}

	/**
	 * 设定原值的位表达。
	 * @param raw
	 */
	public void setBits(long raw) {
		if (raw == 0L) {
			this.clear();
		} else {
			this.raw = raw;
			this.mantissa = (int)(raw & 0x07ffffffL);
			this.sign = (int)((raw & 0x08000000L) >> 27);
			this.exponentIndex = (int)((raw & 0x70000000L) >> 28);
			// Bits above 31 are also kept here, so for a value wider than 32 bits reciprocal can
			// be more than 1 and then counts as multiply.
			this.reciprocal = (int)((raw & ~0x7fffffffL) >> 31);
		}
	}

	private void clear() {
		this.raw = 0L;
		this.mantissa = 0;
		this.sign = 0;
		this.exponentIndex = 0;
		this.reciprocal = 0;
	}

	private boolean isZero() {
		return this.sign == 0 && this.exponentIndex == 0 && this.mantissa == 0 && this.reciprocal == 0;
	}

	/**
	 * 是空值?
	 * @return
	 */
	public boolean isSpecial() {
		// Accepts both the sign-extended and the unsigned forms of 0x80000000 and 0xFFFFFFFF, so
		// the marker is found however the 32 bits were widened.
		return this.raw == -2147483648L || this.raw == -1L || this.raw == UNSIGNED_MIN_INT
				|| this.raw == UNSIGNED_MINUS_ONE;
	}

	/**
	 * 获取 double 数值。空值返回 -2147483648。
	 * @return
	 */
	public double toDouble() {
		double value;
		if (this.isSpecial()) {
			value = -2.147483648E9D;
		} else if (this.isZero()) {
			value = 0.0D;
		} else {
			value = DecimalFormatter.POWERS_OF_TEN[this.exponentIndex] * 1.0D;
			// 需要一个标志位 reciprocal  来判断 是否是倒数。 
			if (this.reciprocal == 1) {
				value = (double)this.mantissa / value;
			} else {
				value = value * (double)this.mantissa;
			}

			if (this.sign != 0) {
				value = -value;
			}
		}

		return value;
	}
}

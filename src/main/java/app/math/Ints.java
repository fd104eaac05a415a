package app.math;

import com.google.common.base.Preconditions;

public abstract class Ints extends IntsBase {
    /**
      * 指定された範囲内に収まる {@code value} の複製を値で返します。
      * ここで、{@code minValue} は範囲の下限であり、{@code maxValue} は上限です。
      * 値が指定された範囲の外にある場合、値は範囲のいずれかの端点に再設定されます。
     */
    public static int clamp(int value, int minValue, int maxValue) {
        // Rejects an inverted range before clamping. Equal bounds are allowed and always return
        // that bound.
        Preconditions.checkArgument(
            minValue <= maxValue, "min (%s) must be less than or equal to max (%s)", minValue, maxValue);
        // For example, clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
        return Math.min(Math.max(value, minValue), maxValue);
    }

    /**
     * 渡された {@code long} 引数に最も近い {@code int} を返します。
     * {@code value}が{@code Integer.MAX_VALUE}よりも大きい場合、または
     * {@code Integer.MIN_VALUE}よりも小さい場合は、それぞれ
     * {@code Integer.MAX_VALUE} または {@code Integer.MIN_VALUE} を返します。
     * 
     * @param value 任意の {@code long} 値
     * @return 最寄りの {@code int} 値は、飽和状態です 
     * {@code long} 入力 {@code value}.
     */
    
    public static int saturatedToInt(long value) {
        // For example, 3000000000L exceeds Integer.MAX_VALUE and returns 2147483647 instead of
        // wrapping to a negative int.
        if (value > Integer.MAX_VALUE) {return Integer.MAX_VALUE;}
        if (value < Integer.MIN_VALUE) {return Integer.MIN_VALUE;}
        return (int) value;
    }

}

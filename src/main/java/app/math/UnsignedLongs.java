package app.math;

import com.google.common.base.Preconditions;

/**
  * {@code long} 値を符号なしとして扱うスタティックユーティリティメソッド。
  */
public abstract class UnsignedLongs {


    /**
     * XOR with the sign bit maps unsigned order onto signed order: 0 becomes Long.MIN_VALUE and -1
     * becomes Long.MAX_VALUE.
     */
    private static long flipSign(long value) {
        return value ^ Long.MIN_VALUE;
    }

    /**
      * {@code long}値 {@code a} と {@code b} を符号の無い値として比較します。
      */
    
    public static int compareUnsigned(long a, long b) {
        return Longs.compare(flipSign(a), flipSign(b));
    }

    /**
      * {@code dividend} を {@code divisor} で符号なし除算した商を返します。
      */
    
    public static long divideUnsigned(long dividend, long divisor) {
        // A divisor with the top bit set is at least 2^63, so the unsigned quotient can only be 0
        // or 1.
        if (divisor < 0L) { // divisor >= 2**63
            if (compareUnsigned(dividend, divisor) < 0) {
                return 0L; // dividend < divisor
            }
            else {
                return 1L; // dividend >= divisor
            }
        }

        // Optimization - use signed division if dividend < 2**63
        if (dividend >= 0L) {
            // Both operands are below 2^63 here, so signed division gives the unsigned result. A
            // zero divisor throws ArithmeticException.
            return dividend / divisor;
        }

        // dividend >= 2**63: 半分にして除算し、余りで商を補正する
        long quotient = ((dividend >>> 1) / divisor) << 1;
        // The halved estimate is at most one too small, so one unsigned remainder check finishes
        // the quotient.
        return quotient + (compareUnsigned(dividend - quotient * divisor, divisor) < 0 ? 0 : 1);
    }

    /**
      * {@code long}型{@code x}を符号なしの値として10進文字列に変換します。
      */
    
    public static String toUnsignedString(long x) {
        return toUnsignedString(x, 10);
    }

    /**
      * {@code x} を符号なしの値として基数 {@code radix} の文字列に変換します。
      */
    
    public static String toUnsignedString(long x, int radix) {
        Preconditions.checkArgument(
                radix >= Character.MIN_RADIX && radix <= Character.MAX_RADIX,
                "radix (%s) must be between Character.MIN_RADIX and Character.MAX_RADIX",
                radix);
        if (x == 0) {
            // 0 が一般的なケースでもあるので、先に短いサイクルを行う 
            return "0";
        }
        else if (x > 0) {
            return Long.toString(x, radix);
        }
        else {
            // Radix 2 needs the most digits, 64 for a value with the top bit set.
            char[] buf = new char[64];
            int i = buf.length;
            // x is negative here, so Long.toString cannot be used and the top bit must count as
            // 2^63.
            if ((radix & (radix - 1))
                    == 0) { // 基数が2の累乗の場合
                int shift = Integer.numberOfTrailingZeros(radix);
                int mask = radix - 1;
                do {
                    buf[--i] = Character.forDigit((int) x & mask, radix);
                    // An unsigned shift pulls in zeros, so the loop ends after at most 64 / shift
                    // digits.
                    x >>>= shift;
                } while (x != 0);
            }
            else {
                long quotient;
                if ((radix & 1) == 0) {
                    // 偶数の基数では、符号なしシフトで半分にしてから radix / 2 で割る
                    quotient = ((x >>> 1) / (radix >>> 1));
                }
                else {
                    quotient = divideUnsigned(x, radix);
                }
                // Takes off the lowest digit once. After that the quotient is below 2^63, so the
                // signed loop below gives the right digits.
                long rem = x - quotient * radix;
                buf[--i] = Character.forDigit((int) rem, radix);
                x = quotient;
                while (x > 0) {
                    buf[--i] = Character.forDigit((int) (x % radix), radix);
                    x /= radix;
                }
            }

            // unsignedlong は 定数の長さを超えることはありません。
            return new String(buf, i, buf.length - i);
        }
    }
}

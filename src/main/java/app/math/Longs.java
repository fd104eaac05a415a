package app.math;

/**
  * long プリミティブ型のスタティックユーティリティメソッド
  */
public abstract class Longs {

	/**
	  * {@code a} が {@code b} より小さい場合は負の数を、<br>
	  * {@code a} が {@code b} より大きい場合は正の値を、<br>
	  * {@code a} が {@code b} と等しい場合は {@code 0} を返します。
	  */
	public static int compare(long a, long b) {
		// Returns exactly -1, 0 or 1, and never computes a - b, which could overflow.
		return (a < b) ? -1 : ((a > b) ? 1 : 0);
	}
}

package org.greenrobot.greendao;

import query.Condition;

/**
 * Fields are final and set once in the constructor. Both factory methods pass an operator fragment
 * ending in a "?" placeholder, with the value supplied separately.
 */
public class f_2 {
    public final int a;
    public final Class b;
    public final String c;
    public final boolean d;
    public final String e;

    public f_2(int ordinal, Class type, String name, boolean primaryKey, String columnName) {
        this.a = ordinal;
        this.b = type;
        this.c = name;
        this.d = primaryKey;
        this.e = columnName;
    }

    /** Creates a {@link Condition} where this property must be equal to the given value. */
    public Condition a(Object value) {
        return new Condition.Comparison(this, "=?", value);
    }

    /** Creates a {@link Condition} where this property must be less than the given value. */
    public Condition b(Object value) {
        return new Condition.Comparison(this, "<?", value);
    }
}

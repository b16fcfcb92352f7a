/**
 * Stand-in for the MIDletPascal runtime's real-number library, which no registry serves. Reals are
 * fixed point: an int with 12 fraction bits; results are rounded to the nearest but for M, whose
 * product is shifted down. A value that does not fit, and division by zero,
 * saturate at +-Integer.MAX_VALUE.
 */
public class F {
    static final double ONE = 4096.0;

    static double d(int a) {
        return a / ONE;
    }

    /** Rounds to the nearest fixed-point value. */
    static int f(double v) {
        return fit(Math.floor(v * ONE + 0.5));
    }

    static int fit(double v) {
        if (Double.isNaN(v)) {
            return 0;
        }
        if (v >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (v <= -Integer.MAX_VALUE) {
            return -Integer.MAX_VALUE;
        }
        return (int) v;
    }

    public static int fI(int i) {
        return f(i);
    }

    /** i + f/100000, so fI(3, 50000) is 3.5. */
    public static int fI(int i, int fraction) {
        return f(i + fraction / 100000.0);
    }

    /** Decimal text to a value; text that is no number gives 0. */
    public static int fI(String s, int radix) {
        if (!s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)")) {
            return 0;
        }
        return f(Double.parseDouble(s));
    }

    /** The integer part, toward zero. */
    public static int tI(int a) {
        return a / 4096;
    }

    /** Four decimals, cut, not rounded: "2.7182", "-0.5000", "4.0000". */
    public static String tS(int a) {
        long v = Math.abs((long) a);
        long fraction = (v & 0xfff) * 10000 / 4096;
        String digits = String.valueOf(10000 + fraction).substring(1);
        return (a < 0 ? "-" : "") + (v >> 12) + "." + digits;
    }

    /** The product's low bits are shifted out, as (a * b) >> 12 does. */
    public static int M(int a, int b) {
        return fit(Math.floor(d(a) * b));
    }

    public static int D(int a, int b) {
        if (b == 0) {
            return a < 0 ? -Integer.MAX_VALUE : Integer.MAX_VALUE;
        }
        return f(d(a) / d(b));
    }

    public static int A(int a) {
        return Math.abs(a);
    }

    public static int S(int a) {
        return f(Math.sqrt(d(a)));
    }

    public static int s(int a) {
        return f(Math.sin(d(a)));
    }

    public static int C(int a) {
        return f(Math.cos(d(a)));
    }

    public static int tan(int a) {
        return f(Math.tan(d(a)));
    }

    public static int atan(int a) {
        return f(Math.atan(d(a)));
    }

    public static int AS(int a) {
        return f(Math.asin(d(a)));
    }

    public static int AC(int a) {
        return f(Math.acos(d(a)));
    }

    public static int e(int a) {
        return f(Math.exp(d(a)));
    }

    public static int log(int a) {
        return f(Math.log(d(a)));
    }

    public static int log10(int a) {
        return f(Math.log10(d(a)));
    }

    public static int p(int a, int b) {
        return f(Math.pow(d(a), d(b)));
    }

    public static int tD(int a) {
        return f(Math.toDegrees(d(a)));
    }

    public static int tR(int a) {
        return f(Math.toRadians(d(a)));
    }
}

package com.zalravo.comm.utils;

import java.math.BigDecimal;

/**
 * BigDecimal helpers. The double versions go through Double.toString so 0.1 + 0.2 gives 0.3 and
 * not 0.30000000000000004.
 */
public class NumUtil {

    /**
     * 按指定精度和舍入模式取舍
     *
     * @param v1 原始值
     * @param scale 小数点后保留位数
     * @param roundingMode 舍入模式
     * @return 取舍后的值
     */
    public static double round(double v1, int scale, int roundingMode) {
        // Through Double.toString, so 2.675 HALF_UP to 2 places gives 2.68.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b = b1.setScale(scale, roundingMode);
        return b.doubleValue();
    }

    public static BigDecimal roundBig(double v1, int scale, int roundingMode) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        return b1.setScale(scale, roundingMode);
    }

    /**
     * 两个Double数相加
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double sum(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 两个Double数相加,忽略空值
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double sumEgnorNull(Double v1, Double v2) {
        // Null counts as zero for add, subtract and multiply.
        BigDecimal b1 = new BigDecimal(v1 == null ? "0.00" : v1.toString());
        BigDecimal b2 = new BigDecimal(v2 == null ? "0.00" : v2.toString());
        return b1.add(b2).doubleValue();
    }

    /**
     * 两个Double数相减,忽略空值
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double subEgnorNull(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1 == null ? "0.00" : v1.toString());
        BigDecimal b2 = new BigDecimal(v2 == null ? "0.00" : v2.toString());
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 两个Double数相乘,忽略空值
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double mulEgnorNull(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1 == null ? "0.00" : v1.toString());
        BigDecimal b2 = new BigDecimal(v2 == null ? "0.00" : v2.toString());
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 两个Double数相除,忽略空值
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double divEgnorNull(Double v1, Double v2, int endNum) {
        BigDecimal b1 = new BigDecimal(v1 == null ? "0.00" : v1.toString());
        // A null divisor counts as 1, so the dividend comes back rounded; a zero divisor still
        // throws ArithmeticException.
        BigDecimal b2 = new BigDecimal(v2 == null ? "1" : v2.toString());
        return b1.divide(b2, endNum, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 两个Double数相减
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 两个Double数相乘
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 两个Double数相除
     *
     * @param v1
     * @param v2
     * @return Double
     */
    public static double div(double v1, double v2, int endNum) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds the quotient to endNum places half-up, e.g. div(10, 3, 2) gives 3.33; divisor 0
        // throws ArithmeticException.
        return b1.divide(b2, endNum, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 两个BigDecimal数相加
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal sum(BigDecimal b1, BigDecimal b2) {
        // These BigDecimal overloads do not accept null; use the EgnorNull versions for that.
        return b1.add(b2);
    }

    /**
     * 两个BigDecimal数相减
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal sub(BigDecimal b1, BigDecimal b2) {
        return b1.subtract(b2);
    }

    /**
     * 两个BigDecimal数相乘
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal mul(BigDecimal b1, BigDecimal b2) {
        return b1.multiply(b2);
    }

    /**
     * 两个BigDecimal数相乘
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal mulBigDecimal(BigDecimal b1, BigDecimal b2) {
        // Round-trips through the string form, so the product's scale equals the sum of both
        // scales.
        BigDecimal b1x = new BigDecimal(b1 + "");
        BigDecimal b2x = new BigDecimal(b2 + "");
        return b1x.multiply(b2x);
    }

    /**
     * 两个BigDecimal数相除
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal div(BigDecimal b1, BigDecimal b2, int endNum) {
        return b1.divide(b2, endNum, BigDecimal.ROUND_HALF_UP);
    }

    public static double halfup(Double v1) {
        // Rounds to cents half-up, so 1.005 gives 1.01. A null v1 throws on unboxing.
        return round(v1, 2, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal halfUpBigDecimal(BigDecimal v1) {
        return v1.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 两个BigDecimal数相加,忽略空值
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal sumBigDecimalEgnorNull(BigDecimal b1, BigDecimal b2) {
        BigDecimal b1x = b1 == null ? new BigDecimal("0") : b1;
        BigDecimal b2x = b2 == null ? new BigDecimal("0") : b2;
        return b1x.add(b2x);
    }

    /**
     * 两个BigDecimal数相减,忽略空值
     *
     * @param b1
     * @param b2
     * @return BigDecimal
     */
    public static BigDecimal subBigDecimalEgnorNull(BigDecimal b1, BigDecimal b2) {
        BigDecimal b1x = b1 == null ? new BigDecimal("0") : b1;
        BigDecimal b2x = b2 == null ? new BigDecimal("0") : b2;
        return b1x.subtract(b2x);
    }
}

package net.sytador.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Number parsing that never throws, for values the server sends as strings, and random picks for
 * banners.
 */
public class QMathUtils {

    private static final Random sRandom = new Random();

    private QMathUtils() {
    }

    /**
     * Null, empty or unreadable text gives 0. A decimal such as "12.7" is cut to 12.
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return (int) parseDouble(value, 0d);
        }
    }

    /**
     * Null, empty or unreadable text gives 0.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long) parseDouble(value, 0d);
        }
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0d);
    }

    /**
     * Null, empty or unreadable text gives defaultValue.
     */
    public static double parseDouble(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A value from 0 up to bound - 1. A bound of 0 or less gives 0.
     */
    public static int getRandomInt(int bound) {
        if (bound <= 0) {
            return 0;
        }
        return sRandom.nextInt(bound);
    }

    /**
     * count different indexes from 0 up to size - 1, in random order. When count is larger than
     * size, all size indexes come back; a size of 0 gives an empty array.
     */
    public static int[] getRandomIndex(int size, int count) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            indexes.add(i);
        }
        Collections.shuffle(indexes, sRandom);

        int resultSize = Math.max(0, Math.min(size, count));
        int[] result = new int[resultSize];
        for (int i = 0; i < resultSize; i++) {
            result[i] = indexes.get(i);
        }
        return result;
    }
}

/*
 * Sorts lists of beans by field names read through reflection, and compares each field's values as
 * text. Numbers and Dates are first zero-padded to a shared width, so that text order follows
 * numeric order. sortByFields chains the fields in order, and the first field whose values differ
 * decides the order of two elements.
 */
package app.audio;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class BeanSortUtil {

    /**
     * Renders the number with no grouping separators and with exactly digits integer digits,
     * padding with leading zeros or dropping the high digits. For example, 7 with 3 digits gives
     * "007".
     */
    public static String formatNumber(Number number, int digits) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMaximumIntegerDigits(digits);
        format.setMinimumIntegerDigits(digits);
        return format.format(number);
    }

    public static <E> void sortByFields(List<E> list, final String[] fieldNames, final boolean[] ascending) {
        // Each field name needs its own direction flag, so arrays of unequal length are rejected
        // before sorting starts.
        if (fieldNames.length != ascending.length) {
            throw new RuntimeException("属性数组元素个数和升降序数组元素个数不相等");
        }
        // Collections.sort is stable, so elements that are equal on every listed field keep their
        // current relative order.
        Collections.sort(list, new Comparator<E>() {
            //第一次排序，按照feild[0]对list进行排序，如果feild[0]对应的值相同，那么进行feilld[1]的次次比较
            //第二次排序，按照feild[1]对list进行排序，如果feild[1]对应的值相同，那么进行feilld[2]的次次比较
            //以此类推

            @Override
            public int compare(E first, E second) {
                int result = 0;
                try {
                    int index = 0;
                    while (index < fieldNames.length) {
                        // Tries the fields in turn and stops at the first nonzero result. If every
                        // field is equal, the result stays 0.
                        result = compareField(fieldNames[index], ascending[index], first, second);
                        if (result != 0) {
                            break;
                        }
                        index++;
                    }
                    return result;
                } catch (Exception ex) {
                    // Reflection failures, such as a missing field, are rethrown unchecked, which
                    // aborts the sort.
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Values that are neither both Numbers nor both Dates are compared by their toString text,
     * lexicographically. A false ascending flag swaps the operands to give descending order.
     */
    public static int compareField(String fieldName, boolean ascending, Object first, Object second) throws Exception {
        Object firstValue = getFieldValue(first, fieldName);
        Object secondValue = getFieldValue(second, fieldName);
        String firstText = firstValue.toString();
        String secondText = secondValue.toString();
        if ((firstValue instanceof Number) && (secondValue instanceof Number)) {
            // The width is taken from the longer text. For example, 5 and 12 give width 2, so "05"
            // is compared with "12" and 5 sorts first.
            int max = Math.max(firstText.length(), secondText.length());
            firstText = formatNumber((Number) firstValue, max);
            secondText = formatNumber((Number) secondValue, max);
            // For example, -3 and -12 give width 3, which yields "-003" and "-012". Before the
            // swap the text order would put -3 first, and after it -12 sorts first.
            if (((Number) firstValue).doubleValue() < 0 && ((Number) secondValue).doubleValue() < 0) {
                // Two negatives: larger magnitude is smaller, so the text order is reversed.
                String swap = firstText;
                firstText = secondText;
                secondText = swap;
            }
        } else if ((firstValue instanceof Date) && (secondValue instanceof Date)) {
            long firstTime = ((Date) firstValue).getTime();
            long secondTime = ((Date) secondValue).getTime();
            // Both epoch times are padded to the digit count of the later one, so times of unequal
            // length still compare numerically as text.
            int length = Long.toString(Math.max(firstTime, secondTime)).length();
            String firstFormatted = formatNumber(firstTime, length);
            secondText = formatNumber(secondTime, length);
            firstText = firstFormatted;
        }
        return ascending ? firstText.compareTo(secondText) : secondText.compareTo(firstText);
    }

    public static Object getFieldValue(Object target, String fieldName) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass is not found and throws NoSuchFieldException.
        Field declaredField = target.getClass().getDeclaredField(fieldName);
        boolean isAccessible = declaredField.isAccessible();
        if (isAccessible) {
            return declaredField.get(target);
        }
        // Opens private fields for the read, then restores the previous accessible flag
        // afterwards.
        declaredField.setAccessible(true);
        Object value = declaredField.get(target);
        declaredField.setAccessible(isAccessible);
        return value;
    }
}

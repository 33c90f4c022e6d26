/*
 * Formats a byte count as a short decimal string scaled to a binary unit. getDataLengthStr walks
 * the ascending unit list from DataUnit.getSortDataUnitList, finds the first unit larger than the
 * input, and prints the value in the unit just below it. The value is rounded to two decimals and
 * followed by that unit's name. DataUnit also keeps a name-to-constant map, built once in its
 * static initializer, and DataComparator orders units by length.
 */
package com.fenrebex.personneltreasure.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLengthConvert {
    /**
     * Each constant pairs a display name with a size. From KILO_BYTE upward the sizes are
     * successive powers of 1024, and EXAB_BYTE's 1024^6 = 2^60 still fits in a long.
     */
    public enum DataUnit {
        BYTE("Byte", 8L),
        KILO_BYTE("", 1024L),
        MEGA_BYTE("", 1024L*1024L),
        GIGA_BYTE("", 1024L*1024L*1024L),
        TERA_BYTE("", 1024L*1024L*1024L*1024L),
        PETA_BYTE("", 1024L*1024L*1024L*1024L*1024L),
        EXAB_BYTE("", 1024L*1024L*1024L*1024L*1024L*1024L);
        private final String unitName;
        private final long unitLength;
        private static final Map<String, DataUnit> typeToEnum = new HashMap<>();
        private static final List<DataUnit> unitList = new ArrayList<>();

        static {
            for (DataUnit type : values()) {
                // put replaces the value on an equal key, and the loop runs in declaration order,
                // so for any shared name the map keeps the constant declared last.
                typeToEnum.put(type.unitName, type);
                unitList.add(type);
            }
        }

        DataUnit(String unitName, long unitLength) {
            this.unitName = unitName;
            this.unitLength = unitLength;
        }

        /**
         * Returns null for a name that is not in the map.
         */
        public static DataUnit getDataUnitByName(String name) {
            return typeToEnum.get(name);
        }

        /**
         * Always returns a new list holding the six units from KILO_BYTE to EXAB_BYTE in ascending
         * size. BYTE is not in it, so getDataLengthStr never picks it.
         */
        public static List<DataUnit> getSortDataUnitList(Comparator<DataUnit> comparator) {
            List<DataUnit> unitList = new ArrayList<>();
            unitList.add(KILO_BYTE);
            unitList.add(MEGA_BYTE);
            unitList.add(GIGA_BYTE);
            unitList.add(TERA_BYTE);
            unitList.add(PETA_BYTE);
            unitList.add(EXAB_BYTE);
            return unitList;
        }

        public long getUnitLength() {
            return unitLength;
        }

        public String getUnitName() {
            return unitName;
        }
    }

    /**
     * Input below 1024 is shown as a fraction of KILO_BYTE: 512 gives "0.5" plus that unit's name.
     * 1536 passes index 0, then at index 1 is below MEGA_BYTE and at least 1024, so it prints
     * "1.5" in KILO_BYTE. Values of 2^60 or more are never below any unit, so the loop ends and
     * the empty string is returned.
     */
    public static String getDataLengthStr(long length) {
        List<DataUnit> sortDataUnitList = DataUnit.getSortDataUnitList(new DataComparator());
        for (int i = 0; i < sortDataUnitList.size(); i++) {
            // The i == 0 case is handled first, so the i - 1 lookups below are never reached at
            // index 0.
            if (length < sortDataUnitList.get(i).unitLength && i == 0) {
                // Math.round of length*100/unit, divided by 100, keeps two decimals. The "0.##"
                // pattern then drops trailing zeros, so 1536/1024 prints "1.5" rather than "1.50".
                return new DecimalFormat("0.##").format(Math.round(length*100d/sortDataUnitList.get(i).getUnitLength())/100d) + sortDataUnitList.get(i).getUnitName();
            }
            if (length < sortDataUnitList.get(i).getUnitLength()) {
                // The list ascends, and every earlier iteration would already have returned for a
                // smaller unit, so this check holds whenever it is reached.
                if (length >= sortDataUnitList.get(i - 1).getUnitLength()) {
                    return new DecimalFormat("0.##").format(Math.round(length*100d/sortDataUnitList.get(i - 1).getUnitLength())/100d) + sortDataUnitList.get(i - 1).getUnitName();
                }
            }
        }
        return "";
    }

    /**
     * Orders units by ascending unitLength and returns 0 for equal lengths.
     */
    public static class DataComparator implements Comparator<DataUnit> {
        @Override
        public int compare(DataUnit o1, DataUnit o2) {
            if (o1.getUnitLength() < o2.getUnitLength()) {
                return -1;
            }
            return o1.getUnitLength() > o2.getUnitLength() ? 1 : 0;
        }
    }
}

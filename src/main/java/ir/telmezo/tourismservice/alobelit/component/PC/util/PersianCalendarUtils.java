package ir.telmezo.tourismservice.alobelit.component.PC.util;

/**
 * Conversions between Persian dates and Julian day numbers use a 2820-year cycle of 1029983 days.
 * Months are 0 to 11, days start at 1.
 */
public class PersianCalendarUtils {


    /**
     * Converts a Persian date to a Julian day number (month is zero based).
     */
    public static long persianToJulian(long year, int month, int day) {
        year=year-474;
        long epyear = floorMod(year, 2820) + 474;
        return 365L * (epyear - 1) + (long) Math.floor((682 * epyear - 110) / 2816.0) + 1948320
                + 1029983 * (long) Math.floor(year / 2820.0) + (month < 7 ? month * 31 : month * 30 + 6) + day;
    }

    public static boolean isPersianLeapYear(int persianYear) {
        return floorMod((floorMod(persianYear - 474, 2820) + 474 + 38) * 682, 2816) < 682;
    }

    /**
     * Converts a Julian day number to a Persian date packed as year << 16 | month << 8 | day.
     */
    public static long julianToPersian(long julianDate) {
        long year;
        int month, day;
        long ycycle, dayOfYear, ncycle;

        // Day offset inside the current 2820-year cycle, counted from the first day of year 475.
        ncycle = floorMod(julianDate - persianToJulian(475, 0, 1), 1029983);
        ycycle = (ncycle != 1029982) ? (long) Math.floor((2816 * ncycle + 1031337) / 1028522.0) : 2820;
        year = 474 + 2820 * (long) Math.floor((julianDate - persianToJulian(475, 0, 1)) / 1029983.0) + ycycle;
        dayOfYear = 1 + julianDate - persianToJulian(year, 0, 1);
        // Months 0 to 5 have 31 days and fill the first 186 days of the year. Later months have 30
        // days and are shifted by those 6 extra days.
        month = (int) (dayOfYear > 186 ? Math.ceil((dayOfYear - 6) / 30.0) - 1 : Math.ceil(dayOfYear / 31.0) - 1);
        day = (int) (julianDate - (persianToJulian(year, month, 1) - 1));

        // Month and day each fit in 8 bits. Year 1400, month 0, day 1 packs to 1400 * 65536 + 1 =
        // 91750401.
        return (year<<16) | (month<<8) | day;
    }

    /**
     * Floored modulo of a number
     *
     * @param number the number
     * @param modulus the modulus
     * @return long
     */
    public static long floorMod(double number, double modulus) {

        // The result takes the divisor's sign, so floorMod(-3, 2820) = -3 + 2820 = 2817, not -3.
        return (long) (number - Math.floor((number / modulus)) * modulus);
    }
}

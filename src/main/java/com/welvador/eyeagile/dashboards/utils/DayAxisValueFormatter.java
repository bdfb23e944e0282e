/*
 * Turns a chart x value into an axis label by treating it as a day count where day 1 is 1 January
 * 2016. When the chart shows more than 180 days, the label is month and year. Otherwise it is the
 * day of month with an ordinal suffix, followed by the month name. Month and day are found by
 * walking month lengths from 2016, and the year comes from a fixed table of cumulative day counts.
 */
package com.welvador.eyeagile.dashboards.utils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class DayAxisValueFormatter  implements IAxisValueFormatter
{

    private BarLineChartBase<?> chart;

    protected String[] mMonths = new String[]{
            "Jan", "Feb", "Mar",
            "Apr", "May", "Jun",
            "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"
    };


    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        int days = (int) value;

        int year = determineYear(days);

        int month = determineMonth(days);
        String monthName = mMonths[month % mMonths.length];
        String yearName = String.valueOf(year);

        // Above 30 * 6 = 180 visible days, labels switch to month and year.
        if (chart.getVisibleXRange() > 30 * 6) {

            return monthName + " " + yearName;
        } else {

            // The month is made absolute by adding 12 for each year past 2016, so that all earlier
            // months can be subtracted. For example, day 40 gives month 1 in 2016, absolute month
            // 1, and 40 - 31 = 9, which reads "9th Feb".
            int dayOfMonth = determineDayOfMonth(days, month + 12 * (year - 2016));

            String suffix = "th";

            switch (dayOfMonth) {
                case 1:
                case 21:
                case 31:
                    suffix = "st";
                    break;
                case 2:
                case 22:
                    suffix = "nd";
                    break;
                case 3:
                case 23:
                    suffix = "rd";
                    break;

            }


            // A value of 0 yields month 0 and day 0, which gives an empty label.
            return dayOfMonth == 0 ? "" : dayOfMonth + suffix + " " + monthName;
        }
    }

    private int getDaysForMonth(int month, int year) {

        // month is 0-based

        if (month == 1) {
            boolean is29Feb = false;

            if (year < 1582)
                is29Feb = (year < 1 ? year + 1 : year) % 4 == 0;
            else if (year > 1582)
                is29Feb = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);

            return is29Feb ? 29 : 28;
        }

        if (month == 3 || month == 5 || month == 8 || month == 10)
            return 30;
        else
            return 31;
    }

    /**
     * Adds month lengths until the running total reaches dayOfYear, wrapping the month from 11
     * back to 0. It returns the month whose end first covers the day, or 0 when dayOfYear is 0 or
     * below.
     */
    private int determineMonth(int dayOfYear) {

        int month = -1;
        int days = 0;

        while (days < dayOfYear) {
            month = month + 1;

            if (month >= 12)
                month = 0;

            int year = determineYear(days);
            days += getDaysForMonth(month, year);
        }

        return Math.max(month, 0);
    }

    private int determineDayOfMonth(int days, int month) {

        int count = 0;
        int daysForMonths = 0;

        while (count < month) {

            int year = determineYear(daysForMonths);
            daysForMonths += getDaysForMonth(count % 12, year);
            count++;
        }

        return days - daysForMonths;
    }

    /**
     * Year boundaries are fixed cumulative day counts, and any larger count is reported as 2020.
     */
    private int determineYear(int days) {

        if (days <= 366)
            return 2016;
        else if (days <= 730)
            return 2017;
        else if (days <= 730 + 364)
            return 2018;
        else if (days <= 730 + 364 + 364)
            return 2019;
        else
            return 2020;

    }
}

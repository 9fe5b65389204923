package com.synovik.xrjapp.lib;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TFCalendar {
    /**
     * Now, in the given SimpleDateFormat pattern.
     */
    public static String date(String format) {
        return new SimpleDateFormat(format).format(Calendar.getInstance().getTime());
    }
}

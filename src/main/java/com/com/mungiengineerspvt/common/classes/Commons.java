package com.com.mungiengineerspvt.common.classes;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens.
 */
public class Commons {
    Context mContext;

    public Commons(Context context) {
        mContext = context;
    }

    /**
     * The device's current date and time, as sent in EntryDate, TrainingDate and CreatedOn.
     */
    public String GetDeviceDateTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

/*
 * Turns epoch-millisecond timestamps into display text, either an HH:mm time or a long localized
 * date, in the device's default time zone. It also gives the current time in whole seconds. Each
 * method builds its own SimpleDateFormat. A failure is sent to Crashlytics and answered with an
 * empty string or 0.
 */
package com.jalvolio.chattube.utils;

import android.annotation.SuppressLint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DataUtil {


    public static String getHora(Long time) {

        Date data = new Date(time);
        String dataFormatada = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String text = sdf.format(data);
            System.out.println(text);
            // Formatting and then parsing with the same UTC formatter adds no offset, but it can
            // drop fields that its default pattern leaves out, such as seconds. The HH:mm text
            // below does not show those fields anyway.
            data = sdf.parse(text);
            System.out.println(data);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            df.setTimeZone(TimeZone.getDefault());
            // The output uses the device's default zone, so time 0 shows as 00:00 on a UTC device
            // and as 21:00 at UTC−3.
            dataFormatada = df.format(data);
        } catch (ParseException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return dataFormatada;
    }

    public static String getData(Long timestamp) {

        Date data = new Date( timestamp);
        String dataFormatada = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String text = sdf.format(data);
            data = sdf.parse(text);

            // Month names follow the device locale, while the quoted de words stay exactly as
            // written in the pattern.
            SimpleDateFormat df = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", Locale.getDefault());
            df.setTimeZone(TimeZone.getDefault());
            dataFormatada = df.format(data);
        } catch (ParseException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return dataFormatada;
    }


    public static long localToUtc() {
        long dateInMillis = 0;
        try {

            // Formats the current moment in UTC and parses it back with the same formatter, so no
            // offset is applied. The pattern stops at seconds, so the result is the current epoch
            // time cut down to whole seconds: for example, …5,456 ms becomes …5,000. Any exception
            // leaves the result at 0.
            String dateFormat = "yyyy-MMM-dd HH:mm:ss";
            SimpleDateFormat formatterUTC = new SimpleDateFormat(dateFormat, Locale.getDefault());
            formatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dataUTC = formatterUTC.format(new Date());
            Date dataUTCDate  = formatterUTC.parse(dataUTC);

            dateInMillis = dataUTCDate.getTime();

        }  catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return dateInMillis;
    }
}

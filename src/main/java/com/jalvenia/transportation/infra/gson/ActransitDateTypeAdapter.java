package com.jalvenia.transportation.infra.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes AC Transit BusTime times such as "20240131 14:05". They carry no zone and are
 * local to the agency, so they are taken in America/Los_Angeles. A JSON null stays null.
 */
public class ActransitDateTypeAdapter extends TypeAdapter<Date> {

    private static SimpleDateFormat createFormat() {
        // A new format per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return format;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(createFormat().format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            return createFormat().parse(text);
        } catch (ParseException e) {
            throw new JsonSyntaxException("Not an AC Transit time: " + text, e);
        }
    }
}

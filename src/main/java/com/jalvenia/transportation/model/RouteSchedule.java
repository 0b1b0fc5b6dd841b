/*
 * Holds a timetable for one route, service day and direction: the ordered stop tags, a list of
 * blocks that each map stop tags to scheduled times, and column headers keyed by tag. The whole
 * tree is Parcelable. RouteSchedule writes its strings, then its stop list, then its blocks as a
 * typed list, then its headers as a counted sequence of key and header pairs, and its Parcel
 * constructor reads them back in that exact order. Block uses the same counted-pair encoding for
 * its stop schedules.
 */
package com.jalvenia.transportation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouteSchedule implements Parcelable {
    public String routeTag;
    public String routeTitle;
    public String serviceDate;
    public String dayName;
    public String direction;
    public List<String> stopTags = new ArrayList<>();
    public List<Block> blocks;
    /**
     * headers may be null. It is then written as an empty map, and it always comes back from a
     * parcel as a non-null LinkedHashMap.
     */
    public Map<String, Header> headers;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeTag);
        dest.writeString(this.routeTitle);
        dest.writeString(this.serviceDate);
        dest.writeString(this.dayName);
        dest.writeString(this.direction);
        dest.writeStringList(this.stopTags);
        dest.writeTypedList(this.blocks);
        // The map is laid out in the parcel as a count, then each entry's key string followed by
        // its header. For headers {a: H1, b: H2} this writes 2, "a", H1, "b", H2, while a null map
        // writes just 0.
        int size = headers != null ? headers.size() : 0;
        dest.writeInt(size);
        if (size > 0) {
            for (Map.Entry<String, Header> entry : headers.entrySet()) {
                dest.writeString(entry.getKey());
                // writeParcelable records the class name ahead of the value, which is why the
                // reader passes Header's class loader to readParcelable.
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }

    public RouteSchedule() {
    }

    protected RouteSchedule(Parcel in) {
        this.routeTag = in.readString();
        this.routeTitle = in.readString();
        this.serviceDate = in.readString();
        this.dayName = in.readString();
        this.direction = in.readString();
        // A list written as null comes back null rather than empty, because Parcel marks a null
        // list with a length of -1. This holds for stopTags and blocks alike.
        this.stopTags = in.createStringArrayList();
        this.blocks = in.createTypedArrayList(Block.CREATOR);
        int size = in.readInt();
        // LinkedHashMap keeps entries in the order they were written, which is the iteration order
        // of the source map.
        this.headers = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            Header value = in.readParcelable(Header.class.getClassLoader());
            this.headers.put(key, value);
        }
    }

    public static final Parcelable.Creator<RouteSchedule> CREATOR = new Parcelable.Creator<RouteSchedule>() {
        @Override
        public RouteSchedule createFromParcel(Parcel source) {
            return new RouteSchedule(source);
        }

        @Override
        public RouteSchedule[] newArray(int size) {
            return new RouteSchedule[size];
        }
    };

    public static class Block implements Parcelable {
        /**
         * This is a HashMap, so entry order is not kept, and the parcel order follows the map's
         * own iteration order.
         */
        public Map<String, StopSchedule> stopSchedules = new HashMap<>();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Uses the same count-then-pairs layout as the headers. stopSchedules must be
            // non-null, since its size is read directly.
            int size = stopSchedules.size();
            dest.writeInt(size);
            if (size > 0) {
                for (Map.Entry<String, StopSchedule> entry : stopSchedules.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeParcelable(entry.getValue(), flags);
                }
            }
        }

        public Block() {
        }

        protected Block(Parcel in) {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                // The class loader lets readParcelable find StopSchedule's CREATOR from the class
                // name written by writeParcelable.
                StopSchedule value = in.readParcelable(StopSchedule.class.getClassLoader());
                this.stopSchedules.put(key, value);
            }
        }

        public static final Creator<Block> CREATOR = new Creator<Block>() {
            @Override
            public Block createFromParcel(Parcel source) {
                return new Block(source);
            }

            @Override
            public Block[] newArray(int size) {
                return new Block[size];
            }
        };
    }

    /**
     * Parcels as two strings, tag then epoch time, read back in that same order.
     */
    public static class StopSchedule implements Parcelable {
        public String stopTag;
        public String epochTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.stopTag);
            dest.writeString(this.epochTime);
        }

        public StopSchedule() {
        }

        protected StopSchedule(Parcel in) {
            this.stopTag = in.readString();
            this.epochTime = in.readString();
        }

        public static final Parcelable.Creator<StopSchedule> CREATOR = new Parcelable.Creator<StopSchedule>() {
            @Override
            public StopSchedule createFromParcel(Parcel source) {
                return new StopSchedule(source);
            }

            @Override
            public StopSchedule[] newArray(int size) {
                return new StopSchedule[size];
            }
        };
    }

    /**
     * A column heading with a tag and a title, parcelled as those two strings in that order.
     */
    public static class Header implements Parcelable {
        public String tag;
        public String title;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tag);
            dest.writeString(this.title);
        }

        public Header() {
        }

        protected Header(Parcel in) {
            this.tag = in.readString();
            this.title = in.readString();
        }

        public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {
            @Override
            public Header createFromParcel(Parcel source) {
                return new Header(source);
            }

            @Override
            public Header[] newArray(int size) {
                return new Header[size];
            }
        };
    }

}

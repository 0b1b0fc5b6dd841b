/*
 * Represents a service message for a route: its id, text, priority, start and end boundaries, a
 * flag for whether it goes to buses, and the routes and stops it applies to. It is Parcelable, so
 * writeToParcel and the Parcel constructor handle the flat fields in one fixed order, and CREATOR
 * rebuilds instances from that stream. The nested RouteConfiguredForMessage and SimpleStop types
 * group affected stops under a route tag.
 */
package com.jalvenia.transportation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Message implements Parcelable {
    public String routeTag;
    public String id;

    public boolean sendToBuses;

    /**
     * priority has no accessor here; it is carried only through the parcel and toString.
     */
    private String priority;
    public String text;
    public String startBoundary;
    public String endBoundary;
    public List<RouteConfiguredForMessage> routeConfiguredForMessages = new ArrayList<>();

    @Override
    public String toString() {
        return "Message{" +
                "routeTag='" + routeTag + '\'' +
                ", id='" + id + '\'' +
                ", sendToBuses=" + sendToBuses +
                ", priority='" + priority + '\'' +
                ", text='" + text + '\'' +
                ", startBoundary='" + startBoundary + '\'' +
                ", endBoundary='" + endBoundary + '\'' +
                ", mRouteConfiguredForMessages=" + routeConfiguredForMessages +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, since a Parcel is read back
     * by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeTag);
        dest.writeString(this.id);
        // The boolean goes in as one byte, 1 for true and 0 for false; the Parcel constructor
        // reads any non-zero byte back as true.
        dest.writeByte(this.sendToBuses ? (byte) 1 : (byte) 0);
        dest.writeString(this.priority);
        dest.writeString(this.text);
        dest.writeString(this.startBoundary);
        dest.writeString(this.endBoundary);
    }

    public Message() {
    }

    protected Message(Parcel in) {
        this.routeTag = in.readString();
        this.id = in.readString();
        this.sendToBuses = in.readByte() != 0;
        this.priority = in.readString();
        this.text = in.readString();
        this.startBoundary = in.readString();
        this.endBoundary = in.readString();
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Groups the stops a message applies to under one route tag; its stop list starts empty.
     */
    public static class RouteConfiguredForMessage {
        public String routeTag;

        @Override
        public String toString() {
            return "RouteConfiguredForMessage{" +
                    "routeTag='" + routeTag + '\'' +
                    ", mSimpleStops=" + simpleStops +
                    '}';
        }

        public List<SimpleStop> simpleStops = new ArrayList<>();

        public static class SimpleStop {
            @Override
            public String toString() {
                return "SimpleStop{" +
                        "stopTag='" + stopTag + '\'' +
                        ", stopTitle='" + stopTitle + '\'' +
                        '}';
            }

            public String stopTag;
            public String stopTitle;
        }
    }
}

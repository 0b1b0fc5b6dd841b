package com.jalvenia.transportation.favorite;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.stubs.host.Host;
import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.shared.PredictionRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the tests of favorites, more predictions and the Routes tab. */
public final class Favorites {

    private Favorites() {
    }

    /** Fixes the stand-in server's clock at HH:MM on Tuesday 15 December 2026, in the zone it reads its timetable in. */
    public static void serverTime(int hour, int minute) {
        Instant t = ZonedDateTime.of(2026, 12, 15, hour, minute, 0, 0, ZoneId.systemDefault()).toInstant();
        TransitStubServer.setClock(Clock.fixed(t, ZoneId.systemDefault()));
    }

    /**
     * Starts the app and adds each "route/direction/stop" as the Routes tab's star does: the route's stops are
     * loaded when the route is chosen, then UpdateFavoriteTask stores the favorite.
     */
    public static void startWithFavorites(Host host, String... favorites) throws Exception {
        host.launch();
        ContentResolver resolver = host.activity().getContentResolver();
        BasicFavoriteStop[] stops = new BasicFavoriteStop[favorites.length];
        for (int i = 0; i < favorites.length; i++) {
            String[] f = favorites[i].split("/");
            resolver.query(Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri, "routes/" + f[0]),
                    null, null, null, null).close();
            host.settle();
            stops[i] = new BasicFavoriteStop(f[0], f[1], f[2], 1, -1);
        }
        new UpdateFavoriteTask(resolver, EventBus.getDefault()).execute(stops);
        host.settle();
    }

    /** The stored favorites, "route/stop" each. */
    public static List<String> stored(Host host) {
        List<String> out = new ArrayList<>();
        try (android.database.Cursor c = host.activity().getContentResolver().query(
                RouteProviderMetaData.FavoriteStopMetaData.contentUri, null, null, null, null)) {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
                out.add(c.getString(c.getColumnIndex("route_tag")) + "/" + c.getString(c.getColumnIndex("stop_tag")));
            }
        }
        return out;
    }

    /** Each card of the list: "route stop: HH:MM HH:MM ..." from the arrival times the card holds. */
    public static List<String> cards(Host host, int listId) {
        RecyclerView list = host.activity().findViewById(listId);
        PredictionRecyclerAdapter adapter = (PredictionRecyclerAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            StringBuilder card = new StringBuilder(adapter.getItem(i).routeTag + " " + adapter.getItem(i).stopTag + ":");
            for (SinglePrediction p : adapter.getItem(i).predictions) {
                card.append(' ').append(Instant.ofEpochMilli(Long.parseLong(p.getEpoch())).atZone(ZoneId.systemDefault())
                        .toLocalTime());
            }
            out.add(card.toString());
        }
        return out;
    }
}

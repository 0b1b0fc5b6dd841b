/*
 * Holds the upcoming arrivals for one route at one stop, along with route, direction, stop,
 * vehicle and branch details. setPredictions stores the list and sorts it in place by epoch time,
 * so callers can take the first entry as the soonest. The alias methods at the end read and write
 * these same fields under other names.
 */
package com.jalvenia.transportation.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePrediction {

    public void setRouteTitle(String routeTitle) {
        this.routeTitle = routeTitle;
    }

    private String routeTitle = "";
    private String routeTag;
    /**
     * stopIndex and numberOfVehicles use -1 to mean "not set".
     */
    private int stopIndex = -1;
    private List<SinglePrediction> predictions = new ArrayList<>();
    private String directionTitle = "";
    private String stopTag = "";
    private String directionTag;
    private String vehicle = "";
    private String branch = "";
    private int numberOfVehicles = -1;

    public String getRouteTag() {
        return routeTag;
    }

    public int getNumberOfVehicles() {
        return numberOfVehicles;
    }


    public int getStopIndex() {
        return stopIndex;
    }

    public List<SinglePrediction> getPredictions() {
        return predictions;
    }

    public String getDirectionTitle() {
        return directionTitle;
    }

    public String getStopTag() {
        return stopTag;
    }

    public String getDirectionTag() {
        return directionTag;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getBranch() {
        return branch;
    }

    public void setRouteTag(String routeTag) {
        this.routeTag = routeTag;
    }

    public void setNumberOfVehicles(int numberOfVehicles) {
        this.numberOfVehicles = numberOfVehicles;
    }

    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }

    /**
     * Sorts the caller's list in place, so the caller sees the new order too. A list changed later
     * through getPredictions is not sorted again.
     */
    public void setPredictions(List<SinglePrediction> predictions) {
        this.predictions = predictions;
        sortPredictions();
    }

    private void sortPredictions() {

        // A null list is left as null rather than replaced, so getPredictions can then return
        // null.
        if (predictions == null) {
            return;
        }

        // Each epoch string is parsed as a long, so every prediction must hold a numeric epoch. An
        // empty or non-numeric value, such as the SinglePrediction default "", throws
        // NumberFormatException here. With epochs 1700 and 1650, the 1650 entry goes first.
        // Collections.sort is stable, so equal epochs keep their incoming order.
        Collections.sort(predictions, new Comparator<SinglePrediction>() {
            @Override
            public int compare(SinglePrediction o1, SinglePrediction o2) {
                {
                    if (Long.valueOf(o1.getEpoch()) > Long.valueOf(o2.getEpoch())) {
                        return 1;
                    }

                    if (Long.valueOf(o1.getEpoch()) < Long.valueOf(o2.getEpoch())) {
                        return -1;
                    }

                    return 0;
                }
            }
        });
    }

    public void setDirectionTitle(String directionTitle) {
        this.directionTitle = directionTitle;
    }

    public void setStopTag(String stopTag) {
        this.stopTag = stopTag;
    }

    public void setDirectionTag(String directionTag) {
        this.directionTag = directionTag;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * Names for the slots as the MBTA and AC Transit paths use them: the vehicle slot holds the
     * stop id, directionTitle the route id, stopIndex the direction id, branch the stop title and
     * stopTag the route name.
     */
    public String getStopId() {
        return vehicle;
    }

    public String getRouteId() {
        return directionTitle;
    }

    public int getDirectionId() {
        return stopIndex;
    }

    /**
     * setRouteId and setDirectionTitle overwrite each other, since both write directionTitle. The
     * same holds for setStopTitle with setBranch, and for setRouteName with setStopTag.
     */
    public void setRouteId(String routeId) {
        this.directionTitle = routeId;
    }

    public void setStopTitle(String stopTitle) {
        this.branch = stopTitle;
    }

    public void setRouteName(String routeName) {
        this.stopTag = routeName;
    }
}

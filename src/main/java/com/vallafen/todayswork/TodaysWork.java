package com.vallafen.todayswork;

import app.model.Organization;

import java.util.ArrayList;

/**
 * Today's work: the beats the user picks for the day in TodaysBeatAdapter's check list.
 */
public class TodaysWork {

    /**
     * The picked beats, kept for the whole app session. Unchecking a row removes that beat again.
     */
    public static class SelectedBeats {

        static ArrayList<Organization> beats = new ArrayList<>();

        public static void addBeat(Organization beat) {
            beats.add(beat);
        }

        public static void removeBeat(Organization beat) {
            beats.remove(beat);
        }
    }
}

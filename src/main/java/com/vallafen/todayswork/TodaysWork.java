package com.vallafen.todayswork;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallafen.R;

import app.adapter.TodaysBeatAdapter;
import app.model.Organization;
import app.organization.OrganizationInteractor;
import base.BaseActivity;

import java.util.ArrayList;

/**
 * Today's work: the user's beats in TodaysBeatAdapter's check list, where the beats for the day
 * are picked.
 */
public class TodaysWork extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_work);
        showToolbar(R.string.home_todays_work);
        RecyclerView beatList = (RecyclerView) findViewById(R.id.todays_beats_list);
        beatList.setLayoutManager(new LinearLayoutManager(this));
        beatList.setAdapter(new TodaysBeatAdapter(this, new OrganizationInteractor(this).getBeatsForSession()));
    }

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

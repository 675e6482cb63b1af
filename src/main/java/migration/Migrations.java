package migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Schema upgrade steps that DatabaseHelper.onUpgrade runs, by old version, with execSQL.
 *
 * The SQL of these steps cannot be known from the code. Each step is therefore NOOP, a
 * statement that SQLite accepts on any database and that changes nothing, however often it
 * runs (some steps run twice). It is not a SELECT, since execSQL refuses statements that
 * return rows. A fresh install never runs these: onCreate builds the current schema.
 */
public class Migrations {

    // Drops a view that no schema of this app has, so it does nothing.
    private static final String NOOP = "DROP VIEW IF EXISTS migration_noop";

    public String upgrade3Step1 = NOOP;
    public String upgrade3Step2 = NOOP;
    public String upgrade3Step3 = NOOP;
    public String upgrade3Step4 = NOOP;
    public String upgrade3Step5 = NOOP;
    public String upgrade3Step6 = NOOP;
    public String upgrade3Step7 = NOOP;
    public String upgrade3Step8 = NOOP;
    public String upgrade3Step9 = NOOP;
    public String upgrade3Step10 = NOOP;
    public String upgrade3Step11 = NOOP;
    public String upgrade3Step12 = NOOP;
    public String upgrade3Step13 = NOOP;
    public String upgrade3Step14 = NOOP;
    public String upgrade3Step15 = NOOP;
    public String upgrade3Step16 = NOOP;
    public String upgrade3Step17 = NOOP;
    public String upgrade3Step18 = NOOP;
    public String upgrade3Step19 = NOOP;

    public String upgrade4Step1 = NOOP;
    public String upgrade4Step2 = NOOP;
    public String upgrade4Step3 = NOOP;
    public String upgrade4Step4 = NOOP;
    public String upgrade4Step5 = NOOP;
    public String upgrade4Step6 = NOOP;
    public String upgrade4Step7 = NOOP;
    public String upgrade4Step8 = NOOP;
    public String upgrade4Step9 = NOOP;
    public String upgrade4Step10 = NOOP;
    public String upgrade4Step11 = NOOP;
    public String upgrade4Step12 = NOOP;
    public String upgrade4Step13 = NOOP;
    public String upgrade4Step14 = NOOP;
    public String upgrade4Step15 = NOOP;
    public String upgrade4Step16 = NOOP;
    public String upgrade4Step17 = NOOP;
    public String upgrade4Step18 = NOOP;
    public String upgrade4Step19 = NOOP;
    public String upgrade4Step20 = NOOP;
    public String upgrade4Step21 = NOOP;
    public String upgrade4Step22 = NOOP;
    public String upgrade4Step23 = NOOP;
    public String upgrade4Step24 = NOOP;
    public String upgrade4Step25 = NOOP;
    public String upgrade4Step26 = NOOP;
    public String upgrade4Step27 = NOOP;
    public String upgrade4Step28 = NOOP;

    public String upgrade6Step1 = NOOP;
    public String upgrade6Step2 = NOOP;
    public String upgrade6Step3 = NOOP;
    public String upgrade6Step4 = NOOP;
    public String upgrade6Step5 = NOOP;

    public String upgrade7Step1 = NOOP;
    public String upgrade7Step2 = NOOP;
    public String upgrade7Step3 = NOOP;
    public String upgrade7Step4 = NOOP;
    public String upgrade7Step5 = NOOP;
    public String upgrade7Step6 = NOOP;

    public String upgrade8Step1 = NOOP;
    public String upgrade8Step2 = NOOP;
    public String upgrade8Step3 = NOOP;
    public String upgrade8Step4 = NOOP;
    public String upgrade8Step5 = NOOP;
    public String upgrade8Step6 = NOOP;
    public String upgrade8Step7 = NOOP;
    public String upgrade8Step8 = NOOP;
    public String upgrade8Step9 = NOOP;
    public String upgrade8Step10 = NOOP;
    public String upgrade8Step11 = NOOP;
    public String upgrade8Step12 = NOOP;
    public String upgrade8Step13 = NOOP;
    public String upgrade8Step14 = NOOP;
    public String upgrade8Step15 = NOOP;
    public String upgrade8Step16 = NOOP;
    public String upgrade8Step17 = NOOP;
    public String upgrade8Step18 = NOOP;
    public String upgrade8Step19 = NOOP;
    public String upgrade8Step20 = NOOP;
    public String upgrade8Step21 = NOOP;
    public String upgrade8Step22 = NOOP;
    public String upgrade8Step23 = NOOP;
    public String upgrade8Step24 = NOOP;
    public String upgrade8Step25 = NOOP;
    public String upgrade8Step26 = NOOP;
    public String upgrade8Step27 = NOOP;
    public String upgrade8Step28 = NOOP;
    public String upgrade8Step29 = NOOP;
    public String upgrade8Step30 = NOOP;
    public String upgrade8Step31 = NOOP;
    public String upgrade8Step32 = NOOP;
    public String upgrade8Step33 = NOOP;
    public String upgrade8Step34 = NOOP;
    public String upgrade8Step35 = NOOP;
    public String upgrade8Step36 = NOOP;
    public String upgrade8Step37 = NOOP;
    public String upgrade8Step38 = NOOP;
    public String upgrade8Step39 = NOOP;
    public String upgrade8Step40 = NOOP;
    public String upgrade8Step41 = NOOP;
    public String upgrade8Step42 = NOOP;
    public String upgrade8Step43 = NOOP;
    public String upgrade8Step44 = NOOP;
    public String upgrade8Step45 = NOOP;
    public String upgrade8Step46 = NOOP;
    public String upgrade8Step47 = NOOP;
    public String upgrade8Step48 = NOOP;
    public String upgrade8Step49 = NOOP;

    public String upgrade9Step1 = NOOP;
    public String upgrade9Step2 = NOOP;
    public String upgrade9Step3 = NOOP;
    public String upgrade9Step4 = NOOP;

    public String upgrade10Step1 = NOOP;
    public String upgrade10Step2 = NOOP;
    public String upgrade10Step3 = NOOP;
    public String upgrade10Step4 = NOOP;
    public String upgrade10Step5 = NOOP;
    public String upgrade10Step6 = NOOP;

    public String upgrade11Step1 = NOOP;
    public String upgrade11Step2 = NOOP;
    public String upgrade11Step3 = NOOP;
    public String upgrade11Step4 = NOOP;
    public String upgrade11Step5 = NOOP;
    public String upgrade11Step6 = NOOP;
    public String upgrade11Step7 = NOOP;
    public String upgrade11Step8 = NOOP;
    public String upgrade11Step9 = NOOP;
    public String upgrade11Step10 = NOOP;
    public String upgrade11Step11 = NOOP;

    public String upgrade12Step1 = NOOP;

    public String upgrade13Step1 = NOOP;
    public String upgrade13Step2 = NOOP;
    public String upgrade13Step3 = NOOP;
    public String upgrade13Step4 = NOOP;

    public String upgrade14Step1 = NOOP;
    public String upgrade14Step2 = NOOP;
    public String upgrade14Step3 = NOOP;
    public String upgrade14Step4 = NOOP;
    public String upgrade14Step5 = NOOP;
    public String upgrade14Step6 = NOOP;
    public String upgrade14Step7 = NOOP;
    public String upgrade14Step8 = NOOP;
    public String upgrade14Step9 = NOOP;

    public String upgrade15Step1 = NOOP;
    public String upgrade15Step2 = NOOP;
    public String upgrade15Step3 = NOOP;
    public String upgrade15Step4 = NOOP;

    public String upgrade16Step1 = NOOP;
    public String upgrade16Step2 = NOOP;
    public String upgrade16Step3 = NOOP;
    public String upgrade16Step4 = NOOP;
    public String upgrade16Step5 = NOOP;
    public String upgrade16Step6 = NOOP;
    public String upgrade16Step7 = NOOP;
    public String upgrade16Step8 = NOOP;

    public String upgrade18Step1 = NOOP;

    public String upgrade19Step1 = NOOP;
    public String upgrade19Step2 = NOOP;
    public String upgrade19Step3 = NOOP;
    public String upgrade19Step4 = NOOP;
    public String upgrade19Step5 = NOOP;
    public String upgrade19Step6 = NOOP;
    public String upgrade19Step7 = NOOP;
    public String upgrade19Step8 = NOOP;
    public String upgrade19Step9 = NOOP;
    public String upgrade19Step10 = NOOP;

    public String upgrade20Step1 = NOOP;
    public String upgrade20Step2 = NOOP;
    public String upgrade20Step3 = NOOP;
    public String upgrade20Step4 = NOOP;
    public String upgrade20Step5 = NOOP;
    public String upgrade20Step6 = NOOP;
    public String upgrade20Step7 = NOOP;
    public String upgrade20Step8 = NOOP;
    public String upgrade20Step9 = NOOP;

    public String upgrade21Step1 = NOOP;
    public String upgrade21Step2 = NOOP;
    public String upgrade21Step3 = NOOP;
    public String upgrade21Step4 = NOOP;
    public String upgrade21Step5 = NOOP;
    public String upgrade21Step6 = NOOP;
    public String upgrade21Step7 = NOOP;
    public String upgrade21Step8 = NOOP;
    public String upgrade21Step9 = NOOP;
    public String upgrade21Step10 = NOOP;
    public String upgrade21Step11 = NOOP;
    public String upgrade21Step12 = NOOP;
    public String upgrade21Step13 = NOOP;
    public String upgrade21Step14 = NOOP;
    public String upgrade21Step15 = NOOP;
    public String upgrade21Step16 = NOOP;
    public String upgrade21Step17 = NOOP;
    public String upgrade21Step18 = NOOP;
    public String upgrade21Step19 = NOOP;
    public String upgrade21Step20 = NOOP;
    public String upgrade21Step21 = NOOP;
    public String upgrade21Step22 = NOOP;
    public String upgrade21Step23 = NOOP;

    public String upgrade22Step1 = NOOP;
    public String upgrade22Step2 = NOOP;
    public String upgrade22Step3 = NOOP;
    public String upgrade22Step4 = NOOP;

    public String upgrade23Step1 = NOOP;

    public String upgrade24Step1 = NOOP;
    public String upgrade24Step2 = NOOP;
    public String upgrade24Step3 = NOOP;
    public String upgrade24Step4 = NOOP;

    public String upgrade25Step1 = NOOP;
    public String upgrade25Step2 = NOOP;
    public String upgrade25Step3 = NOOP;
    public String upgrade25Step4 = NOOP;
    public String upgrade25Step5 = NOOP;
    public String upgrade25Step6 = NOOP;
    public String upgrade25Step7 = NOOP;
    public String upgrade25Step8 = NOOP;
    public String upgrade25Step9 = NOOP;
    public String upgrade25Step10 = NOOP;
    public String upgrade25Step11 = NOOP;
    public String upgrade25Step12 = NOOP;
    public String upgrade25Step13 = NOOP;
    public String upgrade25Step14 = NOOP;
    public String upgrade25Step15 = NOOP;
    public String upgrade25Step16 = NOOP;
    public String upgrade25Step17 = NOOP;
    public String upgrade25Step18 = NOOP;
    public String upgrade25Step19 = NOOP;
    public String upgrade25Step20 = NOOP;
    public String upgrade25Step21 = NOOP;
    public String upgrade25Step22 = NOOP;
    public String upgrade25Step23 = NOOP;
    public String upgrade25Step24 = NOOP;
    public String upgrade25Step25 = NOOP;
    public String upgrade25Step26 = NOOP;

    public String upgrade26Step1 = NOOP;
    public String upgrade26Step2 = NOOP;

    public String upgrade27Step1 = NOOP;
    public String upgrade27Step2 = NOOP;
    public String upgrade27Step3 = NOOP;
    public String upgrade27Step4 = NOOP;
    public String upgrade27Step5 = NOOP;
    public String upgrade27Step6 = NOOP;

    public String upgrade28Step1 = NOOP;
    public String upgrade28Step2 = NOOP;
    public String upgrade28Step3 = NOOP;
    public String upgrade28Step4 = NOOP;

    public String upgrade29Step1 = NOOP;
    public String upgrade29Step2 = NOOP;
    public String upgrade29Step3 = NOOP;
    public String upgrade29Step4 = NOOP;
    public String upgrade29Step5 = NOOP;
    public String upgrade29Step6 = NOOP;

    public String upgrade33Step1 = NOOP;
    public String upgrade33Step2 = NOOP;
    public String upgrade33Step3 = NOOP;
    public String upgrade33Step4 = NOOP;
    public String upgrade33Step5 = NOOP;
    public String upgrade33Step6 = NOOP;
    public String upgrade33Step7 = NOOP;

    public String upgrade35Step1 = NOOP;
    public String upgrade35Step2 = NOOP;
    public String upgrade35Step3 = NOOP;
    public String upgrade35Step4 = NOOP;
    public String upgrade35Step5 = NOOP;
    public String upgrade35Step6 = NOOP;

    public String upgrade37Step1 = NOOP;
    public String upgrade37Step2 = NOOP;
    public String upgrade37Step3 = NOOP;
    public String upgrade37Step4 = NOOP;
    public String upgrade37Step5 = NOOP;
    public String upgrade37Step6 = NOOP;
    public String upgrade37Step7 = NOOP;
    public String upgrade37Step8 = NOOP;
    public String upgrade37Step9 = NOOP;
    public String upgrade37Step10 = NOOP;
    public String upgrade37Step11 = NOOP;

    public String upgrade38Step1 = NOOP;
    public String upgrade38Step2 = NOOP;

    public String upgrade39Step1 = NOOP;
    public String upgrade39Step2 = NOOP;

    public String upgrade42Step1 = NOOP;

    public String upgrade43Step1 = NOOP;

    public String upgrade44Step1 = NOOP;

    public String upgrade45Step1 = NOOP;

    public String upgrade46Step1 = NOOP;
    public String upgrade46Step2 = NOOP;
    public String upgrade46Step3 = NOOP;
    public String upgrade46Step4 = NOOP;

    public String upgrade47Step1 = NOOP;
    public String upgrade47Step2 = NOOP;
    public String upgrade47Step3 = NOOP;
    public String upgrade47Step4 = NOOP;
    public String upgrade47Step5 = NOOP;

    public String upgrade48Step1 = NOOP;

    public String upgrade50Step1 = NOOP;
    public String upgrade50Step2 = NOOP;
    public String upgrade50Step3 = NOOP;
    public String upgrade50Step4 = NOOP;
    public String upgrade50Step5 = NOOP;
    public String upgrade50Step6 = NOOP;
    public String upgrade50Step7 = NOOP;

    public String upgrade51Step1 = NOOP;
    public String upgrade51Step2 = NOOP;

    public String upgrade52Step1 = NOOP;
    public String upgrade52Step2 = NOOP;
    public String upgrade52Step3 = NOOP;
    public String upgrade52Step4 = NOOP;

    public String upgrade53Step1 = NOOP;
    public String upgrade53Step2 = NOOP;
    public String upgrade53Step3 = NOOP;
    public String upgrade53Step4 = NOOP;
    public String upgrade53Step5 = NOOP;
    public String upgrade53Step6 = NOOP;
    public String upgrade53Step7 = NOOP;

    public String upgrade54Step1 = NOOP;

    public String upgrade55Step1 = NOOP;
    public String upgrade55Step2 = NOOP;
    public String upgrade55Step3 = NOOP;
    public String upgrade55Step4 = NOOP;
    public String upgrade55Step5 = NOOP;
    public String upgrade55Step6 = NOOP;
    public String upgrade55Step7 = NOOP;
    public String upgrade55Step8 = NOOP;

    public String upgrade56Step1 = NOOP;
    public String upgrade56Step2 = NOOP;
    public String upgrade56Step3 = NOOP;
    public String upgrade56Step4 = NOOP;
    public String upgrade56Step5 = NOOP;
    public String upgrade56Step6 = NOOP;
    public String upgrade56Step7 = NOOP;
    public String upgrade56Step8 = NOOP;

    public String upgrade58Step1 = NOOP;
    public String upgrade58Step2 = NOOP;
    public String upgrade58Step3 = NOOP;
    public String upgrade58Step4 = NOOP;
    public String upgrade58Step5 = NOOP;

    /**
     * Decides whether the version 13 steps run. Those steps change nothing here, so they may
     * always run.
     */
    public boolean shouldRunUpgrade13(SQLiteDatabase db) {
        return true;
    }

    /**
     * The step that runs between the SQL steps 3 and 4 of version 47; like them it changes
     * nothing.
     */
    public void runUpgrade47(SQLiteDatabase db) {
        db.execSQL(NOOP);
    }
}

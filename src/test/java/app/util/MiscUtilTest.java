package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vallafen.util.Vallafen;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pendingUploadsKeepEachModuleOnceAndZeroEmptiesThem() throws Exception {
        MiscUtil util = new MiscUtil(context);
        util.insertPendingUpload(2);
        util.insertPendingUpload(4);
        util.insertPendingUpload(2);
        JSONArray pending = new JSONArray(util.getStringFlag38());
        assertEquals(2, pending.length());
        assertEquals(2, pending.getJSONObject(0).getInt("type"));
        assertEquals(4, pending.getJSONObject(1).getInt("type"));
        util.insertPendingUpload(0);
        assertEquals("", util.getStringFlag38());
    }

    @Test
    public void theAppSharesOneDatabaseUntilItIsReset() {
        SQLiteDatabase first = Vallafen.getDatabase(context);
        assertSame(first, Vallafen.openDatabase(context));
        Vallafen.resetDatabase();
        SQLiteDatabase second = Vallafen.getDatabase(context);
        assertNotSame(first, second);
        assertEquals(true, second.isOpen());
    }
}

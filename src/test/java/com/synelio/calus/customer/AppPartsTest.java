/*
 * Exercises three app parts under the shared AppTest setup: the zoomable image screen, the alert
 * started by a cancel broadcast, and DbHelper's database wrapper. The zoom test compares the image
 * matrix's x scale before and after synthetic double taps. The database test drives one schema
 * callback through create, insert, update, query, upgrade and failing calls. Asynchronous work is
 * awaited through waitFor.
 */
package com.synelio.calus.customer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.synelio.calus.customer.databasehelper.DbHelper;
import com.synelio.calus.customer.util.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 (image zoom), 22 (service-cancelled alert) and 24 (local database). */
public class AppPartsTest extends AppTest {

    private static float scale(TouchImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    /**
     * Sends two tap pairs at the view's centre from the given uptime; each event carries its own
     * pair's down time, so the second tap begins as a fresh touch.
     */
    private static void doubleTap(TouchImageView v, long at) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long[] times = {0, 50, 150, 200};
        // times[i & 2] picks each pair's start: i = 0 and 1 give 0, i = 2 and 3 give 150, so
        // events run at +0, +50, +150, +200 with down times +0, +0, +150, +150.
        for (int i = 0; i < 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(at + times[i & 2], at + times[i], actions[i], x, y, 0));
    }

    @Test
    public void zoomImageShowsUrlAndDoubleTapZooms() {
        String url = URL.SERVER + "CalusService/images/se/SE1.png";
        Intent intent = new Intent(app(), ZoomImageActivity.class).putExtra("imageUrl", url);
        ActivityController<ZoomImageActivity> c = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup();
        TouchImageView image = (TouchImageView) c.get().findViewById(R.id.zoom_image);
        assertEquals(url, ReflectionHelpers.getField(image, "mUrl"));
        // The image loads asynchronously, so the fit scale is read only once a drawable is set.
        waitFor(() -> image.getDrawable() != null);
        float fit = scale(image);

        long now = SystemClock.uptimeMillis();
        doubleTap(image, now);
        assertEquals(2 * fit, scale(image), 0.001);
        // Starting the second double tap 1000 ms later, well past the first gesture's last event
        // at +200, keeps it a separate gesture that returns the image to its fit scale.
        doubleTap(image, now + 1000);
        assertEquals(fit, scale(image), 0.001);

        c.recreate();
        assertEquals(url, ReflectionHelpers.getField(c.get().findViewById(R.id.zoom_image), "mUrl"));
    }

    @Test
    public void cancelServiceBroadcastOpensAlertThatOkCloses() {
        app().sendBroadcast(new Intent("com.synelio.calus.customer.CANCEL_SERVICE"));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyAlertDialog.class.getName(), alert.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as a broadcast receiver.
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MyAlertDialog dialog = Robolectric.buildActivity(MyAlertDialog.class, alert).setup().get();
        assertEquals("Your service booking has been cancelled.", ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void dbHelperWritesAndReadsCalusDbThroughItsCallback() {
        final List<String> calls = new ArrayList<>();
        // Records each callback so the test can prove onCreate ran once on the first open and
        // onUpgrade once on the version bump.
        DbHelper.DbHelperCallBack schema = new DbHelper.DbHelperCallBack() {
            public void onCreate(SQLiteDatabase db) {
                calls.add("create");
                db.execSQL("CREATE TABLE place (id INTEGER PRIMARY KEY, name TEXT, city TEXT)");
            }

            public void onUpgrade(SQLiteDatabase db) {
                calls.add("upgrade");
                db.execSQL("ALTER TABLE place ADD COLUMN pin TEXT");
            }
        };
        DbHelper db = new DbHelper(app(), schema, 1);
        ContentValues row = new ContentValues();
        row.put("name", "Home");
        row.put("city", "Bengaluru");
        // excuteInsert returns the new row id: 1, then 2 for the second insert, which reuses the
        // ContentValues with only the name changed, so both rows start in Bengaluru.
        assertEquals(1, db.excuteInsert("place", row));
        row.put("name", "Work");
        assertEquals(2, db.excuteInsert("place", row));
        ContentValues moved = new ContentValues();
        moved.put("city", "Mysuru");
        assertEquals(1, db.executeUpdate("place", moved, "name = ?", new String[]{"Work"}));

        Cursor q = db.executeQuery("place", new String[]{"name"}, "city = ?", new String[]{"Mysuru"}, null, null, null);
        assertEquals(1, q.getCount());
        q.moveToFirst();
        assertEquals("Work", q.getString(0));
        q.close();
        Cursor raw = db.executeRawQuery("SELECT count(*) FROM place WHERE city = ? AND name = ?", new String[]{"Bengaluru", "Home"});
        raw.moveToFirst();
        assertEquals(1, raw.getInt(0));
        raw.close();
        assertTrue(app().getDatabasePath("calus.db").exists());
        db.close();

        // Reopening at version 2 runs only onUpgrade, which adds the pin column; both stored rows
        // survive, so the select returns two rows.
        DbHelper v2 = new DbHelper(app(), schema, 2);
        Cursor pin = v2.executeRawQuery("SELECT pin FROM place", null);
        assertEquals(2, pin.getCount());
        pin.close();
        assertEquals(Arrays.asList("create", "upgrade"), calls);

        // On failing SQL, here a table that does not exist, insert and update report -1 and both
        // queries return null rather than throwing.
        assertEquals(-1, v2.excuteInsert("missing", row));
        assertEquals(-1, v2.executeUpdate("missing", moved, null, null));
        assertNull(v2.executeQuery("missing", null, null, null, null, null, null));
        assertNull(v2.executeRawQuery("SELECT * FROM missing", null));
        v2.close();
    }
}

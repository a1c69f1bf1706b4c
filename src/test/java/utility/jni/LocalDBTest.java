/*
 * Checks LocalDB's SQLite wrapper: init opens or creates a database, insert, set and remove return
 * a status, and query returns a cursor. Each failure checked here comes back as -1 or null rather
 * than as an exception, including calls made before any database is open.
 */
package utility.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.ccdr.uc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDBTest {
	private static ContentValues row(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		return values;
	}

	private static String value(LocalDB db, String key) {
		Cursor cursor = db.query("SELECT value FROM kv WHERE key = '" + key + "'");
		try {
			// Returns null when no row matches, and the finally block closes the cursor in both
			// cases.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void storesSetsQueriesAndRemovesRows() {
		Robolectric.buildActivity(MainActivity.class).setup();
		LocalDB db = new LocalDB();
		assertTrue(db.init("game.sqlite", "kv", "CREATE TABLE kv (key TEXT PRIMARY KEY, value TEXT)"));

		assertTrue(db.insert(row("level", "3")) >= 0);
		// insert does not overwrite, so a duplicate primary key gives -1, while set replaces the
		// row and returns 0.
		assertEquals(-1, db.insert(row("level", "4")));
		assertEquals(0, db.set(row("level", "5")));
		assertEquals("5", value(db, "level"));

		assertEquals(0, db.remove("key = 'level'"));
		assertNull(value(db, "level"));
		// A where clause naming an unknown column fails with -1.
		assertEquals(-1, db.remove("no_such_column = 1"));

		// Reopening keeps the rows: the creation SQL that runs again fails quietly.
		db.set(row("gold", "10"));
		// The two-argument init reopens the database with only the table name and the creation
		// SQL.
		assertTrue(db.init("kv", "CREATE TABLE kv (key TEXT PRIMARY KEY, value TEXT)"));
		assertEquals("10", value(db, "gold"));
		db.close();
	}

	@Test
	public void withoutADatabaseNothingIsStored() {
		LocalDB db = new LocalDB();
		// With init never called, every call fails: writes and removes give -1 and the query gives
		// null.
		assertEquals(-1, db.insert(row("level", "3")));
		assertEquals(-1, db.set(row("level", "3")));
		assertNull(db.query("SELECT * FROM data"));
		assertEquals(-1, db.remove("1 = 1"));
	}
}

/*
 * Exercises the cData helper under Robolectric against gratuityx.db. A document with items and
 * detail rows is summed, exported and purged, a tip entry is read back straight from the file, and
 * a dropped table is recovered. Each test opens its own cData and closes it when done.
 */
package com.zenvavan.gratuityx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvavan.gratuityx.data.cData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void documentWithItemsAndDetailsIsSummedExportedAndRecycled() {
        cData data = new cData(app).open();
        String doc = data.addDocument(1, "Order 7", "ann", "Dock 3", "PL-7");
        // The document is found by its last addDocument argument written in another case, and by
        // its second argument as the later checks show. It returns the document id, or an empty
        // string when nothing matches.
        assertEquals(doc, data.documentExists("pl-7"));
        data.addItem("item-1", "N1", "10", "C1", "Widget", "EA", "A1", "{}", doc);
        data.addItem("item-2", "N2", "5", "C2", "Gadget", "EA", "B2", "{}", doc);
        // An empty last argument inserts a new detail row and returns its id; consecutive inserts
        // get consecutive ids.
        String first = data.saveItemDetail("item-1", "3", "L1", "2027-01-01", "");
        String second = data.saveItemDetail("item-1", "4", "L2", "2027-02-01", "");
        assertEquals(Integer.parseInt(first) + 1, Integer.parseInt(second));
        // Passing an existing id updates that row in place and returns the same id, so item-1 now
        // holds 5 and 4, not 3 and 4.
        assertEquals(first, data.saveItemDetail("item-1", "5", "L1", "2027-01-01", first));

        // The cursor is read without moveToFirst, so it comes back on its first row; qty is the
        // sum of that item's detail rows, 5 + 4 = 9.
        Cursor items = data.documentItems(doc);
        assertEquals(2, items.getCount());
        assertEquals("item-1", items.getString(items.getColumnIndexOrThrow("_id")));
        assertEquals(9, items.getInt(items.getColumnIndexOrThrow("qty")));
        items.moveToNext();
        assertEquals("no detail rows sum to 0", 0, items.getInt(items.getColumnIndexOrThrow("qty")));
        items.close();
        assertEquals("9", data.detailSUMQTY("item-1"));
        // Remaining is the quantity given to addItem minus the detail sum: 10 - 9 = 1.
        assertEquals("1", data.detailREMAINQTY("item-1"));
        assertEquals(1, count(data.openDocuments()));

        assertFalse(data.wasUploaded(doc));
        // There is one upload row per detail row: item-1 has two and item-2 has none.
        assertEquals(2, count(data.jsonUploadDOCUMENT(doc)));
        data.updateDocumentExported(doc);
        assertTrue(data.wasUploaded(doc));
        assertEquals("exported details are not sent again", 0, count(data.jsonUploadDOCUMENT(doc)));

        String kept = data.addDocument(2, "Pick 8", "bob", "", "PL-8");
        // Takes no id: exported documents and their detail rows are removed, while the unexported
        // second document stays.
        data.sentToRecycleBinDocument();
        assertEquals("", data.documentExists("Order 7"));
        assertEquals(0, count(data.itemDetail("item-1")));
        assertEquals("documents not exported stay", kept, data.documentExists("Pick 8"));
        data.close();
    }

    @Test
    public void tipEntryIsLogged() {
        cData data = new cData(app).open();
        String tipId = data.addTipEntry(40, 15, 1, 46, "it's lunch");
        data.close();
        // The file is opened read-only after cData is closed, so the row is checked as stored: the
        // apostrophe survives and entrydate is filled though no date was passed.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("gratuityx.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor row = db.rawQuery("SELECT amount, tippercent, total, note, entrydate FROM gratuitylog WHERE tipid = ?", new String[] {tipId});
        assertTrue(row.moveToFirst());
        assertEquals(46, row.getInt(2));
        assertEquals("it's lunch", row.getString(3));
        assertFalse(row.isNull(4));
        row.close();
        db.close();
    }

    @Test
    public void databaseWithoutTablesIsRestoredFromAssets() {
        cData data = new cData(app).open();
        data.execSQL("DROP TABLE dbtest;");
        // The first check fails on the missing table; the second returning true shows the failed
        // check left a usable database behind.
        assertFalse(data.databaseTest());
        assertTrue("the restored database is open", data.databaseTest());
        data.close();
    }
}

package com.pelmeria.android.sync.db;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelmeria.android.sync.util.TextNormalizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search finds names whatever the accents and case of the query: the index holds the names
 * folded as the sync stores them, and DAOAccess folds the query the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchFoldingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsNamesWhateverTheAccentsAndCase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new SearchEngineDatabaseHelper(context, folder.getRoot().getAbsolutePath(), 1).getWritableDatabase();
        // as the sync indexes a department
        db.execSQL("INSERT INTO search_department_de (rowid, name) VALUES (?, ?)",
                new Object[] { 3, TextNormalizer.removeAccents("Crème brûlée") });
        db.execSQL("INSERT INTO search_department_de (rowid, name) VALUES (?, ?)",
                new Object[] { 4, TextNormalizer.removeAccents("Bœuf & Gemüse") });
        DAOAccess dao = new DAOAccess(db, context);

        assertArrayEquals(new int[] { 3 }, dao.getSearch("search_department_de", "CRÈME Brul"));
        assertArrayEquals(new int[] { 3 }, dao.getSearch("search_department_de", "creme-brûlée"));
        assertArrayEquals(new int[] { 4 }, dao.getSearch("search_department_de", "boeuf gemu"));
        assertArrayEquals(new int[0], dao.getSearch("search_department_de", "crème chocolat"));
        db.close();
    }
}

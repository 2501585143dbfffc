/*
 * Fills a shop's search tables on a worker thread: first articles, then departments. Each pass
 * gets a map from item ident to serialized bytes through DatabaseManager.executeQuery and a
 * DAOAccess. It opens a bulk insert on SearchEngineDatabaseManager for the table that
 * Utils.getSearchTableName names from type 2 or 5 and the shop id. It then decodes each buffer,
 * inserts one row and ends the bulk. The handler is told only after the department pass, and on
 * the worker thread.
 */
package com.pelmeria.android.sync;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32;
import com.pelmeria.android.sync.db.DAOAccess;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.IFXIdentMapQueryExecutor;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;
import com.pelmeria.android.sync.handlers.SearchResponseHandler;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.TextNormalizer;
import com.pelmeria.android.sync.util.Utils;

import java.util.HashMap;
import java.util.Set;

public class SearchEngineAsyncTask extends AsyncTask<Object, Void, Void> {
    /**
     * Notified once, from the worker thread, after the department pass ends.
     */
    private SearchResponseHandler _handler;
    /**
     * Picks which shop's items are read and which shop's tables get the rows. The query callbacks
     * read it through getShopId.
     */
    private int shopId;

    public SearchEngineAsyncTask(SearchResponseHandler handler , int shopId) {
        _handler = handler;
        this.shopId = shopId;
    }

    @Override
    protected Void doInBackground(Object... params) {
        insertSearchArticles();
        insertSearchDepartments();
        return null;
    }

    private void insertSearchArticles() {
        // One start time serves both the fetch-time log and the whole-pass log.
        long start = System.currentTimeMillis();

        DatabaseManager dbMan = DatabaseManager.getInstance();
        HashMap<IFXIdent, byte[]> articles = dbMan.executeQuery(new IFXIdentMapQueryExecutor() {

            @Override
            public HashMap<IFXIdent, byte[]> run(SQLiteDatabase db) {
                DAOAccess dao = new DAOAccess(db, null);
                return dao.getProductItemsToIndex("article", SearchEngineAsyncTask.this.getShopId());
            }
        });
        Log.d("IFXCore",
                "SearchEngineAsyncTask.getProductItemsToIndex for articles took " + (System.currentTimeMillis() - start)
                / 1000.0 + " sec");

        // create the SQLiteStatement for bulk insert (table type 2: articles)
        SQLiteStatement stmt = SearchEngineDatabaseManager.getInstance()
                .bulkInsertArticleSearchBegin(Utils.getSearchTableName(2, shopId));
        // One stream is reused for every record; setBuffer points it at each item's bytes.
        SyncInputStream is = new SyncInputStream();
        for (IFXIdent id32 : articles.keySet()) {
            // Keys must be IFXIdent32. Any other ident type throws ClassCastException and ends the
            // task before bulkEnd or the handler callback.
            int id = ((IFXIdent32)id32).getId32();
            byte[] buffer = articles.get(id32);

            is.setBuffer(buffer);

            // Fields are read in buffer order: article number, color number, color name, search
            // term, then two norm strings. Each read advances the stream, so reordering these
            // lines misreads every later field. Accents are stripped only from the article number,
            // color name and search term.
            String articleNumber = TextNormalizer.removeAccents(is.readString(FieldLength.ONE, false));
            String colorNumber = is.readString(FieldLength.ONE, false);
            String colorName = TextNormalizer.removeAccents(is.readString(FieldLength.ONE, false));
            String searchTerm = TextNormalizer.removeAccents(is.readString(FieldLength.ONE, false));
            String norm1 = is.readString(FieldLength.ONE, true);
            String norm2 = is.readString(FieldLength.ONE, true);

            SearchEngineDatabaseManager.getInstance().insertArticleSearch(stmt, id, articleNumber, colorNumber, colorName,
                    searchTerm, norm1, norm2);
        }

        // Closes the bulk insert opened above. It must come after every insert on this statement.
        SearchEngineDatabaseManager.getInstance().bulkEnd(stmt);
        Log.d("IFXCore", "SearchEngineAsyncTask.createArticleSearchEngine finished in "
                + (System.currentTimeMillis() - start) / 1000.0 + " sec");
    }

    private void insertSearchDepartments() {
        long start = System.currentTimeMillis();

        DatabaseManager dbMan = DatabaseManager.getInstance();
        HashMap<IFXIdent, byte[]> departments = dbMan.executeQuery(new IFXIdentMapQueryExecutor() {
            @Override
            public HashMap<IFXIdent, byte[]> run(SQLiteDatabase db) {
                DAOAccess dao = new DAOAccess(db, null);
                return dao.getProductItemsToIndex("department", SearchEngineAsyncTask.this.getShopId());
            }
        });

        // create the SQLiteStatement for bulk insert (table type 5: departments)
        SQLiteStatement stmt = SearchEngineDatabaseManager.getInstance()
                .bulkInsertDepartmentSearchBegin(Utils.getSearchTableName(5, shopId));
        SyncInputStream is = new SyncInputStream();
        for (IFXIdent id32 : departments.keySet()) {
            int id = ((IFXIdent32)id32).getId32();
            byte[] buffer = departments.get(id32);

            is.setBuffer(buffer);
            // Department records hold a single string, the search term.
            String searchTerm = TextNormalizer.removeAccents(is.readString(FieldLength.ONE, false));

            SearchEngineDatabaseManager.getInstance().insertDepartmentSearch(stmt, id, searchTerm);
        }

        SearchEngineDatabaseManager.getInstance().bulkEnd(stmt);
        // Called only here, after both passes, so the handler learns that both tables are written.
        // If the article pass throws, this is never reached.
        _handler.searchCompleted();
        Log.d("IFXCore", "SearchEngineAsyncTask.createDepartmentSearchEngine finished in "
                + (System.currentTimeMillis() - start) / 1000.0 + " sec");
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}

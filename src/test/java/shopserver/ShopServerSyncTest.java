/*
 * Runs the app's SynchronizerImpl on a plain Application against a ShopServer started for each
 * test on a port of its own. The database and search singletons are rebound to the app's files
 * directory before each test. Each sync call builds an upload from a bare user record, runs
 * initWithDomain on a separate thread and rethrows its failure. The tests then read rows back
 * through DAOAccess and decode them with the app's loaders. The upload also carries added and
 * removed shopping lists, so one test round-trips a list through the server and an emptied
 * database.
 */
package shopserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.resources.LSArticle;
import com.pelmeria.android.resources.LSDepartment;
import com.pelmeria.android.resources.Shop;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.resources.loaders.ArticleLoader;
import com.pelmeria.android.resources.loaders.DepartmentLoader;
import com.pelmeria.android.resources.loaders.PriceLoader;
import com.pelmeria.android.resources.loaders.ShopLoader;
import com.pelmeria.android.resources.price.RebatePrice;
import com.pelmeria.android.sync.SynchronizerImpl;
import com.pelmeria.android.sync.db.DAOAccess;
import com.pelmeria.android.sync.db.DatabaseHelper;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.IntegerQueryExecutor;
import com.pelmeria.android.sync.db.QueryExecutor;
import com.pelmeria.android.sync.db.SearchEngineDatabaseHelper;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;
import com.pelmeria.android.sync.exceptions.SessionExpiredException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.sync.util.Utils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's synchronizer against the server stand-in: the shop list, a full first sync into the
 * app's database and search, a differential one after it, a record fetched on its own, the
 * user's shopping lists kept between syncs, and an unknown session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopServerSyncTest {

    /**
     * Given alike to both database helpers, the synchronizer and the URLs, so they all agree on
     * one version.
     */
    private static final int SYNC_VERSION = 21;
    /**
     * Shop id that the shop list returns first.
     */
    private static final int ZURICH = 3;

    private ShopServer server;
    private SynchronizerImpl synchronizer;

    @Before
    public void setUp() throws Exception {
        // Port 0 leaves the choice of a free port to the system, so this server does not collide
        // with TestServer's DEFAULT_PORT; getPort gives the real port for the URLs.
        server = ShopServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        String path = context.getFilesDir().getAbsolutePath();
        // Rebinds both singletons to this test's context and files directory, replacing whatever
        // an earlier test left bound.
        DatabaseManager.forceInitializeInstance(new DatabaseHelper(context, path, SYNC_VERSION));
        SearchEngineDatabaseManager.forceInitializeInstance(new SearchEngineDatabaseHelper(context, path, SYNC_VERSION));
        // the URLs as App.onCreate builds them
        String url = "http://127.0.0.1:" + server.getPort() + "/sync-v2";
        // The resource URL is a format string, filled with shop id, resource name and resource id
        // when a single record is fetched.
        synchronizer = new SynchronizerImpl(url + "/configuration?device=IPHONE4&version=" + SYNC_VERSION,
                url + "/company?device=IPHONE4&version=" + SYNC_VERSION,
                url + "/resource?shopid=%d&resource=%s&resourceId=%s&device=IPHONE4",
                context, 30000, path, SYNC_VERSION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstSyncIsFullAndFillsTheCatalogTheNextIsADifference() throws Throwable {
        synchronizer.init();
        ShopSpecifier[] shops = new ShopLoader().readShopSpecifiers(new SyncInputStream(synchronizer.loadShopSpecifier())).getShopSpecifiers();
        assertEquals(2, shops.length);
        assertEquals(ZURICH, shops[0].getShopId());

        // After the user come the count and bytes of added shopping lists, then the count and
        // bytes of removed ones, then the shop; 0 and null mean no list changes.
        sync(synchronizer.createUpLoadBytes(syncedUser(null), 0, null, 0, null, ZURICH, null));
        assertTrue(synchronizer.isFullSync());
        assertEquals(2, synchronizer.loadUserSyncInfo(ZURICH).getState());
        Shop shop = new ShopLoader().readShop(new SyncInputStream(query(dao -> dao.getByShopId("shop", ZURICH))));
        assertEquals(2, shop.getWarehouses().length);
        LSDepartment root = new DepartmentLoader().loadDepartment(new SyncInputStream(row("department", shop.getRootDepartmentId(), ZURICH)));
        assertEquals(5, root.getChildrenIds().length);
        LSArticle bananas = new ArticleLoader().loadArticle(new SyncInputStream(row("article", 1002, ZURICH)));
        assertEquals("Bananen", bananas.getName());
        // Prices are read by id alone, not by id and shop; the price of article 1002 must be a
        // RebatePrice with old value 341.
        RebatePrice price = (RebatePrice) new PriceLoader().loadPrice(new SyncInputStream(query(dao -> dao.getById("price", 1002)))).getPrice();
        assertEquals(341, price.getOldValue());
        // the search that the full sync starts indexes the articles
        for (int i = 0; i < 100 && !synchronizer.isSearchFinished(); i++) {
            Thread.sleep(50);
        }
        int[] found = SearchEngineDatabaseManager.getInstance().executeQuery((IntegerQueryExecutor) db ->
                new DAOAccess(db, null).getSearch(Utils.getSearchTableName(2, ZURICH), "Bananen"));
        assertArrayEquals(new int[] {1002}, found);

        // The same upload again: with the first sync now in the database it must not be full, and
        // row 1002 must survive it.
        sync(synchronizer.createUpLoadBytes(syncedUser(null), 0, null, 0, null, ZURICH, null));
        assertFalse(synchronizer.isFullSync());
        assertEquals(2, synchronizer.loadUserSyncInfo(ZURICH).getState());
        assertNotNull(row("article", 1002, ZURICH));
    }

    @Test
    public void aRecordThatTheDatabaseLacksIsFetchedFromTheServer() throws Exception {
        int geneva = 2;
        // The article is not in the database yet, so the synchronizer asks the server for it and
        // stores the answer; the arguments are id, 2, resource name and shop.
        byte[] article = synchronizer.loadOrFetchResource(1009, 2, "ARTICLE", geneva);
        assertEquals("Emmentaler", new ArticleLoader().loadArticle(new SyncInputStream(article)).getName());
        // The fetched bytes are stored as the article's row, byte for byte.
        assertArrayEquals(article, row("article", 1009, geneva));
        // A resource the server does not have yields null rather than an exception.
        assertEquals(null, synchronizer.loadOrFetchResource(1, 20, "DOCUMENT", geneva));
    }

    @Test
    public void theServerKeepsTheUsersShoppingLists() throws Throwable {
        byte[] listId = {1, 2, 3, 4};
        byte[] list = {0, 0, 0, 0, 5, 'W', 'o', 'c', 'h', 'e', 0, 0};
        // An added list is written as its id's length in one byte, then the id, then the list as a
        // blob.
        SyncOutputStream added = new SyncOutputStream();
        added.writeByte((byte) listId.length);
        added.writeByteArray(listId);
        added.writeBlob(list, false);
        // One added list with these bytes and no removed ones.
        sync(synchronizer.createUpLoadBytes(syncedUser(null), 1, added.getBuffer(), 0, null, ZURICH, null));

        // a fresh database gets the list back in its full sync
        query(dao -> {
            dao.delete("sync_domain");
            dao.delete("shopping_list");
            // The lambda must return bytes, so after the deletes it returns null.
            return null;
        });
        sync(synchronizer.createUpLoadBytes(syncedUser(null), 0, null, 0, null, ZURICH, null));
        // Compared byte for byte with the blob uploaded before.
        assertArrayEquals(list, query(dao -> dao.getById("shopping_list", listId)));

        // a removed list is removed by the next differential sync
        SyncOutputStream removed = new SyncOutputStream();
        // A removed list is only its length-prefixed id, with no blob.
        removed.writeByte((byte) listId.length);
        removed.writeByteArray(listId);
        // Count 1 and these bytes go in the removed-lists slot.
        sync(synchronizer.createUpLoadBytes(syncedUser(null), 0, null, 1, removed.getBuffer(), ZURICH, null));
        assertEquals(null, query(dao -> dao.getById("shopping_list", listId)));
    }

    @Test(expected = SessionExpiredException.class)
    public void anUnknownSessionExpires() throws Throwable {
        // A session id the server does not know; the exception thrown on the sync thread reaches
        // the test through sync's rethrow.
        sync(synchronizer.createUpLoadBytes(syncedUser(new byte[] {9, 9, 9}), 0, null, 0, null, ZURICH, null));
    }

    /** What LSSyncedUser.dump() writes for a new user, without person, pass or lists. */
    private static byte[] syncedUser(byte[] sessionId) {
        // Fields are written in dump's order; one write too many or too few shifts every field the
        // reader takes after it.
        SyncOutputStream user = new SyncOutputStream();
        user.writeBoolean(false);
        user.writeBoolean(false);
        user.writeString(null, FieldLength.ONE, true);
        user.writeBlob(sessionId, true);
        for (int i = 0; i < 4; i++) {
            user.writeByte((byte) 0);
        }
        user.writeBoolean(false);
        user.writeBoolean(false);
        user.writeInt(0);
        user.writeInt(0);
        user.writeInt(0);
        user.writeByte((byte) 0);
        user.writeByte((byte) 0);
        user.writeString(null, FieldLength.ONE, true);
        user.writeBoolean(false);
        user.writeBoolean(false);
        return user.getBuffer();
    }

    /** initWithDomain prepares a looper, so it runs on a thread of its own, as in the app. */
    private void sync(byte[] upload) throws Throwable {
        // An exception on the worker thread would not reach JUnit, so it is kept here and rethrown
        // after join.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                synchronizer.initWithDomain(upload, new Listener(), false, null);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        thread.start();
        // join makes the caller wait for the thread, so the assertions after sync see what
        // initWithDomain wrote before it returned.
        thread.join();
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    private byte[] row(String table, int id, int shopId) {
        // One table row by record id and shop id, as raw bytes for a loader to decode.
        return query(dao -> dao.getByIdAndShopId(table, id, shopId));
    }

    /**
     * Lambda type for a DAOAccess call that returns bytes, run inside the database manager's
     * query.
     */
    private interface Query {
        byte[] run(DAOAccess dao);
    }

    private static byte[] query(Query query) {
        // The cast fixes which executor type the lambda implements, so the result comes back as
        // byte[]; each call wraps the db in a new DAOAccess.
        return DatabaseManager.getInstance().executeQuery((QueryExecutor) db -> query.run(new DAOAccess(db, null)));
    }

    /**
     * Ignores every callback; the tests judge a sync by what it wrote and by what initWithDomain
     * throws.
     */
    private static class Listener implements IFXSyncListener {
        @Override public void syncDataAvailable() { }
        @Override public void doesSync(int type) { }
        @Override public void willSync(int type, int reason) { }
        @Override public void setSyncProgress(float progress) { }
        @Override public void syncFailed(IFXError error) { }
        @Override public void syncFinished() { }
    }
}

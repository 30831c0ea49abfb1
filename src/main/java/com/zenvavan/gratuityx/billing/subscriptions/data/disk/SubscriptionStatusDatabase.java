/*
 * Builds the single Room database by hand. getInstance creates it once with a configuration that
 * names the file, uses the framework SQLite helper with truncate journaling, and runs work on the
 * shared IO executor. createOpenHelper supplies the schema at version 1: it creates the
 * subscriptions table on first open and stores the open database in onOpen, so Room and its
 * invalidation tracker can use it. The DAO is created lazily, once per instance, and
 * clearAllTables goes through it.
 */
package com.zenvavan.gratuityx.billing.subscriptions.data.disk;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * The Room database of the subscriptions table, which SubscriptionStatusDao_Impl reads and writes.
 */
public class SubscriptionStatusDatabase extends RoomDatabase {

    /**
     * A single instance per process. The synchronized getInstance keeps two threads from building
     * two databases on the same file.
     */
    private static SubscriptionStatusDatabase instance;
    private SubscriptionStatusDao_Impl subscriptionStatusDao;

    public static synchronized SubscriptionStatusDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SubscriptionStatusDatabase();
            // The application context is used, so the static instance does not hold the caller's
            // context.
            instance.init(new DatabaseConfiguration(context.getApplicationContext(), "subscriptions-db",
                    new FrameworkSQLiteOpenHelperFactory(), new MigrationContainer(), null, false,
                    JournalMode.TRUNCATE, ArchTaskExecutor.getIOThreadExecutor(), false, null));
        }
        return instance;
    }

    public synchronized SubscriptionStatusDao_Impl subscriptionStatusDao() {
        if (subscriptionStatusDao == null) {
            subscriptionStatusDao = new SubscriptionStatusDao_Impl(this);
        }
        return subscriptionStatusDao;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        // Primitive boolean fields map to NOT NULL integer columns. Boxed fields
                        // map to nullable ones.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                + "`subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, "
                                + "`sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER, `willRenew` INTEGER, "
                                + "`activeUntilMillisec` INTEGER, `isFreeTrial` INTEGER, `isGracePeriod` INTEGER, `isAccountHold` INTEGER)");
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // Stores the open database in the base class before the invalidation
                        // tracker is set up on it.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                    }

                    // Empty because the helper is created at version 1, which has no earlier
                    // schema to migrate from.
                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                })
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the subscriptions table is tracked, so observers are told of changes to that table
        // alone.
        return new InvalidationTracker(this, "subscriptions");
    }

    @Override
    public void clearAllTables() {
        // Clearing goes through the DAO's deleteAll.
        subscriptionStatusDao().deleteAll();
    }
}

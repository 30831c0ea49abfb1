/*
 * Stores and reads SubscriptionStatus rows in the subscriptions table of a RoomDatabase. The
 * constructor builds two reusable statements tied to that database: an insert-or-replace adapter
 * that binds each entity's twelve fields, and a delete-all statement. insertAll and deleteAll each
 * run their statement inside a transaction. getAll returns a LiveData that reruns its SELECT on
 * the database's query executor whenever the invalidation tracker reports a change to
 * subscriptions, so writes made through the first two methods reach observers of the third.
 */
package com.zenvavan.gratuityx.billing.subscriptions.data.disk;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvavan.gratuityx.billing.subscriptions.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
  /**
   * Shared by every statement and query here; transactions, the query executor and the
   * invalidation tracker all come from it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSubscriptionStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriptionStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE overwrites a row that collides with an existing key instead of failing, so
    // inserting the same entities again updates them in place.
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of a primaryKey of 0, while a nonzero key such as 5 is
        // bound as 5.
        return "INSERT OR REPLACE INTO `subscriptions`(`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`sku`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionStatus value) {
        // Parameter indexes 1 to 12 follow the column order in createQuery; reordering one without
        // the other would shift values into the wrong columns.
        stmt.bindLong(1, value.primaryKey);
        if (value.subscriptionStatusJson == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.subscriptionStatusJson);
        }
        // Non-null booleans are stored as 1 or 0 because SQLite has no boolean type.
        final int _tmp;
        _tmp = value.subAlreadyOwned ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocalPurchase ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.sku == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sku);
        }
        if (value.purchaseToken == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.purchaseToken);
        }
        // Nullable Boolean fields keep three states: null binds SQL NULL, true binds 1 and false
        // binds 0. getAll reverses this mapping, so a null survives a round trip.
        final Integer _tmp_2;
        if(value.isEntitlementActive == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isEntitlementActive ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Integer _tmp_3;
        if(value.willRenew == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.willRenew ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        // The nullable Long is bound directly as a long, with null kept as NULL.
        if(value.activeUntilMillisec == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.activeUntilMillisec);
        }
        final Integer _tmp_4;
        if(value.isFreeTrial == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isFreeTrial ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_4);
        }
        final Integer _tmp_5;
        if(value.isGracePeriod == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = value.isGracePeriod ? 1 : 0;
        }
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_5);
        }
        final Integer _tmp_6;
        if(value.isAccountHold == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.isAccountHold ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_6);
        }
      }
    };
    // A SharedSQLiteStatement compiles its query once and hands the same statement out through
    // acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM subscriptions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<SubscriptionStatus> subs) {
    // One transaction makes the whole list all-or-nothing: if any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the call. An
    // empty list just commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionStatus.insert(subs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscriptionStatus>> getAll() {
    // The query has no placeholders, hence 0 bound arguments when acquiring it.
    final String _sql = "SELECT * FROM subscriptions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SubscriptionStatus>>(__db.getQueryExecutor()) {
      // Created on the first compute and reused after that, so each LiveData registers at most one
      // observer.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SubscriptionStatus> compute() {
        if (_observer == null) {
          // When the subscriptions table changes, invalidate() marks the data stale, which makes
          // the LiveData compute again and post the new list.
          _observer = new InvalidationTracker.Observer("subscriptions") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // A weak observer does not keep this LiveData reachable, so the tracker can drop the
          // observer once the LiveData is collected.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // This runs on the query executor handed to ComputableLiveData, not on the caller's
        // thread.
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if a column is missing, so a schema that lacks any of
          // these names fails here instead of reading the wrong column.
          final int _cursorIndexOfPrimaryKey = _cursor.getColumnIndexOrThrow("primaryKey");
          final int _cursorIndexOfSubscriptionStatusJson = _cursor.getColumnIndexOrThrow("subscriptionStatusJson");
          final int _cursorIndexOfSubAlreadyOwned = _cursor.getColumnIndexOrThrow("subAlreadyOwned");
          final int _cursorIndexOfIsLocalPurchase = _cursor.getColumnIndexOrThrow("isLocalPurchase");
          final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
          final int _cursorIndexOfPurchaseToken = _cursor.getColumnIndexOrThrow("purchaseToken");
          final int _cursorIndexOfIsEntitlementActive = _cursor.getColumnIndexOrThrow("isEntitlementActive");
          final int _cursorIndexOfWillRenew = _cursor.getColumnIndexOrThrow("willRenew");
          final int _cursorIndexOfActiveUntilMillisec = _cursor.getColumnIndexOrThrow("activeUntilMillisec");
          final int _cursorIndexOfIsFreeTrial = _cursor.getColumnIndexOrThrow("isFreeTrial");
          final int _cursorIndexOfIsGracePeriod = _cursor.getColumnIndexOrThrow("isGracePeriod");
          final int _cursorIndexOfIsAccountHold = _cursor.getColumnIndexOrThrow("isAccountHold");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            _item = new SubscriptionStatus();
            _item.primaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            _item.subscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
            _item.subAlreadyOwned = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocalPurchase);
            _item.isLocalPurchase = _tmp_1 != 0;
            _item.sku = _cursor.getString(_cursorIndexOfSku);
            _item.purchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            final Integer _tmp_2;
            // isNull is checked before getInt so a stored NULL comes back as a null Boolean, kept
            // apart from a stored 0 that means false.
            if (_cursor.isNull(_cursorIndexOfIsEntitlementActive)) { _tmp_2 = null; } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsEntitlementActive);
            }
            _item.isEntitlementActive = _tmp_2 == null? null : _tmp_2 != 0;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWillRenew)) { _tmp_3 = null; } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfWillRenew);
            }
            _item.willRenew = _tmp_3 == null? null : _tmp_3 != 0;
            if (_cursor.isNull(_cursorIndexOfActiveUntilMillisec)) { _item.activeUntilMillisec = null; } else {
              _item.activeUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillisec);
            }
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfIsFreeTrial)) { _tmp_4 = null; } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsFreeTrial);
            }
            _item.isFreeTrial = _tmp_4 == null? null : _tmp_4 != 0;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsGracePeriod)) { _tmp_5 = null; } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
            }
            _item.isGracePeriod = _tmp_5 == null? null : _tmp_5 != 0;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfIsAccountHold)) { _tmp_6 = null; } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsAccountHold);
            }
            _item.isAccountHold = _tmp_6 == null? null : _tmp_6 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      // The pooled query is released only when this LiveData object is finalized, because compute
      // may run again on every invalidation and needs the statement until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}

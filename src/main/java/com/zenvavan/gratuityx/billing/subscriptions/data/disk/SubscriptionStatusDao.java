package com.zenvavan.gratuityx.billing.subscriptions.data.disk;

import androidx.lifecycle.LiveData;

import com.zenvavan.gratuityx.billing.subscriptions.data.SubscriptionStatus;

import java.util.List;

/**
 * Data access object (DAO) for the Subscription Status (sub) database.
 */
interface SubscriptionStatusDao {
  /**
   * Rows whose primaryKey matches a stored row replace that row instead of failing.
   */
  void insertAll(List<SubscriptionStatus> subs);

  void deleteAll();

  /** Retrieve all rows. */
  LiveData<List<SubscriptionStatus>> getAll();
}

/*
 * Runs the A/B config fetch as periodic background work, and each run calls fetchConfig. schedule
 * first cancels all work tagged "abtest". It then enqueues a unique periodic request under the
 * same name with REPLACE, so calling it again swaps the old schedule for the new one.
 */
package com.garsario.data.config.abtest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AbTestWorker extends Worker {

  public AbTestWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull @Override public Result doWork() {

    AbTestConfig.AbTestFetcher.fetchConfig();
    // Success is returned even when the fetch fails or yields nothing, so nothing retries before
    // the next 6-hour period.
    return Result.success();
  }

  public static void schedule() {
    WorkManager.getInstance().cancelAllWorkByTag("abtest");

    // fetch the config every 6 hours while a network is connected
    PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(AbTestWorker.class, 6, TimeUnit.HOURS);
    builder.addTag("abtest");
    PeriodicWorkRequest request = builder.setConstraints(new Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED).build()).build();

    WorkManager.getInstance().enqueueUniquePeriodicWork("abtest", ExistingPeriodicWorkPolicy.REPLACE, request);

    UUID workerId = request.getId();
    // The observer is registered forever on the new request's id and only logs each state change.
    WorkManager.getInstance().getWorkInfoByIdLiveData(workerId).observeForever(new Observer<WorkInfo>() {
      @Override public void onChanged(@Nullable WorkInfo workInfo) {
        AbTestUtils.log("workInfo changed %s", workInfo);
      }
    });
  }
}

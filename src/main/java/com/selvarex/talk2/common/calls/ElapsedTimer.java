package com.selvarex.talk2.common.calls;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class ElapsedTimer {

  /**
   * Compared with SystemClock.elapsedRealtime(), so it must be set from that clock and not from
   * wall-clock time.
   */
  public long startTime = 0;
  public ScheduledFuture<?> scheduledTask;

  /** Reports the elapsed time to the listener, if a screen has set one; posted to the main thread */
  Runnable tickRunnable = new Runnable() {
    @Override public final void run() {
      if (ElapsedTimer.this.listener != null) {
        ElapsedTimer.this.listener.onTick(SystemClock.elapsedRealtime() - startTime);
      }
    }
  };

  Handler mainHandler = new Handler(Looper.getMainLooper());

  /** Posts the update task to the main thread */
  public Runnable postTickRunnable = new Runnable() {
    @Override public final void run() {
      ElapsedTimer.this.mainHandler.post(tickRunnable);
    }
  };

  /**
   * One thread is enough, because each tick does nothing but post to the main handler.
   */
  public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

  /** Notified with the elapsed time on every tick */
  public TickListener listener;

  public ElapsedTimer(TickListener listener) {
    this.listener = listener;
  }
}

/*
 * Receives the milliseconds elapsed since a timer's start, on each tick.
 */
package com.selvarex.talk2.common.calls;

public interface TickListener {
  void onTick(long millisElapsed);
}

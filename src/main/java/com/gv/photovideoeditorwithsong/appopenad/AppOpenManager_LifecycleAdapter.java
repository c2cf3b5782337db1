/*
 * Relays lifecycle events of a LifecycleOwner to an AppOpenManager. Only ON_START is forwarded, to
 * onStart, and calls for the onAny pass are ignored. When a MethodCallsLogger is given, the call
 * is made only if the logger approves it, so onStart is not called twice for one event.
 */
package com.gv.photovideoeditorwithsong.appopenad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

  final AppOpenManager mReceiver;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The receiver has no handler for every event, so the onAny pass has nothing to call.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        mReceiver.onStart();
      }
      return;
    }
  }
}

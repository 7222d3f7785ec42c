/*
 * Declares one injection method for a MainActivity; ActivityC implements this interface.
 */
package com.lanvovel.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

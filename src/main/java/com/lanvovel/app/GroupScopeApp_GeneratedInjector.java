/*
 * Declares one injection method for a GroupScopeApp; SingletonC implements this interface.
 */
package com.lanvovel.app;

public interface GroupScopeApp_GeneratedInjector {
  void injectGroupScopeApp(GroupScopeApp groupScopeApp);
}

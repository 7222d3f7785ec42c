/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanvovel.app;

public final class GroupScopeApp_ComponentTreeDeps {

}

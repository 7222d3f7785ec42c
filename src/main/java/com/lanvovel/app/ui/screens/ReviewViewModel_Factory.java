/*
 * Creates ReviewViewModel instances from three providers: a SavedStateHandle, a SessionRepository
 * and an application Context. get() resolves them in that order and passes them to newInstance,
 * which calls the ReviewViewModel constructor directly. create() only wraps the providers.
 */
package com.lanvovel.app.ui.screens;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.lanvovel.app.data.SessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewViewModel_Factory implements Factory<ReviewViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<Context> appContextProvider;

  /**
   * Providers are stored unresolved, so each dependency is fetched only when get() runs.
   */
  public ReviewViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Context> appContextProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ReviewViewModel get() {
    // Every get() builds a separate ReviewViewModel, because newInstance always calls the
    // constructor.
    return newInstance(savedStateHandleProvider.get(), sessionRepositoryProvider.get(), appContextProvider.get());
  }

  public static ReviewViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SessionRepository> sessionRepositoryProvider, Provider<Context> appContextProvider) {
    return new ReviewViewModel_Factory(savedStateHandleProvider, sessionRepositoryProvider, appContextProvider);
  }

  /**
   * Parameter order here matches the constructor: state handle, then repository, then context.
   */
  public static ReviewViewModel newInstance(SavedStateHandle savedStateHandle,
      SessionRepository sessionRepository, Context appContext) {
    return new ReviewViewModel(savedStateHandle, sessionRepository, appContext);
  }
}

package com.valsaren.android.base.common;

import com.valsaren.android.UIMode;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Holds the app-wide UI mode and tells subscribers when it changes.
 */
public class UiModeManager {

    private static final UiModeManager instance = new UiModeManager();

    private final PublishSubject<UIMode> uiModeBus = PublishSubject.create();
    private UIMode uiMode = UIMode.Regular;

    public static UiModeManager getInstance() {
        return instance;
    }

    public UIMode getUiMode() {
        return uiMode;
    }

    public void setUiMode(UIMode mode) {
        if (mode != uiMode) {
            uiMode = mode;
            uiModeBus.onNext(mode);
        }
    }

    public Observable<UIMode> getUiModeBus() {
        return uiModeBus.asObservable();
    }
}

package com.valsaren.android.base.common.animation;

import android.view.View;

/**
 * An animation that switches a view's content: the callback swaps the content halfway.
 */
public interface SwitchAnimation {

    void setCallback(Runnable callback);

    void setTargetView(View view);

    void start();

    void cancel();

    void start(Runnable callback);
}

/*
 * Declares the two steps only; nothing shown here calls or implements them.
 */
package com.draveto.mylibs.asyntask;

/**
 * onDoBackGround runs off the main thread, onComplelted back on it once that work is done.
 */
public interface IDoBackGround {
    void onDoBackGround(boolean isCancelled);

    void onComplelted();
}

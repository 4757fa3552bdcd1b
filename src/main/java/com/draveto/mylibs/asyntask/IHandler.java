/*
 * A single-method callback; nothing shown here calls or implements it.
 */
package com.draveto.mylibs.asyntask;

/**
 * Work that has to run on the main thread.
 */
public interface IHandler {
    void doWork();
}

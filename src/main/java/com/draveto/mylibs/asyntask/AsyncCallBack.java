/*
 * A base class whose four hooks do nothing, so a caller overrides only the steps it needs;
 * AsyncTaskLoader calls onCancelled(true) and then onCancelled().
 */
package com.draveto.mylibs.asyntask;

/**
 * The steps of one AsyncTaskLoader run: workToDo off the main thread, then onComplete, or
 * onCancelled when the run was cancelled, on the main thread.
 */
public class AsyncCallBack {
    protected final Object object;

    public AsyncCallBack(Object object) {
        this.object = object;
    }

    public void workToDo() {
    }

    public void onComplete() {
    }

    public void onCancelled() {
    }

    public void onCancelled(boolean isCancel) {
    }
}

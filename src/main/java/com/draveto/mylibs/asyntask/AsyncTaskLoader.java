/*
 * Wraps one AsyncTask per execute call: doInBackground runs workToDo, then onPostExecute runs
 * onComplete, or, on cancel, both onCancelled hooks run instead.
 */
package com.draveto.mylibs.asyntask;

import android.os.AsyncTask;

/**
 * Runs an AsyncCallBack's work on a background thread and its completion on the main thread.
 */
public class AsyncTaskLoader {
    /**
     * Replaced on each execute, so isCancelled reports only on the latest run and needs execute to
     * have been called first.
     */
    private AsyncTask<Void, Void, Void> task;

    public void execute(final AsyncCallBack callBack) {
        task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                callBack.workToDo();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                callBack.onComplete();
            }

            @Override
            protected void onCancelled(Void result) {
                callBack.onCancelled(true);
                callBack.onCancelled();
            }
        };
        task.execute();
    }

    public boolean isCancelled() {
        return task.isCancelled();
    }
}

/*
 * Runs doInBackground on a shared thread pool and delivers progress, result, error or cancellation
 * through one static Handler as messages. execute moves the task from PENDING to RUNNING, calls
 * onPreExecute on the calling thread and queues a FutureTask. When that future completes, done()
 * turns its outcome into a message whose handler calls finish, onError or onCancelled.
 * publishProgress uses the same handler to reach onProgressUpdate, and a task can be executed only
 * once.
 */
package com.pelmeria.android.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task modelled on android.os.AsyncTask that additionally reports
 * exceptions thrown by doInBackground through onError.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final String LOG_TAG = "AsyncTask";

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 10;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * The pool keeps 5 core threads, further tasks wait in this queue of 10, and only when it is
     * full does a new thread start, up to 128. For example, with 5 tasks running and 10 queued,
     * the 16th starts a sixth thread; with 128 busy threads and a full queue the executor rejects
     * the task and execute throws. Threads above the core count stop after 10 idle seconds.
     */
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final int MESSAGE_POST_CANCEL = 0x3;
    private static final int MESSAGE_POST_ERROR = 0x4;

    /**
     * Created when the class is initialised, so it binds to that thread's Looper and every
     * callback runs there; the class must therefore first be used on a thread with a Looper,
     * normally the main thread.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    /**
     * Volatile because it may be read on a different thread from the one that last wrote it.
     */
    private volatile Status mStatus = Status.PENDING;

    /**
     * Indicates the current status of the task. Each status will be set only once during the lifetime
     * of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link AsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    /**
     * Creates a new asynchronous task.
     */
    public AsyncTask() {
        mWorker = new WorkerRunnable<Params, Result>() {
            public Result call() throws Exception {
                // mParams is set in execute before the future goes to the executor, so it is in
                // place when this runs on a pool thread.
                return doInBackground(mParams);
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                Message message;
                Result result = null;

                try {
                    // done() runs once the future has completed, so get() does not block here; it
                    // either returns the value or rethrows how the run ended.
                    result = get();
                } catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    /*
                     * A cause that is an Error, not an Exception (e.g. NoSuchFieldError), is
                     * wrapped so it can be passed on to onError.
                     */
                    if (!(e.getCause() instanceof Exception)) {
                        Exception ne = new Exception(e.getCause());
                        message = sHandler.obtainMessage(MESSAGE_POST_ERROR, new AsyncTaskResult<Result>(
                                AsyncTask.this, ne, (Result[]) null));
                    } else {
                        message = sHandler.obtainMessage(MESSAGE_POST_ERROR, new AsyncTaskResult<Result>(
                                AsyncTask.this, (Exception) e.getCause(), (Result[]) null));
                    }
                    message.sendToTarget();
                    // The error and cancel paths return without posting a result, so finish never
                    // runs for them and the status stays RUNNING.
                    return;
                } catch (CancellationException e) {
                    message = sHandler.obtainMessage(MESSAGE_POST_CANCEL, new AsyncTaskResult<Result>(AsyncTask.this,
                            null, (Result[]) null));
                    message.sendToTarget();
                    return;
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }

                // Also reached after an InterruptedException, in which case the posted result is
                // null.
                message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(AsyncTask.this,
                        null, result));

                message.sendToTarget();
            }
        };
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * Executes the task with the specified parameters. See {@link AsyncTask} for more info
     * 
     */
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // Only PENDING passes, so a second execute throws whether the first run is still going or
        // done.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
                        + "(a task can be executed only once)");
            default:
                break;
            }
        }

        mStatus = Status.RUNNING;

        // Runs synchronously before any work is queued, so it can set up UI that the later
        // callbacks tear down.
        onPreExecute();

        mWorker.mParams = params;
        sExecutor.execute(mFuture);

        return this;
    }

    protected final void publishProgress(Progress... values) {
        sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult<Progress>(this, null, values))
                .sendToTarget();
    }

    private void finish(Result result) {
        // A cancelled task hands onPostExecute null; the status becomes FINISHED only after the
        // callback returns.
        onPostExecute(isCancelled() ? null : result);
        mStatus = Status.FINISHED;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params) throws Exception;

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Will be called if doInBackground throws an exception
     * 
     * @param e exception thrown
     */
    protected void onError(Exception e) {
    }

    protected void onCancelled() {
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings( { "unchecked" })
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
            // The Data... varargs wrapped the single result into a one-element array, so index 0
            // reads it back.
            case MESSAGE_POST_RESULT:
                // There is only one result
                result.mTask.finish(result.mData[0]);
                break;
            case MESSAGE_POST_PROGRESS:
                result.mTask.onProgressUpdate(result.mData);
                break;
            case MESSAGE_POST_ERROR:
                // Runs on the handler's thread like the other callbacks; error and cancel messages
                // carry a null mData.
                result.mTask.onError(result.mException);
                break;
            case MESSAGE_POST_CANCEL:
                result.mTask.onCancelled();
                break;
            }
        }
    }

    private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    @SuppressWarnings( { "RawUseOfParameterizedType" })
    private static class AsyncTaskResult<Data> {
        final AsyncTask mTask;
        final Data[] mData;
        // Result and progress messages carry mData, error messages carry mException, and cancel
        // messages carry neither.
        final Exception mException;

        AsyncTaskResult(AsyncTask task, Exception e, Data... data) {
            mTask = task;
            mData = data;
            mException = e;
        }
    }
}

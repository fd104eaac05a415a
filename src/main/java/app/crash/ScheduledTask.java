/*
 * Handle that pairs an executor with the runnable it scheduled, so disposing it asks that executor
 * to cancel exactly that task.
 */
package app.crash;

import dispatch.Disposable;

public final class ScheduledTask implements Disposable {
    public final TaskExecutor executor;
    public final Runnable task;

    public ScheduledTask(TaskExecutor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final void dispose() {
        TaskExecutor.cancel(executor, task);
    }
}

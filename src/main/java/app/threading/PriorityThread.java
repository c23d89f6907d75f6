/*
 * Thread that lowers its own Android scheduling priority before running its task.
 */
package app.threading;

public final class PriorityThread extends Thread {
    /**
     * 0 from the named constructor and 1 from the unnamed one.
     */
    public final int mode;

    public PriorityThread(Runnable runnable, String str) {
        super(runnable, str);
        this.mode = 0;
    }

    public PriorityThread(Runnable runnable) {
        super(runnable);
        this.mode = 1;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Android thread priorities are nice values, where a larger value means lower
                // priority, so mode 0 threads run slightly below mode 1 threads.
                android.os.Process.setThreadPriority(10);
                super.run();
                return;
            default:
                android.os.Process.setThreadPriority(9);
                super.run();
                return;
        }
    }
}

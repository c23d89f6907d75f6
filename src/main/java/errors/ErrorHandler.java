package errors;

import event.bus.EventBus;

/**
 * Handles errors raised while a bus publishes; kind 0 is the console logger the bus falls back to.
 */
public class ErrorHandler {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    public void handleError(EventBus error) {
        System.out.println(error);
        if (error.value instanceof Throwable) {
            ((Throwable) error.value).printStackTrace();
        }
    }
}

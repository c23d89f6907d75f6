package app.work;

import java.util.ArrayList;

/** Cancels units of background work by id; the ids cancelled so far are kept. */
public class WorkController {
    public final ArrayList<String> cancelled = new ArrayList<>();

    public void cancel(String id) {
        cancelled.add(id);
    }
}

package app.work;

import androidx.work.impl.model.WorkSpec;

/** One running unit of background work and the spec it runs. */
public class WorkRunner {
    public final WorkSpec spec;

    public WorkRunner(WorkSpec spec) {
        this.spec = spec;
    }
}

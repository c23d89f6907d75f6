package app.common;

import androidx.work.WorkerParameters;

/** Extras a unit of background work is started with (the library's RuntimeExtras). */
public class RuntimeExtras extends WorkerParameters.RuntimeExtras {
}

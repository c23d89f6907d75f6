package signal;

import androidx.core.os.CancellationSignal;

/**
 * Told when an operation is cancelled (AndroidX's CancellationSignal listener).
 */
public interface CancelListener extends CancellationSignal.OnCancelListener {
}

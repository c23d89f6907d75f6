package apimanager;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.internal.GoogleApiManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sign-in code's view of Play services' API manager: the shared instance is read under lock,
 * each sign-out is counted and message 10 hands it to GoogleApiManager.reportSignOut(), which drops
 * the connections made for the signed-out account.
 */
public final class ApiManager {
    public static final Object lock = new Object();
    public static final ApiManager instance = new ApiManager();

    public final AtomicInteger signOutCount = new AtomicInteger();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 10) {
            GoogleApiManager.reportSignOut();
            return true;
        }
        return false;
    });

    private ApiManager() {
    }
}

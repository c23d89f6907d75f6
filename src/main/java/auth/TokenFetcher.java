package auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;

/** Fetches an OAuth token for a Google account name and scope (GoogleAuthUtil.getToken). */
public final class TokenFetcher {
    private TokenFetcher() {
    }

    public static String getToken(Context context, String accountName, String scope) throws Exception {
        return GoogleAuthUtil.getToken(context, accountName, scope);
    }
}

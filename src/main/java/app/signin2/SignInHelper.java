/*
 * Builds the intent that opens the sign-in hub activity inside this app, and signs out across
 * several shared components. getSignInIntent2 wraps the app's package name and the given options
 * in a SignInConfiguration. signOut first clears the stored account through the TaggedHolder
 * singleton, then calls maybeSignOut on each client from ApiClient.getAllClients, then notifies
 * the ApiManager if one exists.
 */
package app.signin2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import apiclient.ApiClient;
import apimanager.ApiManager;
import logging.TagLogger;

public abstract class SignInHelper {
    public static final TagLogger logger = new TagLogger("GoogleSignInCommon", new String[0]);

    public static Intent getSignInIntent2(Context context, GoogleSignInOptions options) {
        logger.d("getSignInIntent()", new Object[0]);
        SignInConfiguration signInConfiguration = new SignInConfiguration(context.getPackageName(), options);
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(context.getPackageName());
        intent.setClass(context, SignInHubActivity.class);
        Bundle bundle = new Bundle();
        // The configuration goes inside a Bundle that is itself stored as the "config" extra, so a
        // reader must fetch the Bundle extra first and then the parcelable inside it.
        bundle.putParcelable("config", signInConfiguration);
        intent.putExtra("config", bundle);
        return intent;
    }

    public static void signOut(Context context) {
        TaggedHolder holder = TaggedHolder.getInstance(context);
        holder.clearStorage();
        for (Object binding : ApiClient.getAllClients()) {
            ((GoogleApiClient) binding).maybeSignOut();
        }
        // The counter bump and message post happen together under the shared lock; with no manager
        // instance yet, nothing is sent. Posting at the front of the queue makes message 10 run
        // before messages already pending.
        synchronized (ApiManager.lock) {
            ApiManager manager = ApiManager.instance;
            if (manager != null) {
                manager.signOutCount.incrementAndGet();
                Handler handler = manager.handler;
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(10));
            }
        }
    }
}

package apiclient;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play services' GoogleApiClient under the name the sign-in code uses; getAllClients() is the
 * library's own list of the clients this process built.
 */
public abstract class ApiClient extends GoogleApiClient {
}

package recycler;

/**
 * Ties a list adapter to the dialog that shows it (host): the bookmark list's row actions delete
 * through it and close it, the page preview's clicks show the page in it.
 */
public final class AdapterDialogHost {
    public final Object host;

    public AdapterDialogHost(Object host) {
        this.host = host;
    }
}

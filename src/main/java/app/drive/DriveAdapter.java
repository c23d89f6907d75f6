package app.drive;

/**
 * The files collection of a Drive client (the client library's Drive.Files): holds the client the
 * requests are built on.
 */
public final class DriveAdapter {
    public final DriveRequest client;

    public DriveAdapter(DriveRequest client) {
        this.client = client;
    }
}

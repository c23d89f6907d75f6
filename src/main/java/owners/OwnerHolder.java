package owners;

/** The owner a span component (ContentOverlayController kind 2) belongs to. No members are read. */
public class OwnerHolder {
}

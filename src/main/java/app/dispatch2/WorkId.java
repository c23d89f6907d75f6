package app.dispatch2;

/** Id of a unit of background work (its WorkSpec id). */
public final class WorkId {
    public final String id;

    public WorkId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WorkId && ((WorkId) other).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

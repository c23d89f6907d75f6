/*
 * Mutable pair of a work id string and an int state. Equality compares both fields, the hash adds
 * GridTypeMapper's mapping of the state to 31 times the id's hash, and toString renders the state
 * through ComicFieldParser.stateName.
 */
package app.dispatch2;

import checks.Preconditions;

import comicinfo.ComicFieldParser;

import mapping.GridTypeMapper;

public final class WorkIdAndState {

    public String workId;
    public int state;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WorkIdAndState)) return false;
        WorkIdAndState o = (WorkIdAndState) other;

        if (!Preconditions.areEqual(workId, o.workId)) return false;
        if (state != o.state) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hc = workId.hashCode() * 31;
        return GridTypeMapper.ordinalOf(state) + hc;
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + workId + ", state=" + ComicFieldParser.stateName(state) + ')';
    }
}

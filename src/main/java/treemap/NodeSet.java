/*
 * A live Set view over a LinkedTree: type 0 presents its nodes as Map entries, and any other type
 * presents its keys. Every operation goes straight to the tree, so clear empties the whole tree
 * and both views report the tree's size.
 */
package treemap;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class NodeSet extends AbstractSet {
    public final LinkedTree tree;
    // 0 is the entry set, anything else the key set
    public final int type;

    public NodeSet(LinkedTree linkedTree, int type) {
        this.type = type;
        this.tree = linkedTree;
    }

    @Override
    public final Iterator iterator() {
        switch (this.type) {
            case 0:
                return new LinkedTreeIterator(this.tree, 0);
            default:
                return new LinkedTreeIterator(this.tree, 1);
        }
    }

    @Override
    public final boolean contains(Object other) {
        switch (this.type) {
            case 0:
                // Matches only when a node exists for the entry's key and its value equals the
                // entry's value under Objects.equals, so a null value matches a stored null.
                if (other instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) other;
                    LinkedTree linkedTree = this.tree;
                    Object key = entry.getKey();
                    Node2 found = null;
                    // A null key is never looked up, so an entry with a null key is reported
                    // absent.
                    if (key != null) {
                        try {
                            found = linkedTree.find(key, false);
                        } catch (ClassCastException e) {
                            found = null;
                        }
                    }
                    if (found != null && Objects.equals(found.value, entry.getValue())) {
                        return true;
                    }
                    return false;
                }
                return false;
            default:
                return this.tree.containsKey(other);
        }
    }

    @Override
    public final void clear() {
        this.tree.clear();
    }

    @Override
    public final boolean remove(Object other) {
        switch (this.type) {
            case 0:
                if (other instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) other;
                    LinkedTree linkedTree = this.tree;
                    Object key = entry.getKey();
                    Node2 found = null;
                    if (key != null) {
                        try {
                            found = linkedTree.find(key, false);
                        } catch (ClassCastException e) {
                            found = null;
                        }
                    }
                    // The value must match too: if the tree maps "a" to 1, removing the entry
                    // ("a", 2) returns false and leaves the node in place.
                    if (found != null && Objects.equals(found.value, entry.getValue())) {
                        linkedTree.removeNode(found, true);
                        return true;
                    }
                    return false;
                }
                return false;
            default:
                LinkedTree linkedTree = this.tree;
                Node2 found = null;
                // Null is not looked up, so removing null returns false.
                if (other != null) {
                    try {
                        found = linkedTree.find(other, false);
                    } catch (ClassCastException e) {
                        // A key of another type is not in the tree.
                    }
                }
                if (found != null) {
                    linkedTree.removeNode(found, true);
                }
                return found != null;
        }
    }

    @Override
    public final int size() {
        switch (this.type) {
            case 0:
                return this.tree.size;
            default:
                return this.tree.size;
        }
    }
}

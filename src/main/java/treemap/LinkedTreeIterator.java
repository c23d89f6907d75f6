/*
 * Walks a LinkedTree's circular list of nodes in link order, starting after the header sentinel
 * and stopping when it reaches the header again. Type 1 yields keys; any other type yields the
 * nodes themselves as Map entries.
 */
package treemap;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkedTreeIterator implements Iterator {
    // 1 iterates keys, anything else iterates entries
    public final int type;
    public Node2 lastReturned;
    public Node2 next;
    public final LinkedTree tree;
    /**
     * A snapshot of the tree's modCount. Any change made other than through this iterator's remove
     * makes the next call to next throw ConcurrentModificationException.
     */
    public int expectedModCount;

    public LinkedTreeIterator(LinkedTree linkedTree, int type) {
        this.type = type;
        this.tree = linkedTree;
        this.next = linkedTree.header.next;
        this.lastReturned = null;
        this.expectedModCount = linkedTree.modCount;
    }

    public final Object nextValue() {
        return nextNode();
    }

    @Override
    public final boolean hasNext() {
        return this.next != this.tree.header;
    }

    @Override
    public Object next() {
        switch (this.type) {
            case 1:
                return nextNode().key;
            default:
                return nextValue();
        }
    }

    @Override
    public final void remove() {
        // lastReturned is cleared after use, so a second remove without a call to next throws
        // IllegalStateException. Adopting the new modCount keeps this iterator's own removal from
        // counting as concurrent.
        if (this.lastReturned != null) {
            this.tree.removeNode(this.lastReturned, true);
            this.lastReturned = null;
            this.expectedModCount = this.tree.modCount;
            return;
        }
        throw new IllegalStateException();
    }

    public final Node2 nextNode() {
        Node2 node = this.next;
        LinkedTree linkedTree = this.tree;
        // The end check comes first, so stepping past the last node throws NoSuchElementException
        // even if the tree was also modified.
        if (node != linkedTree.header) {
            if (linkedTree.modCount == this.expectedModCount) {
                this.next = node.next;
                this.lastReturned = node;
                return node;
            }
            throw new ConcurrentModificationException();
        }
        throw new NoSuchElementException();
    }
}

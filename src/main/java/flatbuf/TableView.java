package flatbuf;

import java.nio.ByteBuffer;

/**
 * A flatbuffer table (emoji2's flatbuffer Table as the processor reads it): buffer, position of the
 * table and its vtable; offset(n) is the field's offset or 0 when the field is absent.
 */
public class TableView {
    public Object buffer;
    public int position;

    public TableView(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public int offset(int vtableOffset) {
        if (this.buffer == null) {
            return 0;
        }
        ByteBuffer bb = (ByteBuffer) this.buffer;
        int vtable = this.position - bb.getInt(this.position);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }
}

/*
 * Presents a ByteBuffer as a seekable zzepn channel. The constructor duplicates the buffer, so
 * moving the position here does not move the caller's position, although both share the same
 * content. read copies through a temporary array. position and zzfc get and set the offset, and
 * zzh returns a slice without changing that offset.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzepn;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferChannel implements zzepn {
    public final ByteBuffer buffer;
    public ByteBufferChannel(ByteBuffer buffer) {
        this.buffer = buffer.duplicate();
    }


    @Override
    public final void close() {
    }

    @Override
    public final long position() {
        return this.buffer.position();
    }

    @Override
    public final int read(ByteBuffer byteBuffer) {
        // End of data gives -1 only when the destination has room; an empty destination gets 0
        // instead.
        if (this.buffer.remaining() == 0 && byteBuffer.remaining() > 0) {
            return -1;
        }
        int min = Math.min(byteBuffer.remaining(), this.buffer.remaining());
        byte[] bytes = new byte[min];
        this.buffer.get(bytes);
        byteBuffer.put(bytes);
        return min;
    }

    @Override
    public final long size() {
        // Size is the limit, not the capacity.
        return (long) this.buffer.limit();
    }

    @Override
    public final void zzfc(long newPosition) {
        ((Buffer) this.buffer).position((int) newPosition);
    }

    @Override
    public final ByteBuffer zzh(long offset, long length) {
        // The current offset is saved and then restored, so taking a slice does not move the read
        // position.
        int position = this.buffer.position();
        ((Buffer) this.buffer).position((int) offset);
        ByteBuffer slice = this.buffer.slice();
        ((Buffer) slice).limit((int) length);
        ((Buffer) this.buffer).position(position);
        return slice;
    }
}

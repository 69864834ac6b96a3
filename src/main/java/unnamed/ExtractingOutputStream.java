/*
 * Splits an incoming byte stream into chunks, each starting with a header that the chunk parser
 * reads, and routes each chunk's body. Regular file chunks are written to a new file under the
 * output directory, while special chunks and other entries go to the byte sink along with their
 * header or metadata bytes. The fields remaining, bytesWritten, currentFile and currentChunk carry
 * state between write calls, so one body may span several calls, and a new header is parsed only
 * when both counters are zero.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ExtractingOutputStream extends OutputStream {
    public final File outputDir;
    public final ByteSink byteSink;
    public final ChunkHeaderParser chunkParser = new ChunkHeaderParser();

    public long remaining;  // Remaining bytes to write
    public long bytesWritten;
    public FileOutputStream currentFile;
    public StreamChunk currentChunk;

    public ExtractingOutputStream(File outputDir, ByteSink byteSink) {
        this.outputDir = outputDir;
        this.byteSink = byteSink;
    }

    private static File resolveEntry(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        String basePath = new File(baseDir, ".").getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Comparing canonical paths rejects names, such as ones containing "..", that resolve
        // outside the output directory. The added separator stops a sibling folder sharing the
        // prefix, like out2 next to out, from passing.
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return file;
    }

    @Override
    public final void write(int i) throws IOException {
        write(new byte[]{(byte) i});
    }

    @Override
    public final void write(byte[] bArr) throws IOException {
        write(bArr, 0, bArr.length);
    }

    @Override
    public final void write(byte[] bArr, int i, int i2) throws IOException {
        while (i2 > 0) {
            if (remaining == 0L && bytesWritten == 0L) {
                // Read a new chunk
                int consumed = chunkParser.parse(bArr, i, i2);

                // A result of -1 ends this call without a new header.
                if (consumed == -1) {
                    return;
                }

                i += consumed;
                i2 -= consumed;
                StreamChunk chunk = chunkParser.nextHeader();
                currentChunk = chunk;
                if (chunk.isSpecial) {
                    remaining = 0L;
                    byte[] data = chunk.data;
                    byteSink.writeChunk(data, data.length);
                    // bytesWritten is never reset after this, so once a special chunk starts no
                    // later headers are parsed and every further byte is appended to the sink.
                    bytesWritten = currentChunk.data.length;
                } else if (chunk.isFile() && !currentChunk.isDirectory()) {
                    byteSink.writeMeta(currentChunk.data);
                    File file = resolveEntry(outputDir, currentChunk.name);
                    file.getParentFile().mkdirs();
                    remaining = currentChunk.size;
                    currentFile = new FileOutputStream(file);
                } else {
                    byte[] data = currentChunk.data;
                    byteSink.writeChunk(data, data.length);
                    remaining = currentChunk.size;
                }
            }
            if (currentChunk.isDirectory()) {
                continue;
            }
            int n2;
            if (currentChunk.isSpecial) {
                byteSink.writeAt(bytesWritten, bArr, i, i2);
                bytesWritten += i2;
                n2 = i2;
            } else if (currentChunk.isFile()) {
                // Least amount so it doesn't go over the file's size
                n2 = (int) Math.min(i2, remaining);
                currentFile.write(bArr, i, n2);
                remaining -= n2;
                // With 500 bytes given and 120 remaining, 120 go to the file and it is closed.
                // Both counters are then zero, so the next loop pass parses a header from the
                // other 380 bytes.
                if (remaining == 0L) {
                    currentFile.close();
                }
            } else {
                // Other entries go to the byte sink after the chunk header
                n2 = (int) Math.min(i2, remaining);
                // The offset is the header length plus the body written so far. With 30 header
                // bytes and size 100, remaining 100 gives offset 30 and remaining 60 gives offset
                // 70.
                byteSink.writeAt(currentChunk.data.length + currentChunk.size - remaining, bArr, i, n2);
                remaining -= n2;
            }
            i += n2;
            i2 -= n2;
        }
    }
}

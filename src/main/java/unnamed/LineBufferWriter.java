/*
 * Splits written characters into lines: characters gather in buffer until a newline, flush or
 * close empties it, and the newline itself is never stored.
 */
package unnamed;

import java.io.Writer;

@Deprecated
public class LineBufferWriter extends Writer{

    public final String tag;
    public StringBuilder buffer = new StringBuilder(128);

    public LineBufferWriter(String tag){
        this.tag = tag;
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        for(int i = 0;i < len;i++){
            char ch = cbuf[off + i];
            if(ch == '\n') flushBuffer();
            else buffer.append(ch);
        }
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void close() {
        flushBuffer();
    }

    public final void flushBuffer(){
        // An empty buffer is skipped, so blank lines cost nothing.
        if(buffer.length() > 0){
            buffer.toString();
            buffer.delete(0, buffer.length());
        }
    }
}

package tiny.lib.phone.daemon.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes one framed command on a socket stream. The buffer is the caller's and is reused
 * between reads.
 */
public interface CommandIo<T> {
    T readCommand(InputStream is, byte[] buffer) throws IOException;

    void writeCommand(OutputStream os, T command) throws IOException;
}

/*
 * BufferedReader with a caller-chosen buffer size; open() reads the file at a path through a
 * FileReader with a 16384-char buffer.
 */
package tiny.lib.misc.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader extends BufferedReader {
    public LineReader(Reader r, int bufferSize) {
        super(r, bufferSize);
    }

    /** Reads the text file at path. */
    public static LineReader open(String path) throws IOException {
        return new LineReader(new FileReader(path), 16384);
    }
}

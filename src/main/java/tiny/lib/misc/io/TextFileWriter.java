package tiny.lib.misc.io;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A buffered writer of a text file.
 */
public class TextFileWriter extends BufferedWriter {
    private TextFileWriter(FileWriter writer) {
        super(writer, 16384);
    }

    /** Creates (or truncates) the text file at path. */
    public static TextFileWriter open(String path) throws IOException {
        return new TextFileWriter(new FileWriter(path));
    }
}

package tiny.lib.sorm;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes table's values into the file with specified delimiter
 * 
 */
class DelimitedWriter extends BufferedWriter {

    /**
     * Constructs new delimited file writer
     * 
     * @param writer file writer to use
     * @param sz buffer size for this writer
     */
    public DelimitedWriter(Writer writer, int sz) {
        super(writer, sz);
    }

    /**
     * Writes CR-LF character sequence
     * 
     * @return itself
     * @throws IOException
     */
    public DelimitedWriter appendNewLine() throws IOException {
        // Rows always end with CR-LF, whatever the platform line separator is.
        super.write("\r\n");
        return this;
    }

    /**
     * Writes text to the file, without escaping special characters
     * 
     * @param text to write
     * @return itself
     * 
     * @throws IOException
     */
    public DelimitedWriter appendRaw(String text) throws IOException {
        // Nothing is escaped here, so the text must not contain the ';' delimiter, quotes or line
        // breaks, or the row will split.
        super.write(text);
        return this;
    }

    /**
     * Writes text to the file, escaping special characters and double quotes
     *
     * @param text to write
     * @return itself
     *
     * @throws IOException
     */
    public DelimitedWriter appendEscaped(String text) throws IOException {
        return  appendRaw(DatabaseDumper.escape(text));
    }

    /**
     * Writes delimiter character to the file
     * 
     * @return itself
     * @throws IOException
     */
    public DelimitedWriter appendSemicolon() throws IOException {
        // Fields are always separated by ';', so this is the delimiter any reader of these files
        // must split on.
        super.write(';');
        return this;
    }
}

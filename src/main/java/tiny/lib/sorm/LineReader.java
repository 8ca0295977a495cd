package tiny.lib.sorm;

import java.io.BufferedReader;
import java.io.Reader;

/**
 * A BufferedReader with a caller-chosen buffer size.
 */
class LineReader extends BufferedReader
{
	public LineReader(Reader r, int bufferSize)
	{
		super(r, bufferSize);
	}
}

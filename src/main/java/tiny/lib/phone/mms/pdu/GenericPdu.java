package tiny.lib.phone.mms.pdu;

/**
 * The headers of an MMS PDU (OMA-MMS-ENC) that a WAP push carries: message type and sender.
 */
public class GenericPdu {
	private static final int MESSAGE_TYPE = 0x8C;
	private static final int FROM = 0x89;
	private static final int ADDRESS_PRESENT = 0x80;

	private int messageType;
	private EncodedStringValue from;

	public int getMessageType() {
		return messageType;
	}

	public EncodedStringValue getFrom() {
		return from;
	}

	/** Reads the header fields; null when the data is not an MMS PDU. */
	public static GenericPdu parse(byte[] data) {
		final WspReader in = new WspReader(data, 0);
		final GenericPdu pdu = new GenericPdu();
		try {
			pdu.readHeaders(in);
		} catch (RuntimeException e) {
			return null;
		}
		return pdu.messageType != 0 ? pdu : null;
	}

	private void readHeaders(WspReader in) {
		while (in.available() && from == null) {
			final int field = in.peek();
			if (field < 0x80) {
				// application header: name and value are text
				in.readText();
				in.readText();
				continue;
			}
			in.read();
			if (field == MESSAGE_TYPE) {
				messageType = in.read();
			} else if (field == FROM) {
				final int end = in.readValueLength() + in.position();
				if (in.read() == ADDRESS_PRESENT)
					from = in.readEncodedString();
				in.seek(end);
			} else {
				in.skipValue();
			}
		}
	}

	/** Reader of WSP-encoded values (WAP-230-WSP 8.4). */
	public static class WspReader {
		private final byte[] data;
		private int index;

		public WspReader(byte[] data, int index) {
			this.data = data;
			this.index = index;
		}

		public boolean available() {
			return index < data.length;
		}

		public int position() {
			return index;
		}

		public void seek(int position) {
			index = position;
		}

		public int peek() {
			return data[index] & 0xff;
		}

		public int read() {
			return data[index++] & 0xff;
		}

		public int readUintvar() {
			int value = 0;
			int b;
			do {
				b = read();
				value = (value << 7) | (b & 0x7f);
			} while ((b & 0x80) != 0);
			return value;
		}

		/** Value-length: a short length (0-30) or 31 and a uintvar. */
		public int readValueLength() {
			final int first = read();
			return first < 31 ? first : readUintvar();
		}

		public byte[] readTextBytes() {
			if (peek() == 0x7f)
				index++; // quote
			final int start = index;
			while (index < data.length && data[index] != 0)
				index++;
			final byte[] text = new byte[index - start];
			System.arraycopy(data, start, text, 0, text.length);
			index++; // terminator
			return text;
		}

		public String readText() {
			return new String(readTextBytes());
		}

		/** Text-string, or Value-length Char-set Text-string. */
		public EncodedStringValue readEncodedString() {
			if (peek() > 31)
				return new EncodedStringValue(106, readTextBytes());
			final int end = readValueLength() + index;
			final int charset = peek() >= 0x80 ? read() & 0x7f : readLongInteger();
			final EncodedStringValue value = new EncodedStringValue(charset, readTextBytes());
			index = end;
			return value;
		}

		public int readLongInteger() {
			int count = read();
			int value = 0;
			while (count-- > 0)
				value = (value << 8) | read();
			return value;
		}

		/** Skips a value of any form: short integer, text, or a value with a length. */
		public void skipValue() {
			final int first = peek();
			if (first >= 0x80)
				index++;
			else if (first > 31)
				readTextBytes();
			else
				index += readValueLength();
		}
	}
}

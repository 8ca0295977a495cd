/*
 * Frames RIL commands on a stream as a 4-byte big-endian length followed by that many bytes.
 * readCommand fills the caller's buffer, turns an out-of-range length into a MagicCommand, and
 * otherwise copies the body into a new command. writeCommand sends magic payloads raw and other
 * commands as a length prefix plus their marshalled parcel.
 */
package tiny.lib.phone.daemon.io;

import android.os.Parcel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tiny.lib.phone.daemon.command.MagicCommand;
import tiny.lib.phone.daemon.command.RilCommand;
import tiny.lib.phone.daemon.runner.DaemonLog;

public class BaseRilCommandIo implements CommandIo<RilCommand> {
    /**
     * Reused by each writeCommand call for the outgoing prefix.
     */
    private final byte[] lengthBuffer = new byte[4];

    public RilCommand newCommand(int payloadLength, byte[] payload) {
        return new RilCommand(payloadLength, payload);
    }

    @Override
    public RilCommand readCommand(InputStream rilIs, byte[] buffer) throws IOException {
        int offset = 0;
        int needRead = 4;
        // Loops because a stream read may return fewer bytes than asked; end of stream here
        // throws.
        do {
            int len = rilIs.read(buffer, offset, needRead);
            if (len < 0) {
                DaemonLog.errorWithTag("BaseRILCommandIO", "Hit EOS reading message length");
                throw new IOException("Hit EOS reading message length");
            }
            offset += len;
            needRead -= len;
        } while (needRead > 0);
        // Big-endian length prefix
        int messageLength = (((buffer[0] & 0xFF) << 24) | ((buffer[1] & 0xFF) << 16) | ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF));
        // A length outside the valid range is taken as a magic command
        RilCommand command = MagicCommand.testMagic(messageLength, buffer);
        // For example, prefix bytes 00 00 01 0C give 268, so 268 body bytes are read; the buffer
        // therefore needs room for up to 8192 bytes.
        if (command == null) {
            offset = 0;
            needRead = messageLength;
            do {
                int len = rilIs.read(buffer, offset, needRead);
                if (len < 0) {
                    DaemonLog.errorWithTag("BaseRILCommandIO", "Hit EOS reading message.  messageLength=" + messageLength + " remaining=" + needRead);
                    // End of stream inside the body returns null rather than throwing, unlike a
                    // cut-off prefix.
                    return null;
                }
                offset += len;
                needRead -= len;
            } while (needRead > 0);
            // A zero length reads nothing more and yields a command with an empty payload.
            command = newCommand(messageLength, buffer);
        }
        return command;
    }

    @Override
    public void writeCommand(OutputStream rilOs, RilCommand command) throws IOException {
        if (command instanceof MagicCommand) {
            DaemonLog.warning("BaseRILCommandIO", "writeCommand(): writing magic %s", command);
            rilOs.write(command.getPayload());
        } else {
            Parcel parcel = command.toParcel();
            try {
                parcel.setDataPosition(0);
                // The prefix is the parcel's full size; 268 bytes is written as 00 00 01 0C.
                int dataSize = parcel.dataSize();
                lengthBuffer[0] = (byte) ((dataSize >> 24) & 0xFF);
                lengthBuffer[1] = (byte) ((dataSize >> 16) & 0xFF);
                lengthBuffer[2] = (byte) ((dataSize >> 8) & 0xFF);
                lengthBuffer[3] = (byte) (dataSize & 0xFF);
                rilOs.write(lengthBuffer);
                rilOs.write(parcel.marshall());
            } finally {
                // The parcel is recycled once writing is done, whether or not the writes succeeded.
                parcel.recycle();
            }
        }
    }
}

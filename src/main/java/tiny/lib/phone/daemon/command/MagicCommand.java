/*
 * Treats a length prefix above 8192 or below zero as a magic marker, keeping its four raw bytes as
 * the payload so they are written back unchanged.
 */
package tiny.lib.phone.daemon.command;

import tiny.lib.phone.daemon.runner.DaemonLog;

public class MagicCommand extends RilCommand {
    public MagicCommand(byte[] payload) {
        super(payload);
    }

    public static MagicCommand testMagic(int messageLength, byte[] message) {
        if (messageLength > 8192 || messageLength < 0) {
            DaemonLog.warning("MagicCommand", "test(): found magic: 0x%08X", messageLength);
            return new MagicCommand(new byte[]{message[0], message[1], message[2], message[3]});
        }
        return null;
    }

}

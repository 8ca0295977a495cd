package tiny.lib.root;

/**
 * Exit code of a command run through su; -1 when it could not be run.
 */
public class CommandResult {
    public final int exitCode;

    public CommandResult(int exitCode) {
        this.exitCode = exitCode;
    }

    public boolean isSuccess() {
        return exitCode == 0;
    }
}

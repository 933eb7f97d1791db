package unnamed;

import java.util.Vector;

/**
 * Receiver of the commands the billing server answers with: Connection hands it each command it
 * accepts, with the command's arguments.
 */
public interface ResultHandler {
    /**
     * Tells Connection whether to pass this command number to handleCommand.
     */
    boolean accepts(int command);

    /** Takes one command of the answer; the result is the handler's own (null for none). */
    Object handleCommand(Vector args, int command);
}

package pj;

import java.util.logging.Logger;

/**
 * The logger that task messages go to.
 */
public final class LogRegistry {
    public static final LogRegistry INSTANCE = new LogRegistry();
    public static final Logger logger = Logger.getLogger(LogRegistry.class.getName());
}

package pj;

/**
 * One message to log.
 */
public class LogRecord {
    public String message;
}

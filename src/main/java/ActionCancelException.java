/**
 * Unchecked exception with a fixed message for a canceled directory load; callers need no throws
 * clause.
 */
class ActionCancelException extends RuntimeException {
    public
    ActionCancelException() {
	super( "Directory Load Canceled" );
    };
};

package cmsstandin;

/**
 * Stand-in for the CMS server: an error a command returns, with its code and arguments. v8 returns
 * it as an ErrorInfoI of a failed executeI, v9 throws it in a ComponentExceptionI.
 */
final class CmsError extends Exception {

    private static final long serialVersionUID = 1L;

    final String code;
    final String[] args;

    CmsError(String code, String message, String... args) {
        super(message);
        this.code = code;
        this.args = args;
    }
}

/*
 * Builds a reply that carries only an error code for a given request.
 */
package tiny.lib.phone.daemon.command;

public class ErrorResponse extends RilResponse {
    public ErrorResponse(RilMessage request, int errorCode) {
        this.type = 0;
        setToken(request.getOrigSerial());
        setErrorCode(errorCode);
        setRequest(request);
    }
}

/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): a refusal thrown from a
 * handler and answered in the envelope.
 */
package shopserver;

public class Refused extends RuntimeException {

    public final String code;
    /** The envelope's data: null, or the refusal's text where the path's screen reads it there. */
    public Object data;

    public Refused(String message) {
        this(Envelope.REFUSED, message);
    }

    public Refused(String code, String message) {
        super(message);
        this.code = code;
    }

    /** The refusal's text in the envelope's data too, for the paths whose screens read it there. */
    public Refused textInData() {
        data = getMessage();
        return this;
    }
}

/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): a refusal thrown from a
 * handler and answered in the envelope.
 */
package shopserver;

public class Refused extends RuntimeException {

    public final String code;

    public Refused(String message) {
        this(Envelope.REFUSED, message);
    }

    public Refused(String code, String message) {
        super(message);
        this.code = code;
    }
}

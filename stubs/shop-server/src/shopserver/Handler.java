/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): one path's answer.
 */
package shopserver;

/** Answers one call with the data of an accepted envelope, or throws {@link Refused}. */
public interface Handler {
    Object handle(Call call);
}

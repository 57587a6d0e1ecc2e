/*
 * Stand-in for the shop's server (app.shop.example and its sibling hosts): one area of its paths
 * (account, goods, cart and orders, coupons and beans, wallet, group buying...).
 */
package shopserver;

/** An area registers its paths on the server; add one class per area to {@link ShopServer#AREAS}. */
public interface Area {
    void register(ShopServer server);
}

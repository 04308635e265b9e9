/*
 * Part of the stand-in server (see StandInServer): coupons per user, with expiry, and their use on orders.
 */
package server;

public class Coupons {

    static void reset() {
    }

    static void register() {
    }
}

/*
 * Part of the stand-in server (see StandInServer): print orders, addresses, express, promotions, payment, invoices, order lists.
 */
package server;

public class Orders {

    static void reset() {
    }

    static void register() {
    }
}

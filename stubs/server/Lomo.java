/*
 * Part of the stand-in server (see StandInServer): card labels, stickers, card publishing and a user's cards.
 */
package server;

public class Lomo {

    static void reset() {
    }

    static void register() {
    }
}

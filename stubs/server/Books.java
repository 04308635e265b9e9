/*
 * Part of the stand-in server (see StandInServer): uploaded photo books and lomo cards (zips, pages, share info).
 */
package server;

public class Books {

    static void reset() {
    }

    static void register() {
    }
}

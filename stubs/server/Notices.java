/*
 * Part of the stand-in server (see StandInServer): messages per user or device, and invitation codes.
 */
package server;

public class Notices {

    static void reset() {
    }

    static void register() {
    }
}

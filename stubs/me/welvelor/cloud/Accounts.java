// Stand-in for the device cloud's account service (uaa): users, codes and tokens kept in memory.
package me.welvelor.cloud;

class Accounts {

    static void register(CloudStandIn cloud) {
    }
}

/*
 * NetworkDao implementation with no members, since the trait declares none.
 */
package dao

import dao.itf.NetworkDao

class AnormNetworkDao extends NetworkDao

/*
 * Contract for network access; it declares no members.
 */
package dao.itf

trait NetworkDao

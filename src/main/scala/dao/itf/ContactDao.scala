/*
 * Contract for reading, counting, updating, deleting, purging and replacing contacts; each write
 * operation returns an Int.
 */
package dao.itf

import model.bookmark.Contact

trait ContactDao {
  def get(code: Int): Option[Contact]

  def getAll(): Seq[Contact]

  def getCount(): Int

  def update(contact: Contact): Int

  def delete(code: Int): Int

  def getCountDelete(code: Int): Int

  def purge(): Int

  def replace(code: Int, newCode: Int): Int
}

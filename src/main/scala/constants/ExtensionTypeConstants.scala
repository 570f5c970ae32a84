/*
 * File extensions for Word documents, Word models and macro-enabled Excel workbooks, plus an
 * export suffix.
 */
package constants

object ExtensionTypeConstants {
  val EXTENSION_TYPE_WORD = "docx"
  val EXTENSION_TYPE_WORD_MODEL = "dotx"
  val EXTENSION_TYPE_EXCEL = "xlsm"
  val EXPORTED_POSTFIX = "_export"
}

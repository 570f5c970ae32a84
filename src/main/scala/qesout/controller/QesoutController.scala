/*
 * Injectable singleton with no members or dependencies.
 */
package qesout.controller

import javax.inject.Singleton

@Singleton
class QesoutController

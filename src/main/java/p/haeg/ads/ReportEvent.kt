/*
 * Kinds of event EventReporter logs; each appears by name before the message.
 */
package p.haeg.ads

enum class ReportEvent { CONFIG_FAILED }

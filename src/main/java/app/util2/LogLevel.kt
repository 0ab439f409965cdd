/*
 * Lists five log severities, ordered from VERBOSE to ERROR.
 */
package app.util2

enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR;
}

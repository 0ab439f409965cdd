/*
 * Marker interface that is exactly a Thread.UncaughtExceptionHandler and adds no members.
 */
package app.stub.exception

interface UncaughtExceptionListener : Thread.UncaughtExceptionHandler

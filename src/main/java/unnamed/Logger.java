/*
 * Writes each log message to standard output as one line.
 */
package unnamed;

public final class Logger {
  public static void log(String message) {
    System.out.println(message);
  }
}

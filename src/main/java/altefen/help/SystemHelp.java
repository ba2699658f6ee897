/*
 * Holds two process-wide mutable int settings in static fields, both starting at 0.
 */
package altefen.help;

public class SystemHelp {
    public static int sys_loginmode = 0;
    public static int sys_connectmode = 0;
}

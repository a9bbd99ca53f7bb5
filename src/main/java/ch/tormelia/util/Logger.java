/*
 * Declares a logging contract with debug, message, warning, error, system-error and security
 * channels, plus a nesting depth that can be set, read, raised and lowered.
 */
package ch.tormelia.util;

public interface Logger
{
	public void setNestLevel(int level);
	public int getNestLevel();
	public void incNestLevel();
	public void decNestLevel();
	public void debug(String msg);
	public void message(String msg);
	public void warning(String msg);
	public void error(String msg);
	public void error(String msg, Exception ex);
	public void syserr(String msg);
	public void security(String msg);

}

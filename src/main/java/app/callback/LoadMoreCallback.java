/*
 * Callback with no arguments and no result, so a lambda or method reference can implement it.
 */
package app.callback;

public interface LoadMoreCallback {
	void run();
}

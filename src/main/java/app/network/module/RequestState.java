/*
 * The four states in which a network request's progress can be reported.
 */
package app.network.module;

public enum  RequestState {

    LOADING, IDLE, ERROR, COMPLETED;

}

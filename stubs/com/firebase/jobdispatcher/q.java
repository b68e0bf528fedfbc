/*
 * Stand-in for Firebase JobDispatcher's job parameters, under the name that MyJobService uses (the
 * library is not served by Maven Central). MyJobService reads none of them.
 */
package com.firebase.jobdispatcher;

public interface q {
}
